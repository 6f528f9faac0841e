/*
 * Runs the VOD player screen. It reads mode and aspect from the Intent and starts a player that
 * reports to a PlayerEventListener of kind 2. It finishes itself when playback ends and resizes
 * the surface to a given ratio through fitSurface, which TvPlayerActivity also uses.
 */
package com.unitvpro;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import androidx.media3.exoplayer.ExoPlayer;

import com.slc.foxretro.R;

import app.player.ActivityRef;
import app.player.PlayerWrapper;

/**
 * The VOD player. playerMode comes from the Intent's "mode" (1, this player, when absent) and
 * aspectRatioMode from its "aspect" (1 to 4, 1 when absent).
 */
public class PlayerActivity extends Activity implements ActivityRef {
    public ExoPlayer player;
    public int playerMode;
    public int aspectRatioMode;
    public int retryCount;
    public View loading;
    public View tvPlayerError;
    private SurfaceView surface;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);
        playerMode = getIntent().getIntExtra("mode", 1);
        aspectRatioMode = getIntent().getIntExtra("aspect", 1);
        loading = findViewById(R.id.loading);
        tvPlayerError = findViewById(R.id.tv_player_error);
        surface = findViewById(R.id.video_surface);
        player = PlayerWrapper.startFor(this, 2, surface);
    }

    /**
     * finish() leads to onDestroy, which releases the player.
     */
    public void onPlaybackEnded() {
        finish();
    }

    public void applyAspectRatio(float ratio) {
        fitSurface(surface, ratio);
    }

    /**
     * Sizes the video surface inside its parent: a negative width-to-height ratio fills it, any
     * other gives the largest box of that ratio, centred.
     */
    static void fitSurface(View surface, float ratio) {
        View parent = (View) surface.getParent();
        int width = FrameLayout.LayoutParams.MATCH_PARENT;
        int height = FrameLayout.LayoutParams.MATCH_PARENT;
        // fitSurface reads the parent's current size, so the parent must already be laid out;
        // before layout both sides are 0 and the surface becomes 0 by 0.
        if (ratio >= 0) {
            width = parent.getWidth();
            height = parent.getHeight();
            // Whichever side is tighter is kept. In a 1920 by 1080 parent, ratio 4/3 makes the
            // width 1440 and keeps the height at 1080, while ratio 2 keeps the width at 1920 and
            // makes the height 960.
            if (width > height * ratio) {
                width = Math.round(height * ratio);
            } else {
                height = Math.round(width / ratio);
            }
        }
        // Gravity.CENTER centres the reduced box, leaving equal bars on both sides; a negative
        // ratio keeps MATCH_PARENT, so the surface fills the parent.
        surface.setLayoutParams(new FrameLayout.LayoutParams(width, height, Gravity.CENTER));
    }

    @Override
    protected void onDestroy() {
        if (player != null) player.release();
        player = null;
        super.onDestroy();
    }
}
