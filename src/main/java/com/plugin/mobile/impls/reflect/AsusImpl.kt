/*
 * Gets OAID, AAID and VAID from the Asus supplementary device-ID service over AIDL. init() binds
 * the service, the connection callbacks set or clear mAidl, and each load method reads through
 * mAidl. While mAidl is null, the load methods return the base value. Binding completes
 * asynchronously, so loads right after init() usually see no connection yet. onTerminate()
 * unbinds.
 */
package com.plugin.mobile.impls.reflect

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import android.os.RemoteException
import androidx.annotation.Keep
import com.plugin.aidl.com.asus.msa.SupplementaryDID.IDidAidlInterface
import com.plugin.base.utils.AppUtils
import com.plugin.mobile.impls.base.BaseImpl
import com.plugin.mobile.utils.Logger

/**
 * 描述:华硕对应的处理设备Id(补充设备标识符(SDID)服务)
 */
@Keep
class AsusImpl @Keep constructor(context: Context) : BaseImpl(mContext = context) {
    /**
     * Set only by the connection callbacks. It is null before the first connection, after a
     * disconnect, or when binding failed.
     */
    private var mAidl: IDidAidlInterface? = null

    @Keep
    fun unbindAidlService() {
        try {
            // unbindService throws IllegalArgumentException when this connection is not bound, for
            // example after a failed bind or a second unbind; the catch turns that into a log
            // entry.
            mContext.unbindService(mServiceConnection)
            Logger.debug("AsusImpl: AIDL 服务已解绑")
        } catch (e: Exception) {
            Logger.error("AsusImpl: 解绑服务时发生异常", e)
        }
    }

    /**
     * Created during construction, so the same instance exists when init() binds and when
     * unbindAidlService() unbinds.
     */
    @Keep
    private val mServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            mAidl = IDidAidlInterface.Stub.asInterface(service);
            Logger.debug("AsusImpl: AIDL 服务已连接");
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            mAidl = null;
            Logger.warn("AsusImpl 服务已断开");
        }
    }

    @Keep
    override fun init() {
        super.init()
        val intent = Intent().apply {
            action = "com.asus.msa.action.ACCESS_DID"
            component = ComponentName(
                "com.asus.msa.SupplementaryDID",
                "com.asus.msa.SupplementaryDID.SupplementaryDIDService"
            )
        }
        // Returns false when the service cannot be bound; the callbacks then never run and mAidl
        // stays null.
        val result = mContext.bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE)
        Logger.debug("AsusImpl: 绑定 AIDL 服务 ，绑定状态: $result")
    }

    @Keep
    override fun isSupport(): Boolean {
        // Checks only that the package is installed, without checkInitialized(), so it works
        // before init().
        return AppUtils.getPackageInfo(mContext, "com.asus.msa.SupplementaryDID") != null;
    }


    @Keep
    @Throws(RemoteException::class)
    override fun loadAaId(): String {
        // A null reply and a missing connection both lead to the base fallback; a RemoteException
        // from the remote call reaches the caller.
        return mAidl?.aaid ?: super.loadAaId().also {
            Logger.warn("AsusImpl: 获取 AAID 失败，服务未绑定");
        }
    }

    @Keep
    override fun loadOaId(): String {
        return mAidl?.oaid ?: super.loadOaId().also {
            Logger.warn("AsusImpl: 获取 OAID 失败，服务未绑定");
        }
    }


    @Keep
    @Throws(RemoteException::class)
    override fun loadVaId(): String {
        return mAidl?.vaid ?: super.loadVaId().also {
            Logger.warn("AsusImpl: 获取 VAID 失败，服务未绑定");
        }
    }

    @Keep
    override fun onTerminate() {
        super.onTerminate()
        unbindAidlService()
    }

}
