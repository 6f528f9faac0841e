/*
 * Adds callbacks on top of media3's Player.Listener, most of them taking the app's own empty event
 * classes. None has a default body, so an implementer must write every one. A method whose
 * parameters differ from Player.Listener's is an overload, and the player itself never calls it.
 */
package app.player;

import androidx.media3.common.Player;

import java.util.List;

/**
 * The player callbacks PlayerEventListener takes, on top of media3's Player.Listener.
 */
public interface PlayerListener extends Player.Listener {
    void onSurfaceSizeChanged(int width, int height);

    void onErrorInfoChanged(ErrorInfo errorInfo);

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

    /**
     * This has the same signature as Player.Listener's default onPlaybackStateChanged, as
     * onRepeatModeChanged above has for its counterpart. Redeclaring it here makes it abstract, so
     * every implementer must supply a body. The player calls it with its Player.STATE_ values.
     */
    void onPlaybackStateChanged(int playbackState);

    void onTimelineChanged(TimelineEvent timeline, int reason);

    void onMetadataChanged(MetadataEvent metadata);

    void onMediaItemChanged(MediaItemEvent mediaItem);

    void onSkipSilenceChanged(boolean enabled);
}
