/*
 * Cases are checked in order, so an instance match wins over numeric conversion, and JSON parsing
 * through the shared gson is the last resort. Reified R and T supply both classes at the call
 * site.
 */
package com.ixnetra.kit.kt

import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import java.math.BigDecimal
import java.math.BigInteger

/**
 * 类型转换：实例或数组直接返回，数字之间按目标类型转换，其余经 JSON 转换，失败时返回 def
 */
@Suppress("UNCHECKED_CAST")
inline fun <reified R : Any, reified T : Any> R.cast(
        type: Type = object : TypeToken<T>() {}.type,
        def: T? = null,
        noinline block: (R) -> String = { it.toString() }
): T? {
    val fromClazz: Class<R> = R::class.java
    val toClazz: Class<T> = T::class.java
    return when {
        toClazz.isInstance(this) -> this
        toClazz.isArray && fromClazz.isArray -> this
        // Numbers pass through BigDecimal of their string form, so 3.9 cast to Int gives 3.
        // Unlisted number types fall back to Int.
        Number::class.java.isAssignableFrom(fromClazz) && Number::class.java.isAssignableFrom(toClazz)
                -> BigDecimal(this.toString()).run {
                when (toClazz) {
                    Long::class.javaObjectType -> toLong()
                    Double::class.javaObjectType -> toDouble()
                    Float::class.javaObjectType -> toFloat()
                    Int::class.javaObjectType -> toInt()
                    BigInteger::class.java -> toBigInteger()
                    Byte::class.javaObjectType -> toByte()
                    Short::class.javaObjectType -> toShort()
                    else -> toInt()
                }
            }
        else -> try {
            // block picks the JSON text and defaults to toString(). The type argument, not T
            // alone, decides what gson builds.
            gson.fromJson<T>(block.invoke(this), type)
        } catch (e: Exception) {
            e.printStackTrace()
            def
        }
    } as T?
}
