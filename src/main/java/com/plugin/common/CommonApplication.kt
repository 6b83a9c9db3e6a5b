package com.plugin.common

import android.app.Application
import android.content.Context

import androidx.multidex.MultiDexApplication

import com.plugin.base.utils.ThreadCoroutineScopeUtils
import com.plugin.logger.controllers.LoggerController
import com.plugin.orm.controllers.OrmController

/**
 * Starts and stops the common libraries: logging (manifest meta-data LoggerDebug) on attach, the
 * shared database on create; on terminate the coroutines stop and the database closes. The thread
 * pools are left running: ThreadPoolController cannot start them again, and a host that terminates
 * one Application and creates another in the same process (Robolectric does, per test) needs them.
 */
class CommonApplication : MultiDexApplication() {
    companion object {
        /**
         * Static so another Application class can forward its lifecycle calls here without
         * extending this one.
         */
        @JvmStatic
        fun proxyAttachBaseContext(application: Application, context: Context) {
            println("Common Application Proxy attachBaseContext")
            // Logging is set up here, before onCreate, so the database setup and anything else run
            // in onCreate can already log.
            LoggerController.init(context)
        }

        @JvmStatic
        fun proxyCreate(application: Application, context: Context) {
            println("Common Application Proxy onCreate")
            OrmController.init(context)
        }

        @JvmStatic
        fun proxyOnTerminate(application: Application) {
            println("Common Application Proxy onTerminate")
            // Jobs are cancelled before the database closes. In the other order, a job still
            // running could reach a closed database.
            ThreadCoroutineScopeUtils.cancelAllJobs()
            OrmController.close()
        }
    }

    public override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        // With a null base context, logging is not initialized and attach goes on without it.
        if (base != null) {
            proxyAttachBaseContext(this, base)
        }
    }

    override fun onCreate() {
        super.onCreate()
        proxyCreate(this, this)
    }

    override fun onTerminate() {
        super.onTerminate()
        // Android calls onTerminate only in emulated processes, not on production devices, so this
        // cleanup is not reached there.
        proxyOnTerminate(this)
    }
}
