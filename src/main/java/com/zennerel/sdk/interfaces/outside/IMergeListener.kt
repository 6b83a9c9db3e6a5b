/*
 * Game-facing listener, set through setSdkListener, that receives each merged-SDK outcome: init,
 * login with a MergeUserResult, logout, pay by order id, role submission, exit and other coded
 * results.
 */
package com.zennerel.sdk.interfaces.outside

import com.zennerel.sdk.models.outside.MergeUserResult

interface IMergeListener {
    /**
     * 完成初始化回调
     */
    fun onInit()

    /**
     * 登录结果回调
     */
    fun onLoginResult(userData: MergeUserResult)

    /**
     * 登出回调
     */
    fun onLogout()

    /**
     * 支付结果
     */
    fun onPayResult(orderId: String)

    /**
     * 提交角色信息结果
     */
    fun onSubmitRoleInfoResult(message: String)

    /**
     * 退出游戏结果
     */
    fun onExitResult()

    /**
     * 其他结果回调
     */
    fun onResult(code: Int, msg: String)
}
