/*
 * Hooks the channel SDK into the host application's lifecycle. Each override first runs the
 * ChannelProxyApplication hook, then logs, then calls the BstSDKManager method for the same event
 * with the same application.
 */
package com.zennerel.channel.m700

import android.app.Application
import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import com.bstsdk.usrcck.BstSDKManager
import com.zennerel.sdk.channel.ChannelProxyApplication
import com.zennerel.sdk.utils.MergeLogger

internal class M700Application: ChannelProxyApplication() {

    override fun onProxyCreate(
        application: Application,
        context: Context,
        sdkConfig: Bundle?
    ) {
        super.onProxyCreate(application, context, sdkConfig)
        MergeLogger.debug("700 --> onProxyCreate")
        BstSDKManager.getInstance().onAppCreate(application)
    }

    override fun onProxyConfigurationChanged(application: Application, config: Configuration) {
        super.onProxyConfigurationChanged(application, config)
        MergeLogger.debug("700 --> onProxyConfigurationChanged")
        BstSDKManager.getInstance().onConfigurationChanged(application, config)
    }

    override fun onProxyTerminate(application: Application) {
        super.onProxyTerminate(application)
        MergeLogger.debug("700 --> onProxyTerminate")
        BstSDKManager.getInstance().onTerminate(application)
    }

    /**
     * The base context is handed to the SDK once the superclass hook has finished, together with
     * the application it belongs to.
     */
    override fun onProxyAttachBaseContext(application: Application, context: Context) {
        super.onProxyAttachBaseContext(application, context)
        MergeLogger.debug("700 --> onProxyAttachBaseContext")
        BstSDKManager.getInstance().attachBaseContext(application, context)
    }
}
