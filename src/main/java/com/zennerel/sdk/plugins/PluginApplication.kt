/*
 * Entry point for application-level callbacks. Attach closes the Android P hidden-API dialog and
 * loads configuration. Create registers activity lifecycle callbacks that feed
 * PluginActivityLifeCycle and starts a network observer. Both then forward to an optional
 * application plugin if that plugin type is supported. Network changes become MergeEvents sent
 * through EventFactory, which PluginActivityLifeCycle's subscriber turns into showing or
 * dismissing the disconnect dialog, and the remaining callbacks only forward to the plugin.
 */
package com.zennerel.sdk.plugins

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import com.zennerel.sdk.PluginAvailability
import com.zennerel.sdk.controllers.MetaDataController
import com.zennerel.sdk.controllers.NetworkConnectionLiveData
import com.zennerel.sdk.interfaces.plugin.IApplicationProxyListener
import com.zennerel.sdk.models.event.MergeEvent
import com.zennerel.sdk.models.event.MergeEventCode
import com.zennerel.sdk.models.type.PluginType
import com.zennerel.sdk.utils.MergeLogger
import com.plugin.base.subscriber.EventFactory
import com.plugin.base.utils.ClassUtils

object PluginApplication : PluginBase(), IApplicationProxyListener {

    private val mProxyPlugin by lazy {
        loadProxyPlugin()
    }

    /**
     * Keeps the observed source referenced after onProxyCreate returns; assigned only in
     * onProxyCreate.
     */
    private var networkLiveData: NetworkConnectionLiveData? = null

    /**
     * 关闭 Android P 反射调用非官方接口时的弹窗提示
     */
    override fun onProxyAttachBaseContext(application: Application, context: Context) {
        try {
            // A failure here is logged and swallowed, so configuration loading and plugin
            // forwarding still run.
            ClassUtils.closeAndroidPDialog(context)
        } catch (e: Exception) {
            MergeLogger.error("关闭Android P反射调用非官方接口弹窗失败", e)
        }
        // Loaded before the support check, so configuration is read whether or not an application
        // plugin exists.
        MetaDataController.loadConfig(context)

        if (!PluginAvailability.isPluginSupported(
                PluginFactory,
                PluginType.PLUGIN_TYPE_APPLICATION
            )
        ) {
            return
        }
        mProxyPlugin?.onProxyAttachBaseContext(application, context)
    }

    override fun onProxyCreate(
        application: Application,
        context: Context,
        bundle: Bundle?
    ) {
        try {
            // Registration comes before the support check, so activity lifecycle forwarding and
            // the network dialog run even without an application plugin. Only seven events are
            // bridged; restart, focus, configuration, new intent, results, permissions and restore
            // are never sent from here.
            application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
                override fun onActivityCreated(activity: Activity, bundle: Bundle?) {
                    PluginActivityLifeCycle.onProxyCreate(activity, bundle)
                }

                override fun onActivityDestroyed(activity: Activity) {
                    PluginActivityLifeCycle.onProxyDestroy(activity)
                }

                override fun onActivityPaused(activity: Activity) {
                    PluginActivityLifeCycle.onProxyPause(activity)
                }

                override fun onActivityResumed(activity: Activity) {
                    PluginActivityLifeCycle.onProxyResume(activity)
                }

                override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
                    PluginActivityLifeCycle.onProxySaveInstanceState(activity, outState)
                }

                override fun onActivityStarted(activity: Activity) {
                    PluginActivityLifeCycle.onProxyStart(activity)
                }

                override fun onActivityStopped(activity: Activity) {
                    PluginActivityLifeCycle.onProxyStop(activity)
                }

            })
        } catch (e: Exception) {
            MergeLogger.error("注册生命周期监听异常", e)
        }

        // Written as a positive check rather than an early return, so the network observer below
        // is started whether or not the plugin is supported.
        if (PluginAvailability.isPluginSupported(
                PluginFactory,
                PluginType.PLUGIN_TYPE_APPLICATION
            )
        ) {
            mProxyPlugin?.onProxyCreate(application, context, bundle)
        }



        try {
            networkLiveData = NetworkConnectionLiveData(context)
            // observeForever has no lifecycle owner, so the observer stays attached until removed,
            // and LiveData requires this call on the main thread.
            networkLiveData?.observeForever {
                onNetworkStateChanged(it)
            }
        } catch (e: Exception) {
            MergeLogger.error("网络监听弹窗异常", e)
        }
    }

    override fun onProxyLowMemory(application: Application) {
        if (!PluginAvailability.isPluginSupported(
                PluginFactory,
                PluginType.PLUGIN_TYPE_APPLICATION
            )
        ) {
            return
        }
        mProxyPlugin?.onProxyLowMemory(application)
    }

    override fun onProxyTerminate(application: Application) {
        if (!PluginAvailability.isPluginSupported(
                PluginFactory,
                PluginType.PLUGIN_TYPE_APPLICATION
            )
        ) {
            return
        }
        mProxyPlugin?.onProxyTerminate(application)
    }

    override fun onProxyConfigurationChanged(application: Application, config: Configuration) {
        if (!PluginAvailability.isPluginSupported(
                PluginFactory,
                PluginType.PLUGIN_TYPE_APPLICATION
            )
        ) {
            return
        }
        mProxyPlugin?.onProxyConfigurationChanged(application, config)
    }

    override fun onProxyTrimMemory(application: Application, level: Int) {
        if (!PluginAvailability.isPluginSupported(
                PluginFactory,
                PluginType.PLUGIN_TYPE_APPLICATION
            )
        ) {
            return
        }
        mProxyPlugin?.onProxyTrimMemory(application, level)
    }

    /**
     * Does not compare against the previous state, so repeated values send repeated events: true
     * sends NetworkConnect and false sends NetworkDisconnect.
     */
    fun onNetworkStateChanged(isConnected: Boolean) {
        if (isConnected) {
            MergeLogger.info("网络连接恢复")
            EventFactory.sendMessage(MergeEvent(MergeEventCode.NetworkConnect))
        }
        else {
            MergeLogger.error("网络断开连接")
            EventFactory.sendMessage(MergeEvent(MergeEventCode.NetworkDisconnect))
        }
    }


    // 7 为 Application 插件类型
    private fun loadProxyPlugin(): IApplicationProxyListener? {
        // Returns null if the factory's plugin is not an IApplicationProxyListener, and every
        // forward then does nothing.
        return PluginFactory.getInstance()
            .createPlugin(PluginType.PLUGIN_TYPE_APPLICATION) as? IApplicationProxyListener
    }
}
