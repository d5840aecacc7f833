/*
 * Stand-in for the data-binding runtime's ObservableBoolean (androidx.databinding:library is not
 * served as a jar). It keeps a boolean and tells its callbacks when the value changes; they live
 * in mCallbacks, a CallbackRegistry, where CloseableObservableBoolean.close() looks for them.
 */
package androidx.databinding

open class ObservableBoolean : Observable {
    private val mCallbacks = CallbackRegistry<Observable.OnPropertyChangedCallback, Observable, Unit?>(
        object : CallbackRegistry.NotifierCallback<Observable.OnPropertyChangedCallback, Observable, Unit?>() {
            override fun onNotifyCallback(
                callback: Observable.OnPropertyChangedCallback, sender: Observable, arg: Int, arg2: Unit?
            ) {
                callback.onPropertyChanged(sender, arg)
            }
        })
    private var mValue = false

    fun get(): Boolean = mValue

    fun set(value: Boolean) {
        if (value != mValue) {
            mValue = value
            mCallbacks.notifyCallbacks(this, 0, null)
        }
    }

    override fun addOnPropertyChangedCallback(callback: Observable.OnPropertyChangedCallback) {
        mCallbacks.add(callback)
    }

    override fun removeOnPropertyChangedCallback(callback: Observable.OnPropertyChangedCallback) {
        mCallbacks.remove(callback)
    }
}
