/*
 * An empty final class with no fields, constructors or methods.
 */
package app.player;

public final class ImageTexture {
}
