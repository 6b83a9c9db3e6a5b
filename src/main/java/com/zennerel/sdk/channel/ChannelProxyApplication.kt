/*
 * Default Application-lifecycle proxy for channels to subclass: every hook only writes a debug log
 * tagged with the runtime class name, so overriding a hook adds behaviour without losing anything
 * here. onProxyTrimMemory also maps the ComponentCallbacks2 trim levels to a readable log line.
 */
package com.zennerel.sdk.channel

import android.app.Application
import android.content.ComponentCallbacks2.TRIM_MEMORY_BACKGROUND
import android.content.ComponentCallbacks2.TRIM_MEMORY_COMPLETE
import android.content.ComponentCallbacks2.TRIM_MEMORY_MODERATE
import android.content.ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL
import android.content.ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW
import android.content.ComponentCallbacks2.TRIM_MEMORY_RUNNING_MODERATE
import android.content.ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN
import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import com.zennerel.sdk.interfaces.plugin.IApplicationProxyListener
import com.zennerel.sdk.utils.MergeLogger

/**
 * Open with no abstract members, so a channel with no Application work can use it as it is.
 */
open class ChannelProxyApplication : IApplicationProxyListener {

    init {
        MergeLogger.debug("Channel Proxy Application Constructor")
    }

    //<editor-fold desc="Application 代理">

    override fun onProxyAttachBaseContext(application: Application, context: Context) {
        // this::class resolves to the runtime subclass, so the log shows which channel's proxy
        // ran.
        MergeLogger.debug(this::class.java.simpleName + " --> onProxyAttachBaseContext")
    }

    override fun onProxyConfigurationChanged(application: Application, config: Configuration) {
        MergeLogger.debug(this::class.java.simpleName + " --> onProxyConfigurationChanged , Config : $config")
    }

    /**
     * sdkConfig may be null; it is only interpolated into the log, where null prints as "null".
     */
    override fun onProxyCreate(application: Application, context: Context, sdkConfig: Bundle?) {
        MergeLogger.debug(this::class.java.simpleName + " --> onProxyAttachBaseContext , SdkConfig: $sdkConfig")
    }

    override fun onProxyLowMemory(application: Application) {
        MergeLogger.debug(this::class.java.simpleName + " --> onProxyLowMemory")
    }

    override fun onProxyTerminate(application: Application) {
        MergeLogger.debug(this::class.java.simpleName + " --> onProxyTerminate")
    }

    /**
     * The level is matched against the exact ComponentCallbacks2 constants; any value not listed
     * falls to the else branch and is only logged as unknown.
     */
    override fun onProxyTrimMemory(application: Application, level: Int) {
        MergeLogger.debug(this::class.java.simpleName + " --> onProxyTrimMemory , Level : $level")
        when (level) {
            TRIM_MEMORY_RUNNING_MODERATE -> MergeLogger.debug("应用在后台运行，但没有显著的内存占用")
            TRIM_MEMORY_RUNNING_LOW -> MergeLogger.debug("应用在后台运行，且内存占用较高")
            TRIM_MEMORY_RUNNING_CRITICAL -> MergeLogger.debug("应用在后台运行，且内存占用非常高")
            TRIM_MEMORY_UI_HIDDEN -> MergeLogger.debug("应用的 UI 界面不可见")
            TRIM_MEMORY_BACKGROUND -> MergeLogger.debug("应用在后台运行，较长时间未被使用")
            TRIM_MEMORY_MODERATE -> MergeLogger.debug("应用在后台，系统内存已经很紧张")
            TRIM_MEMORY_COMPLETE -> MergeLogger.debug("系统内存非常紧张，需要释放更多的内存")
            else -> MergeLogger.debug("未知的内存修剪级别")
        }
    }

    //</editor-fold>

}
