/*
 * Walks a ViewGroup's children in index order from 0 until childCount and offers index lookups, so
 * children can be used like a list.
 */
package com.ixnetra.kit.ktx

import android.view.View
import android.view.ViewGroup

fun ViewGroup.forEach(child: (View) -> Unit) = forEachIndexed { _, view -> child(view) }


/**
 * ViewGroup高阶函数支持，用于遍历
 */
fun ViewGroup.forEachIndexed(child: (Int, View) -> Unit) {
    for (index in 0 until childCount) {
        child(index, getChildAt(index))
    }
}

/**
 * Only an index at or above childCount gives null; other indexes go straight to getChildAt.
 */
fun ViewGroup.getOrNull(index: Int): View? = if (index >= childCount) null else getChildAt(index)

fun ViewGroup.get(index: Int): View {
    return getChildAt(index)
}
