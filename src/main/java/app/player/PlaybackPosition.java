/*
 * An empty final class; PlayerListener's onPositionDiscontinuity takes two of them, the old and
 * the new position.
 */
package app.player;

public final class PlaybackPosition {
}
