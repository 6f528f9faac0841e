package app.player;

import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;
import androidx.media3.common.VideoSize;

import java.util.List;

/**
 * The player callbacks PlayerEventListener takes. media3's callbacks for errors, the playing flag
 * and the video size are handed on to this interface's own.
 */
public interface PlayerListener extends Player.Listener {
    void onSurfaceSizeChanged(int width, int height);

    void onErrorInfoChanged(ErrorInfo errorInfo);

    void onPlayerErrorChanged(PlayerError error);

    void onPlayerError(PlayerError error);

    void onPlayingFlagChanged(boolean playing);

    void onRepeatModeChanged(int repeatMode);

    void onEvents(PlayerEvents events);

    void onPlaybackSuppressionChanged(int reason);

    void onAudioSessionChanged(int audioSessionId);

    void onTracksChanged(TrackInfo tracks);

    void onPlaybackSettingsChanged(PlaybackSettings settings);

    void onStreamInfoChanged(StreamInfo streamInfo);

    void onLoadingChanged(boolean isLoading);

    void onSeekProcessed();

    void onShuffleModeChanged(boolean enabled);

    void onCuesChanged(List cues);

    void onDeviceStateChanged(DeviceState deviceState);

    void onDeviceVolumeChanged(int volume, boolean muted);

    void onAudioStateChanged(int state, boolean active);

    void onVolumeChanged(float volume);

    void onPositionDiscontinuity(int reason, PlaybackPosition oldPosition, PlaybackPosition newPosition);

    void onPlaybackStateChanged(int playbackState);

    void onTimelineChanged(TimelineEvent timeline, int reason);

    void onMetadataChanged(MetadataEvent metadata);

    void onMediaItemChanged(MediaItemEvent mediaItem);

    void onVideoSizeChanged(VideoSizeInfo videoSize);

    void onSkipSilenceChanged(boolean enabled);

    @Override
    default void onIsPlayingChanged(boolean isPlaying) {
        onPlayingFlagChanged(isPlaying);
    }

    @Override
    default void onPlayerError(PlaybackException error) {
        onPlayerError(new PlayerError(error));
    }

    @Override
    default void onVideoSizeChanged(VideoSize videoSize) {
        onVideoSizeChanged(new VideoSizeInfo());
    }
}
