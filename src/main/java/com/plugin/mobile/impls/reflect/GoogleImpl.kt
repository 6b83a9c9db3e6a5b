/*
 * Gets the advertising ID from the Google Play services identifier service over AIDL. init() binds
 * by action in the gms package, the connection callbacks set or clear mAidl, and loadOaId()
 * returns the service's id. AAID and VAID are not overridden, so they always return the base
 * value. onTerminate() unbinds.
 */
package com.plugin.mobile.impls.reflect

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import androidx.annotation.Keep
import com.plugin.aidl.com.google.android.gms.ads.identifier.internal.IAdvertisingIdService
import com.plugin.base.utils.AppUtils
import com.plugin.mobile.impls.base.BaseImpl
import com.plugin.mobile.utils.Logger

/**
 * 文件名:GoogleImpl
 * 描述: 谷歌对应的处理设备Id
 */
@Keep
class GoogleImpl @Keep constructor(context: Context) : BaseImpl(mContext = context) {
    /**
     * Set on connection and cleared on disconnect; null also when binding fails.
     */
    private var mAidl: IAdvertisingIdService? = null

    @Keep
    fun unbindAidlService() {
        try {
            // Unbinding without an active binding throws IllegalArgumentException, which is only
            // logged here.
            mContext.unbindService(mServiceConnection)
            Logger.debug("GoogleImpl: AIDL 服务已解绑")
        } catch (e: Exception) {
            Logger.error("GoogleImpl: 解绑服务时发生异常", e)
        }
    }

    @Keep
    private val mServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            mAidl = IAdvertisingIdService.Stub.asInterface(service);
            Logger.debug("GoogleImpl: AIDL 服务已连接");
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            mAidl = null;
            Logger.warn("GoogleImpl 服务已断开");
        }
    }

    @Keep
    override fun init() {
        super.init()
        val intent = Intent().apply {
            action = "com.google.android.gms.ads.identifier.service.START";
            setPackage("com.google.android.gms")
        }
        // A false result leaves mAidl null for the object's lifetime, so loadOaId() keeps falling
        // back.
        val result = mContext.bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE)
        Logger.debug("GoogleImpl: 绑定 AIDL 服务 ，绑定状态: $result")
    }

    @Keep
    override fun isSupport(): Boolean {
        // Support is judged by whether com.android.vending is installed, while init() binds to
        // com.google.android.gms; no checkInitialized() call is made.
        return AppUtils.getPackageInfo(mContext, "com.android.vending") != null;
    }

    @Keep
    override fun loadOaId(): String {
        // The id returned by the advertising service is used as the OAID; a null reply or no
        // connection gives the base value.
        return mAidl?.getId() ?: super.loadOaId().also {
            Logger.warn("GoogleImpl: 获取 OAID 失败，服务未绑定");
        }
    }

    @Keep
    override fun onTerminate() {
        super.onTerminate()
        unbindAidlService()
    }
}
