/*
 * Pays an Alipay order through the Torvovio PayApi SDK, using the platform order number, PayData
 * and PayDataType taken from OrderParams. showPay installs a result listener on the PayApi
 * instance and then sends the request with toPay. The listener forwards each RespParams to
 * dispatchPayResult, which maps the SDK status to one IPayCallback call: onSuccess, or onFailed
 * with a PayCode.
 */
package com.plugin.payment.plugins.torvovio

import android.app.Activity
import com.plugin.payment.base.BasePlugin
import com.plugin.payment.interfaces.IPayCallback
import com.plugin.payment.models.OrderParams
import com.plugin.payment.models.PayChannel
import com.plugin.payment.models.PayCode
import com.plugin.payment.utils.Logger
import com.torvovio.api.PayApi
import com.torvovio.api.dto.ReqParams
import com.torvovio.api.dto.RespParams
import com.torvovio.api.enums.PayStatus

/**
 * 腾付通支付宝
 */
class TorvovioAliPayAppPlugin : BasePlugin() {

    override fun init(activity: Activity, channelList: List<PayChannel>) {
        super.init(activity, channelList)
        Logger.debug("${TorvovioAliPayAppPlugin::class.java.simpleName} init")
    }

    override fun isSupport(params: OrderParams): Boolean {
        // The three order fields are checked first, so a missing field returns false without
        // consulting the base check.
        if (params.platformOrderId.isEmpty()) {
            Logger.error("${TorvovioAliPayAppPlugin::class.java.simpleName} 第三方订单号(PlatformOrderId)为空")
            return false
        }
        if (params.payData.isEmpty()) {
            Logger.error("${TorvovioAliPayAppPlugin::class.java.simpleName} 支付凭证(PayData)为空")
            return false
        }
        if (params.payDataType.isEmpty()) {
            Logger.error("${TorvovioAliPayAppPlugin::class.java.simpleName} 支付凭证类型(PayDataType)为空")
            return false
        }
        return super.isSupport(params)
    }

    override fun showPay(params: OrderParams, callback: IPayCallback) {
        // The listener is set before toPay, so it is already in place when the request starts.
        PayApi.getInstance().setPayResultListener { respParams ->
            dispatchPayResult(callback, respParams)
        }
        val reqParams = ReqParams()
        reqParams.orderNo = params.platformOrderId
        reqParams.payData = params.payData
        // PayDataType is passed through unchanged as payType; the channel is the same fixed value
        // that the H5 plugin sends.
        reqParams.payType = params.payDataType
        reqParams.payChannel = "ALI"
        PayApi.getInstance().toPay(reqParams)
    }

    companion object {
        private fun dispatchPayResult(callback: IPayCallback, respParams: RespParams) {
            val status = respParams.payStatus
            val errorCode = respParams.errorCode
            val errorMsg = respParams.errorMsg

            // Statuses are compared by identity. Anything other than SUCCESS, CANCEL or FAIL,
            // including null, becomes PAY_UNKNOWN. A FAIL with errorCode 12 and errorMsg "x"
            // yields the message 交易失败，错误码：12，错误原因：x.
            if (status === PayStatus.SUCCESS) {
                callback.onSuccess()
            } else if (status === PayStatus.CANCEL) {
                callback.onFailed(PayCode.PAY_CANCELLED, "用户取消")
            } else if (status === PayStatus.FAIL) {
                callback.onFailed(PayCode.PAY_FAILURE, (("交易失败，错误码：" + errorCode) + "，错误原因：") + errorMsg)
            } else {
                callback.onFailed(PayCode.PAY_UNKNOWN, "未知的交易状态：$errorMsg")
            }
        }
    }
}
