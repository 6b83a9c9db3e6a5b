/*
 * Gets the OAID by calling hidden methods on the KeyguardManager instance, found by reflection
 * each time. isSupport() asks that manager whether the feature exists and catches every failure,
 * while loadOaId() calls it directly.
 */
package com.plugin.mobile.impls.reflect

import android.app.KeyguardManager
import android.content.Context
import androidx.annotation.Keep
import com.plugin.mobile.impls.base.BaseImpl
import com.plugin.mobile.utils.Logger

/**
 * 描述: 通过反射调用 KeyguardManager 获取设备Id
 */
@Keep
class CooSeaImpl @Keep constructor(context: Context) : BaseImpl(mContext = context) {
    @Keep
    private val manager: KeyguardManager? =
        mContext.getSystemService(Context.KEYGUARD_SERVICE) as? KeyguardManager

    @Keep
    override fun isSupport(): Boolean {
        try {
            // getDeclaredMethod sees only methods declared on the runtime class itself. A null
            // manager or a non-Boolean result gives false.
            val invokeResult = manager?.javaClass?.getDeclaredMethod("isSupported")?.invoke(manager)
            val result = invokeResult as? Boolean
            return result ?: false
        } catch (e: Exception) {
            Logger.error("CooSeaImpl: 反射调用 isSupported() 失败", e);
        }
        return false
    }


    @Keep
    override fun loadOaId(): String {
        // There is no try/catch here, so a failed lookup or invocation reaches the caller; only a
        // null result gets the base fallback.
        val oaid = manager?.javaClass?.getDeclaredMethod("obtainOaid")
            ?.invoke(manager)?.toString()
        return oaid ?: super.loadOaId().also {
            Logger.error("CooSeaImpl: 反射调用 obtainOaid() 失败");
        }
    }


}
