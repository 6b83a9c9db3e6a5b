/*
 * Extends WebViewClient to log the WebView's page, error and authentication callbacks. Requests
 * under the fixed local domain are served from the app's assets and resources. Images are held
 * back while a page loads and released when it finishes. Every SSL error cancels the load, and
 * URLs that are not http or https are handed to the system. Loading overlays are driven through
 * UIController, and events are forwarded to EventFactory.
 */
package com.plugin.ui.web

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.webkit.HttpAuthHandler
import android.webkit.RenderProcessGoneDetail
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.webkit.WebViewAssetLoader

import com.plugin.base.interfaces.IEventMethods
import com.plugin.base.subscriber.EventFactory
import com.plugin.base.utils.ThreadCoroutineScopeUtils
import com.plugin.ui.controllers.UIController
import com.plugin.ui.utils.Logger

@Suppress("unused")
@SuppressLint("CustomWebViewClient")
open class UIWebViewClient(
    val mContext: Context
) : WebViewClient(), IEventMethods {
    private val assetsLoader: WebViewAssetLoader = WebViewAssetLoader.Builder()
        .setDomain("com.plugin.web")
        // 将 /assets/ 与 /res/ 路径映射到本地资源
        .addPathHandler("/assets/", WebViewAssetLoader.AssetsPathHandler(mContext))
        .addPathHandler("/res/", WebViewAssetLoader.ResourcesPathHandler(mContext))
        .build()

    /**
     * 关闭加载中状态
     */
    open fun hideLoading() {
        UIController.dismissLoading()
    }

    /**
     * 页面加载结束时的方法
     */
    override fun onPageFinished(view: WebView, url: String) {
        Logger.debug("onPageFinished , Url : $url")
        // This undoes what onPageStarted sets, so images load only after the page itself has
        // finished.
        super.onPageFinished(view, url)
        val settings: WebSettings = view.settings
        settings.loadsImagesAutomatically = true
        settings.blockNetworkImage = false
    }

    /**
     * WebView刚开始加载页面时的方法
     */
    override fun onPageStarted(view: WebView?, url: String, favicon: Bitmap?) {
        Logger.debug("onPageStarted , Url : $url , favicon : $favicon")
        super.onPageStarted(view, url, favicon)
        // A null view skips the change; the next onPageFinished turns images back on either way.
        view?.settings?.apply {
            loadsImagesAutomatically = false
            blockNetworkImage = true
        }
    }

    /**
     * WebView访问页面出错
     */
    override fun onReceivedError(
        view: WebView?, request: WebResourceRequest, error: WebResourceError
    ) {
        // On API levels below 23 the code is reported as 0 and the description as null.
        val errorCode = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) error.errorCode else 0
        val description =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) error.description.toString() else null
        val url = request.url.toString()
        Logger.debug("onReceivedError (Version Upper than 6.0) , Code : $errorCode, Description : $description , Url : $url")
        super.onReceivedError(view, request, error)
    }

    override fun onReceivedHttpAuthRequest(
        view: WebView?,
        handler: HttpAuthHandler?,
        host: String?,
        realm: String?
    ) {
        Logger.debug("onReceivedHttpAuthRequest , handler : $handler , host : $host , realm : $realm")
        // Only logs, then lets the default handling decide the auth request.
        super.onReceivedHttpAuthRequest(view, handler, host, realm)
    }

    override fun onReceivedHttpError(
        view: WebView?, request: WebResourceRequest?, errorResponse: WebResourceResponse?
    ) {
        Logger.debug("onReceivedHttpError , request : $request , WebResourceResponse : $errorResponse")
        super.onReceivedHttpError(view, request, errorResponse)
    }

    override fun onReceivedSslError(
        view: WebView?,
        handler: SslErrorHandler,
        error: SslError?
    ) {
        // super is not called, so only cancel() decides the outcome and the page never proceeds
        // past a certificate error.
        Logger.debug("onReceivedSslError , SslErrorHandler : $handler , SslError : $error")
        // 遇到证书错误时取消加载
        handler.cancel()
    }

    override fun onRenderProcessGone(view: WebView?, detail: RenderProcessGoneDetail?): Boolean {
        Logger.error("onRenderProcessGone , Detail: $detail")
        // The result of super is returned unchanged, so this class does not report the crash as
        // handled.
        return super.onRenderProcessGone(view, detail)
    }

    override fun <T : Any> sendMessage(event: T, isSticky: Boolean) {
        // Delegates to EventFactory, keeping the isSticky flag as given.
        EventFactory.sendMessage(event, isSticky)
    }

    override fun shouldInterceptRequest(
        view: WebView?,
        request: WebResourceRequest?
    ): WebResourceResponse? {
        // A null request or URL, or a URL outside the loader's paths, gives null, and the default
        // interception is used instead.
        return request?.url?.let {
            assetsLoader.shouldInterceptRequest(it)
        } ?: super.shouldInterceptRequest(view, request)
    }

    /**
     * 页面跳转的方法
     */
    @Deprecated("Deprecated in Java")
    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        Logger.debug("shouldOverrideUrlLoading , Url : $url")
        // Anything that is not http or https, such as mailto: or a custom scheme, is handed to the
        // system as an ACTION_VIEW intent. A failure to resolve is only logged, and true is
        // returned, so the WebView does not try the URL itself.
        if (!url.startsWith("http:") && !url.startsWith("https:")) {
            try {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                mContext.startActivity(intent)
            } catch (e: Exception) {
                Logger.error("shouldOverrideUrlLoading", e)
            }
            return true
        }
        // http and https URLs are loaded in this same view through loadUrl, and true is returned
        // so the WebView does not navigate a second time.
        view.loadUrl(url)
        return true
    }

    /**
     * 开启加载中状态
     */
    open fun showLoading(message: String = "") {
        // The default empty message is passed straight to UIController.
        UIController.showLoading(message)
    }

    /**
     * 在主线程关闭加载中状态
     */
    open fun toastMessage(message: String) {
        // Posts hideLoading onto the UI thread, so this can be called from any thread.
        ThreadCoroutineScopeUtils.runOnUIThread { hideLoading() }
    }
}
