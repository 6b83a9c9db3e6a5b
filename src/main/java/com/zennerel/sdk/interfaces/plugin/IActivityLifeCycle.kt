/*
 * Plugin contract mirroring the Activity callbacks, each handed the Activity it concerns, so a
 * plugin can follow a screen from create through destroy as well as permission results, activity
 * results, focus and configuration changes.
 */
package com.zennerel.sdk.interfaces.plugin

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.os.PersistableBundle

/**
 * @Description : act生命周期
 */
interface IActivityLifeCycle {
    /**
     * savedInstanceState is null on a fresh create and non-null when Android recreates the
     * Activity after it was killed or reconfigured.
     */
    fun onProxyCreate(activity: Activity, savedInstanceState: Bundle?)
    fun onProxyRestoreInstanceState(activity: Activity, savedInstanceState: Bundle?, persistentState: PersistableBundle?)
    fun onProxySaveInstanceState(activity: Activity, bundle: Bundle)
    fun onProxyStart(activity: Activity)
    fun onProxyResume(activity: Activity)
    fun onProxyPause(activity: Activity)
    fun onProxyStop(activity: Activity)
    fun onProxyNewIntent(activity: Activity, intent: Intent?)
    fun onProxyDestroy(activity: Activity)
    /**
     * permissions and grantResults are parallel arrays indexed together.
     */
    fun onProxyRequestPermissionsResult(activity: Activity, requestCode: Int, permissions: Array<out String>, grantResults: IntArray)
    /**
     * requestCode matches the code used when the other Activity was started, so a plugin can
     * ignore results it did not request.
     */
    fun onProxyActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?)
    fun onProxyWindowFocusChanged(activity: Activity, hasFocus: Boolean)
    fun onProxyConfigurationChanged(activity: Activity, config: Configuration)
    fun onProxyRestart(activity: Activity)

    companion object {
        // Type code 5 marks lifecycle plugins; the plugin interfaces in this package each declare
        // a distinct PLUGIN_TYPE, numbered 1 to 9.
        const val PLUGIN_TYPE = 5
    }
}
