/*
 * Stand-in for the media player library SubtitleView imports, which is not served: the handle a
 * view holds for a player.
 */
package player;

public interface MediaPlayerHandle {
}
