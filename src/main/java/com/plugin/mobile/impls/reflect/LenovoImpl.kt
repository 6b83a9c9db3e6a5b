/*
 * Reads OAID, AAID and VAID from a device identifier service over AIDL. init binds to a fixed
 * component by explicit class name, and the connection callback stores the returned proxy in
 * mAidl. Each load method calls that proxy and falls back to the BaseImpl result while mAidl is
 * null or the call yields null. Binding is asynchronous, so loads made right after init, before
 * onServiceConnected runs, take the fallback. onTerminate unbinds only when isBindService records
 * a successful bind.
 */
package com.plugin.mobile.impls.reflect

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import com.plugin.aidl.com.zui.deviceidservice.IDeviceidInterface
import com.plugin.base.utils.AppUtils
import com.plugin.mobile.impls.base.BaseImpl
import com.plugin.mobile.utils.Logger

/**
 * 联想设备 OAID 实现类
 * 通过绑定联想的 DeviceidService 服务获取设备OAID
 */
internal class LenovoImpl(context: Context) : BaseImpl(context) {
    private var mAidl: IDeviceidInterface? = null
    /**
     * Set from bindService's return in init and cleared on disconnect or unbind; it gates
     * unbindService so that call is made only after a bind returned true.
     */
    @Volatile
    private var isBindService = false

    private val mServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            Logger.debug("LenovoImpl 服务已连接")
            mAidl = IDeviceidInterface.Stub.asInterface(service)
        }

        override fun onServiceDisconnected(name: ComponentName) {
            isBindService = false
            mAidl = null
            Logger.warn("LenovoImpl 服务已断开")
        }
    }

    fun unbindAidlService() {
        if (isBindService) {
            mContext.unbindService(mServiceConnection)
            isBindService = false
            Logger.debug("LenovoImpl: AIDL 服务已解绑")
        }
    }

    override fun init() {
        super.init()
        val service = Intent().apply {
            setClassName("com.zui.deviceidservice", "com.zui.deviceidservice.DeviceidService")
        }

        // bindService returns false when the component cannot be bound; then no connection
        // callback arrives and every load falls back to BaseImpl.
        isBindService = mContext.bindService(service, mServiceConnection, Context.BIND_AUTO_CREATE)
        Logger.debug("LenovoImpl: 尝试绑定 AIDL 服务，状态: $isBindService")
    }

    // 检查联想设备标识服务包是否安装
    override fun isSupport(): Boolean =
        AppUtils.getPackageInfo(mContext, "com.zui.deviceidservice") != null


    /**
     * AAID and VAID requests pass this app's package name to the service, while getOAID takes no
     * argument.
     */
    override fun loadAaId(): String {
        val result = mAidl?.getAAID(mContext.packageName) ?: super.loadAaId().also {
            Logger.warn("LenovoImpl: 获取 AAID 失败，服务未绑定")
        }
        return result
    }

    override fun loadOaId(): String {
        val result = mAidl?.getOAID() ?: super.loadOaId().also {
            Logger.warn("LenovoImpl: 获取 OAID 失败，服务未绑定")
        }
        return result
    }

    override fun loadVaId(): String {
        val result = mAidl?.getVAID(mContext.packageName) ?: super.loadVaId().also {
            Logger.warn("LenovoImpl: 获取 VAID 失败，服务未绑定")
        }
        return result
    }

    override fun onTerminate() {
        super.onTerminate()
        unbindAidlService()
    }
}
