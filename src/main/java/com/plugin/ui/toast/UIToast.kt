/*
 * Shows short toast messages with a custom layout, falling back to the platform toast. show waits
 * 200 ms on the UI thread. showToastSafely then builds the view through createToast on the
 * application context; if building or showing throws, it shows a plain Toast instead.
 */
package com.plugin.ui.toast

import android.content.Context
import android.view.LayoutInflater
import android.widget.Toast
import androidx.appcompat.widget.AppCompatTextView
import com.plugin.base.utils.ResourceHelper
import com.plugin.base.utils.ThreadCoroutineScopeUtils

object UIToast {

    /**
     * 显示 Toast 信息
     */
    fun show(context: Context, message: String) {
        ThreadCoroutineScopeUtils.runOnUIThreadDelayed({
            showToastSafely(context, message)
        }, 200)
    }

    /**
     * 安全地显示 Toast 信息，自定义样式失败时退回系统 Toast
     */
    private fun showToastSafely(context: Context, toastMessage: String) {
        try {
            createToast(context.applicationContext, toastMessage).show()
        } catch (e: Throwable) {
            Toast.makeText(context.applicationContext, toastMessage, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * 创建 Toast 信息
     */
    fun createToast(context: Context, toastMessage: String): Toast {
        val toast = Toast(context).apply {
            duration = Toast.LENGTH_SHORT
        }
        val toastView = LayoutInflater.from(context).inflate(ResourceHelper.loadLayoutId(context, "layout_ui_toast"), null, false).apply {
            // The view id is looked up by name, so a layout without that id gives a toast without
            // the message text.
            findViewById<AppCompatTextView>(ResourceHelper.loadViewId(context, "tv_content"))?.text = toastMessage
        }
        toast.view = toastView
        return toast
    }
}
