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
        // WechatWebViewPlugin takes PayClose as an unknown result and closes the page.
        sendMessage(PayEvent(PayEventCode.PayClose))
    }
}
