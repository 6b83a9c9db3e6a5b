/*
 * Base for a channel push plugin whose init() only forwards to initChannelSdk, with helpers that
 * tell which process the code runs in.
 */
package com.zennerel.sdk.channel

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Process
import com.zennerel.sdk.interfaces.plugin.IPush
import com.zennerel.sdk.utils.MergeLogger

/**
 * @description: 渠道推送代理类
 */
abstract class ChannelProxyPush : ChannelProxyBase(), IPush {

    init {
        MergeLogger.debug("Channel Proxy Push Constructor")
    }

    override fun init() {
        initChannelSdk()
    }

    override fun onProxyCreate(application: Application, context: Context) {
    }

    fun getProcessName(context: Context): String? {
        val myPid = Process.myPid()
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // Matches this process's pid against the running app processes and returns null when no
        // entry matches.
        for (info in am.runningAppProcesses) {
            if (info.pid == myPid) {
                return info.processName
            }
        }
        return null
    }

    fun isMainProcess(context: Context): Boolean {
        val processName = getProcessName(context)
        // The default process is named after the package, so a process such as "com.app:push" in
        // package "com.app" gives false.
        return null != processName && processName == context.packageName
    }


    /**
     * 渠道推送相关初始化工作
     */
    abstract fun initChannelSdk()
}
