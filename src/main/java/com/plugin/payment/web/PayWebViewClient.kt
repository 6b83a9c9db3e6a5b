package com.plugin.payment.web

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.webkit.WebView
import com.plugin.payment.models.OrderParams
import com.plugin.payment.models.PayEvent
import com.plugin.payment.models.PayEventCode
import com.plugin.payment.utils.Logger
import com.plugin.ui.web.UIWebViewClient

internal class PayWebViewClient(
    context: Context,
    private val params: OrderParams,
    private val requestCode: Int,
) : UIWebViewClient(context) {

    override fun onPageStarted(view: WebView?, url: String, favicon: Bitmap?) {
        if (params.channel.isWechatChannel() && url.startsWith("weixin://")) {
            Logger.debug("Intercepted WeChat URL: $url")
            val intent = Intent(
                Intent.ACTION_VIEW,
                Uri.parse(url)
            )
            // The Activity cast is inside the try, so a non-Activity context is only logged.
            try {
                (mContext as Activity).startActivityForResult(intent, requestCode)
            } catch (e: Exception) {
                Logger.error("Failed to handle WeChat URL: $url", e)
            }
            // PageExit is sent whether or not the launch succeeded.
            sendMessage(PayEvent(PayEventCode.PageExit))
        } else if (params.channel.isAliPayH5Channel() && url.startsWith("alipays://")) {
            Logger.debug("Intercepted AliPay URL: $url")
            val intent = Intent(
                Intent.ACTION_VIEW,
                Uri.parse(url)
            )
            try {
                (mContext as Activity).startActivityForResult(intent, requestCode)
            } catch (e: Exception) {
                Logger.error("Failed to handle AliPay URL: $url", e)
            }
            sendMessage(PayEvent(PayEventCode.PageExit))
        } else {
            super.onPageStarted(view, url, favicon)
        }
    }

    @Deprecated("Deprecated in Java")
    @Suppress("DEPRECATION")
    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        // Web URLs load in this same view and return true, so the system browser is not used.
        return if (url.startsWith("http:") || url.startsWith("https:")) {
            view.loadUrl(url)
            true
        } else {
            // 跳转支付宝、微信等
            if (params.channel.isAliPayH5Channel()) {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                try {
                    (mContext as Activity).startActivityForResult(intent, requestCode)
                } catch (e: Exception) {
                    Logger.error("Failed to open AliPay H5 URL: $url", e)
                }

                // 关闭页面
                sendMessage(PayEvent(PayEventCode.PageExit))
            } else if (params.channel.isWechatChannel()) {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                try {
                    (mContext as Activity).startActivityForResult(intent, requestCode)
                } catch (e: Exception) {
                    Logger.error("Failed to open WeChat URL: $url", e)
                }

                // 关闭页面
                sendMessage(PayEvent(PayEventCode.PageExit))
            }
            // Non-web URLs always return true, so the WebView never loads them, even when the
            // channel is neither WeChat nor Alipay H5 and nothing is launched.
            true
        }
    }
}
