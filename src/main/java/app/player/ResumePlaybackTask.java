/*
 * Restarts a details screen's player at a stored position. which chooses the screen class to read
 * the public player field from. A null player, as left by onDestroy, makes the task do nothing.
 */
package app.player;

import com.unitvpro.MovieDetailsActivity;
import com.unitvpro.SeriesDetailsActivity;

import androidx.media3.exoplayer.ExoPlayer;

/**
 * Prepares a details screen's player again, seeks to position and plays. which 0 is the movie
 * screen, 1 the series screen.
 */
public final class ResumePlaybackTask implements Runnable {
    private final ActivityRef host;
    private final long position;
    private final int which;

    public ResumePlaybackTask(ActivityRef host, long position, int which) {
        this.host = host;
        this.position = position;
        this.which = which;
    }

    @Override
    public void run() {
        // SeriesDetailsActivity inherits player from MovieDetailsActivity, so a series host works
        // with either value of which. Only a plain movie host with a non-zero which fails the
        // cast.
        ExoPlayer player = which == 0 ? ((MovieDetailsActivity) host).player : ((SeriesDetailsActivity) host).player;
        if (player == null) return;
        player.prepare();
        player.seekTo(position);
        player.play();
    }
}
