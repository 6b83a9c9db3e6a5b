/*
 * Logs in and calls each bridge method as the page's script would, checking where each call's
 * effect lands. The clipboard, a toast, the SDK's reported roles, the ad events, and an unpaid
 * then a paid order are checked in turn. Logout shows the login screen again, and after a new
 * login, the exit dialog's exit button finishes the game.
 */
package com.cynovia.merge

import android.content.ClipboardManager
import android.view.View
import com.bstsdk.usrcck.BstSDKManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.MergeBackend

@RunWith(RobolectricTestRunner::class)
class GameBridgeTest {

    /**
     * Role JSON as the page sends it to h5Submit; the role report wait below looks for roleName
     * Hero1 among the SDK's roles.
     */
    private val role = """{"roleId":"r1","roleName":"Hero1","roleLevel":"3","roleCreateTime":"1700000000",""" +
        """"roleBatterPower":"300","roleVipLevel":"0","serverId":"1","serverName":"Server 1","extension":""}"""

    /**
     * Builds one order's JSON for h5Pay, differing only in cpOrder, so the merge server's orders
     * can be told apart by gameOrder.
     */
    private fun order(cpOrder: String) = """{"cpOrder":"$cpOrder","roleId":"r1","roleName":"Hero1","roleLevel":"3",""" +
        """"roleVipLevel":"0","serverId":"1","serverName":"Server 1","productId":"gems60","productName":"60 gems",""" +
        """"productDesc":"60 gems","productNumber":1,"coinNumber":60,"notifyUrl":"https://game.gamehub.test/notify",""" +
        """"price":"600","radio":10,"extension":"level3"}"""

    @Test
    fun eachBridgeCallReachesItsResult() {
        val game = App.startGame()
        App.login(game)

        App.page(game) { copyMessage("player 42") }
        assertEquals("player 42", App.app.getSystemService(ClipboardManager::class.java).primaryClip!!.getItemAt(0).text)

        App.page(game) { toastMessage("Hello, player") }
        App.waitForToast("Hello, player")

        App.page(game) { h5Submit("1", 3, role) }
        App.waitFor("the role report") { BstSDKManager.getInstance().roles.any { it.roleName == "Hero1" } }

        App.page(game) { h5Advertise("reward-gems", "level3") }
        App.waitFor("the ad's reward") { MergeBackend.AD_EVENTS.any { it.endsWith(":3") } }

        // unpaid: the failure is shown and the page gets no result
        App.page(game) { h5Pay("1", order("cp-unpaid")) }
        App.waitForToast("支付失败")
        // orEmpty treats no script run yet as no callPayResult.
        assertFalse(App.lastScript(game).orEmpty().contains("callPayResult"))
        // paid (the test's own calls on the channel SDK and the merge server)
        BstSDKManager.getInstance().markNextRechargePaid()
        MergeBackend.markPaid("cp-paid")
        App.page(game) { h5Pay("1", order("cp-paid")) }
        val result = App.waitForScript(game, "callPayResult")
        // single fails unless exactly one merge-server order has gameOrder cp-paid; its id is the
        // second argument callPayResult receives.
        val orderId = MergeBackend.ORDERS.values.single { it.gameOrder == "cp-paid" }.id
        assertEquals("javascript:callPayResult(1, \"$orderId\")", result)

        App.page(game) { h5Logout() }
        App.waitForScript(game, "callLogout")
        assertTrue(App.view<View>(game, "btn_login").isShown)
        assertFalse(App.web(game).isShown)
        App.waitForToast("登出成功")

        // After h5Logout the login button shows, so login taps it and waits for the page again
        // before h5Exit.
        App.login(game)
        App.page(game) { h5Exit() }
        val exit = App.waitFor("the exit dialog") { App.dialog() }
        App.click(App.viewWithText(exit.window!!.decorView, "退出游戏")!!)
        App.waitFor("the game to finish") { game.isFinishing }
    }
}
