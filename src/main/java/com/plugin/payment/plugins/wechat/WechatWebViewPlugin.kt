/*
 * Shows a WeChat H5 payment page in a WebView through UIController and turns its outcome into
 * IPayCallback calls. isSupport needs both payUrl and referrer to be non-empty. showPay stores the
 * callback, subscribes mSubscriber to PayEvent and opens the page with REQUEST_CODE_WECHAT. Either
 * the page's PayClose event or the return from WeChat then reports PAY_UNKNOWN and dismisses the
 * page. onDestroy removes the subscription, so the order is init, then showPay, then onDestroy.
 */
package com.plugin.payment.plugins.wechat

import android.app.Activity
import android.content.Intent
import com.plugin.base.interfaces.ISubscriber
import com.plugin.base.subscriber.EventFactory
import com.plugin.payment.base.BasePlugin
import com.plugin.payment.controllers.UIController
import com.plugin.payment.interfaces.IPayCallback
import com.plugin.payment.models.OrderParams
import com.plugin.payment.models.PayChannel
import com.plugin.payment.models.PayCode
import com.plugin.payment.models.PayEvent
import com.plugin.payment.models.PayEventCode
import com.plugin.payment.utils.Logger

/**
 * 微信支付：通过WebView展示H5支付
 */
internal class WechatWebViewPlugin : BasePlugin() {

    private var callback: IPayCallback? = null

    override fun init(activity: Activity, channelList: List<PayChannel>) {
        super.init(activity, channelList)
        Logger.debug("${WechatWebViewPlugin::class.java.simpleName} init")
        // UIController is set up with the activity here, so init must precede showPay.
        UIController.init(activity)
    }

    override fun isSupport(params: OrderParams): Boolean {
        val support = super.isSupport(params)
        Logger.debug("${WechatWebViewPlugin::class.java.simpleName} isSupport , isSupport : $support , params : $params")
        // An empty payUrl or referrer returns false before the base result is used.
        return if (params.payUrl.isEmpty()) {
            Logger.warn("${WechatWebViewPlugin::class.java.simpleName} 支付跳转地址(PayUrl)为空")
            false
        } else if (params.referrer.isEmpty()) {
            Logger.warn("${WechatWebViewPlugin::class.java.simpleName} 支付Referer属性为空")
            false
        } else {
            support
        }
    }

    override fun onActivityResult(
        params: OrderParams,
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        Logger.debug("${WechatWebViewPlugin::class.java.simpleName} onActivityResult , OrderParams : $params , requestCode : $requestCode , resultCode : $resultCode , data : $data")
        // The page is dismissed before the callback hears the result.
        activity.let { UIController.dismissPayWeb() }
        // An empty orderId reports PAY_FAILURE. Otherwise only REQUEST_CODE_WECHAT reports
        // PAY_UNKNOWN, and other codes report nothing.
        callback?.apply {
            if (params.orderId.isEmpty()) {
                onFailed(PayCode.PAY_FAILURE, "支付失败")
            } else if (requestCode == BasePlugin.REQUEST_CODE_WECHAT) {
                onFailed(PayCode.PAY_UNKNOWN, "支付结果未知")
            }
        }
        super.onActivityResult(params, requestCode, resultCode, data)
    }

    /**
     * Acts only on PayClose: it reports PAY_UNKNOWN, closes the page and returns true. Every other
     * event code returns false untouched.
     */
    private val mSubscriber: ISubscriber<PayEvent> = object : ISubscriber<PayEvent> {
        override fun onSubscriber(event: PayEvent): Boolean {
            if (event.code == PayEventCode.PayClose) {
                Logger.debug("onSubscriber --> PayClose")
                callback?.apply {
                    onFailed(PayCode.PAY_UNKNOWN, "支付结果未知")
                }
                UIController.dismissPayWeb()
                return true
            }
            return false
        }
    }

    override fun onDestroy() {
        // Unregistering before the base teardown stops later PayClose events from reaching a stale
        // callback.
        EventFactory.unRegister(PayEvent::class.java, mSubscriber)
        super.onDestroy()
    }

    override fun showPay(params: OrderParams, callback: IPayCallback) {
        // The callback is stored before the subscriber is registered, so a PayClose during display
        // can reach it.
        this.callback = callback
        // Event Register
        EventFactory.register(PayEvent::class.java, mSubscriber)
        // Show Pay
        UIController.showPayWeb(params, BasePlugin.REQUEST_CODE_WECHAT)
    }
}
