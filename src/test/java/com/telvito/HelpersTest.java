/*
 * Tests the com.telvito helpers under Robolectric: a server probe that tries portal entries in
 * order before a fallback, notification panel text with fallbacks, demo-entry filtering, spinner
 * binding and URL matching, QR page loading, and a WebView client for the sports page. Every
 * server is a local one started by TestMedia.serve.
 */
package com.telvito;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testutil.TestMedia.appInfo;
import static testutil.TestMedia.entry;
import static testutil.TestMedia.idleUntil;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.Spinner;

import com.fenvozo.livestore.models.AppInfoModel;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import testutil.TestMedia;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void tearDown() {
        TestMedia.cleanUp();
    }

    /** Runs a probe and returns "found URL" or "none". */
    private static String probe(List portals, String fallback) throws InterruptedException {
        // The probe answers through a listener, so the first callback is collected into a list and
        // awaited for up to 20 s. The raw List lets the portal lists mix strings, entries, numbers
        // and null.
        List<String> outcome = new ArrayList<>();
        new GlassServerProbe(portals, fallback, "user", "pass", new GlassProbeListener() {
            @Override
            public void onFound(String url) {
                outcome.add("found " + url);
            }

            @Override
            public void onNone() {
                outcome.add("none");
            }
        }).start();
        assertTrue(idleUntil(() -> !outcome.isEmpty(), 20000));
        return outcome.get(0);
    }

    @Test
    public void probeFindsTheFirstPortalThatAcceptsTheLogin() throws Exception {
        // The probe logs in as user with pass, so the server set up with other:pass is the
        // refusing one.
        String refusing = TestMedia.serve(tmp.newFolder().toPath(), "other:pass");
        String accepting = TestMedia.serve(tmp.newFolder().toPath(), "user:pass");
        String noSlash = accepting.substring(0, accepting.length() - 1);
        // The list holds, in order: a blank string, text that is not a URL, an entry for the
        // refusing server, the refusing URL without its slash, an Integer, an entry with the
        // accepting URL padded and slashless, and a second accepting server. The expected result
        // means the probe skips unusable items, trims the URL, restores the slash and stops at the
        // first acceptance, so it never reaches the last server.
        List portals = Arrays.asList("  ", "not a url", entry("R", refusing),
                refusing.substring(0, refusing.length() - 1), 42, entry("A", " " + noSlash + " "),
                TestMedia.serve(tmp.newFolder().toPath(), "user:pass"));
        assertEquals("found " + accepting, probe(portals, "http://127.0.0.1:1/"));

        // The fallback is tried only when no portal gives a usable URL.
        assertEquals("found " + accepting, probe(Arrays.asList(" ", null, entry("E", "")), noSlash));
        // The lone portal is usable but refuses, so the accepting fallback is never tried and the
        // result is none.
        assertEquals("none", probe(Arrays.asList(refusing), accepting));
    }

    @Test
    public void panelTextFallsBackOnMissingOrEmptyText() {
        AppInfoModel info = appInfo("{\"noti_title\":\"News\",\"noti_content\":\"\"}");
        assertEquals("News", PanelText.title(info, "T"));
        assertEquals("C", PanelText.content(info, "C"));
        assertEquals("C", PanelText.content(appInfo("{}"), "C"));
        assertEquals("T", PanelText.title(null, "T"));
        // A present title wins, while empty or absent content and a null model fall back. A title
        // of only a space is kept as it is rather than treated as empty.
        assertEquals(" ", PanelText.title(appInfo("{\"noti_title\":\" \"}"), "T"));
    }

    @Test
    public void playlistFilterRemovesDemoEntriesInPlace() {
        List<AppInfoModel.UrlModel> list = new ArrayList<>(Arrays.asList(entry("Demo", "a"),
                entry("Sports", "b"), entry("DEMO", "c"), entry("Demo 2", "d"), entry(null, "e")));
        // Demo and DEMO are removed, while "Demo 2" and the entry with a null name stay, the
        // latter as the third item; the returned list is the same object, changed in place.
        assertSame(list, PlaylistFilter.removeDemo(list));
        assertEquals(3, list.size());
        assertEquals("Sports", list.get(0).getName());
        assertEquals("Demo 2", list.get(1).getName());
    }

    @Test
    public void spinnerHelperBindsSelectsAndReadsUrls() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        Spinner spinner = new Spinner(activity);
        List<AppInfoModel.UrlModel> list = Arrays.asList(entry("One", "http://a.test"),
                entry(null, "http://a.test/live"), entry("Three", ""));
        SpinnerHelper.bind(activity, spinner, list);
        assertEquals(3, spinner.getAdapter().getCount());
        assertEquals("One", spinner.getAdapter().getItem(0));
        // A null name is shown as an empty string.
        assertEquals("", spinner.getAdapter().getItem(1));

        assertEquals("http://a.test", SpinnerHelper.getSelectedUrl(spinner, list, "F"));
        // Both entry URLs are prefixes of the channel URL, and the second, longer one is selected;
        // a URL that matches no entry leaves the selection where it was.
        SpinnerHelper.selectByUrl(spinner, list, "http://a.test/live/channel?id=1");
        assertEquals(1, spinner.getSelectedItemPosition());
        assertEquals("http://a.test/live", SpinnerHelper.getSelectedUrl(spinner, list, "F"));
        SpinnerHelper.selectByUrl(spinner, list, "http://elsewhere.test");
        assertEquals(1, spinner.getSelectedItemPosition());
        spinner.setSelection(2);
        // The selected entry's empty URL makes getSelectedUrl return the fallback.
        assertEquals("F", SpinnerHelper.getSelectedUrl(spinner, list, "F"));
    }

    @Test
    public void qrLoaderLoadsAPageWithTheEncodedCode() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        WebView page = new WebView(activity);
        QrLoader.load(page, appInfo("{\"qr_url\":\"https://qr.test/?data=\"}"), "AB 12");
        // The code is appended after a vertical bar and URL-encoded, with the space becoming + and
        // the bar %7C, and &raw=1 is added. The page is loaded as HTML whose base URL is that
        // source and which holds an img tag for it.
        String src = "https://qr.test/?data=%7CAB+12&raw=1";
        assertEquals(src, shadowOf(page).getLastLoadDataWithBaseURL().baseUrl);
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("<img src=\"" + src + "\""));

        WebView empty = new WebView(activity);
        // An empty qr_url loads nothing at all.
        QrLoader.load(empty, appInfo("{\"qr_url\":\"\"}"), "AB 12");
        assertNull(shadowOf(empty).getLastLoadDataWithBaseURL());
    }

    @Test
    public void sportsLoaderHidesOnFinishAndDropsADeadRenderer() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        FrameLayout parent = new FrameLayout(activity);
        WebView page = new WebView(activity);
        View loader = new View(activity);
        parent.addView(page);
        SportsLoaderClient client = new SportsLoaderClient(loader);
        client.onPageFinished(page, "https://sports.test");
        assertEquals(View.GONE, loader.getVisibility());

        loader.setVisibility(View.VISIBLE);
        // Returning true from onRenderProcessGone tells WebView the app handled the dead renderer,
        // so the process is not killed. The client also hides the loader, detaches the page from
        // its parent and destroys it.
        assertTrue(client.onRenderProcessGone(page, null));
        assertEquals(View.GONE, loader.getVisibility());
        assertNull(page.getParent());
        assertTrue(shadowOf(page).wasDestroyCalled());
        assertFalse(parent.getChildCount() > 0);
    }
}
