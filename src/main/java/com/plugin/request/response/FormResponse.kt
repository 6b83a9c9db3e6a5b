/*
 * Holds a form request's reply: a status with code and message, and a JSON payload whose
 * constructor default is JsonNull.
 */
package com.plugin.request.response

import com.google.gson.JsonElement
import com.google.gson.JsonNull

/**
 * Form请求的响应数据：state.code 为 1 表示成功
 */
data class FormResponse(
    val state: State = State(),
    val data: JsonElement = JsonNull.INSTANCE
) {
    data class State(
        val code: Int = 0,
        val message: String = ""
    )
}
