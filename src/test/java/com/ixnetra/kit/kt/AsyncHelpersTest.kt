/*
 * Robolectric tests for the coroutine, LiveData and Observable helpers in both the kt and ktx
 * packages; the ktx versions are imported under aliases so both sets can be called side by side.
 * Main-dispatcher coroutines and posted LiveData values run only when idle drains the main looper.
 * values() keeps every value an always-on observer receives.
 */
package com.ixnetra.kit.kt

import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.databinding.ObservableBoolean
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.ixnetra.kit.ktx.combiner
import com.ixnetra.kit.ktx.mapNotifyWhenChanged
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.isActive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import com.ixnetra.kit.ktx.asLiveData as asLiveDataKtx
import com.ixnetra.kit.ktx.coroutine.launchAsLiveData as launchAsLiveDataKtx
import com.ixnetra.kit.ktx.coroutine.launchSafety as launchSafetyKtx
import com.ixnetra.kit.ktx.mutableLiveDataOf as mutableLiveDataOfKtx
import com.ixnetra.kit.ktx.notifyChanged as notifyChangedKtx

@RunWith(RobolectricTestRunner::class)
class AsyncHelpersTest {
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * observeForever also makes liveData builders start their blocks.
     */
    private fun <T> LiveData<T>.values() = mutableListOf<T>().also { list -> observeForever { list += it } }

    @Test
    fun throwableHandlerMapsErrorsAndPlusAsksTheNewerFirst() {
        val net = "未连接网络，请检查网络状态"
        val handler = ThrowableHandler.DEFAULT
        assertEquals(-1 to net, handler.handle(UnknownHostException()))
        // The wrapped ConnectException maps the same way as an unknown host, so causes are
        // examined and not just the outer type.
        assertEquals(-1 to net, handler.handle(RuntimeException(ConnectException())))
        assertEquals(-1 to "服务器异常，请稍后重试", handler.handle(SocketTimeoutException()))
        // An exception with a message maps to that message; one without a message falls back to a
        // fixed text.
        assertEquals(-1 to "bad id", handler.handle(IllegalArgumentException("bad id")))
        assertEquals(-1 to "未知错误", handler.handle(IllegalStateException()))

        val onlyState = object : ThrowableHandler {
            override fun handle(e: Throwable?) = if (e is IllegalStateException) 7 to "state" else null
        }
        // plus asks the added handler first and falls back to DEFAULT when it returns null.
        val combined = handler.plus(onlyState)
        assertEquals(7 to "state", combined.handle(IllegalStateException()))
        assertEquals(-1 to "服务器异常，请稍后重试", combined.handle(SocketTimeoutException()))
    }

    @Test
    fun safeCoroutinesReportFailuresKeepTheScopeAndEmitTheSource() {
        val scope = MainScope()
        val handled = mutableListOf<Throwable?>()
        val handler = object : ThrowableHandler {
            // Records each throwable and returns null.
            override fun handle(e: Throwable?): Pair<Int, String>? = null.also { handled += e }
        }
        val errors = mutableListOf<Throwable>()
        scope.launchSafety(handler = handler) { error("kt") }
        scope.launchSafetyKtx(onError = { errors += it; "" }) { error("ktx") }
        val kt = scope.launchAsLiveData(handler = handler) { MutableLiveData("a") }.values()
        val ktx = scope.launchAsLiveDataKtx { MutableLiveData("b") }.values()
        // A failing block reaches onError, and the returned LiveData emits nothing.
        val failed = scope.launchAsLiveDataKtx<String>(Dispatchers.Main, { errors += it; "" }) { error("live") }.values()
        scope.launchAsLiveData<String>(handler = handler) { error("kt live") }.values()
        // The launches run on the main dispatcher, so none has run until the looper is drained.
        idle()
        assertEquals(setOf("kt", "kt live"), handled.map { it!!.message }.toSet())
        assertEquals(setOf("ktx", "live"), errors.map { it.message }.toSet())
        assertEquals(listOf("a"), kt)
        assertEquals(listOf("b"), ktx)
        assertTrue(failed.isEmpty())
        // Failed launches do not cancel the shared scope.
        assertTrue(scope.isActive)
    }

    @Test
    fun observablesFollowTheLifecycleAndMapToLiveData() {
        val flag = ObservableBoolean()
        val seen = mutableListOf<Boolean>()
        val controller = Robolectric.buildActivity(ComponentActivity::class.java).create().start()
        // The callback fires only while the activity is started and stops after destroy; the false
        // set while stopped is not replayed on restart.
        flag.observe(controller.get()) { seen += it.get() }
        flag.set(true)
        controller.stop()
        flag.set(false)
        controller.start()
        flag.set(true)
        controller.stop().destroy()
        flag.set(false)
        assertEquals(listOf(true, true), seen)

        // flag is false here, yet only the value after the next set reaches the observer.
        val mapped = flag.map { if (it.get()) "on" else "off" }.values()
        val on = MutableLiveData("x")
        val off = MutableLiveData("y")
        val switched = flag.switchMap { if (it.get()) on else off }.values()
        flag.set(true)
        idle()
        on.value = "z"
        assertEquals(listOf("on"), mapped)
        // switchMap follows on once the flag turns true, so later writes to on pass through.
        assertEquals(listOf("x", "z"), switched)
    }

    @Test
    fun liveDataHelpersSetNotifyCombineAndMapChanges() {
        assertEquals(3, mutableLiveDataOf(3).value)
        assertEquals("s", "s".asLiveData().value)
        val kt = mutableLiveDataOf(1)
        val ktValues = kt.values()
        // Setting the same value again still notifies, so 1 is seen twice.
        kt.notifyChanged()
        assertEquals(listOf(1, 1), ktValues)

        // The ktx creators with no value, or with a null receiver, leave the LiveData unset.
        assertFalse(mutableLiveDataOfKtx<Int>().isInitialized)
        assertFalse((null as String?).asLiveDataKtx().isInitialized)
        assertEquals("s", "s".asLiveDataKtx().value)

        val a = MutableLiveData<Int>()
        val b = MutableLiveData<String>()
        val combined = a.combiner(b) { x, y -> "$x$y" }.values()
        a.value = 1
        idle()
        // combiner emits only once both sources have a value.
        assertTrue(combined.isEmpty())
        b.value = "b"
        idle()
        assertEquals(listOf("1b"), combined)

        val source = MutableLiveData(1)
        val changes = source.mapNotifyWhenChanged { it / 10 }.values()
        source.notifyChangedKtx(5)
        source.notifyChangedKtx()
        // From a worker thread the value is posted, so it stays 5 until the looper runs.
        val worker = Thread { source.notifyChangedKtx(12) }
        worker.start()
        worker.join()
        assertEquals(5, source.value)
        idle()
        assertEquals(12, source.value)
        // 5 and the re-notify both map to 0, which matches the current value and is dropped; 12
        // maps to 1.
        assertEquals(listOf(0, 1), changes)
        // Notifying an unset LiveData leaves its value null.
        assertNull(MutableLiveData<Int>().apply { notifyChangedKtx() }.value)
    }
}
