/*
 * Extension functions start coroutines whose uncaught exceptions go to a
 * CoroutineExceptionHandler, which hands them to the caller's onError callback (by default it
 * prints the stack trace). One function builds a LiveData that mirrors the LiveData returned by
 * the block. The other launches a plain Job.
 */
package com.ixnetra.kit.ktx.coroutine

import androidx.lifecycle.LiveData
import androidx.lifecycle.LiveDataScope
import androidx.lifecycle.liveData
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

inline fun <T> CoroutineScope.launchAsLiveData(
    context: CoroutineContext = EmptyCoroutineContext,
    crossinline onError: (Throwable) -> String = { throwable: Throwable ->
        throwable.printStackTrace()
        ""
    },
    crossinline block: suspend LiveDataScope<T>.() -> LiveData<T>,
): LiveData<T> {
    val exceptionHandler = CoroutineExceptionHandler { _, throwable: Throwable ->
        runCatching {
            // The String returned by onError is discarded, and a throw from onError itself is
            // caught and printed.
            onError(throwable)
        }.onFailure {
            it.printStackTrace()
        }
    }
    // emitSource makes the result follow the block's LiveData until another source is emitted.
    return liveData<T>(context + exceptionHandler) { emitSource(block()) }
}

/**
 * 安全的launch，不会崩溃
 * */
inline fun CoroutineScope.launchSafety(
    context: CoroutineContext = EmptyCoroutineContext,
    crossinline onError: (Throwable) -> String = { throwable: Throwable ->
        throwable.printStackTrace()
        ""
    },
    crossinline block: suspend CoroutineScope.() -> Unit,
): Job {
    val exceptionHandler = CoroutineExceptionHandler { _, throwable: Throwable ->
        runCatching {
            onError(throwable)
        }.onFailure {
            it.printStackTrace()
        }
    }
    return launch(context + exceptionHandler) { block() }
}
