/*
 * Shows a QR image in a WebView by building a minimal HTML page whose only img points to the
 * qr_url from AppInfoModel, followed by an encoded payload. The page is transparent, centers the
 * image and scales it to fit. Pixelated rendering keeps the module edges sharp when scaled.
 * Missing inputs return quietly, and errors are logged under GLASS_QR_ERR.
 */
package com.telvito;

import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;

import com.fenvozo.livestore.models.AppInfoModel;

import java.net.URLEncoder;

public class QrLoader {

    public static void load(View target, AppInfoModel info, String code) {
        try {
            if (target == null) return;
            if (info == null) return;
            if (code == null) return;
            if (!(target instanceof WebView)) return;

            String base = info.getQr_url();
            if (base == null) return;
            if (base.isEmpty()) return;

            // Example: code "AB12" gives payload "|AB12", encoded as "%7CAB12", so src is base +
            // "%7CAB12&raw=1". base is used unchanged, so the payload follows directly after its
            // last character.
            String payload = "|" + code;
            String enc = URLEncoder.encode(payload, "UTF-8");
            String src = base + enc + "&raw=1";

            String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                    + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\">"
                    + "<style>html,body{margin:0;padding:0;height:100%;width:100%;background:transparent;"
                    + "overflow:hidden;display:flex;align-items:center;justify-content:center}"
                    + "img{max-width:100%;max-height:100%;width:auto;height:auto;display:block;"
                    + "image-rendering:pixelated;object-fit:contain}"
                    + "</style></head><body>"
                    + "<img src=\"" + src + "\" alt=\"qr\">"
                    + "</body></html>";

            WebView wv = (WebView) target;
            wv.setBackgroundColor(Color.TRANSPARENT);
            wv.setVerticalScrollBarEnabled(false);
            wv.setHorizontalScrollBarEnabled(false);

            Log.e("GLASS_QR_LOAD", src);
            // The image url also serves as the page's base url, and no history url is set.
            wv.loadDataWithBaseURL(src, html, "text/html", "utf-8", null);
        } catch (Throwable t) {
            Log.e("GLASS_QR_ERR", t.toString());
        }
    }
}
