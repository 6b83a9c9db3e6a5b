/*
 * Builds and sends the signed JSON requests this SDK makes to its backend: init, activation, login
 * check, heartbeat, role data, custom events, ads and payment orders. Each request method starts
 * from initCommonJson's device and version fields and adds its own fields. On a failure it reports
 * to the callback and returns. Otherwise it builds an action path from appId and a channel id pair
 * and hands it to postSignedRequest. That method fills in stale common values, MD5-signs the path,
 * the key-sorted body and appKey, and sends the signature in a header. The cached ipv6 string is
 * shared by every call and is refreshed on background threads.
 */
package com.zennerel.sdk.controllers

import android.content.Context
import com.zennerel.sdk.PluginAvailability
import com.zennerel.sdk.models.outside.MergeCustomData
import com.zennerel.sdk.models.param.PayOrderParams
import com.zennerel.sdk.models.param.RoleInfoParams
import com.zennerel.sdk.models.param.UserParams
import com.zennerel.sdk.models.type.PluginType
import com.zennerel.sdk.models.type.advertise.MergeAdvertiseType
import com.zennerel.sdk.models.type.advertise.MergeAdvertiseUploadEvent
import com.zennerel.sdk.plugins.PluginFactory
import com.zennerel.sdk.plugins.PluginPay
import com.zennerel.sdk.utils.MergeLogger
import com.plugin.base.controllers.ThreadPoolController
import com.plugin.base.utils.Md5Utils
import com.plugin.base.utils.ThreadCoroutineScopeUtils
import com.plugin.mobile.controllers.MobileController
import com.plugin.mobile.utils.UdIdUtils
import com.plugin.request.controllers.BaseApiController
import com.plugin.request.interfaces.IRequestCallback
import com.plugin.request.models.RequestCode
import com.plugin.request.request.json.JsonUrlRequest
import com.plugin.request.utils.JsonUtil
import org.json.JSONObject
import java.nio.charset.StandardCharsets

object ApiController : BaseApiController() {
    /**
     * Written by refreshIpv6Address on a pool thread and read by request methods on other threads,
     * so it is volatile; null or empty means no address has been found yet.
     */
    @Volatile
    private var ipv6: String? = null

    // Falls back to the plain device lookup when the network lookup gives no usable IPv6 address
    private fun refreshIpv6Address() {
        ipv6 = MobileController.loadDeviceIpv6WithNetwork().run {
            if (isEmpty() || this == "unKnown" || !contains(":"))
                MobileController.loadDeviceIpv6()
            else
                this
        }
    }

    /**
     * Returns a new object on each call, so request methods can add fields freely without touching
     * a shared template.
     */
    fun initCommonJson(): JSONObject {
        return JSONObject().apply {
            // putParamSafely turns a null value into "" and logs failures instead of throwing, so
            // one bad device value never stops the rest of the common fields.
            putParamSafely("sdkChannelID", ChannelIdController.localChannelId)
            putParamSafely("subChannelID", ChannelIdController.localSubChannelId)
            putParamSafely("udid", UdIdUtils.createUdId())
            putParamSafely("androidId", MobileController.loadAndroidId())
            putParamSafely("oaid", MobileController.loadOaId())
            putParamSafely("imei", MobileController.loadImei())
            putParamSafely("brand", MobileController.loadDeviceBrand())
            putParamSafely("model", MobileController.loadDeviceModel())
            putParamSafely("networkType", MobileController.loadDeviceNetworkType())
            // Booleans go out as the strings "1" and "0", while requestInit's isAdvertise flag
            // uses the integers 1 and 0.
            putParamSafely("isEmulator", if (MobileController.isSimulator()) "1" else "0")
            putParamSafely("mobileVersion", MobileController.loadDeviceAndroidVersion())
            putParamSafely("isWifi", if (MobileController.isWifiConnected()) "1" else "0")
            putParamSafely("romType", MobileController.loadDeviceRom())
            // The SDK version is fixed in code; game and upgrade versions come from config with
            // the shown defaults when the key is missing.
            putParamSafely("usSdkVersion", "5.5.0")
            putParamSafely(
                "usGameVersion",
                PropertiesController.getConfigValue("GAME_VERSION", "1-1.0.0")
            )
            putParamSafely(
                "usUpdateVersion",
                PropertiesController.getConfigValue("UPGRADE_VERSION", "1.0.0")
            )
            putParamSafely("ua", MobileController.loadDeviceUserAgent())

            // When no address is cached, this request goes out with an empty infoStr and only
            // later requests can carry the address found by the refresh scheduled here.
            if (ipv6.isNullOrEmpty()) {
                putParamSafely("infoStr", "")
                ThreadCoroutineScopeUtils.runOnIOThread({ refreshIpv6InBackground() })
            } else {
                putParamSafely("infoStr", ipv6)
            }
        }
    }

    /**
     * Returns at once; the lookup runs on ThreadPoolController and its result shows up only
     * through the ipv6 field.
     */
    fun refreshIpv6InBackground() {
        ThreadPoolController.execute { refreshIpv6Address() }
    }

    /**
     * Runs on the already-built body just before signing, so values replaced here are covered by
     * the signature.
     */
    fun fillCommonParams(json: JSONObject): JSONObject {
        val oaid = json.optString("oaid")
        // The check ignores case, so "UNKNOWN" or an empty oaid both trigger a fresh lookup.
        if (oaid.isBlank() || oaid.equals("unKnown", true)) {
            json.put("oaid", MobileController.loadOaId())
        }
        val udid = json.optString("udid")
        // A udid containing "unKnown" in any case, or starting with "diy", is replaced with a
        // newly created one.
        if (udid.contains("unKnown", true) || udid.startsWith("diy", true)) {
            json.put("udid", UdIdUtils.createUdId())
        }
        if (json.optString("infoStr").isBlank()) {
            // The refresh only starts here; the line below still uses the value cached now, so
            // infoStr stays absent or blank for this request if nothing is cached.
            if (ipv6.isNullOrBlank()) {
                refreshIpv6InBackground()
            }
            ipv6?.takeIf { it.isNotBlank() }?.let { json.put("infoStr", it) }
        }
        return json
    }

    /**
     * Example: path "usinit/1/2/3", body {"b":1,"a":2} and appKey K give the MD5 of the UTF-8
     * bytes of usinit/1/2/3{"a":2,"b":1}K. A null path adds nothing.
     */
    fun computeSignature(path: String?, json: JSONObject, appKey: String): String {
        val sortedJson = JSONObject().apply {
            // Only top-level keys are reordered; nested objects, and strings such as requestInit's
            // pack, go into the signed text as they are.
            json.keys().asSequence().sorted().forEach { key ->
                put(key, json.get(key))
            }
        }
        // The server must rebuild this same text, with the same key order and JSON serialization,
        // for the signature to match.
        val paramsToSign = "${path.orEmpty()}$sortedJson$appKey"
        return Md5Utils.getMd5String(paramsToSign.toByteArray(StandardCharsets.UTF_8))
    }

    /**
     * Signs with a null path, so only the body and appKey go into the signature, unlike
     * postSignedRequest.
     */
    fun sendRequest(
        url: String,
        params: JSONObject,
        callback: IRequestCallback
    ) {
        val jsonParams = fillCommonParams(JsonUtil.sortJSONObject(params))
        val signature = computeSignature(null, jsonParams, SdkController.appKey)

        // The header name comes from MetaDataController, and the body string sent is the one that
        // was signed.
        JsonUrlRequest.request(url, jsonParams.toString(), hashMapOf(MetaDataController.getApiHeaderSignKey() to signature), callback)
    }

    /**
     * Every request method below calls this with its action string, which serves both as the URL
     * suffix and as the signed path.
     */
    fun postSignedRequest(
        url: String,
        path: String,
        params: JSONObject,
        callback: IRequestCallback
    ) {
        val jsonParams = fillCommonParams(JsonUtil.sortJSONObject(params))
        val signature = computeSignature(path, jsonParams, SdkController.appKey)
        JsonUrlRequest.request(url, jsonParams.toString(), hashMapOf(MetaDataController.getApiHeaderSignKey() to signature), callback)
    }

    /**
     * The base init runs first, then the URL request layer is set up, and the IPv6 lookup starts
     * early so later requests are more likely to find it cached.
     */
    override fun init(context: Context) {
        super.init(context)
        initUrlRequest(context)
        refreshIpv6InBackground()
    }

    fun requestInit(callback: IRequestCallback) {
        val jsonParams: JSONObject = initCommonJson()
        try {
            jsonParams.apply {
                val isAdvertisePlugin =
                    PluginFactory.isPluginSupported(PluginType.PLUGIN_TYPE_ADVERTISE)
                put("isAdvertise", if (isAdvertisePlugin) 1 else 0)
                // pack is added as a serialized string, not a nested object, so the signature
                // covers it as one string value.
                put("pack", JSONObject().apply {
                    put("channelId", ChannelIdController.localChannelId)
                    put(
                        "msa",
                        PropertiesController.getConfigValue("MSA_VERSION", "unKnown")
                    )
                    put(
                        "channel",
                        PropertiesController.getConfigValue("MERGE_CHANNEL_VERSION", "unKnown")
                    )
                    put(
                        "impl",
                        PropertiesController.getConfigValue("IMPL", "unKnown")
                    )
                    put(
                        "packageTime",
                        PropertiesController.getConfigValue("PACKAGE_TIME", "unKnown")
                    )
                    put(
                        "extensionSdk",
                        PropertiesController.getConfigValue("EXTENSION", "unKnown")
                    )
                }.toString())
            }
        } catch (e: Exception) {
            // If building fails, the callback gets Failed with the exception message and no
            // request is sent.
            callback.onFailed(
                RequestCode.Failed,
                "请求获取渠道初始化信息接口异常 , ${e.localizedMessage}"
            )
            return
        }

        // Init and extension-info requests use the local channel ids, while most other requests
        // use the sdk channel ids.
        val action = "usinit/${SdkController.appId}/${ChannelIdController.localChannelId}/${ChannelIdController.localSubChannelId}"
        postSignedRequest(
            "https://usinit.${MetaDataController.getApiRequestDomain()}/$action",
            action,
            jsonParams,
            callback
        )
    }

    fun requestInitExtensionInfo(callback: IRequestCallback) {
        val jsonParams = initCommonJson()
        try {
            jsonParams.apply {
                put("service", "getInitServerExtensionInfo")
            }
        } catch (e: Exception) {
            callback.onFailed(
                RequestCode.Failed,
                "请求获取渠道初始化额外信息接口异常 , ${e.localizedMessage}"
            )
            return
        }

        val action =
            "getInitServerExtensionInfo/${SdkController.appId}/${ChannelIdController.localChannelId}/${ChannelIdController.localSubChannelId}"
        postSignedRequest(
            "https://usmini.${MetaDataController.getApiRequestDomain()}/$action",
            action,
            jsonParams,
            callback
        )
    }

    fun reportActivate(callback: IRequestCallback) {
        val jsonParams = initCommonJson()
        val action =
            "usactivate/${SdkController.appId}/${ChannelIdController.sdkChannelId}/${ChannelIdController.sdkSubChannelId}"
        postSignedRequest(
            "https://usactivate.${MetaDataController.getApiRequestDomain()}/$action",
            action,
            jsonParams,
            callback
        )
    }

    fun requestLoginVerify(
        channelInfo: String,
        callback: IRequestCallback
    ) {
        val jsonParams = initCommonJson()
        try {
            jsonParams.apply {
                put("isStandAloneMode", "0")
                put("extension", channelInfo)
                // isH5Login is 1 only when MetaDataController reports a shell game.
                put("isH5Login", if (MetaDataController.isShellGame()) 1 else 0)
                // With a null ipv6 this put removes infoStr on Android's JSONObject, and
                // fillCommonParams adds it back only if an address is cached by then.
                put("infoStr", ipv6)
            }
        } catch (e: Exception) {
            callback.onFailed(
                RequestCode.Failed,
                "请求二次登录验证接口异常 , ${e.localizedMessage}"
            )
            return
        }

        val action =
            "uslogin/${SdkController.appId}/${ChannelIdController.sdkChannelId}/${ChannelIdController.sdkSubChannelId}"
        postSignedRequest(
            "https://uslogin.${MetaDataController.getApiRequestDomain()}/$action",
            action,
            jsonParams,
            callback
        )
    }

    fun reportHeartbeat(
        userParams: UserParams,
        params: RoleInfoParams?,
        callback: IRequestCallback
    ) {
        val jsonParams = initCommonJson()
        try {
            jsonParams.apply {
                params?.run {
                    put("serverID", serverId)
                    put("serverName", serverName)
                    put("roleID", roleId)
                    put("roleName", roleName)
                    put("roleLevel", roleLevel)
                    put("payLevel", roleVipLevel)
                }
                put("uid", userParams.userId)
                put("token", userParams.token)
                // A fixed value of 60 is sent with every heartbeat.
                put("times", 60)
            }
        } catch (e: Exception) {
            callback.onFailed(RequestCode.Failed, "请求心跳接口异常 , ${e.localizedMessage}")
            return
        }

        var action =
            "pong/${SdkController.appId}/${ChannelIdController.sdkChannelId}/${ChannelIdController.sdkSubChannelId}"
        // With the emergency plugin active the local channel ids are used instead
        if (PluginAvailability.isPluginEnabled(PluginFactory.Companion, PluginType.PLUGIN_TYPE_EMERGENCY)) {
            action =
                "pong/${SdkController.appId}/${ChannelIdController.localChannelId}/${ChannelIdController.localSubChannelId}"
        }
        postSignedRequest(
            "https://usevent.${MetaDataController.getApiRequestDomain()}/$action",
            action,
            jsonParams,
            callback
        )
    }

    fun submitRoleData(
        infoParams: RoleInfoParams,
        callback: IRequestCallback
    ) {
        val jsonParams = initCommonJson()
        try {
            jsonParams.apply {
                put("dataType", infoParams.dataType)
                put("uid", infoParams.userId)
                // The same user id is sent under both uid and userID, and roleLegion under both
                // gang and legion.
                put("userID", infoParams.userId)
                put("userName", infoParams.userName)
                put("token", infoParams.userToken)
                put("roleID", infoParams.roleId)
                put("roleName", infoParams.roleName)
                put("roleLevel", infoParams.roleLevel)

                put("serverID", infoParams.serverId)
                put("serverName", infoParams.serverName)
                put("ce", infoParams.roleBatterPower)
                put("gang", infoParams.roleLegion)

                put("payLevel", infoParams.roleVipLevel)
                put("roleCreateTime", infoParams.roleCreateTime)
                put("legion", infoParams.roleLegion)
            }
        } catch (e: Exception) {
            callback.onFailed(
                RequestCode.Failed,
                "请求角色信息上报接口异常 , ${e.localizedMessage}"
            )
            return
        }

        var action =
            "usrole/${SdkController.appId}/${ChannelIdController.sdkChannelId}/${ChannelIdController.sdkSubChannelId}"
        if (PluginAvailability.isPluginEnabled(PluginFactory.Companion, PluginType.PLUGIN_TYPE_EMERGENCY)) {
            action =
                "usrole/${SdkController.appId}/${ChannelIdController.localChannelId}/${ChannelIdController.localSubChannelId}"
        }
        postSignedRequest(
            "https://usrole.${MetaDataController.getApiRequestDomain()}/$action",
            action,
            jsonParams,
            callback
        )
    }

    fun submitCustomEvent(
        userParams: UserParams,
        customData: MergeCustomData,
        params: RoleInfoParams?,
        callback: IRequestCallback
    ) {
        val jsonParams = initCommonJson()
        try {
            jsonParams.apply {
                put("uid", userParams.userId)
                put("token", userParams.token)

                put("event_id", customData.eventId)
                put("event_name", customData.eventName)
                put("event_content", customData.eventContent)
                put("source", customData.eventSource)
                put("purpose", customData.eventPurpose)

                params?.run {
                    put("roleID", roleId)
                    put("roleName", roleName)
                    put("roleLevel", roleLevel)
                    put("serverID", serverId)
                    put("serverName", serverName)
                    put("ce", roleBatterPower)
                    put("gang", roleLegion)
                    put("payLevel", roleVipLevel)
                    put("roleCreateTime", roleCreateTime)
                }
            }
        } catch (e: Exception) {
            callback.onFailed(
                RequestCode.Failed,
                "请求自定义事件上报接口异常 , ${e.localizedMessage}"
            )
            return
        }

        var action =
            "event/${SdkController.appId}/${ChannelIdController.sdkChannelId}/${ChannelIdController.sdkSubChannelId}"
        if (PluginAvailability.isPluginEnabled(PluginFactory.Companion, PluginType.PLUGIN_TYPE_EMERGENCY)) {
            action =
                "event/${SdkController.appId}/${ChannelIdController.localChannelId}/${ChannelIdController.localSubChannelId}"
        }
        postSignedRequest(
            "https://usevent.${MetaDataController.getApiRequestDomain()}/$action",
            action,
            jsonParams,
            callback
        )
    }

    fun requestPayOrder(
        params: PayOrderParams,
        callback: IRequestCallback
    ) {
        val jsonParams = initCommonJson()
        try {
            jsonParams.apply {
                put("uid", params.userId)
                put("nums", params.buyNum)
                put("money", params.price)
                // For example, price 6 and buyNum 3 give total 18; the multiplication happens
                // here, before signing.
                put("total", (params.price * params.buyNum))
                put("payLevel", params.payLevel)
                put("gameOrder", params.orderId)
                put("productID", params.productId)
                put("productName", params.productName)
                put("productType", params.productType)

                put("roleID", params.roleId)
                put("roleName", params.roleName)
                put("roleLevel", params.roleLevel)

                put("serverID", params.serverId)
                put("serverName", params.serverName)

                put("token", params.userToken)
                put("notifyUrl", params.payNotifyUrl)
                put("extension", params.extension)
                put("channelExtension", PluginPay.orderChannelExtension())
                // The extra login data is added only when both the local and the sdk channel ids
                // are 15; requestServerOrder and checkPayOrderResult apply the same test.
                if (ChannelIdController.localChannelId == 15
                    && ChannelIdController.sdkChannelId == 15
                ) {
                    put("ysdkLoginData", params.loginJsonData)
                }
            }
        } catch (e: Exception) {
            callback.onFailed(
                RequestCode.Failed,
                "请求客户端下单接口异常 , ${e.localizedMessage}"
            )
            return
        }

        var action =
            "uspay/${SdkController.appId}/${ChannelIdController.sdkChannelId}/${ChannelIdController.sdkSubChannelId}"
        // With the emergency plugin, pay and order requests use emergencyChannelId values rather
        // than the local ids used by heartbeat, role and event requests.
        if (PluginAvailability.isPluginEnabled(PluginFactory.Companion, PluginType.PLUGIN_TYPE_EMERGENCY)) {
            action =
                "uspay/${SdkController.appId}/${ChannelIdController.emergencyChannelId()}/${ChannelIdController.emergencySubChannelId()}"
        }
        postSignedRequest(
            "https://uspay.${MetaDataController.getApiRequestDomain()}/$action",
            action,
            jsonParams,
            callback
        )
    }

    fun requestServerOrder(
        params: PayOrderParams,
        callback: IRequestCallback
    ) {
        val jsonParams = initCommonJson()
        try {
            jsonParams.apply {
                put("token", params.userToken)
                put("orderInfo", params.orderId)
                put("channelExtension", PluginPay.orderChannelExtension())
                if (ChannelIdController.localChannelId == 15
                    && ChannelIdController.sdkChannelId == 15
                ) {
                    put("ysdkLoginData", params.loginJsonData)
                }
            }
        } catch (e: Exception) {
            callback.onFailed(
                RequestCode.Failed,
                "请求服务端下单接口异常 , ${e.localizedMessage}"
            )
            return
        }

        var action =
            "usorder/${SdkController.appId}/${ChannelIdController.sdkChannelId}/${ChannelIdController.sdkSubChannelId}"
        if (PluginAvailability.isPluginEnabled(PluginFactory.Companion, PluginType.PLUGIN_TYPE_EMERGENCY)) {
            action =
                "usorder/${SdkController.appId}/${ChannelIdController.emergencyChannelId()}/${ChannelIdController.emergencySubChannelId()}"
        }
        postSignedRequest(
            "https://usorder.${MetaDataController.getApiRequestDomain()}/$action",
            action,
            jsonParams,
            callback
        )
    }

    fun requestAdvertise(
        userParams: UserParams,
        advertiseType: MergeAdvertiseType,
        siteId: String?,
        extension: String?,
        callback: IRequestCallback
    ) {
        val jsonParams = initCommonJson()
        try {
            jsonParams.apply {
                put("uid", userParams.userId)
                put("token", userParams.token)
                put("site_id", siteId)
                put("type", advertiseType.value)
                put("extension", extension)
            }
        } catch (e: Exception) {
            callback.onFailed(
                RequestCode.Failed,
                "请求获取广告接口异常 , ${e.localizedMessage}"
            )
            return
        }

        val action =
            "usad/${SdkController.appId}/${ChannelIdController.sdkChannelId}/${ChannelIdController.sdkSubChannelId}"
        postSignedRequest(
            "https://usad.${MetaDataController.getApiRequestDomain()}/$action",
            action,
            jsonParams,
            callback
        )
    }

    fun uploadAdvertiseEvent(
        userParams: UserParams,
        requestId: String?,
        msg: String?,
        event: MergeAdvertiseUploadEvent,
        callback: IRequestCallback
    ) {
        val jsonParams = initCommonJson()
        try {
            jsonParams.apply {
                put("uid", userParams.userId)
                put("token", userParams.token)
                put("request_id", requestId)
                put("state", event.value)
                put("msg", msg)
            }
        } catch (e: Exception) {
            callback.onFailed(
                RequestCode.Failed,
                "请求上报广告事件接口异常 , ${e.localizedMessage}"
            )
            return
        }

        val action =
            "usadup/${SdkController.appId}/${ChannelIdController.sdkChannelId}/${ChannelIdController.sdkSubChannelId}"
        postSignedRequest(
            "https://usadup.${MetaDataController.getApiRequestDomain()}/$action",
            action,
            jsonParams,
            callback
        )
    }

    fun checkPayOrderResult(
        params: PayOrderParams,
        callback: IRequestCallback
    ) {
        val jsonParams = initCommonJson()
        try {
            jsonParams.apply {
                put("orderID", params.mergeOrderId)

                if (ChannelIdController.localChannelId == 15
                    && ChannelIdController.sdkChannelId == 15
                ) {
                    // In the channel-15 case, extension is a serialized JSON string with payState
                    // "0"; in every other case it is an empty string.
                    put(
                        "extension",
                        JSONObject().apply {
                            put("payState", "0")
                            put("ysdkLoginData", params.loginJsonData)
                        }.toString()
                    )
                } else {
                    put("extension", "")
                }
            }
        } catch (e: Exception) {
            callback.onFailed(
                RequestCode.Failed,
                "请求查询订单状态接口异常 , ${e.localizedMessage}"
            )
            return
        }

        // Order checks always use the pay channel ids and have no emergency branch.
        val action =
            "uscheckpay/${SdkController.appId}/${ChannelIdController.payChannelId}/${ChannelIdController.paySubChannelId}"
        postSignedRequest(
            "https://uscheckpay.${MetaDataController.getApiRequestDomain()}/$action",
            action,
            jsonParams,
            callback
        )
    }

    /**
     * This is a member extension, so it can only be called inside this object. A failed put leaves
     * the key absent and is only logged.
     */
    fun JSONObject.putParamSafely(key: String, value: Any?) {
        try {
            put(key, value ?: "")
        } catch (e: Exception) {
            MergeLogger.error("设置参数失败: $key", e)
        }
    }
}
