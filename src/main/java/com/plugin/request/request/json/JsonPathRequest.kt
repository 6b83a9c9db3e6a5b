/*
 * Sends JSON requests aimed at a path through a singleton that builds its own OkHttpClient and
 * Retrofit once, the first time init runs. request turns the params string into a body with
 * initRequestJsonBody, using the same CONTENT_TYPE the interceptor is given. It calls
 * requestJsonPath on the IO scheduler and reports on a computation thread: response code 1 as
 * Success and any other code as Failed. Stream errors and exceptions thrown while setting up the
 * call both reach the callback as exceptions, and init has to run first or request sends nothing.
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
import okhttp3.RequestBody

import retrofit2.Retrofit

/**
 * Json请求参数类型调用接口
 */
object JsonPathRequest : BaseRequest() {
    /**
     * Used twice, once for ContentTypeInterceptor and once for the request body, so the header and
     * the body type match.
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
        // Double-checked lock on the class object, so concurrent first calls to init build only
        // one client.
        if (mClient == null) {
            synchronized(JsonPathRequest::class.java) {
                if (mClient == null) {
                    mClient = initOkhttpClient()
                }
            }
        }

        // mRetrofit keeps the baseUrl from the first init; later calls with a different baseUrl do
        // not replace it.
        if (mRetrofit == null) {
            synchronized(JsonPathRequest::class.java) {
                if (mRetrofit == null) {
                    mRetrofit = mClient?.let { initRetrofit(baseUrl, it) }
                }
            }
        }
    }

    /**
     * 发起Json请求，  Path类型
     * @param  path  请求路径
     * @param  params 请求参数
     * @param  header 请求头部参数
     * @param  callback 回调接口
     */
    fun request(
        path: String,
        params: String,
        header: Map<String, String>,
        callback: IRequestCallback
    ) {
        var httpMethods: IApiService?
        Logger.debug("Json Request path : $path , Params : $params , Header : $header")
        try {
            // Built before the service, so an exception from initRequestJsonBody on a malformed or
            // unexpected params string lands in the catch below, on the caller's thread.
            val requestBody: RequestBody = initRequestJsonBody(CONTENT_TYPE, params)
            httpMethods = mRetrofit?.create(IApiService::class.java)
            // The call runs on an IO thread, and the doOnNext and onErrorComplete blocks run on a
            // computation thread rather than the Android main thread.
            val observable = httpMethods?.requestJsonPath(path, requestBody, header)
                ?.subscribeOn(Schedulers.io())       //指定任务执行的线程，此处为IO线程
                ?.observeOn(Schedulers.computation()) //用于计算任务的调度器（该操作符用来指定Observer所运行在的线程,）
                ?.doOnNext(Consumer { response ->
                    Logger.debug("Json Path 请求成功 , 响应数据 : $response")
                    // Here the code is read straight from the response, not from a nested state as
                    // in the form request; 1 means Success and any other value, such as 0, means
                    // Failed.
                    when (response.code) {
                        1 -> {
                            callback(callback, RequestCode.Success, response)
                        }
                        else -> {
                            callback(callback, RequestCode.Failed, response)
                        }
                    }
                })
                ?.onErrorComplete(Predicate { e ->
                    Logger.error("Json Path onErrorComplete", throwable = e)
                    // Reports the error, then returning true swallows it so the stream completes
                    // and subscribe() without an error handler has nothing to deliver.
                    callback(callback, e)
                    return@Predicate true
                })
            // If init never ran, the chain above is null, so no call is made and the callback is
            // never invoked.
            observable?.subscribe()
        } catch (e: Exception) {
            // Unlike the stream errors above, setup failures are also logged at error level before
            // being passed on.
            Logger.error("请求异常", e)
            callback(callback, e)
        }
    }
}
