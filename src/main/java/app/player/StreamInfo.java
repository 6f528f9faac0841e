/*
 * An empty final class that PlayerListener passes to onStreamInfoChanged.
 */
package app.player;

public final class StreamInfo {
}
