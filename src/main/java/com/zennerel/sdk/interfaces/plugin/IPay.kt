/*
 * Payment plugin contract: init from a data string, pay an order, and supply extension data as a
 * JSONObject.
 */
package com.zennerel.sdk.interfaces.plugin

import com.zennerel.sdk.models.param.PayOrderParams
import org.json.JSONException
import org.json.JSONObject

/**
 * @Description : 支付
 */
interface IPay {
    @Throws(JSONException::class)
    fun init(initData: String)
    fun pay(params: PayOrderParams)
    fun orderChannelExtension(): JSONObject

    companion object {
        /**
         * Type code 2 marks payment plugins.
         */
        const val PLUGIN_TYPE = 2
    }
}
