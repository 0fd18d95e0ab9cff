/*
 * Holds one drawable as a square icon centred on a movable point, and hit-tests touches against a
 * circle with the same radius it draws with.
 */
package com.brametro.dalvetor.v2.topic.streaming.ui.sticker;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * StickerView 의 모서리 아이콘 (확대/회전). x, y 는 아이콘 중심, radius 는 터치 판정 반경.
 */
public class BitmapStickerIcon {

    private final Drawable drawable;
    private float x;
    private float y;
    private float radius;

    public BitmapStickerIcon(Drawable drawable) {
        this.drawable = drawable;
        int w = drawable != null ? drawable.getIntrinsicWidth() : 0;
        int h = drawable != null ? drawable.getIntrinsicHeight() : 0;
        // The radius is half the larger intrinsic side, never below 30: a 48 x 40 drawable gets
        // 30, an 80 x 80 one gets 40, and a null drawable gets 30.
        this.radius = Math.max(Math.max(w, h) / 2f, 30f);
    }

    public void draw(Canvas canvas) {
        if (drawable == null) {
            return;
        }
        int half = (int) radius;
        drawable.setBounds(new Rect((int) x - half, (int) y - half, (int) x + half, (int) y + half));
        drawable.draw(canvas);
    }

    public boolean contains(float touchX, float touchY) {
        float dx = touchX - x;
        float dy = touchY - y;
        // Squared distances are compared, so no square root is needed.
        return dx * dx + dy * dy <= radius * radius;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public void setX(float x) {
        this.x = x;
    }

    public void setY(float y) {
        this.y = y;
    }

    public float getRadius() {
        return radius;
    }
}
