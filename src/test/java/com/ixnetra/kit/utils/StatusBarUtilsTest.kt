/*
 * Drives the StatusBarUtils builder on a Robolectric activity and checks what apply() leaves
 * behind: system UI flags, window flags, status and navigation bar colours, content padding, views
 * added to the decor and the wrapping of a drawer's content. Settings are chained on the object
 * that with() returns and take effect only on apply(). The field initialisers build a fresh
 * activity for each test. The status bar height is read once, before any apply, and serves as the
 * reference for later padding checks.
 */
package com.ixnetra.kit.utils

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.drawerlayout.widget.DrawerLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * The AppCompat dark-action-bar theme is set before super.onCreate so a support action bar exists
 * for getActionBarHeight and clearActionBarShadow.
 */
class BarActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_DarkActionBar)
        super.onCreate(savedInstanceState)
        setContentView(FrameLayout(this))
    }
}

@RunWith(RobolectricTestRunner::class)
class StatusBarUtilsTest {
    private val activity = Robolectric.buildActivity(BarActivity::class.java).setup().get()
    private val window = activity.window
    private val content = activity.findViewById<ViewGroup>(android.R.id.content)
    private val statusBar = StatusBarUtils.getStatusBarHeight(activity)

    /**
     * Masking with the flag and comparing to the flag itself fails if any bit of a multi-bit flag
     * is missing.
     */
    private fun has(flags: Int, flag: Int) = assertEquals(flag, flags and flag)

    @Test
    fun applyOnAPlainLayoutColoursPadsAndFlagsTheWindow() {
        assertTrue(statusBar > 0)
        assertTrue(StatusBarUtils.getActionBarHeight(activity) > 0)
        // In immersive mode the layout must be fullscreen and stable, dark(true) must add the
        // light-status-bar flag, the translucent flag must stay clear and the bar colour must be
        // transparent. With NO_ID as the drawer content id, the content's first child stays the
        // original FrameLayout.
        StatusBarUtils.with(activity).immersive(true).color(Color.RED).dark(true)
            .setDrawerLayoutContentId(true, View.NO_ID).apply()
        val flags = window.decorView.systemUiVisibility
        has(flags, View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE)
        has(flags, View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR)
        assertEquals(0, window.attributes.flags and WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        assertEquals(Color.TRANSPARENT, window.statusBarColor)
        assertTrue(content.getChildAt(0) is FrameLayout)

        // Without immersive, the colour goes straight onto the status bar, and the content is
        // padded down by exactly the status bar height.
        StatusBarUtils.with(activity).color(Color.RED).apply()
        assertEquals(Color.RED, window.statusBarColor)
        assertEquals(statusBar, content.paddingTop)

        val drawable = ColorDrawable(Color.BLUE)
        val decor = window.decorView as ViewGroup
        // With a drawable, a view carrying that same drawable instance is appended last to the
        // decor. isActionBar adds the action bar height to the top padding, and
        // clearActionBarShadow sets the action bar elevation to 0.
        StatusBarUtils.with(activity).drawable(drawable).isActionBar(true).clearActionBarShadow().apply()
        assertSame(drawable, decor.getChildAt(decor.childCount - 1).background)
        assertEquals(statusBar + StatusBarUtils.getActionBarHeight(activity), content.paddingTop)
        assertEquals(0f, activity.supportActionBar!!.elevation, 0f)
    }

    /**
     * With a drawer, the content view is moved into a vertical LinearLayout under a coloured
     * status view, and the drawer is set to fit system windows.
     */
    @Test
    fun applyOnADrawerWrapsItsContentOnceUnderTheBar() {
        val inner = FrameLayout(activity).apply { id = View.generateViewId() }
        val drawer = DrawerLayout(activity).apply { addView(inner) }
        activity.setContentView(drawer)
        val bar = StatusBarUtils.with(activity).color(Color.GREEN).setDrawerLayoutContentId(true, inner.id)
        bar.apply()
        // A second apply must recognise the tagged wrapper and leave it alone; the drawer still
        // has exactly one child afterwards.
        bar.apply()
        assertEquals(1, drawer.childCount)
        val wrapper = drawer.getChildAt(0) as LinearLayout
        assertEquals("addStatusViewWithColor-LinearLayout", wrapper.tag)
        assertEquals(LinearLayout.VERTICAL, wrapper.orientation)
        assertEquals(Color.GREEN, (wrapper.getChildAt(0).background as ColorDrawable).color)
        assertSame(inner, wrapper.getChildAt(1))
        assertTrue(drawer.fitsSystemWindows)

        val other = FrameLayout(activity).apply { id = View.generateViewId() }
        val second = DrawerLayout(activity).apply { addView(other) }
        activity.setContentView(second)
        val drawable = ColorDrawable(Color.BLUE)
        // With a drawable instead of a colour, the status view inside the wrapper gets that same
        // drawable instance as its background.
        StatusBarUtils.with(activity).drawable(drawable).setDrawerLayoutContentId(true, other.id).apply()
        val wrapped = second.getChildAt(0) as LinearLayout
        assertSame(drawable, wrapped.getChildAt(0).background)
        assertSame(other, wrapped.getChildAt(1))
    }

    @Test
    fun darkFalseKeepsLayoutStableAndStatusTransparentClearsBothBars() {
        // dark(false) omits the light-status-bar flag but still sets the layout-stable flag.
        StatusBarUtils.with(activity).dark(false).apply()
        has(window.decorView.systemUiVisibility, View.SYSTEM_UI_FLAG_LAYOUT_STABLE)
        // setStatusTransparent clears the translucent-navigation flag and makes both the status
        // bar and the navigation bar transparent.
        StatusBarUtils.setStatusTransparent(activity)
        assertEquals(0, window.attributes.flags and WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        assertEquals(Color.TRANSPARENT, window.statusBarColor)
        assertEquals(Color.TRANSPARENT, window.navigationBarColor)
    }
}
