/*
 * Runs the live TV screen and starts a player that reports to a PlayerEventListener of kind 4. It
 * exposes a main-thread handler and public fields that TvPlayerTask and StallCheckTask read and
 * write, such as the overlay views, lastPosition and stallTime. It sizes the surface with
 * PlayerActivity.fitSurface and keeps the screen awake while the stream plays.
 */
package com.unitvpro;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;
import android.view.View;

import androidx.media3.exoplayer.ExoPlayer;

import com.slc.foxretro.R;

import app.player.ActivityRef;
import app.player.PlayerWrapper;
import app.player.StallCheckTask;
import app.player.TvPlayerTask;

/**
 * The live TV player. aspectRatioMode comes from the Intent's "aspect" (1 to 4, 1 when absent).
 */
public class TvPlayerActivity extends Activity implements ActivityRef {
    /**
     * The handler is bound to the main looper, so posted tasks touch views on the UI thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public ExoPlayer player;
    public Runnable bufferingTimeout;
    /**
     * The task is built once with the activity, so the same instance can be posted again or
     * removed by identity through handler.removeCallbacks.
     */
    public final TvPlayerTask hideOverlayTask = new TvPlayerTask(TvPlayerTask.HIDE_OVERLAY, this);
    public View loadingSpinnerContainer;
    public View overlayLayout;
    public View loadingOverlay;
    public View tvPlayerError;
    /**
     * Holds the last position StallCheckTask saw; it starts at 0.
     */
    public long lastPosition;
    public long stallTime;
    public StallCheckTask stallCheckTask;
    /**
     * Sets the milliseconds between stall checks; it is also the amount added to stallTime for
     * each stalled check.
     */
    public final long stallCheckDelay = 5000L;
    public int aspectRatioMode;
    private SurfaceView surface;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tv_player);
        aspectRatioMode = getIntent().getIntExtra("aspect", 1);
        loadingSpinnerContainer = findViewById(R.id.loading_spinner_container);
        overlayLayout = findViewById(R.id.overlay_layout);
        loadingOverlay = findViewById(R.id.loading_overlay);
        tvPlayerError = findViewById(R.id.tv_player_error);
        surface = findViewById(R.id.video_surface);
        player = PlayerWrapper.startFor(this, 4, surface);
    }

    public void applyAspectRatio(float ratio) {
        PlayerActivity.fitSurface(surface, ratio);
    }

    /**
     * Keeps the screen awake exactly while the stream plays.
     */
    public void updatePlayerUi() {
        // setKeepScreenOn keeps its last value, so this must run again whenever playback starts or
        // stops; isPlaying is false while buffering or paused.
        surface.setKeepScreenOn(player != null && player.isPlaying());
    }

    @Override
    protected void onDestroy() {
        // Pending tasks are removed first, so no reload or stall check runs on a released player.
        handler.removeCallbacksAndMessages(null);
        if (player != null) player.release();
        player = null;
        super.onDestroy();
    }
}
