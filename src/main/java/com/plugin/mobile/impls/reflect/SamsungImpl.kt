/*
 * Binds to Samsung's device ID service on init and answers OAID requests through the AIDL proxy
 * handed to the connection callback. Until the bind completes, or after the service disconnects,
 * the proxy is null and the base class value is returned instead. onTerminate unbinds only when
 * the earlier bind call succeeded.
 */
package com.plugin.mobile.impls.reflect

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import com.plugin.aidl.com.samsung.android.deviceidservice.IDeviceIdService
import com.plugin.base.utils.AppUtils
import com.plugin.mobile.impls.base.BaseImpl
import com.plugin.mobile.utils.Logger

/**
 * Samsung 设备
 *
 */
class SamsungImpl(context: Context) : BaseImpl(context) {

    /**
     * AIDL 的代理类
     */
    private var mAidl: IDeviceIdService? = null

    /**
     * 是否已绑定了服务
     */
    private var isBindService: Boolean = false

    /**
     * 服务连接对象
     */
    private val mServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            // 绑定服务成功后利用接收到的 Binder 对象获取 AIDL 接口的代理类对象
            mAidl = IDeviceIdService.Stub.asInterface(service)
            Logger.debug("Samsung 服务已连接")
        }

        // Clearing the flag turns a later unbindService3 into a no-op, and clearing the proxy
        // sends loads to the fallback.
        override fun onServiceDisconnected(name: ComponentName?) {
            isBindService = false
            mAidl = null
            Logger.warn("Samsung 服务已断开")
        }
    }

    /**
     *  解绑服务
     */
    fun unbindService3() {
        if (isBindService) {
            mContext.unbindService(mServiceConnection)
            isBindService = false
            Logger.debug("SamsungImpl 服务解绑")
        }
    }

    override fun init() {
        super.init()
        val intent = Intent().apply {
            // 包名 + 文件名
            component = ComponentName(
                "com.samsung.android.deviceidservice",
                "com.samsung.android.deviceidservice.DeviceIdService"
            )
        }
        // bindService only reports whether binding started; mAidl is filled in later by
        // onServiceConnected.
        isBindService = mContext.bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE)
    }

    override fun isSupport(): Boolean {
        val info = AppUtils.getPackageInfo(mContext, "com.samsung.android.deviceidservice")
        return info != null
    }

    override fun loadOaId(): String {
        // A null proxy and a null OAID from the service both take this branch, which gets the base
        // value first and then logs.
        return mAidl?.getOAID() ?: run {
            val fallback = super.loadOaId()
            Logger.warn("SamsungImpl: 获取 OAID 失败，服务未绑定")
            fallback
        }
    }

    override fun onTerminate() {
        super.onTerminate()
        unbindService3()
    }
}
