/*
 * For requests with a body, reads the whole response into a String, logs it, and returns a copy
 * carrying a fresh body, the same code and the same headers. Requests without a body pass straight
 * through, and a read failure is logged before the response from proceed is returned.
 */
package com.plugin.request.interceptors

import com.plugin.request.utils.Logger
import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody

class FormResponseInterceptor : Interceptor{

    override fun intercept(chain: Interceptor.Chain): Response {
        // 获取原始请求
        val request = chain.request()
        if(request.body == null){
            return chain.proceed(request)
        }
        val response = chain.proceed(request)
        // try catch 逻辑，防止解析出错，不影响数据处理
        try {
            val responseBody = response.body
            if(responseBody != null){
                // 获取到返回的状态码
                val responseCode = response.code
                // 读取返回数据，重新构建响应体
                val responseString = responseBody.string()
                Logger.debug("Body : $responseString")
                // The new body has no content type, and the whole reply is held in memory.
                val newResponseBody = responseString.toResponseBody(null)
                return response.newBuilder()
                    .body(newResponseBody)
                    .code(responseCode)
                    .build()
            }
        } catch (e: Exception){
            // The response from proceed is returned in this case.
            Logger.error("intercept Error", e)
        }
        return response
    }
}
