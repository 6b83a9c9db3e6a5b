/*
 * Forwards each host activity lifecycle event to the BstSDKManager singleton. The proxy framework
 * calls one onProxy hook per event, and each override does the same three steps in a fixed order:
 * it runs the superclass hook first, then writes a debug line, and then calls the SDK method for
 * that event. Because the superclass runs first, any work it does for the event is finished before
 * the channel SDK sees that event. Most SDK calls take no arguments. Where the SDK does take
 * arguments, the activity itself is dropped and only the event data is passed on.
 */
package com.zennerel.channel

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import com.bstsdk.usrcck.BstSDKManager
import com.zennerel.sdk.channel.ChannelProxyActivityLifeCycle
import com.zennerel.sdk.utils.MergeLogger

class ChannelActivityLifeCycle: ChannelProxyActivityLifeCycle() {

    override fun onProxyStart(activity: Activity) {
        super.onProxyStart(activity)
        MergeLogger.debug("700 --> 调用渠道ActivityLifeCycle , onProxyStart")
        BstSDKManager.getInstance().onStart()
    }

    override fun onProxyPause(activity: Activity) {
        super.onProxyPause(activity)
        MergeLogger.debug("700 --> 调用渠道ActivityLifeCycle , onProxyPause")
        BstSDKManager.getInstance().onPause()
    }

    override fun onProxyResume(activity: Activity) {
        super.onProxyResume(activity)
        MergeLogger.debug("700 --> 调用渠道ActivityLifeCycle , onProxyResume")
        BstSDKManager.getInstance().onResume()
    }

    override fun onProxyStop(activity: Activity) {
        super.onProxyStop(activity)
        MergeLogger.debug("700 --> 调用渠道ActivityLifeCycle , onProxyStop")
        BstSDKManager.getInstance().onStop()
    }

    override fun onProxyDestroy(activity: Activity) {
        super.onProxyDestroy(activity)
        MergeLogger.debug("700 --> 调用渠道ActivityLifeCycle , onProxyDestroy")
        BstSDKManager.getInstance().onDestroy()
    }

    override fun onProxyRestart(activity: Activity) {
        super.onProxyRestart(activity)
        MergeLogger.debug("700 --> 调用渠道ActivityLifeCycle , onProxyRestart")
        BstSDKManager.getInstance().onRestart()
    }

    override fun onProxyNewIntent(activity: Activity, intent: Intent?) {
        super.onProxyNewIntent(activity, intent)
        MergeLogger.debug("700 --> 调用渠道ActivityLifeCycle , onProxyNewIntent")
        // The intent stays nullable and is handed on as received, so the SDK must accept a null
        // intent.
        BstSDKManager.getInstance().onNewIntent(intent)
    }

    override fun onProxyActivityResult(
        activity: Activity,
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onProxyActivityResult(activity, requestCode, resultCode, data)
        MergeLogger.debug("700 --> 调用渠道ActivityLifeCycle , onProxyActivityResult")
        // The request code, result code and possibly null data are passed through unchanged; the
        // activity is not.
        BstSDKManager.getInstance().onActivityResult(requestCode, resultCode, data)
    }

    override fun onProxyRequestPermissionsResult(
        activity: Activity,
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onProxyRequestPermissionsResult(
            activity,
            requestCode,
            permissions,
            grantResults
        )
        MergeLogger.debug("700 --> 调用渠道ActivityLifeCycle , onProxyRequestPermissionsResult")
        // The permission names and grant results are passed as the same arrays the hook received,
        // in the same order.
        BstSDKManager.getInstance().onRequestPermissionsResult(
            requestCode,
            permissions,
            grantResults
        )
    }

    override fun onProxyConfigurationChanged(activity: Activity, config: Configuration) {
        super.onProxyConfigurationChanged(activity, config)
        MergeLogger.debug("700 --> 调用渠道ActivityLifeCycle , onProxyConfigurationChanged")
        // The SDK's configuration hook takes an Application rather than an Activity, so the
        // activity's owning application is passed in.
        BstSDKManager.getInstance().onConfigurationChanged(activity.application, config)
    }
}
