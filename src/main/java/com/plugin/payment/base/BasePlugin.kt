/*
 * Base for payment plugins: init stores a weak reference to the host Activity and a copy of the
 * accepted channels, and isSupport checks an order's channel against that copy.
 */
package com.plugin.payment.base

import android.app.Activity
import android.content.Intent

import com.plugin.payment.interfaces.IPluginMethods
import com.plugin.payment.models.OrderParams
import com.plugin.payment.models.PayChannel
import com.plugin.payment.utils.Logger

import java.lang.ref.WeakReference

/**
 * 基类插件
 */
abstract class BasePlugin : IPluginMethods {
    companion object {
        const val REQUEST_CODE_WECHAT = 0x0301
        const val REQUEST_CODE_ALIPAY = 0x0302
    }

    /**
     * Throws IllegalStateException if init was never called or the Activity has been garbage
     * collected.
     */
    val activity: Activity
        get() = mActivityRef.get() ?: throw IllegalStateException("Activity is null")
    private var mActivityRef = WeakReference<Activity>(null)

    private val supportChannels = mutableListOf<PayChannel>()

    override fun init(activity: Activity, channelList: List<PayChannel>) {
        mActivityRef = WeakReference(activity)
        // Clearing first makes a second init replace the channels instead of adding to them; since
        // the entries are copied, callers may reuse their own list afterward.
        supportChannels.clear()
        channelList.forEach { supportChannels.add(it) }
    }

    override fun isSupport(params: OrderParams): Boolean {
        Logger.debug("Support Channel List : $supportChannels")
        val contains = supportChannels.contains(params.channel)
        Logger.debug("Contains : $contains")
        return contains
    }

    override fun onDestroy() {
    }

    override fun onActivityResult(
        params: OrderParams,
        requestCode: Int,
        resultCode: Int,
        data: Intent?,
    ) {
    }
}
