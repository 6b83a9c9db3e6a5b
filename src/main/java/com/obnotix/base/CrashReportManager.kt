/*
 * Offers one process-wide CrashReportManager whose crash-reporting calls only write a debug line
 * through Logger with their arguments. None of them keeps state or sends data anywhere else. The
 * one exception is caughtException, which also hands the throwable to Logger.caughtException.
 * Calls can come in any order and need no setup first.
 */
package com.obnotix.base

import android.app.Application
import android.content.Context
import android.webkit.WebView

import com.obnotix.base.utils.Logger

@Deprecated("Crash 已弃用")
class CrashReportManager private constructor() {

    companion object {

        @Volatile
        private var instance: CrashReportManager? = null

        @JvmStatic
        fun getInstance(): CrashReportManager {
            // This is double-checked locking. The unlocked read skips synchronization once
            // instance is set, and the second read inside the lock stops two threads racing on
            // first use from building two instances.
            return instance ?: synchronized(CrashReportManager::class.java) {
                instance ?: CrashReportManager().also { instance = it }
            }
        }
    }

    @Deprecated("Crash 已弃用")
    fun applicationCreate(application: Application) {
        Logger.debug("Application onCreate")
    }

    @Deprecated("Crash 已弃用")
    fun channelSdkInit(context: Context) {
        Logger.debug("Channel Sdk onInit")
    }

    @Deprecated("Crash 已弃用")
    fun setAppVersion(version: String) {
        Logger.debug("setAppVersion , $version")
    }

    @Deprecated("Crash 已弃用")
    fun setAppChannelInfo(channelInfo: String) {
        Logger.debug("setAppChannelInfo , $channelInfo")
    }

    @Deprecated("Crash 已弃用")
    fun setUserInfo(id: String, name: String) {
        Logger.debug("setUserInfo , $id , $name")
    }


    @Deprecated("Crash 已弃用")
    fun addJavascriptMonitor(webView: WebView) {
        Logger.debug("addJavascriptMonitor , $webView")
    }

    @Deprecated("Crash 已弃用")
    fun exit() {
        Logger.debug("exit")
    }

    @Deprecated("Crash 已弃用")
    fun uploadExtensionInfo(key: String, value: String) {
        Logger.debug("uploadExtensionInfo , $key -> $value")
    }

    @Deprecated("Crash 已弃用")
    fun caughtException(throwable: Throwable) {
        Logger.debug("caughtException , $throwable")
        // The String returned by Logger.caughtException is dropped here.
        Logger.caughtException(throwable)
    }

}
