package app.player;

import androidx.media3.common.PlaybackException;

/**
 * A player error as PlayerListener hands it on, with media3's error code.
 */
public class PlayerError extends PlaybackException {
    public PlayerError(PlaybackException error) {
        super(error.getMessage(), error.getCause(), error.errorCode);
    }
}
