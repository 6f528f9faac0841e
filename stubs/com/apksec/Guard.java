/*
 * Stand-in for an app-protection library that is not served: wh hands the OkHttp client builder
 * back unchanged.
 */
package com.apksec;

import okhttp3.OkHttpClient;

public final class Guard {
    public static OkHttpClient.Builder wh(OkHttpClient.Builder builder) {
        return builder;
    }
}
