/*
 * Enumerates payment channels, each with a numeric code and a description, and sorts a channel
 * into WeChat, Alipay or Alipay H5 groups by comparing codes. The checks match on code values
 * rather than on the enum entry itself, so entries that share a code always fall into the same
 * groups.
 */
package com.plugin.payment.models

enum class PayChannel(val code: Int, val desc: String) {
    WeChat(2, "官方微信H5"),
    Alipay(3, "官方支付宝"),
    BrameLioWeChatH5(9, "现在支付-微信H5"),
    BrameLioWeChatApp(10, "现在支付-微信"),
    BrameLioAlipayH5(19, "现在支付-支付宝H5"),
    BrameLioAlipayApp(23, "现在支付-支付宝App"),
    TorvovioWeChatH5(24, "滕春-微信H5"),
    TorvovioAlipayH5(25, "滕春-支付宝h5"),
    TorvovioAlipayApp(26, "滕春-支付宝app"),
    ChinaUmsWeChatH5(27, "银联商务-天满-微信"),
    TengtranWeChatApp(27, "滕春-微信App"),
    ChinaUmsAlipayH5(28, "银联商务-天满-支付宝"),
    WechatScanPayment(102, "微信扫码支付");

    fun isWechatChannel(): Boolean {
        return code == WeChat.code
                || code == BrameLioWeChatH5.code
                || code == BrameLioWeChatApp.code
                || code == TorvovioWeChatH5.code
                || code == TengtranWeChatApp.code
                || code == ChinaUmsWeChatH5.code
                || code == WechatScanPayment.code
    }

    fun isAlipayChannel(): Boolean {
        return code == Alipay.code
                || code == BrameLioAlipayH5.code
                || code == BrameLioAlipayApp.code
                || code == TorvovioAlipayH5.code
                || code == TorvovioAlipayApp.code
                || code == ChinaUmsAlipayH5.code
    }

    /**
     * A subset of the Alipay check: BrameLioAlipayH5 (code 19) passes both checks, while Alipay
     * (code 3) passes only isAlipayChannel.
     */
    fun isAliPayH5Channel(): Boolean {
        return code == BrameLioAlipayH5.code
                || code == TorvovioAlipayH5.code
                || code == ChinaUmsAlipayH5.code
    }
}
