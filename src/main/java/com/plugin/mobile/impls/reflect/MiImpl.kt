package com.plugin.mobile.impls.reflect

import android.content.Context
import com.plugin.base.utils.ClassUtils
import com.plugin.mobile.impls.base.BaseImpl
import com.plugin.mobile.utils.Logger
import java.lang.reflect.Constructor
import java.lang.reflect.Method

/**
 * MiImpl 是小米设备的实现类，继承自 BaseImpl。
 * 通过反射加载小米设备的 IdProviderImpl 类，并调用其方法来获取设备的 AAID、OAID 和 VAID。
 *
 * @param context 应用的上下文，用于加载类和获取资源。
 */
internal class MiImpl(context: Context) : BaseImpl(context) {


    private var aClass: Class<*>? = null // 用于存储加载的 IdProviderImpl 类
    private var mInstance: Any? = null // 用于存储 IdProviderImpl 类的实例

    /**
     * 通过反射调用 IdProviderImpl 类的指定方法。
     * 使用当前上下文作为参数调用方法，并返回方法的执行结果。
     *
     * @param methodName 要调用的方法名称。
     * @return 调用后方法的返回值，如果调用失败则返回 null。
     */
    fun invokeMethod(methodName: String): String? {
        return try {
            // getMethod finds public methods only and needs a single Context parameter. If aClass
            // is null, this returns null without logging.
            val method: Method = aClass?.getMethod(
                methodName,
                Context::class.java
            ) ?: return null
            // as? turns a non-String return value into null, which callers treat as failure and
            // fall back.
            method.invoke(mInstance, mContext) as? String // 调用方法并返回结果
        } catch (e: Exception) {
            Logger.error("MiImpl invokeMethod 失败: 方法 $methodName 调用异常", e)
            null
        }
    }

    override fun init() {
        super.init()
        try {
            // 加载小米设备的 IdProviderImpl 类
            aClass = ClassUtils.loadClass(mContext, "com.android.id.impl.IdProviderImpl")
            // 创建 IdProviderImpl 类的实例
            val constructor: Constructor<*>? = aClass?.getDeclaredConstructor()
            // This needs a no-arg constructor. If it throws, aClass may already be set while
            // mInstance stays null.
            mInstance = constructor?.newInstance()
        } catch (e: Exception) {
            Logger.error("MiImpl 初始化失败: 反射加载 IdProviderImpl 失败", e)
        }
    }

    override fun isSupport(): Boolean {
        // Both fields must be set, so this is false until init succeeds in loading the class and
        // creating the instance.
        return aClass != null && mInstance != null
    }

    /**
     * 获取设备的 AAID。
     * 通过调用 IdProviderImpl 的 getAAID 方法获取设备的 AAID。
     *
     * @return 设备的 AAID，如果获取失败则返回基类实现的结果。
     */
    override fun loadAaId(): String {
        // A null result, including any reflection failure, falls back to the base AAID.
        return invokeMethod("getAAID") ?: super.loadAaId().also {
            Logger.warn("MiImpl: 获取 AAID 失败，服务未绑定")
        }
    }

    /**
     * 获取设备的 OAID。
     * 通过调用 IdProviderImpl 的 getOAID 方法获取设备的 OAID。
     *
     * @return 设备的 OAID，如果获取失败则返回基类实现的结果。
     */
    override fun loadOaId(): String {
        return invokeMethod("getOAID") ?: super.loadOaId().also {
            Logger.warn("MiImpl: 获取 OAID 失败，服务未绑定")
        }
    }

    /**
     * 获取设备的 VAID。
     * 通过调用 IdProviderImpl 的 getVAID 方法获取设备的 VAID。
     *
     * @return 设备的 VAID，如果获取失败则返回基类实现的结果。
     */
    override fun loadVaId(): String {
        return invokeMethod("getVAID") ?: super.loadVaId().also {
            Logger.warn("MiImpl: 获取 VAID 失败，服务未绑定")
        }
    }

}
