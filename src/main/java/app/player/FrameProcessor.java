/*
 * Defines one processing step that takes an image texture and its size and returns an image
 * texture.
 */
package app.player;

import android.content.Context;

public interface FrameProcessor extends BaseProcessor {
    ImageTexture processFrame(Context context, ImageTexture imageTexture, int width, int height);
}
