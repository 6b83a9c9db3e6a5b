/*
 * Gets OAID, AAID and VAID from the Coolpad device-ID service over AIDL. init() binds an explicit
 * component, and the connection callbacks set or clear mAidl. Each load method passes this app's
 * package name to the service and falls back to the base value while mAidl is null. Connection
 * arrives asynchronously, so the first loads may fall back. onTerminate() unbinds.
 */
package com.plugin.mobile.impls.reflect

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import android.os.RemoteException
import androidx.annotation.Keep
import com.plugin.aidl.com.coolpad.deviceidsupport.IDeviceIdManager
import com.plugin.base.utils.AppUtils
import com.plugin.mobile.impls.base.BaseImpl
import com.plugin.mobile.utils.Logger

/**
 * 文件名:CoolPadImpl
 * 描述:酷派对应的处理设备Id
 */
@Keep
class CoolPadImpl @Keep constructor(context: Context) : BaseImpl(mContext = context) {
    /**
     * Written only by the connection callbacks; it stays null if binding fails and is reset on
     * disconnect.
     */
    private var mAidl: IDeviceIdManager? = null

    @Keep
    fun unbindAidlService() {
        try {
            // Unbinding a connection that is not bound throws IllegalArgumentException, which the
            // catch only logs.
            mContext.unbindService(mServiceConnection)
            Logger.debug("CoolPadImpl: AIDL 服务已解绑")
        } catch (e: Exception) {
            Logger.error("CoolPadImpl: 解绑服务时发生异常", e)
        }
    }

    @Keep
    private val mServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            // With BIND_AUTO_CREATE the system may reconnect after a disconnect, calling this
            // again and restoring mAidl.
            mAidl = IDeviceIdManager.Stub.asInterface(service);
            Logger.debug("CoolPadImpl: AIDL 服务已连接");
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            mAidl = null;
            Logger.warn("CoolPadImpl 服务已断开");
        }
    }

    @Keep
    override fun init() {
        super.init()
        val intent = Intent().apply {
            // The intent names the component directly and sets no action; the service is found by
            // package and class alone.
            component = ComponentName(
                "com.coolpad.deviceidsupport",
                "com.coolpad.deviceidsupport.DeviceIdService"
            )
        }
        // A false result means no callback will arrive, so every load returns the base value.
        val result = mContext.bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE)
        Logger.debug("CoolPadImpl: 绑定 AIDL 服务 ，绑定状态: $result")
    }

    @Keep
    override fun isSupport(): Boolean {
        // Only package presence is checked, without checkInitialized(), so this can be called
        // before init().
        return AppUtils.getPackageInfo(mContext, "com.coolpad.deviceidsupport") != null;
    }

    @Keep
    @Throws(RemoteException::class)
    override fun loadAaId(): String {
        // The caller's package name identifies the requesting app to the service. A null reply or
        // no connection gives the base fallback; a RemoteException propagates.
        return mAidl?.getAAID(mContext.packageName) ?: super.loadAaId().also {
            Logger.warn("CoolPadImpl: 获取 AAID 失败，服务未绑定");
        }

    }

    @Keep
    override fun loadOaId(): String {
        return mAidl?.getOAID(mContext.packageName) ?: super.loadOaId().also {
            Logger.warn("CoolPadImpl: 获取 OAID 失败，服务未绑定");
        }
    }


    @Keep
    @Throws(RemoteException::class)
    override fun loadVaId(): String {
        return mAidl?.getVAID(mContext.packageName) ?: super.loadVaId().also {
            Logger.warn("CoolPadImpl: 获取 VAID 失败，服务未绑定");
        }
    }

    @Keep
    override fun onTerminate() {
        super.onTerminate()
        unbindAidlService()
    }
}
