package com.zennerel.sdk.interfaces.plugin

import android.app.Application
import android.content.Context
import org.json.JSONObject

/**
 * @Description : 推送
 */
interface IPush {
    /**
     * 初始化
     */
    fun init()

    /**
     * @Description 推送注册
     */
    fun onProxyCreate(application: Application, context: Context)

    /**
     * @Description 服务端注册
     */
    fun registerService(data: String)

    /**
     * @Description 获取数据
     */
    fun loadPushData(): JSONObject

    /**
     * Push plugins have type code 9.
     */
    companion object {
        const val PLUGIN_TYPE = 9
    }
}
