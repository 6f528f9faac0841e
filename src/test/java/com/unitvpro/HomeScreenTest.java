/*
 * Tests MainActivity's home screen under Robolectric. Each test writes app info JSON to shared
 * preferences, launches the screen and then inspects it. The JSON chooses the layout for the theme
 * code and the address the home WebView loads. A "url" extra gives the preview player a stream,
 * whose loading view, loading timeout and error recovery are checked. tearDown destroys the
 * screens and servers after every test, so the static MainActivity.sharedPlayer does not carry
 * into the next test.
 */
package com.unitvpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testutil.TestMedia.idleUntil;
import static testutil.TestMedia.launch;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.media3.common.Player;

import com.slc.foxretro.R;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import prefs.PreferenceHelper;
import testutil.TestMedia;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void tearDown() {
        TestMedia.cleanUp();
    }

    /**
     * commit writes synchronously, so the next launch reads the value. A null value removes the
     * key, which is how the null theme case runs with no app info at all.
     */
    private static void storeAppInfo(String json) {
        RuntimeEnvironment.getApplication().getSharedPreferences(PreferenceHelper.PREFS_NAME, Context.MODE_PRIVATE)
                .edit().putString(PreferenceHelper.KEY_APP_INFO, json).commit();
    }

    /**
     * Layouts are told apart by the color of their root background. A root whose background is not
     * a ColorDrawable fails here with a ClassCastException.
     */
    private static int background(View v) {
        return ((ColorDrawable) v.getBackground()).getColor();
    }

    @Test
    public void themeCodesPickTheirLayouts() {
        // Theme codes and layouts pair up by index. "2" picks activity_home_4 and "4" picks
        // activity_home_2. " 3 " is trimmed and matches "3". An unknown code, an empty code and no
        // app info all fall back to activity_home_6.
        String[] themes = {"1", "2", "3", "4", "5", "6", "7", " 3 ", "x", "", null};
        int[] layouts = {R.layout.activity_home, R.layout.activity_home_4, R.layout.activity_home_3,
                R.layout.activity_home_2, R.layout.activity_home_5, R.layout.activity_home_6,
                R.layout.activity_home_7, R.layout.activity_home_3, R.layout.activity_home_6,
                R.layout.activity_home_6, R.layout.activity_home_6};
        for (int i = 0; i < themes.length; i++) {
            storeAppInfo(themes[i] == null ? null : "{\"theme\":\"" + themes[i] + "\"}");
            MainActivity activity = launch(MainActivity.class);
            View root = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
            // The expected layout is inflated on its own, so the test compares colors without
            // hardcoding them.
            View expected = LayoutInflater.from(activity).inflate(layouts[i], null);
            assertEquals("theme " + themes[i], background(expected), background(root));
        }
    }

    @Test
    public void backdropShowsWhenThePageFinishes() {
        storeAppInfo("{\"home_url1\":\" example.test/home \"}");
        MainActivity activity = launch(MainActivity.class);
        WebView page = activity.findViewById(R.id.hax_webview1);
        View progress = activity.findViewById(R.id.progress_bar);
        assertEquals("https://example.test/home", shadowOf(page).getLastLoadedUrl());
        assertEquals(View.INVISIBLE, page.getVisibility());
        assertEquals(View.VISIBLE, progress.getVisibility());

        // The test calls the client's onPageFinished itself to end the load.
        shadowOf(page).getWebViewClient().onPageFinished(page, "https://example.test/home");
        assertEquals(View.VISIBLE, page.getVisibility());
        assertEquals(View.GONE, progress.getVisibility());

        storeAppInfo("{\"home_url1\":\"http://example.test/a\"}");
        page = launch(MainActivity.class).findViewById(R.id.hax_webview1);
        assertEquals("http://example.test/a", shadowOf(page).getLastLoadedUrl());
        // A blank address loads nothing and leaves the WebView visible at once.
        storeAppInfo("{\"home_url1\":\"  \"}");
        page = launch(MainActivity.class).findViewById(R.id.hax_webview1);
        assertNull(shadowOf(page).getLastLoadedUrl());
        assertEquals(View.VISIBLE, page.getVisibility());
    }

    @Test
    public void previewShowsLoadingUntilReady() throws Exception {
        TestMedia.wav(tmp.getRoot().toPath().resolve("a.wav"), TestMedia.PCM, 1);
        // The screen is only created, not started, so the loading view and the armed timeout can
        // be seen before playback begins.
        var controller = TestMedia.create(MainActivity.class, "url", TestMedia.serve(tmp.getRoot().toPath(), "") + "a.wav");
        MainActivity activity = controller.get();
        assertEquals(View.VISIBLE, activity.playerLoading.getVisibility());
        assertNotNull(activity.loadingTimeout);
        TestMedia.show(controller);

        assertTrue(idleUntil(() -> MainActivity.sharedPlayer.getPlaybackState() >= Player.STATE_READY, 5000));
        assertEquals(View.GONE, activity.playerLoading.getVisibility());
        assertNull(activity.loadingTimeout);
    }

    @Test
    public void previewReloadsAfterTheLoadingTimeout() throws Exception {
        List<Socket> accepted = new ArrayList<>();
        // The server never answers, so only the loading timeout can cause a second connection. One
        // connection arrives at once, none arrives in the next 4500 ms, and a second arrives
        // within 1000 ms after that.
        try (ServerSocket silent = TestMedia.silentServer(accepted)) {
            MainActivity activity = launch(MainActivity.class, "url", "http://127.0.0.1:" + silent.getLocalPort() + "/a.wav");
            TestMedia.assertReconnectsAfter(accepted, 4500);
            assertEquals(View.VISIBLE, activity.playerLoading.getVisibility());
        }
    }

    @Test
    public void previewReloadsAfterAnError() throws Exception {
        // After the refused connection reports its error, the preview has prepared again: the
        // player is buffering and holds no error.
        launch(MainActivity.class, "url", TestMedia.refusedUrl());
        assertTrue(TestMedia.failed(MainActivity.sharedPlayer));
        assertEquals(Player.STATE_BUFFERING, MainActivity.sharedPlayer.getPlaybackState());
        assertNull(MainActivity.sharedPlayer.getPlayerError());
    }
}
