/*
 * Runs the game shell's startup screens and connects a web game to the Merge SDK. initData
 * registers the SDK listener and starts a timed chain: the health screen, then the splash screen
 * after 2 s, then the loading screen, which starts SDK init and a simulated progress bar, then the
 * login screen, which opens the SDK login after 0.5 s. A successful login stores the account and
 * loads its game URL into the view, and a logout goes back to the login screen. ShellWeChatEvent
 * messages ask for logout, exit, a role report, a payment or a reward ad, and the SDK calls run on
 * the main thread. Three flags and mCurrentUser hold the state that SDK callbacks, events and
 * screen steps share.
 */
package com.cynovia.merge.activity.game

import android.app.Activity
import android.os.Build
import android.webkit.WebView
import com.zennerel.sdk.MergeSdk
import com.zennerel.sdk.interfaces.outside.IMergeAdvertiseListener
import com.zennerel.sdk.interfaces.outside.IMergeListener
import com.zennerel.sdk.models.outside.MergeAdvertise
import com.zennerel.sdk.models.outside.MergeCode
import com.zennerel.sdk.models.outside.MergePayParams
import com.zennerel.sdk.models.outside.MergeUserExtraData
import com.zennerel.sdk.models.outside.MergeUserResult
import com.zennerel.sdk.models.type.MergeExtraDataType
import com.zennerel.sdk.models.type.MergeProductType
import com.zennerel.sdk.models.type.advertise.MergeAdvertiseType
import androidx.core.content.ContextCompat
import com.plugin.base.controllers.ThreadPoolController
import com.plugin.base.interfaces.ISubscriber
import com.plugin.base.subscriber.EventFactory
import com.plugin.base.utils.GsonUtils
import com.plugin.base.utils.MetaDataUtils
import com.plugin.base.utils.ResourceHelper
import com.plugin.base.utils.ScreenUtils
import com.plugin.ui.base.BasePresenter
import com.cynovia.merge.R
import com.cynovia.merge.models.GameAdvertiseInfo
import com.cynovia.merge.models.GamePayModel
import com.cynovia.merge.models.GameRoleInfo
import com.cynovia.merge.models.GameRunningState
import com.cynovia.merge.models.GameUserAccount
import com.cynovia.merge.models.ShellWeChatEvent
import com.cynovia.merge.models.ShellWeChatEventCode
import com.cynovia.merge.utils.Logger
import java.util.Random
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit
import kotlin.math.min

/**
 * Implements the game contract's presenter. Every visible change (images, running state, progress,
 * toasts, version text) and every call into the web page, such as callWebLogout and
 * callWebPayResult, goes through mView.
 */
class GamePresenter(activity: Activity, view: IGameContract.View) :
    BasePresenter<IGameContract.View>(activity, view), IGameContract.Presenter {
    /**
     * These bundled drawables and colors are passed as the last fallback arguments to
     * loadDrawableId and loadColor in the screen methods.
     */
    companion object{
        private val HEALTH_RESOURCE_DEFAULT_ID =
            R.drawable.background_health_default
        private val SPLASH_RESOURCE_DEFAULT_ID =
            R.drawable.background_splash_default
        private val LOADING_RESOURCE_DEFAULT_ID =
            R.drawable.background_loading_default
        private val LOGIN_RESOURCE_DEFAULT_ID =
            R.drawable.background_login_default

        private val DEFAULT_COLOR_BROWN =
            R.color.teal_700

        private val DEFAULT_COLOR_LIGHT =
            R.color.teal_200

    }

    /**
     * Read from manifest meta-data on first use, which is the initSdk call in showLoadingScreen.
     * If the key is absent, the default 1 is used.
     */
    val appId: Int by lazy {
        MetaDataUtils.loadMetaData(mActivity, key = "MergeAppId", defaultValue = 1)
    }
    /**
     * Read lazily from manifest meta-data in the same way as appId, with "exam" as the default,
     * and passed to initSdk as the login key.
     */
    val appLoginKey: String by lazy {
        MetaDataUtils.loadMetaData(mActivity, key = "MergeAppKey", defaultValue = "exam")
    }

    /**
     * Filled once by loadVersionInfo and shown on the login screen. It stays empty if reading the
     * package info failed.
     */
    private var mVersionInfo: String = ""
    /**
     * Handle of the loading-screen progress timer. It is null when no timer runs, and the tick
     * that finishes loading checks it so the hand-off to the login screen happens once.
     */
    private var mScheduleFuture: ScheduledFuture<*>? = null
    /**
     * Set in onLoginResult and cleared in onLogout. showLogin refuses to open the SDK login while
     * it is set, and showLogout only calls the SDK while it is set.
     */
    private var mCurrentUser: GameUserAccount? = null

    /**
     * Example: randomInRange(30, 40) takes nextInt(40), a value from 0 to 39, reduces it modulo 11
     * to 0..10 and adds 30, giving 30..40. max must be positive, or nextInt throws.
     */
    fun randomInRange(min: Int, max: Int): Int {
        return Random().nextInt(max) % (max - min + 1) + min
    }

    /**
     * Set true by onInit and back to false by onExitResult. The loading timer waits for it before
     * leaving the loading screen.
     */
    private var isInitSuccess: Boolean
    private var isLoginSuccess: Boolean
    /**
     * True while the SDK login UI is open. It is cleared by a login result, a login failure or a
     * logout, so showLogin can be called again after any of these.
     */
    private var isCallingLogin: Boolean
    /**
     * Receives every SDK outcome and turns it into flag changes, toasts and screen changes.
     */
    private val mSdkListener = object : IMergeListener{
        override fun onExitResult() {
            Logger.info("退出游戏")
            isInitSuccess = false
            // Exiting also unregisters the event subscriber and stops any progress timer through
            // onDetached.
            onDetached()
        }

        override fun onInit() {
            Logger.info("初始化成功")
            isInitSuccess = true
        }

        override fun onLoginResult(userData: MergeUserResult) {
            mView.toastMessage("登录成功")
            // The game URL, channel and sub-channel are read from the SDK at login time and stored
            // with the user's id, name, token and extension. openGameUrl then reads the URL from
            // this object.
            mCurrentUser = GameUserAccount(userData.userId,userData.userName,userData.token,
                MergeSdk.getGameUrl(),userData.extension,MergeSdk.getChannelId(),MergeSdk.getSubChannelId())
            Logger.debug("用户信息 : $userData , $mCurrentUser")
            isLoginSuccess = true
            isCallingLogin = false
            openGameUrl()
        }

        override fun onLogout() {
            Logger.info("登出成功")
            mCurrentUser = null
            isLoginSuccess = false
            isCallingLogin = false
            // Tells the web page first, then shows the login screen, whose delayed showLogin opens
            // the SDK login again because mCurrentUser is now null.
            mView.callWebLogout()
            mView.toastMessage("登出成功")
            showLoginScreen()
        }

        override fun onPayResult(orderId: String) {
            mView.toastMessage("支付成功, $orderId ,游戏是否发放游戏道具以服务端交互为准")
            // The web page gets status 1 and the order id.
            mView.callWebPayResult(1,orderId)
        }

        override fun onResult(code: Int, msg: String) {
            Logger.error("错误回调 , Code : $code , Message : $msg")
            // Only these codes get handling. Any other code is only logged above.
            when(code){
                MergeCode.CODE_INIT_FAIL -> mView.toastMessage(msg)
                MergeCode.CODE_LOGIN_FAIL -> {
                    // Clearing the flag lets the next showLogin open the SDK login again.
                    isCallingLogin = false
                    mView.toastMessage(msg)
                }
                // 支付错误
                MergeCode.CODE_PAY_FAIL -> mView.toastMessage("支付失败,$msg")
                // 支付取消
                MergeCode.CODE_PAY_CANCEL -> mView.toastMessage("用户取消支付")
                // 广告错误
                MergeCode.CODE_ADVERTISE_REQUEST_FAIL -> Logger.error("调用广告失败 , $msg")
            }
        }

        override fun onSubmitRoleInfoResult(message: String) {
            Logger.info(message)
        }
    }

    /**
     * Handles requests from the web side. Role, pay and ad requests carry a JSON message that is
     * parsed into the matching model before the SDK call.
     */
    private val mSubscriber : ISubscriber<ShellWeChatEvent> = object : ISubscriber<ShellWeChatEvent> {
        override fun onSubscriber(event: ShellWeChatEvent): Boolean {
            when (event.code){
                ShellWeChatEventCode.CallLogout -> showLogout()
                ShellWeChatEventCode.CallExitGame -> showExit()
                ShellWeChatEventCode.CallSubmitRoleInfo -> {
                    val roleInfo: GameRoleInfo = GsonUtils.createGson().fromJson(event.message, GameRoleInfo::class.java)
                    Logger.debug("调用上报的角色信息 , $roleInfo")
                    if (!isInitSuccess){
                        mView.toastMessage("请先调用初始化")
                    }
                    if (!isLoginSuccess){
                        mView.toastMessage("请先登录")
                    }
                    // Maps the web's numeric dataType to the SDK enum. 1 to 4 map in order, and
                    // any other value is treated as LevelUp.
                    val type = when(roleInfo.dataType){
                        1 -> MergeExtraDataType.SelectServer
                        2 -> MergeExtraDataType.CreateRole
                        3 -> MergeExtraDataType.EnterGame
                        4 -> MergeExtraDataType.LevelUp
                        else -> MergeExtraDataType.LevelUp
                    }
                    val extraData = MergeUserExtraData(dataType = type, serverId = roleInfo.serverId, serverName = roleInfo.serverName,
                        roleId = roleInfo.roleId,roleName = roleInfo.roleName, roleLevel = roleInfo.roleLevel,
                        roleCreateTime = roleInfo.roleCreateTime, roleBatterPower = roleInfo.roleBatterPower, roleVipLevel = roleInfo.roleVipLevel)
                    runOnMainThread {
                        MergeSdk.submitExtraData(extraData)
                    }
                }
                ShellWeChatEventCode.CallPay -> {
                    val payInfo: GamePayModel = GsonUtils.createGson().fromJson(event.message, GamePayModel::class.java)
                    Logger.debug("支付信息 , $payInfo")
                    if (!isInitSuccess){
                        mView.toastMessage("请先调用初始化")
                    }
                    if (!isLoginSuccess){
                        mView.toastMessage("请先登录")
                    }
                    // The price is divided by 100 before it reaches the SDK, so a price of 600
                    // becomes 6.0. The product is always sent as consumable, and cpOrder becomes
                    // the SDK orderId.
                    val payParams = MergePayParams(payInfo.productId, payInfo.productName, payInfo.productDesc,
                        MergeProductType.CONSUMABLE , payInfo.price.toFloat()/100,
                        payInfo.ratio,serverId = payInfo.serverId,serverName = payInfo.serverName,roleId = payInfo.roleId,
                        roleName = payInfo.roleName,roleLevel = payInfo.roleLevel,payNotifyUrl = payInfo.notifyUrl,
                        orderId = payInfo.cpOrder,extension = payInfo.extension)

                    Logger.debug("调用支付 , $payParams")
                    runOnMainThread {
                        MergeSdk.showPay(payParams)
                    }
                }
                ShellWeChatEventCode.CallAdvertise -> {
                    val advertiseInfo: GameAdvertiseInfo = GsonUtils.createGson().fromJson(event.message, GameAdvertiseInfo::class.java)
                    Logger.debug("拉起广告信息 , $advertiseInfo")
                    if (!isInitSuccess){
                        mView.toastMessage("请先调用初始化")
                    }
                    if (!isLoginSuccess){
                        mView.toastMessage("请先登录")
                    }
                    runOnMainThread {
                        // Always requests a reward-type video. The listener only logs or toasts,
                        // and nothing about the reward is passed to the web page.
                        MergeSdk.showAdvertiseVideo(mActivity, MergeAdvertise(MergeAdvertiseType.ADVERTISE_TYPE_REWARD,advertiseInfo.advertiseId,advertiseInfo.extension)
                            ,object : IMergeAdvertiseListener{
                                override fun onClose() {
                                    Logger.debug("广告拉起后关闭")
                                }

                                override fun onError(code: Int, msg: String?) {
                                    mView.toastMessage("广告拉起失败 , Code : $code , Message : $msg")
                                }

                                override fun onRewarded(requestId : String,extension: String) {
                                    Logger.debug("成功获取广告奖励\n广告请求Id : $requestId\n透传参数 : $extension")
                                }
                            })
                    }
                }
            }
            return true
        }
    }

    /**
     * Runs at construction, so web events are handled from then until onDetached unregisters them.
     * The three flags have no initializers, so they get their first values here.
     */
    init {
        EventFactory.register(ShellWeChatEvent::class.java,mSubscriber)
        isInitSuccess = false
        isLoginSuccess = false
        isCallingLogin = false
    }

    /**
     * Returns at once when the text is already built. After an exception the text stays empty, so
     * a later call tries again.
     */
    fun loadVersionInfo(){
        if (mVersionInfo.isNotEmpty()) return
        try {
            val packageInfo = mActivity.packageManager
                .getPackageInfo(mActivity.packageName, 0)
            // longVersionCode exists only from API 28. Older devices use the int versionCode.
            val versionCode = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                packageInfo.longVersionCode.toString()
            } else {
                packageInfo.versionCode.toString()
            }
            val verName = packageInfo.versionName ?: "unknown"
            mVersionInfo = "版本信息 : G $versionCode : $verName & M 5.5.0"
            // getCurrentWebViewPackage exists from API 26. The WebView version is appended only
            // when the package and its versionName are both known.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                WebView.getCurrentWebViewPackage()?.versionName?.let { version ->
                    mVersionInfo += " & Web $version"
                }
            }
        }catch (e: Exception){
            Logger.error("版本信息获取失败", e)
        }
    }

    fun openGameUrl(){
        // Copying the mutable property to a local val allows the smart cast and keeps the value
        // fixed for the checks below.
        val currentUser = mCurrentUser
        if (currentUser != null){
            // Any URL starting with "https" also starts with "http", so the first test alone
            // decides. A bad URL logs the user out, and onLogout returns to the login screen.
            if (!currentUser.url.startsWith("http") && !currentUser.url.startsWith("https")){
                mView.toastMessage("游戏链接配置异常,${currentUser.url}")
                showLogout()
            }else{
                mView.updateGameRunningState(GameRunningState.Game)
                mView.runUrl(currentUser.url)
            }
        }else{
            // Reached when the game URL is requested with no logged-in account.
            mView.toastMessage("当前登录账号信息有误")
        }
    }


    fun showHealthScreen(){
        // Landscape uses the _land drawable when it exists. Portrait uses shell_health_bg when it
        // exists, otherwise pack_health. Landscape without the _land drawable also falls to
        // pack_health.
        val resource = when {
            ScreenUtils.isScreenLandscape(mActivity) && ResourceHelper.isDrawableExists(mActivity, "shell_health_bg_land") -> {
                "shell_health_bg_land"
            }
            ScreenUtils.isScreenPortrait(mActivity) -> {
                if (ResourceHelper.isDrawableExists(mActivity, "shell_health_bg")){
                    "shell_health_bg"
                }else{
                    "pack_health"
                }
            }
            else ->{
                "pack_health"
            }
        }
        // The inner lookup of issue_health, with the bundled default, is evaluated first and
        // passed as the second argument of the outer lookup.
        mView.setImageResource(loadDrawableId(resource,loadDrawableId("issue_health", HEALTH_RESOURCE_DEFAULT_ID)))
        mView.updateGameRunningState(GameRunningState.Health)
        // After 2 s the chain moves on to the splash screen.
        runOnUIThreadDelayed({
            showSplashScreen()
        }, 2000L)
    }

    fun showLoadingScreen(){
        val resource = when {
            ScreenUtils.isScreenLandscape(mActivity) && ResourceHelper.isDrawableExists(mActivity, "shell_loading_bg_land") -> {
                "shell_loading_bg_land"
            }
            ScreenUtils.isScreenPortrait(mActivity) -> {
                if (ResourceHelper.isDrawableExists(mActivity, "shell_loading_bg")){
                    "shell_loading_bg"
                }else{
                    "pack_loading"
                }
            }
            else ->{
                "pack_loading"
            }
        }
        // The image is chosen the same way as on the health screen, using the loading asset names.
        mView.setImageResource(loadDrawableId(resource,loadDrawableId("issue_loading", LOADING_RESOURCE_DEFAULT_ID)))
        mView.updateGameRunningState(GameRunningState.Loading)
        mView.updateProgressText("正在加载")
        // Sets the bar's maximum to 100 and its two theme colors, which come from the issue_theme
        // colors or the bundled teal colors.
        mView.updateProgressConfig(100,
             loadColor("issue_theme_brown", ContextCompat.getColor(mActivity, DEFAULT_COLOR_BROWN)),
             loadColor("issue_theme_light", ContextCompat.getColor(mActivity, DEFAULT_COLOR_LIGHT)))
        // Progress starts at 1 and grows once a second in steps that shrink as it rises. Example:
        // 1 plus 30..40 gives 31..41, then plus 20..30 reaches 51..71, and so on, with the value
        // capped at 99.
        var currentProgress = 1
        mScheduleFuture = ThreadPoolController.scheduleAtFixedRate({
            currentProgress = when {
                currentProgress < 25 -> {
                    min(currentProgress + randomInRange(30, 40), 99)
                }
                currentProgress < 50 -> {
                    min(currentProgress + randomInRange(20, 30), 99)
                }
                currentProgress < 75 -> {
                    min(currentProgress + randomInRange(10, 20), 99)
                }
                else -> {
                    min(currentProgress + randomInRange(0, 10), 99)
                }
            }
            // The bar only completes when progress has reached 90 and onInit has fired. Until then
            // it keeps moving toward 99 and waits there.
            if (currentProgress >= 90 && isInitSuccess){
                val scheduleFuture = mScheduleFuture
                if (scheduleFuture != null) {
                    ThreadPoolController.cancelScheduledTask(scheduleFuture)
                    mScheduleFuture = null
                    // Shows 100, then changes to the login screen 800 ms later.
                    runOnUIThread({
                        mView.updateProgress(100)
                    })
                    runOnUIThreadDelayed({
                        showLoginScreen()
                    },800L)
                }
            }else{
                mView.updateProgress(currentProgress)
            }
        },0L, 1L,TimeUnit.SECONDS)
        // SDK init starts after the timer is scheduled. Its onInit callback sets the flag that the
        // timer polls.
        MergeSdk.initSdk(mActivity,appId.toString(),appLoginKey)
    }

    fun showLoginScreen(){
        // The image is chosen the same way as on the health screen, using the game and login asset
        // names.
        val resource = when {
            ScreenUtils.isScreenLandscape(mActivity) && ResourceHelper.isDrawableExists(mActivity, "shell_game_bg_land") -> {
                "shell_game_bg_land"
            }
            ScreenUtils.isScreenPortrait(mActivity) -> {
                if (ResourceHelper.isDrawableExists(mActivity, "shell_game_bg")){
                    "shell_game_bg"
                }else{
                    "pack_login"
                }
            }
            else ->{
                "pack_login"
            }
        }
        mView.setImageResource(loadDrawableId(resource,loadDrawableId("issue_login", LOGIN_RESOURCE_DEFAULT_ID)))
        mView.updateGameRunningState(GameRunningState.Login)
        // Shows the text built by loadVersionInfo, which can be empty.
        mView.updateVersionInfo(mVersionInfo)
        // After 0.5 s the SDK login opens. This is also how the login returns after a logout.
        runOnUIThreadDelayed({
            showLogin()
        },500L)
    }

    fun showSplashScreen(){
        // The image is chosen the same way as on the health screen, using the splash asset names.
        val resource = when {
            ScreenUtils.isScreenLandscape(mActivity) && ResourceHelper.isDrawableExists(mActivity, "shell_splash_bg_land") -> {
                "shell_splash_bg_land"
            }
            ScreenUtils.isScreenPortrait(mActivity) -> {
                if (ResourceHelper.isDrawableExists(mActivity, "shell_splash_bg")){
                    "shell_splash_bg"
                }else{
                    "pack_splash"
                }
            }
            else ->{
                "pack_splash"
            }
        }
        mView.setImageResource(loadDrawableId(resource,loadDrawableId("issue_splash", SPLASH_RESOURCE_DEFAULT_ID)))
        mView.updateGameRunningState(GameRunningState.Splash)
        // After 2 s the chain moves on to the loading screen, which starts the SDK.
        runOnUIThreadDelayed({
            showLoadingScreen()
        },2000L)
    }

    /**
     * Entry point. The listener must be set before the chain reaches initSdk so that onInit and
     * the later callbacks are received.
     */
    override fun initData() {
        Logger.debug("Game Presenter --> initData")
        loadVersionInfo()
        MergeSdk.setSdkListener(mSdkListener)
        showHealthScreen()
    }

    override fun onDetached() {
        // The subscriber is removed and the timer is stopped before the base class detaches.
        EventFactory.unRegister(ShellWeChatEvent::class.java)
        mScheduleFuture?.let { ThreadPoolController.cancelScheduledTask(it) }
        mScheduleFuture = null
        super.onDetached()
    }

    override fun showExit() {
        MergeSdk.showExitGame(mActivity)
    }

    override fun showLogin() {
        // Stops a second SDK login UI from opening while one is already open.
        if (isCallingLogin){
            Logger.warn("已经调起了登录界面")
            return
        }
        if ( mCurrentUser != null){
            mView.toastMessage("当前已有登录用户")
        }else{
            MergeSdk.showLogin()
            // The flag is set after the SDK call and stays true until a login result, a login
            // failure or a logout clears it.
            isCallingLogin = true
        }
    }

    override fun showLogout() {
        // Logout is only asked of the SDK when an account exists. The state itself is cleared in
        // the onLogout callback.
        if (mCurrentUser != null){
            MergeSdk.showLogout()
        }else{
            mView.toastMessage("当前账号信息为空")
        }
    }
}
