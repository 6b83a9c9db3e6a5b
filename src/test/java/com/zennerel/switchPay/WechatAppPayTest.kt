package com.zennerel.switchPay

import com.cynovia.merge.App
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WechatAppPayTest {

    /**
     * WeChat app (channel 102): the pay link goes straight to WeChat for a result; the payer cancels there, and
     * the unknown result goes to the SDK's pay check, which finds the order unpaid: the game gets no pay result.
     */
    @Test
    fun wechatCancelledPayEndsUnpaidThroughPayCheck() {
        val game = SwitchPay.start(102)
        SwitchPay.confirm(SwitchPay.pay(game))
        val wallet = SwitchPay.waitForWallet()
        // The link opens WeChat directly, with no page in between.
        assertTrue(wallet.dataString!!.startsWith("weixin://wap/pay?prepayid="))
        // The wallet is started for a result, so its return reaches the game screen.
        assertEquals(769, shadowOf(game).nextStartedActivityForResult.requestCode)
        // The default cancel result stands for the payer cancelling in WeChat.
        SwitchPay.walletReturns(game, wallet)
        SwitchPay.waitForPayCheck()
        assertNull(App.lastScript(game)?.takeIf { "callPayResult" in it })
    }
}
