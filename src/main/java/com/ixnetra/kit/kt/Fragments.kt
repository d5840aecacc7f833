/*
 * Both functions read a Fragment argument lazily, looking up the key only on first access, so
 * arguments must be set by then. lazyArgs falls back to defVal and then to a default chosen by T,
 * while lazyParcelableArray copies an array value or falls back to defVal or an empty array.
 */
package com.ixnetra.kit.kt

import androidx.annotation.MainThread
import androidx.fragment.app.Fragment

@MainThread
inline fun <reified T : Any> Fragment.lazyArgs(
    defVal: T? = null,
    noinline key: () -> String
): Lazy<T> = lazy {
    arguments?.get(key())?.cast<Any, T>()
        ?: (defVal ?: when (T::class.java) {
            java.lang.Long::class.java, java.lang.Long::class.javaPrimitiveType -> 0L
            java.lang.Integer::class.java, java.lang.Integer::class.javaPrimitiveType -> 0
            java.lang.Boolean::class.java, java.lang.Boolean::class.javaPrimitiveType -> false
            java.lang.Float::class.java, java.lang.Float::class.javaPrimitiveType -> 0.0f
            java.lang.Double::class.java, java.lang.Double::class.javaPrimitiveType -> 0.0
            // These two branches match only when T is exactly List or CharSequence; subtypes go to
            // the else branch.
            List::class.java -> mutableListOf<Any>()
            CharSequence::class.java -> ""
            else -> try {
                // This needs an accessible no-arg constructor, and any failure yields null.
                T::class.java.newInstance()
            } catch (e: Exception) {
                null
            }
        }) as T
}

@MainThread
inline fun <reified T> Fragment.lazyParcelableArray(
    defVal: Array<T>? = null,
    noinline key: () -> String
): Lazy<Array<T>> = lazy {
    arguments?.get(key())?.let {
        // A non-array value under the key is ignored in favour of defVal or an empty array.
        if (it.javaClass.isArray) {
            (it as Array<*>).map { item -> item as T }.toTypedArray()
        } else {
            defVal ?: emptyArray()
        }
    } ?: defVal ?: emptyArray()
}
