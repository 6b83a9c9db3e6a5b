package com.zennerel.switchPay

import com.cynovia.merge.App
import com.torvovio.core.activity.WeChatH5Activity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TorvovioPayTest {

    /** The payer goes to the wallet and comes back to the payment SDK's screen, which then asks its gateway. */
    private fun walletAndBack(): WeChatH5Activity {
        val screen = App.launched.last()
        // This stop, restart and resume sequence stands for leaving for the wallet app and
        // returning, which makes the screen ask its gateway.
        screen.pause().stop().restart().resume()
        return screen.get() as WeChatH5Activity
    }

    /**
     * Torvovio H5 (channel 25): the payer may leave the SDK's hidden page before it jumps, which ends the pay;
     * else the page (with its own Referer) jumps to Alipay; back in the app its gateway (RSA and AES) finds no
     * payment, and the unknown result ends unpaid through the SDK's pay check.
     * Torvovio app (channel 26): the SDK opens the wallet link itself; a paid trade reaches the game.
     */
    @Test
    fun torvovioPageAndAppPayReachTheirResults() {
        // Channel 25 is listed first and 26 second, matching the index used below.
        val game = SwitchPay.start(25, 26)
        // the payer leaves the hidden page before it opens the wallet: the pay ends as cancelled
        SwitchPay.confirm(SwitchPay.pay(game))
        App.waitForActivity(WeChatH5Activity::class.java).onBackPressed()
        App.waitForToast("用户取消支付")

        SwitchPay.confirm(SwitchPay.pay(game))
        var screen = App.waitForActivity(WeChatH5Activity::class.java)
        // A 200 status means the hidden page loaded before it jumps to the wallet.
        assertEquals(200, SwitchPay.playPage(screen.webView))
        assertTrue(SwitchPay.waitForWallet().dataString!!.startsWith("alipays://"))
        screen = walletAndBack()
        SwitchPay.waitForPayCheck()
        assertTrue(screen.isFinishing)
        // An unpaid result sends no callPayResult to the game.
        assertNull(App.lastScript(game)?.takeIf { "callPayResult" in it })

        val dialog = SwitchPay.pay(game)
        // Index 1 selects the second channel, the Torvovio app pay.
        SwitchPay.channels(dialog)[1].isChecked = true
        SwitchPay.confirm(dialog)
        App.waitForActivity(WeChatH5Activity::class.java)
        // The order is read back from the wallet link so that exact trade can be marked paid.
        val order = SwitchPay.order(SwitchPay.waitForWallet().dataString!!)
        SwitchPay.markPaid(order)
        walletAndBack()
        assertEquals("javascript:callPayResult(1, \"${order.cpOrder}\")", App.waitForScript(game, "callPayResult"))
    }
}
