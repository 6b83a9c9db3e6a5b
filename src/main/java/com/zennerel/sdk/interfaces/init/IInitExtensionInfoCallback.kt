package com.zennerel.sdk.interfaces.init

/**
 * @Description : 初始化回调
 */
interface IInitExtensionInfoCallback {
    /**
     * 初始化成功
     */
    fun onSuccess(data: String)

    /**
     * 初始化失败
     */
    fun onFailed(msg: String)
}
