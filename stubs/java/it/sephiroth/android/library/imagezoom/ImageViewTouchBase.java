// Stand-in for the app's own fork of imagezoom's ImageViewTouchBase (it.sephiroth.android.library.imagezoom), which is not
// published (the served imagezoom 2.3.0 lacks the fork's Fresco loading members the app calls).
package it.sephiroth.android.library.imagezoom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;

import loen.support.ui.widget.LoenImageView;

/**
 * Stand-in for the app's own fork of ImageViewTouchBase (it.sephiroth imagezoom, changed to load
 * through the app's Fresco image view; the fork is not published). Written from the app's calls:
 * a LoenImageView whose drawing is scaled and moved by a zoom matrix.
 */
public abstract class ImageViewTouchBase extends LoenImageView {

    public enum DisplayType {
        NONE,
        FIT_TO_SCREEN,
        FIT_IF_BIGGER
    }

    protected final Matrix mZoomMatrix = new Matrix();
    protected float mScale = 1.0f;
    private DisplayType mDisplayType = DisplayType.FIT_TO_SCREEN;

    public ImageViewTouchBase(Context context) {
        super(context);
    }

    public ImageViewTouchBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDisplayType(DisplayType type) {
        mDisplayType = type;
        resetZoom();
    }

    public DisplayType getDisplayType() {
        return mDisplayType;
    }

    public float getScale() {
        return mScale;
    }

    protected void resetZoom() {
        mScale = 1.0f;
        mZoomMatrix.reset();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int saveCount = canvas.save();
        canvas.concat(mZoomMatrix);
        super.onDraw(canvas);
        canvas.restoreToCount(saveCount);
    }
}
