/*
 * Pays by opening the order's PayUrl in UIController's pay web page and reports the outcome
 * through the IPayCallback saved by showPay. init must come first, because it sets up
 * UIController. showPay registers mSubscriber, so a PayClose event reports an unknown result and
 * dismisses the page. A later activity result for REQUEST_CODE_ALIPAY is also reported as unknown.
 * onDestroy unregisters the subscriber before the base teardown.
 */
package com.plugin.payment.plugins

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
 * 银联跳转的 Url 支付
 */
class ChinaUmsAliPayPlugin : BasePlugin() {

    /**
     * Set by showPay and shared by the subscriber and onActivityResult. While it is still null,
     * neither of them calls back.
     */
    private var callback: IPayCallback? = null

    override fun init(activity: Activity, channelList: List<PayChannel>) {
        super.init(activity, channelList)
        Logger.debug("${ChinaUmsAliPayPlugin::class.java.simpleName} init")
        UIController.init(activity)
    }

    override fun isSupport(params: OrderParams): Boolean {
        // PayUrl and Referer must both be non-empty; the base check result is returned only after
        // both of them pass.
        val support = super.isSupport(params)
        if (params.payUrl.isEmpty()) {
            Logger.warn("${ChinaUmsAliPayPlugin::class.java.simpleName} 支付跳转地址(PayUrl)为空")
            return false
        }
        if (params.referrer.isEmpty()) {
            Logger.warn("${ChinaUmsAliPayPlugin::class.java.simpleName} 支付Referer属性为空")
            return false
        }
        return support
    }

    /**
     * The pay page calls close() (PayClose) when it ends without a jump: the result is unknown and
     * the page is closed, as for the WeChat page.
     */
    private val mSubscriber: ISubscriber<PayEvent> = object : ISubscriber<PayEvent> {
        override fun onSubscriber(event: PayEvent): Boolean {
            // Event codes other than PayClose are left alone and return false. PayClose returns
            // true once it has been handled.
            if (event.code != PayEventCode.PayClose) return false
            callback?.onFailed(PayCode.PAY_UNKNOWN, "支付结果未知")
            UIController.dismissPayWeb()
            return true
        }
    }

    override fun onDestroy() {
        EventFactory.unRegister(PayEvent::class.java, mSubscriber)
        super.onDestroy()
    }

    override fun showPay(params: OrderParams, callback: IPayCallback) {
        this.callback = callback
        EventFactory.register(PayEvent::class.java, mSubscriber)
        UIController.showPayWeb(params, BasePlugin.REQUEST_CODE_ALIPAY)
    }

    /**
     * 接收支付信息, 暂不接收支付回调
     */
    override fun onActivityResult(params: OrderParams, requestCode: Int, resultCode: Int, data: Intent?) {
        Logger.debug("${ChinaUmsAliPayPlugin::class.java.simpleName} onActivityResult , OrderParams : $params , requestCode : $requestCode , resultCode : $resultCode , data : $data")

        // Without a saved callback, the result is only logged and passed on to the base class. An
        // empty orderId fails with PAY_FAILURE whatever the request code. With an orderId, request
        // codes other than REQUEST_CODE_ALIPAY produce no callback here.
        if (callback != null) {
            if (params.orderId.isEmpty()) {
                callback!!.onFailed(PayCode.PAY_FAILURE, "支付失败")
            } else {
                if (requestCode == BasePlugin.REQUEST_CODE_ALIPAY) {
                    // 跳转支付宝的支付没有回调, 全部视作失败
                    callback!!.onFailed(PayCode.PAY_UNKNOWN, "支付结果未知")
                }
            }
        }
        super.onActivityResult(params, requestCode, resultCode, data)
    }
}
