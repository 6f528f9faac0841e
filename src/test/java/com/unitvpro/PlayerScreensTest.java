/*
 * Drives the playback screens under Robolectric against WAV files served from a temporary folder,
 * refused ports and a server that never answers. It reads their fields and views directly. The
 * main looper is advanced in small steps by idleUntil while loading runs on real threads, and all
 * timing is in looper time from SystemClock. The details screens, MovieDetailsActivity and its
 * SeriesDetailsActivity subclass, are checked for loading, saved-position seeking and retry
 * backoff. PlayerActivity is checked for buffering, end of playback, error modes and surface
 * sizing. TvPlayerActivity is checked for its buffering timeout, overlays and stall check.
 */
package com.unitvpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static testutil.TestMedia.create;
import static testutil.TestMedia.errorTimes;
import static testutil.TestMedia.failed;
import static testutil.TestMedia.idleUntil;
import static testutil.TestMedia.launch;
import static testutil.TestMedia.refusedUrl;
import static testutil.TestMedia.show;

import android.app.Activity;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;

import androidx.media3.common.Player;
import androidx.media3.common.VideoSize;

import com.slc.foxretro.R;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import app.player.ActivityRef;
import app.player.PlayerEventListener;
import app.player.StallCheckTask;
import testutil.TestMedia;

/**
 * The movie and series details, VOD and live TV screens, playing streams from 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerScreensTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void tearDown() {
        TestMedia.cleanUp();
    }

    /**
     * Writes three files: one second of PCM, thirty seconds of a-law (long enough to seek in), and
     * a text file the player cannot parse. missing.wav is never written, so a request for it gets
     * a 404. Returns the base URL, which ends in a slash.
     */
    private String serve() throws Exception {
        Path folder = tmp.getRoot().toPath();
        TestMedia.wav(folder.resolve("pcm.wav"), TestMedia.PCM, 1);
        TestMedia.wav(folder.resolve("alaw.wav"), TestMedia.ALAW, 30);
        Files.writeString(folder.resolve("bad.wav"), "this is no media file at all, just text");
        return TestMedia.serve(folder, "");
    }

    /**
     * The spinner's id comes from app.core's resources, not the app's own R.
     */
    private static int spinner(Activity screen) {
        return screen.findViewById(app.core.R.id.progress_spinner).getVisibility();
    }

    @Test
    public void movieShowsLoadingThenPlays() throws Exception {
        // The screen is only created, so the state before playback can be checked: loading and
        // spinner shown, play icon hidden.
        var controller = create(MovieDetailsActivity.class, "url", serve() + "alaw.wav");
        MovieDetailsActivity movie = controller.get();
        assertEquals(View.VISIBLE, movie.layoutLoading.getVisibility());
        assertEquals(View.VISIBLE, spinner(movie));
        assertEquals(View.GONE, movie.ivPlayIcon.getVisibility());
        // This is a leftover retry count that reaching playback must reset to 0.
        movie.retryCount = 3;
        show(controller);

        assertTrue(idleUntil(() -> movie.player.isPlaying(), 5000));
        assertEquals(0, movie.retryCount);
        assertEquals(View.GONE, movie.layoutLoading.getVisibility());
        assertEquals(View.GONE, spinner(movie));
        assertEquals(View.GONE, movie.ivPlayIcon.getVisibility());
        movie.player.pause();
        // The condition never holds, so this idles the full 50 ms, letting the pause reach the
        // screen's listener before the icon is checked.
        idleUntil(() -> false, 50);
        assertEquals(View.VISIBLE, movie.ivPlayIcon.getVisibility());
    }

    @Test
    public void savedPositionIsAppliedOnceFromThreeSeconds() throws Exception {
        String url = serve() + "alaw.wav";
        // Both details screens must apply a 4000 ms saved position once playing. The seek is done,
        // pendingSeekPosition is cleared and the placeholder is hidden.
        for (Class<? extends MovieDetailsActivity> screen : List.of(MovieDetailsActivity.class, SeriesDetailsActivity.class)) {
            MovieDetailsActivity details = launch(screen, "url", url, "position", 4000L);
            assertTrue(idleUntil(() -> details.player.isPlaying(), 5000));
            assertNull(details.pendingSeekPosition);
            assertTrue(details.player.getCurrentPosition() >= 4000);
            assertEquals(View.GONE, details.ivPlaceholder.getVisibility());
        }
        // A saved position of 2500 ms is below the three seconds in the test name and is not
        // applied. It stays pending, playback starts before it and the placeholder stays shown.
        MovieDetailsActivity early = launch(MovieDetailsActivity.class, "url", url, "position", 2500L);
        assertTrue(idleUntil(() -> early.player.isPlaying(), 5000));
        assertEquals(Long.valueOf(2500), early.pendingSeekPosition);
        assertTrue(early.player.getCurrentPosition() < 2500);
        assertEquals(View.VISIBLE, early.ivPlaceholder.getVisibility());
    }

    /** Retries after 1, 2 and 4 s with the error view hidden, then shows it at the fourth failure. */
    private static void assertBackoff(MovieDetailsActivity screen) throws InterruptedException {
        // The errors and the buffering times below are both stamped with SystemClock.uptimeMillis,
        // so their differences are looper delays.
        List<Long> errors = errorTimes(screen.player);
        List<Long> retries = new ArrayList<>();
        screen.player.addListener(new Player.Listener() {
            @Override
            public void onPlaybackStateChanged(int state) {
                // Each retry prepares the player again, and its move to STATE_BUFFERING marks when
                // that retry began.
                if (state == Player.STATE_BUFFERING) retries.add(SystemClock.uptimeMillis());
            }
        });
        long[] delays = {1000, 2000, 4000};
        for (int retry = 0; retry < 3; retry++) {
            // This is a fixed copy of the count for the lambda, since the loop variable changes.
            int done = retry + 1;
            assertTrue(idleUntil(() -> retries.size() == done, 15000));
            assertEquals(done, errors.size());
            assertEquals(View.GONE, screen.tvPlayerError.getVisibility());
            // Retry n starts its delay after error n, within 20 ms. For example, the third retry
            // comes about 4000 ms after the third error.
            assertEquals(delays[retry], retries.get(retry) - errors.get(retry), 20);
        }
        // The fourth error comes after three retries and shows the error view, with loading and
        // spinner hidden.
        assertTrue(idleUntil(() -> screen.tvPlayerError.getVisibility() == View.VISIBLE, 15000));
        assertEquals(4, errors.size());
        assertEquals(View.GONE, screen.layoutLoading.getVisibility());
        assertEquals(View.GONE, spinner(screen));
    }

    @Test
    public void detailsRetryNetworkErrorsThenShowTheError() throws Exception {
        // A refused connection and a 404 for missing.wav both take the backoff path, each on a
        // different details screen.
        assertBackoff(launch(MovieDetailsActivity.class, "url", refusedUrl()));
        assertBackoff(launch(SeriesDetailsActivity.class, "url", serve() + "missing.wav"));
    }

    @Test
    public void otherErrorsShowTheErrorViewAtOnce() throws Exception {
        String url = serve() + "bad.wav";
        for (Class<? extends MovieDetailsActivity> screen : List.of(MovieDetailsActivity.class, SeriesDetailsActivity.class)) {
            MovieDetailsActivity details = launch(screen, "url", url);
            assertTrue(idleUntil(() -> details.player.getPlayerError() != null, 5000));
            // Media3 places input/output failures in the 2000s. A code of 3000 or more therefore
            // means a non-network failure, here the text file not parsing.
            assertTrue(details.player.getPlayerError().errorCode >= 3000);
            assertEquals(View.VISIBLE, details.tvPlayerError.getVisibility());
            assertEquals(View.GONE, details.layoutLoading.getVisibility());
            // A non-network error counts no retry.
            assertEquals(0, details.retryCount);
        }
        PlayerActivity vod = launch(PlayerActivity.class, "url", url);
        assertTrue(idleUntil(() -> vod.player.getPlayerError() != null, 5000));
        assertEquals(View.VISIBLE, vod.tvPlayerError.getVisibility());
        assertEquals(View.GONE, vod.loading.getVisibility());
    }

    @Test
    public void vodShowsLoadingWhileBufferingAndClosesAtTheEnd() throws Exception {
        var controller = create(PlayerActivity.class, "url", serve() + "pcm.wav");
        PlayerActivity vod = controller.get();
        assertEquals(View.VISIBLE, vod.loading.getVisibility());
        // Forcing the error view visible before start checks that playback hides it again.
        vod.tvPlayerError.setVisibility(View.VISIBLE);
        show(controller);
        // The one-second file plays to its end, and the screen then finishes itself.
        assertTrue(idleUntil(vod::isFinishing, 5000));
        assertEquals(View.GONE, vod.loading.getVisibility());
        assertEquals(View.GONE, vod.tvPlayerError.getVisibility());
    }

    @Test
    public void vodRecoversNetworkErrorsInPlaceOnlyInModeOne() throws Exception {
        PlayerActivity vod = launch(PlayerActivity.class, "url", refusedUrl());
        List<Long> errors = errorTimes(vod.player);
        // With no mode extra, the screen recovers in place after the first error. The player is
        // buffering again, with loading shown and the error view hidden.
        assertTrue(failed(vod.player));
        assertEquals(Player.STATE_BUFFERING, vod.player.getPlaybackState());
        assertEquals(View.VISIBLE, vod.loading.getVisibility());
        assertEquals(View.GONE, vod.tvPlayerError.getVisibility());
        // Three recoveries in a row, then the fourth error shows the error view.
        assertTrue(idleUntil(() -> vod.tvPlayerError.getVisibility() == View.VISIBLE, 30000));
        // Three recovered errors plus the one that shows the error view.
        assertEquals(4, errors.size());
        assertEquals(View.GONE, vod.loading.getVisibility());

        // With mode 2, the first error shows the error view and leaves the player idle without
        // preparing again.
        PlayerActivity other = launch(PlayerActivity.class, "url", refusedUrl(), "mode", 2);
        assertTrue(failed(other.player));
        assertEquals(View.VISIBLE, other.tvPlayerError.getVisibility());
        assertEquals(Player.STATE_IDLE, other.player.getPlaybackState());
    }

    /** Plays the decoder's part: hands a video size to a listener of the screen's kind. */
    private static ViewGroup.LayoutParams sizeArrives(Activity screen, int kind) {
        // The screen must implement ActivityRef, or the cast throws. kind is passed through as
        // given: 2 for PlayerActivity and 4 for TvPlayerActivity in this test.
        new PlayerEventListener((ActivityRef) screen, kind).onVideoSizeChanged(new VideoSize(1920, 1080));
        return screen.findViewById(R.id.video_surface).getLayoutParams();
    }

    private static void assertBox(Activity screen, ViewGroup.LayoutParams params, float ratio) {
        View parent = (View) screen.findViewById(R.id.video_surface).getParent();
        // The box must fit inside the parent and touch it on at least one side, as a letterbox or
        // pillarbox does. The ratio may be off by 0.02.
        assertTrue(params.width == parent.getWidth() || params.height == parent.getHeight());
        assertTrue(params.width <= parent.getWidth() && params.height <= parent.getHeight());
        assertEquals(ratio, (float) params.width / params.height, 0.02f);
    }

    @Test
    public void aspectModesSizeTheSurface() throws Exception {
        String url = refusedUrl();
        // Aspect 2 installs new params that fill the parent on both sides, whatever the video
        // ratio.
        PlayerActivity fill = launch(PlayerActivity.class, "url", url, "aspect", 2);
        ViewGroup.LayoutParams before = fill.findViewById(R.id.video_surface).getLayoutParams();
        ViewGroup.LayoutParams params = sizeArrives(fill, 2);
        assertNotSame(before, params);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, params.width);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, params.height);
        // Aspect 3 fits a 16:9 box into the parent.
        PlayerActivity wide = launch(PlayerActivity.class, "url", url, "aspect", 3);
        assertBox(wide, sizeArrives(wide, 2), 16f / 9f);

        // With no aspect extra, or with mode 2 even when aspect 3 is given, the listener leaves
        // the surface's params object as it was.
        PlayerActivity asIs = launch(PlayerActivity.class, "url", url);
        before = asIs.findViewById(R.id.video_surface).getLayoutParams();
        assertSame(before, sizeArrives(asIs, 2));
        PlayerActivity otherMode = launch(PlayerActivity.class, "url", url, "mode", 2, "aspect", 3);
        before = otherMode.findViewById(R.id.video_surface).getLayoutParams();
        assertSame(before, sizeArrives(otherMode, 2));

        // On the live screen, aspect 4 fits a 4:3 box, with kind 4 given to the listener.
        TvPlayerActivity tv = launch(TvPlayerActivity.class, "url", url, "aspect", 4);
        assertBox(tv, sizeArrives(tv, 4), 4f / 3f);
    }

    @Test
    public void liveShowsTheSpinnerAndReloadsAfterTenSecondsOfBuffering() throws Exception {
        List<Socket> accepted = new ArrayList<>();
        try (ServerSocket silent = TestMedia.silentServer(accepted)) {
            TvPlayerActivity tv = launch(TvPlayerActivity.class, "url", "http://127.0.0.1:" + silent.getLocalPort() + "/live");
            // While the first connection hangs, the overlay, spinner container and spinner show.
            // The loading overlay stays hidden and the buffering timeout is armed.
            assertEquals(View.VISIBLE, tv.overlayLayout.getVisibility());
            assertEquals(View.VISIBLE, tv.loadingSpinnerContainer.getVisibility());
            assertEquals(View.VISIBLE, spinner(tv));
            assertEquals(View.GONE, tv.loadingOverlay.getVisibility());
            assertNotNull(tv.bufferingTimeout);

            tv.overlayLayout.setVisibility(View.GONE);
            // The reload comes between nine and ten seconds after the first connection. The first
            // connection arrives within 2 s, nothing arrives for the next 9000 ms, and the second
            // arrives within 1000 ms after that.
            TestMedia.assertReconnectsAfter(accepted, 9000);
            assertEquals(View.VISIBLE, tv.loadingOverlay.getVisibility());
        }
    }

    @Test
    public void liveHidesOverlaysWhenReadyAndReloadsAStalledStream() throws Exception {
        var controller = create(TvPlayerActivity.class, "url", serve() + "alaw.wav");
        TvPlayerActivity tv = controller.get();
        // The error view is forced visible so that reaching ready can be seen hiding it.
        tv.tvPlayerError.setVisibility(View.VISIBLE);
        show(controller);
        assertTrue(idleUntil(() -> tv.player.isPlaying(), 5000));
        assertEquals(View.GONE, tv.tvPlayerError.getVisibility());
        assertEquals(View.GONE, tv.loadingSpinnerContainer.getVisibility());
        assertNull(tv.bufferingTimeout);
        // While playing, the surface keeps the screen on.
        assertTrue(tv.findViewById(R.id.video_surface).getKeepScreenOn());
        assertEquals(View.VISIBLE, tv.overlayLayout.getVisibility());
        // The overlay is still up at ready and hides by itself within about four seconds.
        assertTrue(idleUntil(() -> tv.overlayLayout.getVisibility() == View.GONE, 4100));

        // The check after stallCheckDelay finds the position moved.
        long ready = tv.lastPosition;
        // The wait is no longer than one stallCheckDelay, so the first check must have run on
        // time.
        assertTrue(idleUntil(() -> tv.lastPosition != ready, tv.stallCheckDelay));
        assertEquals(0, tv.stallTime);
        // A check that finds the position where it was reloads the stream, and the ready state
        // after the reload replaces the pending check.
        StallCheckTask stalled = tv.stallCheckTask;
        // The stored position is set to the current one, and the task runs at once with no looper
        // time passing, so it finds no movement.
        tv.lastPosition = tv.player.getCurrentPosition();
        stalled.run();
        // One stalled check adds one stallCheckDelay to stallTime and reloads, putting the player
        // back in buffering.
        assertEquals(tv.stallCheckDelay, tv.stallTime);
        assertEquals(Player.STATE_BUFFERING, tv.player.getPlaybackState());
        assertTrue(idleUntil(() -> tv.player.isPlaying(), 5000));
        // Reaching ready again after the reload posts a new task and removes the stalled one from
        // the handler.
        assertNotSame(stalled, tv.stallCheckTask);
        assertFalse(tv.handler.hasCallbacks(stalled));
    }

    @Test
    public void liveShowsTheErrorAndTriesAgain() throws Exception {
        // On the live screen, an error shows the error view while the player is already buffering
        // again with the buffering timeout armed.
        TvPlayerActivity tv = launch(TvPlayerActivity.class, "url", refusedUrl());
        assertTrue(failed(tv.player));
        assertEquals(View.VISIBLE, tv.tvPlayerError.getVisibility());
        assertEquals(Player.STATE_BUFFERING, tv.player.getPlaybackState());
        assertNotNull(tv.bufferingTimeout);
    }
}
