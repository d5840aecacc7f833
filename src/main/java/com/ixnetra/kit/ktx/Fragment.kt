/*
 * Lazy delegates that read a Fragment's argument Bundle on first access. Because they read it
 * then, arguments must be set before that first read. lazyArgs converts the stored entry with cast
 * and falls back to a default. lazyParcelableArray copies a stored array into an Array<T>.
 */
package com.ixnetra.kit.ktx

import androidx.annotation.MainThread
import androidx.fragment.app.Fragment

@MainThread
inline fun <reified T> Fragment.lazyArgs(defVal: T? = null, noinline key: () -> String) = lazy {
    // A missing Bundle, a missing key or a failed cast all give null here.
    val t = arguments?.get(key.invoke())?.cast<T>()
    // Gives zero or empty values for common boxed and primitive types. Any other class gets a
    // no-arg instance, or null if construction throws.
    val defaultOf = fun(clazz: Class<*>): Any? {
        return when (clazz) {
            CharSequence::class.java -> ""
            List::class.java -> ArrayList<Any>()
            java.lang.Long.TYPE, java.lang.Long::class.java -> 0L
            java.lang.Integer::class.java, Integer.TYPE -> 0
            java.lang.Boolean::class.java, java.lang.Boolean.TYPE -> false
            java.lang.Float::class.java, java.lang.Float.TYPE -> 0F
            java.lang.Double::class.java, java.lang.Double.TYPE -> 0.0
            else -> try {
                clazz.newInstance()
            } catch (e: Exception) {
                null
            }
        }
    }
    // The order is converted argument, then defVal, then type default, so a stored false or 0 is
    // kept.
    t ?: defVal ?: defaultOf(T::class.java) as T
}

@MainThread
inline fun <reified T> Fragment.lazyParcelableArray(defVal: Array<T>? = null, noinline key: () -> String) = lazy {
    val parcelableArray = arguments?.get(key.invoke())
    // A stored value that is not an array falls back to defVal, or to an empty array.
    if (parcelableArray == null || !parcelableArray.javaClass.isArray) {
        defVal ?: emptyArray()
    } else {
        (parcelableArray as Array<*>).map { it as T }.toTypedArray()
    }
}
