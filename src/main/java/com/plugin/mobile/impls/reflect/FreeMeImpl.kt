/*
 * Gets OAID, AAID and VAID from the FreeMe identifier supplier over AIDL. init() binds by action
 * within one package, and the callbacks set or clear mAidl. Load methods query the service and
 * fall back to the base value while mAidl is null. Only the AAID query takes this app's package
 * name. onTerminate() unbinds.
 */
package com.plugin.mobile.impls.reflect

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import android.os.RemoteException
import androidx.annotation.Keep
import com.plugin.aidl.com.android.creator.IdsSupplier
import com.plugin.base.utils.AppUtils
import com.plugin.mobile.impls.base.BaseImpl
import com.plugin.mobile.utils.Logger

/**
 * 文件名:FreeMeImpl
 * 描述: FreeMe 对应的处理设备Id
 */
@Keep
class FreeMeImpl @Keep constructor(context: Context) : BaseImpl(mContext = context) {
    /**
     * Null until onServiceConnected runs, and again after onServiceDisconnected.
     */
    private var mAidl: IdsSupplier? = null

    @Keep
    fun unbindAidlService() {
        try {
            // The catch covers unbinding when no binding exists, which throws
            // IllegalArgumentException.
            mContext.unbindService(mServiceConnection)
            Logger.debug("FreeMeImpl: AIDL 服务已解绑")
        } catch (e: Exception) {
            Logger.error("FreeMeImpl: 解绑服务时发生异常", e)
        }
    }

    @Keep
    private val mServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            mAidl = IdsSupplier.Stub.asInterface(service);
            Logger.debug("FreeMeImpl: AIDL 服务已连接");
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            mAidl = null;
            Logger.warn("FreeMeImpl 服务已断开");
        }
    }

    @Keep
    override fun init() {
        super.init()
        val intent = Intent().apply {
            // setPackage restricts the action match to that one package, so only its service can
            // be bound.
            action = "android.service.action.msa";
            setPackage("com.android.creator")
        }
        // When this returns false, mAidl stays null and all loads use the base fallback.
        val result = mContext.bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE)
        Logger.debug("FreeMeImpl: 绑定 AIDL 服务 ，绑定状态: $result")
    }

    @Keep
    override fun isSupport(): Boolean {
        // Tests installation only and skips checkInitialized(), so it does not require init().
        return AppUtils.getPackageInfo(mContext, "com.android.creator") != null;
    }

    @Keep
    @Throws(RemoteException::class)
    override fun loadAaId(): String {
        // The AAID query needs the caller's package name. A null reply or a missing connection
        // gives the base value; a RemoteException propagates.
        return mAidl?.getAAID(mContext.packageName) ?: super.loadAaId().also {
            Logger.warn("FreeMeImpl: 获取 AAID 失败，服务未绑定");
        }

    }

    @Keep
    override fun loadOaId(): String {
        // The OAID and VAID queries take no arguments. A null reply falls back the same way.
        return mAidl?.getOAID() ?: super.loadOaId().also {
            Logger.warn("FreeMeImpl: 获取 OAID 失败，服务未绑定");
        }
    }


    @Keep
    @Throws(RemoteException::class)
    override fun loadVaId(): String {
        return mAidl?.getVAID() ?: super.loadVaId().also {
            Logger.warn("FreeMeImpl: 获取 VAID 失败，服务未绑定");
        }
    }

    @Keep
    override fun onTerminate() {
        super.onTerminate()
        unbindAidlService()
    }
}
