/*
 * Forwards push-notification calls to the channel plugin created for PLUGIN_TYPE_PUSH. Every
 * method checks PluginAvailability first and does nothing when the type is unsupported. The proxy
 * is resolved once, on first use, and a null proxy turns every call into a no-op.
 */
package com.zennerel.sdk.plugins

import android.app.Application
import android.content.Context
import com.zennerel.sdk.PluginAvailability
import com.zennerel.sdk.interfaces.plugin.IPush
import com.zennerel.sdk.models.type.PluginType
import org.json.JSONObject

/**
 * 代理推送插件
 */
internal object PluginPush : PluginBase(), IPush {
    /**
     * Lazy holds whatever the first access returns, null included. A lookup made before the
     * factory has its context and config fails and is not retried.
     */
    private val mProxyPlugin: IPush? by lazy {
        getPushPlugin()
    }

    private fun getPushPlugin(): IPush? {
        return PluginFactory.getInstance().createPlugin(PluginType.PLUGIN_TYPE_PUSH) as? IPush
    }

    override fun init() {
        if (!PluginAvailability.isPluginSupported(PluginFactory.Companion, PluginType.PLUGIN_TYPE_PUSH)) {
            return
        }
        mProxyPlugin?.init()
    }

    /**
     * Returns the proxy's data when it has some and otherwise a new empty JSONObject, so the
     * result is never null. For example, an unsupported type and a proxy returning null both give
     * {}.
     */
    override fun loadPushData(): JSONObject {
        if (PluginAvailability.isPluginSupported(PluginFactory.Companion, PluginType.PLUGIN_TYPE_PUSH)) {
            mProxyPlugin?.loadPushData()?.let {
                return it
            }
            return JSONObject()
        }
        return JSONObject()
    }

    override fun onProxyCreate(application: Application, context: Context) {
        if (!PluginAvailability.isPluginSupported(PluginFactory.Companion, PluginType.PLUGIN_TYPE_PUSH)) {
            return
        }
        mProxyPlugin?.onProxyCreate(application, context)
    }

    override fun registerService(data: String) {
        if (!PluginAvailability.isPluginSupported(PluginFactory.Companion, PluginType.PLUGIN_TYPE_PUSH)) {
            return
        }
        mProxyPlugin?.registerService(data)
    }

}
