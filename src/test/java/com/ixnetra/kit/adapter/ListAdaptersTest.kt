/*
 * Robolectric tests for the data-binding list adapters and their binding adapters. They cover
 * paging with a footer and a load-more trigger, the delayed empty-state decoration, the variables
 * bound on each row, and RecyclerBinding, RefreshLayouts and ViewBinding driving a
 * BasicListViewModel. The helpers advance the main looper, attach an adapter to a laid-out
 * RecyclerView so view holders exist, read a row's binding variables and build pages of prefixed
 * strings.
 */
package com.ixnetra.kit.adapter

import android.app.Activity
import android.os.Looper
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.ViewModel
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.ixnetra.kit.BR
import com.ixnetra.kit.R
import com.ixnetra.kit.databinding.RecyclerBinding
import com.ixnetra.kit.databinding.RefreshLayouts
import com.ixnetra.kit.databinding.ViewBinding
import com.ixnetra.kit.utils.get
import com.ixnetra.kit.vm.BasicListViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

private const val ROW = android.R.layout.simple_list_item_1

/**
 * Row reports its layout itself, so a BasicDataBindingAdapter with no type override can still pick
 * ROW.
 */
data class Row(val name: String) : BasicDataBindingAdapter.IItemType {
    override val itemViewType = ROW
}

class ListViewModel : BasicListViewModel()

@RunWith(RobolectricTestRunner::class)
class ListAdaptersTest {
    /**
     * JUnit builds a new instance per test, so each test gets a fresh activity.
     */
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    /**
     * idleFor moves the main looper clock forward by ms and runs the tasks due by then; 0 runs
     * only what is already due.
     */
    private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /**
     * Setting it as content view and idling lays out the rows, so findViewHolderForAdapterPosition
     * finds holders.
     */
    private fun shown(adapter: RecyclerView.Adapter<*>) = RecyclerView(activity).also {
        it.layoutManager = LinearLayoutManager(activity)
        it.adapter = adapter
        activity.setContentView(it)
        idle()
    }

    private fun <T> binding(rv: RecyclerView, position: Int) =
        (rv.findViewHolderForAdapterPosition(position) as BasicDataBindingAdapter.BindingHolder<T>)
            .getBinding<ViewDataBinding>().variables

    private fun page(size: Int, prefix: String = "s") = List(size) { "$prefix$it" }

    @Test
    fun basicAdapterPagesFiresLoadMoreOnceAndShowsItsFooter() {
        var loads = 0
        val adapter = object : BasicDataBindingAdapter<String>({ loads++ }) {
            override fun hasFooter() = true
            override fun getItemViewType1(position: Int) = ROW
        }
        val footer = { ->
            val holder = adapter.createViewHolder(FrameLayout(activity), R.layout.item_footer)
            adapter.bindViewHolder(holder, adapter.itemCount - 1)
            holder.itemView.findViewById<TextView>(R.id.loading_tips).text.toString()
        }
        var seen = 0
        val inserts = mutableListOf<Pair<Int, Int>>()
        val changes = mutableListOf<Int>()
        adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() { seen = adapter.itemCount }
            override fun onItemRangeInserted(start: Int, count: Int) { seen += count; inserts += start to count }
            override fun onItemRangeRemoved(start: Int, count: Int) { seen -= count }
            override fun onItemRangeChanged(start: Int, count: Int) { changes += start }
        })
        assertEquals(0, adapter.itemCount)
        // 20 rows plus the footer arrive as one insert of 21 items at position 0.
        adapter.addAll(page(20))
        assertEquals(21, adapter.itemCount)
        assertEquals(listOf(0 to 21), inserts)
        assertFalse(adapter.isEnd)
        assertEquals(ROW, adapter.getItemViewType(17))
        assertEquals(0, loads)
        assertEquals(R.layout.item_footer, adapter.getItemViewType(20))
        // Asking for the type of the last data row, 19, fires load-more; row 17 and the footer at
        // 20 did not.
        adapter.getItemViewType(19)
        assertEquals(1, loads)
        assertEquals("正在加载中...", footer())

        // A batch of 5 after one of 20 marks the end; the new rows insert at 20, and the footer,
        // now at 25, is reported as changed.
        adapter.addAll(page(5, "t"))
        assertTrue(adapter.isEnd)
        assertEquals(26, adapter.itemCount)
        assertEquals(20 to 5, inserts.last())
        assertEquals(listOf(25), changes)
        assertEquals("已加载全部", footer())
        // Once the end is reached, reaching the last row loads nothing more.
        adapter.getItemViewType(24)
        assertEquals(1, loads)

        // Refresh replaces the data and clears both the end and loading flags, which gives the
        // footer a third text.
        adapter.refresh(page(20, "u"))
        assertEquals(page(20, "u"), adapter.data)
        assertFalse(adapter.isEnd || adapter.isOnLoadMore)
        assertEquals("加载完成", footer())
        adapter.remove("u3")
        assertEquals(19, adapter.data.size)
        assertFalse("u3" in adapter.data)
        // After one row is removed, 18 is the last data row, so load-more fires again.
        adapter.getItemViewType(18)
        assertEquals(2, loads)
        assertEquals(adapter.itemCount, seen)
        // With the footer counted, one row means two items, and removing the last row takes the
        // footer with it.
        adapter.refresh(emptyList())
        adapter.refresh(listOf("w"))
        assertEquals(2, seen)
        adapter.remove("w")
        assertEquals(0, seen)
    }

    @Test
    fun emptyDecorationFollowsTheListWhenEmptyTextIsSet() {
        val adapter = BasicDataBindingAdapter<Row>(BasicDataBindingAdapter.EmptyData(0, "空"), null)
        val rv = shown(adapter)
        adapter.refresh(emptyList())
        assertEquals(0, rv.itemDecorationCount)
        // The decoration appears only once the delayed main-looper work runs, not at the refresh
        // itself, and leaves the same way after rows arrive.
        idle(100)
        assertEquals(1, rv.itemDecorationCount)
        adapter.addAll(listOf(Row("a")))
        idle(100)
        assertEquals(0, rv.itemDecorationCount)

        // An adapter built without empty data never adds a decoration.
        val plain = BasicDataBindingAdapter<Row>(null)
        val other = shown(plain)
        plain.refresh(emptyList())
        idle(100)
        assertEquals(0, other.itemDecorationCount)
    }

    @Test
    fun dataBindingAdaptersBindItemPositionVmAndAdapter() {
        val basic = BasicDataBindingAdapter<Row>(null)
        basic.refresh(listOf(Row("a"), Row("b")))
        val rv = shown(basic)
        assertEquals(Row("b"), binding<Row>(rv, 1)[BR.item])
        assertEquals(1, binding<Row>(rv, 1)[BR.position])

        val vm = ListViewModel()
        // VMDataBindingAdapter also binds the view model and the adapter itself into each row.
        val adapter = VMDataBindingAdapter<String?>(null, ROW, vm)
        adapter.refresh(listOf("x", null))
        val list = shown(adapter)
        val bound = binding<String?>(list, 0)
        assertEquals("x", bound[BR.item])
        assertSame(vm, bound[BR.vm])
        assertSame(adapter, bound[BR.adapter])
        // A null item leaves the row's binding with no variables set.
        assertTrue(binding<String?>(list, 1).isEmpty())
    }

    @Test
    fun recyclerBindingFillsPagesAndRefreshLayoutsAndToastFollowTheViewModel() {
        val vm = ListViewModel()
        val rv = RecyclerView(activity)
        vm.refresh()
        // With no adapter or layout manager set yet, bindData creates a VMDataBindingAdapter and a
        // LinearLayoutManager.
        RecyclerBinding.bindData(rv, page(20), vm, ROW)
        @Suppress("UNCHECKED_CAST")
        val adapter = rv.adapter as VMDataBindingAdapter<String>
        assertTrue(rv.layoutManager is LinearLayoutManager)
        // The load-more trigger reaches the view model, moving its page index to 2.
        adapter.getItemViewType(19)
        assertEquals(2, vm.getCurrentPageIndex())
        // The next page is appended, giving 25 rows.
        RecyclerBinding.bindData(rv, page(5, "t"), vm, ROW)
        assertEquals(25, adapter.data.size)
        vm.isLoading.set(true)
        // A null list while the view model is loading leaves the adapter in its loading-more
        // state.
        RecyclerBinding.bindData<String>(rv, null, vm, ROW)
        assertTrue(adapter.isOnLoadMore)
        // After a refresh, bound data replaces the list.
        vm.refresh()
        RecyclerBinding.bindData(rv, listOf("c"), vm, ROW)
        assertEquals(listOf("c"), adapter.data)

        val grid = RecyclerView(activity).apply { layoutManager = GridLayoutManager(activity, 2) }
        RecyclerBinding.bindData(grid, page(3), object : ViewModel() {}, ROW)
        // Without a BasicListViewModel the bound list replaces the old one, and the existing grid
        // layout manager is kept.
        RecyclerBinding.bindData(grid, page(2, "v"), null, ROW)
        assertTrue(grid.layoutManager is GridLayoutManager)
        assertEquals(page(2, "v"), (grid.adapter as BasicAdapter<*>).data)
        // A layout id of 0 is rejected.
        assertThrows(IllegalArgumentException::class.java) {
            RecyclerBinding.bindData(RecyclerView(activity), listOf("x"), vm, 0)
        }

        RecyclerBinding.setAdapter(rv, adapter, false)
        assertFalse(adapter.isOnLoadMore)
        val swipe = SwipeRefreshLayout(activity)
        RefreshLayouts.setRefreshing(swipe, true)
        assertTrue(swipe.isRefreshing)
        RefreshLayouts.onRefresh(swipe, adapter, vm)
        vm.loadMore()
        // The refresh listener is read from the private mListener field by reflection and fired;
        // it puts the view model back on page 1 and turns loading-more on.
        swipe.get<SwipeRefreshLayout.OnRefreshListener>("mListener")!!.onRefresh()
        assertEquals(1, vm.getCurrentPageIndex())
        assertTrue(adapter.isOnLoadMore)

        // An empty message shows no toast; any other message shows a long one.
        ViewBinding.showToast(rv, "")
        assertEquals(0, ShadowToast.shownToastCount())
        ViewBinding.showToast(rv, "saved")
        assertEquals("saved", ShadowToast.getTextOfLatestToast())
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().duration)
    }
}
