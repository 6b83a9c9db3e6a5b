/*
 * Reads screen size, system-bar heights and orientation, and hides, shows or recolours the status
 * and navigation bars. No state is shared between methods. Each window-related method branches on
 * Build.VERSION.SDK_INT: on API 30 and above it uses WindowInsets and WindowMetrics, and below
 * that it uses the deprecated flags and DisplayMetrics. getNavigationBarHeight relies on
 * isNavigationBarExist, so a bar reported as not visible gives height 0 even when the dimension
 * resource exists. Failures are logged through Logger and turned into fallback values (-1, 0 or
 * false) rather than thrown.
 */
package com.plugin.base.utils

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowInsets
import android.view.WindowInsetsController
import android.view.WindowManager
import kotlin.jvm.JvmStatic

/**
 * 屏幕相关工具类
 * 提供屏幕尺寸获取、导航栏/状态栏控制等功能
 */
object ScreenUtils {

    /**
     * 获取屏幕宽度
     * 适配 API 30（Android 11）及以上版本
     */
    @JvmStatic
    fun getScreenWidth(context: Context): Int {
        // On API 30+ the width comes from the WindowManager's current window metrics bounds. If
        // the service is not a WindowManager, the safe calls give null and the Elvis falls back to
        // the resources' displayMetrics width.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val metrics = context.getSystemService(Context.WINDOW_SERVICE) as? WindowManager
            metrics?.currentWindowMetrics?.bounds?.width()
                ?: context.resources.displayMetrics.widthPixels
        } else {
            // Below API 30 the resources' DisplayMetrics object is handed to
            // DimensionsUtils.loadDisplayMetrics before widthPixels is read, so the width returned
            // is whatever that object holds after the call.
            val displayMetrics = context.resources.displayMetrics
            DimensionsUtils.loadDisplayMetrics(context, displayMetrics)
            displayMetrics.widthPixels
        }
    }

    /**
     * 获取屏幕高度
     * 适配 API 30（Android 11）及以上版本
     */
    @JvmStatic
    fun getScreenHeight(context: Context): Int {
        // Same branching as getScreenWidth, reading height instead of width.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val metrics = context.getSystemService(Context.WINDOW_SERVICE) as? WindowManager
            metrics?.currentWindowMetrics?.bounds?.height()
                ?: context.resources.displayMetrics.heightPixels
        } else {
            val displayMetrics = context.resources.displayMetrics
            DimensionsUtils.loadDisplayMetrics(context, displayMetrics)
            displayMetrics.heightPixels
        }
    }

    /**
     * 获取状态栏高度
     *
     * @param context 上下文实例（Activity 或 Application）
     * @return 状态栏高度 px；失败返回 -1
     */
    @JvmStatic
    fun getStatusHeight(context: Context): Int {
        return try {
            val resources = context.applicationContext.resources
            // The dimension is looked up by name in the framework "android" package at runtime,
            // and getIdentifier returns 0 when no such dimen exists.
            val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")

            // A zero id gives -1, and so does any exception, so callers can test for a negative
            // result.
            if (resourceId > 0) {
                resources.getDimensionPixelSize(resourceId)
            } else {
                Logger.warn("getStatusHeight 失败: 无效 resourceId=$resourceId")
                -1
            }
        } catch (e: Exception) {
            Logger.error("getStatusHeight 异常: ${e.localizedMessage}")
            -1
        }
    }

    /**
     * 获取导航栏高度
     */
    @JvmStatic
    fun getNavigationBarHeight(activity: Activity): Int {
        return try {
            val resources = activity.resources
            val resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android")
            // A height is reported only when the framework dimen exists and isNavigationBarExist
            // says the bar is visible. Otherwise, or on any exception, the result is 0, so 0 does
            // not tell "hidden" apart from "lookup failed".
            val available = resourceId > 0 && isNavigationBarExist(activity)
            if (available) resources.getDimensionPixelSize(resourceId) else 0
        } catch (e: Exception) {
            Logger.error("getNavigationBarHeight 异常: ${e.localizedMessage}")
            0
        }
    }

    /**
     * 判断是否竖屏
     */
    @JvmStatic
    fun isScreenPortrait(context: Context): Boolean {
        // Each check compares against a single constant, so with ORIENTATION_UNDEFINED or
        // ORIENTATION_SQUARE both isScreenPortrait and isScreenLandscape return false.
        return context.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT
    }

    /**
     * 判断是否横屏
     */
    @JvmStatic
    fun isScreenLandscape(context: Context): Boolean {
        return context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
    }

    /**
     * 判断 Activity 是否竖屏
     */
    @JvmStatic
    fun isScreenPortrait(activity: Activity): Boolean {
        // This checks the current orientation of the activity's configuration.
        val orientation = activity.resources.configuration.orientation
        // Kotlin picks this overload over the Context one whenever the argument's static type is
        // Activity, and it reads the same resources configuration.
        return orientation == Configuration.ORIENTATION_PORTRAIT
    }

    /**
     * 判断 Activity 是否横屏
     */
    @JvmStatic
    fun isScreenLandscape(activity: Activity): Boolean {
        val orientation = activity.resources.configuration.orientation
        return orientation == Configuration.ORIENTATION_LANDSCAPE
    }

    /**
     * 隐藏状态栏
     */
    @JvmStatic
    fun hideStatusBar(window: Window): Unit? {
        // The return type is nullable because on API 30+ a null insetsController makes the safe
        // call yield null, while the FLAG_FULLSCREEN branch gives Unit.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            window.insetsController?.hide(WindowInsets.Type.statusBars())
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        }
    }

    /**
     * 检查导航栏是否显示
     */
    @JvmStatic
    fun isNavigationBarExist(activity: Activity): Boolean {
        return try {
            val decorView = activity.window.decorView
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // On API 30+ visibility is read from the decor view's root insets. These are null
                // while the view is not attached, and in that case the result is false.
                decorView.rootWindowInsets?.isVisible(WindowInsets.Type.navigationBars()) ?: false
            } else {
                // Below API 30 the bar counts as present when any direct child of the decor view
                // has the resource entry name "navigationBarBackground", and children with no id
                // are skipped.
                val viewGroup = decorView as ViewGroup
                (0 until viewGroup.childCount).any { i ->
                    val childView = viewGroup.getChildAt(i)
                    if (childView.id != View.NO_ID) {
                        // getResourceEntryName throws for an id that is not a resource. That
                        // exception leaves the whole scan, and the catch returns false even if a
                        // later child would have matched.
                        val resName = activity.resources.getResourceEntryName(childView.id)
                        "navigationBarBackground" == resName
                    } else false
                }
            }
        } catch (e: Exception) {
            Logger.error("isNavigationBarExist 异常: ${e.localizedMessage}")
            false
        }
    }

    /**
     * 隐藏导航栏
     */
    @JvmStatic
    fun hideNavigationBar(window: Window): Unit? {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // Nullable result for the same reason as hideStatusBar.
            window.insetsController?.hide(WindowInsets.Type.navigationBars())
        } else {
            @Suppress("DEPRECATION")
            window.decorView.systemUiVisibility = window.decorView.systemUiVisibility or 
                // The flags are ORed into the existing systemUiVisibility so bits set earlier are
                // kept, and IMMERSIVE_STICKY lets a swipe show the bar temporarily.
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or 
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            // The assignment is a statement, so Unit is returned explicitly to give both branches
            // the type Unit?.
            Unit
        }
    }

    /**
     * 设置状态栏颜色（仅支持 API 21+）
     */
    @JvmStatic
    fun setStatusBarColor(window: Window, color: Int) {
        // Below API 21 the call only logs a warning and leaves the window unchanged.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            Logger.warn("状态栏颜色修改仅支持 API 21+")
            return
        }
        window.statusBarColor = color
    }

    /**
     * 设置导航栏颜色（仅支持 API 21+）
     */
    @JvmStatic
    fun setNavigationBarColor(window: Window, color: Int) {
        // Same API 21 guard as setStatusBarColor.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            Logger.warn("导航栏颜色修改仅支持 API 21+")
            return
        }
        window.navigationBarColor = color
    }

    /**
     * 设置全屏显示（沉浸式）
     */
    @JvmStatic
    fun setFullScreen(window: Window) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // API 30+ 使用新的 API
            window.insetsController?.apply {
                hide(WindowInsets.Type.statusBars())
                hide(WindowInsets.Type.navigationBars())
                // Both bars stay hidden, but a swipe from the screen edge shows them temporarily.
                systemBarsBehavior = WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
            }
        } else {
            @Suppress("DEPRECATION")
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        }
        // This runs on every API level, including 30+, and assigns rather than ORs. Any
        // systemUiVisibility bits set earlier, for example by hideNavigationBar, are replaced by
        // exactly this set.
        @Suppress("DEPRECATION")
        window.decorView.systemUiVisibility = (
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // API 21+ adds IMMERSIVE_STICKY, and the else list holds the same five layout and
                // hide flags without it.
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_FULLSCREEN
            } else {
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_FULLSCREEN
            }
        )

        // Transparent bar colours let content laid out under the bars by the LAYOUT_* flags show
        // through.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.statusBarColor = Color.TRANSPARENT
            window.navigationBarColor = Color.TRANSPARENT
        }
        
        // 刘海屏适配
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val layoutParams = window.attributes
            // On API 28–29 content extends into display cutouts only on the short edges, and on
            // API 30+ ALWAYS mode is used.
            layoutParams.layoutInDisplayCutoutMode = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS
            } else {
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            }
            // The modified params are assigned back to window.attributes so the window applies the
            // new cutout mode.
            window.attributes = layoutParams
        }
    }
}
