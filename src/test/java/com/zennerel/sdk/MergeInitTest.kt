/*
 * Starts the game and checks the init request, which must ask for ads and name the m700 pack.
 * Before login it registers a second listener and asks for a pay; both are refused with toasts. It
 * then checks the init extension info, that an activation request was made, that no pay request
 * reached the server, and that the second listener heard nothing.
 */
package com.zennerel.sdk

import com.cynovia.merge.App
import com.zennerel.sdk.interfaces.init.IInitExtensionInfoCallback
import com.zennerel.sdk.interfaces.outside.IMergeListener
import com.zennerel.sdk.models.outside.MergePayParams
import com.zennerel.sdk.models.outside.MergeUserResult
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MergeInitTest {

    @Test
    fun initFromStartReachesLoginScreenAnswersExtensionInfoAndRefusesMistakes() {
        val game = App.startGame()
        // The loading bar waits for onInit, so the login screen means init succeeded.
        val init = served("usinit").single()
        assertEquals(1, init.getInt("isAdvertise"))
        assertEquals("m700", JSONObject(init.getString("pack")).getString("impl"))

        // Two mistakes before the login screen asks the SDK to log in (500 ms on): a second listener is
        // refused through the first (the game's, which toasts it), and so is a pay.
        val second = mutableListOf<String>()
        // A listener is already set by the game, so this one is refused; its list must stay empty
        // to the end.
        MergeSdk.setSdkListener(object : IMergeListener {
            override fun onInit() { second += "init" }
            override fun onLoginResult(userData: MergeUserResult) { second += "login" }
            override fun onLogout() { second += "logout" }
            override fun onPayResult(orderId: String) { second += "pay" }
            override fun onSubmitRoleInfoResult(message: String) { second += "role" }
            override fun onExitResult() { second += "exit" }
            override fun onResult(code: Int, msg: String) { second += "result $code" }
        })
        // No user is logged in yet, so this pay is refused before any pay request is sent.
        MergeSdk.showPay(MergePayParams(productId = "p1", serverId = "s1", serverName = "S1", roleId = "r1",
            roleName = "R1", payNotifyUrl = "", orderId = "G-early"))
        // Idling runs the queued refusals; the listener toast and then the pay toast are awaited
        // in that order.
        App.idle()
        App.waitForToast("已存在监听接口")
        App.waitForToast("支付失败,账号尚未登录")

        var extension: String? = null
        MergeSdk.getInitExtensionInfo(game, object : IInitExtensionInfoCallback {
            override fun onSuccess(data: String) { extension = data }
            override fun onFailed(msg: String) { extension = "failed $msg" }
        })
        // The callback stores either the data or "failed" plus the message; parsing fails the test
        // if the failure text came back.
        val info = JSONObject(App.waitFor("extension info") { extension })
        assertEquals("getInitServerExtensionInfo", info.getString("service"))
        assertEquals("1001", info.getString("appID"))
        assertTrue(served("usactivate").isNotEmpty())
        // The refused pay never reached the server.
        assertTrue(served("uspay").isEmpty())
        assertTrue(second.isEmpty())
    }
}
