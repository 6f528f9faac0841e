package com.unitvpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static testutil.TestMedia.idleUntil;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;
import androidx.media3.common.VideoSize;

import com.slc.foxretro.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import app.player.PlayerEventListener;
import testutil.TestMedia;

@RunWith(RobolectricTestRunner.class)
public class PlayerScreensTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final List<HttpServer> servers = new ArrayList<>();
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @After
    public void tearDown() {
        controllers.forEach(c -> c.pause().stop().destroy());
        servers.forEach(s -> s.stop(0));
    }

    private String serve() throws Exception {
        Path folder = tmp.getRoot().toPath();
        TestMedia.wav(folder.resolve("pcm.wav"), TestMedia.PCM, 1);
        TestMedia.wav(folder.resolve("alaw.wav"), TestMedia.ALAW, 30);
        Files.writeString(folder.resolve("bad.wav"), "this is no media file at all, just text");
        return TestMedia.serve(folder, "", servers);
    }

    private static String refusedUrl() throws Exception {
        try (ServerSocket closed = new ServerSocket(0)) {
            return "http://127.0.0.1:" + closed.getLocalPort() + "/a.wav";
        }
    }

    private <T extends Activity> ActivityController<T> create(Class<T> screen, String url, int mode, int aspect) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("url", url);
        if (mode != 0) intent.putExtra("mode", mode);
        if (aspect != 0) intent.putExtra("aspect", aspect);
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).create();
        controllers.add(controller);
        return controller;
    }

    private <T extends Activity> T launch(Class<T> screen, String url, int mode, int aspect) {
        return create(screen, url, mode, aspect).start().postCreate(null).resume().visible().get();
    }

    private static boolean failed(Player player) throws InterruptedException {
        List<PlaybackException> errors = new ArrayList<>();
        player.addListener(new Player.Listener() {
            @Override
            public void onPlayerError(PlaybackException error) {
                errors.add(error);
            }
        });
        boolean failed = idleUntil(() -> !errors.isEmpty(), 8000);
        idleUntil(() -> false, 20);
        return failed;
    }

    @Test
    public void vodShowsLoadingWhileBufferingAndClosesAtTheEnd() throws Exception {
        ActivityController<PlayerActivity> controller = create(PlayerActivity.class, serve() + "pcm.wav", 0, 0);
        PlayerActivity vod = controller.get();
        assertEquals(View.VISIBLE, vod.loading.getVisibility());
        vod.tvPlayerError.setVisibility(View.VISIBLE);
        controller.start().postCreate(null).resume().visible();
        assertTrue(idleUntil(vod::isFinishing, 5000));
        assertEquals(View.GONE, vod.loading.getVisibility());
        assertEquals(View.GONE, vod.tvPlayerError.getVisibility());
    }

    @Test
    public void vodRecoversNetworkErrorsInPlaceOnlyInModeOne() throws Exception {
        PlayerActivity vod = launch(PlayerActivity.class, refusedUrl(), 0, 0);
        assertTrue(failed(vod.player));
        assertEquals(Player.STATE_BUFFERING, vod.player.getPlaybackState());
        assertEquals(View.VISIBLE, vod.loading.getVisibility());
        assertEquals(View.GONE, vod.tvPlayerError.getVisibility());

        PlayerActivity other = launch(PlayerActivity.class, refusedUrl(), 2, 0);
        assertTrue(failed(other.player));
        assertEquals(View.VISIBLE, other.tvPlayerError.getVisibility());
        assertEquals(Player.STATE_IDLE, other.player.getPlaybackState());

        PlayerActivity bad = launch(PlayerActivity.class, serve() + "bad.wav", 1, 0);
        assertTrue(idleUntil(() -> bad.player.getPlayerError() != null, 5000));
        assertEquals(View.VISIBLE, bad.tvPlayerError.getVisibility());
        assertEquals(View.GONE, bad.loading.getVisibility());
    }

    /** Plays the decoder's part: hands a video size to a listener of the screen's kind. */
    private static ViewGroup.LayoutParams sizeArrives(Activity screen, int kind) {
        View surface = screen.findViewById(R.id.video_surface);
        new PlayerEventListener((app.player.ActivityRef) screen, kind).onVideoSizeChanged(new VideoSize(1920, 1080));
        return surface.getLayoutParams();
    }

    private static void assertBox(Activity screen, ViewGroup.LayoutParams params, float ratio) {
        View parent = (View) screen.findViewById(R.id.video_surface).getParent();
        assertTrue(params.width == parent.getWidth() || params.height == parent.getHeight());
        assertTrue(params.width <= parent.getWidth() && params.height <= parent.getHeight());
        assertEquals(ratio, (float) params.width / params.height, 0.02f);
    }

    @Test
    public void aspectModesSizeTheSurface() throws Exception {
        String url = refusedUrl();
        PlayerActivity fill = launch(PlayerActivity.class, url, 1, 2);
        ViewGroup.LayoutParams before = fill.findViewById(R.id.video_surface).getLayoutParams();
        ViewGroup.LayoutParams params = sizeArrives(fill, 2);
        assertNotSame(before, params);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, params.width);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, params.height);
        PlayerActivity wide = launch(PlayerActivity.class, url, 1, 3);
        assertBox(wide, sizeArrives(wide, 2), 16f / 9f);

        PlayerActivity asIs = launch(PlayerActivity.class, url, 1, 1);
        before = asIs.findViewById(R.id.video_surface).getLayoutParams();
        assertSame(before, sizeArrives(asIs, 2));
        PlayerActivity otherMode = launch(PlayerActivity.class, url, 2, 3);
        before = otherMode.findViewById(R.id.video_surface).getLayoutParams();
        assertSame(before, sizeArrives(otherMode, 2));

        TvPlayerActivity tv = launch(TvPlayerActivity.class, url, 0, 4);
        assertBox(tv, sizeArrives(tv, 4), 4f / 3f);
    }

    @Test
    public void liveShowsTheSpinnerAndReloadsAfterTenSecondsOfBuffering() throws Exception {
        List<Socket> accepted = new ArrayList<>();
        try (ServerSocket silent = TestMedia.silentServer(accepted)) {
            TvPlayerActivity tv = launch(TvPlayerActivity.class, "http://127.0.0.1:" + silent.getLocalPort() + "/live", 0, 0);
            assertEquals(View.VISIBLE, tv.overlayLayout.getVisibility());
            assertEquals(View.VISIBLE, tv.loadingSpinnerContainer.getVisibility());
            assertEquals(View.VISIBLE, tv.findViewById(app.core.R.id.progress_spinner).getVisibility());
            assertEquals(View.GONE, tv.loadingOverlay.getVisibility());
            assertNotNull(tv.bufferingTimeout);

            tv.overlayLayout.setVisibility(View.GONE);
            assertTrue(idleUntil(() -> accepted.size() == 1, 2000));
            idleUntil(() -> false, 9000);
            assertEquals(1, accepted.size());
            assertTrue(idleUntil(() -> accepted.size() == 2, 1000));
            assertEquals(View.VISIBLE, tv.loadingOverlay.getVisibility());
        }
    }

    @Test
    public void liveHidesOverlaysWhenReadyAndReloadsAStalledStream() throws Exception {
        ActivityController<TvPlayerActivity> controller = create(TvPlayerActivity.class, serve() + "alaw.wav", 0, 0);
        TvPlayerActivity tv = controller.get();
        tv.tvPlayerError.setVisibility(View.VISIBLE);
        controller.start().postCreate(null).resume().visible();
        assertTrue(idleUntil(() -> tv.player.isPlaying(), 5000));
        assertEquals(View.GONE, tv.tvPlayerError.getVisibility());
        assertEquals(View.GONE, tv.loadingSpinnerContainer.getVisibility());
        assertNull(tv.bufferingTimeout);
        assertTrue(tv.findViewById(R.id.video_surface).getKeepScreenOn());
        assertEquals(View.VISIBLE, tv.overlayLayout.getVisibility());
        assertTrue(idleUntil(() -> tv.overlayLayout.getVisibility() == View.GONE, 4100));

        // The check after stallCheckDelay finds the position moved.
        long ready = tv.lastPosition;
        assertTrue(idleUntil(() -> tv.lastPosition != ready, tv.stallCheckDelay));
        assertEquals(0, tv.stallTime);
        // A check that finds the position where it was reloads the stream.
        tv.handler.removeCallbacks(tv.stallCheckTask);
        tv.lastPosition = tv.player.getCurrentPosition();
        tv.stallCheckTask.run();
        assertEquals(tv.stallCheckDelay, tv.stallTime);
        assertEquals(Player.STATE_BUFFERING, tv.player.getPlaybackState());
        assertTrue(idleUntil(() -> tv.player.isPlaying(), 5000));
        assertEquals(0, tv.stallTime);
    }

    @Test
    public void liveShowsTheErrorAndTriesAgain() throws Exception {
        TvPlayerActivity tv = launch(TvPlayerActivity.class, refusedUrl(), 0, 0);
        assertTrue(failed(tv.player));
        assertEquals(View.VISIBLE, tv.tvPlayerError.getVisibility());
        assertEquals(Player.STATE_BUFFERING, tv.player.getPlaybackState());
        assertNotNull(tv.bufferingTimeout);
    }
}
