/*
 * An empty final class that PlayerListener passes to onTracksChanged.
 */
package app.player;

public final class TrackInfo {
}
