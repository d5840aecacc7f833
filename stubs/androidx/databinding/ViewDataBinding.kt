/*
 * Stand-in for the data-binding runtime's ViewDataBinding (androidx.databinding:library is not
 * served as a jar): the inflated root view and the variables set on it.
 */
package androidx.databinding

import android.view.View

open class ViewDataBinding(val root: View) {
    internal val variables = HashMap<Int, Any?>()

    fun setVariable(variableId: Int, value: Any?): Boolean {
        variables[variableId] = value
        return true
    }

    fun executePendingBindings() {}
}
