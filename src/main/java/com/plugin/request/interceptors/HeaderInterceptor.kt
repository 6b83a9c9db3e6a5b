package com.plugin.request.interceptors

import com.plugin.mobile.controllers.MobileController
import okhttp3.CacheControl
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

/**
 * @Description: 公共请求头拦截器
 */
open class HeaderInterceptor : Interceptor {

    /**
     * FORCE_NETWORK skips the HTTP cache for every request built here, including subclasses.
     */
    open fun initRequestBuilder(request: Request): Request.Builder{
        return request.newBuilder()
            .cacheControl(CacheControl.FORCE_NETWORK)
            .header("Accept-Charset", "utf-8")
            .header("Accept-Language", "zh-CN")
            .header("NetBuildVersion", "2.2.0")
            .header("user-agent", MobileController.loadDeviceUserAgent())
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val requestBuilder = initRequestBuilder(chain.request())
        // Setting Accept-Encoding by hand turns off OkHttp's transparent gzip decoding, so only
        // an uncompressed body is asked for here.
        requestBuilder.header("Accept-Encoding", "identity")
        return chain.proceed(requestBuilder.build())
    }

}
