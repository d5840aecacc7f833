/*
 * A RecyclerView adapter base for paged lists. Subclasses supply item layouts and holders, while
 * this class owns the data, an optional trailing footer row and the load-more state. Laying out a
 * row near the end fires the load-more callback once. The next addAll clears that flag, and it
 * marks paging finished when a page holds fewer than PAGE_SIZE items. refresh replaces the data,
 * diffs it against the old list and updates the empty-state decoration from IEmptyItemDecoration.
 */
package com.ixnetra.kit.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.ixnetra.kit.R

abstract class BasicAdapter<T>(private val onLoadMoreListener: (() -> Unit)?) :
    RecyclerView.Adapter<BasicAdapter.Holder<T>>(), IEmptyItemDecoration {
    /**
     * Backing rows only; the footer is not stored here, so a position equal to data.size means the
     * footer.
     */
    val data: MutableList<T> = mutableListOf()
    /**
     * Set when the load-more callback fires and reset by addAll or refresh; it blocks repeat
     * triggers meanwhile.
     */
    var isOnLoadMore = false
    var isEnd = false
        private set

    final override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder<T> {
        // The footer's layout resource id doubles as its view type, so subclass view types must
        // not reuse it.
        if (viewType == R.layout.item_footer) {
            @Suppress("UNCHECKED_CAST")
            return FooterHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_footer, parent, false)
            ) as Holder<T>
        }
        return onCreateViewHolder1(parent, viewType)
    }

    abstract fun onCreateViewHolder1(parent: ViewGroup, viewType: Int): Holder<T>

    override fun onBindViewHolder(holder: Holder<T>, position: Int) {
        holder.bindData(getItem(position))
    }

    protected open fun getItem(position: Int): T? {
        return data.getOrNull(position)
    }

    final override fun getItemViewType(position: Int): Int {
        // For the last two data positions, e.g. 18 or 19 of 20 rows, this fires the callback once.
        // RecyclerView asks for view types during layout, so loading starts as those rows come
        // into view.
        if (position >= data.size - 2 && !isOnLoadMore && !isEnd) {
            isOnLoadMore = true
            onLoadMoreListener?.invoke()
        }
        // With a footer and 20 rows, itemCount is 21, so position 20 gets the footer type.
        return if (hasFooter() && position == itemCount - 1) R.layout.item_footer else getItemViewType1(
            position
        )
    }

    /**
     * 获取布局ID
     */
    protected abstract fun getItemViewType1(position: Int): Int

    open fun hasFooter(): Boolean {
        return false
    }

    override fun getItemCount(): Int {
        // An empty list counts no footer, so no footer row shows when there is nothing to show.
        return data.size + if (hasFooter() && data.isNotEmpty()) 1 else 0
    }

    private var recyclerView: RecyclerView? = null
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = recyclerView
        super<IEmptyItemDecoration>.onAttachedToRecyclerView(recyclerView)

    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super<IEmptyItemDecoration>.onDetachedFromRecyclerView(recyclerView)
    }

    fun addAll(data: List<T>?) {
        if (data == null) return
        isOnLoadMore = false
        // A short page, e.g. 7 items when PAGE_SIZE is 20, means nothing follows, so the callback
        // will not fire again.
        if (data.size < PAGE_SIZE) {
            isEnd = true
        }

        // Rows go in before the footer; the first page also brings the footer in. A footer that
        // was already there only moves down, so it is reported changed to show the new state.
        val oldSize = this.data.size
        val oldCount = itemCount
        this.data.addAll(data)
        notifyItemRangeInserted(oldSize, itemCount - oldCount)
        if (hasFooter() && oldSize > 0) notifyItemChanged(itemCount - 1)
    }

    fun refresh(data: List<T>?, isNotify: Boolean = true) {
        isOnLoadMore = false
        isEnd = false
        val newData = data ?: mutableListOf()
        if (newData.size < PAGE_SIZE) {
            isEnd = true
        }
        // Keeps the previous rows, which the diff and the first-row check below need after data is
        // overwritten.
        val lastData = mutableListOf<T>().apply {
            addAll(this@BasicAdapter.data)
        }
        this.data.clear()
        this.data.addAll(newData)
        if (isNotify) {
            // With a footer, going from or to an empty list makes the footer appear or vanish as
            // well. The item-only diff would not cover that, so the whole list is reloaded.
            if (!hasFooter() || newData.isNotEmpty() && lastData.isNotEmpty()) {
                DiffUtil.calculateDiff(object : DiffUtil.Callback() {
                    override fun getOldListSize(): Int {
                        return lastData.size
                    }

                    override fun getNewListSize(): Int {
                        return newData.size
                    }

                    // 判断两个对象是否表示同一项。
                    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                        // Identity is judged by hashCode, so two distinct items with equal hashes
                        // count as the same row.
                        return lastData.getOrNull(oldItemPosition)?.hashCode() == newData.getOrNull(
                            newItemPosition
                        )?.hashCode()
                    }

                    // 判断两个object是否相等
                    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                        return lastData.getOrNull(oldItemPosition) == newData.getOrNull(newItemPosition)
                    }

                }).dispatchUpdatesTo(this)
            } else {
                notifyDataSetChanged()
            }
        }
        // An empty result updates the empty-state decoration. Otherwise, when the first row
        // changed, the list scrolls back to the top.
        if (newData.isEmpty()) {
            val recyclerView = this.recyclerView ?: return
            addOrRemoveEmptyHeaderDecor(recyclerView)
        } else {
            if (lastData.firstOrNull() != newData.firstOrNull()) {
                // Posting with a 100 ms delay runs the scroll after this update pass instead of
                // inside refresh.
                this.recyclerView?.postDelayed(object : Runnable {
                    override fun run() {
                        this@BasicAdapter.recyclerView?.smoothScrollToPosition(0)
                    }
                }, 100)
            }
        }
    }

    fun remove(t: T) {
        val pos = data.indexOf(t)
        if (pos >= 0) {
            // indexOf and remove both match by equals on the first occurrence. The notification is
            // sent only if an item was actually removed, and covers the footer when the last goes.
            val oldCount = itemCount
            if (data.remove(t)) notifyItemRangeRemoved(pos, oldCount - itemCount)
        }
    }

    abstract class Holder<T>(itemView: View) : RecyclerView.ViewHolder(itemView) {
        abstract fun bindData(data: T?)
    }

    private inner class FooterHolder(itemView: View) : Holder<T>(itemView) {
        private val progressView: View = itemView.findViewById(R.id.progress_bar)
        private val loadingTips: TextView = itemView.findViewById(R.id.loading_tips)
        override fun bindData(data: T?) {
            // The spinner shows only while a page is loading and more remain. The text reads all
            // loaded, loading, or load finished.
            progressView.visibility = if (isOnLoadMore && !isEnd) View.VISIBLE else View.GONE
            loadingTips.text = when {
                isEnd -> "已加载全部"
                isOnLoadMore -> "正在加载中..."
                else -> "加载完成"
            }
        }
    }

    override fun addOrRemoveEmptyHeaderDecor(recyclerView: RecyclerView) {
        super<IEmptyItemDecoration>.addOrRemoveEmptyHeaderDecor(recyclerView)
    }

    override fun getEmptyText(): String {
        return super<IEmptyItemDecoration>.getEmptyText()
    }

    override fun getEmptyImage(): Int {
        return super<IEmptyItemDecoration>.getEmptyImage()
    }

    companion object {
        /**
         * The expected page length; any shorter page ends paging.
         */
        const val PAGE_SIZE = 20
    }
}
