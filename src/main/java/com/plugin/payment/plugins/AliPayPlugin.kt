/*
 * Runs an Alipay order string through the Alipay SDK's PayTask and turns the result map it returns
 * into a single IPayCallback call. init must run before isSupport or showPay, because init creates
 * the PayTask that isSupport checks and runPayTask uses. showPay does not call payV2 itself. It
 * passes the blocking call to ThreadPoolController, so the callback is invoked from inside that
 * submitted task.
 */
package com.plugin.payment.plugins

import android.app.Activity
import com.alipay.sdk.app.PayTask
import com.plugin.base.controllers.ThreadPoolController
import com.plugin.payment.base.BasePlugin
import com.plugin.payment.interfaces.IPayCallback
import com.plugin.payment.models.OrderParams
import com.plugin.payment.models.PayChannel
import com.plugin.payment.models.PayCode
import com.plugin.payment.utils.Logger

/**
 * 支付宝原生支付
 * 长时间阻塞, 不能在主线程进行
 */
class AliPayPlugin : BasePlugin() {

    /**
     * Stays null until init runs, and isSupport rejects every order while it is still null.
     */
    private var mPayTask: PayTask? = null

    override fun init(activity: Activity, channelList: List<PayChannel>) {
        super.init(activity, channelList)
        Logger.debug("${AliPayPlugin::class.java.simpleName} init")
        mPayTask = PayTask(this.activity)
    }

    override fun isSupport(params: OrderParams): Boolean {
        // The base result is computed first but is returned only after the PayData and PayTask
        // checks pass; if either check fails, the method returns false.
        val support = super.isSupport(params)
        if (params.payData.isEmpty()) {
            Logger.error("${AliPayPlugin::class.java.simpleName} 支付凭证(PayData)为空")
            return false
        }
        if (mPayTask == null) {
            Logger.error("${AliPayPlugin::class.java.simpleName} PayTask 为空")
            return false
        }
        return support
    }

    override fun showPay(params: OrderParams, callback: IPayCallback) {
        ThreadPoolController.execute { runPayTask(params, callback) }
    }

    private fun runPayTask(params: OrderParams, callback: IPayCallback) {
        val payMap = mPayTask!!.payV2(params.payData, true)
        if (payMap != null && payMap.isNotEmpty()) {
            Logger.debug("${AliPayPlugin::class.java.simpleName} Pay Result Map : $payMap")
            // A missing resultStatus falls back to PayCode.PAY_FAILURE. A missing memo falls back
            // to a fixed text. For example, {resultStatus=6001} calls onFailed(PAY_CANCELLED,
            // "用户取消"). An unlisted code such as 4000 is passed through as the code, with the memo
            // as the message.
            val resultStatus = if (payMap.containsKey("resultStatus")) payMap["resultStatus"]!!.toInt() else PayCode.PAY_FAILURE
            val message = if (payMap.containsKey("memo")) payMap["memo"].toString() else "支付失败"
            // 如果返回状态码为"9000"则代表支付成功, 调用支付宝的支付流程结束
            when (resultStatus) {
                9000 -> callback.onSuccess()
                6001 -> callback.onFailed(PayCode.PAY_CANCELLED, "用户取消")
                6002 -> callback.onFailed(PayCode.PAY_FAILURE, "网络连接出错")
                else -> callback.onFailed(resultStatus, message)
            }
        } else {
            callback.onFailed(PayCode.PAY_FAILURE, "支付失败, dataMap 为空")
        }
    }
}
