/*
 * Checks the game page's WebView client. Requests to the com.plugin.web host are answered from the
 * app's assets, and requests to other hosts are not intercepted. A non-web scheme such as weixin
 * becomes an ACTION_VIEW intent. An https URL is loaded into the same WebView.
 */
package com.plugin.ui

import android.content.Intent
import android.net.Uri
import android.webkit.WebResourceRequest
import com.cynovia.merge.App
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class UIWebViewTest {

    /**
     * A sub-frame GET with no gesture or headers; only its URL affects the results checked here.
     */
    private fun request(url: String) = object : WebResourceRequest {
        override fun getUrl() = Uri.parse(url)
        override fun isForMainFrame() = false
        override fun isRedirect() = false
        override fun hasGesture() = false
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = emptyMap<String, String>()
    }

    @Test
    fun theGamePageIsServedLocalAssetsAndOtherSchemesGoToTheSystem() {
        val game = App.startGame()
        val web = App.web(game)
        val client = web.webViewClient

        // The `!!` fails the test if the asset host is not intercepted; the JSON body must be the
        // app's loading config.
        val asset = client.shouldInterceptRequest(web, request("https://com.plugin.web/assets/loading/LoadingConfig.json"))!!
        assertEquals("application/json", asset.mimeType)
        assertTrue(asset.data.readBytes().decodeToString().contains("anim_ui_loading_default"))
        // The same asset path on the game host returns null, so the WebView loads it over the
        // network itself.
        assertNull(client.shouldInterceptRequest(web, request("https://game.gamehub.test/assets/loading/LoadingConfig.json")))

        // The WebView asks with the request; WebViewClient hands that on to the URL form UIWebViewClient overrides.
        assertTrue(client.shouldOverrideUrlLoading(web, request("weixin://wap/pay?prepayid=1")))
        // nextStartedActivity removes and returns the next intent the game activity started.
        val started = shadowOf(game).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW to "weixin://wap/pay?prepayid=1", started.action to started.dataString)

        // For an https URL the client also returns true, but loads the URL into this WebView
        // itself instead of starting another app.
        assertTrue(client.shouldOverrideUrlLoading(web, request("https://game.gamehub.test/next")))
        assertEquals("https://game.gamehub.test/next", shadowOf(web).lastLoadedUrl)
    }
}
