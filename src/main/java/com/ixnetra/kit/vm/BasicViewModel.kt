/*
 * Gives view models a loading flag and a toast message live data, and adds two ViewModel launchers
 * that run suspend work on the main dispatcher of the view model scope. Failures from that work
 * are caught, not rethrown, so the handler picks which message, if any, is shown.
 */
package com.ixnetra.kit.vm

import android.text.TextUtils
import androidx.databinding.ObservableBoolean
import androidx.lifecycle.LiveData
import androidx.lifecycle.LiveDataScope
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.getToastLiveData
import androidx.lifecycle.isLoading
import androidx.lifecycle.liveData
import androidx.lifecycle.viewModelScope
import com.ixnetra.kit.kt.ThrowableHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

abstract class BasicViewModel : ViewModel() {

    val isLoading: ObservableBoolean = isLoading()

    val toastLiveData: MutableLiveData<String> = getToastLiveData()

}

/**
 * Runs [block] on the main dispatcher of the view model scope; failures are printed,
 * passed to [handler] and their message posted to the toast live data. Loading is cleared either way.
 */
inline fun ViewModel.launchOnViewModelScope(
    handler: ThrowableHandler = ThrowableHandler.DEFAULT,
    noinline block: suspend CoroutineScope.() -> Unit
): Job {
    // Adding Dispatchers.Main runs the block on the main thread, which lets the failure path below
    // set live data values directly.
    return viewModelScope.launch(viewModelScope.coroutineContext + Dispatchers.Main) {
        runCatching {
            block()
        }.also {
            it.exceptionOrNull()?.let { throwable ->
                throwable.printStackTrace()
                handler.handle(throwable)?.let {
                    // Setting value rather than posting relies on the main dispatcher; a null
                    // handler result or an empty message shows no toast.
                    if (!TextUtils.isEmpty(it.second)) getToastLiveData().value = it.second
                }
                isLoading().set(false)
            }
            if (it.isSuccess) {
                isLoading().set(false)
            }
        }
    }
}


/**
 * Like [launchOnViewModelScope], but emits the live data returned by [block] as the source of the result.
 */
inline fun <T> ViewModel.launchOnViewModelScopeAsLiveData(
    handler: ThrowableHandler = ThrowableHandler.DEFAULT,
    noinline block: suspend LiveDataScope<T>.() -> LiveData<T>
): LiveData<T> {
    // The liveData builder runs this block only once the returned live data gains an active
    // observer.
    return liveData(viewModelScope.coroutineContext + Dispatchers.Main) {
        runCatching {
            block()
        }.also {
            it.exceptionOrNull()?.let { throwable ->
                throwable.printStackTrace()
                handler.handle(throwable)?.let {
                    if (!TextUtils.isEmpty(it.second)) getToastLiveData().value = it.second
                }
                isLoading().set(false)
            }
            if (it.isSuccess) {
                isLoading().set(false)
                // Only on success is a source emitted; after a failure the returned live data gets
                // no value.
                it.getOrThrow().let {
                    this.emitSource(it)
                }
            }
        }
    }
}
