/*
 * Maps network and argument errors to code -1 with a fixed user-facing message.
 */
package com.ixnetra.kit.kt

import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

internal object ThrowableHandlerImpl : ThrowableHandler {
    override fun handle(e: Throwable?): Pair<Int, String> {
        // A wrapped exception is classified by its cause, and e is used only when it has none.
        val t: Throwable? = e?.cause ?: e
        return when (t) {
            is UnknownHostException, is ConnectException -> -1 to "未连接网络，请检查网络状态"
            is SocketTimeoutException -> -1 to "服务器异常，请稍后重试"
            is IllegalArgumentException -> -1 to (e?.message ?: "")
            else -> -1 to "未知错误"
        }
    }
}
