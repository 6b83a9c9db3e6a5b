/*
 * Fetches image bytes over HTTPS for Glide as an InputStream, using the SSL socket factory and
 * hostname verifier given at construction. loadData opens and connects the connection, keeps it in
 * the shared field and hands its stream to the callback; cleanup later closes that stream and
 * disconnects. Errors while opening are reported through onLoadFailed instead of being thrown.
 */
package com.plugin.glide

import com.bumptech.glide.Priority
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.data.DataFetcher
import com.bumptech.glide.load.model.GlideUrl
import com.plugin.glide.utils.Logger

import java.io.InputStream

import javax.net.ssl.HostnameVerifier
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLSocketFactory

internal class HttpUrlFetcher(
    private val url: GlideUrl,
    private val sslSocketFactory: SSLSocketFactory,
    private val hostnameVerifier: HostnameVerifier) : DataFetcher<InputStream> {

    private var connection: HttpsURLConnection? = null

    override fun loadData(priority: Priority, callback: DataFetcher.DataCallback<in InputStream>) {
        try {
            // A plain http URL makes this cast throw, and the catch below turns that into a load
            // failure.
            val httpURLConnection = url.toURL().openConnection() as HttpsURLConnection
            httpURLConnection.connectTimeout = 8000
            httpURLConnection.readTimeout = 8000
            httpURLConnection.sslSocketFactory = sslSocketFactory
            httpURLConnection.hostnameVerifier = hostnameVerifier
            httpURLConnection.connect()
            // Set only after connect succeeds, so after a failed connect cleanup finds null and
            // does nothing.
            connection = httpURLConnection
            callback.onDataReady(httpURLConnection.inputStream)
        } catch (error: Exception) {
            callback.onLoadFailed(error)
        }
    }

    override fun cleanup() {
        try {
            connection?.inputStream?.run {
                close()
            }
        } catch (e: Exception) {
            Logger.error("HttpUrlFetcher#cleanup#Close inputStream", e)
        }
        connection?.disconnect()
    }

    override fun cancel() { }

    override fun getDataClass(): Class<InputStream> = InputStream::class.java

    override fun getDataSource(): DataSource = DataSource.REMOTE
}
