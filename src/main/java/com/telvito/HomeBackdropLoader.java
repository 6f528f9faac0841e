/*
 * Loads home_url1 from the stored AppInfoModel into the activity's hax_webview1 WebView as a
 * transparent backdrop. The WebView stays hidden with the progress bar shown until
 * HomeBackdropClient reveals it when the page finishes. A missing view, model or url returns
 * quietly, and any Throwable is logged under GLASS_HBL_ERR.
 */
package com.telvito;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.fenvozo.livestore.models.AppInfoModel;
import com.slc.foxretro.R;

import prefs.PreferenceHelper;

public class HomeBackdropLoader {

    public static void load(Activity act) {
        try {
            if (act == null) return;
            View view = act.findViewById(R.id.hax_webview1);
            if (view == null) return;
            if (!(view instanceof WebView)) return;

            PreferenceHelper preferenceHelper = new PreferenceHelper(act);
            AppInfoModel info = preferenceHelper.getAppInfoModel();
            if (info == null) return;

            String raw = info.getHome_url1();
            if (raw == null) return;
            raw = raw.trim();
            if (raw.isEmpty()) return;

            WebView wv = (WebView) view;
            WebSettings settings = wv.getSettings();
            settings.setJavaScriptEnabled(true);
            settings.setDomStorageEnabled(true);
            settings.setLoadsImagesAutomatically(true);

            wv.setBackgroundColor(Color.TRANSPARENT);
            // INVISIBLE keeps the view's layout space while the page loads.
            wv.setVisibility(View.INVISIBLE);

            View loader = act.findViewById(R.id.progress_bar);
            if (loader != null) loader.setVisibility(View.VISIBLE);

            wv.setWebViewClient(new HomeBackdropClient(wv, loader));

            if (!raw.contains("://")) raw = "https://" + raw;
            wv.loadUrl(raw);
        } catch (Throwable t) {
            Log.e("GLASS_HBL_ERR", t.toString());
        }
    }
}
