/*
 * Shows a string bound to a view's toast attribute as a long Toast, ignoring empty strings.
 */
package com.ixnetra.kit.databinding

import android.view.View
import android.widget.Toast
import androidx.databinding.BindingAdapter

object ViewBinding {

    @BindingAdapter("toast")
    @JvmStatic
    fun showToast(view: View, msg: String) {
        if (msg.isNotEmpty()) {
            Toast.makeText(view.context, msg, Toast.LENGTH_LONG).show()
        }
    }
}
