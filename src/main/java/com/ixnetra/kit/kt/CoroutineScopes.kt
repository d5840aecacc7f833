package com.ixnetra.kit.kt

import androidx.lifecycle.LiveData
import androidx.lifecycle.LiveDataScope
import androidx.lifecycle.liveData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

/**
 * Builds a [LiveData] that emits the source returned by [block]; failures are printed and passed to [handler].
 */
inline fun <T> CoroutineScope.launchAsLiveData(
    context: CoroutineContext = EmptyCoroutineContext,
    handler: ThrowableHandler = ThrowableHandler.DEFAULT,
    crossinline block: suspend LiveDataScope<T>.() -> LiveData<T>): LiveData<T> =
    liveData(context = context) {
        runCatching { block() }.run {
            exceptionOrNull()?.apply {
                printStackTrace()
                handler.handle(this)
            }

            // Only a successful block emits; on failure no source is attached and the LiveData
            // stays without a value.
            getOrNull()?.also { source-> emitSource(source) }
        }
    }

/**
 * Launches [block] in this scope; failures are printed and passed to [handler] instead of being rethrown.
 */
inline fun CoroutineScope.launchSafety(
    context: CoroutineContext = EmptyCoroutineContext,
    handler: ThrowableHandler = ThrowableHandler.DEFAULT,
    crossinline block: suspend CoroutineScope.() -> Unit): Job =
    launch(context) {
        // runCatching takes any Throwable, cancellation included, so this Job completes normally
        // and a failure never cancels the parent scope.
        runCatching { block() }.exceptionOrNull()?.apply {
            printStackTrace()
            handler.handle(this)
        }
    }
