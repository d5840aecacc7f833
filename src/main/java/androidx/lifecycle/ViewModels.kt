/*
 * Extension functions that lazily attach a loading flag and a toast LiveData to any ViewModel
 * through its tag map, so each ViewModel holds one shared instance per key.
 */
package androidx.lifecycle

import androidx.databinding.ObservableBoolean

private const val KEY_LOADING = "ViewModel.isLoading"
private const val KEY_TOAST = "ViewModel.toast"

/**
 * 自动创建是否加载中
 */
fun ViewModel.isLoading(): ObservableBoolean {
    var isLoadingObserve = getTag(KEY_LOADING) as ObservableBoolean?
    if (isLoadingObserve == null) {
        isLoadingObserve = CloseableObservableBoolean()
        // setTagIfAbsent returns whatever value ends up stored under the key. Because the flag is
        // Closeable, ViewModel closes it on clear and so drops its callbacks.
        return setTagIfAbsent(KEY_LOADING, isLoadingObserve)
    }
    return isLoadingObserve
}

/**
 * 自动创建LiveData
 */
fun ViewModel.getToastLiveData(): MutableLiveData<String> {
    var liveData = getTag(KEY_TOAST) as MutableLiveData<String>?
    if (liveData == null) {
        liveData = MutableLiveData<String>()
        return setTagIfAbsent(KEY_TOAST, liveData)
    }
    return liveData
}

fun ViewModel.observeToast(lifecycle: LifecycleOwner, observe: (String) -> Unit) {
    getToastLiveData().observe(lifecycle, Observer {
        observe.invoke(it)
    })
}
