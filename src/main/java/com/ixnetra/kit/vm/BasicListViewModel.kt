/*
 * Keeps a page number in live data, reset to 1 or advanced by one.
 */
package com.ixnetra.kit.vm

import androidx.annotation.MainThread
import androidx.lifecycle.MutableLiveData

abstract class BasicListViewModel : BasicViewModel() {

    protected val mPageIndex = MutableLiveData<Int>()

    @MainThread
    fun refresh() {
        mPageIndex.value = 1
    }

    @MainThread
    fun loadMore() {
        // A null page counts as 1, so the first call without refresh yields 2.
        mPageIndex.value = (mPageIndex.value ?: 1) + 1
    }

    fun getCurrentPageIndex() = mPageIndex.value
}
