package com.fenvozo.livestore.utils;

import android.content.Context;

import com.apksec.Guard;
import com.bumptech.glide.c_2;
import com.bumptech.glide.d;
import com.bumptech.glide.h_2;
import com.bumptech.glide.integration.okhttp3.b_2;

import java.io.InputStream;

import glide.BaseGlideModule;

import http.HttpClient;

public class MyGlideModule extends BaseGlideModule {
    @Override
    public final void applyOptions(Context context, d builder) {
    }

    /**
     * The client is built once here, and any failure is rethrown unchecked, so component
     * registration fails outright instead of quietly going ahead without the HTTP loader.
     */
    @Override
    public final void registerComponents(Context context, c_2 glide, h_2 registry) {
        HttpClient okHttpClient;
        try {
            HttpClient.Builder builder = new HttpClient.Builder();

            okHttpClient = new HttpClient(Guard.wh(builder));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        registry.i(InputStream.class, new b_2.a_2(okHttpClient));
    }
}
