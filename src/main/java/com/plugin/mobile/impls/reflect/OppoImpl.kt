/*
 * Binds to the OPPO open ID service during init and reads AAID, OAID and VAID through the AIDL
 * proxy that the connection callback stores once the bind completes. Each loader asks for a
 * different id type, passing the app's package name and SHA-1 signature. When the proxy is absent
 * or replies null, the loader returns the base class value. Binding is asynchronous, so loads made
 * before onServiceConnected runs get that fallback value. onTerminate unbinds only if bindService
 * reported success.
 */
package com.plugin.mobile.impls.reflect

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import android.os.RemoteException
import com.plugin.aidl.com.heytap.openid.IOpenID
import com.plugin.base.utils.AppUtils
import com.plugin.base.utils.SignatureUtils
import com.plugin.mobile.impls.base.BaseImpl
import com.plugin.mobile.utils.Logger

/**
 * OPPO 设备
 *
 */
class OppoImpl(context: Context) : BaseImpl(context) {

    companion object {
        private const val ACTION_OPEN_ID_SERVICE = "action.com.heytap.openid.OPEN_ID_SERVICE"
        private const val OPEN_ID_PACKAGE_NAME = "com.heytap.openid"
        private const val OPEN_ID_SERVICE_CLS = "com.heytap.openid.IdentifyService"
    }

    /**
     * 签名
     */
    private val mSha1Sign = SignatureUtils.getSha1Signature(mContext)

    /**
     * AIDL 的代理类
     */
    private var mAidl: IOpenID? = null

    /**
     * 是否已绑定了服务
     */
    private var isBindService: Boolean = false

    /**
     * 服务连接对象
     */
    private val mServiceConnection = object : ServiceConnection {
        // Until this runs, mAidl stays null and every loader returns the base value.
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            // 绑定服务成功后利用接收到的 Binder 对象获取 AIDL 接口的代理类对象
            mAidl = IOpenID.Stub.asInterface(service)
            Logger.debug("OppoImpl 服务已连接")
        }

        // Clearing the proxy sends later loads to the fallback, and clearing the flag makes
        // unbindService2 do nothing.
        override fun onServiceDisconnected(name: ComponentName?) {
            isBindService = false
            mAidl = null
            Logger.warn("OppoImpl 服务已断开")
        }
    }

    /**
     *  解绑服务
     */
    fun unbindService2() {
        // The flag prevents unbinding a connection that was never bound or was already released.
        if (isBindService) {
            mContext.unbindService(mServiceConnection)
            isBindService = false
            Logger.debug("OppoImpl 服务解绑")
        }
    }

    override fun init() {
        super.init()
        // 绑定服务
        val intent = Intent().apply {
            // 包名 + 加动作
            action = ACTION_OPEN_ID_SERVICE
            // 显示启动服务，本质为包名 + 文件名 固定写法
            component = ComponentName(OPEN_ID_PACKAGE_NAME, OPEN_ID_SERVICE_CLS)
        }
        // The returned flag only says whether binding started; the proxy itself arrives later in
        // onServiceConnected.
        isBindService = mContext.bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE)
    }

    override fun isSupport(): Boolean {
        val info = AppUtils.getPackageInfo(mContext, OPEN_ID_PACKAGE_NAME)
        return info != null
    }

    override fun onTerminate() {
        super.onTerminate()
        unbindService2()
    }

    @Throws(RemoteException::class)
    override fun loadAaId(): String {
        // The "AUID" type selects the AAID; a null proxy and a null reply both lead to the
        // fallback.
        val result = mAidl?.getSerID(mContext.packageName, mSha1Sign, "AUID")
        if (result == null) {
            val fallback = super.loadAaId()
            Logger.warn("OppoImpl: 获取 AAID 失败，服务未绑定")
            return fallback
        }
        return result
    }

    override fun loadOaId(): String {
        // "OUID" selects the OAID.
        val result = mAidl?.getSerID(mContext.packageName, mSha1Sign, "OUID")
        if (result == null) {
            val fallback = super.loadOaId()
            Logger.warn("OppoImpl: 获取 OAID 失败，服务未绑定")
            return fallback
        }
        return result
    }

    @Throws(RemoteException::class)
    override fun loadVaId(): String {
        // "DUID" selects the VAID.
        val result = mAidl?.getSerID(mContext.packageName, mSha1Sign, "DUID")
        if (result == null) {
            val fallback = super.loadVaId()
            Logger.warn("OppoImpl: 获取 VAID 失败，服务未绑定")
            return fallback
        }
        return result
    }
}
