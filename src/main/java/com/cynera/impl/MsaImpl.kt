/*
 * Adapts the MdidSdkHelper device-identifier SDK to the channel proxy contract. attachBaseContext
 * loads a native library, then init starts the SDK with the application context and a callback
 * that stores the IdSupplier in a companion field shared by every instance. The AAID, OAID and
 * VAID getters read from that stored supplier. They fall back to the superclass values while it is
 * unset, does not report support, or returns null. Call order matters: IDs requested before the
 * callback arrives take the fallback path.
 */
package com.cynera.impl

import android.content.Context
import com.bun.miitmdid.core.MdidSdkHelper
import com.bun.miitmdid.interfaces.IdSupplier
import com.cynera.base.channel.ChannelProxy
import com.cynera.base.utils.Logger

class MsaImpl : ChannelProxy() {

    companion object {

        private const val VERSION = "1.0.25"

        /**
         * Shared across all MsaImpl instances, and written only by onIdSupplierReady when support
         * is reported.
         */
        private var mSupplier: IdSupplier? = null

        /**
         * A false isSupport returns early, so any supplier stored earlier stays in place rather
         * than being cleared.
         */
        private fun onIdSupplierReady(impl: MsaImpl, isSupport: Boolean, supplier: IdSupplier?) {
            Logger.debug("${impl.tag} , isSupport : $isSupport , IdSupplier : $supplier")
            if (!isSupport) {
                Logger.warn("${impl.tag} 不支持获取匿名设备标识符")
                return
            }
            // 获取 IdSupplier 实例
            mSupplier = supplier
        }

    }

    private val tag: String = "Msa - $VERSION"

    override fun attachBaseContext(context: Context) {
        super.attachBaseContext(context)
        try {
            // A load failure is logged and swallowed here, so init still runs afterwards.
            System.loadLibrary("secsdk")
        } catch (e: Throwable) {
            Logger.error("${tag} attachBaseContext error", throwable = e)
        }
    }

    override fun init() {
        super.init()
        val context = mContext
        if (context == null) {
            Logger.error("${tag} Init Error, Context 不可用")
            return
        }
        // -1 marks a thrown exception so it can be told apart from SDK return codes; for example,
        // a return of 1008614 reaches the warn branch, while any unlisted code is logged as
        // success.
        val code: Int = try {
            // 初始化 MdidSdkHelper
            MdidSdkHelper.InitSdk(context.applicationContext, true) { isSupport, supplier ->
                onIdSupplierReady(this, isSupport, supplier)
            }
        } catch (e: Exception) {
            Logger.error("${tag} init error", e)
            -1
        }
        if (code != -1) {
            when (code) {
                // 设备厂商不支持获取匿名设备标识符
                1008611 -> {
                    Logger.error("${tag} , 设备厂商不支持")
                }
                // 设备不支持获取匿名设备标识符
                1008612 -> {
                    Logger.error("${tag} , 设备不支持")
                }
                // 加载配置文件出错
                1008613 -> {
                    Logger.error("${tag} , 加载配置文件出错")
                }
                // 结果是异步的，回调可能在工作线程
                1008614 -> {
                    Logger.warn("${tag} , 结果是异步的，回调可能在工作线程")
                }
                // 反射调用出错
                1008615 -> {
                    Logger.error("${tag} , 反射调用出错")
                }
                else -> Logger.debug("${tag} , 初始化成功，Code: $code")
            }
        } else {
            Logger.error("${tag} , 闪退异常 没有获取到 Code 值")
        }
    }

    override fun isSupport(): Boolean {
        // Returns false while no supplier has been stored, for example before the callback fires.
        return mSupplier?.isSupported ?: false
    }

    /**
     * Returns the SDK AAID only when a supplier exists, reports support and yields non-null;
     * otherwise it defers to the superclass. The OAID and VAID getters follow the same steps.
     */
    override fun loadAaId(): String {
        val supplier = mSupplier
        if (supplier != null) {
            val isSupport = supplier.isSupported
            if (isSupport) {
                val result = supplier.aaid
                if (result != null) {
                    return result
                }
            }
        }
        return super.loadAaId()
    }

    override fun loadOaId(): String {
        val supplier = mSupplier
        if (supplier != null) {
            val isSupport = supplier.isSupported
            if (isSupport) {
                val result = supplier.oaid
                if (result != null) {
                    return result
                }
            }
        }
        return super.loadOaId()
    }

    override fun loadVaId(): String {
        val supplier = mSupplier
        if (supplier != null) {
            val isSupport = supplier.isSupported
            if (isSupport) {
                val result = supplier.vaid
                if (result != null) {
                    return result
                }
            }
        }
        return super.loadVaId()
    }

    /**
     * Reports this adapter's own version constant, not a value read from the SDK.
     */
    override fun loadVersion(): String {
        return VERSION
    }


}
