/*
 * Checks where the IViewModel default viewModel comes from and the helpers built on
 * BasicListViewModel. An instance may come from the fragment's own store, from the activity's
 * store when isStoreOnActivity is true, or from an IStore's factory, in which case it is cached in
 * that store's tags. The helpers cover a per-instance loading flag and toast LiveData, coroutine
 * launchers that reset loading and send failure messages to the toast, and the page index used for
 * paging. Robolectric runs the main looper paused, so idle() must be called before assertions on
 * launched work.
 */
package com.ixnetra.kit.vm

import android.os.Bundle
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.Observable
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.getToastLiveData
import androidx.lifecycle.isLoading
import androidx.lifecycle.observeToast
import com.ixnetra.kit.kt.ThrowableHandler
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Adds nothing of its own; it gives the IViewModel implementations below a concrete type argument.
 */
class SomeViewModel : BasicListViewModel()

class VmActivity : AppCompatActivity(), IViewModel<SomeViewModel> {
    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light)
        super.onCreate(savedInstanceState)
    }
}

/**
 * Left open so SubFragment can inherit IViewModel without declaring it.
 */
open class OwnFragment : Fragment(), IViewModel<SomeViewModel>

class SharedFragment : Fragment(), IViewModel<SomeViewModel> {
    /**
     * Returning true makes this fragment get the activity's instance instead of one from its own
     * store.
     */
    override fun isStoreOnActivity() = true
}

/**
 * Gets IViewModel only through its superclass; the test expects reading viewModel here to throw
 * NullPointerException.
 */
class SubFragment : OwnFragment()

/**
 * Supplies its own factory, which counts creations in made, and its own tag map. The test uses
 * both to show the instance is created once and cached under one tag.
 */
class StoreFragment : Fragment(), IViewModel<SomeViewModel>, IStore {
    val tags = HashMap<String, Any?>()
    var made = 0

    override fun getFactoryProducer() = object : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T = SomeViewModel().also { made++ } as T
    }

    @Suppress("UNCHECKED_CAST")
    override fun <T> getTag(key: String) = tags[key] as T?

    @Suppress("UNCHECKED_CAST")
    override fun <T> setTagIfAbsent(key: String, newValue: T) = tags.getOrPut(key) { newValue } as T?
}

@RunWith(RobolectricTestRunner::class)
class ViewModelsTest {
    private val activity = Robolectric.buildActivity(VmActivity::class.java).setup().get()

    /**
     * commitNow attaches the fragment before returning, so viewModel can be read immediately.
     */
    private fun <F : Fragment> add(fragment: F): F =
        fragment.also { activity.supportFragmentManager.beginTransaction().add(it, null).commitNow() }

    /**
     * Runs everything queued on the paused main looper, so work launched on viewModelScope
     * finishes before the asserts.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun viewModelComesFromTheRightStoreAndIsCached() {
        val own = add(OwnFragment()).viewModel
        assertSame(activity.viewModel, add(SharedFragment()).viewModel)
        assertSame(activity.viewModel, add(SharedFragment()).viewModel)
        assertNotSame(activity.viewModel, own)
        // fragments[0] is the OwnFragment added first, and a provider on it returns the same
        // instance; so own lives in that fragment's store.
        assertSame(own, ViewModelProvider(activity.supportFragmentManager.fragments[0])[SomeViewModel::class.java])

        val store = add(StoreFragment())
        val vm = store.viewModel
        assertSame(vm, store.viewModel)
        assertSame(vm, store.tags.values.single())
        assertEquals(1, store.made)

        assertThrows(NullPointerException::class.java) { add(SubFragment()).viewModel }
    }

    @Test
    fun oneLoadingFlagAndToastPerViewModelDroppedAtClear() {
        val viewModelStore = ViewModelStore()
        // Built in a standalone store so the test can call clear() on it directly.
        val vm = ViewModelProvider(viewModelStore, ViewModelProvider.NewInstanceFactory())[SomeViewModel::class.java]
        // The isLoading property and the isLoading() extension must return one shared object, and
        // so must repeated calls; likewise for the toast LiveData.
        assertSame(vm.isLoading, vm.isLoading())
        assertSame(vm.isLoading(), vm.isLoading())
        assertSame(vm.toastLiveData, vm.getToastLiveData())

        val toasts = mutableListOf<String>()
        // The activity is already resumed, so the observer receives each value as it is set,
        // giving "a" then "b".
        vm.observeToast(activity) { toasts += it }
        vm.toastLiveData.value = "a"
        vm.toastLiveData.value = "b"
        assertEquals(listOf("a", "b"), toasts)

        var calls = 0
        val flag = vm.isLoading()
        flag.addOnPropertyChangedCallback(object : Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
                calls++
            }
        })
        flag.set(true)
        // After the store is cleared, the flag no longer notifies this callback, so set(false)
        // leaves calls at 1.
        viewModelStore.clear()
        flag.set(false)
        assertEquals(1, calls)
    }

    @Test
    fun launchOnViewModelScopeEndsLoadingAndToastsFailures() {
        val vm = activity.viewModel
        // Loading is set by hand; launchOnViewModelScope must reset it to false after the block
        // ends, whether the block succeeds or throws.
        vm.isLoading.set(true)
        var ran = false
        vm.launchOnViewModelScope { ran = true }
        idle()
        assertEquals(true, ran)
        assertFalse(vm.isLoading.get())

        vm.isLoading.set(true)
        // A thrown exception's message, "bad page", is posted to the toast LiveData.
        vm.launchOnViewModelScope { throw IllegalArgumentException("bad page") }
        idle()
        assertEquals("bad page", vm.toastLiveData.value)
        assertFalse(vm.isLoading.get())

        vm.toastLiveData.value = null
        vm.isLoading.set(true)
        // A handler that returns null suppresses the toast: the value stays null while loading is
        // still reset.
        val silent = object : ThrowableHandler {
            override fun handle(e: Throwable?): Pair<Int, String>? = null
        }
        vm.launchOnViewModelScope(silent) { throw IllegalStateException() }
        idle()
        assertNull(vm.toastLiveData.value)
        assertFalse(vm.isLoading.get())

        val values = mutableListOf<String>()
        // The first LiveData passes on the value of the LiveData its block returns. The second
        // emits nothing when its block throws, and its message "gone" goes to the toast instead.
        vm.launchOnViewModelScopeAsLiveData { MutableLiveData("page") }.observe(activity) { values += it }
        vm.launchOnViewModelScopeAsLiveData<String> { throw IllegalArgumentException("gone") }
            .observe(activity) { values += it }
        idle()
        assertEquals(listOf("page"), values)
        assertEquals("gone", vm.toastLiveData.value)
    }

    @Test
    fun pagingMovesFromRefreshToNextPages() {
        // A new instance has no page index; loadMore from there gives 2, refresh resets to 1 and
        // the next loadMore gives 2 again.
        val vm = SomeViewModel()
        assertNull(vm.getCurrentPageIndex())
        vm.loadMore()
        assertEquals(2, vm.getCurrentPageIndex())
        vm.refresh()
        assertEquals(1, vm.getCurrentPageIndex())
        vm.loadMore()
        assertEquals(2, vm.getCurrentPageIndex())
    }
}
