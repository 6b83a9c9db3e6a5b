/*
 * Puts each Application lifecycle callback through static proxy functions in the companion, so any
 * Application that cannot extend this class can still call the same hooks with itself as the
 * argument. Each proxy prints a log line, calls the CommonApplication and MobileApplication
 * proxies directly where it has them, and wraps the plugin work in
 * ThreadCoroutineScopeUtils.runOnMainProcess. Attach must come before create: attach loads the
 * properties and the plugin configuration and gives PluginFactory its context, and create then
 * reads the manifest metadata and starts the application, advertise and push plugins.
 */
package com.zennerel.sdk

import android.app.Application
import android.content.Context
import android.content.res.Configuration
import androidx.multidex.MultiDex
import androidx.multidex.MultiDexApplication
import com.zennerel.sdk.controllers.PropertiesController
import com.zennerel.sdk.plugins.PluginAdvertise
import com.zennerel.sdk.plugins.PluginApplication
import com.zennerel.sdk.plugins.PluginFactory
import com.zennerel.sdk.plugins.PluginPush
import com.plugin.base.utils.MetaDataUtils
import com.plugin.base.utils.ThreadCoroutineScopeUtils
import com.plugin.common.CommonApplication
import com.plugin.mobile.MobileApplication
import kotlin.jvm.JvmStatic

/**
 * Open so an app can subclass it, and each override calls super before the matching proxy, so the
 * framework's own handling comes first.
 */
open class MergeApplication : MultiDexApplication() {

    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        // The framework type allows a null base, but the proxy needs a real Context, so with null
        // every attach step is skipped, MultiDex.install included.
        if (base != null) {
            onProxyAttachBaseContext(this, base)
        }
    }


    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        onProxyConfigurationChanged(this, newConfig)
    }


    override fun onCreate() {
        super.onCreate()
        // Passes the application twice, because by onCreate the application is itself a fully
        // attached Context.
        onProxyCreate(this, this)
    }


    @Deprecated("Deprecated in Java")
    override fun onLowMemory() {
        super.onLowMemory()
        onProxyLowMemory(this)
    }


    override fun onTerminate() {
        super.onTerminate()
        onProxyTerminate(this)
    }


    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        onProxyTrimMemory(this, level)
    }

    companion object {
        /**
         * Takes the context as its own argument because application.applicationContext cannot be
         * used before the base context is attached, which the other proxies can rely on.
         */
        @JvmStatic
        fun onProxyAttachBaseContext(application: Application, context: Context) {
            println("Merge Application Proxy attachBaseContext")
            // Installed before anything else here so that classes from secondary dex files can
            // load for the calls that follow.
            MultiDex.install(context)
            CommonApplication.proxyAttachBaseContext(application, context)
            MobileApplication.proxyAttachBaseContext(application, context)
            // Only the plugin work is wrapped, while the two library proxies above run
            // unconditionally.
            ThreadCoroutineScopeUtils.runOnMainProcess(context) {
                initPluginsOnAttach(context, application)
            }
        }

        @JvmStatic
        fun onProxyConfigurationChanged(application: Application, config: Configuration) {
            println("Merge Application Proxy onConfigurationChanged , $config")
            ThreadCoroutineScopeUtils.runOnMainProcess(application.applicationContext) {
                onConfigChangedPlugins(application, config)
            }
        }

        @JvmStatic
        fun onProxyCreate(application: Application, context: Context) {
            println("Merge Application Proxy onCreate")
            // Only CommonApplication gets a create hook here, while both libraries get attach and
            // terminate hooks.
            CommonApplication.proxyCreate(application, context)
            ThreadCoroutineScopeUtils.runOnMainProcess(context) {
                initPlugins(application, context)
            }
        }

        @JvmStatic
        fun onProxyLowMemory(application: Application) {
            println("Merge Application Proxy onLowMemory")
            ThreadCoroutineScopeUtils.runOnMainProcess(application.applicationContext) {
                onLowMemoryPlugins(application)
            }
        }

        @JvmStatic
        fun onProxyTerminate(application: Application) {
            println("Merge Application Proxy onTerminate")
            // Library terminate hooks run before the plugin terminate step is scheduled.
            CommonApplication.proxyOnTerminate(application)
            MobileApplication.proxyOnTerminate(application)
            ThreadCoroutineScopeUtils.runOnMainProcess(application.applicationContext) {
                terminatePlugins(application)
            }
        }

        @JvmStatic
        fun onProxyTrimMemory(application: Application, level: Int) {
            println("Merge Application Proxy onTrimMemory , $level")
            ThreadCoroutineScopeUtils.runOnMainProcess(application.applicationContext) {
                onTrimMemoryPlugins(application, level)
            }
        }

        /**
         * The properties, the factory context and the plugin configuration are all set before the
         * PluginApplication attach hook runs.
         */
        private fun initPluginsOnAttach(context: Context, application: Application) {
            PropertiesController.loadConfig(context)
            PluginFactory.getInstance().setApplicationContext(context)
            PluginFactory.loadPluginConfig(context)
            PluginApplication.onProxyAttachBaseContext(application, context)
        }

        private fun onConfigChangedPlugins(application: Application, config: Configuration) {
            PluginApplication.onProxyConfigurationChanged(application, config)
        }

        private fun onLowMemoryPlugins(application: Application) {
            PluginApplication.onProxyLowMemory(application)
        }

        private fun onTrimMemoryPlugins(application: Application, level: Int) {
            PluginApplication.onProxyTrimMemory(application, level)
        }

        private fun initPlugins(application: Application, context: Context) {
            // Metadata is read again on every create and passed only to PluginApplication, while
            // the advertise and push plugins get just the application and context.
            val metaData = MetaDataUtils.loadAllMetaData(context)
            PluginApplication.onProxyCreate(application, context, metaData)
            PluginAdvertise.onApplicationCreate(application, context)
            PluginPush.onProxyCreate(application, context)
        }

        private fun terminatePlugins(application: Application) {
            PluginApplication.onProxyTerminate(application)
        }
    }

}
