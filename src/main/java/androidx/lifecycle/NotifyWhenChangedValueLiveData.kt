package androidx.lifecycle

/**
 * A MediatorLiveData that notifies its observers only when the new value differs from the
 * current one.
 */
class NotifyWhenChangedValueLiveData<T> : MediatorLiveData<T>() {
    override fun setValue(value: T?) {
        if (!isInitialized || value != getValue()) {
            super.setValue(value)
        }
    }
}
