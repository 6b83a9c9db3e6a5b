/*
 * Sends every certificate check to the first X509ExtendedTrustManager of the platform's default
 * TrustManagerFactory. That factory is set up with a null KeyStore, so it uses the system's
 * trusted roots. Each override passes its arguments on unchanged, so the socket and engine forms
 * keep the context that the two-argument forms lack.
 */
package com.plugin.base.models

import java.net.Socket
import java.security.KeyStore
import java.security.cert.X509Certificate
import javax.net.ssl.SSLEngine
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509ExtendedTrustManager

/**
 * API 24 and later: the platform's default checks as an X509ExtendedTrustManager, so the checks
 * that also look at the socket or engine (endpoint identification) run too.
 */
class CompatTrustManager : X509ExtendedTrustManager() {

    /**
     * Built once per instance. first() throws NoSuchElementException if the default factory gives
     * no extended trust manager, so in that case the failure shows up when the object is
     * constructed.
     */
    private val delegate: X509ExtendedTrustManager = TrustManagerFactory
        .getInstance(TrustManagerFactory.getDefaultAlgorithm())
        .apply { init(null as KeyStore?) }
        .trustManagers.filterIsInstance<X509ExtendedTrustManager>().first()

    override fun checkClientTrusted(chain: Array<out X509Certificate>, authType: String) {
        delegate.checkClientTrusted(chain, authType)
    }

    override fun checkClientTrusted(chain: Array<out X509Certificate>, authType: String, socket: Socket?) {
        delegate.checkClientTrusted(chain, authType, socket)
    }

    override fun checkClientTrusted(chain: Array<out X509Certificate>, authType: String, engine: SSLEngine?) {
        delegate.checkClientTrusted(chain, authType, engine)
    }

    override fun checkServerTrusted(chain: Array<out X509Certificate>, authType: String) {
        delegate.checkServerTrusted(chain, authType)
    }

    /**
     * The socket is passed on as received, including null, and the delegate decides which checks
     * it applies.
     */
    override fun checkServerTrusted(chain: Array<out X509Certificate>, authType: String, socket: Socket?) {
        delegate.checkServerTrusted(chain, authType, socket)
    }

    override fun checkServerTrusted(chain: Array<out X509Certificate>, authType: String, engine: SSLEngine?) {
        delegate.checkServerTrusted(chain, authType, engine)
    }

    /**
     * The issuer list comes straight from the delegate's trust store.
     */
    override fun getAcceptedIssuers(): Array<X509Certificate> = delegate.acceptedIssuers
}
