package com.plugin.payment.web

import android.content.Context
import android.webkit.JavascriptInterface
import com.plugin.payment.models.PayEvent
import com.plugin.payment.models.PayEventCode
import com.plugin.payment.utils.Logger
import com.plugin.ui.web.UIJavascriptInterface

internal class PayWebViewJavaScripts(context: Context) : UIJavascriptInterface(context) {

    /**
     * Exposed to page JavaScript; the H5 page calls close() to request dismissal.
     */
    @JavascriptInterface
    fun close() {
        Logger.debug("Close")
        // The web pay plugins (WeChat H5, ChinaUms) take PayClose as an unknown result and close the page.
        sendMessage(PayEvent(PayEventCode.PayClose))
    }
}
