/*
 * Reads the Honor advertising identifier through the vendor AdvertisingIdClient. init() starts a
 * background fetch that stores its result in the volatile mInfo, and loadOaId() reads that field.
 * A call made before the fetch finishes gets the base fallback.
 */
package com.plugin.mobile.impls.official

import android.content.Context
import androidx.annotation.Keep
import com.hihonor.ads.identifier.AdvertisingIdClient
import com.plugin.base.utils.ClassUtils
import com.plugin.mobile.impls.base.BaseImpl
import java.util.concurrent.Executors

@Keep
class HonorOfficial(context: Context) : BaseImpl(mContext = context) {

    @Volatile
    private var mInfo: AdvertisingIdClient.Info? = null

    override fun init() {
        super.init()
        // 在后台线程获取广告标识信息
        Executors.newSingleThreadExecutor().execute {
            try {
                mInfo = AdvertisingIdClient.getAdvertisingIdInfo(mContext.applicationContext)
            } catch (e: Throwable) {
                mInfo = null
            }
        }
    }

    override fun isSupport(): Boolean {
        // && binds tighter than ||, so the availability query runs only after the class is found;
        // otherwise super.isSupport() decides, which gives false, or throws before init().
        return ClassUtils.findClass("com.hihonor.ads.identifier.AdvertisingIdClient")
                && AdvertisingIdClient.isAdvertisingIdAvailable(mContext.applicationContext)
                || super.isSupport()
    }

    override fun loadOaId(): String {
        // An empty id is treated like a missing one, so both give the base fallback.
        return mInfo?.id?.takeIf { it.isNotEmpty() } ?: super.loadOaId()
    }
}
