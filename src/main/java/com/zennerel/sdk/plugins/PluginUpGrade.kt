/*
 * Forwards upgrade calls to the channel plugin created for PLUGIN_TYPE_UPGRADE. Each method checks
 * PluginAvailability first and returns without effect when the type is unsupported;
 * checkGameUpGrade then reports false. The proxy is resolved once, on first use, and a null proxy
 * makes every call a no-op.
 */
package com.zennerel.sdk.plugins

import android.app.Activity
import android.content.Intent
import com.zennerel.sdk.PluginAvailability
import com.zennerel.sdk.interfaces.plugin.IUpGrade
import com.zennerel.sdk.models.type.PluginType
import org.json.JSONException

/**
 * 更新插件代理
 */
internal object PluginUpGrade : PluginBase(), IUpGrade {
    /**
     * Cached after the first lookup, including a null one, so configuring the factory later does
     * not bring the plugin back.
     */
    private val mProxyPlugin: IUpGrade? by lazy {
        getUpGradePlugin()
    }

    private fun getUpGradePlugin(): IUpGrade? {
        return PluginFactory.getInstance().createPlugin(PluginType.PLUGIN_TYPE_UPGRADE) as? IUpGrade
    }

    /**
     * Returns false both when the type is unsupported and when the proxy is null. A false result
     * therefore cannot be told apart from the plugin answering no.
     */
    override fun checkGameUpGrade(): Boolean {
        if (!PluginAvailability.isPluginSupported(PluginFactory.Companion, PluginType.PLUGIN_TYPE_UPGRADE)) {
            return false
        }
        return mProxyPlugin?.checkGameUpGrade() ?: false
    }

    @Throws(JSONException::class)
    override fun init(initData: String) {
        if (!PluginAvailability.isPluginSupported(PluginFactory.Companion, PluginType.PLUGIN_TYPE_UPGRADE)) {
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
        if (!PluginAvailability.isPluginSupported(PluginFactory.Companion, PluginType.PLUGIN_TYPE_UPGRADE)) {
            return
        }
        mProxyPlugin?.onProxyActivityResult(activity, requestCode, resultCode, data)
    }

    /**
     * Nothing here requires checkGameUpGrade to have run first; the call goes straight to the
     * proxy when the type is supported.
     */
    override fun showUpGrade() {
        if (!PluginAvailability.isPluginSupported(PluginFactory.Companion, PluginType.PLUGIN_TYPE_UPGRADE)) {
            return
        }
        mProxyPlugin?.showUpGrade()
    }

}
