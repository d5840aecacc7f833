/*
 * Describes a generic array type for reflection, holding a component type normalized by
 * Types.canonicalize. Equality and string form are delegated to the Types helpers.
 */
package com.ixnetra.kit.ktx

import com.ixnetra.kit.kt.Types
import java.io.Serializable
import java.lang.reflect.GenericArrayType
import java.lang.reflect.Type

internal class GenericArrayTypeImpl(componentType: Type) : GenericArrayType, Serializable {
    private val componentType: Type = Types.canonicalize(componentType)

    override fun getGenericComponentType(): Type {
        return componentType
    }

    override fun equals(other: Any?): Boolean {
        // Any GenericArrayType can compare equal, not only this class.
        return other is GenericArrayType && Types.equals(this, other)
    }

    override fun hashCode(): Int {
        // The hash depends only on the component type.
        return componentType.hashCode()
    }

    override fun toString(): String {
        return Types.typeToString(componentType) + "[]"
    }

    companion object {
        private const val serialVersionUID: Long = 0
    }
}
