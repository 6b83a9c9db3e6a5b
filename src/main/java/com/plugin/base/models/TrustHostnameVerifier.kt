/*
 * Hostname verifier that logs when a host matches a listed domain, then returns whatever the
 * platform default verifier decides.
 */
package com.plugin.base.models

import com.plugin.base.utils.Logger
import javax.net.ssl.HostnameVerifier
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLSession

internal class TrustHostnameVerifier(private val domainList: Set<String>): HostnameVerifier {

    override fun verify(hostname: String, session: SSLSession): Boolean {
        for (item in domainList) {
            // Match the domain itself or one of its subdomains only
            if (hostname == item || hostname.endsWith(".$item")) {
                Logger.debug("TrustHostnameVerifier → Listed hostname: $hostname")
                // A match only logs and stops scanning; it does not change the result.
                break
            }
        }
        // For example, a listed host still fails here if its certificate names don't match it.
        val verified = HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session)
        Logger.debug("TrustHostnameVerifier → Default verify: $hostname → $verified")
        return verified
    }
}
