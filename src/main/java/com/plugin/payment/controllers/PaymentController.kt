/*
 * Keeps one ordered list of payment plugins, built against a weakly held Activity, and routes each
 * order and each Activity result to the first plugin whose isSupport accepts the order's channel.
 * init must run first: it stores the Activity, clears the list and registers the plugins in a
 * fixed order, and that order decides which plugin wins when two accept the same channel. showPay
 * moves dispatch onto the UI thread, and onDestroy forwards to every registered plugin.
 */
package com.plugin.payment.controllers

import android.app.Activity
import android.content.Intent

import com.plugin.payment.base.BasePlugin
import com.plugin.payment.interfaces.IPayCallback
import com.plugin.payment.models.OrderParams
import com.plugin.payment.models.PayChannel
import com.plugin.payment.models.PayCode
import com.plugin.payment.plugins.AliPayPlugin
import com.plugin.payment.plugins.ChinaUmsAliPayPlugin
import com.plugin.payment.plugins.torvovio.TorvovioAliPayAppPlugin
import com.plugin.payment.plugins.torvovio.TorvovioAliPayH5Plugin
import com.plugin.payment.plugins.wechat.WechatAppPlugin
import com.plugin.payment.plugins.wechat.WechatWebViewPlugin
import com.plugin.payment.utils.Logger

import java.lang.ref.WeakReference

object PaymentController {
    private var mActivityRef = WeakReference<Activity>(null)

    private val pluginList = mutableListOf<BasePlugin>()

    fun dispatchPay(params: OrderParams, callback: IPayCallback) {
        // find stops at the first plugin that accepts the channel, so earlier registrations take
        // priority; for example, if both keep the base isSupport, a WeChat order reaches
        // WechatAppPlugin and never WechatWebViewPlugin.
        val basePlugin = pluginList.find { plugin  ->
            val support = plugin.isSupport(params)
            Logger.debug("Plugin : $plugin , support : $support")
            support
        }
        // When no plugin accepts the channel, the failure goes straight to the callback with
        // PAY_FAILURE.
        if (basePlugin == null) {
            callback.onFailed(PayCode.PAY_FAILURE, "支付渠道不支持")
        } else {
            basePlugin.showPay(params, callback)
        }
    }

    /**
     * 添加支付宝支付插件
     */
    fun addAlipayPlugin() {
        // Like the other add methods, this registers nothing and returns quietly when the Activity
        // has already been collected.
        val activity = this.getActivity() ?: return
        val plugin = AliPayPlugin()
        plugin.init(activity, mutableListOf(PayChannel.Alipay))
        pluginList.add(plugin)
    }
    /**
     * 添加中国银联支付宝H5支付插件
     */
    fun addChinaUmsAliPayPlugin() {
        val activity = this.getActivity() ?: return
        val plugin = ChinaUmsAliPayPlugin()
        plugin.init(activity, mutableListOf(PayChannel.ChinaUmsAlipayH5))
        pluginList.add(plugin)
    }

    /**
     * 添加腾特人支付插件
     */
    fun addTorvovioPlugins() {
        val activity = this.getActivity() ?: return
        // One list is reused for both plugins; clearing it between them does not disturb the first
        // plugin, because BasePlugin.init copies the entries.
        val supports = mutableListOf<PayChannel>()
        TorvovioAliPayAppPlugin().apply {
            supports.clear()
            supports.add(PayChannel.TorvovioAlipayApp)
            init(activity, supports)
            this@PaymentController.pluginList.add(this)
        }
        TorvovioAliPayH5Plugin().apply {
            supports.clear()
            supports.add(PayChannel.TorvovioAlipayH5)
            init(activity, supports)
            this@PaymentController.pluginList.add(this)
        }
    }

    /**
     * 添加微信支付插件
     * */
    fun addWechatPlugins() {
        val activity = this.getActivity() ?: return
        // Both WeChat plugins receive this same list of six channels.
        val supports = mutableListOf<PayChannel>()
        supports.add(PayChannel.WeChat)
        supports.add(PayChannel.BrameLioWeChatH5)
        supports.add(PayChannel.BrameLioWeChatApp)
        supports.add(PayChannel.TorvovioWeChatH5)
        supports.add(PayChannel.ChinaUmsWeChatH5)
        supports.add(PayChannel.WechatScanPayment)
        WechatAppPlugin().apply {
            init(activity, supports)
            this@PaymentController.pluginList.add(this)
        }
        WechatWebViewPlugin().apply {
            init(activity, supports)
            this@PaymentController.pluginList.add(this)
        }
    }

    /**
     * 由于每个插件需要使用Activity作为上下文，
     * 因此需要在Init方法中传遍
     */
    fun init(activity: Activity) {
        mActivityRef = WeakReference(activity)
        // Clearing first keeps a repeated init from registering every plugin twice; the order of
        // the add calls below sets dispatch priority.
        pluginList.clear()
        addAlipayPlugin()
        addWechatPlugins()
        addTorvovioPlugins()
        addChinaUmsAliPayPlugin()
    }

    fun onActivityResult(params: OrderParams, requestCode: Int, resultCode: Int, data: Intent?) {
        Logger.debug(
            "${PaymentController::class.java.simpleName} onActivityResult\n订单参数:$params\nRequestCode:$requestCode ResultCode:$resultCode Data:$data\n支持插件:$pluginList"
        )
        // A result reaches only the first accepting plugin and is dropped when none accepts the
        // order.
        pluginList.find { it.isSupport(params) }
            ?.onActivityResult(params, requestCode, resultCode, data)
    }

    fun onDestroy() {
        Logger.debug("${PaymentController::class.java.simpleName} onDestroy\n支持插件:$pluginList")
        pluginList.forEach { it.onDestroy() }
    }

    fun showPay(params: OrderParams, callback: IPayCallback) {
        Logger.debug("调用支付\n订单参数:$params\n支持插件:$pluginList")
        //这里需要设置在主线程中
        val activity = getActivity() ?: return
        activity.runOnUiThread {
            dispatchPay(params, callback)
        }
    }

    fun getActivity(): Activity? {
        return mActivityRef.get()
    }
}
