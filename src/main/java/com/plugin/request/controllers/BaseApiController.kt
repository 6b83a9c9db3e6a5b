/*
 * Base class for API controllers that holds the application context weakly and starts form,
 * path-JSON and URL-JSON requests in coroutines on the main dispatcher. init must run first,
 * because it sets the flag that each post method checks before launching. The matching
 * initFormRequest, initPathRequest or initUrlRequest sets up the request object that each post
 * method uses.
 */
package com.plugin.request.controllers

import android.content.Context
import com.plugin.request.interfaces.IRequestCallback
import com.plugin.request.request.form.FormRequest
import com.plugin.request.request.json.JsonPathRequest
import com.plugin.request.request.json.JsonUrlRequest
import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

abstract class BaseApiController {

    /**
     * 记录应用上下文
     */
    private var mContext: WeakReference<Context>? = null

    /**
     * Uses a plain Job, so an exception escaping one launched block cancels the scope and later
     * launches do not start.
     */
    private val coroutineScope = CoroutineScope(Dispatchers.Main + Job())

    fun checkInitialized() {
        if (!isInitialized) {
            throw IllegalStateException("未初始化，请先调用 init() 方法")
        }
    }

    fun getContext(): Context? {
        return mContext?.get()
    }

    open fun init(context: Context) {
        mContext = WeakReference(context)
        // The flag is set only if the weak reference still resolves, and it is never cleared.
        // Because it lives in the companion object, every subclass instance shares it.
        if (getContext() != null) {
            isInitialized = true
        }
    }

    open fun initFormRequest(context: Context, url: String) {
        FormRequest.init(context, url)
    }

    open fun initPathRequest(context: Context, url: String) {
        JsonPathRequest.init(context, url)
    }

    open fun initUrlRequest(context: Context) {
        JsonUrlRequest.init(context, "https://www.baidu.com")
    }

    open fun launchOnMainThread(block: suspend CoroutineScope.() -> Unit) {

        coroutineScope.launch {
            block()
        }
    }

    open fun postFormRequest(
        url: String,
        fields: Map<String, String>,
        header: Map<String, String>,
        callback: IRequestCallback
    ) {
        // Throws IllegalStateException on the caller's thread before anything is launched.
        checkInitialized()

        launchOnMainThread {
            FormRequest.request(url, fields, header, callback)
        }
    }

    open fun postPathRequest(
        path: String,
        params: String,
        header: Map<String, String>,
        callback: IRequestCallback
    ) {
        checkInitialized()

        launchOnMainThread {
            JsonPathRequest.request(path, params, header, callback)
        }
    }

    open fun postUrlRequest(
        url: String,
        params: String,
        header: Map<String, String>,
        callback: IRequestCallback
    ) {
        checkInitialized()

        launchOnMainThread {
            JsonUrlRequest.request(url, params, header, callback)
        }
    }

    companion object {
        @Volatile
        private var isInitialized = false
    }
}
