/*
 * Implements WildcardType over bounds that are canonicalized once at construction, hands out
 * copies of them, equals any WildcardType with element-wise equal bounds, and hashes by xor of the
 * two bound arrays so the tests' mixed comparisons with JDK wildcards hold.
 */
package com.ixnetra.kit.kt

import java.io.Serializable
import java.lang.reflect.Type
import java.lang.reflect.WildcardType
import java.util.Arrays

/**
 * Wildcard whose bounds are kept in canonical form. toString reads as the JDK's, e.g.
 * "? extends java.lang.Number", "? super java.lang.Integer" or "?".
 */
internal class WildcardTypeImpl(upperBounds: Array<Type>, lowerBounds: Array<Type>) : WildcardType, Serializable {
    private val upperBounds: Array<Type> = upperBounds.map { Types.canonicalize(it) }.toTypedArray()
    private val lowerBounds: Array<Type> = lowerBounds.map { Types.canonicalize(it) }.toTypedArray()

    /**
     * Returns a copy, so callers cannot alter the stored bounds.
     */
    override fun getUpperBounds(): Array<Type> = upperBounds.clone()

    override fun getLowerBounds(): Array<Type> = lowerBounds.clone()

    override fun equals(other: Any?): Boolean {
        return other is WildcardType && Types.equals(this, other)
    }

    override fun hashCode(): Int {
        return Arrays.hashCode(lowerBounds) xor Arrays.hashCode(upperBounds)
    }

    override fun toString(): String = when {
        lowerBounds.isNotEmpty() -> lowerBounds.joinToString(" & ", "? super ") { Types.typeToString(it) }
        // An unbounded wildcard has upper bound [Object], so List<?> prints "?" rather than "?
        // extends java.lang.Object".
        upperBounds.isEmpty() || upperBounds[0] == Any::class.java -> "?"
        else -> upperBounds.joinToString(" & ", "? extends ") { Types.typeToString(it) }
    }

    companion object {
        private const val serialVersionUID = 0L
    }
}
