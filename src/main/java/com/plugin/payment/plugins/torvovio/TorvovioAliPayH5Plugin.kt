/*
 * Pays an Alipay order through the Torvovio PayApi SDK by handing it the order's PayUrl together
 * with the platform order number. showPay sets the result listener on the PayApi instance before
 * calling toPay. Each reported RespParams goes to dispatchPayResult, which turns the SDK status
 * into one IPayCallback call. Unlike the app variant, payType here is derived from the shape of
 * PayUrl rather than taken from the order.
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
 * 腾付通支付宝(浏览器跳转)
 */
class TorvovioAliPayH5Plugin : BasePlugin() {

    override fun init(activity: Activity, channelList: List<PayChannel>) {
        super.init(activity, channelList)
        Logger.debug("${TorvovioAliPayH5Plugin::class.java.simpleName} init")
    }

    override fun isSupport(params: OrderParams): Boolean {
        // PayUrl and PlatformOrderId are both checked before the base check. A missing one returns
        // false and logs a warning rather than an error.
        if (params.payUrl.isEmpty()) {
            Logger.warn("${TorvovioAliPayH5Plugin::class.java.simpleName} 支付跳转地址(PayUrl)为空")
            return false
        }
        if (params.platformOrderId.isEmpty()) {
            Logger.warn("${TorvovioAliPayH5Plugin::class.java.simpleName} 第三方订单号(PlatformOrderId)为空")
            return false
        }
        return super.isSupport(params)
    }

    override fun showPay(params: OrderParams, callback: IPayCallback) {
        PayApi.getInstance().setPayResultListener { respParams ->
            dispatchPayResult(callback, respParams)
        }
        val platformPayUrl = params.payUrl
        val reqParams = ReqParams()
        reqParams.orderNo = params.platformOrderId
        reqParams.payType = if (platformPayUrl.startsWith("https://") || platformPayUrl.startsWith("http://")) "1" else "2"
        reqParams.payData = platformPayUrl
        reqParams.payChannel = "ALI"
        PayApi.getInstance().toPay(reqParams)
    }

    companion object {
        private fun dispatchPayResult(callback: IPayCallback, respParams: RespParams) {
            val status = respParams.payStatus       //  支付状态
            val errorCode = respParams.errorCode    //  状态码
            val errorMsg = respParams.errorMsg      //  状态描述

            // SUCCESS calls onSuccess, CANCEL gives PAY_CANCELLED, and FAIL builds its message
            // from errorCode and errorMsg. Any other status, null included, gives PAY_UNKNOWN with
            // errorMsg alone. A null errorMsg appears in the message as the text null.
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
