/*
 * An ObservableBoolean that is also Closeable: close() drops every registered property-change
 * callback, and toString() prints the current value.
 */
package androidx.lifecycle

import androidx.databinding.ObservableBoolean
import com.ixnetra.kit.utils.ReflectUtils
import java.io.Closeable

/**
 * 可关闭资源
 */
internal class CloseableObservableBoolean : ObservableBoolean(), Closeable {
    override fun close() {
        try {
            // Reaches the inherited callback registry, then its inner list, by reflection; any
            // failure is swallowed and the callbacks stay.
            val callBack = ReflectUtils.getFieldValue(this, "mCallbacks")
            if (callBack != null) {
                val list = ReflectUtils.getFieldValue(callBack, "mCallbacks")
                if (list is ArrayList<*>) {
                    list.clear()
                }
            }
        } catch (e: Exception) {
        }
    }

    override fun toString(): String {
        return get().toString()
    }
}
