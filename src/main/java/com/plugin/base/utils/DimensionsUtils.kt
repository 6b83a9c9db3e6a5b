/*
 * Converts dp values to whole pixels and fills a DisplayMetrics with the real display size,
 * reading display data from a context when one is given.
 */
package com.plugin.base.utils

import android.content.Context
import android.content.res.Resources
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.WindowManager

object DimensionsUtils {

    /**
     * dp 转 px；context 为空时按系统资源的屏幕密度换算
     */
    @JvmStatic
    fun dp2px(context: Context?, dp: Int): Int {
        val metrics = context?.resources?.displayMetrics ?: Resources.getSystem().displayMetrics
        // toInt truncates toward zero: at density 1.5, 3 dp is 4.5 px and returns 4.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), metrics).toInt()
    }

    /**
     * Same conversion with no context, so it always uses the system resources' density.
     */
    @JvmStatic
    fun dp2px(dp: Int): Int = dp2px(null, dp)

    /**
     * 把屏幕的真实尺寸（含系统栏）写入 [displayMetrics]；取不到 WindowManager 时保持原值
     */
    @JvmStatic
    @Suppress("DEPRECATION")
    fun loadDisplayMetrics(context: Context, displayMetrics: DisplayMetrics) {
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as? WindowManager
        windowManager?.defaultDisplay?.getRealMetrics(displayMetrics)
    }
}
