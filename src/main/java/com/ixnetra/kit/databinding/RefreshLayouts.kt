/*
 * Binding adapters for SwipeRefreshLayout: isRefreshing drives the spinner, and adapter plus vm
 * together install the pull-to-refresh listener.
 */
package com.ixnetra.kit.databinding

import androidx.databinding.BindingAdapter
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.ixnetra.kit.adapter.BasicAdapter
import com.ixnetra.kit.vm.BasicListViewModel

object RefreshLayouts {


    @BindingAdapter("isRefreshing")
    @JvmStatic
    fun setRefreshing(swipe: SwipeRefreshLayout, isRefreshing: Boolean) {
        swipe.isRefreshing = isRefreshing
    }

    @BindingAdapter("adapter", "vm")
    @JvmStatic
    fun onRefresh(swipe: SwipeRefreshLayout, adapter: BasicAdapter<*>, basicViewModel: BasicListViewModel) {
        // Marks the adapter as loading before the view model refreshes.
        swipe.setOnRefreshListener {
            adapter.isOnLoadMore = true
            basicViewModel.refresh()
        }
    }
}
