package com.plugin.base.utils

import com.google.gson.Gson
import com.google.gson.GsonBuilder

object GsonUtils {

    /**
     * 创建 Gson 实例
     *
     * @param serializeNulls 是否输出值为 null 的字段
     * @param lenient 是否宽松解析（允许不规范的 JSON）
     */
    @JvmStatic
    @JvmOverloads
    fun createGson(serializeNulls: Boolean = false, lenient: Boolean = false): Gson {
        // A new builder is made on every call, so one caller's flags never carry into another
        // caller's Gson.
        val builder = GsonBuilder()
        if (serializeNulls) {
            builder.serializeNulls()
        }
        if (lenient) {
            builder.setLenient()
        }
        return builder.create()
    }
}
