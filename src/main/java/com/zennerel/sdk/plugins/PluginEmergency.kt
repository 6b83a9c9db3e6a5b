/*
 * Forwards emergency-plugin calls to the channel implementation that the plugin factory builds for
 * PLUGIN_TYPE_EMERGENCY. Every method first asks PluginAvailability whether that type is supported
 * and returns quietly if it is not. Otherwise it calls the proxy, and nothing happens when the
 * proxy is null. The proxy is resolved only once, so the factory's config and application context
 * must be in place before the first forwarded call.
 */
package com.zennerel.sdk.plugins

import android.app.Activity
import android.content.Intent
import com.zennerel.sdk.PluginAvailability
import com.zennerel.sdk.interfaces.plugin.IEmergency
import com.zennerel.sdk.models.param.PayOrderParams
import com.zennerel.sdk.models.type.PluginType
import org.json.JSONException

/**
 * 紧急插件接口
 */
internal object PluginEmergency : PluginBase(), IEmergency {
    /**
     * Resolved on first access and then cached, including a null result, so a lookup that fails
     * before the factory is configured stays null for the life of the process.
     */
    private val mProxyPlugin: IEmergency? by lazy {
        getEmergencyPlugin()
    }

    private fun getEmergencyPlugin(): IEmergency? {
        // The safe cast gives null when the created object does not implement IEmergency, and
        // every method then does nothing.
        return PluginFactory.getInstance().createPlugin(PluginType.PLUGIN_TYPE_EMERGENCY) as? IEmergency
    }

    override fun exitGame(activity: Activity) {
        if (!PluginAvailability.isPluginSupported(PluginFactory.Companion, PluginType.PLUGIN_TYPE_EMERGENCY)) {
            return
        }
        mProxyPlugin?.exitGame(activity)
    }

    @Throws(JSONException::class)
    override fun init(initData: String) {
        if (!PluginAvailability.isPluginSupported(PluginFactory.Companion, PluginType.PLUGIN_TYPE_EMERGENCY)) {
            return
        }
        // Nothing here catches what the proxy throws, so its JSONException reaches the caller.
        mProxyPlugin?.init(initData)
    }

    override fun login() {
        if (!PluginAvailability.isPluginSupported(PluginFactory.Companion, PluginType.PLUGIN_TYPE_EMERGENCY)) {
            return
        }
        mProxyPlugin?.login()
    }

    override fun logout() {
        if (!PluginAvailability.isPluginSupported(PluginFactory.Companion, PluginType.PLUGIN_TYPE_EMERGENCY)) {
            return
        }
        mProxyPlugin?.logout()
    }

    override fun onProxyActivityResult(
        activity: Activity,
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        if (!PluginAvailability.isPluginSupported(PluginFactory.Companion, PluginType.PLUGIN_TYPE_EMERGENCY)) {
            return
        }
        mProxyPlugin?.onProxyActivityResult(activity, requestCode, resultCode, data)
    }

    override fun pay(params: PayOrderParams) {
        if (!PluginAvailability.isPluginSupported(PluginFactory.Companion, PluginType.PLUGIN_TYPE_EMERGENCY)) {
            return
        }
        mProxyPlugin?.pay(params)
    }

}
