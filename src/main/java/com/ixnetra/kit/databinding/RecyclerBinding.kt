/*
 * Connects data-binding attributes to a RecyclerView. bindData creates a VMDataBindingAdapter on
 * the first bind and then pushes list data into whatever adapter is attached. setAdapter swaps in
 * a given adapter and passes it the loading flag. For a BasicListViewModel, page index 1 replaces
 * the list and later pages append to it.
 */
package com.ixnetra.kit.databinding

import androidx.databinding.BindingAdapter
import androidx.lifecycle.ViewModel
import androidx.lifecycle.isLoading
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixnetra.kit.adapter.BasicAdapter
import com.ixnetra.kit.adapter.BasicDataBindingAdapter
import com.ixnetra.kit.adapter.VMDataBindingAdapter
import com.ixnetra.kit.vm.BasicListViewModel

object RecyclerBinding {
    @BindingAdapter(
        value = ["listData", "vm", "layoutId"],
        requireAll = false
    )
    @JvmStatic
    fun <T> bindData(recyclerView: RecyclerView, data: List<T>?, viewModel: ViewModel?, layoutId: Int = 0) {
        // Only fails when no layout id is given and the first item cannot supply its own type; a
        // null or empty list passes.
        if (layoutId == 0 && !data.isNullOrEmpty() && data[0] !is BasicDataBindingAdapter.IItemType) {
            throw IllegalArgumentException("RecyclerView's itemLayout is null, please usd layoutId=\"@{xxx}\" or implement BasicDataBindingAdapter.IItemType")
        }

        @Suppress("UNCHECKED_CAST")
        val adapter: BasicAdapter<T> = recyclerView.adapter as BasicAdapter<T>? ?: run {
            val loadMore:()->Unit = if (viewModel is BasicListViewModel) {
                { viewModel.loadMore() }
            } else {
                {}
            }
            val adapter = VMDataBindingAdapter<T>(loadMore, layoutId, viewModel)
            // A layout manager set in XML is kept, and a vertical linear one is only the default.
            if (recyclerView.layoutManager == null) {
                recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
            }
            recyclerView.adapter = adapter
            adapter
        }

        if (viewModel is BasicListViewModel) {
            adapter.isOnLoadMore = viewModel.isLoading().get()
            when (viewModel.getCurrentPageIndex()) {
                1-> adapter.refresh(data)
                else-> adapter.addAll(data)
            }
        } else {
            adapter.refresh(data)
        }
    }


    /**
     * 设置 adapter 并更新加载更多状态
     */
    @BindingAdapter(value = ["adapter", "isLoading"], requireAll = false)
    @JvmStatic
    fun setAdapter(recyclerView: RecyclerView, adapter: BasicAdapter<*>?, isLoading: Boolean) {
        // Reassigns only on a change, since setting the adapter again makes RecyclerView rebind
        // all its views.
        if (recyclerView.adapter != adapter) {
            recyclerView.adapter = adapter
        }
        adapter?.apply {
            isOnLoadMore = isLoading
            // Redraws the last position to show the new isOnLoadMore value; an empty adapter gives
            // position -1.
            notifyItemChanged(itemCount - 1)
        }
    }

}
