package com.zennerel.sdk

import com.bstsdk.usrcck.BstSDKManager
import com.cynovia.merge.App
import com.zennerel.sdk.models.outside.MergePayParams
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.MergeBackend

@RunWith(RobolectricTestRunner::class)
class MergePayTest {

    private fun pay(orderId: String, isOrderClient: Boolean) = MergeSdk.showPay(MergePayParams(productId = "gem60",
        price = 6f, serverId = "s1", serverName = "S1", roleId = "r1", roleName = "Ari", payNotifyUrl = "", orderId = orderId),
        isOrderClient)

    @Test
    fun ordersPaidInTheChannelAreReportedOnlyWhenTheServersCheckSaysPaid() {
        val game = loggedInGame()
        val channel = BstSDKManager.getInstance()

        // A client order (uspay) paid in the channel, which the server has not seen paid: no result.
        channel.markNextRechargePaid()
        pay("G100", true)
        val placed = App.waitFor("the client order") { MergeBackend.ORDERS.values.firstOrNull { it.gameOrder == "G100" } }
        assertEquals(600, served("uspay").single().getInt("money"))
        assertEquals(placed.id, App.waitFor("the check") { served("uscheckpay").firstOrNull() }.getString("orderID"))
        App.waitFor("the channel's amount") { channel.orders.lastOrNull() }.let { assertEquals(6.0, it.amount, 0.0) }
        Thread.sleep(300)
        App.idle()
        assertFalse(App.lastScript(game).orEmpty().contains("callPayResult"))

        // A server order (usorder): its fields come from the server, and it is checked under the game's id.
        MergeBackend.placeGameOrder("G200", JSONObject().put("money", "1200").put("productName", "月卡"))
        MergeBackend.markPaid("G200")
        channel.markNextRechargePaid()
        pay("G200", false)
        App.waitForScript(game, "callPayResult(1, \"G200\")")
        assertEquals("月卡", channel.orders.last().goodsName)
        assertEquals(12.0, channel.orders.last().amount, 0.0)
    }
}
