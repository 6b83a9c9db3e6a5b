/*
 * Holds an update notice that Gson parses from the JSON keys in the annotations, where each
 * integer flag counts as on only when it equals 1. The download link is read through
 * loadDownloadUrl, which toString also calls.
 */
package com.zennerel.sdk.models.param

import android.os.Build
import com.google.gson.annotations.SerializedName
import com.zennerel.sdk.utils.MergeLogger
import com.plugin.base.utils.Base64
import java.net.URLDecoder
import java.nio.charset.StandardCharsets

/**
 * 更新信息数据模型
 *
 * @param isUpGradeGame 是否为游戏更新
 * @param isForceUpGrade 是否强制更新
 * @param version 更新版本号
 * @param content 更新内容
 */
data class UpGradeParams(
    @SerializedName("isUpdateGame")
    val isUpGradeGame: Int = 0,
    @SerializedName("isUpdate") val isForceUpGrade: Int = 0,
    @SerializedName("usUpdateVersion") val version: String = "",
    @SerializedName("usUpdateVersionContent") val content: String = "",
) {

    /**
     * Declared in the class body, so it is left out of equals, hashCode and copy, though Gson
     * still fills it.
     */
    @SerializedName("updateURL")
    var url: String? = null

    val isForceUpGradeEnabled: Boolean
        get() = isForceUpGrade == 1

    val isUpGradeGameEnabled: Boolean
        get() = isUpGradeGame == 1

    /**
     * 获取下载地址
     */
    fun loadDownloadUrl(): String {
        // A url starting with "http" is returned unchanged; any other url is Base64-decoded, and a
        // null url or a null decode result falls back to url and then to an empty string.
        return try {
            (if (url?.startsWith("http") == true) null else url)?.let {
                Base64.decode(it)?.let {
                    val str = String(it, StandardCharsets.UTF_8)
                    // The URLDecoder overload that takes a Charset exists only from API 33, so
                    // older devices get the decoded text without URL-decoding.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        URLDecoder.decode(str, StandardCharsets.UTF_8)
                    } else {
                        str
                    }
                }
            } ?: url ?: ""
        } catch (e: Exception) {
            // On any failure the raw url is returned instead.
            MergeLogger.error("处理更新的下载地址异常", e)
            url ?: ""
        }
    }

    override fun toString(): String {
        return "UpGradeParams(" +
            "isUpGradeGame=${isUpGradeGameEnabled}, " +
            "isForceUpGrade=${isForceUpGradeEnabled}, " +
            "version='$version', " +
            "content='$content', url=${loadDownloadUrl()})"
    }
}
