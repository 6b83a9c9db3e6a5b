/*
 * Handles WebView's Chrome callbacks. Page console output goes to Logger at a matching level,
 * geolocation prompts are answered at once, and requests for a custom full-screen view are
 * declined immediately.
 */
package com.plugin.ui.web

import android.view.View
import android.webkit.ConsoleMessage
import android.webkit.GeolocationPermissions
import android.webkit.WebChromeClient
import com.plugin.ui.utils.Logger

class UIWebChromeClient : WebChromeClient() {

    /**
     * 触发 WebChromeClient.onConsoleMessage 回调
     * @param consoleMessage (ConsoleMessage?)
     * @return Boolean
     */
    override fun onConsoleMessage(consoleMessage: ConsoleMessage?): Boolean {
        // A non-null message is always consumed and returns true; only a null message falls
        // through to the default handling.
        consoleMessage?.run {
            val builder = StringBuilder()
            // The source line is added only when a source id is present, so a message with an
            // empty source id logs just the line number and message text.
            if (sourceId() != null && sourceId().isNotEmpty()) {
                builder.append("SourceId:${sourceId()}")
                builder.append("\n")
            }
            builder.append("LineNumber : ${lineNumber()}")
            builder.append("\n")
            builder.append("Message : ${message()}")
            // TIP and DEBUG both go to debug, LOG to info, WARNING to warn and ERROR to error.
            when (messageLevel()) {
                ConsoleMessage.MessageLevel.TIP -> {
                    Logger.debug("UIWebChromeClient onConsoleMessage\n$builder")
                }

                ConsoleMessage.MessageLevel.LOG -> {
                    Logger.info("UIWebChromeClient onConsoleMessage\n$builder")
                }

                ConsoleMessage.MessageLevel.WARNING -> {
                    Logger.warn("UIWebChromeClient onConsoleMessage\n$builder")
                }

                ConsoleMessage.MessageLevel.ERROR -> {
                    Logger.error("UIWebChromeClient onConsoleMessage\n$builder")
                }

                ConsoleMessage.MessageLevel.DEBUG -> {
                    Logger.debug("UIWebChromeClient onConsoleMessage\n$builder")
                }
            }
            return true
        }
        return super.onConsoleMessage(consoleMessage)
    }

    /**
     * 触发 WebChromeClient.onGeolocationPermissionsShowPrompt 回调
     * @param origin 请求定位权限的来源
     * @param callback 权限回调
     */
    override fun onGeolocationPermissionsShowPrompt(origin: String?, callback: GeolocationPermissions.Callback?) {
        // Grants the origin access without retaining the decision (allow true, retain false), so
        // later requests prompt this callback again.
        callback?.invoke(origin, true, false)
    }

    /**
     * 触发 WebChromeClient.onShowCustomView 回调
     * @param view (View?)
     * @param callback 回调
     */
    override fun onShowCustomView(view: View?, callback: CustomViewCallback?) {
        // Reports the custom view as hidden right away, so the page's full-screen request ends
        // without any view being shown.
        callback?.onCustomViewHidden()
    }
}
