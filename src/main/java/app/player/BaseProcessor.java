/*
 * An empty marker interface that declares no methods.
 */
package app.player;

public interface BaseProcessor {
}
