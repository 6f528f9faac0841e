/*
 * Returns the notification title or content from AppInfoModel, or the fallback when the model is
 * null or the value is null or empty. Whitespace-only values are returned as they are.
 */
package com.telvito;

import com.fenvozo.livestore.models.AppInfoModel;

public class PanelText {

    public static String title(AppInfoModel info, String fallback) {
        if (info == null) return fallback;
        String t = info.getNoti_title();
        if (t == null || t.isEmpty()) return fallback;
        return t;
    }

    public static String content(AppInfoModel info, String fallback) {
        if (info == null) return fallback;
        String t = info.getNoti_content();
        if (t == null || t.isEmpty()) return fallback;
        return t;
    }
}
