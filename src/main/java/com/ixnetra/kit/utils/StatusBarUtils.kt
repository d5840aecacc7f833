/*
 * Configures an activity's status bar through a chainable builder. The setters record choices in a
 * StatusBarConfig, and apply() then acts on the window in a fixed order: immersive layout, light
 * or stable flags, color or image fill, drawer fitting, then action-bar padding. Color and image
 * fills either pad android.R.id.content by the status-bar height or, for a drawer, wrap the
 * drawer's content view in a vertical LinearLayout under a status-bar-sized view. The companion
 * supplies the entry point, height lookups and a standalone transparent-bars helper.
 */
package com.ixnetra.kit.utils

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Build
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.drawerlayout.widget.DrawerLayout
import com.ixnetra.kit.ktx.getOrNull

/**
 * 标题栏着色
 *
 * (1) immersive + color 直接改变status_bar 的颜色。
 * (2) immersive + drawable 添加一个View在ContentView之上高度在StatusBar下。用与导航栏填充一张图片。
 * (3) drawerLayout 如果为侧滑布局，在status_bar下添加一个View预留位置。
 * (4) dark 状态下status_bar的文字颜色设置成黑色。
 * (5) actionBar 设置高度。
 */
class StatusBarUtils private constructor(private val mActivity: Activity, config: StatusBarConfig? = null) {
    /**
     * StatusBar全局配置
     */
    private var statusBarConfig: StatusBarConfig = config ?: StatusBarConfig()

    /**
     * 沉浸式
     */
    fun immersive(immersive: Boolean): StatusBarUtils {
        // Every setter only writes into statusBarConfig and returns this for chaining; the window
        // is untouched until apply() runs.
        statusBarConfig.immersive = immersive
        return this
    }

    /**
     * 给标题栏层叠纯色view
     */
    fun color(color: Int): StatusBarUtils {
        statusBarConfig.mColor = color
        return this
    }

    /**
     * 给标题栏层叠图片view
     */
    fun drawable(drawable: Drawable?): StatusBarUtils {
        statusBarConfig.mDrawable = drawable
        return this
    }

    /**
     * StatusBar 颜色深色
     */
    fun dark(isDark: Boolean): StatusBarUtils {
        statusBarConfig.isDark = isDark
        return this
    }

    /**
     * 高度设置成Action Bar的高度
     */
    fun isActionBar(actionBar: Boolean): StatusBarUtils {
        statusBarConfig.isActionBar = actionBar
        return this
    }

    /**
     * 侧滑
     *
     * @param drawerLayout DrawerLayout
     * @param contentId    内容布局ID
     */
    fun setDrawerLayoutContentId(drawerLayout: Boolean, contentId: Int): StatusBarUtils {
        // contentId must name the view placed directly inside the DrawerLayout, since the color
        // and image steps detach it and re-add it inside a wrapper.
        statusBarConfig.isDrawerLayout = drawerLayout
        statusBarConfig.mContentResourceIdInDrawer = contentId
        return this
    }

    /**
     * 清除actionBar下面的阴影
     */
    fun clearActionBarShadow(): StatusBarUtils {
        // Unlike the setters this acts at once, and the cast throws ClassCastException when the
        // activity is not an AppCompatActivity.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            (mActivity as AppCompatActivity).supportActionBar?.elevation = 0F
        }
        return this
    }

    /**
     * Order matters: fullScreen replaces the system UI flags outright, so the flags below are OR'd
     * in afterwards to survive, and the color step runs after fullScreen made the bar transparent,
     * so the chosen color wins.
     */
    fun apply() {
        if (statusBarConfig.immersive) {
            fullScreen(mActivity)
        }
        if (statusBarConfig.isDark) {
            val window = mActivity.window
            val decorView = window.decorView
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                var option = decorView.systemUiVisibility //获取原来的状态
                // OR-ing keeps earlier flags such as the fullscreen layout ones; below Android M
                // the flag does not exist and nothing changes.
                option = option or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                decorView.systemUiVisibility = option
            }
        } else {
            val window = mActivity.window
            val decorView = window.decorView
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                var option = decorView.systemUiVisibility //获取原来的状态
                option = option or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                decorView.systemUiVisibility = option
            }
        }
        // -1 is the config default, so a color is applied only when color() set some other value.
        if (statusBarConfig.mColor != -1) {
            addStatusViewWithColor(mActivity, statusBarConfig.mColor)
        }
        if (statusBarConfig.mDrawable != null) {
            addStatusViewWithDrawable(mActivity, statusBarConfig.mDrawable)
        }
        if (statusBarConfig.isDrawerLayout) {
            fitsSystemWindows(mActivity)
        }
        if (statusBarConfig.isActionBar) {
            val window = mActivity.getWindow()
            val rootView = window.decorView.findViewById<ViewGroup>(android.R.id.content)
            // setPadding replaces the top padding set by the color or image step; for example a
            // 63px status bar plus a 147px actionBarSize gives 210px.
            rootView!!.setPadding(0, getStatusBarHeight(mActivity) + getActionBarHeight(mActivity), 0, 0)
        }
    }

    /**
     * DrawerLayout 适配方式
     *
     * @param activity activity
     */
    private fun fitsSystemWindows(activity: Activity) {
        // Acts only on the first child of android.R.id.content; with no child nothing happens.
        val contentFrameLayout: ViewGroup = activity.findViewById(android.R.id.content)
        val parentView = contentFrameLayout.getChildAt(0)
        if (parentView != null) {
            parentView.fitsSystemWindows = true
            if (parentView is DrawerLayout) {
                parentView.setClipToPadding(false)
            }
        }
    }

    /**
     * 添加颜色
     */
    private fun addStatusViewWithColor(activity: Activity, color: Int) {
        // 设置DrawerLayout
        if (statusBarConfig.isDrawerLayout) {
            val rootView: ViewGroup = activity.findViewById(android.R.id.content)
            val parentView = rootView.getChildAt(0)
            // In drawer mode a root that is not a DrawerLayout skips coloring entirely, including
            // the non-drawer padding path.
            if (parentView !is DrawerLayout) {
                return
            }
            if (parentView.getChildCount() > 0) {
                val orNull = parentView.getOrNull(0)
                // A tagged wrapper in the drawer's first slot means this activity was already
                // wrapped, so it must not be wrapped again.
                if ("addStatusViewWithColor-LinearLayout" == orNull?.tag.toString()) {
                    return
                }
            }
            val linearLayout = LinearLayout(activity)
            linearLayout.tag = "addStatusViewWithColor-LinearLayout"
            linearLayout.orientation = LinearLayout.VERTICAL
            val statusBarView: View = View(activity)
            val lp = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight(activity))
            statusBarView.setBackgroundColor(color)
            linearLayout.addView(statusBarView, lp)
            // The content view is re-added with its own layout params under the colored strip, and
            // inserting at index 0 keeps the wrapper as the drawer's first child, where
            // DrawerLayout expects main content.
            val content = activity.findViewById<View>(statusBarConfig.mContentResourceIdInDrawer)
            parentView.removeView(content)
            linearLayout.addView(content, content.getLayoutParams())
            parentView.addView(linearLayout, 0)
        } else {
            val rootView = mActivity.window.decorView.findViewById<ViewGroup>(android.R.id.content)
            // Padding by the status-bar height keeps content below the bar when immersive layout
            // lets it draw underneath.
            rootView!!.setPadding(0, getStatusBarHeight(mActivity), 0, 0)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // From Lollipop the window paints the bar itself; earlier versions get a
                // same-height view added to the decor view.
                activity.window.setStatusBarColor(color)
            } else {
                val decorView = mActivity.window.decorView as ViewGroup
                val mFakeStatusBarViewId = "addStatusViewWithColor-View"
                // The tag lookup keeps repeated apply() calls from stacking fake status-bar views.
                if (decorView.findViewWithTag<View?>(mFakeStatusBarViewId) != null) {
                    // 已添加过状态栏View
                } else {
                    val statusBarView = View(activity)
                    statusBarView.setTag(mFakeStatusBarViewId)
                    val lp = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight(activity))
                    statusBarView.setBackgroundColor(color)
                    decorView.addView(statusBarView, lp)
                }
            }
        }
    }

    /**
     * 添加图片
     */
    private fun addStatusViewWithDrawable(activity: Activity, drawable: Drawable?) {
        val statusBarView = View(activity)
        val lp = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight(activity))
        statusBarView.background = drawable

        // Same wrapping as the drawer branch of addStatusViewWithColor: the image strip goes on
        // top and the content view moves beneath it.
        if (statusBarConfig.isDrawerLayout) {
            val rootView: ViewGroup = activity.findViewById(android.R.id.content)
            val parentView = rootView.getChildAt(0)
            val linearLayout = LinearLayout(activity)
            linearLayout.setOrientation(LinearLayout.VERTICAL)
            linearLayout.addView(statusBarView, lp)
            // An empty content view fails this cast with a NullPointerException.
            val drawer = parentView as DrawerLayout
            val content = activity.findViewById<View>(statusBarConfig.mContentResourceIdInDrawer)
            drawer.removeView(content)
            linearLayout.addView(content, content.getLayoutParams())
            drawer.addView(linearLayout, 0)
        } else {
            val decorView = mActivity.window.decorView as ViewGroup
            // The strip sits in the decor view at status-bar height, and the content is padded by
            // that height so it starts below the image.
            decorView.addView(statusBarView, lp)
            val rootView =
                mActivity.window.decorView.findViewById<ViewGroup>(android.R.id.content)
            rootView!!.setPadding(0, getStatusBarHeight(mActivity), 0, 0)
        }
    }


    /**
     * 沉浸式设置
     *
     * @param activity activity
     */
    private fun fullScreen(activity: Activity) {
        // The layout-fullscreen flag lets content draw under the bar, and
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS lets statusBarColor paint it. The translucent flag is
        // cleared so the transparent color applies.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val window = activity.window
            val decorView = window.decorView
            val option =
                (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE)
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            decorView.setSystemUiVisibility(option)
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.setStatusBarColor(Color.TRANSPARENT)
        } else {
            val window = activity.window
            val attributes = window.attributes
            attributes.flags = attributes.flags or WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
            window.attributes = attributes
        }
    }

    /**
     * Mutable holder kept by reference: a config passed to with() is changed in place by the
     * setters, so reusing one carries its settings along.
     */
    class StatusBarConfig {
        /**
         * 颜色
         */
        var mColor: Int = -1

        /**
         * 图片背景
         */
        var mDrawable: Drawable? = null

        /**
         * 抽屉类布局
         */
        var isDrawerLayout: Boolean = false

        /**
         * 如果设置直接为ActionBar高度
         */
        var isActionBar: Boolean = false

        /**
         * DrawerLayout 内容布局ID
         */
        var mContentResourceIdInDrawer: Int = 0

        /**
         * 文字颜色
         */
        var isDark: Boolean = false

        /**
         * 是否设置状态栏透明
         */
        var immersive: Boolean = false
    }


    companion object {
        @JvmStatic
        @JvmOverloads
        fun with(activity: Activity, config: StatusBarConfig? = null): StatusBarUtils {
            // With config left null a fresh default StatusBarConfig is used; @JvmOverloads also
            // gives Java callers a one-argument form.
            return StatusBarUtils(activity, config)
        }

        /**
         * 获取状态栏高度
         *
         * @param activity activity
         * @return status bar height
         */
        @SuppressLint("InternalInsetResource")
        fun getStatusBarHeight(activity: Activity): Int {
            // Looks up the framework's status_bar_height dimension by name; getIdentifier returns
            // 0 when it is absent, so the result stays 0 and callers pad by nothing.
            var result = 0
            val resourceId =
                activity.getResources().getIdentifier("status_bar_height", "dimen", "android")
            if (resourceId > 0) {
                result = activity.getResources().getDimensionPixelSize(resourceId)
            }
            return result
        }

        /***
         * 获取Toolbar高度
         *
         * @param context
         * @return
         */
        fun getActionBarHeight(context: Context): Int {
            val tv = TypedValue()
            // Resolves the theme's actionBarSize attribute and converts that complex dimension to
            // whole pixels with the display metrics.
            context.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)
            return TypedValue.complexToDimensionPixelSize(tv.data, context.getResources().displayMetrics)
        }

        /**
         * 设置状态栏与导航栏透明
         */
        fun setStatusTransparent(activity: Activity) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                val window = activity.window
                val attributes = window.attributes
                // AND with inv() clears only the translucent-navigation bit and leaves other
                // window flags intact.
                attributes.flags = attributes.flags and WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION.inv()
                window.setAttributes(attributes)
                val flags = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION)
                // Assigning rather than OR-ing replaces earlier system UI flags, such as a light
                // status bar set by apply().
                window.decorView.systemUiVisibility = flags
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                // Both colors take effect because FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS was added just
                // before.
                window.statusBarColor = Color.TRANSPARENT
                window.navigationBarColor = Color.TRANSPARENT
            } else {
                val window = activity.window
                val attributes = window.attributes
                attributes.flags = attributes.flags or WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                attributes.flags = attributes.flags or WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION
                window.attributes = attributes
            }
        }
    }
}
