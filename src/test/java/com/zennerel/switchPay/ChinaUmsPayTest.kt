package com.zennerel.switchPay

import android.app.Dialog
import android.webkit.WebView
import com.cynovia.merge.App
import com.cynovia.merge.activity.game.GameActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ChinaUmsPayTest {

    private fun payPage(game: GameActivity): Dialog {
        SwitchPay.confirm(SwitchPay.pay(game))
        // The dialog is found by its class's simple name, so the test needs no access to its type.
        return App.waitFor("the pay page") { App.dialogs().firstOrNull { it.javaClass.simpleName == "PayWebDialog" } }
    }

    /**
     * ChinaUms Alipay H5 (channel 28): the page jumps to Alipay, and on return the unknown result goes to the
     * SDK's pay check, which finds the order unpaid (no result for the game); a page for an order already paid
     * calls app_launcher.close(), which ends the pay the same way and the paid order reaches the game.
     */
    @Test
    fun chinaUmsPageEndsThroughPayCheck() {
        val game = SwitchPay.start(28)
        var page = payPage(game)
        SwitchPay.playPage(App.view<WebView>(page, "web_pay"))
        val wallet = SwitchPay.waitForWallet()
        // The page's jump must open Alipay and not another screen.
        assertTrue(wallet.dataString!!.startsWith("alipays://"))
        // Returning with the default cancel leaves the result unknown until the pay check.
        SwitchPay.walletReturns(game, wallet)
        SwitchPay.waitForPayCheck()
        assertNull(App.lastScript(game)?.takeIf { "callPayResult" in it })

        page = payPage(game)
        val web = App.view<WebView>(page, "web_pay")
        // The order id is read from the URL the page was loaded with.
        val order = SwitchPay.order(org.robolectric.Shadows.shadowOf(web).lastLoadedUrl)
        // The order is marked paid before the page is played, so the page ends with
        // app_launcher.close().
        SwitchPay.markPaid(order)
        SwitchPay.playPage(web)
        assertEquals("javascript:callPayResult(1, \"${order.cpOrder}\")", App.waitForScript(game, "callPayResult"))
        // After a paid result no pay dialog or page is left open.
        assertTrue(App.screen().toString(), App.dialogs().isEmpty())
    }
}
