/*
 * handler answers first; acc is asked only when handler returns null.
 */
package com.ixnetra.kit.kt

internal class CombinedThrowableHandler (val acc:ThrowableHandler, val handler:ThrowableHandler): ThrowableHandler {
    override fun handle(e: Throwable?): Pair<Int, String>? {
        return handler.handle(e) ?: acc.handle(e)
    }
}
