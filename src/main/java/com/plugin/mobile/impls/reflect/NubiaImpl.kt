/*
 * Reads the OAID on Android Q or later by calling a Nubia content provider, and uses the base
 * implementation's value when the call gives no usable result or throws.
 */
package com.plugin.mobile.impls.reflect

import android.content.Context
import android.net.Uri
import android.os.Build
import com.plugin.mobile.impls.base.BaseImpl
import com.plugin.mobile.utils.Logger

/**
 * Nubia 设备
 *
 */
class NubiaImpl(context: Context) : BaseImpl(context) {

    override fun isSupport(): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
    }

    /**
     * 获取 OAID
     */
    override fun loadOaId(): String {
        val uri: Uri = Uri.parse("content://cn.nubia.identity/identity")
        try {
            // `use` closes the provider client on every exit, including the early return from
            // inside the lambda.
            mContext.contentResolver.acquireContentProviderClient(uri)?.use { provider ->
                provider.call("getOAID", null, null)?.let { bundle ->

                    if (bundle.getInt("code", -1) == 0) {
                        // Only a result code of 0 counts as success, and a missing code reads as
                        // -1; a successful call with no id returns an empty string, not the
                        // fallback.
                        return bundle.getString("id") ?: ""
                    }
                }
            }
            Logger.warn("NubiaImpl getOaId: 无法获取 OAID")
            return super.loadOaId()
        } catch (e: Exception) {
            Logger.error("NubiaImpl getOaId 查询失败", e)
            return super.loadOaId()
        }
    }
}
