/*
 * Turns a throwable into a code and message pair; plus chains two handlers, and DEFAULT gives the
 * built-in mapping.
 */
package com.ixnetra.kit.kt

interface ThrowableHandler {

    fun handle(e: Throwable?): Pair<Int, String>?

    fun plus(handler: ThrowableHandler): ThrowableHandler {
        return CombinedThrowableHandler(this, handler)
    }

    companion object {
        val DEFAULT: ThrowableHandler = ThrowableHandlerImpl
    }
}
