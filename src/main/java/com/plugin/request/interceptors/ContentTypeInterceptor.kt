/*
 * Applies the shared headers from HeaderInterceptor.initRequestBuilder, then sets Content-Type,
 * skipping the parent's Accept-Encoding header.
 */
package com.plugin.request.interceptors

import okhttp3.Interceptor
import okhttp3.Response

/**
 * @Description: 非 Json 数据传输拦截器
 */
class ContentTypeInterceptor(private val contentType: String) : HeaderInterceptor() {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = initRequestBuilder(chain.request())
        request.header("Content-Type", contentType)
        return chain.proceed(request.build())
    }

}
