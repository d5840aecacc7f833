/*
 * Converts a dp count to pixels with the view's display density, so 16 at density 2.0 yields 32f.
 */
package com.ixnetra.kit.ktx.view

import android.util.TypedValue
import android.view.View

fun View.getDp(dp: Int): Float {
    return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), resources.displayMetrics)
}
