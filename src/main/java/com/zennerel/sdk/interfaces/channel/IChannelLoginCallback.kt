package com.zennerel.sdk.interfaces.channel

import com.zennerel.sdk.models.param.UserParams

/**
 * @Description : 渠道SDK监听登录成功失败
 */
interface IChannelLoginCallback {
    /**
     * @Description :  登录成功
     */
    fun onSuccess(params: UserParams)

    /**
     * @Description :  登录失败
     */
    fun onFailed(message: String)
}
