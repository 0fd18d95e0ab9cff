/*
 * Base for items placed on the sticker view. Subclasses supply the content size and drawing, and
 * one Matrix holds position, scale and rotation. Every geometric query maps the local rectangle
 * (0,0)-(width,height) through that matrix.
 */
package com.brametro.dalvetor.v2.topic.streaming.ui.sticker;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * StickerView 위에 그려지는 스티커의 기본 클래스.
 * matrix 가 스티커의 위치, 크기, 회전을 가진다.
 */
public abstract class Sticker {

    protected Matrix matrix = new Matrix();

    /**
     * Scratch buffer reused by getCurrentScale and getCurrentAngle, so reading the matrix does not
     * allocate.
     */
    private final float[] matrixValues = new float[9];

    public Sticker() {
    }

    public abstract void draw(Canvas canvas);

    public abstract int getWidth();

    public abstract int getHeight();

    public abstract void setDrawable(Drawable drawable);

    public abstract Drawable getDrawable();

    public Matrix getMatrix() {
        return matrix;
    }

    public void release() {
    }

    /**
     * 네 꼭지점 (0,0),(w,0),(0,h),(w,h) 을 matrix 로 옮긴 좌표
     */
    public float[] getMappedBoundPoints() {
        // Results are x,y pairs in the corner order above, so indices 6 and 7 hold the mapped
        // bottom-right corner.
        float[] dst = new float[8];
        float[] src = new float[]{
                0, 0,
                getWidth(), 0,
                0, getHeight(),
                getWidth(), getHeight()
        };
        matrix.mapPoints(dst, src);
        return dst;
    }

    public RectF getMappedBound() {
        RectF dst = new RectF();
        matrix.mapRect(dst, new RectF(0, 0, getWidth(), getHeight()));
        return dst;
    }

    public PointF getMappedCenterPoint() {
        float[] dst = new float[2];
        matrix.mapPoints(dst, new float[]{getWidth() / 2f, getHeight() / 2f});
        return new PointF(dst[0], dst[1]);
    }

    public float getCurrentScale() {
        matrix.getValues(matrixValues);
        float scaleX = matrixValues[Matrix.MSCALE_X];
        float skewY = matrixValues[Matrix.MSKEW_Y];
        // For uniform scale s rotated by an angle these entries are s·cos and s·sin, so their
        // hypotenuse is s: scale 2 rotated 90° gives entries 0 and 2, and the result is 2.
        return (float) Math.sqrt(scaleX * scaleX + skewY * skewY);
    }

    public float getCurrentWidth() {
        return getCurrentScale() * getWidth();
    }

    public float getCurrentHeight() {
        return getCurrentScale() * getHeight();
    }

    public float getCurrentAngle() {
        matrix.getValues(matrixValues);
        // The skew-x entry is -s·sin, so atan2 yields minus the angle and the sign is flipped
        // back: a 30° rotation reads -30 and then 30.
        return (float) Math.toDegrees(Math.atan2(matrixValues[Matrix.MSKEW_X], matrixValues[Matrix.MSCALE_X])) * -1;
    }

    /**
     * (x, y) 가 스티커 영역 안에 있는지
     */
    public boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        // A matrix that cannot be inverted, such as one scaled to zero, covers no area, so no
        // point is inside.
        if (!matrix.invert(inverse)) {
            return false;
        }
        float[] point = new float[]{x, y};
        inverse.mapPoints(point);
        return point[0] >= 0 && point[0] <= getWidth() && point[1] >= 0 && point[1] <= getHeight();
    }

    /**
     * 이미 measure/layout 된 뷰를 그 크기의 ARGB_8888 비트맵으로 그린다.
     */
    protected Bitmap viewToBitmap(View view) {
        // Each side is clamped to 1 because a bitmap cannot have a zero side.
        int width = Math.max(1, view.getWidth());
        int height = Math.max(1, view.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }
}
