package com.plugin.request.response

import com.google.gson.JsonElement
import com.google.gson.JsonNull

/**
 * Json请求的响应数据：code 为 1 表示成功，data 的 toString 为 JSON 文本
 */
data class JsonResponse(
    val code: Int = 0,
    val message: String = "",
    val data: JsonElement = JsonNull.INSTANCE
)
