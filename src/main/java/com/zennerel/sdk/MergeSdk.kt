/*
 * Exposes the SDK's public entry points to the game as a singleton object, and most calls just log
 * and forward to SdkController, PluginActivityLifeCycle or ChannelIdController. Calls that show UI
 * (init, login, pay, ads, upgrade, exit, logout) are first moved onto the main thread, either
 * through the caller's Activity.runOnUiThread or through ThreadCoroutineScopeUtils.runOnUIThread.
 * Data submits, lifecycle hooks and getters run on whatever thread calls them. Deprecated
 * overloads take the older model and listener types, convert them field by field into the current
 * types, and call the current method. getOaId only returns a real value once SdkController reports
 * init success.
 */
package com.zennerel.sdk

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.os.PersistableBundle
import com.zennerel.sdk.controllers.ChannelIdController
import com.zennerel.sdk.controllers.SdkController
import com.zennerel.sdk.interfaces.ISubmitCustomEventListener
import com.zennerel.sdk.interfaces.advertise.ICpConcernedADListener
import com.zennerel.sdk.interfaces.init.IInitExtensionInfoCallback
import com.zennerel.sdk.interfaces.outside.IMergeAdvertiseListener
import com.zennerel.sdk.interfaces.outside.IMergeListener
import com.zennerel.sdk.interfaces.outside.IMergeSubmitEventListener
import com.zennerel.sdk.interfaces.share.IShareCallback
import com.zennerel.sdk.models.MergeExtraDataType
import com.zennerel.sdk.models.config.MergeShareConfig
import com.zennerel.sdk.models.outside.MergeAdvertise
import com.zennerel.sdk.models.outside.MergeCustomData
import com.zennerel.sdk.models.outside.MergePayParams
import com.zennerel.sdk.models.outside.MergeUserExtraData
import com.zennerel.sdk.models.outside.MergeUserResult
import com.zennerel.sdk.models.type.MergeProductType
import com.zennerel.sdk.models.type.advertise.MergeAdvertiseType
import com.zennerel.sdk.plugins.PluginActivityLifeCycle
import com.zennerel.sdk.utils.MergeLogger
import com.plugin.base.utils.ThreadCoroutineScopeUtils
import kotlin.jvm.JvmStatic

/*
    SDK 对外接口类
 */
object MergeSdk {

    /**
     * Runs init through Activity.runOnUiThread, which runs the block at once when already on the
     * main thread and otherwise queues it. The key is masked as *** in the log line so only the
     * AppId is printed.
     */
    fun initSdk(activity: Activity, appId: String, appKey: String) {

        MergeLogger.info("MergeSdk  调用 initSdk , AppId : $appId , AppKey : ***")

        activity.runOnUiThread {
            this.startSdkInit(activity, appId, appKey)
        }
    }

    /**
     * The listener is registered before the delayed init starts, so callbacks raised during init
     * have a target. The delayed step goes through initSdkDirect, which re-enters the
     * three-argument initSdk, so a second log line appears and a second runOnUiThread hop happens.
     */
    fun initSdk(activity: Activity, appId: String, appKey: String, listener: IMergeListener) {

        MergeLogger.info("MergeSdk  调用 initSdk , AppId : $appId , AppKey : *** , listener : $listener")

        activity.runOnUiThread {
            run {
                setSdkListener(listener)
                // 设置监听后延迟 500ms 再执行初始化
                ThreadCoroutineScopeUtils.runOnUIThreadDelayed({ initSdkDirect(activity, appId, appKey) }, 500L)
            }
        }
    }

    private fun startSdkInit(activity: Activity, appId: String, appKey: String) {
        SdkController.initSdk(activity, appId, appKey)
    }

    /**
     * Runs on the caller's thread with no hop, so it can be called before or after initSdk.
     */
    fun setSdkListener(listener: IMergeListener) {

        MergeLogger.info("MergeSdk 调用 setSdkListener")

        SdkController.setSdkListener(listener)
    }

    /**
     * Calls the public three-argument overload rather than startSdkInit, so the init still passes
     * through its logging and Activity.runOnUiThread.
     */
    private fun initSdkDirect(activity: Activity, appId: String, appKey: String) {
        MergeSdk.initSdk(activity, appId, appKey)
    }

    /**
     * No Activity is needed here, because the hop to the UI thread is handed to
     * ThreadCoroutineScopeUtils rather than to an Activity.
     */
    fun showLogin() {

        MergeLogger.info("MergeSdk 调用 showLogin")

        ThreadCoroutineScopeUtils.runOnUIThread(::loginOnUiThread)
    }

    private fun loginOnUiThread() {
        SdkController.showLogin()
    }

    /**
     * Short form that always passes isOrderClient = true.
     */
    fun showPay(params: MergePayParams) {
        showPay(params, true)
    }

    /**
     * Both the params and isOrderClient reach SdkController.showPay unchanged, after the UI-thread
     * hop.
     */
    fun showPay(params: MergePayParams, isOrderClient: Boolean) {

        MergeLogger.info("MergeSdk 调用 showPay , $params  , $isOrderClient")

        ThreadCoroutineScopeUtils.runOnUIThread {
            payOnUiThread(params, isOrderClient)
        }
    }

    private fun payOnUiThread(params: MergePayParams, isOrderClient: Boolean) {
        SdkController.showPay(params, isOrderClient)
    }

    /**
     * Unlike login and pay, this forwards on the caller's thread without any thread switch.
     */
    fun submitExtraData(extraData: MergeUserExtraData) {

        MergeLogger.info("MergeSdk 调用 submitExtraData , $extraData")

        SdkController.submitExtraData(extraData)
    }

    /**
     * The outcome is reported only through the listener, not as a return value.
     */
    fun submitCustomEvent(data: MergeCustomData, listener: IMergeSubmitEventListener) {

        MergeLogger.info("MergeSdk 调用 submitCustomEvent , $data")

        SdkController.submitCustomEvent(data, listener)
    }

    /**
     * The same Activity both schedules the work and is passed on to SdkController, so it should
     * still be alive when the block runs.
     */
    fun showAdvertiseVideo(activity: Activity, model: MergeAdvertise, listener: IMergeAdvertiseListener) {

        MergeLogger.info("MergeSdk 调用 showAdvertiseVideo , $model")

        activity.runOnUiThread {
            showAdvertiseOnUiThread(activity, model, listener)
        }
    }

    private fun showAdvertiseOnUiThread(
        activity: Activity, advertiseModel: MergeAdvertise, callback: IMergeAdvertiseListener
    ) {
        SdkController.showAdvertiseVideo(activity, advertiseModel, callback)
    }

    fun showUpGrade() {

        // The log text says showUpdate while the method is showUpGrade, so search logs for that
        // text.
        MergeLogger.info("MergeSdk 调用 showUpdate")

        ThreadCoroutineScopeUtils.runOnUIThread(::upgradeSdk)
    }

    private fun upgradeSdk() {
        SdkController.checkUpgrade()
    }

    fun showExitGame(activity: Activity) {

        MergeLogger.info("MergeSdk 调用 showExitGame")

        activity.runOnUiThread { exitGameOnUiThread(activity) }
    }

    private fun exitGameOnUiThread(activity: Activity) {
        SdkController.showExitGame(activity)
    }

    fun showLogout() {

        MergeLogger.info("MergeSdk 调用 showLogout")

        ThreadCoroutineScopeUtils.runOnUIThread(::logoutOnUiThread)
    }

    private fun logoutOnUiThread() {
        SdkController.showLogout()
    }

    @JvmStatic
    fun getInstance(): MergeSdk {
        return this
    }

    /**
     * 当前方法已废弃！
     */
    @Deprecated("已废弃")
    fun checkReInit() {

        MergeLogger.info("MergeSdk 调用 checkReInit(Deprecated)")

    }

    /**
     * 当前方法已废弃！
     */
    @Deprecated("已废弃")
    fun onMergeCreate(activity: Activity?) {

        // Deprecated lifecycle hooks like this one log the call and forward nothing. The restart,
        // new-intent, permission, result, configuration, state and focus hooks below still
        // forward.
        MergeLogger.info("MergeSdk 调用 onMergeCreate(Deprecated)")
    }

    /**
     * 当前方法已废弃！
     */
    @Deprecated("已废弃")
    fun onMergeStart(activity: Activity?) {

        MergeLogger.info("MergeSdk 调用 onMergeStart(Deprecated)")
    }

    /**
     * 当前方法已废弃！
     */
    @Deprecated("已废弃")
    fun onMergeResume(activity: Activity?) {

        MergeLogger.info("MergeSdk 调用 onMergeResume(Deprecated)")
    }

    /**
     * 当前方法已废弃！
     */
    @Deprecated("已废弃")
    fun onMergePause(activity: Activity?) {

        MergeLogger.info("MergeSdk 调用 onMergePause(Deprecated)")
    }

    /**
     * 当前方法已废弃！
     */
    @Deprecated("已废弃")
    fun onMergeStop(activity: Activity?) {

        MergeLogger.info("MergeSdk 调用 onMergeStop(Deprecated)")
    }

    /**
     * 当前方法已废弃！
     */
    @Deprecated("已废弃")
    fun onMergeDestroy(activity: Activity?) {

        MergeLogger.info("MergeSdk 调用 onMergeDestroy(Deprecated)")
    }

    /**
     * Restart, new-intent, restore-state and focus go to PluginActivityLifeCycle. Permission
     * results, activity results, configuration and save-state go to SdkController.
     */
    fun onMergeRestart(activity: Activity) {

        MergeLogger.info("MergeSdk 调用 onMergeRestart")

        PluginActivityLifeCycle.onProxyRestart(activity)
    }

    /**
     * requestCode, permissions and grantResults are passed through untouched, so their matching
     * follows the Activity callback they come from.
     */
    fun onMergeRequestPermissionsResult(activity: Activity, requestCode: Int, permissions: Array<String>, grantResults: IntArray) {

        MergeLogger.info("MergeSdk 调用 onMergeRequestPermissionsResult")

        SdkController.onMergeRequestPermissionsResult(activity, requestCode, permissions, grantResults)
    }

    /**
     * A null intent is forwarded as null. No check is done here.
     */
    fun onMergeNewIntent(activity: Activity, intent: Intent?) {

        MergeLogger.info("MergeSdk 调用 onMergeNewIntent")

        PluginActivityLifeCycle.onProxyNewIntent(activity, intent)
    }

    fun onMergeActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) {

        MergeLogger.info("MergeSdk 调用 onMergeActivityResult")

        SdkController.onMergeActivityResult(activity, requestCode, resultCode, data)
    }

    fun onMergeConfigurationChanged(activity: Activity, config: Configuration) {

        MergeLogger.info("MergeSdk 调用 onMergeConfigurationChanged")

        SdkController.onMergeConfigurationChanged(activity, config)
    }

    /**
     * Either bundle may be null and is passed through as is.
     */
    fun onMergeRestoreInstanceState(activity: Activity, savedInstanceState: Bundle?, persistentState: PersistableBundle?) {

        MergeLogger.info("MergeSdk 调用 onMergeRestoreInstanceState")

        PluginActivityLifeCycle.onProxyRestoreInstanceState(activity, savedInstanceState, persistentState)
    }

    fun onMergeSaveInstanceState(activity: Activity, bundle: Bundle) {

        MergeLogger.info("MergeSdk 调用 onMergeSaveInstanceState")

        SdkController.onMergeSaveInstanceState(activity, bundle)
    }

    fun onMergeWindowFocusChanged(activity: Activity, hasFocus: Boolean) {

        MergeLogger.info("MergeSdk 调用 onMergeWindowFocusChanged , 窗口是否有焦点 : $hasFocus")

        PluginActivityLifeCycle.onProxyWindowFocusChanged(activity, hasFocus)
    }

    /**
     * Reads the stored channel id directly from ChannelIdController, with no init check and no
     * thread hop.
     */
    fun getChannelId(): Int {

        MergeLogger.info("MergeSdk 调用 getChannelId")

        return ChannelIdController.localChannelId
    }

    /**
     * Like getChannelId, reads ChannelIdController with no init check.
     */
    fun getSubChannelId(): String {

        MergeLogger.info("MergeSdk 调用 getSubChannelId")

        return ChannelIdController.localSubChannelId
    }

    fun getGameUrl(): String {

        MergeLogger.info("MergeSdk 调用 getGameUrl")

        return SdkController.getGameUrl()
    }

    /**
     * The result arrives asynchronously through the callback, not as a return value.
     */
    fun getInitExtensionInfo(activity: Activity, callback: IInitExtensionInfoCallback) {

        MergeLogger.info("MergeSdk 调用 getInitExtensionInfo")

        SdkController.getInitExtensionInfo(activity, callback)
    }

    fun getOaId(context: Context): String {

        MergeLogger.info("MergeSdk 调用 getOaId")

        // Before init succeeds this logs an error and returns the literal "unKnown". For example,
        // a call made right after initSdk but before init finishes gets "unKnown", so callers
        // should compare against that string.
        return if (SdkController.isInitSuccess()) {
            SdkController.getOaId(context)
        } else {
            MergeLogger.error("MergeSdk 调用 getOaId , 初始化成功之后才会有值")
            "unKnown"
        }
    }

    /**
     * 当前方法已废弃！
     */
    @Deprecated("改为使用[com.zennerel.sdk.MergeSdk.showAdvertiseVideo(Activity , MergeAdvertise , IMergeAdvertiseListener)]方法")
    fun showRewardVideo(activity: Activity, advertiseId: String, extension: String, listener: ICpConcernedADListener) {

        MergeLogger.info("MergeSdk 调用 showRewardVideo(Deprecated) , AdvertiseId : $advertiseId , Extension : $extension")

        // Wraps the id and extension in a MergeAdvertise of reward type. It then adapts the new
        // listener back to the old one, forwarding onClose, onError and onRewarded one to one with
        // their arguments unchanged.
        showAdvertiseVideo(
            activity,
            MergeAdvertise(MergeAdvertiseType.ADVERTISE_TYPE_REWARD, advertiseId, extension),
            object : IMergeAdvertiseListener {
                override fun onClose() {
                    listener.onClose()
                }

                override fun onError(code: Int, msg: String?) {
                    listener.onError(code, msg)
                }

                override fun onRewarded(requestId: String, extension: String) {
                    listener.onRewarded(requestId, extension)
                }
            })
    }

    /**
     * 当前方法已废弃！
     */
    @Deprecated("已废弃")
    fun showShare(activity: Activity, config: MergeShareConfig, listener: IShareCallback) {

        MergeLogger.info("MergeSdk 调用 showShare(Deprecated) , $config")
    }

    /**
     * 当前方法已废弃！
     */
    @Deprecated("改为使用[com.zennerel.sdk.MergeSdk.showUpGrade()]方法")
    fun update(activity: Activity) {

        MergeLogger.info("MergeSdk 调用 update(Deprecated)")

        // Goes through showUpGrade, so the upgrade check still makes the UI-thread hop.
        showUpGrade()
    }

    /**
     * 当前方法已废弃！
     */
    @Deprecated("改为使用[com.zennerel.sdk.MergeSdk.setSdkListener(IMergeListener)]方法")
    fun setSdkListener(listener: com.zennerel.sdk.interfaces.IMergeListener) {

        MergeLogger.info("MergeSdk 调用 setSdkListener(Deprecated)")

        // Registers an adapter that forwards each new-style callback to the old listener. Only
        // onLoginResult needs its argument converted.
        setSdkListener(object : IMergeListener {
            override fun onExitResult() {
                listener.onExitResult()
            }

            override fun onInit() {
                listener.onInit()
            }

            override fun onLoginResult(userData: MergeUserResult) {
                // 转换为旧版登录结果
                val result = com.zennerel.sdk.models.MergeUserResult()
                result.setUserId(userData.userId)
                result.setUserName(userData.userName)
                result.setToken(userData.token)
                result.setLoginTime(userData.loginTime)
                // The legacy setter receives an Int, so registerTime is converted with toInt()
                // before it is set.
                result.setRegisterTime(userData.registerTime.toInt())
                result.setIsRegister(userData.isRegister)
                result.setIsNextDayLogin(userData.isNextDayLogin)
                result.setExtension(userData.extension)
                listener.onLoginResult(result)
            }

            override fun onLogout() {
                listener.onLogout()
            }

            override fun onPayResult(orderId: String) {
                listener.onPayResult(orderId)
            }

            override fun onResult(code: Int, msg: String) {
                listener.onResult(code, msg)
            }

            override fun onSubmitRoleInfoResult(message: String) {
                listener.onSubmitRoleInfoResult(message)
            }
        })
    }

    /**
     * 当前方法已废弃！
     */
    @Deprecated("改为使用[com.zennerel.sdk.MergeSdk.submitCustomEvent(MergeCustomData , IMergeSubmitEventListener)]方法")
    fun submitCustomEvent(data: com.zennerel.sdk.models.MergeCustomData, listener: ISubmitCustomEventListener) {

        MergeLogger.info("MergeSdk 调用 submitCustomEvent(Deprecated) , $data")

        // The thirteen old fields are passed by position, so their order must match the parameter
        // order of the new MergeCustomData constructor.
        submitCustomEvent(
            MergeCustomData(
                data.eventId,
                data.eventName,
                data.eventContent,
                data.eventSource,
                data.eventPurpose,
                data.serverId,
                data.serverName,
                data.roleId,
                data.roleName,
                data.roleLevel,
                data.roleCreateTime,
                data.roleBatterPower,
                data.roleLegion
            ),
            object : IMergeSubmitEventListener {
                // Failure and success are forwarded straight to the old listener. The message text
                // is unchanged.
                override fun onFailed(msg: String) {
                    listener.onFailed(msg)
                }

                override fun onSuccess() {
                    listener.onSuccess()
                }
            })
    }

    /**
     * 当前方法已废弃！
     */
    @Deprecated("改为使用[com.zennerel.sdk.MergeSdk.submitExtraData(MergeUserExtraData)]方法")
    fun submitExtraData(extraData: com.zennerel.sdk.models.MergeUserExtraData) {

        MergeLogger.info("MergeSdk 调用 submitExtraData(Deprecated) , $extraData")

        // This when is an expression over the old enum, so Kotlin requires every old entry to be
        // listed, and adding one there stops compilation until it is mapped. For example, old None
        // becomes new CreateRole, so a legacy submit with no type is reported as role creation.
        val type = when (extraData.dataType) {
            MergeExtraDataType.None -> com.zennerel.sdk.models.type.MergeExtraDataType.CreateRole
            MergeExtraDataType.SelectServer -> com.zennerel.sdk.models.type.MergeExtraDataType.SelectServer
            MergeExtraDataType.CreateRole -> com.zennerel.sdk.models.type.MergeExtraDataType.CreateRole
            MergeExtraDataType.EnterGame -> com.zennerel.sdk.models.type.MergeExtraDataType.EnterGame
            MergeExtraDataType.LevelUp -> com.zennerel.sdk.models.type.MergeExtraDataType.LevelUp
            MergeExtraDataType.ExitGame -> com.zennerel.sdk.models.type.MergeExtraDataType.ExitGame
        }

        // Arguments are passed by position in constructor order, with the mapped type first and
        // extension last.
        submitExtraData(
            MergeUserExtraData(
                type,
                extraData.serverId,
                extraData.serverName,
                extraData.roleId,
                extraData.roleName,
                extraData.roleLevel,
                extraData.roleCreateTime,
                extraData.roleBatterPower,
                extraData.roleVipLevel,
                extraData.roleLegion,
                extraData.extension
            )
        )
    }

    /**
     * 当前方法已废弃！
     */
    @Deprecated("改为使用[com.zennerel.sdk.MergeSdk.showPay(MergePayParams)]方法")
    fun showPay(params: com.zennerel.sdk.models.MergePayParams) {

        MergeLogger.info("MergeSdk 调用 showPay(Deprecated) , $params")

        // Passes the old params with isOrderClient = true to the deprecated two-argument overload
        // below, which does the conversion.
        showPay(params, true)
    }

    /**
     * 当前方法已废弃！
     */
    @Deprecated("改为使用[com.zennerel.sdk.MergeSdk.showPay(MergePayParams ,Boolean)]方法")
    fun showPay(params: com.zennerel.sdk.models.MergePayParams, isOrderClient: Boolean) {

        MergeLogger.info("MergeSdk 调用 showPay(Deprecated) , $params , $isOrderClient")

        // The old productType is an Int code. 1 maps to NON_CONSUMABLE and 2 to SUBSCRIPTION.
        // Every other value, such as 0, 3 or -1, falls to CONSUMABLE.
        val type = when (params.productType) {
            1 -> MergeProductType.NON_CONSUMABLE
            2 -> MergeProductType.SUBSCRIPTION
            else -> MergeProductType.CONSUMABLE
        }

        // The first six arguments are passed by position in constructor order and the rest by
        // name, so the named ones can be reordered safely. Because the argument is the new
        // MergePayParams, this resolves to the current showPay(MergePayParams, Boolean).
        showPay(
            MergePayParams(
                params.productId,
                params.productName,
                params.productDesc,
                type,
                params.price,
                params.ratio,
                serverId = params.serverId,
                serverName = params.serverName,
                roleId = params.roleId,
                roleName = params.roleName,
                roleLevel = params.roleLevel,
                payNotifyUrl = params.payNotifyUrl,
                orderId = params.orderId,
                extension = params.extension
            ),
            isOrderClient
        )
    }

    /**
     * 当前方法已废弃！
     */
    @Deprecated("改为使用[com.zennerel.sdk.MergeSdk.getOaId(Context)]方法")
    fun getOaId(activity: Activity): String {
        // The cast to Context is what selects the Context overload. Without it, Kotlin would pick
        // this Activity overload as the more specific one and the method would call itself without
        // end.
        return getOaId(activity as Context)
    }
}
