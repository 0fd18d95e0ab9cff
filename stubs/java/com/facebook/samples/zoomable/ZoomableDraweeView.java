// Stand-in for the Fresco sample ZoomableDraweeView (com.facebook.samples.zoomable), which is not
// published. A SimpleDraweeView whose drawing can be pinched to zoom (1x to 3x) and, when zoomed,
// dragged, or switched to its largest scale around a point (setMaxMinScale); the view's own drawee work (hierarchy, controller, tap-to-retry) is Fresco's.
package com.facebook.samples.zoomable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.facebook.drawee.view.SimpleDraweeView;

public class ZoomableDraweeView extends SimpleDraweeView {
    private static final float MAX_SCALE = 3f;

    private final Matrix transform = new Matrix();
    private float scale = 1f;
    private float translateX;
    private float translateY;
    private ScaleGestureDetector scaleDetector;
    private GestureDetector panDetector;

    public ZoomableDraweeView(Context context) {
        super(context);
        init(context);
    }

    public ZoomableDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ZoomableDraweeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float newScale = Math.max(1f, Math.min(MAX_SCALE, scale * detector.getScaleFactor()));
                float factor = newScale / scale;
                translateX = detector.getFocusX() - (detector.getFocusX() - translateX) * factor;
                translateY = detector.getFocusY() - (detector.getFocusY() - translateY) * factor;
                scale = newScale;
                applyTransform();
                return true;
            }
        });
        panDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (scale <= 1f) {
                    return false;
                }
                translateX -= distanceX;
                translateY -= distanceY;
                applyTransform();
                return true;
            }
        });
    }

    /** max = true zooms to the largest scale around (x, y) (the app's double tap); false returns to the fitted image. */
    public void setMaxMinScale(boolean max, float x, float y) {
        scale = max ? MAX_SCALE : 1f;
        translateX = max ? x - x * scale : 0f;
        translateY = max ? y - y * scale : 0f;
        applyTransform();
    }

    private void applyTransform() {
        float minX = getWidth() - getWidth() * scale;
        float minY = getHeight() - getHeight() * scale;
        translateX = Math.max(minX, Math.min(0f, translateX));
        translateY = Math.max(minY, Math.min(0f, translateY));
        transform.setScale(scale, scale);
        transform.postTranslate(translateX, translateY);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int saveCount = canvas.save();
        canvas.concat(transform);
        super.onDraw(canvas);
        canvas.restoreToCount(saveCount);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = scaleDetector.onTouchEvent(event);
        handled |= panDetector.onTouchEvent(event);
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(scale > 1f);
        }
        return super.onTouchEvent(event) || handled || scale > 1f;
    }
}
