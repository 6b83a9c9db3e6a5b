/*
 * Loads merge_developer_config.properties from assets into a map and answers key lookups from it,
 * using the caller's default when the map is absent or empty. getChannelId reads MERGE_CHANNEL_ID
 * through that lookup.
 */
package com.zennerel.sdk.controllers

import android.content.Context
import android.os.Build
import com.zennerel.sdk.utils.MergeLogger
import com.plugin.base.utils.AssetsUtils

internal object PropertiesController {
    private var mPropertiesConfig: Map<String, String>? = null

    fun loadConfig(context: Context) {
        mPropertiesConfig = AssetsUtils.loadAssetPropConfig(context, "merge_developer_config.properties")
        MergeLogger.debug("Properties Controller , Config : $mPropertiesConfig")
    }

    fun hasConfig(): Boolean {
        return !(mPropertiesConfig.isNullOrEmpty())
    }

    /**
     * 当前渠道ID
     */
    fun getChannelId(): Int {
        val channelInfo = getConfigValue("MERGE_CHANNEL_ID", 2.toString())
        return try {
            // Only the part before the first dash counts: "12-3" gives 12, while "abc" or a
            // missing key gives 2.
            channelInfo.split("-").firstOrNull()?.toIntOrNull() ?: 2
        } catch (e: Exception) {
            MergeLogger.warn("渠道 ID 解析异常，使用默认值: ${e.message}")
            2
        }
    }

    fun getConfigValue(paramName: String, defaultValue: String): String {
        val configFileMap = if (hasConfig()) mPropertiesConfig else null
        if (null == configFileMap) {
            return defaultValue
        }

        // Both branches give the same result; Map.getOrDefault is only available from API 24.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            configFileMap.getOrDefault(paramName, defaultValue)
        } else {
            configFileMap[paramName] ?: defaultValue
        }
    }

}
