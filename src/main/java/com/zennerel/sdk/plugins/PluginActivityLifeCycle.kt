/*
 * Bridges activity lifecycle callbacks to an optional lifecycle plugin and also drives the
 * network-disconnect dialog. Each callback first checks that the activity-lifecycle plugin type is
 * supported. It then forwards to the lazily created plugin only when isCurrentActivity matches, so
 * other activities in the app are ignored. Separately, create and resume record the foreground
 * activity and pause clears it, and the event subscriber uses that record to show or dismiss the
 * dialog when network events arrive. Destroying the matching activity also resets SdkController
 * state after the plugin has run.
 */
package com.zennerel.sdk.plugins

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.os.PersistableBundle
import com.zennerel.sdk.PluginAvailability
import com.zennerel.sdk.controllers.SdkController
import com.zennerel.sdk.controllers.UIController
import com.zennerel.sdk.interfaces.plugin.IActivityLifeCycle
import com.zennerel.sdk.models.event.MergeEvent
import com.zennerel.sdk.models.event.MergeEventCode
import com.zennerel.sdk.models.outside.MergeCode
import com.zennerel.sdk.models.type.PluginType
import com.zennerel.sdk.utils.MergeLogger
import com.plugin.base.interfaces.ISubscriber
import com.plugin.base.subscriber.EventFactory
import com.plugin.base.utils.MetaDataUtils

object PluginActivityLifeCycle: PluginBase(), IActivityLifeCycle {

    /**
     * Created on first access and kept for the object's lifetime; a null result turns every
     * forwarding call below into a no-op.
     */
    private val mProxyPlugin by lazy {
        loadProxyPlugin()
    }

    /**
     * Handles only the two network event codes and returns true for them; any other code falls
     * through and returns false.
     */
    private val mSubscriber : ISubscriber<MergeEvent> = object : ISubscriber<MergeEvent>{
            override fun onSubscriber(event: MergeEvent): Boolean {
                when(event.code){
                    MergeEventCode.NetworkConnect -> {
                        UIController.dismissNetworkDisconnectDialog()
                        return true
                    }
                    MergeEventCode.NetworkDisconnect -> {
                        // With no activity recorded, for example between a pause and the next
                        // resume, no dialog is shown.
                        getNetworkDisconnectActivity()?.let {
                            UIController.showNetworkDisconnectDialog(it)
                        }
                        return true
                    }
                    else -> {}
                }
                return false
            }
        }

    /**
     * Activity the disconnect dialog attaches to; set on create and resume, cleared on pause, and
     * read only through getNetworkDisconnectActivity.
     */
    private var mNetworkDisconnectActivity: Activity? = null
    private fun getNetworkDisconnectActivity() = mNetworkDisconnectActivity

    override fun onProxyCreate(activity: Activity, bundle: Bundle?) {
        // Recorded, and the subscriber registered, before the support check, so the dialog works
        // even when the lifecycle plugin type is not supported.
        mNetworkDisconnectActivity = activity
        // Runs for every created activity, and onProxyDestroy unregisters on every destroy,
        // whichever activity it is.
        EventFactory.register(MergeEvent::class.java, mSubscriber)
        if (!PluginAvailability.isPluginSupported(
                PluginFactory,
                PluginType.PLUGIN_TYPE_ACTIVITY_LIFECYCLE
            )
        ) {
            return
        }
        // Unlike the other callbacks, create is also forwarded for a non-current activity whose
        // GAME_ACTIVITY meta-data, loaded with an empty default, is non-empty; it is skipped only
        // when both tests fail.
        if (!isCurrentActivity(activity) && MetaDataUtils.loadMetaData(activity, key = "GAME_ACTIVITY", defaultValue = "").isNullOrEmpty()) {
            return
        }
        mProxyPlugin?.onProxyCreate(activity, bundle)
    }

    override fun onProxyStart(activity: Activity) {
        if (!PluginAvailability.isPluginSupported(
                PluginFactory,
                PluginType.PLUGIN_TYPE_ACTIVITY_LIFECYCLE
            )
        ) {
            return
        }
        // The only callback that logs when it skips a non-current activity; the others skip
        // silently.
        if (isCurrentActivity(activity)) {
            mProxyPlugin?.onProxyStart(activity)
        } else {
            MergeLogger.warn("onProxyStart , [${activity.localClassName}] , 并非游戏 Activity，无需执行操作")
        }
    }

    override fun onProxyResume(activity: Activity) {
        // Every resumed activity becomes the dialog target, whether or not the plugin is supported
        // or the activity is the current one.
        mNetworkDisconnectActivity = activity
        if (!PluginAvailability.isPluginSupported(
                PluginFactory,
                PluginType.PLUGIN_TYPE_ACTIVITY_LIFECYCLE
            )
        ) {
            return
        }
        if (isCurrentActivity(activity)) {
            mProxyPlugin?.onProxyResume(activity)
        }
    }

    override fun onProxyPause(activity: Activity) {
        // Cleared only if the pausing activity is the recorded one: if B resumed before A paused,
        // the record stays B rather than dropping to null.
        if (mNetworkDisconnectActivity == activity){
            mNetworkDisconnectActivity = null
        }
        if (!PluginAvailability.isPluginSupported(
                PluginFactory,
                PluginType.PLUGIN_TYPE_ACTIVITY_LIFECYCLE
            )
        ) {
            return
        }
        if (isCurrentActivity(activity)) {
            mProxyPlugin?.onProxyPause(activity)
        }
    }

    override fun onProxyStop(activity: Activity) {
        if (!PluginAvailability.isPluginSupported(
                PluginFactory,
                PluginType.PLUGIN_TYPE_ACTIVITY_LIFECYCLE
            )
        ) {
            return
        }
        if (isCurrentActivity(activity)) {
            mProxyPlugin?.onProxyStop(activity)
        }
    }

    override fun onProxyDestroy(activity: Activity) {
        // Unregistered before the support check, so the subscriber is removed even when the plugin
        // type is unsupported.
        EventFactory.unRegister(MergeEvent::class.java, mSubscriber)
        if (!PluginAvailability.isPluginSupported(
                PluginFactory,
                PluginType.PLUGIN_TYPE_ACTIVITY_LIFECYCLE
            )
        ) {
            return
        }
        if (isCurrentActivity(activity)) {
            // The plugin receives its destroy callback before SdkController.resetState runs, not
            // after.
            mProxyPlugin?.onProxyDestroy(activity)
            MergeLogger.warn("执行Sdk内部逻辑，回收、释放资源")
            SdkController.resetState()
        }
    }

    /**
     * PluginApplication's registered callbacks never call this method, because
     * ActivityLifecycleCallbacks has no restart event.
     */
    override fun onProxyRestart(activity: Activity) {
        if (!PluginAvailability.isPluginSupported(
                PluginFactory,
                PluginType.PLUGIN_TYPE_ACTIVITY_LIFECYCLE
            )
        ) {
            return
        }
        if (isCurrentActivity(activity)) {
            mProxyPlugin?.onProxyRestart(activity)
        }
    }

    override fun onProxyWindowFocusChanged(activity: Activity, hasFocus : Boolean){
        if (!PluginAvailability.isPluginSupported(
                PluginFactory,
                PluginType.PLUGIN_TYPE_ACTIVITY_LIFECYCLE
            )
        ) {
            return
        }
        if (isCurrentActivity(activity)) {
            mProxyPlugin?.onProxyWindowFocusChanged(activity, hasFocus)
        }
    }

    override fun onProxySaveInstanceState(activity: Activity, bundle: Bundle) {
        if (!PluginAvailability.isPluginSupported(
                PluginFactory,
                PluginType.PLUGIN_TYPE_ACTIVITY_LIFECYCLE
            )
        ) {
            return
        }
        if (isCurrentActivity(activity)) {
            mProxyPlugin?.onProxySaveInstanceState(activity, bundle)
        }
    }

    override fun onProxyRestoreInstanceState(activity: Activity, outState: Bundle?, outPersistentState: PersistableBundle?) {
        if (!PluginAvailability.isPluginSupported(
                PluginFactory,
                PluginType.PLUGIN_TYPE_ACTIVITY_LIFECYCLE
            )
        ) {
            return
        }
        if (isCurrentActivity(activity)) {
            mProxyPlugin?.onProxyRestoreInstanceState(activity, outState, outPersistentState)
        }
    }

    override fun onProxyConfigurationChanged(activity: Activity, config: Configuration) {
        if (!PluginAvailability.isPluginSupported(
                PluginFactory,
                PluginType.PLUGIN_TYPE_ACTIVITY_LIFECYCLE
            )
        ) {
            return
        }
        if (isCurrentActivity(activity)) {
            mProxyPlugin?.onProxyConfigurationChanged(activity, config)
        }
    }

    override fun onProxyNewIntent(activity: Activity, newIntent: Intent?) {
        if (!PluginAvailability.isPluginSupported(
                PluginFactory,
                PluginType.PLUGIN_TYPE_ACTIVITY_LIFECYCLE
            )
        ) {
            return
        }
        if (isCurrentActivity(activity)) {
            mProxyPlugin?.onProxyNewIntent(activity, newIntent)
        }
    }

    override fun onProxyActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) {
        if (!PluginAvailability.isPluginSupported(
                PluginFactory,
                PluginType.PLUGIN_TYPE_ACTIVITY_LIFECYCLE
            )
        ) {
            return
        }
        if (isCurrentActivity(activity)) {
            mProxyPlugin?.onProxyActivityResult(activity, requestCode, resultCode, data)
        }
    }

    override fun onProxyRequestPermissionsResult(activity: Activity, requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // Checked before the support test, so a matching permission result schedules SDK
        // initialization even without a lifecycle plugin; the result is still forwarded to the
        // plugin afterwards.
        if (requestCode == MergeCode.CODE_REQUEST_PERMISSION){
            MergeLogger.debug("权限请求回调")
            SdkController.scheduleInit()
        }
        if (!PluginAvailability.isPluginSupported(
                PluginFactory,
                PluginType.PLUGIN_TYPE_ACTIVITY_LIFECYCLE
            )
        ) {
            return
        }
        if (isCurrentActivity(activity)) {
            mProxyPlugin?.onProxyRequestPermissionsResult(activity, requestCode, permissions, grantResults)
        }
    }


    // 5 为 Activity 生命周期插件类型
    private fun loadProxyPlugin(): IActivityLifeCycle? {
        // The as? cast yields null when the created object is not an IActivityLifeCycle, which
        // disables forwarding instead of throwing.
        return PluginFactory.getInstance().createPlugin(PluginType.PLUGIN_TYPE_ACTIVITY_LIFECYCLE) as? IActivityLifeCycle
    }
}
