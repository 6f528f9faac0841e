/*
 * An empty final class that PlayerListener passes to onPlaybackSettingsChanged.
 */
package app.player;

public final class PlaybackSettings {
}
