package com.ixnetra.kit.utils

import java.lang.reflect.Field
import java.lang.reflect.Method

@Throws(Exception::class)
fun Any.methodValue(
    method: String,
    parameterTypes: Array<Class<*>?>,
    vararg args: Any?
): Any? {
    // Parameter types must match the declared ones exactly. A subtype, or a boxed type in place of
    // a primitive, finds no method.
    return this::class.java.method(method, *parameterTypes).invoke(this, *args)
}

fun<T> Any.get(filedName: String):T? {
    return this::class.java.field(filedName)[this] as? T
}

fun Any.set(filedName: String, value: Any?) {
    this::class.java.field(filedName)[this] = value
}

/**
 * Looks up a declared field in this class or, failing that, in its superclasses, and makes it accessible.
 */
fun Class<*>.field(name: String): Field {
    val field = try {
        this.getDeclaredField(name)
    } catch (e: Exception) {
        // When no superclass remains, the deepest call throws, so the error names the topmost
        // class searched rather than this one.
        superclass?.field(name)
    }
    requireNotNull(field) { "can't find field $name in Class $this" }
    field.isAccessible = true
    return field
}

/**
 * Looks up a declared method in this class or, failing that, in its superclasses, and makes it accessible.
 */
fun Class<*>.method(name: String, vararg parameterTypes: Class<*>?): Method {
    val method = try {
        getDeclaredMethod(name, *parameterTypes)
    } catch (ignored: java.lang.Exception) {
        superclass?.method(name, *parameterTypes)
    }
    requireNotNull(method) { "can't find method $name in Class $this" }
    method.isAccessible = true
    return method
}

object ReflectUtils {
    /**
     * Reads a field of [obj], declared in its class or a superclass, whatever its visibility.
     */
    fun getFieldValue(obj: Any, name: String): Any? = obj.get(name)
}
