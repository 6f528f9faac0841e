/*
 * Runs delayed work for the home screen: codes 14 and 15 reload MainActivity's shared preview
 * player, and every other code does nothing.
 */
package app.player;

import com.unitvpro.MainActivity;

/**
 * Code 14 is the preview's loading timeout and code 15 the follow-up to a preview error: both
 * reload the preview stream.
 */
public final class MainActivityTask implements Runnable {
    private final MainActivity activity;
    private final int code;

    public MainActivityTask(MainActivity activity, int code) {
        this.activity = activity;
        this.code = code;
    }

    @Override
    public void run() {
        // The static field is read when the task runs, not when it is built, so the task sees the
        // current player, or null once MainActivity.onDestroy has cleared it.
        PlayerWrapper player = MainActivity.sharedPlayer;
        if ((code == 14 || code == 15) && player != null) {
            player.reload();
        }
    }
}
