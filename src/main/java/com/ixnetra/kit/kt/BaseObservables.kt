/*
 * Adapts data-binding Observables for lifecycle and LiveData use. observe registers a property
 * callback that ON_START attaches and ON_STOP detaches. map and switchMap forward each property
 * change into a MediatorLiveData. Their callbacks are never removed here.
 */
package com.ixnetra.kit.kt

import androidx.databinding.Observable
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.OnLifecycleEvent

/**
 * 绑定生命周期的监听回调
 */
@Suppress("UNCHECKED_CAST")
fun <T : Observable> T.observe(lifecycleOwner: LifecycleOwner, block: (T) -> Unit) {
    val callback = object : Observable.OnPropertyChangedCallback() {
        override fun onPropertyChanged(sender: Observable, propertyId: Int) {
            block.invoke(sender as T)
        }
    }
    val lifecycleObserver = object : LifecycleObserver {
        @OnLifecycleEvent(Lifecycle.Event.ON_START)
        fun onStart() {
            // Removing first stops a second registration, because the callback is also added at
            // setup.
            removeOnPropertyChangedCallback(callback)
            addOnPropertyChangedCallback(callback)
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
        fun onStop() {
            removeOnPropertyChangedCallback(callback)
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        fun onDestroy() {
            lifecycleOwner.lifecycle.removeObserver(this)
        }
    }
    // Attached right away. If the owner is already started, addObserver replays ON_START, and its
    // remove-then-add keeps a single registration.
    removeOnPropertyChangedCallback(callback)
    addOnPropertyChangedCallback(callback)
    lifecycleOwner.lifecycle.addObserver(lifecycleObserver)
}

@Suppress("UNCHECKED_CAST")
inline fun <X : Observable, Y> X.map(crossinline map: (X) -> Y): LiveData<Y> {
    val result = MediatorLiveData<Y>()
    addOnPropertyChangedCallback(object : Observable.OnPropertyChangedCallback() {
        override fun onPropertyChanged(sender: Observable, propertyId: Int) {
            // postValue hands the value to the main thread, so rapid changes can collapse into the
            // last one.
            result.postValue(map.invoke(sender as X))
        }
    })
    return result
}

@Suppress("UNCHECKED_CAST")
inline fun <X : Observable, Y> X.switchMap(crossinline map: (X) -> LiveData<Y?>): LiveData<Y?> {
    val result = MediatorLiveData<Y?>()
    addOnPropertyChangedCallback(object : Observable.OnPropertyChangedCallback() {
        var mSource: LiveData<Y?>? = null

        override fun onPropertyChanged(sender: Observable, propertyId: Int) {
            val newLiveData = map(sender as X)
            // The same LiveData keeps the current source. A different one replaces it, and null
            // leaves result with no source.
            if (newLiveData == mSource) {
                return
            }
            if (mSource != null) {
                result.removeSource(mSource!!)
            }
            mSource = newLiveData
            if (mSource != null) {
                result.addSource(mSource!!) { t ->
                    result.value = t
                }
            }
        }
    })
    return result
}
