/*
 * Draws a nine-patch frame that follows another sticker on the canvas. set copies that sticker's
 * current size, angle and first mapped corner into the frame's bounds and matrix. draw applies the
 * matrix and then draws the nine-patch stretched to those bounds. set must therefore be called
 * whenever the followed sticker changes, before the next draw.
 */
package com.brametro.dalvetor.v2.topic.streaming.ui.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;

import com.brametro.dalvetor.R;
import com.brametro.dalvetor.v1.utils.Utillities;

import loen.support.util.LocalLog;

/**
 * 스티커 테두리만 표시하는 스티커
 */

public class StreamingAuthBorderSticker extends Sticker {

    private Drawable drawable;
    private Rect realBounds;
    private final int mWidth;
    private final int mHeight;

    public StreamingAuthBorderSticker(Context context) {

        // The frame starts at a fixed 165 by 51 dp, converted to pixels; getWidth and getHeight
        // keep reporting this size even after set changes the drawn bounds.
        mWidth = Utillities.dpToPx(context, 165.0f);
        mHeight = Utillities.dpToPx(context, 51.0f);

        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.bg_mark_edit_area);
        // The nine-patch chunk lets the frame stretch to any size without scaling its corners.
        final byte[] chunk = bitmap.getNinePatchChunk();
        drawable = new NinePatchDrawable(context.getResources(), bitmap, chunk, new Rect(), null);

        matrix = new Matrix();

        realBounds = new Rect(0, 0, mWidth, mHeight);
        drawable.setBounds(realBounds);
    }

    /**
     * 주어진 스티커의 크기, 회전, 위치를 테두리에 적용하는 메서드
     * @param autoSticker
     */
    public void set(Sticker autoSticker){
        float[] mappedBoundsPoints = autoSticker.getMappedBoundPoints();
        final float w = autoSticker.getCurrentWidth();
        final float h = autoSticker.getCurrentHeight();
        float rotation = autoSticker.getCurrentAngle();

        LocalLog.d("StickerDebug", "w:"+this.mWidth+"/"+w+", h:"+this.mHeight+"/"+h+" / rotation : "+autoSticker.getCurrentAngle());

        // Sizes are truncated to whole pixels, so a width of 120.8 becomes 120.
        realBounds.set(0, 0, (int)w, (int)h);
        matrix.reset();
        // The rotation is about the origin and the translation is applied after it, so the frame's
        // top-left corner lands on the first mapped point at the followed sticker's angle.
        matrix.setRotate(rotation); // 사용자의 회전값만 넣어본다.
        matrix.postTranslate(mappedBoundsPoints[0], mappedBoundsPoints[1]);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.save();
        canvas.concat(matrix);
        // The bounds are reapplied on each draw because set may have changed them and setDrawable
        // may have replaced the drawable.
        drawable.setBounds(realBounds);
        drawable.draw(canvas);

        canvas.restore();
    }

    @Override
    public int getWidth() {
        return mWidth;
    }

    @Override
    public int getHeight() {
        return mHeight;
    }

    @Override
    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }

    @Override
    public Drawable getDrawable() {
        return drawable;
    }

    @Override
    public void release() {
        // After release, drawable is null, so draw must not be called again.
        super.release();

        if (drawable != null) {
            drawable = null;
        }
    }
}
