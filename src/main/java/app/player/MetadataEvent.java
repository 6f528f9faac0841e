/*
 * An empty final class that PlayerListener passes to onMetadataChanged.
 */
package app.player;

public final class MetadataEvent {
}
