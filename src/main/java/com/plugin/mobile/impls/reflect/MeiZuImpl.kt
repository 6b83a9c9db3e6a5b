/*
 * Reads the OAID from a content provider, and reports support by whether the provider's package is
 * installed. The query passes "oaid" as its selection argument and reads the "value" column of the
 * first row. A null cursor, an empty result, a missing column or a thrown exception each falls
 * back to BaseImpl.
 */
package com.plugin.mobile.impls.reflect

import android.content.Context
import android.net.Uri
import com.plugin.base.utils.AppUtils
import com.plugin.mobile.impls.base.BaseImpl
import com.plugin.mobile.utils.Logger

/**
 * 处理魅族设备的OAID获取
 * 通过查询特定ContentProvider获取OAID
 */
internal class MeiZuImpl(context: Context) : BaseImpl(context) {

    /**
     * 判断当前环境是否支持魅族的OAID获取
     *
     * @return 如果支持魅族的OAID获取，返回true；否则返回false
     */
    override fun isSupport(): Boolean {
        // 检查魅族OAID服务包是否安装
        return AppUtils.getPackageInfo(mContext, "com.meizu.flyme.openidsdk") != null
    }

    /**
     * 获取魅族设备的OAID
     *
     * @return 获取到的OAID，如果获取失败则返回基类实现的结果
     */
    override fun loadOaId(): String {
        val uri = Uri.parse("content://com.meizu.flyme.openidsdk/")
        try {
            // 执行内容提供者查询
            val cursor =
                mContext.contentResolver.query(uri, null, null, arrayOf("oaid"), null)
                    ?: return super.loadOaId()
            // use closes the cursor on every exit, including the early return of the value.
            cursor.use {
                if (cursor.moveToFirst()) {
                    // getColumnIndex yields -1 when the column is absent, which leads to the
                    // warning and the fallback.
                    val index = cursor.getColumnIndex("value")
                    if (index != -1) {
                        val value: String = cursor.getString(index)
                        return value
                    }
                }
                // 查询结果为空时打印警告日志
                Logger.warn("MeiZuImpl loadOaId: 未找到 OAID")
            }
            return super.loadOaId()
        } catch (e: Exception) {
            Logger.error("MeiZuImpl loadOaId 查询失败", e)
            return super.loadOaId()
        }
    }

}
