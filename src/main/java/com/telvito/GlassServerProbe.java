/*
 * Builds an ordered, de-duplicated list of base urls from a portal list and tries a login against
 * each in turn, one request at a time. Retrofit calls back into this object; a rejection or
 * failure increments idx and moves on to the next url. The listener gets onFound with the
 * normalized url that worked, or onNone once the list runs out.
 */
package com.telvito;

import com.fenvozo.livestore.models.AppInfoModel;
import com.fenvozo.livestore.models.LoginModel;
import com.fenvozo.livestore.models.LoginResponse;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import api.ApiClient;

// Tries each portal url in turn until one accepts the login
public class GlassServerProbe implements Callback<LoginResponse> {

    private final List portals;
    private final String fallback;
    private final String user;
    private final String pass;
    private final GlassProbeListener listener;

    /**
     * Filled by start, so start must be called before any callback can arrive.
     */
    private ArrayList<String> urls;
    private int idx;

    public GlassServerProbe(List portals, String fallback, String user, String pass, GlassProbeListener listener) {
        this.portals = portals;
        this.fallback = fallback;
        this.user = user;
        this.pass = pass;
        this.listener = listener;
        this.idx = 0;
    }

    public void start() {
        urls = new ArrayList<>();
        if (portals != null) {
            final int n = portals.size();
            for (int i = 0; i < n; i++) {
                Object o = portals.get(i);
                String u = null;
                // Items that are neither UrlModel nor String give null and are skipped.
                if (o instanceof AppInfoModel.UrlModel) u = ((AppInfoModel.UrlModel) o).getUrl();
                else if (o instanceof String) u = (String) o;
                u = norm(u);
                if (u != null && !urls.contains(u)) urls.add(u);
            }
        }
        // The fallback is tried only when no portal url is usable.
        if (urls.isEmpty()) {
            String f = norm(fallback);
            if (f != null) urls.add(f);
        }
        step();
    }

    private static String norm(String u) {
        if (u == null) return null;
        u = u.trim();
        if (u.length() == 0) return null;
        if (!u.endsWith("/")) u = u + "/";
        return u;
    }

    private void step() {
        if (idx >= urls.size()) {
            listener.onNone();
            return;
        }
        final String base = urls.get(idx);
        try {
            ApiClient.getApi(base).login(user, pass).enqueue(this);
        } catch (Throwable t) {
            advance();
        }
    }

    private void advance() {
        idx++;
        step();
    }

    @Override
    public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
        LoginResponse body = response.body();
        if (body != null) {
            LoginModel userInfo = body.getUser_info();
            // Any non-null status counts as accepted. An HTTP error response has no body, so it
            // falls through to the next url.
            if (userInfo != null && userInfo.getStatus() != null) {
                listener.onFound(urls.get(idx));
                return;
            }
        }
        advance();
    }

    @Override
    public void onFailure(Call<LoginResponse> call, Throwable t) {
        advance();
    }
}
