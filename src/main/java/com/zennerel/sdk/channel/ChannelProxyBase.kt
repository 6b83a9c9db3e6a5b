/*
 * Turns a channel SDK's events into SdkController callbacks, with server checks for login and
 * payment. init parses the init data and its Base64-or-plain "extension" into initParamsJson, and
 * onChannelInit goes through the upgrade check before onFinishUpGrade fires the init callback.
 * Login data goes to dealLoginResult directly when the emergency plugin is supported, to real-name
 * handling when PluginUser supports it, or else through verifyChannelLoginInfo, which asks the
 * server and then calls dealLoginResult. Pay results either report success at once or are
 * confirmed by a server query first. init must run before initJsonData or initParamsJson is read,
 * since both are lateinit.
 */
package com.zennerel.sdk.channel

import android.app.Activity
import android.text.TextUtils
import com.zennerel.sdk.controllers.ApiController
import com.zennerel.sdk.controllers.ChannelIdController
import com.zennerel.sdk.controllers.SdkController
import com.zennerel.sdk.controllers.UIController
import com.zennerel.sdk.interfaces.channel.IChannelLoginCallback
import com.zennerel.sdk.models.outside.MergeCode
import com.zennerel.sdk.models.param.PayOrderParams
import com.zennerel.sdk.models.param.RoleInfoParams
import com.zennerel.sdk.models.param.UserParams
import com.zennerel.sdk.models.type.PluginType
import com.zennerel.sdk.plugins.PluginFactory
import com.zennerel.sdk.plugins.PluginPush
import com.zennerel.sdk.plugins.PluginUpGrade
import com.zennerel.sdk.plugins.PluginUser
import com.zennerel.sdk.utils.MergeLogger
import com.plugin.base.utils.Base64
import com.plugin.base.utils.GsonUtils
import com.plugin.base.utils.ThreadCoroutineScopeUtils
import com.plugin.request.interfaces.IRequestCallback
import com.plugin.request.models.RequestCode
import com.plugin.ui.toast.UIToast
import java.nio.charset.StandardCharsets
import org.json.JSONObject

abstract class ChannelProxyBase {
    /**
     * The first read throws if no activity is available, and the value is then cached, so later
     * activity changes are not seen here.
     */
    val mActivity: Activity by lazy {
        SdkController.getAvailableActivityOrNull()!!
    }

    /**
     * Assigned only by init and onChannelExitGame; reading it before either throws
     * UninitializedPropertyAccessException.
     */
    lateinit var initJsonData: JSONObject
    lateinit var initParamsJson: JSONObject
    /**
     * Only cleared in this class, in onChannelExitGame.
     */
    var mPayOrderParams: PayOrderParams? = null

    /**
     * An empty extension gives an empty initParamsJson. If Base64.decode returns null, the raw
     * text is parsed as JSON instead. Text that is not JSON makes the JSONObject constructor
     * throw, and the exception reaches the caller.
     */
    open fun init(initData: String) {
        initJsonData = JSONObject(initData)
        val extension = initJsonData.optString("extension", "")
        val extensionJsonString = if (extension.isNotEmpty()) {
            val extensionBytes = Base64.decode(extension)
            if (extensionBytes != null) {
                String(extensionBytes, StandardCharsets.UTF_8)
            } else {
                extension
            }
        } else {
            extension
        }
        initParamsJson = extensionJsonString.isEmpty().let {
            if (it) JSONObject() else JSONObject(extensionJsonString)
        }
        MergeLogger.debug("init\nInitData : $initJsonData\ninitParamsJson : $initParamsJson")
    }

    open fun isInitSuccess(): Boolean = SdkController.isInitSuccess()
    open fun isLoginSuccess(): Boolean = SdkController.isLoginSuccess()

    fun getCurrentUserParams() = SdkController.currentUserParams

    fun getCurrentRoleInfoParams() = SdkController.currentRoleParams

    open fun onChannelError(code: Int, message: String) {
        SdkController.onCallback(code, message)
    }

    /**
     * Resets the fields to empty objects rather than leaving them unset, so reads after exit do
     * not throw.
     */
    fun onChannelExitGame() {
        initJsonData = JSONObject()
        initParamsJson = JSONObject()
        mPayOrderParams = null
        SdkController.onExitGameCallback()
    }

    /**
     * When an upgrade exists, the upgrade UI takes over and onFinishUpGrade is not called here.
     */
    open fun onChannelInit() {
        val needUpgrade = PluginUpGrade.checkGameUpGrade()
        MergeLogger.debug("是否存在游戏更新 : $needUpgrade")
        if (needUpgrade) {
            UIController.dismissLoading()
            PluginUpGrade.showUpGrade()
        } else {
            onFinishUpGrade()
        }
    }

    /**
     * Push data is added only when non-empty. On the real-name branch the callback argument is not
     * used, and on the verification branch a missing callback is replaced by one that does
     * nothing.
     */
    open fun onChannelLogin(loginDataJson: JSONObject, callback: IChannelLoginCallback? = null) {
        if (PluginPush.loadPushData().length() > 0) {
            loginDataJson.put("Push", PluginPush.loadPushData())
        }
        // 应急插件(类型 8)可用时直接处理登录数据
        if (PluginFactory.isPluginSupported(PluginType.PLUGIN_TYPE_EMERGENCY)) {
            // This path skips the server check and hands SdkController the raw login JSON string.
            // The callback argument is not used.
            dealLoginResult(loginDataJson.toString(), object : IChannelLoginCallback {
                override fun onSuccess(params: UserParams) {
                    SdkController.onLoginCallback(params, loginDataJson.toString())
                }

                override fun onFailed(message: String) {
                    onChannelError(MergeCode.CODE_LOGIN_FAIL, message)
                }
            })
        } else {
            if (PluginUser.supportRealName()) {
                PluginUser.realName(loginDataJson)
            } else {
                verifyChannelLoginInfo(loginDataJson, callback ?: object : IChannelLoginCallback {
                    override fun onSuccess(params: UserParams) {}
                    override fun onFailed(message: String) {}
                })
            }
        }
    }

    open fun onChannelLogout() {
        SdkController.onLogoutCallback()
    }

    open fun onChannelRegisterService(data: String? = "") {
        // A null argument becomes an empty string.
        PluginPush.registerService(data.orEmpty())
    }

    open fun onChannelRealName(realNameDataJson: JSONObject, callback: IChannelLoginCallback? = null) {
        verifyChannelLoginInfo(realNameDataJson, callback ?: object : IChannelLoginCallback {
            override fun onSuccess(params: UserParams) {}
            override fun onFailed(message: String) {}
        })
    }

    fun onChannelSubmitRoleInfo(info: RoleInfoParams? = null) {
        SdkController.onSubmitRoleInfoCallback(info)
    }

    fun onChannelPay(orderId: String, params: PayOrderParams?) {
        MergeLogger.debug("onChanelPay ==> OrderId : $orderId , PayOrderParams : $params")
        // Without params the channel orderId is reported as paid at once; otherwise the server
        // decides.
        if (params == null) {
            SdkController.onPayCallback(orderId)
        } else {
            checkPayOrderResult(params)
        }
    }

    /**
     * 查询订单是否支付成功
     * @param params PayOrderParams
     */
    private fun checkPayOrderResult(params: PayOrderParams) {
        UIController.showLoading("正在查询订单支付结果,请稍候···")
        ApiController.checkPayOrderResult(params, object : IRequestCallback {
            override fun onFailed(code: RequestCode, msg: String, data: String) {
                MergeLogger.debug("checkPayOrderResult , onFailed : $msg")
                onChannelError(MergeCode.CODE_PAY_FAIL, msg)
            }

            override fun onSuccess(code: RequestCode, msg: String, data: String) {
                MergeLogger.debug("checkPayOrderResult , onSuccess 订单支付结果 : $data")
                try {
                    val dataJson = JSONObject(data)
                    // Only payResult == 1 counts as paid; a missing field reads as 0 and gives
                    // CODE_PAY_UNKNOWN. On success the params' mergeOrderId is reported, not the
                    // channel orderId.
                    if (dataJson.optInt("payResult", 0) == 1) {
                        SdkController.onPayCallback(params.mergeOrderId)
                    } else {
                        onChannelError(
                            MergeCode.CODE_PAY_UNKNOWN,
                            "订单支付结果未知,请结合服务端交互结果来确认订单是否已支付成功"
                        )
                    }
                } catch (e: Exception) {
                    // Reached when data is not valid JSON.
                    MergeLogger.error("处理订单支付结果异常", e)
                    onChannelError(
                        MergeCode.CODE_PAY_FAIL,
                        "处理订单支付结果异常 , ${e.localizedMessage}"
                    )
                }

            }
        })
    }

    /**
     * 检测到渠道SDK登录结果 , 进行服务端二次请求校验来确保登录用户的真实性
     * @param channelInfo JSONObject
     * @param callback IChannelLoginCallback
     */
    private fun verifyChannelLoginInfo(channelInfo: JSONObject, callback: IChannelLoginCallback) {
        // Changes the caller's JSONObject in place by adding Push.
        MergeLogger.debug("verifyChannelLoginInfo , $channelInfo")
        try {
            // 处理PUSH推送需要的参数
            val pushData = PluginPush.loadPushData()
            // A Push value already present, for example from onChannelLogin, is kept as it is.
            if (!channelInfo.has("Push")) {
                channelInfo.put("Push", pushData)
            }
        } catch (e: Exception) {
            MergeLogger.error("verifyChannelLoginInfo , 处理Push数据异常", e)
        }
        MergeLogger.debug("verifyChannelLoginInfo , $channelInfo")
        // The loading dialog is posted to the UI thread because this method may run off the main
        // thread. The failure path below dismisses it.
        runOnMainThread {
            UIController.showLoading("正在进行登录认证,请稍候···")
        }
        ApiController.requestLoginVerify(channelInfo.toString(), object : IRequestCallback {
            override fun onFailed(code: RequestCode, msg: String, data: String) {
                UIController.dismissLoading()
                callback.onFailed(msg)
                onChannelError(MergeCode.CODE_LOGIN_FAIL, msg)
            }

            override fun onSuccess(
                code: RequestCode,
                msg: String,
                data: String,
            ) {
                // On success the caller's callback runs before SdkController.onLoginCallback,
                // which receives the server's response string.
                dealLoginResult(data, object : IChannelLoginCallback {
                    override fun onSuccess(params: UserParams) {
                        callback.onSuccess(params)
                        SdkController.onLoginCallback(params, data)
                    }

                    override fun onFailed(message: String) {
                        callback.onFailed(message)
                        onChannelError(MergeCode.CODE_LOGIN_FAIL, message)
                    }
                })
            }
        })
    }

    /**
     * 处理登录返回数据结果
     * @param loginResultData String
     * @param callback IChannelLoginCallback
     */
    fun dealLoginResult(loginResultData: String, callback: IChannelLoginCallback) {
        MergeLogger.debug("Deal Login Result , $loginResultData")
        try {
            // Lenient Gson fills UserParams. The same text is parsed again as a JSONObject so the
            // raw type of "extension" decides how it is decoded.
            val params =
                GsonUtils.createGson(lenient = true).fromJson(loginResultData, UserParams::class.java)
            MergeLogger.debug("Current UserParams : $params")
            val loginResultJson = JSONObject(loginResultData)
            val extensionField = if (loginResultJson.has("extension")) {
                loginResultJson.get("extension")
            } else null
            // 处理extension扩展字段
            val extension = when (extensionField) {
                is String -> {
                    // A string is Base64-decoded only when it is non-empty, does not start with
                    // "{" and does not end with "}". So a value like "{...}" is kept, and so is
                    // one that only starts with "{". A null decode result gives an empty string.
                    if (extensionField.isNotEmpty()
                        && !extensionField.startsWith("{")
                        && !extensionField.endsWith("}")
                    ) {
                        try {
                            String(Base64.decode(extensionField) ?: "".toByteArray())
                        } catch (e: Exception) {
                            MergeLogger.error("解析二次登录返回的Extension字段异常", e)
                            extensionField
                        }
                    } else {
                        extensionField
                    }
                }
                is JSONObject -> {
                    // An empty object becomes ""; numbers, arrays, null and absent fields also end
                    // as "".
                    if (extensionField.length() > 0) {
                        extensionField.toString()
                    } else {
                        ""
                    }
                }
                else -> ""
            }
            MergeLogger.debug("Verify Channel Login Info Extension : $extension")
            params.extension = extension
            MergeLogger.debug("Login User Extension Info : ${params.extension}")
            // channelId always comes from the local channel id, whatever the login data says.
            params.channelId = ChannelIdController.localChannelId.toString()
            // 应急插件(类型 8)可用时根据extension重设渠道信息与用户名
            if (PluginFactory.isPluginSupported(PluginType.PLUGIN_TYPE_EMERGENCY)) {
                val extensionJsonStr = params.extension
                if (extensionJsonStr.startsWith("{")) {
                    val extensionJson = JSONObject(extensionJsonStr)
                    ChannelIdController.setSignInChannelId(extensionJson.optInt("sdkChannelID"))
                    ChannelIdController.setSignInSubChannelId(
                        extensionJson.optString("subChannelId")
                    )
                }
                val userName =
                    "${SdkController.appId}_${ChannelIdController.signInSubChannelId}_${params.sdkUserId}"
                if (userName.length > 30) {
                    params.userName = userName.take(30).lowercase()
                } else {
                    params.userName = userName.lowercase()
                }
            }
            // Runs only if userName is still empty. sdkUserName is used unchanged, with no
            // truncation or lowercasing. Otherwise the name is built the same way but from
            // sdkSubChannelId.
            if (TextUtils.isEmpty(params.userName)) {
                if (params.sdkUserName.isNotEmpty()) {
                    params.userName = params.sdkUserName
                } else {
                    var userName = "${SdkController.appId}_${ChannelIdController.sdkSubChannelId}_${params.sdkUserId}"
                    MergeLogger.debug("UserName : $userName")
                    if (userName.length > 30) {
                        userName = userName.take(30)
                        params.userName = userName.lowercase()
                    } else {
                        params.userName = userName.lowercase()
                    }
                }
            }
            // This call sits inside the try, so an exception thrown from callback.onSuccess also
            // leads to callback.onFailed.
            callback.onSuccess(params)
        } catch (e: Exception) {
            callback.onFailed("处理登录返回数据异常 , ${e.localizedMessage}")
        }
    }

    /**
     * 完成游戏更新流程
     */
    open fun onFinishUpGrade() {
        // A second completion reports CODE_INIT_FAIL instead of firing the init callback again.
        if (isInitSuccess()) {
            onChannelError(MergeCode.CODE_INIT_FAIL, "请勿重复初始化")
        } else {
            SdkController.onInitCallback()
        }
    }

    /**
     * Open so that subclasses can change how work reaches the UI thread.
     */
    open fun runOnMainThread(block: () -> Unit) {
        ThreadCoroutineScopeUtils.runOnUIThread(block)
    }

    /**
     * Toast 提示信息
     * @param message String
     */
    open fun toastMessage(message: String) {
        // Looks up the activity on each call instead of using mActivity, so a missing activity
        // only logs a warning.
        SdkController.getAvailableActivityOrNull()?.let {
            UIToast.show(it, message)
        } ?: MergeLogger.warn("toastMessage, Activity 不可用")
    }
}
