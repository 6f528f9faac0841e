/*
 * WebViewClient that hides a loading indicator when a page finishes. If the WebView's renderer
 * process dies, it also hides the indicator, detaches the WebView from its parent and destroys it.
 */
package com.telvito;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class SportsLoaderClient extends WebViewClient {

    private final View loader;

    public SportsLoaderClient(View loader) {
        this.loader = loader;
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
        if (loader != null) loader.setVisibility(View.GONE);
    }

    @Override
    public boolean onRenderProcessGone(WebView webView, RenderProcessGoneDetail detail) {
        // hide the loader, detach and destroy the webview and report the crash as handled
        if (loader != null) loader.setVisibility(View.GONE);
        try {
            if (webView != null) {
                ViewParent parent = webView.getParent();
                // Detaching before destroy means no layout still holds the destroyed view.
                if (parent instanceof ViewGroup) {
                    ((ViewGroup) parent).removeView(webView);
                }
                webView.destroy();
            }
        } catch (Throwable ignored) {}
        // Returning true tells the platform the crash was handled, so the app process is not
        // killed; the destroyed WebView must not be used again.
        return true;
    }
}
