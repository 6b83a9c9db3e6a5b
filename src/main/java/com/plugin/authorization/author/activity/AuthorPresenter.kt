/*
 * Drives the startup sequence from an optional privacy-consent screen, through a channel splash
 * screen and a channel permission screen, to the game launcher activity. Activity class names and
 * on/off switches come lazily from TreatyController's authorization config. CacheController
 * remembers whether the consent and permission steps were already completed, so they are skipped
 * on later launches. init picks the first step; the UI reports progress back through
 * AuthorizationEvent codes received by a registered subscriber, which advances to the next step.
 * Reaching the launcher detaches the presenter, which unregisters that subscriber.
 */
package com.plugin.authorization.author.activity

import android.app.Activity
import com.plugin.authorization.controllers.CacheController
import com.plugin.authorization.controllers.TreatyController
import com.plugin.authorization.controllers.UIController
import com.plugin.authorization.models.event.AuthorizationCode
import com.plugin.authorization.models.event.AuthorizationEvent
import com.plugin.authorization.utils.Logger
import com.plugin.base.interfaces.ISubscriber
import com.plugin.base.subscriber.EventFactory
import com.plugin.base.utils.ClassUtils
import com.plugin.ui.base.BasePresenter
import kotlin.system.exitProcess

class AuthorPresenter(activity: Activity, view: IAuthorContract.View)
    : BasePresenter<IAuthorContract.View>(activity, view), IAuthorContract.Presenter {

    companion object {

        /**
         * These companion helpers take the presenter explicitly to reach its private fields; a
         * class that fails to load is only logged, so the flow stops there.
         */
        private fun openPermissionActivity(self: AuthorPresenter) {
            val clazz = ClassUtils.loadClass(self.mActivity, self.mChannelPermissionActivity)
            if (clazz != null) {
                UIController.showActivity(self.mActivity, clazz)
                Logger.info("跳转权限请求页")
            } else {
                Logger.error("找不到该类 ${self.mChannelPermissionActivity}")
            }
        }

        private fun openChannelSplashActivity(self: AuthorPresenter) {
            val clazz = ClassUtils.loadClass(self.mActivity, self.mChannelSplashActivity)
            if (clazz != null) {
                UIController.showActivity(self.mActivity, clazz)
                Logger.info("跳转渠道闪屏页")
            } else {
                Logger.error("找不到该类 ${self.mChannelSplashActivity}")
            }
        }

        private fun openGameLauncherActivity(self: AuthorPresenter) {
            val clazz = ClassUtils.loadClass(self.mActivity, self.mGameLauncherActivity)
            if (clazz != null) {
                UIController.showActivity(self.mActivity, clazz)
                // 跳转合法 Activity 页后销毁
                self.onDetached()
                Logger.info("跳转游戏启动页,关闭预授权界面")
            } else {
                Logger.error("找不到该类 ${self.mGameLauncherActivity}")
            }
        }

    }

    /**
     * Lazy, so the config is read only when first used, after the init block has run
     * TreatyController.init with the activity.
     */
    private val isNeedRequestPermission: Boolean by lazy {
        TreatyController.loadAuthorizationConfig().config.isNeedRequestPermission
    }
    private val isShowPreAuthorization: Boolean by lazy {
        TreatyController.loadAuthorizationConfig().config.isShowPreAuthorization
    }
    private val mChannelPermissionActivity: String by lazy {
        TreatyController.loadAuthorizationConfig().config.channelPermissionActivity
    }
    private val mChannelSplashActivity: String by lazy {
        TreatyController.loadAuthorizationConfig().config.channelSplashActivity
    }
    private val mGameLauncherActivity: String by lazy {
        TreatyController.loadAuthorizationConfig().config.gameLauncherActivity
    }

    private val mSubscriber: ISubscriber<AuthorizationEvent> by lazy { makeSubscriber() }

    /**
     * Subscriber registration and controller setup happen at construction, before any step below
     * reads config or cache.
     */
    init {
        EventFactory.register(AuthorizationEvent::class.java, mSubscriber)
        TreatyController.init(mActivity)
        CacheController.init(mActivity, "Authorization-Cache")
        UIController.init(mActivity)
    }

    private fun makeSubscriber(): ISubscriber<AuthorizationEvent> {
        return object : ISubscriber<AuthorizationEvent> {
            /**
             * Maps each UI event to the next step. Agreeing records consent and moves to the
             * splash. ThinkAbout re-runs showPreAuthorization, which shows the consent screen
             * again while consent is still uncached. The two Finish codes advance to the
             * permission step and the launcher.
             */
            override fun onSubscriber(event: AuthorizationEvent): Boolean {
                when (event.code) {
                    AuthorizationCode.AgreePolicy -> {
                        Logger.debug("同意并授权")
                        CacheController.setShowPreAuthorization()
                        showChannelSplash()
                    }
                    AuthorizationCode.ExitGame -> {
                        mView.onDetached()
                        // Terminates the whole process with status 0 after detaching the view.
                        exitProcess(0)
                    }
                    AuthorizationCode.ThinkAbout -> {
                        Logger.debug("思考一下")
                        showPreAuthorization()
                    }
                    AuthorizationCode.FinishChannelSplash -> {
                        Logger.debug("渠道闪屏页展示结束")
                        requestPermission()
                    }
                    AuthorizationCode.FinishChannelPermission -> {
                        Logger.debug("渠道权限请求页展示结束")
                        CacheController.setShowPermission()
                        showLauncher()
                    }
                }
                // 消费数据
                return true
            }
        }
    }

    override fun init() {
        Logger.debug("Task Root : ${mActivity.isTaskRoot}")
        Logger.debug("是否配置显示预授权用户隐私协议 : $isShowPreAuthorization")
        Logger.debug("游戏启动页配置 : $mGameLauncherActivity , 渠道闪屏页配置 : $mChannelSplashActivity")
        Logger.debug("是否配置动态申请权限 : $isNeedRequestPermission , 渠道权限请求页配置 : $mChannelPermissionActivity")
        // With consent disabled in config, the flow starts at the splash step; otherwise
        // showPreAuthorization still checks the cache before showing anything.
        if (isShowPreAuthorization) {
            showPreAuthorization()
        } else {
            Logger.debug("显示渠道闪屏页")
            showChannelSplash()
        }
    }

    override fun onDetached() {
        EventFactory.unRegister(AuthorizationEvent::class.java)
        super.onDetached()
    }

    /**
     * Skips to the launcher when permission is disabled, has no page configured, or was already
     * requested (cached on FinishChannelPermission); an unresolvable class name only shows a toast
     * and halts the flow.
     */
    override fun requestPermission() {
        if (!isNeedRequestPermission) {
            Logger.info("没有配置动态申请权限")
            showLauncher()
            return
        }
        if (mChannelPermissionActivity.isEmpty()) {
            Logger.info("没有配置动态申请权限请求页")
            showLauncher()
            return
        }
        val isShow = CacheController.isShowPermission()
        Logger.debug("是否已经动态申请过权限 : $isShow")
        if (isShow) {
            Logger.warn("已经动态申请过权限")
            showLauncher()
            return
        }
        // 判断渠道权限请求页是否存在
        val isValid = ClassUtils.findClass(mChannelPermissionActivity)
        if (!isValid) {
            mView.toastMessage("权限请求页配置异常：无法找到配置的Activity")
            return
        }
        // 跳转动态申请权限页面
        runOnUIThread {
            openPermissionActivity(this)
        }
    }

    /**
     * A configured but unresolvable name halts with a toast, unlike an empty one, which moves
     * straight to the permission step.
     */
    override fun showChannelSplash() {
        if (mChannelSplashActivity.isEmpty()) {
            // 渠道闪屏页配置为空，请求权限
            requestPermission()
            return
        }
        // 判断渠道闪屏页是否存在
        val isValid = ClassUtils.findClass(mChannelSplashActivity)
        if (!isValid) {
            mView.toastMessage("渠道闪屏页配置异常：无法找到配置的Activity")
            return
        }
        // 跳转渠道闪屏页
        runOnUIThread {
            openChannelSplashActivity(this)
        }
    }

    /**
     * The launcher is the final step, so unlike the other steps an empty setting is treated as an
     * error rather than a skip.
     */
    override fun showLauncher() {
        if (mGameLauncherActivity.isEmpty()) {
            mView.toastMessage("游戏启动页配置异常：未找到启动页的元数据配置")
            return
        }
        // 判断游戏启动页是否存在
        val isValid = ClassUtils.findClass(mGameLauncherActivity)
        if (!isValid) {
            mView.toastMessage("游戏启动页配置异常：无法找到配置的Activity")
            return
        }
        // 跳转游戏启动页
        runOnUIThread {
            openGameLauncherActivity(this)
        }
    }

    /**
     * Consent is shown only when enabled and not yet cached; either skip leads to the splash step,
     * so a second launch after agreeing goes straight to the splash.
     */
    override fun showPreAuthorization() {
        if (!isShowPreAuthorization) {
            Logger.debug("没有配置展示预授权用户隐私协议")
            showChannelSplash()
            return
        }
        val isShow = CacheController.isShowPreAuthorization()
        Logger.debug("是否已经同意了预授权 : $isShow")
        if (isShow) {
            Logger.warn("已经展示过预授权用户隐私协议")
            showChannelSplash()
            return
        }
        // 显示预授权页
        UIController.showAuthor()
    }

}
