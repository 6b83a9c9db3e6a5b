/*
 * Plugin contract mirroring the Application callbacks, from attaching the base context and
 * creation through termination, low memory, trimming and configuration changes.
 */
package com.zennerel.sdk.interfaces.plugin

import android.app.Application
import android.content.Context
import android.content.res.Configuration
import android.os.Bundle

interface IApplicationProxyListener {
    fun onProxyAttachBaseContext(application: Application, context: Context)
    /**
     * sdkConfig is nullable, so implementations must handle a missing configuration Bundle.
     */
    fun onProxyCreate(application: Application, context: Context, sdkConfig: Bundle?)
    fun onProxyTerminate(application: Application)
    fun onProxyLowMemory(application: Application)
    /**
     * level is the Android trim-memory level passed to onTrimMemory.
     */
    fun onProxyTrimMemory(application: Application, level: Int)
    fun onProxyConfigurationChanged(application: Application, config: Configuration)

    companion object {
        // Type code 7 marks Application proxy plugins.
        const val PLUGIN_TYPE = 7
    }
}
