/*
 * Plugs a custom path into Glide for GlideUrl models. Each request gets a LoadData whose fetcher
 * is a new HttpUrlFetcher, built from the URL plus an SSL socket factory and a hostname verifier.
 * Factory holds those two objects and passes the same pair to every loader it builds.
 */
package com.plugin.glide

import com.bumptech.glide.load.Options
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory

import java.io.InputStream

import javax.net.ssl.HostnameVerifier
import javax.net.ssl.SSLSocketFactory

class HttpUrlLoader(
    private val sslSocketFactory: SSLSocketFactory,
    private val hostnameVerifier: HostnameVerifier
) : ModelLoader<GlideUrl, InputStream> {
    class Factory(
        private val sslSocketFactory: SSLSocketFactory,
        private val hostnameVerifier: HostnameVerifier
    ) : ModelLoaderFactory<GlideUrl, InputStream> {
        override fun build(multiFactory: MultiModelLoaderFactory): ModelLoader<GlideUrl, InputStream> {
            return HttpUrlLoader(sslSocketFactory, hostnameVerifier)
        }

        override fun teardown() {
        }
    }

    override fun buildLoadData(
        model: GlideUrl,
        width: Int,
        height: Int,
        options: Options
    ): ModelLoader.LoadData<InputStream>? {
        // The GlideUrl also serves as the cache key, and width, height and options play no part.
        return ModelLoader.LoadData(model, HttpUrlFetcher(model, sslSocketFactory, hostnameVerifier))
    }

    /**
     * Accepts every GlideUrl whatever its scheme or host.
     */
    override fun handles(model: GlideUrl): Boolean {
        return true
    }
}
