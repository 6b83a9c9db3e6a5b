/*
 * Shows a dialog holding a PayWebView that opens an order's pay URL together with the order's
 * referrer, through a client and a script bridge built from the order and the request code.
 * initData registers a PayEvent subscriber and onDetached unregisters it, so a PageExit event
 * leads into the same teardown as a normal detach.
 */
package com.plugin.payment.dialog

import android.app.Activity
import android.os.Build
import android.text.TextUtils

import com.plugin.base.interfaces.ISubscriber
import com.plugin.base.subscriber.EventFactory
import com.plugin.payment.models.OrderParams
import com.plugin.payment.models.PayEvent
import com.plugin.payment.models.PayEventCode
import com.plugin.payment.web.PayWebView
import com.plugin.payment.web.PayWebViewClient
import com.plugin.payment.web.PayWebViewJavaScripts
import com.plugin.ui.dialog.base.BaseDialog

/**
 * 支付WebView的Dialog
 */
class PayWebDialog(
    activity: Activity,
    private val params: OrderParams,
    private val requestCode: Int
) : BaseDialog(activity) {
    private lateinit var mWebView: PayWebView

    private val mSubscriber = object : ISubscriber<PayEvent> {
        override fun onSubscriber(event: PayEvent): Boolean {
            // Only PageExit is handled and returns true; every other code returns false.
            return when (event.code) {
                PayEventCode.PageExit -> {
                    onDetached()
                    true
                }
                else -> false
            }
        }
    }

    override fun initLayoutId(): Int {
        return loadLayoutId("payment_dialog_pay_web")
    }

    override fun initView() {
        mWebView = rootView.findViewById(loadViewId("web_pay"))
    }

    /**
     * Relies on mWebView having been set by initView; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    override fun initData() {
        EventFactory.register(PayEvent::class.java, mSubscriber)
        mWebView.webViewClient = PayWebViewClient(mActivity, params, requestCode)
        // Page scripts reach the PayWebViewJavaScripts object under the global name app_launcher.
        mWebView.addJavascriptInterface(
            PayWebViewJavaScripts(mActivity),
            "app_launcher"
        )
        // Alipay channels load the pay URL with no referrer; every other channel carries the
        // referrer, either as a header or as the base URL.
        if (params.channel.isAlipayChannel()) {
            //支付宝支付
            mWebView.loadUrl(params.payUrl)
        } else {
            // On Android 4.4.3 / 4.4.4 the pay URL is opened through a script redirect
            // with the referrer as base URL instead of a Referer header
            val release = Build.VERSION.RELEASE
            // For example, release 4.4.4 takes the script branch, while 4.4.2 or 10 sends the
            // Referer header below.
            if (TextUtils.equals("4.4.3", release) || TextUtils.equals("4.4.4", release)) {
                mWebView.loadDataWithBaseURL(
                    params.referrer,
                    String.format("<script>window.location.href=\"%s\";</script>", params.payUrl),
                    "text/html",
                    "utf-8",
                    null
                )
            } else {
                mWebView.loadUrl(params.payUrl, mutableMapOf<String, String>().apply {
                    set("Referer", params.referrer)
                })
            }
        }
    }

    override fun onDetached() {
        EventFactory.unRegister(PayEvent::class.java, mSubscriber)
        super.onDetached()
    }
}
