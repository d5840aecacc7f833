/*
 * Kotlin shortcuts that wrap a value in MutableLiveData and re-send a LiveData's current value to
 * its observers.
 */
package com.ixnetra.kit.kt

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

/**
 * 创建MutableLiveData的内联方法, `T`可空
 */
inline fun <T> mutableLiveDataOf(t: T? = null) = MutableLiveData(t)

/**
 * 创建MutableLiveData的扩展方法
 */
inline fun <T> T.asLiveData() = MutableLiveData(this)

@Suppress("UNCHECKED_CAST")
inline fun LiveData<*>.notifyChanged() {
    // Only a MutableLiveData can be re-set, and only on the main thread; any other LiveData is
    // left unchanged.
    if (this is MutableLiveData<*>) {
        (this as MutableLiveData<Any?>).value = value
    }
}
