/*
 * Builds and reads reflective generic types. typeOf captures a full type through a Gson TypeToken
 * subclass, getParameterizedType wraps a raw type with one argument, and
 * getSuperclassTypeParameter reads a subclass's superclass argument and passes it through
 * Types.canonicalize. Types holds the conversion, string, check, hash and equality helpers that
 * WildcardTypeImpl calls. Its equals compares any two reflective types by structure, so types
 * built here and the JDK's can be compared.
 */
package com.ixnetra.kit.kt

import com.google.gson.reflect.TypeToken

import java.lang.reflect.GenericArrayType
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.lang.reflect.TypeVariable
import java.lang.reflect.WildcardType
import java.util.ArrayList
import java.util.Arrays

import kotlin.jvm.JvmOverloads

/**
 * The anonymous TypeToken subclass keeps T's full generic type, so typeOf<List<String>>() stays
 * List<String> rather than raw List.
 */
inline fun <reified T> typeOf(): Type = object: TypeToken<T>() {}.type


/**
 * The tests expect the result to equal typeOf<ArrayList<String>>() in both directions and to print
 * as java.util.ArrayList<java.lang.String>.
 */
inline fun <reified T> typeOfList(): Type {
    // T::class.java drops T's own type arguments: typeOfList<User>() gives ArrayList<User>, but
    // typeOfList<List<String>>() gives ArrayList<List>.
    return getParameterizedType(ArrayList::class.java, T::class.java)
}


/**
 * The result has no owner and exactly one argument; the tests expect IllegalArgumentException for
 * a primitive argument such as int and for an inner raw type like Outer.Inner.
 */
fun getParameterizedType(
    rawType: Type, type: Type
): ParameterizedTypeImpl {
    return ParameterizedTypeImpl(
        ownerType = null,
        rawType = rawType,
        typeArguments = *arrayOf(type)
    )
}

/**
 * JvmOverloads gives Java callers a one-argument form that reads index 0; the failure cases throw,
 * so the result is never null.
 */
@JvmOverloads
fun getSuperclassTypeParameter(
    subclass: Class<*>,
    index: Int = 0
): Type? {
    val superclass = subclass.genericSuperclass
    // A non-generic or raw superclass carries no type argument to read.
    if (superclass is Class<*>) {
        throw RuntimeException("Missing type parameter.")
    }
    val parameterized = superclass as ParameterizedType
    // An index beyond the superclass's argument count throws ArrayIndexOutOfBoundsException.
    return Types.canonicalize(parameterized.actualTypeArguments[index])
}


internal object Types {
    // Rebuilds the type from this package's own type implementations.
    internal fun canonicalize(type: Type): Type {
        // TypeVariable and any other kind fall to else and come back unchanged.
        return when (type) {
            is Class<*> -> {
                // Array classes become generic array types, component by component: String[][] nests
                // two levels.
                if (type.isArray) {
                    GenericArrayTypeImpl(componentType = canonicalize(type.componentType!!))
                } else {
                    type
                }
            }
            is ParameterizedType -> ParameterizedTypeImpl(
                ownerType = type.ownerType,
                rawType = type.rawType,
                typeArguments = *type.actualTypeArguments
            )
            is GenericArrayType -> GenericArrayTypeImpl(componentType = type.genericComponentType )
            is WildcardType -> WildcardTypeImpl( type.upperBounds,type.lowerBounds)
            else -> type
        }
    }

    /**
     * Class.toString would prefix "class " or "interface ", so a Class prints by name, e.g.
     * java.lang.String.
     */
    internal fun typeToString(type: Type) =
        if (type is Class<*>) type.name else type.toString()

    /**
     * Rejects int, boolean and the other primitive Classes; boxed classes and non-Class types
     * pass.
     */
    internal fun checkNotPrimitive(type: Type) {
        checkArgument(type !is Class<*> || !type.isPrimitive)
    }

    internal fun checkArgument(condition: Boolean) {
         if (!condition) {
             throw IllegalArgumentException("Failed requirement.")
         }
    }

    internal fun hashCodeOrZero(o: Any?) = o?.hashCode() ?: 0

    internal fun <T : Any> checkNotNull(obj: T?): T {
        if (obj == null) {
            throw NullPointerException()
        }
        return obj
    }

    /**
     * Identity is checked first; Arrays.equals on type arguments and bounds calls each element's
     * equals, so a JDK type and one built here can match inside those arrays.
     */
    internal fun equals(a: Type?, b: Type?): Boolean = if (a === b) true else when (a) {
        is Class<*> -> a == b
        is ParameterizedType -> when (b) {
            !is ParameterizedType -> false
            else -> equal(a.ownerType, b.ownerType)
                    && a.rawType == b.rawType
                    && Arrays.equals(a.actualTypeArguments, b.actualTypeArguments)
        }
        is GenericArrayType -> when (b) {
            !is GenericArrayType -> false
            else -> equals(a.genericComponentType, b.genericComponentType)
        }
        is WildcardType -> when (b) {
            !is WildcardType -> false
            else -> Arrays.equals(a.upperBounds, b.upperBounds)
                    && Arrays.equals(a.lowerBounds, b.lowerBounds)
        }
        is TypeVariable<*> -> when (b) {
            // Two variables named T from different declarations stay unequal.
            !is TypeVariable<*> -> false
            else -> a.genericDeclaration === b.genericDeclaration && a.name == b.name
        }
        else -> false
    }
}

/**
 * Null equals only null; otherwise the result is a's equals.
 */
fun equal(a: Any?, b: Any?) = a === b || a != null && a == b

val EMPTY_TYPE_ARRAY = arrayOf<Type>()
