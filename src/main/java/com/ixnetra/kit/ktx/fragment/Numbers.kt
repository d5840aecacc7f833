/*
 * Converts a dp count to pixels using the fragment's display density.
 */
package com.ixnetra.kit.ktx.fragment

import android.util.TypedValue
import androidx.fragment.app.Fragment

fun Fragment.getDp(dp: Int): Float {
    return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), resources.displayMetrics)
}
