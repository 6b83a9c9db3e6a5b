/*
 * Sends client and server certificate checks, and the accepted-issuer list, to the first
 * X509TrustManager of the platform's default factory, set up with a null KeyStore.
 */
package com.plugin.base.models

import java.security.KeyStore
import java.security.cert.X509Certificate
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

/**
 * Below API 24: the platform's default X509 checks, against the system trust store.
 */
class LegacyTrustManager : X509TrustManager {

    /**
     * first() throws if the factory offers no X509TrustManager, so that failure shows up at
     * construction.
     */
    private val delegate: X509TrustManager = TrustManagerFactory
        .getInstance(TrustManagerFactory.getDefaultAlgorithm())
        .apply { init(null as KeyStore?) }
        .trustManagers.filterIsInstance<X509TrustManager>().first()

    override fun checkClientTrusted(chain: Array<out X509Certificate>, authType: String) {
        delegate.checkClientTrusted(chain, authType)
    }

    override fun checkServerTrusted(chain: Array<out X509Certificate>, authType: String) {
        delegate.checkServerTrusted(chain, authType)
    }

    override fun getAcceptedIssuers(): Array<X509Certificate> = delegate.acceptedIssuers
}
