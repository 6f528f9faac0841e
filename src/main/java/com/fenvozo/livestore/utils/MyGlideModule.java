/*
 * Registers the app's Glide module, which sends every GlideUrl image load through OkHttp instead
 * of Glide's default network stack. The OkHttp client is built from a fresh builder that is first
 * passed through Guard.wh. applyOptions leaves Glide's own defaults unchanged.
 */
package com.fenvozo.livestore.utils;

import android.content.Context;

import com.apksec.Guard;
import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.AppGlideModule;

import java.io.InputStream;

import okhttp3.OkHttpClient;

@GlideModule
public class MyGlideModule extends AppGlideModule {
    @Override
    public final void applyOptions(Context context, GlideBuilder builder) {
    }

    @Override
    public final void registerComponents(Context context, Glide glide, Registry registry) {
        OkHttpClient okHttpClient;
        // Any failure while building the client is rethrown unchecked, so registration stops
        // instead of quietly keeping the default url loader.
        try {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();

            okHttpClient = new OkHttpClient(Guard.wh(builder));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        // replace, rather than append, makes this OkHttp factory the only loader for GlideUrl to
        // InputStream.
        registry.replace(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory(okHttpClient));
    }
}
