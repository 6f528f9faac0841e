/*
 * Opens the home screen with the layout ThemeChooser picks, loads the backdrop and starts the
 * preview player. The player is published in the static sharedPlayer, where MainActivityTask finds
 * it.
 */
package com.unitvpro;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.slc.foxretro.R;
import com.telvito.HomeBackdropLoader;
import com.telvito.ThemeChooser;

import app.player.ActivityRef;
import app.player.PlayerWrapper;

/**
 * The home screen: the theme's layout, the backdrop page and the preview player.
 */
public class MainActivity extends Activity implements ActivityRef {
    /**
     * The field is static so tasks with no reference to this screen can reach the player; it stays
     * set until onDestroy nulls it.
     */
    public static PlayerWrapper sharedPlayer;

    public final Handler handler = new Handler(Looper.getMainLooper());
    public Runnable loadingTimeout;
    public View playerLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ThemeChooser.layoutFor(this));
        HomeBackdropLoader.load(this);
        playerLoading = findViewById(R.id.player_loading);
        // This is null when the Intent has no "url" extra. The player reports to a
        // PlayerEventListener of kind 0.
        sharedPlayer = PlayerWrapper.startFor(this, 0, findViewById(R.id.video_surface));
    }

    @Override
    protected void onDestroy() {
        // Pending tasks are removed before the release, so a queued reload never runs on a
        // released player.
        handler.removeCallbacksAndMessages(null);
        if (sharedPlayer != null) sharedPlayer.release();
        sharedPlayer = null;
        super.onDestroy();
    }
}
