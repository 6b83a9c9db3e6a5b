/*
 * Declares toastMessage marked with @JavascriptInterface, the annotation WebView uses to expose
 * methods to page scripts.
 */
package com.plugin.ui.interfaces.web

import android.webkit.JavascriptInterface

interface IJavascriptInterface {

    @JavascriptInterface
    fun toastMessage(message: String)

}
