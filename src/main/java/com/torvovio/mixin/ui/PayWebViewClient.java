package com.torvovio.mixin.ui;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.torvovio.core.activity.WeChatH5Activity;

/**
 * Keeps web pages in the pay screen's WebView, with its headers, and opens any other link in the
 * wallet app.
 */
public class PayWebViewClient extends WebViewClient {

    private final WeChatH5Activity activity;

    public PayWebViewClient(WeChatH5Activity activity) {
        this.activity = activity;
    }

    @Override
    @SuppressWarnings("deprecation")
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Only http and https stay in the WebView, reloaded with the screen's headers; every other
        // scheme goes to jumpToWeChat.
        if (url.startsWith("http://") || url.startsWith("https://")) {
            view.loadUrl(url, activity.headers);
        } else {
            activity.jumpToWeChat(url);
        }
        // Always true: the WebView never loads a URL itself, so web pages only load through the
        // loadUrl above, with the headers.
        return true;
    }
}
