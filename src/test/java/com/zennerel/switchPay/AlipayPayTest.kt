package com.zennerel.switchPay

import com.cynovia.merge.App
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class AlipayPayTest {

    /**
     * Alipay app (channel 3): the server's order string goes to Alipay's PayTask, whose answer (a failure here,
     * without the Alipay app) reaches the plugin's callback: the loading ends and the pay dialog stays for
     * another try, with no result for the game.
     */
    @Test
    fun alipayAnswerReachesCallbackAndDialogStays() {
        val game = SwitchPay.start(3)
        val dialog = SwitchPay.pay(game)
        SwitchPay.confirm(dialog)
        App.waitFor("Alipay's answer") {
            // This waits until the loading dialog, the last one shown, has closed and only the pay
            // dialog is left.
            App.dialogs() == listOf(dialog) && ShadowDialog.getShownDialogs().last().let { it !== dialog && !it.isShowing }
        }
        assertTrue(App.screen().toString(), dialog.isShowing)
        // The order was placed even though Alipay did not pay.
        App.waitForToast("下单成功")
        // A failed Alipay answer gives the game no pay result.
        assertNull(App.lastScript(game)?.takeIf { "callPayResult" in it })
    }
}
