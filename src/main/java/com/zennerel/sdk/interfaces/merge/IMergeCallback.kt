/*
 * Results the merge layer reports back: login, logout, init, pay, exit, role submission and
 * generic coded messages.
 */
package com.zennerel.sdk.interfaces.merge

import com.zennerel.sdk.models.param.RoleInfoParams
import com.zennerel.sdk.models.param.UserParams

interface IMergeCallback {
    /**
     * The login result string arrives alongside the parsed user params.
     */
    fun onLoginCallback(params: UserParams, loginResultData: String)

    fun onLogoutCallback()

    fun onInitCallback()

    fun onPayCallback(orderId: String)

    fun onExitGameCallback()

    /**
     * info is nullable, so handlers must cope with no role data.
     */
    fun onSubmitRoleInfoCallback(info: RoleInfoParams?)

    fun onCallback(code: Int, message: String)
}
