/*
 * Sends form-encoded requests through a singleton that builds its own OkHttpClient and Retrofit
 * once, the first time init runs. init must come before request. request creates an IApiService
 * from the stored Retrofit and calls requestFormUrl on the IO scheduler. It then hands the
 * response to the callback on a computation thread, as Success when its state code is 1 and as
 * Failed otherwise. Errors from the stream, or from setting it up, reach the callback as
 * exceptions instead of escaping.
 */
package com.plugin.request.request.form

import android.content.Context

import com.plugin.request.interceptors.ContentTypeInterceptor
import com.plugin.request.interceptors.FormResponseInterceptor
import com.plugin.request.interfaces.IRequestCallback
import com.plugin.request.interfaces.service.IApiService
import com.plugin.request.models.RequestCode
import com.plugin.request.request.base.BaseRequest
import com.plugin.request.utils.Logger

import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.functions.Predicate
import io.reactivex.rxjava3.schedulers.Schedulers

import okhttp3.Interceptor
import okhttp3.OkHttpClient

import retrofit2.Retrofit

/**
 * Form请求参数类型调用接口
 */
object FormRequest : BaseRequest() {
    /**
     * Given to ContentTypeInterceptor for every form request; the JSON singletons keep their own
     * value and their own client.
     */
    private const val CONTENT_TYPE: String = "application/x-www-form-urlencoded"
    private var mClient: OkHttpClient? = null
    /**
     * Stays null until init runs, and while it is null every request call does nothing.
     */
    private var mRetrofit: Retrofit? = null

    override fun initInterceptors(): MutableList<Interceptor> {
        return mutableListOf<Interceptor>().apply {
            add(ContentTypeInterceptor(CONTENT_TYPE)) // 自定义Content-Type
            add(FormResponseInterceptor())            //响应数据的拦截器
        }
    }

    override fun init(context: Context, baseUrl: String) {
        super.init(context, baseUrl)
        // Double-checked lock on the class object: the outer check skips locking once the client
        // exists, and the inner check stops two threads that both saw null from building two
        // clients.
        if (mClient == null) {
            synchronized(FormRequest::class.java) {
                if (mClient == null) {
                    mClient = initOkhttpClient()
                }
            }
        }
        // Once set, mRetrofit is never rebuilt, so a later init with another baseUrl keeps the
        // first one, although super.init above still runs on every call.
        if (mRetrofit == null) {
            synchronized(FormRequest::class.java) {
                if (mRetrofit == null) {
                    mRetrofit = mClient?.let { initRetrofit(baseUrl, it) }
                }
            }
        }
    }

    /**
     * 发起Form方式的网络请求
     * @param  url 请求路径
     * @param  fields 请求参数
     * @param  header 请求头部参数
     * @param  callback 回调接口
     */
    fun request(
        url: String,
        fields: Map<String, String>,
        header: Map<String, String>,
        callback: IRequestCallback
    ) {
        Logger.debug("Form Url Request url : $url , Params : $fields , Header : $header")
        try {
            val httpMethods = mRetrofit?.create(IApiService::class.java)
            // The call runs on an IO thread; everything after observeOn, including both callback
            // paths, runs on a computation thread, so a caller must switch threads itself before
            // touching UI.
            val observable = httpMethods?.requestFormUrl(url, fields, header)
                ?.subscribeOn(Schedulers.io())
                ?.observeOn(Schedulers.computation())
                ?.doOnNext(Consumer { response ->
                    Logger.debug("Form Url 响应数据 : $response")
                    // Only a state code of 1 counts as success; a missing state, a null code or
                    // any other value such as 0 is reported as Failed with the response attached.
                    when (response.state?.code) {
                        1 -> {
                            callback(callback, RequestCode.Success, response)
                        }
                        else -> {
                            callback(callback, RequestCode.Failed, response)
                        }
                    }
                })
                ?.onErrorComplete(Predicate { e ->
                    Logger.debug("Form Url onErrorComplete")
                    // The error goes to the callback first; returning true then turns it into
                    // normal completion, so the bare subscribe() below never receives an error.
                    callback(callback, e)
                    return@Predicate true
                })
            observable?.subscribe()
        } catch (e: Exception) {
            // Covers exceptions thrown on the calling thread while the stream is built, for
            // example by create or requestFormUrl, and reports them the same way as stream errors.
            callback(callback, e)
        }

    }
}
