/*
 * Builds a details screen: it finds the loading, error and artwork views, keeps any resume
 * position from the Intent and starts the player. The player's PlayerEventListener kind comes from
 * playerKind(), which SeriesDetailsActivity overrides to reuse the whole screen. Other classes
 * read the public fields directly; ResumePlaybackTask, for example, reads player.
 */
package com.unitvpro;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.media3.exoplayer.ExoPlayer;

import com.slc.foxretro.R;

import app.player.ActivityRef;
import app.player.PlayerWrapper;

/**
 * The movie details screen and its player; SeriesDetailsActivity is the same screen for series.
 */
public class MovieDetailsActivity extends Activity implements ActivityRef {
    public ExoPlayer player;
    public int retryCount;
    /**
     * The type is boxed so that null can mean no position was passed; a passed 0 is still stored
     * as 0.
     */
    public Long pendingSeekPosition;
    public View layoutLoading;
    public View tvPlayerError;
    public ImageView ivPlayIcon;
    public ImageView ivPlaceholder;

    /**
     * The PlayerEventListener kind that drives this screen.
     */
    protected int playerKind() {
        return 1;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details);
        layoutLoading = findViewById(R.id.layout_loading);
        tvPlayerError = findViewById(R.id.tv_player_error);
        ivPlayIcon = findViewById(R.id.iv_play_icon);
        ivPlaceholder = findViewById(R.id.iv_placeholder);
        // hasExtra is checked first because getLongExtra alone also returns the default 0 for an
        // absent extra.
        if (getIntent().hasExtra("position")) {
            pendingSeekPosition = getIntent().getLongExtra("position", 0L);
        }
        player = PlayerWrapper.startFor(this, playerKind(), findViewById(R.id.video_surface));
    }

    /**
     * The spinner is looked up on every call rather than kept in a field like the other views.
     */
    public void onBufferingStarted() {
        findViewById(R.id.progress_spinner).setVisibility(View.VISIBLE);
    }

    public void onBufferingStopped() {
        findViewById(R.id.progress_spinner).setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        // Nulling the field after the release makes ResumePlaybackTask's null check skip a player
        // that is gone.
        if (player != null) player.release();
        player = null;
        super.onDestroy();
    }
}
