/*
 * Forwards user-account calls to the channel plugin created for PLUGIN_TYPE_USER. Every method
 * checks PluginAvailability first. Exit and logout fall back to UIController's own dialogs when
 * the type is unsupported or the plugin says it lacks the feature. Real-name and role submission
 * only log a warning in that case, while init and login log an error. The four support queries
 * return false unless the proxy exists and answers true.
 */
package com.zennerel.sdk.plugins

import android.app.Activity
import com.zennerel.sdk.PluginAvailability
import com.zennerel.sdk.controllers.UIController
import com.zennerel.sdk.interfaces.plugin.IUser
import com.zennerel.sdk.models.param.RoleInfoParams
import com.zennerel.sdk.models.type.PluginType
import com.zennerel.sdk.utils.MergeLogger
import org.json.JSONException
import org.json.JSONObject

/**
 * 用户信息接口
 */
object PluginUser : PluginBase(), IUser {
    /**
     * Resolved once and cached, null included. A null proxy makes each support query false, which
     * routes exitGame and logout to their fallback dialogs.
     */
    private val mProxyPlugin: IUser? by lazy {
        getUserPlugin()
    }

    private fun getUserPlugin(): IUser? {
        return PluginFactory.getInstance().createPlugin(PluginType.PLUGIN_TYPE_USER) as? IUser
    }

    override fun exitGame(activity: Activity) {
        // supportExitGame repeats the availability check and also returns false when the proxy is
        // null, so the dialog is shown in both cases. The proxy's exitGame runs only when the
        // proxy has declared support.
        if (!PluginAvailability.isPluginSupported(PluginFactory.Companion, PluginType.PLUGIN_TYPE_USER) || !supportExitGame()) {
            MergeLogger.warn("代理插件不支持游戏退出功能")
            UIController.showExitDialog(activity)
            return
        }
        mProxyPlugin?.exitGame(activity)
    }

    @Throws(JSONException::class)
    override fun init(initData: String) {
        if (!PluginAvailability.isPluginSupported(PluginFactory.Companion, PluginType.PLUGIN_TYPE_USER)) {
            MergeLogger.error("代理插件没有初始化功能")
            return
        }
        mProxyPlugin?.init(initData)
    }

    override fun login() {
        if (!PluginAvailability.isPluginSupported(PluginFactory.Companion, PluginType.PLUGIN_TYPE_USER)) {
            MergeLogger.error("代理插件没有登录功能")
            return
        }
        mProxyPlugin?.login()
    }

    override fun logout() {
        // Same pattern as exitGame: without a supporting proxy the SDK's logout dialog is shown
        // instead, and that dialog is opened without an Activity.
        if (!PluginAvailability.isPluginSupported(PluginFactory.Companion, PluginType.PLUGIN_TYPE_USER) || !supportLogout()) {
            MergeLogger.warn("代理插件不支持用户登出功能")
            UIController.showLogoutDialog()
            return
        }
        mProxyPlugin?.logout()
    }

    /**
     * Unlike exitGame, there is no fallback here. An unsupported type returns silently, and a
     * plugin without real-name support only logs a warning.
     */
    override fun realName(loginDataJson: JSONObject) {
        if (!PluginAvailability.isPluginSupported(PluginFactory.Companion, PluginType.PLUGIN_TYPE_USER)) {
            return
        }
        if (!supportRealName()) {
            MergeLogger.warn("代理插件不支持实名制认证功能")
            return
        }
        mProxyPlugin?.realName(loginDataJson)
    }

    override fun submitRoleInfo(params: RoleInfoParams) {
        if (!PluginAvailability.isPluginSupported(PluginFactory.Companion, PluginType.PLUGIN_TYPE_USER)) {
            return
        }
        // Role info is dropped rather than queued when the plugin lacks support, so nothing
        // resends it later.
        if (!supportSubmitRoleInfo()) {
            MergeLogger.warn("代理插件不支持提交用户角色信息功能")
            return
        }
        mProxyPlugin?.submitRoleInfo(params)
    }

    /**
     * Acts as exitGame's gate. A supported type whose proxy answers true gives true, while a null
     * proxy gives false.
     */
    override fun supportExitGame(): Boolean {
        if (!PluginAvailability.isPluginSupported(PluginFactory.Companion, PluginType.PLUGIN_TYPE_USER)) {
            return false
        }
        return mProxyPlugin?.supportExitGame() ?: false
    }

    override fun supportLogout(): Boolean {
        if (!PluginAvailability.isPluginSupported(PluginFactory.Companion, PluginType.PLUGIN_TYPE_USER)) {
            return false
        }
        return mProxyPlugin?.supportLogout() ?: false
    }

    override fun supportRealName(): Boolean {
        if (!PluginAvailability.isPluginSupported(PluginFactory.Companion, PluginType.PLUGIN_TYPE_USER)) {
            return false
        }
        return mProxyPlugin?.supportRealName() ?: false
    }

    override fun supportSubmitRoleInfo(): Boolean {
        if (!PluginAvailability.isPluginSupported(PluginFactory.Companion, PluginType.PLUGIN_TYPE_USER)) {
            return false
        }
        return mProxyPlugin?.supportSubmitRoleInfo() ?: false
    }

}
