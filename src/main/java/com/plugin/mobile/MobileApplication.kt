/*
 * Application whose attachBaseContext and onTerminate delegate to static proxy methods, so another
 * Application can call the same setup and teardown. The attach proxy runs
 * MobileController.attachBaseContext before MsaApplication.proxyAttachBaseContext. The terminate
 * proxy hands the application context to MobileController.onTerminate.
 */
package com.plugin.mobile

import android.app.Application
import android.content.Context

import androidx.multidex.MultiDexApplication

import com.cynera.base.MsaApplication
import com.plugin.mobile.controllers.MobileController

class MobileApplication : MultiDexApplication() {
    companion object {
        @JvmStatic
        fun proxyAttachBaseContext(application: Application, context: Context) {
            println("Mobile Application Proxy attachBaseContext")
            MobileController.attachBaseContext(context)
            MsaApplication.proxyAttachBaseContext(application, context)
        }

        @JvmStatic
        fun proxyOnTerminate(application: Application) {
            println("Mobile Application Proxy onTerminate")
            MobileController.onTerminate(application.applicationContext)
        }
    }

    public override fun attachBaseContext(base: Context?) {
        // Runs first so MultiDex is installed before the proxies load other classes.
        super.attachBaseContext(base)
        // A null base skips both proxies.
        if (base != null) {
            proxyAttachBaseContext(this, base)
        }
    }

    override fun onTerminate() {
        super.onTerminate()
        proxyOnTerminate(this)
    }
}
