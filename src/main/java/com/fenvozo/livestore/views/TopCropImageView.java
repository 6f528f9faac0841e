/*
 * An ImageView that scales its drawable to cover the whole view, centers it horizontally and
 * aligns it to the top, so any overflow is cropped from the bottom or the sides. The matrix is
 * recomputed whenever the frame changes and whenever a new image is set through any of the three
 * setters.
 */
package com.fenvozo.livestore.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class TopCropImageView extends ImageView {

    public TopCropImageView(Context context) {
        super(context);
        setupMatrix();
    }

    public TopCropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupMatrix();
    }

    public TopCropImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupMatrix();
    }

    /**
     * setImageMatrix only affects drawing in MATRIX mode, so every constructor switches to it.
     */
    private void setupMatrix() {
        // Set the scale type to MATRIX
        setScaleType(ScaleType.MATRIX);
    }

    /**
     * Reapplies after super.setFrame, so getWidth and getHeight already report the new size.
     */
    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        // Apply the top-crop transformation when the view size changes
        boolean changed = super.setFrame(l, t, r, b);
        applyTopCrop();
        return changed;
    }

    private void applyTopCrop() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }

        int drawableWidth = drawable.getIntrinsicWidth();
        int drawableHeight = drawable.getIntrinsicHeight();
        // Drawables with no intrinsic size report -1, and no scale can be computed for them.
        if (drawableWidth <= 0 || drawableHeight <= 0) {
            return;
        }

        int viewWidth = getWidth();
        int viewHeight = getHeight();
        // Before layout the size is 0; setFrame runs this again once a real size exists.
        if (viewWidth <= 0 || viewHeight <= 0) {
            return;
        }

        // Calculate scale to fill the view
        float scale = Math.max((float) viewWidth / drawableWidth, (float) viewHeight / drawableHeight);

        // Create a matrix for scaling and translation
        Matrix matrix = new Matrix();
        // Using the larger ratio makes both sides cover the view. Example: a 400x400 image in a
        // 1000x500 view gets max(2.5, 1.25) = 2.5, becomes 1000x1000 with x offset 0, and its
        // bottom 500 px are cropped. In a 400x800 view it gets scale 2 and x offset (400 − 800) /
        // 2 = −200.
        matrix.setScale(scale, scale);

        // Center horizontally and align the top of the image with the top of the view
        matrix.postTranslate((viewWidth - drawableWidth * scale) / 2f, 0);

        setImageMatrix(matrix);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        applyTopCrop();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        applyTopCrop();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        applyTopCrop();
    }
}
