package com.cynera.base.interfaces

import android.content.Context

/**
 * Msa 代理类需实现接口
 */
interface IMsaProxy {

    /**
     * Supplies the context the implementation keeps; MsaImpl.init logs an error and stops if no
     * context was stored before it runs.
     */
    fun attachBaseContext(context: Context)

    /**
     * 初始化Msa
     */
    fun init()

    /**
     * 是否 Msa 运行在手机上
     */
    fun isSupport(): Boolean
    /**
     * 加载 AA Id 值
     */
    fun loadAaId(): String
    /**
     * 加载 OA Id 值
     */
    fun loadOaId(): String
    /**
     * 加载 VA Id 值
     */
    fun loadVaId(): String
    /**
     * Msa 版本号
     */
    fun loadVersion(): String
    /**
     * 是否需要请求权限批文
     */
    fun isSupportRequestPermission(): Boolean
    /**
     * 处理 Msa 权限
     */
    fun handleRequestPermission()
}
