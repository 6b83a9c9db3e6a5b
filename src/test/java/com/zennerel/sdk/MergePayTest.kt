/*
 * Checks paying a game-server order through MergeSdk.showPay. An unknown order id fails with a
 * toast and no channel order. So does an order whose extension is not a JSON object. An order
 * placed and marked paid on MergeBackend is charged through the channel with the server's product
 * name and amount. It passes the uscheckpay check, and the game then gets callPayResult for it.
 */
package com.zennerel.sdk

import com.bstsdk.usrcck.BstSDKManager
import com.cynovia.merge.App
import com.zennerel.sdk.models.outside.MergePayParams
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.MergeBackend

/** Client orders from the page are ChannelPayTest's; these are the game server's orders (usorder). */
@RunWith(RobolectricTestRunner::class)
class MergePayTest {

    /**
     * Only orderId varies here; productId and payNotifyUrl are empty, so the goods name the
     * channel order shows has to come from the server's order.
     */
    private fun pay(orderId: String) = MergeSdk.showPay(MergePayParams(productId = "", serverId = "s1",
        serverName = "S1", roleId = "r1", roleName = "Ari", payNotifyUrl = "", orderId = orderId), false)

    @Test
    fun aServerOrderTakesItsFieldsFromTheServerAndIsPaidAfterTheCheckUnderTheGamesId() {
        val game = loggedInGame()
        val channel = BstSDKManager.getInstance()
        pay("G-unknown")
        App.waitForToast("支付失败,订单不存在")
        assertEquals(0, channel.orders.size)
        // an order whose extension is no JSON object is refused, not paid in fen as yuan
        MergeBackend.placeGameOrder("G100", JSONObject().put("money", "1200").put("extension", "月卡"))
        pay("G100")
        App.waitForToast("支付失败,处理支付参数异常")
        assertEquals(0, channel.orders.size)

        MergeBackend.placeGameOrder("G200", JSONObject().put("money", "1200").put("productName", "月卡"))
        MergeBackend.markPaid("G200")
        channel.markNextRechargePaid()
        pay("G200")
        App.waitForScript(game, "callPayResult(1, \"G200\")")
        assertEquals("月卡", channel.orders.single().goodsName)
        // The server's money is "1200" in fen, so the channel order carries 12.0 yuan.
        assertEquals(12.0, channel.orders.single().amount, 0.0)
        assertEquals("G200", served("uscheckpay").single().getString("orderID"))
    }
}
