/*
 * Converts any value to a reified type T. Values that are already a T pass through unchanged.
 * Numbers are converted through BigDecimal. Everything else is parsed as JSON by Gson, with a
 * caller default returned if parsing throws.
 */
package com.ixnetra.kit.ktx

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import java.math.BigDecimal
import java.math.BigInteger

/**
 * The default `type` is captured by an anonymous TypeToken, so a generic target such as
 * List<String> keeps its element type for Gson.
 */
inline fun <reified T> Any.cast(type: Type = object : TypeToken<T>() {}.type, def: T? = null, block: (Any) -> String = { it.toString() }): T? {
    val fromClazz = this.javaClass
    val toClazz = T::class.java
    return when {
        toClazz.isInstance(this) -> this as T
        // Only array-ness is checked here, not the element type, so the cast is unchecked.
        toClazz.isArray && fromClazz.isArray -> this as T
        Number::class.java.isAssignableFrom(fromClazz) && Number::class.java.isAssignableFrom(toClazz) -> {
            // Parsing the decimal text keeps the exact value, and narrowing then truncates: 3.7 to
            // Int gives 3, and Long 300 to Byte gives 44.
            val number = BigDecimal(this.toString())
            when (toClazz) {
                Byte::class.javaObjectType -> number.toByte()
                Short::class.javaObjectType -> number.toShort()
                Int::class.javaObjectType -> number.toInt()
                Long::class.javaObjectType -> number.toLong()
                Float::class.javaObjectType -> number.toFloat()
                Double::class.javaObjectType -> number.toDouble()
                BigInteger::class.java -> number.toBigInteger()
                else -> number.toInt()
            } as T
        }
        // Anything else is round-tripped through its string form as JSON
        else -> try {
            Gson().fromJson(block(this), type)
        } catch (e: Exception) {
            // `def` is used only when parsing throws; a null result from Gson is returned as null.
            e.printStackTrace()
            def
        }
    } as T?
}
