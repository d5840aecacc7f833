/*
 * Stand-in for the data-binding runtime's DataBindingUtil (androidx.databinding:library is not
 * served as a jar): inflates the layout and wraps its root in a ViewDataBinding.
 */
package androidx.databinding

import android.view.LayoutInflater
import android.view.ViewGroup

object DataBindingUtil {
    @JvmStatic
    fun <T : ViewDataBinding> inflate(
        inflater: LayoutInflater, layoutId: Int, parent: ViewGroup?, attachToParent: Boolean
    ): T {
        @Suppress("UNCHECKED_CAST")
        return ViewDataBinding(inflater.inflate(layoutId, parent, attachToParent)) as T
    }
}
