/*
 * Receives the result of a request as a RequestCode plus message and data strings.
 */
package com.plugin.request.interfaces

import com.plugin.request.models.RequestCode

interface IRequestCallback {

    /** 请求结果回调 */
    fun onSuccess(code: RequestCode, msg: String, data: String)
    /** 请求错误回调 */
    fun onFailed(code: RequestCode, msg: String, data: String = "")
}
