/*
 * Starts a channel recharge for a game order. It builds a role record from the order's server and
 * role fields, with fixed defaults for the rest. On the UI thread it reads timestamp, amount and
 * sign from the order's usExtension JSON, builds an OrderInfo and calls SdkShowRecharge. The order
 * is kept in payingOrder so that M700User's recharge callback can report it.
 */
package com.zennerel.channel.m700

import com.bstsdk.usrcck.BstSDKManager
import com.bstsdk.usrcck.model.GameRoleData
import com.bstsdk.usrcck.model.OrderInfo
import com.zennerel.sdk.channel.ChannelProxyPay
import com.zennerel.sdk.models.param.PayOrderParams
import com.zennerel.sdk.utils.MergeLogger
import org.json.JSONObject

internal class M700Pay: ChannelProxyPay() {
    override fun showChannelPay(params: PayOrderParams) {
        MergeLogger.debug("700 --> Pay , PayOrderParams : $params")
        // The recharge result arrives through M700User's callback, which reads the order here.
        payingOrder = params

        val role = GameRoleData().apply {
            serverId = params.serverId
            serverName = params.serverName

            roleId = params.roleId
            roleName = params.roleName
            roleLevel = params.roleLevel

            // There are no such fields in the order parameters, so the role gets fixed empty or
            // zero defaults.
            roleBalance = "0"
            partyRoleId = ""
            rolePower = ""
            vipLevel = "0"
            roleGender = ""

            partyName = ""
            professionId = ""

            profession = ""
            friendList = "[]"
            eventName = "充值"
        }

        // The work is posted to the UI thread, so showChannelPay returns before the recharge
        // opens. Errors in this block are logged inside it and never reach the caller.
        mActivity.runOnUiThread {
            try {
                // usExtension must be a JSON object string; malformed JSON is caught below.
                val extension = JSONObject(params.usExtension)

                val timestamp = extension.optString("timestamp","")
                val amount = extension.optString("amount","")
                val sign = extension.optString("sign","")

                MergeLogger.debug("700 --> timestamp , $timestamp , sign : $sign")

                val platformOrder = OrderInfo().apply {
                    cpOrderID = params.mergeOrderId
                    this.amount = amount.toDouble()

                    count = params.buyNum

                    goodsID = params.productId
                    goodsName = params.productName
                    goodsDesc = params.productDesc
                    extrasParams = "[]"
                }

                BstSDKManager.getInstance()
                    .SdkShowRecharge(role,platformOrder,timestamp,sign)

            } catch (ex: Exception) {
                MergeLogger.error("调用渠道支付异常",ex)
            }
        }
    }

    companion object {
        /**
         * The order being recharged. M700User and M700Pay are separate plugin instances, and only
         * this one is handed the order.
         */
        @Volatile
        var payingOrder: PayOrderParams? = null
    }
}
