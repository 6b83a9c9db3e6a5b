/*
 * Defines the shared base for device-identifier providers. Subclasses override init() to start
 * getting identifiers, isSupport() to detect their source, and the load methods to return OAID,
 * AAID or VAID. The defaults return "unKnown" or false, but only after checkInitialized() passes,
 * so init() must run before any of them.
 */
package com.plugin.mobile.impls.base

import android.content.Context
import android.os.RemoteException
import androidx.annotation.CallSuper
import com.plugin.mobile.utils.Logger

/**
 * The constructor parameter is stored unchanged in the public mContext property below, which
 * subclasses use for binding services and system lookups.
 */
abstract class BaseImpl(mContext: Context) {
    /**
     * 获取应用上下文
     *
     * @return Context 应用上下文对象
     */
    val mContext: Context = mContext

    /**
     * 获取OAID
     *
     * @return OAID字符串，未支持时返回"unKnown"
     */
    open fun loadOaId(): String {
        checkInitialized()
        return "unKnown"
    }

    /**
     * 获取AAID
     *
     * @return AAID字符串，未支持时返回"unKnown"
     */
    @Throws(RemoteException::class)
    open fun loadAaId(): String {
        checkInitialized()
        return "unKnown"
    }

    /**
     * 获取VAID
     *
     * @return VAID字符串，未支持时返回"unKnown"
     */
    @Throws(RemoteException::class)
    open fun loadVaId(): String {
        checkInitialized()
        return "unKnown"
    }

    /**
     * 初始化实现类（子类可重写以添加特定初始化逻辑）
     */
    @CallSuper
    open fun init() {
        isInitialized = true
        Logger.debug("${this::class.java.simpleName} 已初始化")
    }

    /**
     * 判断当前设备是否支持该实现
     *
     * @return true-支持当前实现，false-不支持
     */
    open fun isSupport(): Boolean {
        checkInitialized()
        return false
    }

    /**
     * 当程序终止时调用，进行资源释放等操作
     */
    @CallSuper
    open fun onTerminate() {
        Logger.debug("${this::class.java.simpleName} onTerminate")
    }

    /**
     * 校验是否已初始化，未初始化时抛出异常
     */
    fun checkInitialized() {
        // check() throws IllegalStateException while the flag is false, so every default above
        // fails before init() instead of returning a value.
        check(isInitialized) {
            "${this::class.java.simpleName} 未初始化，请先调用 init() 方法"
        }
    }

    companion object {
        /**
         * Held in the companion object, so one flag serves every instance of every subclass: once
         * any instance runs init(), checkInitialized() passes for all of them.
         */
        @Volatile
        private var isInitialized = false
    }
}
