/*
 * Decodes with the DEFAULT flags of android.util.Base64; on bad input it logs and returns null
 * instead of throwing.
 */
package com.plugin.base.utils

object Base64 {

    /**
     * Base64 解码；内容不是合法的 Base64 时返回 null
     */
    @JvmStatic
    fun decode(data: String): ByteArray? {
        return try {
            android.util.Base64.decode(data, android.util.Base64.DEFAULT)
        } catch (e: IllegalArgumentException) {
            Logger.error("Base64 解码失败", e)
            null
        }
    }
}
