/*
 * Static helpers that show a list of AppInfoModel.UrlModel entries in a Spinner, read the url of
 * the selected entry and select the entry that matches a url. bind creates one label per element
 * in list order, so spinner positions equal list indices. The other two helpers therefore need the
 * same list that was bound. Every helper swallows Throwable, either returning the fallback or
 * doing nothing.
 */
package com.telvito;

import android.content.Context;
import android.content.res.Resources;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.fenvozo.livestore.models.AppInfoModel;

import java.util.List;

public class SpinnerHelper {

    public static void bind(Context ctx, Spinner spinner, List list) {
        try {
            if (ctx == null) return;
            if (spinner == null) return;
            if (list == null) return;

            int n = list.size();
            // An empty list returns without setting an adapter, so any earlier adapter stays in
            // place.
            if (n <= 0) return;

            String[] labels = new String[n];
            int i = 0;
            while (i < n) {
                AppInfoModel.UrlModel um = (AppInfoModel.UrlModel) list.get(i);
                // A null element or name gets an empty label rather than being dropped, which
                // keeps positions aligned with the list.
                String lbl = "";
                if (um != null) {
                    String nm = um.getName();
                    if (nm != null) lbl = nm;
                }
                labels[i] = lbl;
                i++;
            }

            Resources res = ctx.getResources();
            String pkg = ctx.getPackageName();

            // Layouts are looked up by name at runtime; getIdentifier returns 0 when none exists,
            // and the platform spinner layouts are used instead.
            int itemLayout = res.getIdentifier("glass_spinner_item", "layout", pkg);
            if (itemLayout == 0) {
                itemLayout = android.R.layout.simple_spinner_item;
            }

            int dropLayout = res.getIdentifier("glass_spinner_dropdown", "layout", pkg);
            if (dropLayout == 0) {
                dropLayout = android.R.layout.simple_spinner_dropdown_item;
            }

            ArrayAdapter ad = new ArrayAdapter(ctx, itemLayout, labels);
            ad.setDropDownViewResource(dropLayout);
            spinner.setAdapter(ad);
        } catch (Throwable t) {
            return;
        }
    }

    public static String getSelectedUrl(Spinner spinner, List list, String fallback) {
        try {
            if (spinner == null) return fallback;
            if (list == null) return fallback;

            int pos = spinner.getSelectedItemPosition();
            // A position of −1 means nothing is selected. That case, an out-of-range position, a
            // null entry or a blank url all give the fallback.
            if (pos < 0) return fallback;
            if (pos >= list.size()) return fallback;

            AppInfoModel.UrlModel um = (AppInfoModel.UrlModel) list.get(pos);
            if (um == null) return fallback;

            String u = um.getUrl();
            if (u == null || u.isEmpty()) return fallback;
            return u;
        } catch (Throwable t) {
            return fallback;
        }
    }

    public static void selectByUrl(Spinner spinner, List list, String currentUrl) {
        try {
            if (spinner == null) return;
            if (list == null) return;
            if (currentUrl == null) return;
            if (currentUrl.isEmpty()) return;

            int n = list.size();
            int bestIdx = -1;
            int bestLen = 0;
            int i = 0;

            while (i < n) {
                AppInfoModel.UrlModel um = (AppInfoModel.UrlModel) list.get(i);
                if (um != null) {
                    String u = um.getUrl();
                    if (u != null && !u.isEmpty()) {
                        // match if the stored url is contained in the current url
                        // or the current url is contained in the stored url; the longest match wins
                        boolean m1 = currentUrl.contains(u);
                        boolean m2 = u.contains(currentUrl);
                        if (m1 || m2) {
                            int len = u.length();
                            if (len > bestLen) {
                                bestLen = len;
                                bestIdx = i;
                            }
                        }
                    }
                }
                i++;
            }

            // With no match the spinner keeps its current selection.
            if (bestIdx >= 0) {
                spinner.setSelection(bestIdx);
            }
        } catch (Throwable t) {
            return;
        }
    }
}
