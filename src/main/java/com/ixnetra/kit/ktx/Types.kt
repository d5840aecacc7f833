/*
 * Builds reflective Type values that keep generic arguments, such as the kind a Gson TypeToken
 * produces. typeOf and typeOfList make a type from a reified parameter. getSuperclassTypeParameter
 * reads a type argument from a class's generic superclass and passes it to canonicalize, which
 * rebuilds it with the ParameterizedTypeImpl, WildcardTypeImpl and GenericArrayTypeImpl classes.
 * equals compares two types by their structure.
 */
package com.ixnetra.kit.ktx

import com.google.gson.reflect.TypeToken
import com.ixnetra.kit.kt.ParameterizedTypeImpl
import com.ixnetra.kit.kt.WildcardTypeImpl
import java.lang.reflect.GenericArrayType
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.lang.reflect.TypeVariable
import java.lang.reflect.WildcardType
import java.util.Arrays

/**
 * The anonymous TypeToken subclass records T in its generic superclass, so the full argument
 * survives erasure. For example, typeOf<Map<String, Int>>() gives a parameterized type rather than
 * the raw Map.
 */
inline fun <reified T> typeOf(): Type = object : TypeToken<T>() {}.type

/**
 * Builds the type `ArrayList<T>` from the reified class of [T].
 */
inline fun <reified T> typeOfList(): Type =
    ArrayList::class.java.toParameterizedType(T::class.java)

/**
 * Wraps this raw type into a parameterized type with the single argument [type].
 */
fun Type.toParameterizedType(type: Type): ParameterizedTypeImpl =
    ParameterizedTypeImpl(null, this, type)

@JvmOverloads
fun Class<*>.getSuperclassTypeParameter(index: Int = 0): Type {
    val superclass = genericSuperclass
    // A plain Class here means the superclass was declared without type arguments, so there is
    // nothing to read. For class Foo : Bar<String>(), index 0 yields String.
    if (superclass is Class<*>) {
        throw RuntimeException("Missing type parameter.")
    }
    // An index beyond the declared argument count throws ArrayIndexOutOfBoundsException.
    return canonicalize((superclass as ParameterizedType).actualTypeArguments[index])
}

private fun canonicalize(type: Type): Type {
    return when (type) {
        is Class<*> -> {
            if (type.isArray)
                // Array classes become generic array types with a canonicalized component, so
                // String[] turns into a GenericArrayTypeImpl wrapping String.
                GenericArrayTypeImpl(canonicalize(type.componentType!!))
            else
                type
        }
        is ParameterizedType -> {
            ParameterizedTypeImpl(type.ownerType, type.rawType, *type.actualTypeArguments)
        }
        is GenericArrayType -> {
            GenericArrayTypeImpl(type.genericComponentType)
        }
        is WildcardType -> {
            WildcardTypeImpl(type.upperBounds, type.lowerBounds)
        }
        else -> type
    }
}

val EMPTY_TYPE_ARRAY = arrayOf<Type>()

private fun typeToString(type: Type): String {
    return if (type is Class<*>) type.name else type.toString()
}

private fun checkNotPrimitive(type: Type) {
    checkArgument(!(type is Class<*> && type.isPrimitive))
}

private fun checkArgument(boolean: Boolean) = require(boolean)

private fun hashCodeOrZero(o: Any?): Int {
    return o?.hashCode() ?: 0
}

private fun <T> checkNotNull(obj: T?): T {
    if (obj == null) {
        throw NullPointerException()
    }
    return obj
}

fun equal(a: Any?, b: Any?): Boolean {
    return a == b
}

/**
 * Compares two types for equality.
 */
private fun equals(a: Type, b: Type): Boolean {
    // The identity check comes first, then the case is chosen by the kind of a. Parameterized and
    // wildcard arguments are compared with Arrays.equals, which uses each element's own equals and
    // not this function.
    return when {
        a === b -> {
            true
        }
        a is Class<*> -> {
            a == b
        }
        a is ParameterizedType -> {
            if (b !is ParameterizedType) {
                return false
            }
            (a.ownerType == b.ownerType
                    && a.rawType == b.rawType
                    && Arrays.equals(a.actualTypeArguments, b.actualTypeArguments))
        }
        a is GenericArrayType -> {
            if (b !is GenericArrayType) {
                return false
            }
            equals(
                a.genericComponentType,
                b.genericComponentType
            )
        }
        a is WildcardType -> {
            if (b !is WildcardType) {
                return false
            }
            (Arrays.equals(a.upperBounds, b.upperBounds)
                    && Arrays.equals(a.lowerBounds, b.lowerBounds))
        }
        a is TypeVariable<*> -> {
            if (b !is TypeVariable<*>) {
                return false
            }
            // Two type variables match only if they have the same declaring element and the same
            // name.
            a.genericDeclaration === b.genericDeclaration
                    && a.name == b.name
        }
        else -> {
            false
        }
    }
}
