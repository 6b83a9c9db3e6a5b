/*
 * Builds TLS networking pieces: a hostname verifier over a fixed domain set, a socket factory, and
 * a trust manager picked by Android API level. initSslSocketFactory calls initTrustManager, so the
 * factory and any direct trust manager caller share the same version switch.
 */
package com.plugin.base.models

import android.os.Build
import com.plugin.base.utils.Logger
import java.security.SecureRandom
import javax.net.ssl.HostnameVerifier
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManager
import javax.net.ssl.X509TrustManager

object NetworkConfig {

    private val domainWhiteList = setOf("qlogo.cn", "ipv6.sample-service.example")

    fun initHostnameVerifier(): HostnameVerifier = TrustHostnameVerifier(domainWhiteList)

    fun initSslSocketFactory(): SSLSocketFactory {
        return try {
            val sslContext = SSLContext.getInstance("TLS")
            val tm = arrayOf<TrustManager>(initTrustManager())
            // Null key managers mean no client certificate is offered.
            sslContext.init(null, tm, SecureRandom())
            sslContext.socketFactory
        } catch (e: Exception) {
            Logger.error("Error initializing SSL Socket Factory", e)
            // Any failure is logged and rethrown unchecked, so callers get no fallback factory.
            throw RuntimeException("Failed to initialize SSL Socket Factory", e)
        }
    }


    fun initTrustManager(): X509TrustManager {
        return when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.N -> CompatTrustManager()
            else -> LegacyTrustManager()
        }
    }

}
