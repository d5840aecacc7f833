/*
 * Declares a store of tags by string key, where each caller picks the nullable result type T.
 */
package com.ixnetra.kit.vm

interface IStore {
    fun <T> getTag(key: String): T?

    fun <T> setTagIfAbsent(key: String, newValue: T): T?
}
