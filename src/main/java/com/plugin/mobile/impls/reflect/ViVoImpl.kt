/*
 * Reads AAID, OAID and VAID from a vivo content provider, one URI per id. The AAID and VAID URIs
 * carry an app id, which init may replace with a value from a bundled supplierconfig.json. A
 * system property decides support. Each loader returns the first "value" cell the provider gives,
 * or the base class value when there is none.
 */
package com.plugin.mobile.impls.reflect

import android.content.Context
import android.net.Uri
import android.os.RemoteException
import com.plugin.base.utils.AssetsUtils
import com.plugin.mobile.impls.base.BaseImpl
import com.plugin.mobile.utils.DeviceUtils
import com.plugin.mobile.utils.Logger
import org.json.JSONObject

/**
 * VIVO 设备
 *
 */
class ViVoImpl(context: Context) : BaseImpl(context) {

    /**
     * 厂商分配的 AppId
     */
    private var mAppId = "100215079"

    /**
     * 从 Vivo 的 ContentProvider 查询指定 key 的值
     */
    fun queryValue(url: String): String? {
        val uri = Uri.parse(url)
        val cursor = mContext.contentResolver.query(uri, null, null, null, null)
        cursor.use {
            // A null cursor yields null, which callers turn into the fallback.
            if (it == null) return null
            // The loop returns on the first row, so only that row is read; an empty cursor gives
            // null.
            while (it.moveToNext()) {
                // getColumnIndexOrThrow throws when there is no "value" column, and nothing here
                // catches it.
                val value = it.getString(it.getColumnIndexOrThrow("value"))
                return value
            }
        }
        return null
    }

    override fun init() {
        super.init()
        // 从 assets/supplierconfig.json 读取 appid
        val jsonString = AssetsUtils.loadJsonConfig(mContext, "supplierconfig.json")
        if (jsonString.isNotEmpty()) {
            try {
                val root = JSONObject(jsonString)
                val supplier = root.optJSONObject("supplier")
                val vivo = supplier?.optJSONObject("vivo")
                // This expects supplier.vivo.appid. A missing object keeps the default id, and
                // malformed JSON is logged while mAppId stays unchanged.
                mAppId = vivo?.optString("appid", "100215079") ?: "100215079"
            } catch (e: Exception) {
                Logger.error("解析 supplierconfig.json 失败", e)
            }
        }
        Logger.debug("ViVoImpl AppId :$mAppId")
    }

    override fun isSupport(): Boolean {
        // 通过系统属性判断是否支持
        val flag = DeviceUtils.loadSystemProperty("persist.sys.identifierid.supported", "0")
        // Only the exact string "1" counts as supported; "0" is passed as the default for an unset
        // property.
        return flag == "1"
    }

    /**
     * 获取 AAID
     */
    @Throws(RemoteException::class)
    override fun loadAaId(): String {
        // The app id is appended to the path, so a different appid in the config queries a
        // different entry.
        val url = "content://com.vivo.vms.IdProvider/IdentifierId/AAID_${mAppId}"
        return queryValue(url) ?: super.loadAaId()
    }

    /**
     * 获取 OAID
     */
    override fun loadOaId(): String {
        // Unlike the AAID and VAID paths, the OAID path carries no app id.
        val url = "content://com.vivo.vms.IdProvider/IdentifierId/OAID"
        return queryValue(url) ?: super.loadOaId()
    }

    /**
     * 获取 VAID
     */
    @Throws(RemoteException::class)
    override fun loadVaId(): String {
        val url = "content://com.vivo.vms.IdProvider/IdentifierId/VAID_${mAppId}"
        return queryValue(url) ?: super.loadVaId()
    }
}
