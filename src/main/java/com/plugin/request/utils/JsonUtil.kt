/*
 * Gives request code a statically callable way to sort a JSONObject.
 */
package com.plugin.request.utils

import com.plugin.base.utils.SortUtils
import org.json.JSONObject

/**
 * 请求参数的 json 工具类，排序交给 [SortUtils]
 */
object JsonUtil {
    @JvmStatic
    fun sortJSONObject(jsonObject: JSONObject): JSONObject = SortUtils.sortJsonObject(jsonObject)
}
