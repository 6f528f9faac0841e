/*
 * An empty final class that PlayerListener passes to onErrorInfoChanged.
 */
package app.player;

public final class ErrorInfo {
}
