/*
 * Base for a channel payment plugin: pay() records the order on the shared base field and then
 * delegates to the subclass's showChannelPay.
 */
package com.zennerel.sdk.channel

import com.zennerel.sdk.interfaces.plugin.IPay
import com.zennerel.sdk.models.param.PayOrderParams
import com.zennerel.sdk.utils.MergeLogger
import org.json.JSONException
import org.json.JSONObject

/**
 * @description: 渠道支付代理类
 */
abstract class ChannelProxyPay : ChannelProxyBase(), IPay {

    init {
        MergeLogger.debug("Channel Proxy Pay Constructor")
    }

    @Throws(JSONException::class)
    override fun init(initData: String) {
        super.init(initData)
    }

    override fun orderChannelExtension(): JSONObject {
        return JSONObject()
    }

    override fun pay(params: PayOrderParams) {
        // Stored before showChannelPay so any later code reading mPayOrderParams sees this order.
        mPayOrderParams = params
        showChannelPay(params)
    }

    /**
     * 渠道支付实现
     *
     * @param params     订单信息
     */
    abstract fun showChannelPay(params: PayOrderParams)
}
