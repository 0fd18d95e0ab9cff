// Stand-in for the app's own fork of imagezoom's ImageViewTouch (it.sephiroth.android.library.imagezoom), which is not
// published: pinch and double-tap zoom, drag while zoomed, a single-tap listener.
package it.sephiroth.android.library.imagezoom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * Stand-in for the app's own fork of ImageViewTouch (not published), written from the app's calls:
 * pinch and double-tap zoom, drag while zoomed, and a single-tap listener.
 */
public class ImageViewTouch extends ImageViewTouchBase {

    public interface OnImageViewTouchSingleTapListener {
        void onSingleTapConfirmed();
    }

    private static final float MAX_SCALE = 3.0f;

    private OnImageViewTouchSingleTapListener mSingleTapListener;
    private GestureDetector mGestureDetector;
    private ScaleGestureDetector mScaleDetector;

    public ImageViewTouch(Context context) {
        super(context);
        init(context);
    }

    public ImageViewTouch(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (mSingleTapListener != null) {
                    mSingleTapListener.onSingleTapConfirmed();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (mScale > 1.0f) {
                    resetZoom();
                } else {
                    mScale = MAX_SCALE;
                    mZoomMatrix.setScale(MAX_SCALE, MAX_SCALE, e.getX(), e.getY());
                    invalidate();
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (mScale > 1.0f) {
                    mZoomMatrix.postTranslate(-distanceX, -distanceY);
                    invalidate();
                    return true;
                }
                return false;
            }
        });
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float target = Math.max(1.0f, Math.min(MAX_SCALE, mScale * detector.getScaleFactor()));
                mZoomMatrix.postScale(target / mScale, target / mScale, detector.getFocusX(), detector.getFocusY());
                mScale = target;
                invalidate();
                return true;
            }
        });
    }

    public void setSingleTapListener(OnImageViewTouchSingleTapListener listener) {
        mSingleTapListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        if (mScale > 1.0f && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return true;
    }
}
