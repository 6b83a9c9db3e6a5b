/*
 * Holds one payment order as a mutable data class; only channel is required, and every text field
 * defaults to an empty string.
 */
package com.plugin.payment.models

data class OrderParams(
    var channel: PayChannel,
    var orderId: String = "",
    var platformOrderId: String = "",
    var extension: String = "",
    var referrer: String = "", // 域名
    var payUrl: String = "", // 支付链接
    var payData: String = "", // 支付数据
    var payDataType: String = "" // 支付数据数据码
) {
    /**
     * Lists every property and quotes each string, so empty values still show as ''.
     */
    override fun toString(): String {
        return "OrderParams(channel=$channel, orderId='$orderId', platformOrderId='$platformOrderId', " +
                "extension='$extension', referrer='$referrer', payUrl='$payUrl', payData='$payData', " +
                "payDataType='$payDataType')"
    }
}
