/*
 * Base for a switch-payment channel: pay() takes a Base64 payload from the order, decodes it to
 * the channel's init parameters and hands both the order and that text to showChannelPay. Any
 * failure is reported through onChannelError with CODE_PAY_FAIL and stops the payment before the
 * subclass is called.
 */
package com.zennerel.sdk.channel

import android.app.Activity
import android.content.Intent
import com.zennerel.sdk.interfaces.plugin.ISwitchPay
import com.zennerel.sdk.models.outside.MergeCode
import com.zennerel.sdk.models.param.PayOrderParams
import com.zennerel.sdk.utils.MergeLogger
import com.plugin.base.utils.Base64

/**
 * @description: 渠道切换支付代理类
 */
abstract class ChannelProxySwitchPay : ChannelProxyBase(), ISwitchPay {

    init {
        MergeLogger.debug("Channel Proxy SwitchPay Constructor")
    }

    override fun pay(params: PayOrderParams) {
        mPayOrderParams = params
        // extension wins; usExtension is used only when extension is empty, and when both are
        // empty the payment ends here.
        val extension = if (params.extension.isNotEmpty()) {
            params.extension
        } else if (params.usExtension.isNotEmpty()) {
            params.usExtension
        } else {
            onChannelError(MergeCode.CODE_PAY_FAIL, "Extension参数异常")
            return
        }
        MergeLogger.debug("Extension: $extension")
        val decodedExtension = Base64.decode(extension)
        if (null == decodedExtension) {
            onChannelError(MergeCode.CODE_PAY_FAIL, "Extension解码失败")
            return
        }
        // Kotlin's String(ByteArray) decodes the bytes as UTF-8.
        val channelInitParams = String(decodedExtension)
        MergeLogger.debug("解析渠道初始化参数: $channelInitParams")
        showChannelPay(params, channelInitParams)
    }

    override fun onProxyActivityResult(
        activity: Activity,
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {

    }

    /**
     * 渠道支付实现
     *
     * @param orderParams  订单信息
     * @param initParams   渠道初始化参数
     */
    abstract fun showChannelPay(orderParams: PayOrderParams, initParams: String)

}
