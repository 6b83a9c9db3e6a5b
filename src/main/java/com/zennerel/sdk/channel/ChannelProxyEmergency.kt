/*
 * Base for an emergency login channel: after the shared init it reads a username and password from
 * the init JSON, logs them with the password masked, then hands over to the subclass's no-argument
 * init(). A subclass reports a finished login through onEmergencyLogin, which passes it straight
 * to SdkController.
 */
package com.zennerel.sdk.channel

import com.zennerel.sdk.controllers.SdkController
import com.zennerel.sdk.interfaces.plugin.IEmergency
import com.zennerel.sdk.models.param.UserParams
import com.zennerel.sdk.utils.MergeLogger
import org.json.JSONException

/**
 * @description: 渠道登录代理类
 */
abstract class ChannelProxyEmergency : ChannelProxyBase(), IEmergency {
    open var username: String? = null
    open var password: String? = null

    init {
        MergeLogger.debug(this.javaClass.simpleName + " Constructor")
    }

    @Throws(JSONException::class)
    override fun init(initData: String) {
        super.init(initData)
        val initJson = this.initJsonData
        // Missing keys give empty strings, so both fields are non-null once init has run and
        // before the subclass init() is called.
        username = initJson.optString("user", "")
        password = initJson.optString("pwd", "")
        MergeLogger.debug(
            this.javaClass.simpleName + " , init, username: " + username + ", password: "
                    + (if (password.isNullOrEmpty()) "" else "******")
        )
        init()
    }

    /**
     * 渠道初始化相关工作
     */
    abstract fun init()

    fun onEmergencyLogin(params: UserParams, loginResultData: String) {
        SdkController.onLoginCallback(params, loginResultData)
    }
}
