/*
 * Polls the live TV player's position through fields it shares with TvPlayerActivity. The task
 * reposts itself only while the position keeps moving; a stall or a paused player ends the chain.
 */
package app.player;

import com.unitvpro.TvPlayerActivity;

/**
 * Checks that the live stream's position moves: a moved position is stored and checked again after
 * stallCheckDelay; a position that stood still while the stream should play counts as a stall and
 * the stream is reloaded.
 */
public final class StallCheckTask implements Runnable {
    private final int code;
    private final TvPlayerActivity activity;

    public StallCheckTask(int code, TvPlayerActivity activity) {
        this.code = code;
        this.activity = activity;
    }

    @Override
    public void run() {
        PlayerWrapper player = (PlayerWrapper) activity.player;
        if (player == null) return;
        long position = player.getCurrentPosition();
        // lastPosition starts at 0, so a player still at 0 with playWhenReady set is reloaded on
        // the first check. A move from 7000 to 12000 stores 12000 and schedules another check 5000
        // ms later.
        if (position != activity.lastPosition) {
            activity.lastPosition = position;
            activity.stallTime = 0L;
            activity.handler.postDelayed(this, activity.stallCheckDelay);
        } else if (player.getPlayWhenReady()) {
            activity.stallTime += activity.stallCheckDelay;
            player.reload();
        }
    }
}
