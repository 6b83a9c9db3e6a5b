/*
 * Builds and posts signed form requests to the switch-pay server. configure must run first: it
 * stores appId and appKey and picks the host from payChannelId. Without it, the forced appid
 * lookup in postSignedRequest throws, and both request methods turn that into callback.onFailed.
 * requestPayChannels and requestAppOrder put order fields into a JSONObject and pass it to
 * postSignedRequest. That method adds appid, service, an MD5 signature over those fields, device
 * fields and selected business fields, then the fields themselves as a data string. All state
 * lives in this singleton, so the last configure call applies to every later request.
 */
package com.zennerel.switchPay.controllers

import android.app.Activity
import android.os.Build
import com.zennerel.switchPay.models.SwitchPayModel
import com.zennerel.switchPay.utils.Logger
import com.plugin.base.utils.Md5Utils
import com.plugin.mobile.controllers.MobileController
import com.plugin.mobile.utils.UdIdUtils
import com.plugin.payment.models.PayChannel
import com.plugin.request.controllers.BaseApiController
import com.plugin.request.interfaces.IRequestCallback
import com.plugin.request.models.RequestCode
import com.plugin.request.utils.JsonUtil
import java.net.URLEncoder
import java.nio.charset.StandardCharsets
import java.util.Locale
import org.json.JSONObject

object ApiController : BaseApiController() {

    /**
     * Sent as the channel form field on every request and never changed in this object.
     */
    private var mChannelId = "10000"
    /**
     * Set only by configure, and used both as a form field and as the start of the signature
     * source.
     */
    private var mAppId: String? = null
    /**
     * Set only by configure, and used only as the end of the signature source, never sent as a
     * field.
     */
    private var mAppKey: String? = null

    /**
     * Default host, which configure replaces according to the pay channel id.
     */
    private var requestUrl = "https://pay-main.example"

    /**
     * 配置参数
     *
     * @param context 上下文
     * @param payChannelId 自定义渠道号
     * @param appId Appid
     * @param appKey AppKey
     */
    fun configure(context: Activity, payChannelId: Int, appId: String, appKey: String) {
        // Re-runs the base init with this activity on every configure call.
        init(context)
        mAppId = appId
        mAppKey = appKey
        // Ids 19 and 26 each select their own host and any other id selects the default, and the
        // choice holds for all requests until configure runs again.
        requestUrl = when (payChannelId) {
            19 -> "https://pay-secure.example"
            26 -> "https://pay-alt.example"
            else -> "https://pay-main.example"
        }
    }

    /**
     * 获取支付渠道方式
     *
     * @param model 切支付订单信息
     * @param callback 请求回调
     */
    fun requestPayChannels(model: SwitchPayModel, callback: IRequestCallback) {

        try {

            // Only these fields are signed and sent as data; isReg6k is always 0 and channel is
            // always empty here.
            val requestData = JSONObject().apply {
                put("username", model.username)
                put("price", model.price)
                put("payCooperation", model.payCooperation)
                put("regTime", model.registerTime)
                put("isReg6k", 0)
                put("alipay_xz", model.brameLioAli)
                put("channel", "")
            }

            postSignedRequest(requestUrl, "sdk.pay.getPayState", requestData, callback)

        } catch (e: Exception) {
            // Any exception while building or sending, including a missing configure, reaches the
            // caller as onFailed instead of being thrown.
            callback.onFailed(RequestCode.Failed, "获取支付渠道方式接口请求异常 , ${e.localizedMessage}")
        }

    }

    /**
     * 支付下单
     *
     * @param model 聚合切支付订单信息
     * @param channel 支付方式对应的渠道
     * @param callback 请求回调
     */
    fun requestAppOrder(model: SwitchPayModel, channel: PayChannel, callback: IRequestCallback) {

        try {

            val requestData = JSONObject().apply {
                put("price", model.price)     // 订单金额
                // channel.code is the same numeric code that MergeSwitchPay matched against the
                // server's payChannel keys.
                put("payChannel", channel.code)        // 渠道ID
                put("serverId", model.serverId)
                put("serverName", model.serverName)
                put("roleID", model.roleId)
                put("roleName", model.roleName)
                put("roleLevel", model.roleLevel)
                put("goodsID", model.productId)
                put("goodsName", model.productName)         // 商品信息
                put("cpOrder", model.cpOrder)         // 自定义订单号
                put("extends", model.extension)            // 透传参数
            }

            postSignedRequest(requestUrl, "sdk.pay.getAppOrder", requestData, callback)

        } catch (e: Exception) {
            callback.onFailed(RequestCode.Failed, "支付下单接口请求异常 , ${e.localizedMessage}")
        }

    }

    /**
     * 发送签名请求
     *
     * @param url 请求链接
     * @param service 方法名
     * @param params 请求参数
     * @param callback 请求回调
     */
    fun postSignedRequest(url: String, service: String, params: JSONObject, callback: IRequestCallback) {

        // 初始化表单请求
        getContext()?.also { initFormRequest(it, url) }

        // 1. 准备基础参数
        val formParams = hashMapOf<String, String>().apply {
            // 请求开发商ID
            put("appid", mAppId!!)
            // 请求方法
            put("service", service)
        }

        // 签名串 = appId + service + 按参数名排序后的 key=value（以&连接）+ appKey，URL 编码后取 md5

        // 生成签名
        val sign = try {

            // JSONObject gives no fixed key order, so keys are sorted lexically to make the
            // signature the same for the same fields.
            val sortedKeys = mutableListOf<String>().apply { params.keys().forEach { add(it) } }.toTypedArray()
            sortedKeys.sort()

            // With appId "A", service "s", params {b:2, a:1} and appKey "K", the source is
            // "Asa=1&b=2K", which is encoded to "Asa%3D1%26b%3D2K" and then hashed.
            val signSource = StringBuilder().apply {
                append(mAppId)
                append(service)
                var separator = ""
                sortedKeys.forEach {
                    append(separator)
                    append(it)
                    append("=")
                    // getString turns numbers into text, so isReg6k signs as "0" and a Float price
                    // signs as, for example, "12.0".
                    append(params.getString(it))
                    separator = "&"
                }
                append(mAppKey)
            }.toString()

            val sourceBytes = signSource.toByteArray(charset = Charsets.UTF_8)
            // Both branches URL-encode with UTF-8; the overload that takes a Charset is only
            // called from API 33 up.
            val encodedSignSource = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) URLEncoder.encode(String(sourceBytes, StandardCharsets.UTF_8), StandardCharsets.UTF_8) else URLEncoder.encode(String(sourceBytes, StandardCharsets.UTF_8), "UTF-8")

            Md5Utils.getMd5String(encodedSignSource.toByteArray(StandardCharsets.UTF_8))
        } catch (e: Exception) {
            // A signing failure is only logged, and the request is still sent with sign set to an
            // empty string.
            Logger.error("生成请求签名异常", e)
            ""
        }

        // 添加签名参数
        formParams["sign"] = sign

        // 2.构建通用请求参数
        val commonData = JSONObject().apply {
            // If any device lookup throws, filling stops there: fields already put stay, and the
            // remaining ones are left out of the form.
            try {
                // 渠道id
                put("channel", mChannelId)
                // SDK版本号
                put("sdkVersion", "5.5.0")
                // 是否模拟器，1：模拟器，0：真机
                put("isEmulator", if (MobileController.isSimulator()) "1" else "0")
                // oaid
                put("oaid", MobileController.loadOaId())
                // 是否为 WiFi 连接
                put("isWifi", if (MobileController.isWifiConnected()) "1" else "0")
                // 操作系统，1：Android
                put("os", "1")
                // 品牌
                put("brand", MobileController.loadDeviceBrand())
                // 移动设备识别码
                put("imei", MobileController.loadImei())
                // 型号
                put("model", MobileController.loadDeviceModel())
                // 设备的 androidid
                put("androidId", MobileController.loadAndroidId())
                // 设备标识
                put("udid", UdIdUtils.createUdId())
                // 型号
                put("phoneModel", MobileController.loadDeviceModel())
                // 制造商
                put("manufacturer", MobileController.loadDeviceBrand())
                // 设备 Android 系统版本号
                put("androidVersion", "${Build.VERSION.SDK_INT}")
            } catch (e: Exception) {
                Logger.error("构建通用请求参数失败", e)
            }
        }

        // Each common field is copied into the form as a string, and a udid or oaid containing
        // "unknown" in any letter case is fetched once more before it is copied.
        commonData.keys().forEach {
            var data = commonData.getString(it)
            if (it == "udid" && data.lowercase(Locale.getDefault()).contains("unknown")) data = UdIdUtils.createUdId()
            if (it == "oaid" && data.lowercase(Locale.getDefault()).contains("unknown")) data = MobileController.loadOaId()
            formParams[it] = data
        }

        // 3. 添加业务参数
        if (params.has("forNewWx")) formParams["forNewWx"] = params.optString("forNewWx", "")
        // Only these keys are lifted from params into top-level form fields; from the two callers
        // here, only payCooperation and alipay_xz can be present.
        if (params.has("payCooperation")) formParams["payCooperation"] = params.optString("payCooperation", "")
        if (params.has("forReferer")) formParams["forReferer"] = params.optString("forReferer", "")
        if (params.has("forNewWx")) formParams["forNewWx"] = params.optString("forNewWx", "")
        if (params.has("alipay_xz")) formParams["alipay_xz"] = params.optString("alipay_xz", "")
        // The full params also go under data as a JSON string, after JsonUtil.sortJSONObject,
        // alongside the copies lifted above.
        formParams["data"] = JsonUtil.sortJSONObject(params).toString()

        // The server's answer reaches the caller's callback.
        postFormRequest(url, formParams, LinkedHashMap(), callback)

    }

}
