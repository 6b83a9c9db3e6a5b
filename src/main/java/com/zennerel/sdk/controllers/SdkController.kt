/*
 * Runs the SDK's public entry points as one shared object. It checks arguments and state flags,
 * then passes login, logout, role reports, custom events, payment, ads, upgrade and exit to the
 * matching plugin or ApiController request. Plugin results come back through the IMergeCallback
 * methods and reach the IMergeListener on the UI thread. Initialization runs initSdk, then
 * scheduleInit, then a delayed doInit that fetches server config, stores channel ids and starts
 * the plugins; isInitSuccess becomes true only in onInitCallback. Login starts a one-minute
 * heartbeat and logout cancels it. Where the emergency plugin is supported, it replaces the user
 * and pay plugins.
 */
package com.zennerel.sdk.controllers

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.os.PersistableBundle
import android.text.TextUtils
import com.zennerel.sdk.PluginAvailability
import com.zennerel.sdk.interfaces.init.IInitExtensionInfoCallback
import com.zennerel.sdk.interfaces.merge.IMergeCallback
import com.zennerel.sdk.interfaces.merge.IMergeFunction
import com.zennerel.sdk.interfaces.outside.IMergeAdvertiseListener
import com.zennerel.sdk.interfaces.outside.IMergeListener
import com.zennerel.sdk.interfaces.outside.IMergeSubmitEventListener
import com.zennerel.sdk.models.outside.MergeAdvertise
import com.zennerel.sdk.models.outside.MergeCode
import com.zennerel.sdk.models.outside.MergeCustomData
import com.zennerel.sdk.models.outside.MergePayParams
import com.zennerel.sdk.models.outside.MergeUserExtraData
import com.zennerel.sdk.models.outside.MergeUserResult
import com.zennerel.sdk.models.param.PayOrderParams
import com.zennerel.sdk.models.param.RoleInfoParams
import com.zennerel.sdk.models.param.UpGradeParams
import com.zennerel.sdk.models.param.UserParams
import com.zennerel.sdk.models.param.advertise.AdvertiseInitParams
import com.zennerel.sdk.models.param.advertise.AdvertiseParams
import com.zennerel.sdk.models.param.advertise.AdvertiseShowParams
import com.zennerel.sdk.models.type.MergeExtraDataType
import com.zennerel.sdk.models.type.PluginType
import com.zennerel.sdk.plugins.PluginActivityLifeCycle
import com.zennerel.sdk.plugins.PluginAdvertise
import com.zennerel.sdk.plugins.PluginEmergency
import com.zennerel.sdk.plugins.PluginFactory
import com.zennerel.sdk.plugins.PluginPay
import com.zennerel.sdk.plugins.PluginPush
import com.zennerel.sdk.plugins.PluginSwitchPay
import com.zennerel.sdk.plugins.PluginUpGrade
import com.zennerel.sdk.plugins.PluginUser
import com.zennerel.sdk.utils.MergeLogger
import com.plugin.base.controllers.ThreadPoolController
import com.plugin.base.utils.Base64
import com.plugin.base.utils.GsonUtils
import com.plugin.base.utils.ThreadCoroutineScopeUtils
import com.plugin.base.utils.TimeUtils
import com.plugin.mobile.controllers.MobileController
import com.plugin.request.interfaces.IRequestCallback
import com.plugin.request.models.RequestCode
import org.json.JSONObject
import java.lang.ref.WeakReference
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit
import kotlin.system.exitProcess

/**
 * SDK 核心控制器 单例模式，负责管理 SDK 的核心功能和状态
 */
internal object SdkController : IMergeFunction, IMergeCallback {

    // 应用参数
    private var mAppId: String? = null

    /**
     * Set together with mAppId in initSdk, and only after both have passed the empty check; the
     * appKey getter below turns null into an empty string.
     */
    private var mAppKey: String? = null

    // 监听器和状态标志
    @Volatile
    private var mListener: IMergeListener? = null

    /**
     * Becomes true only in onInitCallback and false again only in resetState. Most entry points
     * read it first and refuse to run while it is false.
     */
    @Volatile
    private var isInitSuccess = false

    /**
     * Set in onLoginSuccess on the UI thread and cleared by notifyLogout or resetState. Logout,
     * role reports, custom events, payment and ads require it.
     */
    @Volatile
    private var isLoginSuccess = false

    /**
     * Computed in handlePayResponse from the pay channel the server returned. doPay reads it to
     * choose between the switch-pay plugin and the regular pay plugin.
     */
    @Volatile
    private var isSwitchPay = false


    // 当前用户和角色信息
    private var mCurrentUserParams: UserParams? = null

    /**
     * Replaced after each role report, whether it succeeded or failed, and cleared on logout.
     * Heartbeats and custom events send it along with the current user.
     */
    private var mCurrentRoleParams: RoleInfoParams? = null

    // 弱引用
    private var mActivityRef = WeakReference<Activity?>(null)


    /**
     * For H5 shell games this takes the login extension. getGameUrl reports "unKnown" while it is
     * null or empty.
     */
    private var mShellGameUrl: String? = null

    /**
     * Raw login payload kept from onLoginCallback so that buildPayOrderParams can send it as
     * loginJsonData; it becomes an empty string when absent.
     */
    private var mLoginResultData: String? = null

    /**
     * Handle of the repeating heartbeat task, so that a new login or a logout can cancel the
     * running one.
     */
    private var mHeartBeatFuture: ScheduledFuture<*>? = null

    /**
     * Returns an empty string until initSdk has stored a non-empty appId.
     */
    val appId: String
        get() {
            return mAppId ?: ""
        }

    val appKey: String
        get() {
            return mAppKey ?: ""
        }

    val currentUserParams: UserParams?
        get() {
            return mCurrentUserParams
        }

    /**
     * Public setter, so code outside this object can replace the role that heartbeats and events
     * report.
     */
    var currentRoleParams: RoleInfoParams?
        get() {
            return mCurrentRoleParams
        }
        set(value) {
            mCurrentRoleParams = value
        }

    /**
     * Comes from a weak reference, so it returns null once the init activity has been
     * garbage-collected; it may also return an activity that is already finishing.
     */
    val activity: Activity?
        get() {
            return mActivityRef.get()
        }

    /**
     * The init activity while it is neither finishing nor destroyed.
     */
    fun getAvailableActivityOrNull(): Activity? =
        mActivityRef.get()?.takeIf { !it.isFinishing && !it.isDestroyed }

    // ==================== 私有工具方法 ====================

    /**
     * 确保代码在主线程执行
     */
    private fun runOnMainThread(action: () -> Unit) {
        // Prefers the init activity's runOnUiThread, which Android runs at once when the caller is
        // already on the UI thread. A finishing or destroyed activity falls back to the shared
        // coroutine helper, so actions are still posted after that activity is gone.
        val currentActivity = mActivityRef.get()
        if (currentActivity != null && !currentActivity.isFinishing && !currentActivity.isDestroyed) {
            currentActivity.runOnUiThread { action() }
        } else {
            ThreadCoroutineScopeUtils.runOnUIThread(action)
        }
    }

    override fun getGameUrl(): String {
        // A null or empty URL both map to "unKnown". For example, an empty login extension leaves
        // the value at "unKnown".
        return mShellGameUrl?.ifEmpty { null } ?: "unKnown"
    }

    /**
     * 重置 SDK 状态
     */
    fun resetState() {
        // Clears init, login and switch-pay state together with the user, role and login data. It
        // neither cancels the heartbeat nor drops the listener or the app id and key.
        isInitSuccess = false
        isLoginSuccess = false
        mCurrentUserParams = null
        mCurrentRoleParams = null
        mLoginResultData = null
        mShellGameUrl = "unKnown"
        isSwitchPay = false
    }

    /**
     * Before init the error goes to the global listener through onCallback, not to the supplied
     * callback, which then never fires.
     */
    override fun getInitExtensionInfo(activity: Activity, callback: IInitExtensionInfoCallback) {
        if (!isInitSuccess) {
            onCallback(405003, "初始化尚未完成,请先调用初始化接口")
            return
        }
        // The server response string is passed to the callback unparsed; on failure the callback
        // receives only the message.
        ApiController.requestInitExtensionInfo(object : IRequestCallback {
            override fun onSuccess(code: RequestCode, msg: String, data: String) {
                callback.onSuccess(data)
            }

            override fun onFailed(code: RequestCode, msg: String, data: String) {
                callback.onFailed(msg)
            }
        })

    }

    /**
     * Before init this returns the literal "unKnown" and does not query MobileController.
     */
    override fun getOaId(context: Context): String {
        if (!isInitSuccess) {
            MergeLogger.debug("初始化尚未完成，默认返回unknown,请先调用初始化接口")
            return "unKnown"
        }
        return MobileController.loadOaId()
    }

    @Synchronized
    override fun setSdkListener(listener: IMergeListener) {
        // Only the first listener is kept. A later call is refused, and the refusal goes to the
        // listener already registered.
        if (mListener != null) {
            onCallback(404101, "已存在监听接口")
            return
        }
        this.mListener = listener
    }

    @Synchronized
    override fun initSdk(activity: Activity, appId: String, appKey: String) {
        // Checked before anything is stored, so a failed call leaves the earlier app id, key and
        // activity unchanged.
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
            onCallback(MergeCode.CODE_INIT_FAIL, "初始化接口调用失败: AppId 或 AppKey 为空")
            return
        }
        // Held weakly so this long-lived object does not keep the activity alive. The helper
        // controllers below are set up with it before the config check runs.
        mActivityRef = WeakReference(activity)
        mAppId = appId
        mAppKey = appKey
        mActivityRef.get()?.apply {
            MobileController.init()
            UIController.init(this)
            CacheController.init(this, "Merge-Cache")
            ChannelIdController.initChannelIds(this)
            ApiController.init(this)
        }

        // Without developer config, init stops here with CODE_INIT_FAIL, after the controllers
        // above have already been initialized.
        if (!PropertiesController.hasConfig()) {
            onCallback(
                MergeCode.CODE_INIT_FAIL,
                "初始化接口调用失败: 配置参数为空，请检查 merge_developer_config.properties 配置文件"
            )
            return
        }

        // 提取常用配置值
        val configAppId = PropertiesController.getConfigValue("GAME_APP_ID", "0")
        val configGameName =
            PropertiesController.getConfigValue("GAME_NAME", "")
        val configGameVersion =
            PropertiesController.getConfigValue("GAME_VERSION", "1-1.0.0")
        val configChannelId = PropertiesController.getChannelId()
        val configChannelVersion = PropertiesController.getConfigValue(
            "MERGE_CHANNEL_VERSION",
            "unKnown"
        )
        val hasEmergencyPlugin =
            PluginAvailability.isPluginSupported(PluginFactory, PluginType.PLUGIN_TYPE_EMERGENCY)
        // The values read above are used only for the log below. The config defaults, such as "0"
        // for the app id, appear in that log when a key is missing.
        val isShellGame = MetaDataController.isShellGame()

        // 游戏配置信息日志
        MergeLogger.debug(
            """
            ============ 游戏配置信息 ============
            • AppId        : $configAppId
            • 名称         : $configGameName
            • 版本         : $configGameVersion
            • 应急包支持    : $hasEmergencyPlugin
            • H5 壳包游戏   : $isShellGame
            ============ 渠道配置信息 ============
            • Id          : $configChannelId
            • 版本         : $configChannelVersion
            =====================================
            """.trimIndent()
        )

        // 测试模式检查
        if (MetaDataController.isRunningTestMode()) {
            // In test mode the dialog is shown and init is not scheduled by this call.
            UIController.showTestModeDialog()
            return
        }

        // The delayed request happens on a thread pool, so initSdk returns before any result
        // reaches the listener.
        scheduleInit()
    }

    // ==================== 核心业务流程 ====================

    override fun onCallback(code: Int, message: String) {
        // Every error is logged. The listener gets it on the UI thread by way of notifyResult,
        // which also dismisses any loading dialog first.
        MergeLogger.error("Code : $code , Message : $message")
        // Without a listener the error is only logged, and the code has no other way to report it.
        mListener?.let { listener ->
            runOnMainThread {
                notifyResult(listener, code, message)
            }
        }
            ?: MergeLogger.error("mListener 为空，无法触发错误结果回调")
    }

    fun scheduleInit() {
        // Refuses a repeat call only after onInitCallback has run. Calls made while a request is
        // still pending are scheduled again.
        if (isInitSuccess) {
            onCallback(MergeCode.CODE_INIT_FAIL, "已成功初始化 , 请勿重复初始化")
            return
        }
        // Runs doInit on the thread pool 300 ms later. The response handlers below therefore run
        // off the UI thread.
        ThreadPoolController.scheduleTask({ doInit() }, 300L, TimeUnit.MILLISECONDS)
    }

    /**
     * This handler does not set isInitSuccess; only onInitCallback sets it.
     */
    private fun doInit() {
        // The init response carries both channel ids and all plugin configuration; on failure init
        // stops and isInitSuccess stays false.
        ApiController.requestInit(object : IRequestCallback {
            override fun onSuccess(code: RequestCode, msg: String, data: String) {
                // A body that is not a JSON object throws here, before any channel id or plugin is
                // touched.
                val json = JSONObject(data)

                // 更新渠道 ID（如果服务返回了新值）
                val channelId =
                    json.optInt("sdkChannelID", ChannelIdController.localChannelId)
                // Missing keys keep the locally stored values. The same ids fill both the SDK
                // slots and the pay slots, and handlePayResponse later overwrites the pay slots
                // per order.
                val subChannelId = json.optString(
                    "subChannelId",
                    ChannelIdController.localSubChannelId
                )
                // 保存渠道 ID
                ChannelIdController.updateSdkChannelId(channelId)
                ChannelIdController.updateSdkSubChannelId(subChannelId)
                // Resetting the pay channel to the SDK channel here makes isSwitchPay start from
                // the init response until the first order response arrives.
                ChannelIdController.updatePayChannelId(channelId)
                ChannelIdController.updatePaySubChannelId(subChannelId)

                // 初始化 插件
                PluginFactory.apply {
                    // UpGrade 更新
                    if (PluginAvailability.isPluginSupported(PluginFactory, PluginType.PLUGIN_TYPE_UPGRADE)) {
                        // These parameters are parsed only for the log; the upgrade plugin
                        // receives the raw response string.
                        val upGradeParams =
                            GsonUtils.createGson().fromJson(data, UpGradeParams::class.java)
                        MergeLogger.debug("Update Params : $upGradeParams")
                        PluginUpGrade.init(data)
                    }
                    // 广告初始化
                    if (isPluginSupported(PluginType.PLUGIN_TYPE_ADVERTISE)) {
                        // Both values are Base64 text. Where decoding fails, the raw string is
                        // used as it stands, with a warning.
                        val initParams = json.optString("adInitParams", "")
                        val extension = json.optString("adExtension", "")
                        MergeLogger.debug("Advertise Init Params : $initParams")
                        MergeLogger.debug("Advertise Extension : $extension")
                        val decodedInitParams = Base64.decode(initParams)?.let {
                            String(it)
                        } ?: run {
                            MergeLogger.warn("广告初始化参数解码失败")
                            initParams
                        }
                        val decodedExtension = Base64.decode(extension)?.let {
                            String(it)
                        } ?: run {
                            MergeLogger.warn("广告扩展参数解码失败")
                            extension
                        }
                        // 检查参数是否有效
                        if (decodedInitParams.isNotEmpty() && decodedInitParams != "[]") {
                            // Advertising starts only when the decoded init params are non-empty
                            // and not the literal "[]"; otherwise the plugin gets no init call.
                            val advertiseInitParams =
                                AdvertiseInitParams(decodedInitParams, decodedExtension)
                            PluginAdvertise.initAdvertise(advertiseInitParams)
                        }
                    }

                    // This flag is written only after a successful activation report, so a failed
                    // report is retried on the next init.
                    val isReportedActivate = CacheController.loadData("isAppReportActivate", false)
                    // The cache flag is stored only by the success branch below, so a failed
                    // report is sent again on a later init. The flag is per device, not per
                    // account.
                    if (isReportedActivate) {
                        MergeLogger.warn("当前设备已经成功上报过激活数据")
                    } else {
                        // 激活上报，设置一个请求成功的标志，标志存在则不再上报
                        // 目前只上报一次，不区分账号。
                        ApiController.reportActivate(object : IRequestCallback {
                            override fun onSuccess(
                                code: RequestCode,
                                msg: String,
                                data: String
                            ) {
                                MergeLogger.info("激活上报成功")
                                // 设置激活上报标志
                                CacheController.saveData("isAppReportActivate", true)
                            }

                            override fun onFailed(
                                code: RequestCode,
                                msg: String,
                                data: String
                            ) {
                                MergeLogger.error("激活上报失败，原因：${msg}")
                            }
                        })
                    }
                    // 初始化 Push 插件
                    PluginPush.init()

                    // The emergency plugin replaces the user, pay and switch-pay plugins here,
                    // just as loginByPlugin, logoutByPlugin, exitGameByPlugin,
                    // submitRoleInfoByPlugin and doPay choose it first.
                    if (isPluginSupported(PluginType.PLUGIN_TYPE_EMERGENCY)) {
                        // 应急包插件初始化
                        PluginEmergency.init(data)
                    } else {
                        // 用户插件初始化
                        PluginUser.init(data)
                        // 支付插件初始化
                        PluginPay.init(data)
                        // 初始化 切换 支付
                        PluginSwitchPay.init(data)
                    }
                }

            }

            // A failed request leaves isInitSuccess false, so initSdk or scheduleInit can be
            // called again.
            override fun onFailed(code: RequestCode, msg: String, data: String) {
                onCallback(MergeCode.CODE_INIT_FAIL, msg)
            }
        })
    }

    /**
     * SDK 初始化成功
     */
    override fun onInitCallback() {
        MergeLogger.debug("onInitCallback")
        // Set before the listener is told, so calls the listener makes from onInit already pass
        // the init checks.
        isInitSuccess = true
        mListener?.let { listener ->
            runOnMainThread {
                notifyInit(listener)
            }
        }
            ?: MergeLogger.info("回调Sdk初始化成功")
    }

    /**
     * Both checks report CODE_LOGIN_FAIL through onCallback. A second showLogin after a successful
     * login is refused rather than repeated.
     */
    override fun showLogin() {
        if (!isInitSuccess) {
            onCallback(MergeCode.CODE_LOGIN_FAIL, "初始化尚未完成,请先调用初始化接口")
            return
        }
        if (isLoginSuccess) {
            onCallback(MergeCode.CODE_LOGIN_FAIL, "账号已经登录成功,无需再次登录")
            return
        }
        runOnMainThread {
            loginByPlugin()
        }
    }

    /**
     * 登录回调处理
     */
    override fun onLoginCallback(userParams: UserParams, loginResultData: String) {
        // Called by the login plugin with the user it produced.
        MergeLogger.debug("onLoginCallback --> \n$userParams\nLogin Result Data : $loginResultData")

        // Only shell games take the login extension as the game URL, and an empty extension keeps
        // the previous value.
        if (MetaDataController.isShellGame() && userParams.extension.isNotEmpty()) {
            mShellGameUrl = userParams.extension
        }

        val mergeUserResult = MergeUserResult(
            userParams.userId, userParams.userName, userParams.token,
            userParams.loginTime, userParams.registerTime,
            userParams.isRegister, userParams.isNextDayLogin, userParams.extension
        )

        // 回到主线程执行后续操作
        runOnMainThread {
            // Posted to the UI thread, so isLoginSuccess and mCurrentUserParams are set after this
            // method has returned.
            onLoginSuccess(userParams, loginResultData, mergeUserResult)
        }

        // Started on the caller's thread right away, without waiting for the posted
        // onLoginSuccess.
        startHearBeat()
    }

    /**
     * 启动心跳机制
     */
    fun startHearBeat() {
        // Cancels any earlier heartbeat, so repeated logins never leave two schedules running. It
        // then schedules sendHeartBeat at a fixed rate: at once, then every minute until logout.
        MergeLogger.debug("➜ Start Heart Beat")

        // 取消之前的心跳任务（如果有）
        mHeartBeatFuture?.let {
            MergeLogger.debug("➜ Stop Heart Beat")
            ThreadPoolController.cancelScheduledTask(it)
            mHeartBeatFuture = null
            MergeLogger.debug("心跳机制已停止")
        }

        // 使用 ThreadPoolController 立即执行首次心跳，然后每分钟执行一次
        mHeartBeatFuture = ThreadPoolController.scheduleAtFixedRate(
            {
                // 发送心跳逻辑
                sendHeartBeat()
            },
            0L,
            1L,
            TimeUnit.MINUTES
        )

    }

    /**
     * Sends one heartbeat with the current user and role. When no user is stored, as after logout,
     * it only logs a warning and sends nothing.
     */
    fun sendHeartBeat() {
        mCurrentUserParams?.let { userParams ->
            ApiController.reportHeartbeat(
                userParams,
                mCurrentRoleParams,
                object : IRequestCallback {
                    override fun onSuccess(code: RequestCode, msg: String, data: String) {
                        MergeLogger.info("${TimeUtils.formatTimestamp(System.currentTimeMillis())} ➜ 心跳成功")
                    }

                    override fun onFailed(code: RequestCode, msg: String, data: String) {
                        MergeLogger.error("${TimeUtils.formatTimestamp(System.currentTimeMillis())} ➜ 心跳失败：$msg")
                        // Every failed heartbeat also reaches the game listener as
                        // CODE_OTHER_ERROR, so a failing server produces one error per minute.
                        onCallback(MergeCode.CODE_OTHER_ERROR, msg)
                    }

                })
        } ?: MergeLogger.warn("${TimeUtils.formatTimestamp(System.currentTimeMillis())} ➜ 心跳失败：用户信息为空")
    }

    /**
     * Both checks report CODE_LOGOUT_FAIL. The plugin call itself runs on the UI thread.
     */
    override fun showLogout() {
        if (!isInitSuccess) {
            onCallback(MergeCode.CODE_LOGOUT_FAIL, "初始化尚未完成,请先调用初始化接口")
            return
        }

        if (!isLoginSuccess) {
            onCallback(MergeCode.CODE_LOGOUT_FAIL, "账号尚未登录,请先调用登录接口")
            return
        }
        runOnMainThread {
            logoutByPlugin()
        }
    }

    /**
     * 退出登录回调处理
     */
    override fun onLogoutCallback() {
        // Called by the plugin after a logout.
        MergeLogger.debug("onLogoutCallback")
        // 停止心跳
        mHeartBeatFuture?.let { future ->
            MergeLogger.debug("➜ Stop Heart Beat")
            // The heartbeat is cancelled at once on the calling thread; the user state is cleared
            // later in the posted notifyLogout.
            ThreadPoolController.cancelScheduledTask(future)
            mHeartBeatFuture = null
            MergeLogger.debug("心跳机制已停止")
        }
        runOnMainThread {
            notifyLogout()
        }
    }

    /**
     * Both checks report CODE_SUBMIT_ROLE_INFO_FAIL. The role record is built and sent on the UI
     * thread.
     */
    override fun submitExtraData(data: MergeUserExtraData) {
        if (!isInitSuccess) {
            onCallback(MergeCode.CODE_SUBMIT_ROLE_INFO_FAIL, "初始化尚未完成,请先调用初始化接口")
            return
        }

        if (!isLoginSuccess) {
            onCallback(MergeCode.CODE_SUBMIT_ROLE_INFO_FAIL, "账号尚未登录,请先调用登录接口")
            return
        }
        runOnMainThread {
            buildAndSubmitRoleInfo(data)
        }
    }

    override fun onSubmitRoleInfoCallback(roleInfo: RoleInfoParams?) {
        MergeLogger.debug("onSubmitRoleInfoCallback --> RoleInfoParams : $roleInfo")
        // A null roleInfo falls back to the stored role for the description. With neither one, the
        // generic "角色信息" label is used.
        val params = roleInfo ?: mCurrentRoleParams

        val roleDataTypeDesc = when (params?.dataType) {
            MergeExtraDataType.EnterGame -> "进入游戏"
            MergeExtraDataType.CreateRole -> "创建角色"
            MergeExtraDataType.LevelUp -> "角色升级"
            MergeExtraDataType.ExitGame -> "离开游戏"
            MergeExtraDataType.SelectServer -> "选择服务器"
            else -> "角色信息"
        }

        // The text depends on whether a role was passed in. For example, CreateRole with a
        // non-null roleInfo yields "游戏 创建角色 时机，角色信息上报成功".
        val message = if (roleInfo == null) {
            "回调 $roleDataTypeDesc 上报成功"
        } else {
            "游戏 $roleDataTypeDesc 时机，角色信息上报成功"
        }
        runOnMainThread {
            notifyRoleInfoResult(message)
        }
    }

    /**
     * Init and login failures go to the global listener through onCallback. Only the request
     * result goes to the event listener passed in here.
     */
    override fun submitCustomEvent(
        params: MergeCustomData,
        listener: IMergeSubmitEventListener
    ) {
        if (!isInitSuccess) {
            onCallback(MergeCode.CODE_SUBMIT_EVENT_FAIL, "初始化尚未完成,请先调用初始化接口")
            return
        }

        if (!isLoginSuccess) {
            onCallback(MergeCode.CODE_SUBMIT_EVENT_FAIL, "账号尚未登录,请先调用登录接口")
            return
        }
        // Copied to a local value so that a logout on another thread cannot clear it between the
        // null check and the request.
        val userParams = mCurrentUserParams
        if (userParams != null) {
            ApiController.submitCustomEvent(
                userParams,
                params,
                mCurrentRoleParams,
                object : IRequestCallback {
                    override fun onSuccess(code: RequestCode, msg: String, data: String) {
                        // Both results are posted to the UI thread before the event listener is
                        // called.
                        runOnMainThread {
                            listener.onSuccess()
                        }
                    }

                    override fun onFailed(code: RequestCode, msg: String, data: String) {
                        runOnMainThread {
                            listener.onFailed(msg)
                        }
                    }
                })
        } else {
            onCallback(MergeCode.CODE_SUBMIT_EVENT_FAIL, "用户信息为空,无法上报事件")
        }
    }

    /**
     * isOrderClient chooses which order request startPay sends; both kinds share
     * handlePayResponse.
     */
    override fun showPay(data: MergePayParams, isOrderClient: Boolean) {
        if (!isInitSuccess) {
            onCallback(MergeCode.CODE_PAY_FAIL, "初始化尚未完成,请先调用初始化接口")
            return
        }

        if (!isLoginSuccess) {
            onCallback(MergeCode.CODE_PAY_FAIL, "账号尚未登录,请先调用登录接口")
            return
        }

        runOnMainThread {
            startPay(data, isOrderClient)
        }
    }

    /**
     * 支付结果回调
     */
    override fun onPayCallback(orderId: String) {
        // The order id reaches the listener on the UI thread, and the loading dialog is dismissed
        // first.
        MergeLogger.debug("onPayCallback --> orderId : $orderId")
        runOnMainThread {
            notifyPayResult(orderId)
        }
    }

    /**
     * Checks init, then login, then advertise plugin support, each reporting
     * CODE_ADVERTISE_REQUEST_FAIL to the global listener, not to the ad listener.
     */
    override fun showAdvertiseVideo(
        activity: Activity,
        model: MergeAdvertise,
        listener: IMergeAdvertiseListener
    ) {
        if (!isInitSuccess) {
            onCallback(MergeCode.CODE_ADVERTISE_REQUEST_FAIL, "初始化尚未完成,请先调用初始化接口")
            return
        }

        if (!isLoginSuccess) {
            onCallback(MergeCode.CODE_ADVERTISE_REQUEST_FAIL, "账号尚未登录,请先调用登录接口")
            return
        }

        if (!PluginAvailability.isPluginSupported(PluginFactory, PluginType.PLUGIN_TYPE_ADVERTISE)) {
            onCallback(MergeCode.CODE_ADVERTISE_REQUEST_FAIL, "不支持广告插件")
            return
        }
        runOnMainThread {
            requestAdvertise(model, listener)
        }
    }

    /**
     * Needs no init or login. It runs on the given activity's UI thread, not on the stored init
     * activity.
     */
    override fun showExitGame(activity: Activity) {
        activity.runOnUiThread { exitGameByPlugin(activity) }
    }

    /**
     * 退出游戏回调
     */
    override fun onExitGameCallback() {
        MergeLogger.debug("onExitGameCallback")
        // State is cleared and ads released before the listener is told. Without a listener the
        // process ends at once with status 0.
        resetState()
        // SDK退出后 销毁广告插件
        PluginAdvertise.releaseAdvertise()
        // 回调游戏退出，游戏端执行退出操作
        mListener?.let { listener ->
            runOnMainThread {
                notifyExit(listener)
            }
        }
            ?: run {
                MergeLogger.info("回调游戏退出")
                exitProcess(0)
            }
    }

    /**
     * 检查SDK更新
     */
    fun checkUpgrade() {
        // Needs only init, not login. A missing upgrade plugin is reported as CODE_UPDATE_FAILED.
        if (!isInitSuccess) {
            onCallback(MergeCode.CODE_UPDATE_FAILED, "初始化尚未完成,请先调用初始化接口")
            return
        }

        if (!PluginAvailability.isPluginSupported(PluginFactory, PluginType.PLUGIN_TYPE_UPGRADE)) {
            onCallback(MergeCode.CODE_UPDATE_FAILED, "不支持更新插件")
            return
        }
        runOnMainThread {
            doUpgrade()
        }
    }

    /**
     * The lifecycle methods below only forward the host activity's events, and most of them
     * forward only to PluginActivityLifeCycle.
     */
    override fun onMergeConfigurationChanged(activity: Activity, newConfig: Configuration) {
        PluginActivityLifeCycle.onProxyConfigurationChanged(activity, newConfig)
    }

    override fun onMergeActivityResult(
        activity: Activity,
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        // Activity results go to four receivers in this order, so each plugin can pick up its own
        // request codes.
        PluginActivityLifeCycle.onProxyActivityResult(activity, requestCode, resultCode, data)
        PluginEmergency.onProxyActivityResult(activity, requestCode, resultCode, data)
        PluginUpGrade.onProxyActivityResult(activity, requestCode, resultCode, data)
        PluginSwitchPay.onProxyActivityResult(activity, requestCode, resultCode, data)
    }

    override fun onMergeNewIntent(activity: Activity, newIntent: Intent?) {
        PluginActivityLifeCycle.onProxyNewIntent(activity, newIntent)
    }

    override fun onMergeRequestPermissionsResult(
        activity: Activity,
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        PluginActivityLifeCycle.onProxyRequestPermissionsResult(
            activity,
            requestCode,
            permissions,
            grantResults
        )
    }

    override fun onMergeRestart(activity: Activity) {
        PluginActivityLifeCycle.onProxyRestart(activity)
    }

    override fun onMergeRestoreInstanceState(
        activity: Activity,
        savedInstanceState: Bundle?,
        persistentState: PersistableBundle?
    ) {
        PluginActivityLifeCycle.onProxyRestoreInstanceState(
            activity,
            savedInstanceState,
            persistentState
        )
    }

    override fun onMergeSaveInstanceState(activity: Activity, outState: Bundle) {
        PluginActivityLifeCycle.onProxySaveInstanceState(activity, outState)
    }

    override fun onMergeWindowFocusChanged(activity: Activity, hasFocus: Boolean) {
        PluginActivityLifeCycle.onProxyWindowFocusChanged(activity, hasFocus)
    }


    /**
     * Read-only view of the init flag for callers outside this object.
     */
    fun isInitSuccess(): Boolean = isInitSuccess
    // ==================== 回调通知方法 ====================

    /**
     * 通知初始化成功
     */
    private fun notifyInit(listener: IMergeListener) {
        listener.onInit()
    }

    /**
     * 通知登录成功
     */
    private fun onLoginSuccess(
        userParams: UserParams,
        loginResultData: String,
        mergeUserResult: MergeUserResult
    ) {
        // Runs on the UI thread. The loading dialog is closed before the state is stored and the
        // listener is told.
        UIController.dismissLoading()
        isLoginSuccess = true
        mCurrentUserParams = userParams
        mLoginResultData = loginResultData
        mListener?.let { listener ->
            listener.onLoginResult(mergeUserResult)
        }
            ?: MergeLogger.info("回调当前用户登录成功")
    }

    fun isLoginSuccess(): Boolean = isLoginSuccess

    /**
     * 通知退出登录成功
     */
    private fun notifyLogout() {
        // Clears the login flag and the user, role and login data before the listener is told, so
        // a listener that calls showLogin from onLogout passes the login check.
        isLoginSuccess = false
        mCurrentUserParams = null
        mCurrentRoleParams = null
        mLoginResultData = null
        mListener?.let { listener ->
            listener.onLogout()
        }
            ?: MergeLogger.info("回调当前用户登出成功")
    }

    /**
     * 通知上报角色信息结果
     */
    private fun notifyRoleInfoResult(message: String) {
        // The message built in onSubmitRoleInfoCallback goes to the listener, or to the log
        // without one.
        mListener?.let { listener ->
            listener.onSubmitRoleInfoResult(message)
        }
            ?: MergeLogger.info(message)
    }

    /**
     * 通知支付结果
     */
    private fun notifyPayResult(orderId: String) {
        // Dismisses the order loading dialog shown by startPay before reporting the order id.
        UIController.dismissLoading()
        mListener?.let { listener ->
            listener.onPayResult(orderId)
        }
            ?: MergeLogger.info("回调用户支付成功,游戏发货逻辑请根据服务端交互判断")
    }

    /**
     * 通知退出游戏
     */
    private fun notifyExit(listener: IMergeListener) {
        listener.onExitResult()
    }

    /**
     * 通知错误结果
     */
    private fun notifyResult(listener: IMergeListener, code: Int, message: String) {
        // Every onCallback error dismisses loading first, which also closes the order and ad
        // loading dialogs on failure.
        UIController.dismissLoading()
        listener.onResult(code, message)
    }

    // ==================== 业务处理方法 ====================

    /**
     * 显示广告加载提示
     */
    private fun showAdLoading() {
        UIController.showLoading("正在请求广告数据,请稍候···.")
    }

    /**
     * 调用插件进行登录
     */
    private fun loginByPlugin() {
        // The emergency plugin comes first; otherwise the user plugin handles login.
        if (PluginAvailability.isPluginSupported(PluginFactory, PluginType.PLUGIN_TYPE_EMERGENCY)) {
            PluginEmergency.login()
        } else {
            PluginUser.login()

        }
    }

    /**
     * 调用插件进行退出登录
     */
    private fun logoutByPlugin() {
        if (PluginAvailability.isPluginSupported(PluginFactory, PluginType.PLUGIN_TYPE_EMERGENCY)) {
            PluginEmergency.logout()
        } else {
            PluginUser.logout()
        }
    }

    /**
     * 调用插件退出游戏
     */
    private fun exitGameByPlugin(activity: Activity) {
        if (PluginAvailability.isPluginSupported(PluginFactory, PluginType.PLUGIN_TYPE_EMERGENCY)) {
            PluginEmergency.exitGame(activity)
        } else {
            PluginUser.exitGame(activity)
        }
    }

    /**
     * 请求广告
     */
    private fun requestAdvertise(advertise: MergeAdvertise, listener: IMergeAdvertiseListener) {
        // An empty advertise id is reported to the global listener, not to the ad listener.
        if (advertise.advertiseId.isEmpty()) {
            onCallback(MergeCode.CODE_ADVERTISE_REQUEST_FAIL, "广告Id为空,请检查配置参数")
            return
        }

        // Requests closer than 10 seconds apart are refused. If the stored time equals now, as the
        // default does, the request passes. Example: stored 1000 and now 6000 gives 5000 < 10000,
        // so it is refused; now 12000 gives 11000, so it passes.
        val now = System.currentTimeMillis()
        val lastRequestTime = CacheController.loadData("lastRequireAdvertiseTime", now)
        if (now != lastRequestTime && now - lastRequestTime < 10000) {
            onCallback(MergeCode.CODE_ADVERTISE_REQUEST_FAIL, "广告请求过于频繁,请稍后再试")
            return
        }
        // The time is saved before the request is sent, so failed requests also count toward the
        // 10 second limit.
        CacheController.saveData("lastRequireAdvertiseTime", System.currentTimeMillis())
        runOnMainThread {
            showAdLoading()
        }
        // With no current user, the loading dialog stays up and no request is sent.
        mCurrentUserParams?.apply {
            ApiController.requestAdvertise(
                this,
                advertise.advertiseType,
                advertise.advertiseId,
                advertise.extension,
                object : IRequestCallback {
                    // The network result is moved to the UI thread before it is parsed and the ad
                    // is shown.
                    override fun onSuccess(code: RequestCode, msg: String, data: String) {
                        dispatchAdvertise(advertise, data, listener)
                    }

                    // Failure goes straight to the ad listener on the callback's thread, not
                    // through runOnMainThread.
                    override fun onFailed(code: RequestCode, msg: String, data: String) {
                        UIController.dismissLoading()
                        listener.onError(MergeCode.CODE_ADVERTISE_REQUEST_FAIL, msg)
                    }
                })
        }
    }

    private fun dispatchAdvertise(model: MergeAdvertise, data: String, listener: IMergeAdvertiseListener) {
        runOnMainThread {
            parseAndShowAdvertise(model, data, listener)
        }
    }

    /**
     * Turns the ad server response into one AdvertiseParams per top-level key and passes the list
     * to the ad plugin.
     */
    private fun parseAndShowAdvertise(
        advertise: MergeAdvertise,
        data: String,
        listener: IMergeAdvertiseListener
    ) {
        UIController.dismissLoading()
        try {
            val showParams = AdvertiseShowParams(
                advertiseId = advertise.advertiseId,
                dataParams = data,
                extension = advertise.extension
            )

            val adConfigList = mutableListOf<AdvertiseParams>()
            val configData = JSONObject(data)
            MergeLogger.debug("Advertise Data Json : $configData")
            // Keys whose values are not JSON objects are skipped. For example
            // {"a":{"adPlatformId":"p","request_id":"r","source_id":"s"},"b":1} yields one entry,
            // and {} yields an empty list that is still shown.
            for (key in configData.keys()) {
                val configObject = configData.optJSONObject(key) ?: continue

                val platformId = configObject.optString("adPlatformId", "")
                val requestId = configObject.optString("request_id", "")
                val placementId = configObject.optString("source_id", "")

                // The first entry missing one of the three ids stops the whole show, and the error
                // names its key. No partial list is shown.
                if (platformId.isEmpty()) {
                    listener.onError(
                        MergeCode.CODE_ADVERTISE_REQUEST_FAIL,
                        "广告播放失败，PlatformId 为空 (key=$key)"
                    )
                    return
                }
                if (requestId.isEmpty()) {
                    listener.onError(
                        MergeCode.CODE_ADVERTISE_REQUEST_FAIL,
                        "广告播放失败，RequestId 为空 (key=$key)"
                    )
                    return
                }
                if (placementId.isEmpty()) {
                    listener.onError(
                        MergeCode.CODE_ADVERTISE_REQUEST_FAIL,
                        "广告播放失败，PlacementId 为空 (key=$key)"
                    )
                    return
                }
                adConfigList.add(AdvertiseParams(platformId = platformId, requestId = requestId, sourceId = placementId))
            }

            // The list is attached after the loop, so the ad plugin sees every valid entry at
            // once.
            showParams.configList = adConfigList
            PluginAdvertise.showAdvertise(
                showParams,
                listener
            )
        } catch (e: Exception) {
            // Malformed JSON, or anything the ad plugin throws, turns into this one generic error.
            listener.onError(MergeCode.CODE_ADVERTISE_REQUEST_FAIL, "处理接口数据异常")
        }
    }

    private fun doUpgrade() {
        PluginUpGrade.apply {
            // When the plugin finds no newer version, the result is reported as CODE_UPDATE_FAILED
            // through the global listener.
            if (checkGameUpGrade()) {
                showUpGrade()
            } else {
                onCallback(MergeCode.CODE_UPDATE_FAILED, "当前版本已是最新版本")
            }
        }

    }

    /**
     * Entry for the result of a role report; the plugin-side handling runs on the UI thread.
     */
    fun submitRoleInfoResult(isSuccess: Boolean, msg: String, params: RoleInfoParams) {
        runOnMainThread {
            submitRoleInfoByPlugin(isSuccess, params, msg)
        }
    }

    private fun submitRoleInfoByPlugin(isSuccess: Boolean, roleInfo: RoleInfoParams, msg: String?) {
        // Only the emergency branch uses isSuccess and msg. The user plugin branch forwards the
        // role every time, success or failure.
        if (PluginAvailability.isPluginSupported(PluginFactory, PluginType.PLUGIN_TYPE_EMERGENCY)) {
            if (isSuccess) {
                onSubmitRoleInfoCallback(roleInfo)
            } else {
                onCallback(MergeCode.CODE_SUBMIT_ROLE_INFO_FAIL, "角色信息上报失败 , $msg")
            }
        } else {
            PluginUser.submitRoleInfo(roleInfo)

        }
    }

    /**
     * Builds the role record from the stored user and the game's data, reports it to the server,
     * then hands it to submitRoleInfoResult.
     */
    private fun buildAndSubmitRoleInfo(data: MergeUserExtraData) {
        var roleInfo: RoleInfoParams? = null
        // roleInfo stays null when no user is stored or when building the record throws; both
        // cases end in the failure below.
        mCurrentUserParams?.apply {
            try {
                roleInfo = RoleInfoParams(
                    dataType = data.dataType,
                    userId = userId,
                    userName = userName,
                    userToken = token,
                    serverId = data.serverId,
                    serverName = data.serverName,
                    roleId = data.roleId,
                    roleName = data.roleName,
                    roleLevel = data.roleLevel,
                    roleCreateTime = data.roleCreateTime,
                    roleBatterPower = data.roleBatterPower,
                    roleVipLevel = data.roleVipLevel,
                    roleLegion = data.roleLegion,
                    extension = data.extension
                )
            } catch (e: Exception) {
                MergeLogger.error("构建角色信息参数失败", e)
            }
        }
        if (roleInfo == null) {
            onCallback(MergeCode.CODE_SUBMIT_ROLE_INFO_FAIL, "角色信息构建失败")
            return
        }
        roleInfo?.apply {
            // The role is stored as currentRoleParams on success and on failure, so later
            // heartbeats and events carry it either way.
            ApiController.submitRoleData(this, object : IRequestCallback {
                override fun onSuccess(code: RequestCode, msg: String, data: String) {
                    MergeLogger.debug("聚合角色信息上报成功")
                    try {
                        // 优先从服务器响应中获取创建时间,覆盖本地时间
                        val serverTime = JSONObject(data).optString("roleCreateTime", "")
                        // The server's create time replaces the local one only when the response
                        // has a non-empty roleCreateTime; a response that is not JSON keeps the
                        // local value.
                        if (serverTime.isNotEmpty()) {
                            roleCreateTime = serverTime
                        }
                    } catch (e: Exception) {
                        MergeLogger.error("更新创建角色时间异常", e)
                    }
                    currentRoleParams = this@apply
                    submitRoleInfoResult(true, "", this@apply)
                }

                override fun onFailed(code: RequestCode, msg: String, data: String) {
                    MergeLogger.warn("聚合角色信息上报失败 , $msg")
                    currentRoleParams = this@apply
                    submitRoleInfoResult(false, msg, this@apply)
                }
            })
        }
    }

    /**
     * 开始支付流程
     */
    private fun startPay(params: MergePayParams, isOrderClient: Boolean) {
        // A null result means no user is stored; the loading dialog has not been shown yet at that
        // point.
        val payParams = buildPayOrderParams(params)
        if (payParams == null) {
            onCallback(MergeCode.CODE_PAY_FAIL, "支付信息构建失败")
            return
        }

        // Closed by handlePayResponse on success, or by notifyResult through onCallback on
        // failure.
        UIController.showLoading("正在下单,请稍候···")

        val callback = object : IRequestCallback {
            override fun onSuccess(code: RequestCode, msg: String, data: String) {
                handlePayResponse(isOrderClient, params, payParams, data)
            }

            override fun onFailed(code: RequestCode, msg: String, data: String) {
                onCallback(MergeCode.CODE_PAY_FAIL, msg)
            }
        }

        // Client-side orders and server-side orders use different requests but the same response
        // handling.
        if (isOrderClient) {
            ApiController.requestPayOrder(payParams, callback)
        } else {
            ApiController.requestServerOrder(payParams, callback)
        }
    }

    private fun buildPayOrderParams(data: MergePayParams): PayOrderParams? {
        // Returns null when no user is logged in, and startPay reports that as a build failure.
        val userParams = mCurrentUserParams ?: return null
        // The local channel id is used both in the pay user name and as payCooperation.
        val channelId = ChannelIdController.localChannelId
        // SDK 渠道为 2 且本地渠道不为 2 时使用 sdkUserName,否则拼接 appId_渠道ID_sdkUserId,最长 30 位
        val payUserName =
            if (ChannelIdController.sdkChannelId == 2 && channelId != 2) userParams.sdkUserName
            else mAppId.plus("_").plus(channelId).plus("_").plus(userParams.sdkUserId)


        // The name is cut to its first 30 characters. For example, appId "1001", channel 5 and
        // sdkUserId "abc" give "1001_5_abc". String plus on the nullable mAppId writes "null" if
        // it is unset.
        return PayOrderParams(
            userId = userParams.userId,
            userName = payUserName.take(30),
            userToken = userParams.token,
            loginJsonData = mLoginResultData ?: "",
            payCooperation = channelId,
            orderId = data.orderId,
            productId = data.productId,
            productName = data.productName,
            productDesc = data.productDesc,
            productType = data.productType,
            price = data.price * 100, // 转换为分下单
            ratio = data.ratio,
            buyNum = data.buyNum,
            coinNum = data.coinNum,
            serverId = data.serverId,
            serverName = data.serverName,
            roleId = data.roleId,
            roleName = data.roleName,
            roleLevel = data.roleLevel,
            payNotifyUrl = data.payNotifyUrl,
            vip = data.vip,
            payLevel = data.payLevel,
            extension = data.extension
        ).apply {
            // Set after construction, since it is not one of the constructor arguments.
            this.localChannelId = channelId
        }
    }

    private fun handlePayResponse(
        isOrderClient: Boolean,
        data: MergePayParams,
        payParams: PayOrderParams,
        response: String
    ) {
        // Dismissed before parsing, so a parse failure reports through onCallback with the dialog
        // already closed.
        UIController.dismissLoading()

        try {
            val responseData = JSONObject(response)
            // Missing channel keys keep the locally stored ids, which leaves isSwitchPay false
            // unless the stored pay id differs.
            val payChannelID = responseData.optInt(
                "sdkChannelID",
                ChannelIdController.localChannelId
            )
            val paySubChannelId = responseData.optString(
                "subChannelId",
                ChannelIdController.localSubChannelId
            )
            val orderId = responseData.optString("orderID", "")
            var extension = responseData.optString("extension", "")
            val usExtension = responseData.optString("usExtension", "")
            var notifyUrl = responseData.optString("notifyUrl", "")
            val rawMoney = responseData.optString("money", "")
            // money is taken as cents and divided by 100: "600" gives 6.0. A missing or
            // non-numeric value gives 1.0.
            val moneyInCents = rawMoney.toFloatOrNull()

            // 计算金额
            val payAmount = if (moneyInCents != null) moneyInCents / 100 else 1.0f

            // 解码 extension
            if (extension.isNotEmpty()) {
                // extension must itself be a JSON object. Its Base64 "param" field, when present,
                // replaces the whole string. Non-JSON text throws here and fails the payment.
                val paramValue = JSONObject(extension).optString("param", "")
                if (paramValue.isNotEmpty()) {
                    Base64.decode(paramValue)?.let {
                        extension = String(it)
                    } ?: MergeLogger.warn("extension Base64 解码失败")
                }
            }

            // 解码 notifyUrl
            if (notifyUrl.isNotEmpty()) {
                // A notifyUrl that fails to decode is kept in its raw form.
                Base64.decode(notifyUrl)?.let {
                    notifyUrl = String(it)
                } ?: MergeLogger.warn("notifyUrl Base64 解码失败")
            }

            // 设置渠道
            ChannelIdController.updatePayChannelId(payChannelID)
            ChannelIdController.updatePaySubChannelId(paySubChannelId)
            // Compares the pay channel held by ChannelIdController after the update above with the
            // local channel; any difference sends the order to the switch-pay plugin.
            isSwitchPay = ChannelIdController.payChannelId != ChannelIdController.localChannelId
            // 更新支付参数
            payParams.apply {
                // The server amount replaces the cents value that buildPayOrderParams wrote, so
                // the plugin receives the server's figure in yuan.
                price = payAmount
                this.payChannelId = payChannelID
                this.extension = extension
                this.usExtension = usExtension
                this.payNotifyUrl = notifyUrl
                // SDK 订单号
                if (isOrderClient) {
                    // For client orders the SDK order id is the server's orderID, and the caller's
                    // product and role fields stay as sent.
                    mergeOrderId = orderId
                } else {
                    // For server orders the caller's order id is kept, and product, role, server
                    // and level fields are overwritten from the response. Missing strings become
                    // empty; buyNum and ratio fall back to the caller's values.
                    mergeOrderId = data.orderId
                    this.productId = responseData.optString("productID", "")
                    this.productName = responseData.optString("productName", "")
                    this.buyNum = responseData.optInt("nums", data.buyNum)
                    this.roleId = responseData.optString("roleID", "")
                    this.roleName = responseData.optString("roleName", "")
                    this.roleLevel = responseData.optString("roleLevel", "")
                    this.serverId = responseData.optString("serverID", "")
                    this.serverName = responseData.optString("serverName", "")
                    this.ratio = responseData.optInt("ratio", data.ratio)
                    this.payLevel = responseData.optString("payLevel", "")
                }
            }
        } catch (e: Exception) {
            MergeLogger.error("调用渠道支付方法，处理支付参数异常", e)
            // Any exception in parsing or decoding fails the whole payment, and doPay is not
            // called.
            onCallback(MergeCode.CODE_PAY_FAIL, "处理支付参数异常")
            return
        }
        runOnMainThread {
            doPay(payParams)
        }
    }


    /**
     * The emergency plugin comes first; then isSwitchPay picks switch pay or regular pay. A
     * missing plugin is reported as CODE_PAY_FAIL.
     */
    private fun doPay(payParams: PayOrderParams) {
        if (PluginAvailability.isPluginSupported(PluginFactory, PluginType.PLUGIN_TYPE_EMERGENCY)) {
            PluginEmergency.pay(payParams)
        } else if (isSwitchPay) {
            if (!PluginFactory.isPluginSupported(PluginType.PLUGIN_TYPE_SWITCH_PAYMENT)) {
                onCallback(MergeCode.CODE_PAY_FAIL, "代理插件不支持支付功能")
                return
            }
            PluginSwitchPay.pay(payParams)
        } else {
            if (!PluginFactory.isPluginSupported(PluginType.PLUGIN_TYPE_PAY)) {
                onCallback(MergeCode.CODE_PAY_FAIL, "代理插件不支持支付功能")
                return
            }
            PluginPay.pay(payParams)
        }
    }
}
