/*
 * Tests the app's custom views and image loading under Robolectric. It covers D-pad wrap-around in
 * the live grids, subtitles that follow a playing MediaPlayer, TopCropImageView's matrix and
 * Glide's OkHttp-backed fetch. Files come from a local server that TestMedia.serve starts over a
 * temporary folder, and tearDown resets Glide and TestMedia after every test.
 */
package com.fenvozo.livestore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testutil.TestMedia.idleUntil;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.ShapeDrawable;
import android.media.MediaPlayer;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.leanback.widget.BaseGridView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.request.FutureTarget;
import com.fenvozo.livestore.utils.GlideApp;
import com.fenvozo.livestore.view.LiveHorizontalGridView;
import com.fenvozo.livestore.view.LiveVerticalGridView;
import com.fenvozo.livestore.view.SubtitleView;
import com.fenvozo.livestore.views.TopCropImageView;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import testutil.TestMedia;

@RunWith(RobolectricTestRunner.class)
public class ViewsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void tearDown() {
        // Glide keeps a process-wide instance; tearing it down makes the next test build a fresh
        // one with its own registry.
        Glide.tearDown();
        TestMedia.cleanUp();
    }

    /**
     * Supplies count rows of TextViews labelled "item N"; the empty anonymous subclass is needed
     * because RecyclerView.ViewHolder is abstract.
     */
    private static RecyclerView.Adapter<RecyclerView.ViewHolder> items(int count) {
        return new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
                return new RecyclerView.ViewHolder(new TextView(parent.getContext())) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView).setText("item " + position);
            }

            @Override
            public int getItemCount() {
                return count;
            }
        };
    }

    /** Presses key on grid and says whether the grid's own handling saw it. */
    private static boolean reachesGrid(BaseGridView grid, int key, boolean[] handled) {
        // The lambda returns the true from List.add, so a key that reaches the intercept listener
        // is both recorded and consumed. An empty list means the key was dealt with before the
        // listener ran. handled carries dispatchKeyEvent's result out as a second return value.
        List<KeyEvent> seen = new ArrayList<>();
        grid.setOnKeyInterceptListener(event -> seen.add(event));
        handled[0] = grid.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
        return !seen.isEmpty();
    }

    /**
     * Checks one grid against a back and forward key pair, first with looping on and then after
     * loopOff turns it off.
     */
    private static void checkLooping(BaseGridView grid, int back, int forward, Runnable loopOff) {
        boolean[] handled = new boolean[1];
        assertTrue(reachesGrid(grid, back, handled));

        grid.setAdapter(items(5));
        grid.setSelectedPosition(0);
        // With 5 items at position 0, the grid consumes back itself and wraps to 4, and forward
        // from 4 wraps to 0; neither key reaches the listener. A centre key is not a move and
        // passes through.
        assertFalse(reachesGrid(grid, back, handled));
        assertTrue(handled[0]);
        assertEquals(4, grid.getSelectedPosition());
        assertFalse(reachesGrid(grid, forward, handled));
        assertEquals(0, grid.getSelectedPosition());
        assertTrue(reachesGrid(grid, KeyEvent.KEYCODE_DPAD_CENTER, handled));

        // With looping off, back at position 0 neither reaches the listener nor counts as handled,
        // and the selection stays 0. Forward at 4 goes on to the listener, and the selection stays
        // 4.
        loopOff.run();
        assertFalse(reachesGrid(grid, back, handled));
        assertFalse(handled[0]);
        assertEquals(0, grid.getSelectedPosition());
        grid.setSelectedPosition(4);
        assertTrue(reachesGrid(grid, forward, handled));
        assertEquals(4, grid.getSelectedPosition());
    }

    @Test
    public void gridsWrapAroundWhenLooping() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        LiveHorizontalGridView row = new LiveHorizontalGridView(activity, null);
        // Both grids must start with looping on, because checkLooping expects wrapping before it
        // calls loopOff.
        checkLooping(row, KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_RIGHT, () -> row.setLoop(false));
        LiveVerticalGridView column = new LiveVerticalGridView(activity, null);
        checkLooping(column, KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_DOWN, () -> column.setLoop(false));
    }

    private static void playUntil(MediaPlayer player, long positionMs) throws InterruptedException {
        // Waits up to 10 s for the position to reach positionMs. The second call's condition never
        // holds, so it idles for its whole 300 ms and gives the subtitle view time to show the new
        // cue.
        assertTrue(idleUntil(() -> player.getCurrentPosition() >= positionMs, 10000));
        idleUntil(() -> false, 300);
    }

    @Test
    public void subtitlesFollowThePlayerPosition() throws Exception {
        Path folder = tmp.getRoot().toPath();
        // Cue 1 (1 to 3 s) and cue 2 (2 to 4 s) overlap, an extra blank line follows cue 2, and
        // cue 3 (5 to 7 s) has two text lines.
        Files.writeString(folder.resolve("subs.srt"), "1\n00:00:01,000 --> 00:00:03,000\nFirst\n\n"
                + "2\n00:00:02,000 --> 00:00:04,000\nSecond\n\n\n"
                + "3\n00:00:05,000 --> 00:00:07,000\nLine one\nLine two\n\n");
        String base = TestMedia.serve(folder, "");
        Activity activity = Robolectric.setupActivity(Activity.class);
        SubtitleView subtitles = new SubtitleView(activity, null);
        activity.setContentView(subtitles);

        MediaPlayer player = new MediaPlayer();
        // The shadow player takes its 10 s length and zero prepare delay from this registered
        // info, not from any file behind the URL.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(base + "a.wav"), new ShadowMediaPlayer.MediaInfo(10000, 0));
        player.setDataSource(base + "a.wav");
        player.prepare();
        subtitles.setPlayer(player);
        subtitles.setSubSource(base + "subs.srt");
        player.start();

        // At 2.5 s both cue 1 and cue 2 cover the position, yet only "Second" shows, so a later
        // cue replaces an earlier one. At 4.5 s no cue covers the position. Each shown line ends
        // in a newline.
        playUntil(player, 500);
        assertEquals("", subtitles.getText().toString());
        playUntil(player, 1500);
        assertEquals("First\n", subtitles.getText().toString());
        playUntil(player, 2500);
        assertEquals("Second\n", subtitles.getText().toString());
        playUntil(player, 4500);
        assertEquals("", subtitles.getText().toString());
        playUntil(player, 5500);
        assertEquals("Line one\nLine two\n", subtitles.getText().toString());

        // After the switch to a source that refuses connections, the text stays on cue 3 even at
        // 7.5 s, past its 7 s end, so a failed load leaves the view as it was.
        subtitles.setSubSource(TestMedia.refusedUrl());
        playUntil(player, 7500);
        assertEquals("Line one\nLine two\n", subtitles.getText().toString());
        player.release();
    }

    @Test
    public void topCropFillsAndPinsTheTop() {
        TopCropImageView image = new TopCropImageView(Robolectric.setupActivity(Activity.class));
        ShapeDrawable drawable = new ShapeDrawable();
        drawable.setIntrinsicWidth(200);
        drawable.setIntrinsicHeight(100);
        image.setImageDrawable(drawable);
        image.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        image.layout(0, 0, 400, 400);
        float[] m = new float[9];
        image.getImageMatrix().getValues(m);
        // The 200 by 100 drawable scales by max(400/200, 400/100) = 4 to fill the 400 by 400 view,
        // giving 800 by 400. The extra 400 of width is split evenly, so x shifts by -200, while y
        // stays 0 to keep the top.
        assertEquals(4f, m[Matrix.MSCALE_X], 0.001f);
        assertEquals(4f, m[Matrix.MSCALE_Y], 0.001f);
        assertEquals(-200f, m[Matrix.MTRANS_X], 0.001f);
        assertEquals(0f, m[Matrix.MTRANS_Y], 0.001f);
    }

    @Test
    public void glideFetchesImagesThroughOkHttp() throws Exception {
        Path folder = tmp.getRoot().toPath();
        ImageIO.write(new BufferedImage(30, 20, BufferedImage.TYPE_INT_RGB), "png", folder.resolve("logo.png").toFile());
        String url = TestMedia.serve(folder, "") + "logo.png";
        Activity activity = Robolectric.setupActivity(Activity.class);

        // The first model loader for a GlideUrl must be OkHttpUrlLoader, which shows that the
        // OkHttp integration is registered with Glide.
        assertTrue(Glide.get(activity).getRegistry().getModelLoaders(new GlideUrl(url)).get(0) instanceof OkHttpUrlLoader);
        FutureTarget<Bitmap> image = GlideApp.with(activity).asBitmap().load(url).submit();
        // submit() returns at once; the test idles until the future is done, fails after 10 s, and
        // then checks the decoded 30 by 20 size.
        assertTrue(idleUntil(image::isDone, 10000));
        assertEquals(30, image.get().getWidth());
        assertEquals(20, image.get().getHeight());
    }
}
