/*
 * Implements GenericArrayType around one component type, stored after passing through
 * Types.canonicalize at construction. Equality defers to Types.equals against any
 * GenericArrayType, while hashing and toString use only the stored component, printed with a
 * trailing [].
 */
package com.ixnetra.kit.kt

import java.io.Serializable
import java.lang.reflect.GenericArrayType
import java.lang.reflect.Type

internal class GenericArrayTypeImpl(componentType: Type) : GenericArrayType, Serializable {
    private val componentType: Type = Types.canonicalize(componentType)

    override fun getGenericComponentType(): Type {
        return componentType
    }

    override fun equals(other: Any?): Boolean {
        return other is GenericArrayType && Types.equals(this, other)
    }

    override fun hashCode(): Int {
        return this.componentType.hashCode()
    }

    override fun toString(): String {
        return Types.typeToString(this.componentType) + "[]"
    }

    companion object {
        private const val serialVersionUID = 0L
    }
}
