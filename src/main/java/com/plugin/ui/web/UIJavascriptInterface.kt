package com.plugin.ui.web

import android.content.Context
import android.webkit.JavascriptInterface
import com.plugin.base.interfaces.IEventMethods
import com.plugin.base.subscriber.EventFactory
import com.plugin.base.utils.ThreadCoroutineScopeUtils
import com.plugin.ui.controllers.UIController
import com.plugin.ui.interfaces.web.IJavascriptInterface
import com.plugin.ui.toast.UIToast

/**
 * 提供 WebView 中 JavaScript 的方法，实现 [IJavascriptInterface]，继承 [IEventMethods]
 * @property mContext Context
 */
open class UIJavascriptInterface(val mContext: Context) : IJavascriptInterface, IEventMethods {

    /**
     * Toast 信息
     * @param message String
     */
    @JavascriptInterface
    override fun toastMessage(message: String) {
        // Bridge calls from JavaScript arrive off the main thread, so dismissing the loading
        // dialog is posted to the UI thread.
        ThreadCoroutineScopeUtils.runOnUIThread {
            hideLoading()
        }
        UIToast.show(mContext, message)
    }

    /**
     * 显示加载信息
     * @param message String
     */
    open fun showLoading(message: String = "") {
        // Without @JavascriptInterface this is not exposed to page scripts; only Kotlin callers
        // and subclasses can reach it.
        UIController.showLoading(message)
    }

    /**
     * 隐藏加载弹窗
     */
    open fun hideLoading() {
        UIController.dismissLoading()
    }

    /**
     * 在主线程中运行传进来的方法
     * @param block 要运行的方法
     */
    open fun runOnMainThread(block: () -> Unit) {
        ThreadCoroutineScopeUtils.runOnUIThread {
            block.invoke()
        }
    }

    /**
     * 发送消息，提供基础方法
     * @param event 事件的封装类
     * @param isSticky 是否是粘性事件
     * @param T 泛型
     */
    override fun <T : Any> sendMessage(event: T, isSticky: Boolean) {
        EventFactory.sendMessage(event, isSticky)
    }
}
