/*
 * Keeps an ordered list of stickers drawn over the child views, with one selected sticker. The
 * selected sticker can be dragged, or scaled and rotated with two fingers or with a zoom icon
 * pinned to its bottom-right corner. A down event takes a snapshot of that sticker's matrix, and
 * each move rebuilds the matrix from the snapshot, so steps never add up. Locking hides the border
 * and icon and hands touches back to the FrameLayout.
 */
package com.brametro.dalvetor.v2.topic.streaming.ui.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 스티커를 올려 끌기, 확대/축소, 회전할 수 있는 뷰.
 * 잠기면(setLocked(true)) 터치를 받지 않고 테두리와 아이콘도 그리지 않는다.
 */
public class StickerView extends FrameLayout {

    /**
     * currentMode holds one of these from a down or second-pointer event until an up, pointer-up
     * or cancel event resets it.
     */
    private static final int ACTION_NONE = 0;
    private static final int ACTION_DRAG = 1;
    private static final int ACTION_ZOOM_WITH_TWO_FINGER = 2;
    private static final int ACTION_ZOOM_WITH_ICON = 3;

    private final List<Sticker> stickers = new ArrayList<>();
    /**
     * Either an element of stickers or null.
     */
    private Sticker handlingSticker;
    private StreamingAuthBorderSticker borderSticker;
    private BitmapStickerIcon zoomIcon;

    private boolean locked;
    private boolean constrained;
    private boolean deleteEnabled = true;
    private boolean flipEnabled = true;

    private int currentMode = ACTION_NONE;
    /**
     * The selected sticker's matrix at the start of the gesture; every move builds on it.
     */
    private final Matrix downMatrix = new Matrix();
    private final Matrix moveMatrix = new Matrix();
    private float downX;
    private float downY;
    private float oldDistance;
    private float oldRotation;
    private PointF midPoint = new PointF();

    public StickerView(Context context) {
        this(context, null);
    }

    public StickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
    }

    public void setBorderSticker(StreamingAuthBorderSticker borderSticker) {
        this.borderSticker = borderSticker;
        invalidate();
    }

    public void setZoomIcon(BitmapStickerIcon zoomIcon) {
        this.zoomIcon = zoomIcon;
        invalidate();
    }

    public void setDeleteEnabled(boolean deleteEnabled) {
        this.deleteEnabled = deleteEnabled;
    }

    public void setFlipEnabled(boolean flipEnabled) {
        this.flipEnabled = flipEnabled;
    }

    public void setConstrained(boolean constrained) {
        this.constrained = constrained;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
        invalidate();
    }

    public boolean isLocked() {
        return locked;
    }

    /**
     * 스티커의 왼쪽 위가 (x, y) 에 오도록 추가하고, 추가한 스티커를 선택한다.
     */
    public void addSticker(Sticker sticker, int x, int y) {
        if (sticker == null) {
            return;
        }
        // The translation is added to whatever the matrix already holds, so a fresh identity
        // matrix puts the top-left corner exactly at (x, y).
        sticker.getMatrix().postTranslate(x, y);
        stickers.add(sticker);
        handlingSticker = sticker;
        invalidate();
    }

    public void removeAllStickers() {
        for (Sticker sticker : stickers) {
            sticker.release();
        }
        stickers.clear();
        handlingSticker = null;
        invalidate();
    }

    public void setHandlingStickerAt(int index) {
        if (index >= 0 && index < stickers.size()) {
            handlingSticker = stickers.get(index);
            invalidate();
        }
    }

    /**
     * 선택된 스티커를 바꾼다. 위치, 크기, 회전(matrix)은 그대로 둔다.
     */
    public boolean replace(Sticker sticker) {
        if (handlingSticker == null || sticker == null) {
            return false;
        }
        // The matrix is copied before the swap, so the new sticker takes over the old one's
        // position, scale and rotation.
        sticker.getMatrix().set(handlingSticker.getMatrix());
        int index = stickers.indexOf(handlingSticker);
        handlingSticker.release();
        stickers.set(index, sticker);
        handlingSticker = sticker;
        invalidate();
        return true;
    }

    public int getStickerCount() {
        return stickers.size();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn first so stickers appear above them, and later stickers in the list
        // cover earlier ones.
        super.dispatchDraw(canvas);
        for (Sticker sticker : stickers) {
            sticker.draw(canvas);
        }
        if (!locked && handlingSticker != null) {
            if (borderSticker != null) {
                borderSticker.set(handlingSticker);
                borderSticker.draw(canvas);
            }
            if (zoomIcon != null) {
                float[] points = handlingSticker.getMappedBoundPoints();
                // 오른쪽 아래 꼭지점
                zoomIcon.setX(points[6]);
                zoomIcon.setY(points[7]);
                zoomIcon.draw(canvas);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (locked) {
            return super.onInterceptTouchEvent(ev);
        }
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // Only down events are claimed, and only when they land on a sticker or on the zoom
            // icon of a selected sticker; other touches reach the children.
            return findHandlingSticker(ev.getX(), ev.getY()) != null
                    || (zoomIcon != null && handlingSticker != null && zoomIcon.contains(ev.getX(), ev.getY()));
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (locked) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                // The icon is checked before sticker bodies, so a press on the icon that also
                // overlaps a sticker starts a zoom, not a drag.
                if (handlingSticker != null && zoomIcon != null && zoomIcon.contains(downX, downY)) {
                    currentMode = ACTION_ZOOM_WITH_ICON;
                    midPoint = handlingSticker.getMappedCenterPoint();
                    // In icon mode the finger's distance and angle from the sticker centre become
                    // the reference for later moves.
                    oldDistance = distance(midPoint.x, midPoint.y, downX, downY);
                    oldRotation = rotation(midPoint.x, midPoint.y, downX, downY);
                } else {
                    Sticker touched = findHandlingSticker(downX, downY);
                    if (touched == null) {
                        currentMode = ACTION_NONE;
                        // Returning false on a down event means this view gets no further events
                        // from that gesture.
                        return false;
                    }
                    handlingSticker = touched;
                    currentMode = ACTION_DRAG;
                }
                downMatrix.set(handlingSticker.getMatrix());
                invalidate();
                return true;

            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger switches to two-finger zoom and takes a new matrix snapshot, so
                // the drag done so far is kept.
                if (handlingSticker != null && event.getPointerCount() >= 2) {
                    oldDistance = distance(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                    oldRotation = rotation(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                    midPoint = new PointF((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
                    downMatrix.set(handlingSticker.getMatrix());
                    currentMode = ACTION_ZOOM_WITH_TWO_FINGER;
                }
                break;

            case MotionEvent.ACTION_MOVE:
                handleMove(event);
                invalidate();
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_CANCEL:
                // Lifting any pointer ends the gesture, and the remaining finger does nothing
                // until a new down event.
                currentMode = ACTION_NONE;
                break;
        }
        return true;
    }

    private void handleMove(MotionEvent event) {
        if (handlingSticker == null) {
            return;
        }
        switch (currentMode) {
            case ACTION_DRAG:
                moveMatrix.set(downMatrix);
                // The offset is measured from the down point and applied to the snapshot, not
                // added to the previous move.
                moveMatrix.postTranslate(event.getX() - downX, event.getY() - downY);
                handlingSticker.getMatrix().set(moveMatrix);
                if (constrained) {
                    constrainSticker(handlingSticker);
                }
                break;

            case ACTION_ZOOM_WITH_TWO_FINGER:
                if (event.getPointerCount() < 2) {
                    return;
                }
                float newDistance = distance(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                float newRotation = rotation(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                zoomAndRotate(newDistance, newRotation);
                break;

            case ACTION_ZOOM_WITH_ICON:
                zoomAndRotate(distance(midPoint.x, midPoint.y, event.getX(), event.getY()),
                        rotation(midPoint.x, midPoint.y, event.getX(), event.getY()));
                break;
        }
    }

    /**
     * A zero reference distance, such as a touch exactly on the pivot, would divide by zero, so
     * nothing changes.
     */
    private void zoomAndRotate(float newDistance, float newRotation) {
        if (oldDistance <= 0) {
            return;
        }
        moveMatrix.set(downMatrix);
        float scale = newDistance / oldDistance;
        // Scale and rotation are relative to the gesture start, both about midPoint. Fingers going
        // from 100 to 150 px apart scale by 1.5, and an angle change from 10° to 40° rotates by
        // 30°.
        moveMatrix.postScale(scale, scale, midPoint.x, midPoint.y);
        moveMatrix.postRotate(newRotation - oldRotation, midPoint.x, midPoint.y);
        handlingSticker.getMatrix().set(moveMatrix);
    }

    /**
     * 스티커 중심이 뷰 밖으로 나가지 않게 한다.
     */
    private void constrainSticker(Sticker sticker) {
        // Only the centre is kept inside, so up to half the sticker can leave the view. A centre
        // at x 1100 in a 1000 px wide view moves left by 100.
        PointF center = sticker.getMappedCenterPoint();
        float moveX = 0;
        float moveY = 0;
        if (center.x < 0) {
            moveX = -center.x;
        } else if (center.x > getWidth()) {
            moveX = getWidth() - center.x;
        }
        if (center.y < 0) {
            moveY = -center.y;
        } else if (center.y > getHeight()) {
            moveY = getHeight() - center.y;
        }
        sticker.getMatrix().postTranslate(moveX, moveY);
    }

    private Sticker findHandlingSticker(float x, float y) {
        // The search runs from the end because later stickers are drawn on top, so the topmost hit
        // wins.
        for (int i = stickers.size() - 1; i >= 0; i--) {
            if (stickers.get(i).contains(x, y)) {
                return stickers.get(i);
            }
        }
        return null;
    }

    private static float distance(float x1, float y1, float x2, float y2) {
        float dx = x1 - x2;
        float dy = y1 - y2;
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    private static float rotation(float x1, float y1, float x2, float y2) {
        // Returns the angle in degrees of the vector from the first point to the second, in screen
        // coordinates where y grows downward.
        return (float) Math.toDegrees(Math.atan2(y2 - y1, x2 - x1));
    }
}
