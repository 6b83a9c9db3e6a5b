/*
 * Routes MSA identifier calls to one channel implementation that is created by reflection when a
 * base context is attached, and returns fallbacks when none exists. attachBaseContext must run
 * first, since it is the only place that sets mProxyImpl. Before that, or when the implementation
 * class is missing or is not a ChannelProxy, the load methods return "unKnown" and the support
 * checks return false. The x86 check is computed once and ends attachBaseContext, init and the
 * queries early, so on those devices no implementation is ever loaded.
 */
package com.cynera.base

import android.content.Context

import com.cynera.base.channel.ChannelProxy
import com.cynera.base.interfaces.IMsaProxy
import com.cynera.base.utils.Logger
import com.plugin.base.utils.CPUInfoUtil
import com.plugin.base.utils.ClassUtils

/**
 * 信通院 MSA 渠道中心
 *
 * 对于 CPU 为 x86 架构且为 Intel/AMD 的设备， 不启用信通院 MSA SDK 的接入
 */
object MsaSdk : IMsaProxy {

    /**
     * Null until attachBaseContext loads the implementation, and it stays null on unsupported
     * devices or when loading fails.
     */
    private var mProxyImpl: ChannelProxy? = null

    /**
     * Evaluated on first access and cached for the life of the process, so CPU detection runs at
     * most once.
     */
    private val isUnSupportedDevice by lazy {
        isX86IntelDevice()
    }

    /**
     * The infix and does not short-circuit, so both CPU checks always run; the result is true only
     * for an x86 device whose vendor is Intel or AMD.
     */
    fun isX86IntelDevice(): Boolean {
        // CPU 包含 x86 架构 且 Intel/Amd 才被判定为 特殊设备集合内
        return CPUInfoUtil.isRunningX86() and CPUInfoUtil.isRunningIntelOrAmd()
    }

    /**
     * 注入上下文
     * @param context 一定不为 null
     */
    override fun attachBaseContext(context: Context) {
        Logger.debug("MsaSdk attachBaseContext , isUnSupportedDevice : $isUnSupportedDevice")

        if (isUnSupportedDevice) {
            // 特殊设备集合内的设备， 不再执行相关逻辑的调用
            return
        }

        // Returns early, leaving mProxyImpl null, when findClass reports the implementation class
        // as absent.
        if (!ClassUtils.findClass("com.cynera.impl.MsaImpl")) {
            Logger.warn("MsaSdk -> onApplicationCreate Running Impl Path is Not Found")
            return
        }
        // 通过反射创建具体的 MSA 实现
        mProxyImpl = ClassUtils.loadClass(context, "com.cynera.impl.MsaImpl")
            ?.getDeclaredConstructor()
            ?.newInstance() as? ChannelProxy
        // The safe cast yields null when the loaded class is not a ChannelProxy, which leads to
        // the warning branch.
        if (mProxyImpl != null) {
            mProxyImpl?.attachBaseContext(context)
        } else {
            Logger.warn("MsaSdk -> onApplicationCreate Running Msa Class Not Declared")
        }
    }

    override fun handleRequestPermission() {
        if (mProxyImpl != null) {
            mProxyImpl?.handleRequestPermission()
        } else {
            Logger.warn("MsaSdk -> handleRequestPermission Running Msa Class Not Declared")
        }
    }

    override fun init() {
        if (isUnSupportedDevice) return

        if (mProxyImpl != null) {
            mProxyImpl?.init()
        } else {
            Logger.warn("MsaSdk -> Init Running Msa Class Not Declared")
        }
    }

    override fun isSupport(): Boolean {
        Logger.debug("MsaSdk isSupport mProxyImpl: $mProxyImpl")
        if(isUnSupportedDevice) return false
        // A null proxy makes the comparison false, so there is no need for a separate null check.
        return mProxyImpl?.isSupport() == true
    }

    override fun isSupportRequestPermission(): Boolean {
        Logger.debug("MsaSdk isSupportRequestPermission mProxyImpl: $mProxyImpl")
        if(isUnSupportedDevice) return false

        return mProxyImpl?.isSupportRequestPermission() == true
    }

    override fun loadAaId(): String {
        Logger.debug("MsaSdk loadAaId mProxyImpl: $mProxyImpl")
        if(isUnSupportedDevice){ return "unKnown" }
        // Gives "unKnown" both on unsupported devices and when no implementation was loaded.
        return mProxyImpl?.loadAaId() ?: "unKnown"
    }

    override fun loadOaId(): String {
        Logger.debug("MsaSdk loadOaId mProxyImpl: $mProxyImpl")
        if(isUnSupportedDevice){ return "unKnown" }
        return mProxyImpl?.loadOaId() ?: "unKnown"
    }

    override fun loadVaId(): String {
        Logger.debug("MsaSdk loadVaId mProxyImpl: $mProxyImpl")
        if(isUnSupportedDevice){ return "unKnown" }
        return mProxyImpl?.loadVaId() ?: "unKnown"
    }

    override fun loadVersion(): String {
        Logger.debug("MsaSdk loadVersion mProxyImpl: $mProxyImpl")
        if(isUnSupportedDevice){ return "unKnown" }
        return mProxyImpl?.loadVersion() ?: "unKnown"
    }
}
