/*
 * Base class for MSA implementations, supplying defaults that subclasses override. Each identifier
 * defaults to "unKnown". attachBaseContext stores the context and reads the MsaDebugMode metadata
 * flag into isShowSdkLogger, so subclasses that call super get both set.
 */
package com.cynera.base.channel

import android.content.Context

import com.cynera.base.interfaces.IMsaProxy
import com.cynera.base.utils.Logger
import com.plugin.base.utils.MetaDataUtils

/**
 * 描述：MSA 注入实现代理
 */
abstract class ChannelProxy : IMsaProxy {
    var isShowSdkLogger: Boolean = false

    var isLimited: Boolean = false
    var isRequestPermission: Boolean = false

    var mContext: Context? = null

    override fun attachBaseContext(context: Context) {
        mContext = context
        isShowSdkLogger = MetaDataUtils.loadMetaData(context, key = "MsaDebugMode", defaultValue = false)
        Logger.debug("${javaClass.simpleName} 是否显示信通院 Msa Sdk 的日志 : $isShowSdkLogger")
    }

    override fun handleRequestPermission() {
        Logger.debug("${javaClass.simpleName} --> handleRequestPermission")
    }

    override fun init() {
        Logger.debug("${javaClass.simpleName} --> init")
    }

    override fun isSupportRequestPermission(): Boolean {
        // Reports support only when isLimited and isRequestPermission are both true; both start
        // false, so the default answer is false.
        return (isLimited) and (isRequestPermission)
    }

    override fun loadAaId(): String {
        return "unKnown"
    }

    override fun loadOaId(): String {
        return "unKnown"
    }

    override fun loadVaId(): String {
        return "unKnown"
    }

    override fun loadVersion(): String {
        return "unKnown"
    }
}
