/*
 * Connects the channel proxy base class to the switch-pay checkout flow. init prepares the UI,
 * metadata, cache, API and payment controllers from the host activity. showChannelPay then checks
 * the current user and the appid and cpLoginKey pair from the init JSON, and configures
 * ApiController. Next it builds a SwitchPayModel and asks the server which pay channels are
 * enabled. Server channel keys are matched to PayChannel codes, and the matches are stored on the
 * model before UIController shows the pay screen. Each failure on that path is reported through
 * onChannelError with CODE_PAY_FAIL, and onCallback and onPayResult let other code report errors
 * or a finished order back through the base class.
 */
package com.zennerel.switchPay

import android.app.Activity
import android.content.Intent
import com.zennerel.sdk.channel.ChannelProxySwitchPay
import com.zennerel.sdk.models.outside.MergeCode
import com.zennerel.sdk.models.param.PayOrderParams
import com.zennerel.switchPay.controllers.ApiController
import com.zennerel.switchPay.controllers.CacheController
import com.zennerel.switchPay.controllers.MetaDataController
import com.zennerel.switchPay.controllers.UIController
import com.zennerel.switchPay.models.SwitchPayModel
import com.zennerel.switchPay.utils.Logger
import com.plugin.payment.controllers.PaymentController
import com.plugin.payment.models.PayChannel
import com.plugin.request.interfaces.IRequestCallback
import com.plugin.request.models.RequestCode
import org.json.JSONObject

object MergeSwitchPay : ChannelProxySwitchPay() {

    override fun init(initData: String) {
        super.init(initData)

        Logger.debug("聚合切支付 --> 初始化")

        UIController.init(mActivity)

        // Reads alipay_xz now so MetaDataController.brameLioAli is already set when showChannelPay
        // copies it into the order model.
        MetaDataController.loadPayMetaData(mActivity)

        // Gives the cache the name SwitchPay-Cache, which CacheController.saveOrderInfo later
        // writes into.
        CacheController.init(mActivity, "SwitchPay-Cache")

        ApiController.init(mActivity)

        PaymentController.init(mActivity)

    }

    /**
     * 代理回调中转
     *
     * @param code 回调码
     * @param message 回调消息
     */
    fun onCallback(code: Int, message: String) {
        Logger.error("聚合切支付 --> Code : $code , Message : $message")
        // Logged at error level whatever the code is, then handed unchanged to the base class
        // error path.
        onChannelError(code, message)
    }

    /**
     * 支付结果
     *
     * @param orderId 订单号
     */
    fun onPayResult(orderId: String) {
        Logger.debug("聚合切支付 --> onPayResult , $orderId")
        // The order id is paired with mPayOrderParams held by the base class, not with params
        // passed in here, so it reports whatever order the base class holds at that moment.
        onChannelPay(orderId, mPayOrderParams)
    }

    /**
     * 回调Activity结果
     *
     * @param activity 主Activity
     * @param requestCode 请求码
     * @param resultCode 结果码
     * @param data 传递Intent
     */
    override fun onProxyActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) {
        Logger.debug("聚合切支付 --> onProxyActivityResult")
        // Request and result handling is left entirely to UIController; the activity argument is
        // not used.
        UIController.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * 支付逻辑入口
     *
     * @param orderParams 订单信息
     * @param initParams SDK初始化秘钥参数
     */
    override fun showChannelPay(orderParams: PayOrderParams, initParams: String) {

        Logger.debug("聚合切支付 --> $orderParams")

        val userParams = getCurrentUserParams()

        Logger.debug("聚合切支付 --> 当前支付的账号 , $userParams")

        // Without a current user the model cannot get userId, userName or registerTime, so the
        // flow stops before any request or loading dialog.
        if (userParams == null) {
            onChannelError(MergeCode.CODE_PAY_FAIL, "用户账号信息异常")
            return
        }

        // 初始化秘钥参数非空判断
        val jsonObject = JSONObject(initParams)
        // Malformed initParams makes the JSONObject constructor above throw out of this method,
        // while a missing key falls back to an empty string and ends the flow at the check below.
        val appId = jsonObject.optString("appid", "")
        val appKey = jsonObject.optString("cpLoginKey", "")

        Logger.debug("聚合切支付 --> $appId")

        if (appId.isEmpty() || appKey.isEmpty()) {
            onChannelError(MergeCode.CODE_PAY_FAIL, "支付参数异常 , AppId AppKey")
            return
        }

        // Api控制器配置参数
        ApiController.configure(mActivity, orderParams.payChannelId, appId, appKey)

        // 创建切支付订单实体类
        val payModel = SwitchPayModel(
            userParams.userId,
            userParams.userName,
            userParams.registerTime,
            orderParams.payCooperation,
            MetaDataController.brameLioAli,
            "${orderParams.price * orderParams.buyNum.toFloat()}",
            orderParams.serverId,
            orderParams.serverName,
            orderParams.roleId,
            orderParams.roleName,
            orderParams.roleLevel,
            orderParams.productId,
            orderParams.productName,
            orderParams.mergeOrderId,
            orderParams.extension
        )

        // The model above carries the total amount as a string of price times buyNum computed as
        // floating point, so price 6 with buyNum 2 becomes "12.0".
        Logger.debug("聚合切支付 --> 内部支付类 , $payModel")

        // Both callbacks dismiss this dialog first, before any error is raised or the pay screen
        // is shown.
        UIController.showLoading("正在获取支付渠道信息...")

        ApiController.requestPayChannels(payModel, object : IRequestCallback{
            override fun onFailed(code: RequestCode, msg: String, data: String) {
                UIController.dismissLoading()
                // The request's own message, from the server or from a caught exception, becomes
                // the channel error text.
                onChannelError(MergeCode.CODE_PAY_FAIL, msg)
            }

            override fun onSuccess(code: RequestCode, msg: String, data: String) {
                UIController.dismissLoading()

                // Expects data shaped like {"payChannel": {"<code>": ...}}. Each key is turned
                // into an Int and matched to the first PayChannel with that code, keys with no
                // match are skipped, and the values are ignored.
                val supportChannelList = arrayListOf<PayChannel>()
                try {
                    val dataObj = JSONObject(data)
                    if (dataObj.has("payChannel")) {
                        val payChannels = dataObj.optJSONObject("payChannel")
                        if (payChannels != null) {
                            val keys = payChannels.keys()
                            for (key in keys) {
                                for (payChannel in PayChannel.entries) {
                                    // A non-numeric key makes toInt throw, which lands in the
                                    // catch below and fails the whole payment instead of skipping
                                    // that key.
                                    if (payChannel.code == key.toInt()) {
                                        Logger.debug("查找到匹配的支付渠道 : $payChannel")
                                        supportChannelList += payChannel
                                        break
                                    }
                                }
                            }
                        }
                    }
                } catch (e: Exception) {
                    onChannelError(MergeCode.CODE_PAY_FAIL, "解析支付渠道异常")
                    return
                }

                // Also reached when payChannel is absent, is not an object, or none of its keys
                // match a PayChannel code.
                if (supportChannelList.isEmpty()) {
                    onChannelError(MergeCode.CODE_PAY_FAIL, "支付渠道配置为空")
                    return
                }

                // The filtered list travels with the model into UIController.showPay.
                payModel.supportChannelList = supportChannelList

                UIController.showPay(payModel)

            }
        })

    }

}
