package com.plugin.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.AppGlideModule;
import com.plugin.base.models.NetworkConfig;

import java.io.InputStream;

/**
 * The app's Glide module. Glide's compiler makes GlideApp and GlideRequests in this package from
 * it; every GlideUrl is fetched through HttpUrlLoader with the common TLS setup.
 */
@GlideModule
public final class PluginGlideModule extends AppGlideModule {

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        // replace, not append: Glide's default GlideUrl loaders are dropped, so every such load
        // goes through this socket factory and hostname verifier.
        registry.replace(GlideUrl.class, InputStream.class, new HttpUrlLoader.Factory(
                NetworkConfig.INSTANCE.initSslSocketFactory(), NetworkConfig.INSTANCE.initHostnameVerifier()));
    }

    @Override
    public boolean isManifestParsingEnabled() {
        // Glide modules declared in manifests are ignored, so this annotated module is the only
        // one applied.
        return false;
    }
}
