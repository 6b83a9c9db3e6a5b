/*
 * An Application subclass that sends each lifecycle callback to a matching static proxy in its
 * companion, after the superclass call. attachBaseContext installs MultiDex on the incoming
 * context. onCreate hands the application to ImplSdk so it can load its implementation, and
 * onTerminate only prints.
 */
package com.welmefen.sdk

import android.app.Application
import android.content.Context

import androidx.multidex.MultiDex
import androidx.multidex.MultiDexApplication

class ImplApplication : MultiDexApplication() {

    public override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        // The proxy is skipped when the framework passes a null context, so MultiDex is not
        // installed in that case.
        base?.let {
            onProxyAttachBaseContext(this, it)
        }
    }

    override fun onCreate() {
        super.onCreate()
        onProxyCreate(this, this)
    }

    override fun onTerminate() {
        super.onTerminate()
        onProxyTerminate(this)
    }

    public companion object {

        @JvmStatic
        fun onProxyAttachBaseContext(application: Application, context: Context) {
            println("Impl Sdk Application Proxy attachBaseContext")
            MultiDex.install(context)
        }

        @JvmStatic
        fun onProxyCreate(application: Application, context: Context) {
            println("Impl Sdk Application Proxy onCreate")
            ImplSdk.onApplicationCreate(application)
        }

        @JvmStatic
        fun onProxyTerminate(application: Application) {
            println("Impl Sdk Application Proxy onTerminate")
        }
    }
}
