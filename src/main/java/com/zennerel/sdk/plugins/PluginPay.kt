/*
 * Forwards payment calls to the channel plugin created for PLUGIN_TYPE_PAY, which is resolved once
 * on first use. Each method checks PluginAvailability first. When the type is unsupported, pay
 * logs an error, init returns quietly and orderChannelExtension returns an empty JSON object.
 */
package com.zennerel.sdk.plugins

import com.zennerel.sdk.PluginAvailability
import com.zennerel.sdk.interfaces.plugin.IPay
import com.zennerel.sdk.models.param.PayOrderParams
import com.zennerel.sdk.models.type.PluginType
import com.zennerel.sdk.utils.MergeLogger
import org.json.JSONException
import org.json.JSONObject

/**
 * 支付插件接口
 */
internal object PluginPay : PluginBase(), IPay {
    /**
     * Cached after the first access even when null, so the factory must be configured before any
     * payment call.
     */
    private val mProxyPlugin: IPay? by lazy {
        getPayPlugin()
    }

    private fun getPayPlugin(): IPay? {
        return PluginFactory.getInstance().createPlugin(PluginType.PLUGIN_TYPE_PAY) as? IPay
    }

    @Throws(JSONException::class)
    override fun init(initData: String) {
        if (!PluginAvailability.isPluginSupported(PluginFactory.Companion, PluginType.PLUGIN_TYPE_PAY)) {
            return
        }
        mProxyPlugin?.init(initData)
    }

    /**
     * Never returns null. A missing proxy and a null extension from the proxy both yield a new
     * empty JSONObject, so callers can add fields without a null check.
     */
    override fun orderChannelExtension(): JSONObject {
        if (PluginAvailability.isPluginSupported(PluginFactory.Companion, PluginType.PLUGIN_TYPE_PAY)) {
            mProxyPlugin?.orderChannelExtension()?.apply {
                return this
            }
            return JSONObject()
        }
        return JSONObject()
    }

    override fun pay(params: PayOrderParams) {
        if (!PluginAvailability.isPluginSupported(PluginFactory.Companion, PluginType.PLUGIN_TYPE_PAY)) {
            MergeLogger.error("代理插件没有支付功能")
            return
        }
        mProxyPlugin?.pay(params)
    }

}
