package com.plugin.mobile.impls.reflect

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import android.os.RemoteException
import android.provider.Settings
import com.plugin.aidl.com.hihonor.cloudservice.oaid.IOAIDCallBack
import com.plugin.aidl.com.hihonor.cloudservice.oaid.IOAIDService
import com.plugin.base.utils.ThreadCoroutineScopeUtils
import com.plugin.mobile.impls.base.BaseImpl
import com.plugin.mobile.utils.Logger

/**
 * 荣耀设备 OAID 获取实现类，继承自 BaseImpl。
 * 通过绑定荣耀的 OaId 服务获取设备的 OAID，并判断用户是否限制跟踪。
 *
 * @param context 应用的上下文，用于调用系统服务和绑定服务。
 */
internal class HonorImpl(context: Context) : BaseImpl(context) {
    /**
     * Set when the service connects and cleared on disconnect. fetchOaId reads it through impl, so
     * a null value means no request is sent.
     */
    private var mAidl: IOAIDService? = null // 荣耀 OaId 服务的 AIDL 接口实例

    /**
     * 存储通过AIDL接口获取的OAID值。
     * 如果为null，表示尚未成功获取。
     */
    var mOaId: String? = null

    /**
     * 标识用户是否限制OAID跟踪。
     * false 表示用户未限制跟踪，true 表示用户已限制跟踪。
     */
    var isLimit: Boolean = false

    /**
     * 实现Service连接的回调接口。
     * 当服务连接建立或断开时，Android系统会调用此接口的相应方法。
     */
    private val mServiceConnection = object : ServiceConnection {
        /**
         * 当绑定的远程服务连接成功时调用。
         *
         * @param name 返回已连接服务的组件名
         * @param service 服务的 IBinder 接口
         */
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            // This is stored before the fetch is posted because fetchOaId reads impl.mAidl. A null
            // binder gives a null interface, and the fetch then does nothing.
            mAidl = IOAIDService.Stub.asInterface(service)
            Logger.debug("HonorImpl: AIDL 服务已连接")
            // The fetch runs later on the UI thread. mOaId is filled only after that and the
            // service's handleResult reply, so an earlier loadOaId call gets the base result.
            ThreadCoroutineScopeUtils.runOnUIThread { fetchOaId(this@HonorImpl) }
        }

        /**
         * 当绑定的远程服务意外断开连接时调用。
         *
         * @param name 返回意外断开的服务的组件名
         */
        override fun onServiceDisconnected(name: ComponentName?) {
            Logger.warn("HonorImpl: AIDL 服务断开，尝试重新绑定")
            // mOaId and isLimit are not cleared, so the last value received is still returned. No
            // new fetch happens until onServiceConnected runs again.
            mAidl = null
        }

        /**
         * 通过AIDL接口异步获取OAID和限制状态。
         * 此方法在AIDL服务连接成功后调用。
         * 服务端通过回调返回结果。
         *
         * @param impl HonorImpl实例的引用，用于在回调中对象变量赋值。
         */
        private fun fetchOaId(impl: HonorImpl) {
            try {
                // The result arrives only through handleResult. If mAidl is null, nothing is
                // requested and mOaId stays null.
                impl.mAidl?.getOaid(object : IOAIDCallBack.Stub() {
                    override fun handleResult(
                        code: Int,
                        info: Bundle
                    ) {
                        // getString gives null if the key is missing, which leaves loadOaId on the
                        // base fallback. getBoolean defaults to false, so a missing limit key
                        // reads as not limited.
                        impl.mOaId = info.getString("oa_id_flag")// 获取 OAID 值
                        impl.isLimit = info.getBoolean("oa_id_limit_state")// 获取用户限制状态
                        Logger.debug("HonorImpl: 获取到 OAID: ${impl.mOaId}, 限制状态: ${impl.isLimit}")
                    }

                    // This override is required by the callback interface and is ignored here.
                    override fun a(
                        intValue: Int,
                        longValue: Long,
                        boolValue: Boolean,
                        floatValue: Float,
                        doubleValue: Double,
                        text: String
                    ) {
                        // 不处理的回调方法
                    }
                })
            } catch (e: RemoteException) {
                Logger.error("HonorImpl: AIDL 获取 OAID 失败", e)
            }
        }
    }

    /**
     * 解绑 AIDL 服务，释放资源。
     * 在不需要使用服务时调用，避免资源泄漏。
     * 应在`onTerminate()` 方法中调用，确保服务资源释放。
     * 解绑时发生的异常会被捕获并记录，不会向外抛出。
     */
    fun unbindAidlService() {
        // unbindService throws IllegalArgumentException when the connection is not bound, for
        // example after a failed bind. It is caught here and logged.
        try {
            // 解绑服务
            mContext.unbindService(mServiceConnection)
            Logger.debug("HonorImpl: AIDL 服务已解绑")
        } catch (e: Exception) {
            Logger.error("HonorImpl: 解绑服务时发生异常", e)
        }
    }

    override fun init() {
        super.init()
        // 通过隐式 Intent 绑定荣耀 OaId 服务
        val intent = Intent().apply {
            action = "com.hihonor.id.HnOaIdService" // 荣耀 OaId 服务的 action 名称
            `package` = "com.hihonor.id" // 服务所在的包名
        }

        // bindResult is only logged. If it is false, mAidl stays null and loadOaId returns the
        // base result.
        val bindResult = mContext.bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE)
        Logger.debug("HonorImpl: 绑定 AIDL 服务，绑定状态: $bindResult")
    }

    /**
     * 判断当前设备是否支持荣耀的 OaId 服务。
     * 通过检查系统设置项中的 OAID 值来判断。
     *
     * @return 如果设备支持荣耀的 OaId 服务，返回 true；否则返回 false。
     */
    override fun isSupport(): Boolean {
        // 通过检查系统设置项中的 OAID 值来判断是否支持
        val oaId = Settings.Global.getString(mContext.contentResolver, "oaid")
        return !oaId.isNullOrEmpty() // 如果 OAID 值不为 null 且不为空字符串，则认为设备支持
    }


    /**
     * 获取设备的 OAID。
     * 如果已通过 AIDL 回调获取到 OAID，则直接返回；否则回退到基类实现。
     *
     * @return 设备的 OAID，如果尚未获取到，返回基类实现的结果。
     */
    override fun loadOaId(): String {
        // 有已获取的 OAID 则返回；否则回退到基类实现并打印警告日志
        val result =
            mOaId ?: super.loadOaId().also {
                Logger.warn("HonorImpl: 获取 OAID 失败，可能是服务未连接或未初始化")
            }
        return result
    }

    override fun onTerminate() {
        super.onTerminate()
        unbindAidlService()
    }

}
