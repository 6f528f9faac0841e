/*
 * Extends media3's SimpleExoPlayer with two additions. reload restarts the current media item.
 * startFor wires a screen's Intent URL, surface and PlayerEventListener into a player that is
 * already preparing and set to play. Screens keep the returned player and release it in onDestroy,
 * and the delayed tasks call reload on it.
 */
package app.player;

import android.app.Activity;
import android.content.Context;
import android.view.SurfaceView;

import androidx.media3.common.MediaItem;
import androidx.media3.exoplayer.SimpleExoPlayer;

/**
 * The app's player: media3's ExoPlayer.
 */
public class PlayerWrapper extends SimpleExoPlayer {

    public PlayerWrapper(Context context) {
        super(new SimpleExoPlayer.Builder(context));
    }

    /**
     * Loads the stream again from the start of its buffer and plays it.
     */
    public void reload() {
        // stop() returns the player to idle but keeps its media item. prepare() only loads again
        // from idle, so without stop a failed or stuck stream would stay as it was.
        stop();
        prepare();
        play();
    }

    /**
     * Makes a screen's player: it reports to a PlayerEventListener of the given kind, draws on
     * surface and plays the stream in the screen's Intent "url" extra. Null when there is none.
     */
    public static PlayerWrapper startFor(Activity screen, int kind, SurfaceView surface) {
        String url = screen.getIntent().getStringExtra("url");
        if (url == null) return null;
        PlayerWrapper player = new PlayerWrapper(screen);
        // The cast throws ClassCastException when the screen does not implement ActivityRef.
        player.addListener(new PlayerEventListener((ActivityRef) screen, kind));
        player.setVideoSurfaceView(surface);
        // The listener and the surface are attached before prepare(), so the listener sees every
        // state change from preparing onwards.
        player.setMediaItem(MediaItem.fromUri(url));
        player.prepare();
        player.play();
        return player;
    }
}
