/*
 * An empty final class that PlayerListener passes to onEvents.
 */
package app.player;

public final class PlayerEvents {
}
