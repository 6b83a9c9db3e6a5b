package com.zennerel.channel

import com.cynovia.merge.App
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.MergeBackend

@RunWith(RobolectricTestRunner::class)
class ChannelPayTest {

    private fun order(cpOrder: String) = """{"cpOrder":"$cpOrder","roleId":"r7","roleName":"Ayla","roleLevel":"12",
        "roleVipLevel":"2","serverId":"s1","serverName":"Dawn","productId":"gem60","productName":"60 gems",
        "productDesc":"a pouch of gems","productNumber":1,"coinNumber":60,"notifyUrl":"https://cp.example/notify",
        "price":"600","radio":10,"extension":""}"""

    @Test
    fun aRechargeReachesTheGameOnlyWhenTheChannelAndTheServerSayPaid() {
        logging()
        val game = loggedInGame()

        // unpaid: the channel's refusal reaches the game as a pay failure, the page hears nothing
        App.bridge(game).h5Pay("u", order("cp-1"))
        App.waitForToast("支付失败")
        val unpaid = sdk.orders.single()
        assertEquals("6.0 60 gems gem60", "${unpaid.amount} ${unpaid.goodsName} ${unpaid.goodsID}")
        assertEquals("cp-1", MergeBackend.ORDERS[unpaid.cpOrderID]!!.gameOrder)
        assertEquals(null, App.lastScript(game))

        // the channel says paid but the merge server does not: the game is told the result is unknown
        sdk.markNextRechargePaid()
        App.bridge(game).h5Pay("u", order("cp-2"))
        App.waitFor("the unknown result") { gameLogs("Code : 404402").isNotEmpty() }
        assertEquals(null, App.lastScript(game))

        // paid on both sides (the test's own calls): the server's order reaches the page as paid
        sdk.markNextRechargePaid()
        MergeBackend.markPaid("cp-3")
        App.bridge(game).h5Pay("u", order("cp-3"))
        val script = App.waitForScript(game, "callPayResult")
        assertEquals("javascript:callPayResult(1, \"${sdk.orders[2].cpOrderID}\")", script)

        // an order that leaves out the product's name, description, counts and extension reaches the channel
        App.bridge(game).h5Pay("u", """{"cpOrder":"cp-4","roleId":"r7","roleName":"Ayla","roleLevel":"12","roleVipLevel":"2",
            "serverId":"s1","serverName":"Dawn","productId":"gem60","notifyUrl":"https://cp.example/notify","price":"600"}""")
        App.waitFor("the fourth order") { sdk.orders.size == 4 }
        assertEquals("6.0 商品 gem60", sdk.orders[3].let { "${it.amount} ${it.goodsName} ${it.goodsID}" })
    }
}
