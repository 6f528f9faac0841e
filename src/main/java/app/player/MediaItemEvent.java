/*
 * An empty final class that PlayerListener passes to onMediaItemChanged.
 */
package app.player;

public final class MediaItemEvent {
}
