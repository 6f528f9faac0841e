/*
 * Stand-in for the media player library SubtitleView imports, which is not served: the player is
 * Android's own android.media.MediaPlayer, so getCurrentPosition is a real player's.
 */
package player;

import android.media.MediaPlayer;

public class MediaPlayerImpl extends MediaPlayer implements MediaPlayerHandle {
}
