/*
 * Hashes bytes or text to MD5 hex; md5(text) equals getMd5String of the text's UTF-8 bytes.
 */
package com.plugin.base.utils

import java.nio.charset.StandardCharsets

/**
 * MD5 as lowercase hex, computed by SignatureUtils.computeDigestHex.
 */
object Md5Utils {

    @JvmStatic
    fun getMd5String(bytes: ByteArray): String = SignatureUtils.computeDigestHex(bytes, "MD5")

    @JvmStatic
    fun md5(text: String): String = getMd5String(text.toByteArray(StandardCharsets.UTF_8))
}
