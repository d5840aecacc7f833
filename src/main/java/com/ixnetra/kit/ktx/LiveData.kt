/*
 * Helpers for creating, combining, re-notifying and mapping LiveData.
 */
package com.ixnetra.kit.ktx

import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.NotifyWhenChangedValueLiveData

/**
 * A null argument leaves the LiveData with no value, so observers receive nothing until one is
 * set, unlike a LiveData holding null.
 */
fun <T> mutableLiveDataOf(t: T? = null): MutableLiveData<T> = if (t == null) MutableLiveData() else MutableLiveData(t)

fun <T> T.asLiveData(): MutableLiveData<T> = if (this == null) MutableLiveData() else MutableLiveData(this)

fun <A, B, C> LiveData<A>.combiner(that: LiveData<B>, block: (A, B) -> C): LiveData<C> {
    val liveData = MediatorLiveData<C>()
    // The latest values live in this closure. Null means "not yet emitted", so a source that emits
    // null also holds back combining.
    var a: A? = null
    var b: B? = null
    // Posts the combined value once both sources have emitted
    @Synchronized
    fun postCombined() {
        if (a != null && b != null) {
            // postValue is used even on the main thread, so delivery is asynchronous, and rapid
            // posts may collapse into the last one.
            liveData.postValue(block(a!!, b!!))
        }
    }
    liveData.addSource(this) {
        a = it
        postCombined()
    }
    liveData.addSource(that) {
        b = it
        postCombined()
    }
    return liveData
}

/**
 * 强制当前为主线程设置或者Post值
 */
fun <T> LiveData<T>.notifyChanged(t: T? = null) {
    if (this is MutableLiveData<T>) {
        // With no argument, the current value is set again, which makes observers fire again with
        // the same value.
        val value = t ?: this.value
        // setValue is allowed only on the main thread, so other threads fall back to postValue.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            this.value = value
        } else {
            this.postValue(value)
        }
    }
}

fun <X, Y> LiveData<X>.mapNotifyWhenChanged(transform: (X) -> Y): LiveData<Y> {
    val liveData = NotifyWhenChangedValueLiveData<Y>()
    // Each source emission is transformed and set directly as the new value.
    liveData.addSource(this) { x: X ->
        liveData.value = transform(x)
    }
    return liveData
}
