/*
 * Sends JSON requests to a full url through a singleton that builds its own OkHttpClient and
 * Retrofit once, the first time init runs. request wraps the params string with
 * initRequestJsonBody and CONTENT_TYPE, then calls requestJsonUrl on the IO scheduler. It passes
 * the outcome to the callback on a computation thread: code 1 as Success, anything else as Failed,
 * and errors as exceptions. Its setup matches the path-based JSON singleton; only the service
 * method and the url argument differ, and init must still be called first.
 */
package com.plugin.request.request.json

import android.content.Context

import com.plugin.request.interceptors.ContentTypeInterceptor
import com.plugin.request.interceptors.JsonResponseInterceptor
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
 * Json请求参数类型调用接口
 */
object JsonUrlRequest : BaseRequest() {
    /**
     * Passed both to ContentTypeInterceptor and to initRequestJsonBody, so the header and the body
     * declare the same type.
     */
    private const val CONTENT_TYPE: String = "application/json;charset=utf-8"
    private var mClient: OkHttpClient? = null
    private var mRetrofit: Retrofit? = null

    override fun initInterceptors(): MutableList<Interceptor> {
        return mutableListOf<Interceptor>().apply {
            add(ContentTypeInterceptor(CONTENT_TYPE)) // 自定义Content-Type，Application/Json
            add(JsonResponseInterceptor())            //响应数据的拦截器
        }
    }

    override fun init(context: Context, baseUrl: String) {
        super.init(context, baseUrl)
        // The outer check avoids locking after the first init, and the inner check keeps a racing
        // thread from replacing a client that was just built.
        if (mClient == null) {
            synchronized(JsonUrlRequest::class.java) {
                if (mClient == null) {
                    mClient = initOkhttpClient()
                }
            }
        }
        // After the first successful init this block is skipped, so the url base chosen then stays
        // for the life of the process.
        if (mRetrofit == null) {
            synchronized(JsonUrlRequest::class.java) {
                if (mRetrofit == null) {
                    mRetrofit = mClient?.let { initRetrofit(baseUrl, it) }
                }
            }
        }
    }

    /**
     * 发起Json请求，  Url类型
     * @param  url  完整路径
     * @param  params 请求参数
     * @param  header 请求头部参数
     * @param  callback 回调接口
     */
    fun request(
        url: String,
        params: String,
        header: Map<String, String>,
        callback: IRequestCallback
    ) {
        var httpMethods: IApiService?
        Logger.debug("Json Url Request url : $url , Params : $params , Header : $header")
        try {
            // Built inside the try, so a failure to create the body is reported through the
            // callback like any other setup error.
            val requestBody = initRequestJsonBody(CONTENT_TYPE, params)
            httpMethods = mRetrofit?.create(IApiService::class.java)
            // The network call is made on an IO thread, and responses and errors are handled on a
            // computation thread, never on the main thread.
            val observable = httpMethods?.requestJsonUrl(url, requestBody, header)
                ?.subscribeOn(Schedulers.io())        //指定任务执行的线程，此处为IO线程
                ?.observeOn(Schedulers.computation()) //用于计算任务的调度器（该操作符用来指定Observer所运行在的线程,）
                ?.doOnNext(Consumer { response ->
                    Logger.debug("Json Url 响应数据：$response")
                    // A null response or any code other than 1, for example 0 or -1, goes to
                    // Failed together with the response.
                    when (response?.code) {
                        1 -> {
                            callback(callback, RequestCode.Success, response)
                        }
                        else -> {
                            callback(callback, RequestCode.Failed, response)
                        }
                    }
                })
                ?.onErrorComplete(Predicate { e ->
                    Logger.debug("Json Url onErrorComplete")
                    // Hands the error to the callback, and true marks it as handled, so the stream
                    // ends with completion instead of an error.
                    callback(callback, e)
                    return@Predicate true
                })
            // With mRetrofit still null this is skipped entirely, and the callback hears nothing.
            observable?.subscribe()
        } catch (e: Exception) {
            // Catches synchronous failures from building the body, the service or the call and
            // reports them like stream errors, without logging them.
            callback(callback, e)
        }
    }
}
