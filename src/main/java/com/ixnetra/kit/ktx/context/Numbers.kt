/*
 * Converts a dp count to pixels using this context's display metrics density.
 */
package com.ixnetra.kit.ktx.context

import android.content.Context
import android.util.TypedValue

/**
 * dp 转 px
 * */
fun Context.getDp(dp: Int): Float {
    return TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(),
        this.resources.displayMetrics
    )

}
