/*
 * Configures a WebView subclass from app manifest metadata and adds logging to its loading,
 * clearing and lifecycle calls. Property initializers read the metadata flags first, so the init
 * block installs a UIWebViewClient and UIWebChromeClient, hides the scroll bars and runs
 * configureSettings with those flags already set. Later, loadUrl adds the stored Referer header,
 * onAttachedToWindow picks the layer type from the flags, and onPause and onResume pause and
 * resume the WebView timers. The client setters reject any client outside the UI types, so the
 * init block's own assignments must keep using them.
 */
package com.plugin.ui.web

import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.webkit.CookieManager
import android.webkit.GeolocationPermissions
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebStorage
import android.webkit.WebView
import android.webkit.WebViewClient
import android.webkit.WebViewDatabase
import com.plugin.base.utils.MetaDataUtils
import com.plugin.base.utils.ThreadCoroutineScopeUtils
import com.plugin.ui.utils.Logger
import java.util.HashMap

/**
 * 增强的 WebView，用于替换原生 WebView
 */
open class UIWebView @JvmOverloads constructor(
    private val mContext: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int = android.R.attr.webViewStyle,
    defStyleRes: Int = 0
) : WebView(mContext, attrs, defStyleAttr, defStyleRes) {

    /**
     * 调试模式是否开启
     */
    private val isDebugMode = MetaDataUtils.loadMetaData(mContext, key = "WebDebugMode", defaultValue = false)

    /**
     * JS请求，是否使用 WebSettings.LOAD_NO_CACHE
     */
    private val isLoadedNoCache = MetaDataUtils.loadMetaData(mContext, key = "WebLoadedNoCache", defaultValue = false)

    /**
     * JS请求，是否使用 WebSettings.LOAD_CACHE_ONLY
     */
    private val isLoadedOnlyCache = MetaDataUtils.loadMetaData(mContext, key = "WebLoadedCache", defaultValue = false)

    /**
     * JS请求，是否使用 WebSettings.LOAD_CACHE_ELSE_NETWORK
     */
    private val isLoadedCacheElseNetWork =
        MetaDataUtils.loadMetaData(mContext, key = "WebLoadedCacheElseNetwork", defaultValue = false)

    /**
     * 是否开启硬件加速
     */
    private val isSupportHardware = MetaDataUtils.loadMetaData(mContext, key = "WebSupportHardware", defaultValue = false)

    /**
     * 是否开启软件渲染
     */
    private val isSupportSoftware = MetaDataUtils.loadMetaData(mContext, key = "WebSupportSoftware", defaultValue = false)

    /**
     * Referer
     */
    private var mReferer: String? = null

    /**
     * 优化 WebView 初始化
     */
    init {
        // Logs the installed WebView provider's version only on API 26 and above, where
        // getCurrentWebViewPackage exists; a missing package or version name just skips the log.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val pkgInfo: PackageInfo? = WebView.getCurrentWebViewPackage()
            if (pkgInfo != null) {
                val version = pkgInfo.versionName
                if (version != null) {
                    Logger.debug("${javaClass.simpleName} 版本 : $version")
                }
            }
        }
        // These assignments go through the overridden setters below, which throw for any other
        // client type.
        webViewClient = UIWebViewClient(mContext)
        webChromeClient = UIWebChromeClient()
        hideScrollBar()
        // Runs last so the settings land on a view whose clients are already in place; calling
        // configureSettings again later resets any cache mode or zoom set through the setters.
        configureSettings()
    }

    /**
     * 配置 WebSettings
     */
    fun configureSettings() {
        // Inside this block, calls such as setSupportZoom resolve to WebSettings, not to this
        // view's own setSupportZoom. That is why built-in and display zoom controls are set
        // explicitly after it.
        settings.apply {
            /**
             * 设置与JS交互的权限。
             */
            javaScriptEnabled = true
            /**
             * 设置允许JS弹窗。
             */
            javaScriptCanOpenWindowsAutomatically = true
            /**
             * 加载网页的方式。
             */
            cacheMode = if (isLoadedNoCache) {
                // The flags are checked in a fixed order. With WebLoadedNoCache true, the others
                // are ignored. With both WebLoadedCache and WebLoadedCacheElseNetwork true,
                // LOAD_CACHE_ONLY wins. With none set, LOAD_DEFAULT is used.
                WebSettings.LOAD_NO_CACHE
            } else if (isLoadedOnlyCache) {
                WebSettings.LOAD_CACHE_ONLY
            } else if (isLoadedCacheElseNetWork) {
                WebSettings.LOAD_CACHE_ELSE_NETWORK
            } else {
                WebSettings.LOAD_DEFAULT
            }
            /**
             * 设置支持 DomStorage
             */
            domStorageEnabled = true
            /**
             * 支持数据库
             */
            databaseEnabled = true
            /**
             * 使用文字自动调整大小的布局算法
             */
            layoutAlgorithm = WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING
            /**
             * 设置编码格式。
             */
            defaultTextEncodingName = "UTF-8"
            /**
             * 页面内容放大倍数。
             */
            textZoom = 100
            /**
             * 开启访问文件
             */
            allowFileAccess = true
            /**
             * 开启contentProvider
             */
            allowContentAccess = true
            /**
             * 不允许 file 协议页面中的脚本读取其他文件
             */
            allowFileAccessFromFileURLs = false
            /**
             * 不允许使用file协议进行跨域访问
             */
            allowUniversalAccessFromFileURLs = false
            /**
             * 关闭安全浏览
             */
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Safe Browsing is turned off for this view from API 26, where the setting exists.
                safeBrowsingEnabled = false
            }
            /**
             * 允许加载 https 与 http 混合内容
             */
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                // The check is strictly greater than Lollipop, so the mixed-content mode is set
                // only from API 22 up.
                mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
            }
            /**
             * 地理位置授权请求，设置是否允许WebView使用定位服务
             */
            setGeolocationEnabled(false)
            /**
             * 设置是否支持缩放。
             */
            setSupportZoom(false)
            /**
             * 设置是否使用内置的缩放机制
             */
            builtInZoomControls = false
            /**
             * 是否显示缩放按钮
             */
            displayZoomControls = false
            /**
             * 设置网页是否自适应屏幕宽度。
             */
            useWideViewPort = false
            /**
             * 设置网页是否自适应屏幕大小。
             */
            loadWithOverviewMode = false
            /**
             * 设置媒体播放是否需要用户手势
             */
            mediaPlaybackRequiresUserGesture = false
            /**
             * 启用插件
             */
            pluginState = WebSettings.PluginState.ON
            /**
             * 让 WebView 启用页面滚动时的平滑过渡
             */
            setEnableSmoothTransition(true)
            /**
             * 开启Webview远程调试。
             */
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Logger.debug(if (isDebugMode) "开启 WebView 调试模式" else "关闭 WebView 调试模式")
                // This switch is static, so the WebDebugMode value of the most recently configured
                // UIWebView applies to every WebView in the process.
                WebView.setWebContentsDebuggingEnabled(isDebugMode)
            }
            /**
             * 允许 WebView 进行全局 GPU 渲染优化
             */
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                Logger.debug("允许 WebView 进行全局 GPU 渲染优化")
                // Also static: from API 29, the process's WebViews draw the whole document rather
                // than only the visible part.
                WebView.enableSlowWholeDocumentDraw()
            }
            /**
             * 使 WebView 自动加载图片
             */
            loadsImagesAutomatically = true
            /**
             * 设置 WebView 中渲染进程渲染优先级
             */
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // The renderer keeps bound priority while this view is visible; the true flag lets
                // that priority drop when it is not.
                setRendererPriorityPolicy(WebView.RENDERER_PRIORITY_BOUND, true)
            }
            /**
             * 添加多进程配置
             */
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // In a secondary process the process name differs from the package name, and that
                // name becomes the WebView data directory suffix, keeping its data apart from the
                // main process's directory.
                if (context.applicationContext.packageName != Application.getProcessName()) {
                    WebView.setDataDirectorySuffix(Application.getProcessName())
                }
            }
        }
        /**
         * 设置滚动条的样式，滚动条覆盖在内容区域外侧
         */
        scrollBarStyle = SCROLLBARS_OUTSIDE_OVERLAY
        /**
         * 是否设置焦点
         */
        isFocusableInTouchMode = true
        /**
         * 不参与自动填充
         */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Marks this view as not important for autofill on API 26 and above.
            importantForAutofill = View.IMPORTANT_FOR_AUTOFILL_NO
        }
        /**
         * 设置WebView的下载回调
         */
        setDownloadListener { url, userAgent, _, _, _ ->
            //日志
            Logger.debug("url : $url , userAgent : $userAgent")
            //捕获异常
            try {
                // Downloads are handed off rather than fetched here: the URL is opened with
                // ACTION_VIEW in the explicitly named browser activity.
                val webAddress: Uri = Uri.parse(url)
                val intent = Intent(Intent.ACTION_VIEW, webAddress)
                intent.setClassName("com.android.browser", "com.android.browser.BrowserActivity")
                // If that activity is not installed, startActivity throws; the catch only logs it,
                // and nothing else happens for that download.
                context.startActivity(intent)
            } catch (e: Exception) {
                Logger.error("${javaClass.simpleName} 下载异常", e)
            }
        }
    }

    /**
     * 清除缓存
     */
    fun clearWebView() {
        Logger.debug("${javaClass.simpleName} , Clear WebView")
        // The first five calls clear this view's own state. The cookie, WebStorage,
        // WebViewDatabase and geolocation stores that follow are process-wide singletons, so they
        // are emptied for every WebView in the app.
        clearCache(true)
        clearHistory()
        clearFormData()
        clearMatches()
        clearSslPreferences()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Cookie removal is asynchronous and no callback is passed, so cookies may still be
            // present right after this method returns.
            CookieManager.getInstance().removeAllCookies(null)
        }
        WebStorage.getInstance().deleteAllData()
        WebViewDatabase.getInstance(mContext).clearHttpAuthUsernamePassword()
        WebViewDatabase.getInstance(mContext).clearFormData()
        GeolocationPermissions.getInstance().clearAll()
    }

    /**
     * 统一销毁方法
     */
    override fun destroy() {
        Logger.debug("${javaClass.simpleName} , destroy")
        ThreadCoroutineScopeUtils.runOnUIThread {
            removeAllViews()
        }
        super.destroy();
    }

    /**
     * 注入 JavaScript 接口对象，供 Web 调用
     * @param obj
     * @param name
     */
    fun addJavascriptInterface(obj: UIJavascriptInterface, name: String) {
        // An overload, not an override: it narrows the object type to UIJavascriptInterface, while
        // WebView's own addJavascriptInterface(Object, String) stays callable.
        super.addJavascriptInterface(obj, name)
    }

    /**
     * 添加 UserAgent 标识
     * @param uaIdentifier
     */
    fun addUserAgentIdentifier(uaIdentifier: String) {
        // Appends with a leading space and no duplicate check. For example, a user agent "Base"
        // plus "App/1" becomes "Base App/1", and a second call with "App/1" gives "Base App/1
        // App/1".
        settings.userAgentString += " $uaIdentifier"
        Logger.debug("${javaClass.simpleName} UserAgentString : ${settings.userAgentString}")
    }

    /**
     * 获取 UserAgent
     * @return (String)
     */
    fun getUserAgent(): String {
        return settings.userAgentString
    }

    /**
     * 隐藏滚动条
     */
    fun hideScrollBar() {
        isVerticalScrollBarEnabled = false
        isHorizontalScrollBarEnabled = false
    }

    /**
     * 加载对应的URL，可以用于网络和本地
     * @param url (String)
     */
    override fun loadUrl(url: String) {
        Logger.debug("${javaClass.simpleName} , Load Url : $url")
        // Goes through the overridden two-argument loadUrl so the Referer rule also applies to
        // plain loads; the URL is therefore logged twice.
        loadUrl(url, HashMap())
    }

    /**
     * 加载对应的URL，可以用于网络和本地，设置了 Referer 时加入请求头
     * @param url (String)
     * @param additionalHttpHeaders (Map<String>)
     */
    override fun loadUrl(url: String, additionalHttpHeaders: Map<String, String>) {
        Logger.debug("${javaClass.simpleName} , Load Url : $url , Headers : $additionalHttpHeaders")
        // Copying leaves the caller's map untouched.
        val newAdditionalHttpHeaders: MutableMap<String, String> = additionalHttpHeaders.toMutableMap()
        val referer = mReferer
        // A null or empty Referer adds nothing. Otherwise it replaces a caller-supplied entry
        // keyed exactly "Referer", while differently cased keys such as "referer" stay in the map.
        if (!referer.isNullOrEmpty()) {
            newAdditionalHttpHeaders["Referer"] = referer
        }
        super.loadUrl(url, newAdditionalHttpHeaders)
    }

    /**
     * 发送POST请求
     * @param url (String)
     * @param postData (ByteArray)
     */
    override fun postUrl(url: String, postData: ByteArray) {
        // The body is decoded as UTF-8 only for the log; super.postUrl receives the original
        // bytes.
        Logger.debug("${javaClass.simpleName} , Post Url : $url , Data : ${String(postData)}")
        super.postUrl(url, postData)
    }

    /**
     * 在视图添加到窗口的时候
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Runs on every attach, so the background and layer type are reapplied each time the view
        // returns to a window.
        setBackgroundColor(Color.WHITE)
        when {
            // WebSupportHardware takes precedence: with both it and WebSupportSoftware true the
            // layer is hardware, and with neither it is LAYER_TYPE_NONE.
            isSupportHardware -> {
                Logger.debug("启用 GPU 硬件加速")
                //开启硬件加速
                setLayerType(LAYER_TYPE_HARDWARE, null)
            }

            isSupportSoftware -> {
                Logger.debug("启用 GPU 软件渲染")
                //开启软件渲染
                setLayerType(LAYER_TYPE_SOFTWARE, null)
            }

            else -> {
                Logger.debug("关闭加速")
                //关闭加速
                setLayerType(LAYER_TYPE_NONE, null)
            }
        }
    }

    /**
     * 在视图暂停的时候调用
     */
    override fun onPause() {
        super.onPause()
        Logger.debug("${javaClass.simpleName} , onPause")
        // pauseTimers is global: it pauses JavaScript timers and layout for every WebView in the
        // process, not just this one. onResume undoes it with resumeTimers.
        pauseTimers()
    }

    /**
     * 在视图恢复的时候调用
     */
    override fun onResume() {
        super.onResume()
        Logger.debug("${javaClass.simpleName} , onResume")
        resumeTimers()
    }

    /**
     * 设置 WebViewClient，只接受 UIWebViewClient 及其子类
     */
    override fun setWebViewClient(client: WebViewClient) {
        // The parameter is non-null, so a client can be replaced but not removed here. Any other
        // type, including a plain WebViewClient, throws IllegalArgumentException.
        if (client !is UIWebViewClient) {
            throw IllegalArgumentException("Expected instance of UIWebViewClient or its subclass.")
        }
        super.setWebViewClient(client)
    }

    /**
     * 设置 WebChromeClient，只接受 UIWebChromeClient 及其子类
     */
    override fun setWebChromeClient(client: WebChromeClient?) {
        // Unlike setWebViewClient, null is accepted and clears the chrome client; any other
        // non-UIWebChromeClient throws.
        if (client != null && client !is UIWebChromeClient) {
            throw IllegalArgumentException("Expected instance of UIWebChromeClient or its subclass.")
        }
        super.setWebChromeClient(client)
    }

    /**
     * 设置缓存加载方式
     * @param cacheMode
     */
    fun setCacheMode(cacheMode: Int) {
        // Overrides the mode chosen from metadata in configureSettings until configureSettings
        // runs again.
        settings.cacheMode = cacheMode
    }

    /**
     * 设置默认文本编码名
     * @param encoding
     */
    fun setDefaultTextEncodingName(encoding: String?) {
        settings.defaultTextEncodingName = encoding
    }

    /**
     * 设置缩放
     * @param supportZoom
     */
    fun setSupportZoom(supportZoom: Boolean) {
        // Built-in zoom follows the flag while the on-screen buttons get its inverse. true gives
        // built-in zoom without buttons; false turns zoom support and built-in controls off.
        settings.setSupportZoom(supportZoom)
        settings.builtInZoomControls = supportZoom
        settings.displayZoomControls = !supportZoom
    }

    /**
     * 显示滚动条
     */
    fun showScrollBar() {
        isVerticalScrollBarEnabled = true
        isHorizontalScrollBarEnabled = true
    }

    /**
     * 设置 Referer
     * @param referer
     */
    fun setReferer(referer: String?) {
        // Only stored here; it takes effect on the next loadUrl, not on the page already loaded.
        mReferer = referer
    }

    /**
     * 执行 JavaScript 脚本
     * @param script
     */
    override fun evaluateJavascript(script: String, resultCallback: ValueCallback<String>?) {
        super.evaluateJavascript(script, resultCallback)
    }
}
