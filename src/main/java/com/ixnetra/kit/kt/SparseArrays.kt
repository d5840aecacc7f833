/*
 * Copy a SparseArray's values or keys into new lists, in ascending key order.
 */
package com.ixnetra.kit.kt

import android.util.SparseArray
import androidx.core.util.forEach

fun <T> SparseArray<T>.valueList(): List<T> = mutableListOf<T>().also { l ->
    forEach { _, v -> l += v }
}

fun <T> SparseArray<T>.keyList(): List<Int> = mutableListOf<Int>().also { l ->
    forEach { k, _ -> l += k }
}
