package com.zennerel.switchPay

import android.app.Activity
import android.webkit.WebView
import com.cynovia.merge.App
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class WechatH5PayTest {

    /** WeChat H5 (channel 2): the page opens with the merchant's Referer, jumps to WeChat, and a paid order reaches the game. */
    @Test
    fun wechatPageJumpsToWechatAndPaidOrderReachesGame() {
        val game = SwitchPay.start(2)
        SwitchPay.confirm(SwitchPay.pay(game))
        val page = App.waitFor("the pay page") { App.dialogs().firstOrNull { it.javaClass.simpleName == "PayWebDialog" } }
        assertEquals(200, SwitchPay.playPage(App.view<WebView>(page, "web_pay")))
        val wallet = SwitchPay.waitForWallet()
        assertTrue(wallet.dataString!!.startsWith("weixin://"))
        // The pay page has closed by the time the wallet link opens.
        assertFalse(page.isShowing)
        val order = SwitchPay.order(wallet.dataString!!)
        SwitchPay.markPaid(order)
        SwitchPay.walletReturns(game, wallet, Activity.RESULT_OK)
        assertEquals("javascript:callPayResult(1, \"${order.cpOrder}\")", App.waitForScript(game, "callPayResult"))
        assertNull(SwitchPay.payDialog())
    }
}
