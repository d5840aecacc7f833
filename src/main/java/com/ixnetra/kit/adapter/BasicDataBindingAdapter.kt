/*
 * A BasicAdapter that builds every row from a data-binding layout. The view type is the layout id,
 * taken from items that implement IItemType, and each holder sets the item and position variables
 * on its binding. An optional EmptyData overrides the empty-state image and text.
 */
package com.ixnetra.kit.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import com.ixnetra.kit.BR

open class BasicDataBindingAdapter<T>(
    private val emptyData: EmptyData?,
    onLoadMoreListener: (() -> Unit)?
) : BasicAdapter<T>(onLoadMoreListener) {
    constructor(onLoadMoreListener: (() -> Unit)?) : this(null, onLoadMoreListener)

    interface IItemType {
        val itemViewType: Int
    }

    override fun getItemViewType1(position: Int): Int {
        val item = getItem(position)
        return if (item is IItemType) {
            item.itemViewType
        } else {
            0
        }
    }

    override fun onCreateViewHolder1(parent: ViewGroup, viewType: Int): Holder<T>{
        val binding =
            DataBindingUtil.inflate<ViewDataBinding>(LayoutInflater.from(parent.context), viewType, parent, false)
        return BindingHolder(binding)
    }

    class BindingHolder<T>(private var binding: ViewDataBinding) :
        Holder<T>(binding.root) {
        override fun bindData(data: T?) {
            binding.setVariable(BR.item, data)
            binding.setVariable(BR.position, adapterPosition)
            // Applies the bindings now, so the row shows the new item before it is drawn.
            binding.executePendingBindings()
        }

        /**
         * The cast is unchecked, so asking for the wrong binding class fails only where the result
         * is used.
         */
        fun <V : ViewDataBinding> getBinding(): V {
            @Suppress("UNCHECKED_CAST")
            return binding as V
        }
    }

    override fun getEmptyImage(): Int {
        return emptyData?.imageRes ?: super.getEmptyImage()
    }

    override fun getEmptyText(): String {
        return emptyData?.emptyText ?: super.getEmptyText()
    }

    class EmptyData(val imageRes: Int, val emptyText: String)
}
