/*
 * Base for a channel user plugin: init runs the shared base init and then passes the parsed init
 * parameters to initChannelSdk. Every optional feature defaults to unsupported with an empty
 * action, so a subclass overrides a support check together with its action.
 */
package com.zennerel.sdk.channel

import android.app.Activity
import com.zennerel.sdk.interfaces.plugin.IUser
import com.zennerel.sdk.models.param.RoleInfoParams
import com.zennerel.sdk.utils.MergeLogger
import org.json.JSONException
import org.json.JSONObject

/**
 * @description: 渠道代理类
 */
public abstract class ChannelProxyUser : ChannelProxyBase(), IUser {

    init {
        MergeLogger.debug("Channel Proxy User Constructor")
    }

    @Throws(JSONException::class)
    override fun init(initData: String) {
        super.init(initData)
        // The subclass hook runs only after the shared base init has returned without throwing.
        initChannelSdk(this.initParamsJson)
    }

    /**
     * 渠道初始化相关工作
     */
    abstract fun initChannelSdk(initParamsJson: JSONObject)

    /**
     * 提交游戏角色信息
     */
    override fun submitRoleInfo(params: RoleInfoParams) {

    }

    override fun supportLogout(): Boolean {
        return false
    }

    override fun logout() {

    }

    override fun supportSubmitRoleInfo(): Boolean {
        return false
    }

    override fun supportRealName(): Boolean {
        return false
    }

    override fun realName(loginDataJson: JSONObject) {

    }

    override fun supportExitGame(): Boolean {
        return false
    }

    override fun exitGame(activity: Activity) {

    }

}
