/*
 * User plugin contract: init, login, logout, role submission, exit and real-name handling, plus
 * flags saying which optional features are supported.
 */
package com.zennerel.sdk.interfaces.plugin

import android.app.Activity
import com.zennerel.sdk.models.param.RoleInfoParams
import org.json.JSONException
import org.json.JSONObject

/**
 * @Description : 用户
 */
interface IUser {
    @Throws(JSONException::class)
    fun init(initData: String)
    fun login()
    fun logout()
    fun submitRoleInfo(params: RoleInfoParams)
    fun exitGame(activity: Activity)
    fun realName(loginDataJson: JSONObject)
    /**
     * Callers should check the supportXxx flags before invoking the matching optional call.
     */
    fun supportRealName(): Boolean
    fun supportSubmitRoleInfo(): Boolean
    fun supportExitGame(): Boolean
    fun supportLogout(): Boolean

    companion object {
        /**
         * Type code 1 marks user plugins.
         */
        const val PLUGIN_TYPE = 1
    }
}
