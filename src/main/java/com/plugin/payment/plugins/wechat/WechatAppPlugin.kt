/*
 * Pays a WeChat order by opening its payUrl outside the app and reports the outcome through the
 * stored IPayCallback. isSupport accepts an order only when payUrl is non-empty and referrer is
 * empty, the reverse of WechatWebViewPlugin, which needs a referrer. showPay stores the callback
 * and starts WeChat with REQUEST_CODE_WECHAT. onActivityResult then reports to that callback, so
 * showPay must run first.
 */
package com.plugin.payment.plugins.wechat

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import com.plugin.base.utils.AppUtils
import com.plugin.payment.base.BasePlugin
import com.plugin.payment.interfaces.IPayCallback
import com.plugin.payment.models.OrderParams
import com.plugin.payment.models.PayChannel
import com.plugin.payment.models.PayCode
import com.plugin.payment.utils.Logger

/**
 * 微信支付：通过第三方App跳转微信支付
 */
internal class WechatAppPlugin : BasePlugin() {

    /**
     * Written by showPay and read by onActivityResult; it stays null until the first showPay, so
     * an earlier result reports nothing.
     */
    private var callback: IPayCallback? = null

    override fun init(activity: Activity, channelList: List<PayChannel>) {
        super.init(activity, channelList)
        Logger.debug("${WechatAppPlugin::class.java.simpleName} init")
    }

    override fun isSupport(params: OrderParams): Boolean {
        // The base answer only counts when payUrl is set and referrer is empty; a non-empty
        // referrer returns false whatever the base says.
        val support = super.isSupport(params)
        Logger.debug("${WechatAppPlugin::class.java.simpleName} isSupport , isSupport : $support , params : $params")
        return if (params.payUrl.isEmpty()) {
            Logger.warn("${WechatAppPlugin::class.java.simpleName} 支付跳转地址(PayUrl)为空")
            false
        } else if (params.referrer.isNotEmpty()) {
            false
        } else {
            support
        }
    }

    override fun onActivityResult(
        params: OrderParams,
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        Logger.debug("${WechatAppPlugin::class.java.simpleName} onActivityResult , OrderParams : $params , requestCode : $requestCode , resultCode : $resultCode , data : $data")
        // An empty orderId reports PAY_FAILURE whatever the request code. Otherwise only
        // REQUEST_CODE_WECHAT reports PAY_UNKNOWN, because returning from WeChat carries no
        // payment result here. Any other code reports nothing.
        callback?.apply {
            if (params.orderId.isEmpty()) {
                onFailed(PayCode.PAY_FAILURE, "支付失败")
            } else if (requestCode == BasePlugin.REQUEST_CODE_WECHAT) {
                onFailed(PayCode.PAY_UNKNOWN, "支付结果未知")
            }
        }
        // Base handling runs after the callback, on every branch.
        super.onActivityResult(params, requestCode, resultCode, data)
    }

    override fun showPay(params: OrderParams, callback: IPayCallback) {
        this.callback = callback
        val packageManager = activity.packageManager
        // 判断是否安装微信App的代码
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // On API 23 and above, the install check runs only when QUERY_ALL_PACKAGES is granted.
            // Without it, the code goes on as if WeChat were installed. Below API 23 no check runs
            // at all.
            val hasPermission = packageManager.checkPermission("android.permission.QUERY_ALL_PACKAGES", activity.packageName)
            if (hasPermission == PackageManager.PERMISSION_GRANTED) {
                if (!AppUtils.isWeChatInstalled(activity)) {
                    callback.onFailed(PayCode.PAY_FAILURE, "未安装微信App")
                    return
                }
            } else {
                Logger.warn("${WechatAppPlugin::class.java.simpleName} 没有权限，无法检测是否已经安装微信，默认已安装")
            }
        }
        // jump to Wechat
        try {
            // A parse or launch failure becomes PAY_FAILURE with the exception message instead of
            // being thrown to the caller.
            val uri = Uri.parse(params.payUrl)
            AppUtils.jumpToWechat(activity, uri, BasePlugin.REQUEST_CODE_WECHAT)
        } catch (e: Exception) {
            callback.onFailed(PayCode.PAY_FAILURE, "调起微信支付异常 , ${e.localizedMessage}")
        }
    }
}
