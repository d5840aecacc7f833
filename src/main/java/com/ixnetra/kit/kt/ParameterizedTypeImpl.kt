/*
 * Implements ParameterizedType so generic types such as Map<String, Int> can be built at runtime
 * and compared with those reflection returns. The constructor checks its inputs, passes the owner,
 * raw and argument types through Types.canonicalize, and keeps a private copy of the arguments.
 * Every other member only reads that state.
 */
package com.ixnetra.kit.kt

import java.io.Serializable
import java.lang.reflect.Modifier
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.util.Arrays

class ParameterizedTypeImpl(ownerType: Type?, rawType: Type, vararg typeArguments: Type) : ParameterizedType, Serializable {
    private val ownerType: Type?
    private val rawType: Type
    private val typeArguments: Array<Type>

    init {
        if (rawType is Class<*>) {
            // A raw class nested non-statically needs an owner type; static nested and top-level
            // classes may omit it.
            val isStaticOrTopLevelClass = Modifier.isStatic(rawType.modifiers) || rawType.enclosingClass == null
            Types.checkArgument(ownerType != null || isStaticOrTopLevelClass)
        }

        this.ownerType = if (ownerType == null) null else Types.canonicalize(ownerType)
        this.rawType = Types.canonicalize(rawType)
        @Suppress("UNCHECKED_CAST")
        this.typeArguments = typeArguments.clone() as Array<Type>
        for (t in this.typeArguments.indices) {
            Types.checkNotNull(this@ParameterizedTypeImpl.typeArguments[t])
            Types.checkNotPrimitive(this@ParameterizedTypeImpl.typeArguments[t])
            this@ParameterizedTypeImpl.typeArguments[t] = Types.canonicalize(this@ParameterizedTypeImpl.typeArguments[t])
        }

    }

    override fun getActualTypeArguments(): Array<Type> {
        // Returns a copy so callers cannot modify the stored arguments.
        return typeArguments.clone()
    }

    override fun getOwnerType(): Type? {
        return ownerType
    }

    override fun getRawType(): Type {
        return rawType
    }

    override fun equals(other: Any?): Boolean {
        return other is ParameterizedType && Types.equals(this, other)
    }

    override fun hashCode(): Int {
        // The owner goes through Types.hashCodeOrZero because it may be null.
        return Arrays.hashCode(typeArguments) xor rawType.hashCode() xor Types.hashCodeOrZero(ownerType)
    }

    override fun toString(): String {
        // Capacity assumes about 30 characters per type name, so two arguments start at 90.
        val stringBuilder = StringBuilder(30 * (typeArguments.size + 1))
        stringBuilder.append(Types.typeToString(rawType))
        if (typeArguments.isEmpty()) {
            return stringBuilder.toString()
        }

        stringBuilder.append("<").append(Types.typeToString(typeArguments[0]))

        val length = typeArguments.size
        for (i in 1 until length) {
            stringBuilder.append(", ").append(Types.typeToString(typeArguments[i]))
        }

        return stringBuilder.append(">").toString()
    }

    companion object {
        private const val serialVersionUID = 0L
    }
}
