package com.zennerel.switchPay

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import com.cynovia.merge.App
import com.cynovia.merge.activity.game.GameActivity
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import standin.MergeBackend
import standin.PayBackend
import java.net.HttpURLConnection
import java.net.URL

/**
 * Switch pay from the game's pay call: the merge server sends the order to switch pay, whose pay server
 * allows [channels]; the page's h5Pay opens the pay dialog. Plays the H5 pay pages and the wallet apps.
 */
object SwitchPay {

    /** The page's pay request: 6 yuan (600 fen) for 60 gems. */
    private const val ORDER = """{"cpOrder":"cp-1","roleId":"r1","roleName":"Hero","roleLevel":"9","roleVipLevel":"0",
        "serverId":"s1","serverName":"S1","productId":"gems60","productName":"Gems","productDesc":"60 gems",
        "productNumber":1,"coinNumber":60,"radio":10,"notifyUrl":"https://notify.example/pay","price":"600","extension":""}"""

    /** Starts the game and logs in, with pay switched to the pay server that allows [channels] (in that order). */
    fun start(vararg channels: Int): GameActivity {
        App.server()
        // The pay server allows the channels in the given order, and the pay dialog lists them in
        // that order.
        PayBackend.app(PayBackend.APP_ID, PayBackend.APP_KEY, *channels)
        // The switch pay params carry the pay server's appid and key. The dialog test replaces the
        // key with a wrong one, then drops it.
        MergeBackend.switchPay(26, """{"appid":"${PayBackend.APP_ID}","cpLoginKey":"${PayBackend.APP_KEY}"}""")
        val game = App.startGame()
        App.login(game)
        return game
    }

    /** The page calls h5Pay. */
    fun callPay(game: GameActivity) = App.page(game) { h5Pay("10001", ORDER) }

    /** The page calls h5Pay; returns the pay dialog once it shows. */
    fun pay(game: GameActivity): Dialog {
        callPay(game)
        // The dialog shows asynchronously after the order round trips, so it is polled.
        return App.waitFor("the pay dialog") { payDialog() }
    }

    fun payDialog(): Dialog? = App.dialogs().firstOrNull { it.javaClass.simpleName == "PayDialog" }

    /** The channel buttons of the pay dialog. */
    fun channels(dialog: Dialog): List<RadioButton> =
        App.view<RadioGroup>(dialog, "radio_pay_channel").let { group -> (0 until group.childCount).map { group.getChildAt(it) as RadioButton } }

    /** Confirms the pay with the checked channel. */
    fun confirm(dialog: Dialog) = App.click(App.view<View>(dialog, "btn_pay"))

    /** Waits until the app opens a wallet link (weixin:// or alipays://) and returns it. */
    fun waitForWallet(): Intent = App.waitFor("a wallet link") {
        // A started screen with a component is an explicit in-app screen, not a wallet link, so it
        // fails the test; null keeps the wait going.
        shadowOf(App.app).nextStartedActivity?.also { if (it.component != null) throw AssertionError("started $it") }
    }

    /** The wallet app comes back to [activity] with [resultCode], as it does for a request with a result. */
    fun walletReturns(activity: Activity, wallet: Intent, resultCode: Int = Activity.RESULT_CANCELED) {
        // The result is matched to the app's pending request for this intent, so pass the intent
        // the app actually started.
        shadowOf(activity).receiveResult(wallet, resultCode, null)
        App.idle()
    }

    /** The server's order whose id (or platform id) the link or page names. */
    fun order(link: String): PayBackend.Order =
        Regex("(?:order=|prepayid=|orderNo=)(?:TV)?(SP\\d+)").find(link)?.groupValues?.get(1)?.let(PayBackend::order)
            ?: throw AssertionError("no order in $link")

    /**
     * Waits until the SDK's pay check has ended: its loading was the last dialog shown, and no dialog shows now
     * (finished screens are destroyed meanwhile, as the activity manager does).
     */
    fun waitForPayCheck() = App.waitFor("the pay check to end") {
        App.next()
        val last = ShadowDialog.getShownDialogs().lastOrNull()
        // The loading's text identifies it as the pay check, and no dialog left open means the
        // check has ended.
        App.dialogs().isEmpty() && last != null && "正在查询订单支付结果" in text(last.window!!.decorView)
    }

    /**
     * Gathers all TextView text depth first, joined by spaces; a view without text gives "".
     */
    private fun text(view: View): String =
        (view as? TextView)?.text?.toString() ?: (view as? ViewGroup)?.let { g -> (0 until g.childCount).joinToString(" ") { text(g.getChildAt(it)) } } ?: ""

    /** A test's own call: the pay server and the merge server take the order as paid. */
    fun markPaid(order: PayBackend.Order) {
        // Both servers are marked paid, because the SDK's pay check asks the merge server.
        PayBackend.markPaid(order.id)
        MergeBackend.markPaid(order.cpOrder)
    }

    /**
     * Plays the page [web] last loaded as a browser would: fetches it with the headers it was given and runs its
     * script, either a jump (the WebView asks its client first) or app_launcher.close() on the bridge (called
     * on a thread of its own, as WebView's JavaBridge thread).
     * Returns the page's status.
     */
    fun playPage(web: WebView): Int {
        val shadow = shadowOf(web)
        // The page is fetched over HTTP here, because the test's WebView does not load pages
        // itself.
        val connection = URL(shadow.lastLoadedUrl).openConnection() as HttpURLConnection
        // The page checks headers it was loaded with, such as the Referer, so they are sent again.
        shadow.lastAdditionalHttpHeaders?.forEach { (k, v) -> connection.setRequestProperty(k, v) }
        val status = connection.responseCode
        // A refused page runs no script.
        if (status != 200) return status
        val html = connection.inputStream.reader().readText()
        // Only the first jump is followed. It goes to loadUrl only when the client does not take
        // it, as a real WebView would.
        Regex("window.location.href = \"([^\"]+)\"").find(html)?.let {
            @Suppress("DEPRECATION")
            if (!shadow.webViewClient.shouldOverrideUrlLoading(web, it.groupValues[1])) web.loadUrl(it.groupValues[1])
        }
        if ("app_launcher.close()" in html) {
            // The bridge is called by reflection, since only its method name is known here.
            val bridge = shadow.getJavascriptInterface("app_launcher")
            // The call runs on its own thread named like WebView's bridge thread, and the wait for
            // it is capped at 10 seconds.
            Thread({ bridge.javaClass.getMethod("close").invoke(bridge) }, "JavaBridge").apply { start() }.join(10_000)
        }
        // Work the bridge posted to the main looper runs here.
        App.idle()
        return status
    }
}
