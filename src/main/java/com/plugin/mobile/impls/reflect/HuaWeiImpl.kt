package com.plugin.mobile.impls.reflect

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.content.pm.PackageManager
import android.os.IBinder
import com.plugin.aidl.com.uodis.opendevice.aidl.OpenDeviceIdentifierService
import com.plugin.base.utils.AppUtils
import com.plugin.mobile.impls.base.BaseImpl
import com.plugin.mobile.utils.Logger

/**
 * 华为设备的 OAID 实现类。
 * 通过 AIDL 与华为的 `OpenDeviceIdentifierService` 进行交互，获取设备的 OAID。
 */
internal class HuaWeiImpl(context: Context) : BaseImpl(context) {

    private var mAidl: OpenDeviceIdentifierService? = null // 华为 OaId 服务的 AIDL 接口实例

    /**
     * 实现 ServiceConnection 接口，用于处理与华为 OaId 服务的连接。
     * 通过 AIDL 接口与华为的 OpenDeviceIdentifierService 进行交互，获取设备的 OAID。
     */
    private val mServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            // Nothing is fetched here. loadOaId asks the service each time it is called.
            mAidl = OpenDeviceIdentifierService.Stub.asInterface(service)
            Logger.debug("HuaWeiImpl: AIDL 服务已连接")
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            mAidl = null
            Logger.warn("HuaWeiImpl 服务已断开")
        }
    }

    /**
     * 解绑 AIDL 服务，释放资源。
     * 在不需要使用服务时调用，避免资源泄漏。
     * 应在`onTerminate()` 方法中调用，确保服务资源释放。
     */
    fun unbindAidlService() {
        try {
            // 解绑服务
            mContext.unbindService(mServiceConnection)
            Logger.debug("HuaWeiImpl: AIDL 服务已解绑")
        } catch (e: Exception) {
            Logger.error("HuaWeiImpl: 解绑服务时发生异常", e)
        }
    }

    /**
     * 初始化方法，通过绑定华为的 OpenDeviceIdentifierService 服务来初始化必要的组件。
     * 该方法尝试绑定华为的 OpenDeviceIdentifierService 服务，并处理服务未安装的情况。
     */
    override fun init() {
        super.init()

        // 定义华为相关的包名
        val huaweiPackages = listOf(
            "com.huawei.hwid",
            "com.huawei.hms",
            "com.huawei.hwid.tv"
        )

        // 遍历包名列表，找到第一个存在的包名
        val resolvedPackage = huaweiPackages.firstOrNull { pkg ->
            AppUtils.getPackageInfo(mContext, pkg, PackageManager.GET_META_DATA) != null
        }

        // 如果未找到任何存在的包名，使用默认包名
        val targetPackage = resolvedPackage ?: "com.huawei.hwid"

        // 通过隐式 Intent 绑定华为 OpenDeviceIdentifierService 服务
        val intent = Intent().apply {
            action = "com.uodis.opendevice.OPENIDS_SERVICE"
            `package` = targetPackage // 使用最终确定的包名
        }

        // 绑定华为 OpenDeviceIdentifierService 服务
        val bindResult = mContext.bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE)
        Logger.debug("HuaWeiImpl: 绑定 AIDL 服务 ($targetPackage)，绑定状态: $bindResult")
    }

    /**
     * 检查设备是否支持华为的 OAID 服务。
     * 通过检查设备上是否安装了华为相关的包来确定。
     *
     * @return 如果支持华为的 OAID 服务，返回 true，否则返回 false。
     */
    override fun isSupport(): Boolean {
        // 定义华为相关的包名
        val huaweiPackages = listOf(
            "com.huawei.hwid",
            "com.huawei.hms",
            "com.huawei.hwid.tv"
        )

        // 遍历包名列表，找到第一个存在的包名
        val resolvedPackage = huaweiPackages.firstOrNull { pkg ->
            AppUtils.getPackageInfo(mContext, pkg, PackageManager.GET_META_DATA) != null
        }

        // 如果未找到任何存在的包名，使用默认包名
        val targetPackage = resolvedPackage ?: "com.huawei.hwid"

        // If no listed package is found, this checks com.huawei.hwid again and returns false. The
        // result is true only when one of the listed packages is installed.
        return AppUtils.getPackageInfo(mContext, targetPackage) != null
    }

    /**
     * 获取设备的 OAID。
     * 通过 AIDL 接口从华为的 OpenDeviceIdentifierService 获取 OAID。
     * 如果服务未连接或获取失败，将回退到基类实现。
     *
     * @return 设备的 OAID，如果获取失败则返回基类实现的结果。
     */
    override fun loadOaId(): String {
        // 尝试从 AIDL 服务获取 OAID
        val oaid = mAidl?.getOaid()
        // The fallback runs when the service is unbound or getOaid returns null. getOaid is a
        // blocking binder call on the caller's thread.
        return oaid ?: super.loadOaId().also {
            Logger.warn("HuaWeiImpl: 获取 OAID 失败，服务未绑定或 AIDL 为空")
        }
    }

    override fun onTerminate() {
        super.onTerminate()
        unbindAidlService()
    }
}
