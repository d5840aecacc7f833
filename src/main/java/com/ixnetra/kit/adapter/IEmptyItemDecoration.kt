/*
 * Shows an image and/or a line of text centred over a RecyclerView whenever the adapter has no
 * items. The implementing adapter forwards its attach call to onAttachedToRecyclerView. That
 * method registers a data observer and stores both the observer and a single decoration instance
 * in view tags. Insert, remove and full-change events then call addOrRemoveEmptyHeaderDecor, which
 * adds the decoration when the count is zero and removes it otherwise, tracking its presence in a
 * third tag. onDetachedFromRecyclerView unregisters the observer and clears the tags. Nothing
 * happens unless getEmptyText or getEmptyImage is overridden to return non-empty text or a
 * non-zero resource.
 */
package com.ixnetra.kit.adapter

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.util.TypedValue
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.ixnetra.kit.R

/**
 * 自定义空数据
 */
interface IEmptyItemDecoration {
    /**
     * State lives in view tags rather than fields, so the detach path and posted checks find the
     * same observer and decoration through the RecyclerView.
     */
    fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        synchronized(this) {
            if (isShowEmptyHeaderOnEmptyData()) {
                val dataObserver: RecyclerView.AdapterDataObserver =
                    object : RecyclerView.AdapterDataObserver() {
                        override fun onChanged() {
                            addOrRemoveEmptyHeaderDecor(recyclerView)
                        }

                        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                            addOrRemoveEmptyHeaderDecor(recyclerView)
                        }

                        override fun onItemRangeChanged(positionStart: Int, itemCount: Int) {
                        } // should not add decoration
                        override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
                            addOrRemoveEmptyHeaderDecor(recyclerView)
                        }
                    }
                registerAdapterDataObserver(dataObserver)
                recyclerView.setTag(R.id.empty_item_observer, dataObserver)
                recyclerView.setTag(
                    R.id.empty_item_decoration, EmptyHeaderDecoration(recyclerView, this)
                )
            }
        }
    }

    /**
     * The unchecked cast assumes onAttachedToRecyclerView already ran for this view with the same
     * text and image settings.
     */
    fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        synchronized(this) {
            if (isShowEmptyHeaderOnEmptyData()) {
                val adapterDataObserver =
                    recyclerView.getTag(R.id.empty_item_observer) as RecyclerView.AdapterDataObserver
                unregisterAdapterDataObserver(adapterDataObserver)
                // Clearing this tag makes any check still pending in addOrRemoveEmptyHeaderDecor
                // return early, because its identity test then fails.
                recyclerView.setTag(R.id.empty_item_decoration, null)
                recyclerView.setTag(R.id.empty_item_observer, null)
            }
        }
    }

    fun registerAdapterDataObserver(observer: RecyclerView.AdapterDataObserver)
    fun unregisterAdapterDataObserver(observer: RecyclerView.AdapterDataObserver)
    fun getItemCount(): Int

    /**
     * Each notification posts its own check 100 ms later, so rapid changes queue several checks;
     * the has-decoration tag stops the decoration being added or removed twice.
     */
    fun addOrRemoveEmptyHeaderDecor(recyclerView: RecyclerView) {
        if (isShowEmptyHeaderOnEmptyData()) {
            val decoration =
                recyclerView.getTag(R.id.empty_item_decoration) as? EmptyHeaderDecoration ?: return
            recyclerView.postDelayed({
                synchronized(recyclerView) {
                    // Drops a check whose decoration was cleared or replaced by a newer attach
                    // after it was posted.
                    if (recyclerView.getTag(R.id.empty_item_decoration) !== decoration) return@postDelayed
                    val hasEmptyDecor =
                        (recyclerView.getTag(R.id.empty_has_item_decoration) as? Boolean) ?: false
                    // Example: removing the last row gives count 0 with the flag unset, so the
                    // flag is set and the decoration added; a later insert sees count 1 with the
                    // flag set and removes it.
                    if (getItemCount() == 0) {
                        if (!hasEmptyDecor) {
                            setEmptyDecor(recyclerView, true)
                            recyclerView.addItemDecoration(decoration)
                        }
                    } else {
                        if (hasEmptyDecor) {
                            setEmptyDecor(recyclerView, false)
                            recyclerView.removeItemDecoration(decoration)
                        }
                    }
                }
            }, 100)

        }
    }

    fun getEmptyText(): String {
        return ""
    }

    fun getEmptyImage(): Int {
        return 0
    }

    /**
     * With the defaults, empty text and image 0, the whole feature stays off.
     */
    private fun isShowEmptyHeaderOnEmptyData(): Boolean {
        return getEmptyText().isNotEmpty() || getEmptyImage() != 0
    }

    /**
     * The bitmap is decoded once, from the image id returned when the decoration is built.
     */
    private class EmptyHeaderDecoration(recyclerView: RecyclerView, val emptyDecor: IEmptyItemDecoration) :
        RecyclerView.ItemDecoration() {
        var mBitmap: Bitmap? = null
        var dy = 0
        var mPaint: Paint? = null

        init {
            val emptyImage = emptyDecor.getEmptyImage()
            if (emptyImage != 0) {
                mBitmap = BitmapFactory.decodeResource(recyclerView.resources, emptyImage)
            }
        }

        override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
            val bitmap = mBitmap
            val resources = parent.resources

            if (mPaint == null) {
                mPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                    color = 0xFF999999.toInt()
                    textSize = TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_SP, 15f, resources.displayMetrics
                    )
                }
            }
            val width = parent.width
            val height = parent.height
            val padding = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 40f, resources.displayMetrics
            )
            val emptyText = emptyDecor.getEmptyText()
            val bounds = Rect()
            mPaint!!.getTextBounds(emptyText, 0, emptyText.length, bounds)
            // Empty text counts as height 0, so only the image and the 40dp padding are laid out.
            val textHeight = if (emptyText.isEmpty()) 0 else bounds.height()
            if (bitmap != null) {
                // Image and text are centred as one block. Example: with a 1000px view, a 200px
                // image, 100px padding and 40px text, the total is 340, the image top is 330 and
                // the text baseline is 630.
                val totalHeight = textHeight + bitmap.height + padding
                val bX = width / 2 - bitmap.width / 2
                val bY = height / 2 - totalHeight / 2
                val tX =
                    width / 2 - mPaint!!.measureText(emptyText) / 2
                val tY = bY + bitmap.height + padding
                // Both are shifted down by half of dy, the child height recorded in
                // getItemOffsets.
                c.drawBitmap(bitmap, bX.toFloat(), bY + dy.toFloat() / 2, mPaint)
                c.drawText(emptyText, tX, tY + dy.toFloat() / 2, mPaint!!)
            } else {
                // Without an image, the text is centred horizontally from its measured bounds, and
                // the y value is used as the baseline.
                c.drawText(
                    emptyText,
                    ((width - bounds.width()) / 2).toFloat(),
                    ((height - textHeight) / 2).toFloat(),
                    mPaint!!
                )
            }
        }

        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State,
        ) {
            if (emptyDecor.isShowEmptyHeaderOnEmptyData()) {
                // Reserves bottom space equal to the child's current height, which is 0 before it
                // is laid out.
                outRect.set(0, 0, 0, view.height)
            } else {
                if (parent.getChildAdapterPosition(view) != emptyDecor.getItemCount()) {
                    dy = view.height
                    if (dy == 0) {
                        view.measure(0, 0)
                        dy = view.measuredHeight
                    }
                }
            }
        }
    }

    /**
     * Remembers whether the decoration is currently attached to this view.
     */
    private fun setEmptyDecor(recyclerView: RecyclerView, state: Boolean) {
        recyclerView.setTag(R.id.empty_has_item_decoration, state)
    }
}
