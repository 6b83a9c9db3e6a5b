/*
 * Declares the events of the deprecated API's listener: init, login, logout, payment, role
 * submission, exit, and a generic code and message result.
 */
package com.zennerel.sdk.interfaces

import com.zennerel.sdk.models.MergeUserResult

/**
 * Game listener of the deprecated API; see [com.zennerel.sdk.interfaces.outside.IMergeListener].
 */
interface IMergeListener {
    fun onInit()

    fun onLoginResult(userData: MergeUserResult)

    fun onLogout()

    fun onPayResult(orderId: String)

    fun onSubmitRoleInfoResult(message: String)

    fun onExitResult()

    fun onResult(code: Int, msg: String)
}
