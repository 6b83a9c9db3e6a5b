/*
 * Provides an IActivityLifeCycle in which every activity callback is an empty body, so an open
 * subclass can override only the callbacks it needs and inherit no-ops for the rest. Building an
 * instance writes one debug log line and does nothing else.
 */
package com.zennerel.sdk.channel

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.os.PersistableBundle
import com.zennerel.sdk.interfaces.plugin.IActivityLifeCycle
import com.zennerel.sdk.utils.MergeLogger

open class ChannelProxyActivityLifeCycle : IActivityLifeCycle {
    /**
     * Runs once for each instance, including each subclass instance.
     */
    init {
        MergeLogger.debug("Channel Proxy Activity LifeCycle Constructor")
    }

    override fun onProxyCreate(activity: Activity, savedInstanceState: Bundle?) {

    }

    override fun onProxyNewIntent(activity: Activity, intent: Intent?) {

    }

    override fun onProxyStart(activity: Activity) {

    }

    override fun onProxyResume(activity: Activity) {

    }

    override fun onProxyPause(activity: Activity) {

    }

    override fun onProxyStop(activity: Activity) {

    }

    override fun onProxyDestroy(activity: Activity) {

    }

    override fun onProxyRestart(activity: Activity) {

    }

    override fun onProxySaveInstanceState(activity: Activity, bundle: Bundle) {

    }

    /**
     * Both bundles may be null, and the persistent one is only there for activities that persist
     * across reboots.
     */
    override fun onProxyRestoreInstanceState(
        activity: Activity,
        savedInstanceState: Bundle?,
        persistentState: PersistableBundle?
    ) {

    }

    override fun onProxyWindowFocusChanged(activity: Activity, hasFocus: Boolean) {

    }

    override fun onProxyActivityResult(
        activity: Activity,
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {

    }

    /**
     * Per the Android contract, permissions and grantResults are parallel arrays, with one grant
     * result at the same index as each permission.
     */
    override fun onProxyRequestPermissionsResult(
        activity: Activity,
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {

    }

    override fun onProxyConfigurationChanged(activity: Activity, config: Configuration) {

    }
}
