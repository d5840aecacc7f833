/*
 * Extends BasicDataBindingAdapter by giving every data-binding row the ViewModel and the adapter
 * itself before the row binds its item. The constructors pass the base either empty-data settings
 * or a load-more callback; the latter can also set a layout id that stands in for view type 0.
 */
package com.ixnetra.kit.adapter

import androidx.databinding.ViewDataBinding
import androidx.lifecycle.ViewModel
import com.ixnetra.kit.BR

class VMDataBindingAdapter<T> : BasicDataBindingAdapter<T> {
    private val viewModel: ViewModel?
    private val layoutId: Int

    constructor(viewModel: ViewModel?) : this({ }, viewModel)
    constructor(emptyData: EmptyData?, viewModel: ViewModel?) : super(emptyData, null) {
        this.viewModel = viewModel
        layoutId = 0
    }

    constructor(
        onLoadMoreListener: (() -> Unit)?, viewModel: ViewModel?
    ) : this(onLoadMoreListener, 0, viewModel)

    constructor(
        onLoadMoreListener: (() -> Unit)?, layoutId: Int, viewModel: ViewModel?
    ) : super(null, onLoadMoreListener) {
        this.viewModel = viewModel
        this.layoutId = layoutId
    }
    /**
     * If the base returns type 0, layoutId is used instead, so with layoutId 0 the type stays 0.
     */
    override fun getItemViewType1(position: Int): Int {
        val type = super.getItemViewType1(position)
        return if (type == 0) layoutId else type

    }

    override fun onBindViewHolder(holder: Holder<T>, position: Int) {
        // Positions with no item are skipped. Only BindingHolder rows get the vm and adapter
        // variables; other holders just bind the data.
        val data = getItem(position) ?: return
        if (holder is BindingHolder) {
            holder.getBinding<ViewDataBinding>().setVariable(BR.vm, viewModel)
            holder.getBinding<ViewDataBinding>().setVariable(BR.adapter, this)
        }
        holder.bindData(data)
    }
}
