package com.zennerel.channel.m700

import com.bstsdk.usrcck.BstSDKManager
import com.bstsdk.usrcck.model.GameRoleData
import com.bstsdk.usrcck.units.BstLog
import com.bstsdk.usrcck.units.GCallback
import com.zennerel.sdk.channel.ChannelProxyUser
import com.zennerel.sdk.models.outside.MergeCode
import com.zennerel.sdk.models.param.RoleInfoParams
import com.zennerel.sdk.models.type.MergeExtraDataType
import com.zennerel.sdk.utils.MergeLogger
import org.json.JSONObject

/**
 * Connects the channel SDK's account, recharge and role calls to the ChannelProxyUser framework.
 * initChannelSdk registers a single GCallback. Its handlers turn SDK events into the framework's
 * onChannel callbacks, and the SDK events it does not use have empty handlers. login and logout
 * only ask the SDK to show its screens, and the results come back through that callback. For that
 * reason init has to run before either one.
 */
internal class M700User: ChannelProxyUser() {

    override fun supportLogout(): Boolean = true
    override fun supportSubmitRoleInfo(): Boolean = true

    override fun initChannelSdk(initParamsJson: JSONObject) {
        MergeLogger.debug("700 --> initChannelSdk , $initParamsJson")
        // SDK logging is turned on before init, so output from initialisation is logged as well.
        BstLog.enable()

        BstSDKManager.getInstance().init(mActivity,object: GCallback {

            override fun sdk_init_success() {
                onChannelInit()
            }
            override fun sdk_init_fail() {
                onChannelError(MergeCode.CODE_INIT_FAIL,"渠道初始化失败")
            }

            override fun sdk_login_success(user_id: String) {
                MergeLogger.debug("700 --> Login Success UserId : $user_id")
                onChannelLogin(JSONObject().apply {
                    put("userId",user_id)
                })
            }
            override fun sdk_login_fail(code: Int, reason: String) {
                // The SDK's numeric code and reason are kept only in the message text. The
                // framework code is always CODE_LOGIN_FAIL.
                onChannelError(MergeCode.CODE_LOGIN_FAIL,"Code : $code , Message : $reason")
            }

            override fun sdk_logout() {
                onChannelLogout()
            }

            override fun sdk_recharge_success(json: String) {
                MergeLogger.debug("700 --> Pay Success Json : $json")
                // The SDK's result JSON is only logged; the order is the one M700Pay was handed.
                val order = M700Pay.payingOrder
                // If no order was stored, an empty order id and a null order are reported.
                onChannelPay(order?.mergeOrderId ?: "", order)
            }

            override fun sdk_recharge_fail(code: Int, reason: String) {
                onChannelError(MergeCode.CODE_PAY_FAIL,"Code : $code , Message : $reason")
            }

            // These SDK events need no action here, so their handlers are left empty.
            override fun close_sdk_rechargewindow() {}
            override fun exit_app() {}

            override fun hide_sdk_loginwindow() {}
            override fun js_create_order_success_callback(s: String) {}

            override fun relogin() {
                // The SDK is told to switch accounts first. The game is then told to leave, so
                // that it returns to a state where it can log in again.
                BstSDKManager.getInstance().SdkChangeAccount()
                onChannelExitGame()
            }

            override fun show_float_view(s: String) {}
            override fun show_sdk_webview() {}
            override fun show_sdk_webview_width(width: Int) {}
        })
    }

    override fun login() {
        MergeLogger.debug("700 --> login")
        BstSDKManager.getInstance().SdkShowLogin()
    }

    override fun logout() {
        MergeLogger.debug("700 --> logout")
        BstSDKManager.getInstance().SdkLogout()
    }

    override fun submitRoleInfo(params: RoleInfoParams) {
        MergeLogger.debug("700 --> submitExtraData , $params")

        val role = GameRoleData().apply {
            serverId = params.serverId
            serverName = params.serverName

            roleId = params.roleId
            roleName = params.roleName
            roleLevel = params.roleLevel

            roleBalance = "0"
            partyRoleId = ""
            // The power value is trimmed, so for example " 1200 " is sent as "1200".
            rolePower = params.roleBatterPower.trim()
            vipLevel = "0"
            roleGender = ""
            partyName = ""
            professionId = ""

            profession = ""
            friendList = "[]"

            // Each data type is mapped to an SDK event code, for example EnterGame to "2". The
            // when has no else branch, so adding a MergeExtraDataType value stops this from
            // compiling until that value is given a code.
            eventName = when(params.dataType) {
                MergeExtraDataType.CreateRole -> "3"
                MergeExtraDataType.EnterGame -> "2"
                MergeExtraDataType.SelectServer -> "1"
                MergeExtraDataType.LevelUp -> "4"
                MergeExtraDataType.ExitGame -> "99"
            }
        }

        MergeLogger.debug("700 --> submitExtraData , GameRoelData : ")

        BstSDKManager.getInstance().SdkUploadGameRoleInfo(role)
        // The SDK gives no answer to an upload, so the report is handed back to the game here.
        onChannelSubmitRoleInfo(params)
    }
}
