/*
 * Covers three delayed jobs for TvPlayerActivity with one Runnable class whose code is fixed when
 * it is built. HIDE_OVERLAY returns early, and every other code, including values outside the
 * three constants, reaches the reload at the end.
 */
package app.player;

import android.view.View;

import com.unitvpro.TvPlayerActivity;

/**
 * The live TV screen's delayed work: BUFFERING_TIMEOUT reloads the stream, ERROR_FOLLOW_UP shows
 * the error, hides the loading views and reloads, HIDE_OVERLAY hides the info overlay.
 */
public final class TvPlayerTask implements Runnable {
    public static final int BUFFERING_TIMEOUT = 6;
    public static final int ERROR_FOLLOW_UP = 7;
    public static final int HIDE_OVERLAY = 8;

    private final int code;
    private final TvPlayerActivity activity;

    public TvPlayerTask(int code, TvPlayerActivity activity) {
        this.code = code;
        this.activity = activity;
    }

    @Override
    public void run() {
        if (code == HIDE_OVERLAY) {
            activity.overlayLayout.setVisibility(View.GONE);
            return;
        }
        // There is no return here: the error follow-up shows the error text, hides both loading
        // views and then falls through to the same reload as BUFFERING_TIMEOUT.
        if (code == ERROR_FOLLOW_UP) {
            activity.tvPlayerError.setVisibility(View.VISIBLE);
            activity.loadingSpinnerContainer.setVisibility(View.GONE);
            activity.loadingOverlay.setVisibility(View.GONE);
        }
        // The cast relies on the ExoPlayer-typed field holding the PlayerWrapper that startFor
        // made.
        if (activity.player != null) {
            ((PlayerWrapper) activity.player).reload();
        }
    }
}
