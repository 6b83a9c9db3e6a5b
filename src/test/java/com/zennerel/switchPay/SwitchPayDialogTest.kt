package com.zennerel.switchPay

import com.cynovia.merge.App
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.MergeBackend
import standin.PayBackend

@RunWith(RobolectricTestRunner::class)
class SwitchPayDialogTest {

    /**
     * The pay dialog lists the channels the pay server allows, in its order, with the first checked, beside the
     * account, product and amount; closing it cancels the pay. With no channel known to the app, a pay server that
     * refuses the app's sign, or switch pay params without the app key, no dialog opens and the game is told the
     * pay failed.
     */
    @Test
    fun payDialogListsServerChannelsAndClosingCancels() {
        // The channels are allowed in this order, and their labels must follow it.
        val game = SwitchPay.start(102, 3, 2)
        val dialog = SwitchPay.pay(game)
        val texts = App.texts(dialog.window!!.decorView)
        // The 600 fen order shows as "6.0元", with the logged-in account beside it.
        assertTrue(texts.toString(), texts.containsAll(listOf("Gems", "6.0元")) && texts.any { it.startsWith("账号：bst") })
        val channels = SwitchPay.channels(dialog)
        // The labels appear in the server's channel order.
        assertEquals(listOf("微信扫码支付", "支付宝", "微信"), channels.map { it.text.toString() })
        // Only the first channel starts checked.
        assertEquals(listOf(true, false, false), channels.map { it.isChecked })

        // Closing the dialog counts as a cancel and leaves no dialog open.
        App.click(App.view(dialog, "img_close"))
        App.waitForToast("用户取消支付")
        assertTrue(App.dialogs().isEmpty())

        // Channel 99 is the only one allowed and the app does not know it, so no dialog opens.
        PayBackend.app(PayBackend.APP_ID, PayBackend.APP_KEY, 99)
        SwitchPay.callPay(game)
        App.waitForToast("支付失败,支付渠道配置为空")

        // With the wrong key the pay server refuses the sign, and its message reaches the toast.
        MergeBackend.switchPay(26, """{"appid":"${PayBackend.APP_ID}","cpLoginKey":"not-the-key"}""")
        SwitchPay.callPay(game)
        App.waitForToast("支付失败,sign mismatch")

        // Without cpLoginKey the params are rejected before any request.
        MergeBackend.switchPay(26, """{"appid":"${PayBackend.APP_ID}"}""")
        SwitchPay.callPay(game)
        App.waitForToast("支付失败,支付参数异常")
        assertNull(SwitchPay.payDialog())
        // None of these failures reaches the page as a pay result.
        assertNull(App.lastScript(game)?.takeIf { "callPayResult" in it })
    }
}
