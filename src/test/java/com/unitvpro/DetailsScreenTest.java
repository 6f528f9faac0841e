package com.unitvpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static testutil.TestMedia.idleUntil;

import android.content.Intent;
import android.os.SystemClock;
import android.view.View;

import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;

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
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import testutil.TestMedia;

@RunWith(RobolectricTestRunner.class)
public class DetailsScreenTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final List<HttpServer> servers = new ArrayList<>();
    private final List<ActivityController<?>> controllers = new ArrayList<>();
    private String base;

    @After
    public void tearDown() {
        controllers.forEach(c -> c.pause().stop().destroy());
        servers.forEach(s -> s.stop(0));
    }

    private String serve() throws Exception {
        Path folder = tmp.getRoot().toPath();
        TestMedia.wav(folder.resolve("alaw.wav"), TestMedia.ALAW, 10);
        Files.writeString(folder.resolve("bad.wav"), "this is no media file at all, just text");
        return base = TestMedia.serve(folder, "", servers);
    }

    private <T extends MovieDetailsActivity> ActivityController<T> create(Class<T> screen, String url, Long position) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("url", url);
        if (position != null) intent.putExtra("position", position.longValue());
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).create();
        controllers.add(controller);
        return controller;
    }

    private <T extends MovieDetailsActivity> T launch(Class<T> screen, String url, Long position) {
        return create(screen, url, position).start().postCreate(null).resume().visible().get();
    }

    private static int spinner(MovieDetailsActivity activity) {
        return activity.findViewById(R.id.progress_spinner).getVisibility();
    }

    @Test
    public void movieShowsLoadingThenPlays() throws Exception {
        ActivityController<MovieDetailsActivity> controller = create(MovieDetailsActivity.class, serve() + "alaw.wav", null);
        MovieDetailsActivity movie = controller.get();
        assertEquals(View.VISIBLE, movie.layoutLoading.getVisibility());
        assertEquals(View.VISIBLE, spinner(movie));
        assertEquals(View.GONE, movie.ivPlayIcon.getVisibility());
        movie.retryCount = 3;
        controller.start().postCreate(null).resume().visible();

        assertTrue(idleUntil(() -> movie.player.isPlaying(), 5000));
        assertEquals(0, movie.retryCount);
        assertEquals(View.GONE, movie.layoutLoading.getVisibility());
        assertEquals(View.GONE, spinner(movie));
        assertEquals(View.GONE, movie.ivPlayIcon.getVisibility());
        assertEquals(View.VISIBLE, movie.ivPlaceholder.getVisibility());

        movie.player.pause();
        idleUntil(() -> false, 50);
        assertEquals(View.VISIBLE, movie.ivPlayIcon.getVisibility());
    }

    @Test
    public void savedPositionIsAppliedOnceFromThreeSeconds() throws Exception {
        serve();
        MovieDetailsActivity movie = launch(MovieDetailsActivity.class, base + "alaw.wav", 4000L);
        assertTrue(idleUntil(() -> movie.player.isPlaying(), 5000));
        assertNull(movie.pendingSeekPosition);
        assertTrue(movie.player.getCurrentPosition() >= 4000);
        assertEquals(View.GONE, movie.ivPlaceholder.getVisibility());

        MovieDetailsActivity early = launch(MovieDetailsActivity.class, base + "alaw.wav", 2500L);
        assertTrue(idleUntil(() -> early.player.isPlaying(), 5000));
        assertEquals(Long.valueOf(2500), early.pendingSeekPosition);
        assertTrue(early.player.getCurrentPosition() < 2500);
        assertEquals(View.VISIBLE, early.ivPlaceholder.getVisibility());
    }

    /** Runs a failing stream until the error view shows; returns the delays from each error to the retry. */
    private static List<Long> retryDelays(MovieDetailsActivity screen) throws InterruptedException {
        List<Long> errors = new ArrayList<>();
        List<Long> delays = new ArrayList<>();
        screen.player.addListener(new Player.Listener() {
            @Override
            public void onPlayerError(PlaybackException error) {
                assertTrue(error.errorCode == 2001 || error.errorCode == 2004);
                errors.add(SystemClock.uptimeMillis());
            }

            @Override
            public void onPlaybackStateChanged(int state) {
                if (state == Player.STATE_BUFFERING && !errors.isEmpty()) {
                    delays.add(SystemClock.uptimeMillis() - errors.get(errors.size() - 1));
                }
            }
        });
        for (int retry = 0; retry < 3; retry++) {
            int failures = retry + 1;
            assertTrue(idleUntil(() -> errors.size() == failures, 10000));
            assertEquals(View.GONE, screen.tvPlayerError.getVisibility());
        }
        assertTrue(idleUntil(() -> screen.tvPlayerError.getVisibility() == View.VISIBLE, 15000));
        assertEquals(4, errors.size());
        assertEquals(View.GONE, screen.layoutLoading.getVisibility());
        assertEquals(View.GONE, spinner(screen));
        return delays;
    }

    private static void assertBackoff(List<Long> delays) {
        assertEquals(3, delays.size());
        long[] expected = {1000, 2000, 4000};
        for (int i = 0; i < 3; i++) {
            assertTrue("retry " + i + " after " + delays.get(i), Math.abs(delays.get(i) - expected[i]) <= 20);
        }
    }

    @Test
    public void movieRetriesAnUnreachableStreamThenShowsTheError() throws Exception {
        int port;
        try (ServerSocket closed = new ServerSocket(0)) {
            port = closed.getLocalPort();
        }
        assertBackoff(retryDelays(launch(MovieDetailsActivity.class, "http://127.0.0.1:" + port + "/a.wav", null)));
    }

    @Test
    public void seriesRetriesAMissingFileThenShowsTheError() throws Exception {
        assertBackoff(retryDelays(launch(SeriesDetailsActivity.class, serve() + "missing.wav", null)));
    }

    @Test
    public void otherErrorsShowTheErrorViewAtOnce() throws Exception {
        serve();
        for (Class<? extends MovieDetailsActivity> screen : List.of(MovieDetailsActivity.class, SeriesDetailsActivity.class)) {
            MovieDetailsActivity activity = launch(screen, base + "bad.wav", null);
            assertTrue(idleUntil(() -> activity.player.getPlayerError() != null, 5000));
            assertTrue(activity.player.getPlayerError().errorCode >= 3000);
            assertEquals(View.VISIBLE, activity.tvPlayerError.getVisibility());
            assertEquals(View.GONE, activity.layoutLoading.getVisibility());
            assertEquals(0, activity.retryCount);
        }
    }

    @Test
    public void seriesAppliesASavedPosition() throws Exception {
        SeriesDetailsActivity series = launch(SeriesDetailsActivity.class, serve() + "alaw.wav", 4000L);
        assertTrue(idleUntil(() -> series.player.isPlaying(), 5000));
        assertNull(series.pendingSeekPosition);
        assertTrue(series.player.getCurrentPosition() >= 4000);
        assertEquals(View.GONE, series.ivPlaceholder.getVisibility());
        assertEquals(View.GONE, series.ivPlayIcon.getVisibility());
        assertEquals(View.GONE, series.layoutLoading.getVisibility());
    }
}
