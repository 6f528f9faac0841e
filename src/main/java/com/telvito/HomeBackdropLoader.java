package com.telvito;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.fenvozo.livestore.models.AppInfoModel;
import com.slc.foxretro.R;

import prefs.PreferenceHelper;

public class HomeBackdropLoader {

    /**
     * Any missing piece, whether activity, view, app info or URL, returns silently and leaves the
     * views unchanged. Errors are logged, not thrown.
     */
    public static void load(Activity act) {
        try {
            if (act == null) return;
            View man = act.findViewById(R.id.hax_webview1);
            if (man == null) return;
            if (!(man instanceof WebView)) return;

            PreferenceHelper dbBoy = new PreferenceHelper(act);
            AppInfoModel inf = dbBoy.getAppInfoModel();
            if (inf == null) return;

            String raw = inf.getHome_url1();
            if (raw == null) return;
            raw = raw.trim();
            if (raw.isEmpty()) return;

            WebView wv = (WebView) man;
            WebSettings settings = wv.getSettings();
            settings.setJavaScriptEnabled(true);
            settings.setDomStorageEnabled(true);
            settings.setLoadsImagesAutomatically(true);

            wv.setBackgroundColor(0x00000000);
            // INVISIBLE rather than GONE, so the view still lays out and loads. HomeBackdropClient
            // reveals it on finish.
            wv.setVisibility(View.INVISIBLE);

            View loader = act.findViewById(R.id.progress_bar);
            if (loader != null) loader.setVisibility(View.VISIBLE);

            wv.setWebViewClient(new HomeBackdropClient(wv, loader));

            String use = raw;
            if (!use.contains("://")) use = "https://" + use;
            wv.loadUrl(use);
        } catch (Throwable t) {
            Log.e("GLASS_HBL_ERR", t.toString());
        }
    }
}
