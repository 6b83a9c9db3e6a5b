/*
 * Forwards switch-payment calls to the channel plugin created for PLUGIN_TYPE_SWITCH_PAYMENT,
 * following the same pattern as the plain payment proxy under its own plugin type. Each method
 * checks PluginAvailability before touching the proxy. When the type is unsupported, pay logs an
 * error, while init and onProxyActivityResult return quietly.
 */
package com.zennerel.sdk.plugins

import android.app.Activity
import android.content.Intent
import com.zennerel.sdk.PluginAvailability
import com.zennerel.sdk.interfaces.plugin.ISwitchPay
import com.zennerel.sdk.models.param.PayOrderParams
import com.zennerel.sdk.models.type.PluginType
import com.zennerel.sdk.utils.MergeLogger
import org.json.JSONException

/**
 * 切换支付插件代理
 */
internal object PluginSwitchPay : PluginBase(), ISwitchPay {
    /**
     * Resolved once on first access and cached, null included. The switch-payment type must
     * therefore be mapped, and the factory given its context, before the first call.
     */
    private val mProxyPlugin: ISwitchPay? by lazy {
        getSwitchPayPlugin()
    }

    private fun getSwitchPayPlugin(): ISwitchPay? {
        // A class that does not implement ISwitchPay casts to null rather than throwing, and every
        // later call is then skipped.
        return PluginFactory.getInstance().createPlugin(PluginType.PLUGIN_TYPE_SWITCH_PAYMENT) as? ISwitchPay
    }

    @Throws(JSONException::class)
    override fun init(initData: String) {
        if (!PluginAvailability.isPluginSupported(PluginFactory.Companion, PluginType.PLUGIN_TYPE_SWITCH_PAYMENT)) {
            return
        }
        mProxyPlugin?.init(initData)
    }

    override fun onProxyActivityResult(
        activity: Activity,
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        // Activity results reach the proxy unchanged, including a null data Intent.
        if (!PluginAvailability.isPluginSupported(PluginFactory.Companion, PluginType.PLUGIN_TYPE_SWITCH_PAYMENT)) {
            return
        }
        mProxyPlugin?.onProxyActivityResult(activity, requestCode, resultCode, data)
    }

    override fun pay(params: PayOrderParams) {
        if (!PluginAvailability.isPluginSupported(PluginFactory.Companion, PluginType.PLUGIN_TYPE_SWITCH_PAYMENT)) {
            MergeLogger.error("代理插件没有支付功能")
            return
        }
        mProxyPlugin?.pay(params)
    }

}
