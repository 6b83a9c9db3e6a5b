/*
 * Reads the Huawei advertising identifier through the HMS AdvertisingIdClient. init() fetches the
 * info on a background thread into the volatile mInfo, which loadOaId() reads. Until that fetch
 * completes, or if it throws, loadOaId() returns the base fallback.
 */
package com.plugin.mobile.impls.official

import android.content.Context
import androidx.annotation.Keep
import com.huawei.hms.ads.identifier.AdvertisingIdClient
import com.plugin.base.utils.ClassUtils
import com.plugin.mobile.impls.base.BaseImpl
import java.util.concurrent.Executors

@Keep
class HuaWeiOfficial(context: Context) : BaseImpl(mContext = context) {

    @Volatile
    private var mInfo: AdvertisingIdClient.Info? = null

    override fun init() {
        super.init()
        // 在后台线程获取广告标识信息
        Executors.newSingleThreadExecutor().execute {
            mInfo = try {
                // The try expression assigns null on any Throwable, so a failed fetch still ends
                // with a defined value.
                AdvertisingIdClient.getAdvertisingIdInfo(mContext.applicationContext)
            } catch (e: Throwable) {
                null
            }
        }
    }

    override fun isSupport(): Boolean {
        // The class check comes first so the vendor call is skipped when the class is absent; in
        // that case super.isSupport() returns false, or throws if init() has not run yet.
        return ClassUtils.findClass("com.huawei.hms.ads.identifier.AdvertisingIdClient")
                && AdvertisingIdClient.isAdvertisingIdAvailable(mContext.applicationContext)
                || super.isSupport();
    }

    override fun loadOaId(): String {
        return mInfo?.id?.takeIf { it.isNotEmpty() } ?: super.loadOaId()
    }

}
