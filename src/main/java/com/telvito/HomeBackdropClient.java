/*
 * WebViewClient that reveals the target view and hides the loader once a page finishes loading.
 * Either view may be null and is then left alone.
 */
package com.telvito;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class HomeBackdropClient extends WebViewClient {

    private final View target;
    private final View loader;

    public HomeBackdropClient(View target, View loader) {
        this.target = target;
        this.loader = loader;
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
        if (target != null) target.setVisibility(View.VISIBLE);
        if (loader != null) loader.setVisibility(View.GONE);
    }
}
