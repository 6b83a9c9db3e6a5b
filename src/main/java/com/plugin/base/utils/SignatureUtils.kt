/*
 * Produces fingerprints of this app's own signing certificate: a lowercase hex digest under a
 * named MessageDigest algorithm, or the RSA public-key modulus as uppercase hex. getSignatureHash
 * and getSignatureModulus fetch the first signer's certificate bytes from PackageManager, using
 * signingInfo on API 28+ and the deprecated signatures array below that. They then pass those
 * bytes to computeDigestHex or extractModulus. The three named getters only fix the algorithm
 * string. A null result means no signer was found or a caught failure was logged through Logger.
 */
package com.plugin.base.utils

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import java.io.ByteArrayInputStream
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.security.cert.CertificateFactory
import java.security.cert.X509Certificate
import java.security.interfaces.RSAPublicKey
import java.util.Locale
import kotlin.jvm.JvmStatic

/**
 * 应用签名工具类
 * 提供获取应用签名（MD5、SHA-1、SHA-256）的功能
 *
 * <p>
 * 使用示例：
 * <pre><code>
 * val md5 = SignatureUtils.getMd5Signature(context)
 * val sha1 = SignatureUtils.getSha1Signature(context)
 * val sha256 = SignatureUtils.getSha256Signature(context)
 * </code></pre>
 * </p>
 */
object SignatureUtils {

    /**
     * 获取 MD5 签名
     *
     * @param context 上下文
     * @return MD5 签名字符串（小写），如果获取失败返回 null
     */
    @JvmStatic
    fun getMd5Signature(context: Context): String? {
        return getSignatureHash(context, "MD5")
    }

    /**
     * 获取 SHA-1 签名
     *
     * @param context 上下文
     * @return SHA-1 签名字符串（小写），如果获取失败返回 null
     */
    @JvmStatic
    fun getSha1Signature(context: Context): String? {
        return getSignatureHash(context, "SHA-1")
    }

    /**
     * 获取 SHA-256 签名
     *
     * @param context 上下文
     * @return SHA-256 签名字符串（小写），如果获取失败返回 null
     */
    @JvmStatic
    fun getSha256Signature(context: Context): String? {
        return getSignatureHash(context, "SHA-256")
    }

    /**
     * 获取签名 Modulus 信息
     *
     * @param context 上下文
     * @return Modulus 十六进制字符串，如果获取失败返回 null
     */
    @JvmStatic
    fun getSignatureModulus(context: Context): String? {
        return try {
            // On API 28+ the GET_SIGNING_CERTIFICATES flag is used, and only apkContentsSigners[0]
            // is read, so any further signers are ignored.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                val packageInfo = context.packageManager.getPackageInfo(
                    context.packageName,
                    PackageManager.GET_SIGNING_CERTIFICATES
                )
                // A null signingInfo, a null signer array or an empty array all make this branch
                // return null.
                packageInfo.signingInfo?.apkContentsSigners?.let { signers ->
                    if (signers.isNotEmpty()) {
                        val signature = signers[0].toByteArray()
                        extractModulus(signature)
                    } else {
                        null
                    }
                }
            } else {
                // Below API 28 the deprecated GET_SIGNATURES flag and signatures array supply the
                // first certificate in the same way.
                @Suppress("DEPRECATION")
                val packageInfo = context.packageManager.getPackageInfo(
                    context.packageName,
                    PackageManager.GET_SIGNATURES
                )
                @Suppress("DEPRECATION")
                packageInfo.signatures?.let { signatures ->
                    if (signatures.isNotEmpty()) {
                        val signature = signatures[0].toByteArray()
                        extractModulus(signature)
                    } else {
                        null
                    }
                }
            }
        } catch (e: Exception) {
            // Any exception, including a failed package lookup or certificate parse, is logged
            // here and mapped to null.
            Logger.error("getSignatureModulus: 获取签名 Modulus 信息失败", e)
            null
        }
    }

    /**
     * 获取签名哈希值
     *
     * @param context 上下文
     * @param algorithm 哈希算法（MD5、SHA-1、SHA-256）
     * @return 哈希值字符串（小写），如果获取失败返回 null
     */
    fun getSignatureHash(context: Context, algorithm: String): String? {
        // The lookup is the same as in getSignatureModulus, but only NameNotFoundException and
        // NoSuchAlgorithmException are caught, and any other exception propagates to the caller.
        // An unknown algorithm name fails in MessageDigest.getInstance and ends as null through
        // the second catch.
        return try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                val packageInfo = context.packageManager.getPackageInfo(
                    context.packageName,
                    PackageManager.GET_SIGNING_CERTIFICATES
                )
                packageInfo.signingInfo?.apkContentsSigners?.let { signers ->
                    if (signers.isNotEmpty()) {
                        val signature = signers[0].toByteArray()
                        computeDigestHex(signature, algorithm)
                    } else {
                        null
                    }
                }
            } else {
                @Suppress("DEPRECATION")
                val packageInfo = context.packageManager.getPackageInfo(
                    context.packageName,
                    PackageManager.GET_SIGNATURES
                )
                @Suppress("DEPRECATION")
                packageInfo.signatures?.let { signatures ->
                    if (signatures.isNotEmpty()) {
                        val signature = signatures[0].toByteArray()
                        computeDigestHex(signature, algorithm)
                    } else {
                        null
                    }
                }
            }
        } catch (e: PackageManager.NameNotFoundException) {
            Logger.error("getSignatureHash: Package not found", e)
            null
        } catch (e: NoSuchAlgorithmException) {
            Logger.error("getSignatureHash: No such algorithm", e)
            null
        }
    }

    /**
     * 计算字节数组的哈希值
     *
     * @param byteArray 字节数组
     * @param algorithm 哈希算法（MD5、SHA-1、SHA-256）
     * @return 哈希值字符串（小写十六进制）
     */
    @Throws(NoSuchAlgorithmException::class)
    fun computeDigestHex(byteArray: ByteArray, algorithm: String): String {
        val digest = MessageDigest.getInstance(algorithm)
        val bytes = digest.digest(byteArray)
        val hexString = StringBuilder()
        for (b in bytes) {
            // Infix and/or run left to right, so the byte is masked to 0..255 and then 0x100 is
            // ORed in to force three hex digits. substring(1, 3) drops the leading 1. For example,
            // 0x0A becomes 0x10A, "10a", then "0a", and byte -1 masks to 0xFF, becomes "1ff", then
            // "ff".
            hexString.append(Integer.toHexString(0xFF and b.toInt() or 0x100).substring(1, 3))
        }
        // The string has two characters per digest byte: 32 for MD5, 40 for SHA-1 and 64 for
        // SHA-256.
        return hexString.toString()
    }

    /**
     * 提取签名 Modulus 信息
     *
     * @param signatureBytes 签名字节数组
     * @return Modulus 十六进制字符串（大写），如果提取失败返回 null
     */
    fun extractModulus(signatureBytes: ByteArray): String? {
        return try {
            val certificateFactory = CertificateFactory.getInstance("X.509")
            val inputStream = ByteArrayInputStream(signatureBytes)
            // The bytes are parsed as an X.509 certificate. Unparseable input, or a key that is
            // not RSA failing the cast below, ends in the catch and returns null.
            val certificate = certificateFactory.generateCertificate(inputStream) as X509Certificate

            // 获取公钥
            val publicKey = certificate.publicKey as RSAPublicKey

            // 获取 Modulus 信息
            val modulus = publicKey.modulus
            // BigInteger.toString(16) has no prefix and drops leading zeros, so the length depends
            // on the value, and uppercasing uses the default locale.
            val modulusHex = modulus.toString(16)

            // 返回大写十六进制字符串
            modulusHex.uppercase(Locale.getDefault())
        } catch (e: Exception) {
            Logger.error("extractModulus: 提取签名 Modulus 信息失败", e)
            null
        }
    }
}
