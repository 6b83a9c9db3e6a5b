/*
 * Forwards advertising calls to an optional advertise plugin that is created on first use, but
 * only after checking that the advertise plugin type is supported. When the type is unsupported or
 * the plugin cannot be created, each call returns without doing anything, and the listener passed
 * to showAdvertise is not invoked here.
 */
package com.zennerel.sdk.plugins

import android.app.Application
import android.content.Context
import com.zennerel.sdk.PluginAvailability
import com.zennerel.sdk.interfaces.outside.IMergeAdvertiseListener
import com.zennerel.sdk.interfaces.plugin.IAdvertise
import com.zennerel.sdk.models.param.advertise.AdvertiseInitParams
import com.zennerel.sdk.models.param.advertise.AdvertiseShowParams
import com.zennerel.sdk.models.type.PluginType

object PluginAdvertise : PluginBase(), IAdvertise {
    /**
     * Created lazily, so the plugin is only built once one of the four calls passes the support
     * check.
     */
    private val mProxyPlugin by lazy {
        loadProxyPlugin()
    }

    override fun initAdvertise(initParams: AdvertiseInitParams) {
        if (!PluginAvailability.isPluginSupported(PluginFactory, PluginType.PLUGIN_TYPE_ADVERTISE))
            return
        mProxyPlugin?.initAdvertise(initParams)
    }

    override fun showAdvertise(
        showParams: AdvertiseShowParams,
        listener: IMergeAdvertiseListener
    ) {
        if (!PluginAvailability.isPluginSupported(PluginFactory, PluginType.PLUGIN_TYPE_ADVERTISE))
            return
        mProxyPlugin?.showAdvertise(showParams, listener)
    }

    override fun releaseAdvertise() {
        if (!PluginAvailability.isPluginSupported(PluginFactory, PluginType.PLUGIN_TYPE_ADVERTISE))
            return
        mProxyPlugin?.releaseAdvertise()
    }

    override fun onApplicationCreate(application: Application, context: Context) {
        if (!PluginAvailability.isPluginSupported(PluginFactory, PluginType.PLUGIN_TYPE_ADVERTISE))
            return
        mProxyPlugin?.onApplicationCreate(application, context)
    }

    // 3 为广告插件类型
    private fun loadProxyPlugin(): IAdvertise? {
        // A failed as? cast yields null instead of an exception, leaving the proxy inert.
        return PluginFactory.getInstance().createPlugin(PluginType.PLUGIN_TYPE_ADVERTISE) as? IAdvertise
    }
}
