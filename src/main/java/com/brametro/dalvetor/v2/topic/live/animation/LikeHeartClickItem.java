/*
 * Builds one tap heart: each new instance takes the next of seven preset positions, rotations and
 * scales from a shared counter, shrinks the heart bitmap to match, and grows it toward SIZE_SCALE
 * with a bounce. Its timing overrides make it overshoot and settle, then end or repeat.
 */
package com.brametro.dalvetor.v2.topic.live.animation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

import com.brametro.dalvetor.R;

import loen.support.util.LocalLog;

public class LikeHeartClickItem extends LikeAnimationItem {
    public static int Width;
    public static final float[] Left = {0.5f, 0.2f, 0.8f, 0.3f, 0.6f, 0.9f, 0.4f};
    public static final float[] Top = {0.6f, 0.5f, 0.2f, 0.9f, 0.3f, 0.6f, 0.f};
    public static final float[] CenterX = {372.f, 466.f, 302.f, 448.f, 354.f, 268.f, 408.f};
    public static final float[] CenterY = {282.f, 312.f, 356.f, 234.f, 348.f, 284.f, 372.f};

    public static final int Rotate[] = {
            0, -37, 5, -33, 4, 27, -9
    };
    public static final float Scale[] = {
            1.f, 0.8f, 0.65f, 0.72f, 0.47f, 0.84f, 0.75f
    };
    private static final float SIZE_SCALE = 4f; // 크기 변환 (건당, 현재 기본 크기에서 덧붙일 크기)
    /**
     * Counts instances across the class; itemCount % 7 cycles through the presets.
     */
    private static int count = 0;
    private static Bitmap mBitmap;
    private int itemCount;

    public LikeHeartClickItem() {
        itemCount = count++;
        mDuration = 450;
    }

    public void createDrawBitmap(Context context) {
        if (mBitmap == null) {
            mBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.live_cheer_heart);
        }
        super.setDrawBitmap(mBitmap);

        int width = this.mWidth;
        int height = this.mHeight;
        // Example: instance 8 uses index 1, so the width is the bitmap width × 0.8 / 4 before
        // device scaling, the rotation -37 and the preset center (466, 312).
        int resizWidth = LikeAnimationItem.getDeviceSize((int) (width * Scale[itemCount % 7] / SIZE_SCALE));
        // Height keeps the bitmap's aspect ratio, using integer division.
        int resizeHeight = height * resizWidth / width; // 비율 조정
        this.mWidth = resizWidth;
        this.mHeight = resizeHeight;
        int left = LikeAnimationItem.getDevicePointX((int) CenterX[itemCount % 7]);
        int top = LikeAnimationItem.getDevicePointY((int) CenterY[itemCount % 7] - 25);
        LocalLog.d("cvrt", "onClick heart : " + LikeAnimationView.ViewHeight + " , " + top);
        // The preset points are offsets from the right and bottom edges, with 25 taken off the y
        // offset before conversion.
        this.setCenter(LikeAnimationView.ViewWidth - left, LikeAnimationView.ViewHeight - top);
        this.setRotateDgree(Rotate[itemCount % 7]);

        this.setEndAnimation(SIZE_SCALE, 0f, 0f, 0f);
        this.setBouncScale(true);
    }

    public void setSizeScale(float sizeScale) {
        this.setEndAnimation(SIZE_SCALE * sizeScale, 0f, 0f, 0f);
    }

    @Override
    protected float getRunningPercent(long currentTime) {
        // Rises from 0 to 1 over mDuration - 80 = 370 ms, then falls back but not below 0.77: 444
        // ms gives 0.8, 555 ms gives 0.5, clamped to 0.77. Negative during startDelay.
        float multi = (currentTime - (startTime + startDelay)) / (mDuration - 80f);
        if (multi > 1) {
            multi = 1 - (multi - 1);
            if (multi < 0.77f)
                multi = 0.77f;
        }
        return multi;
    }

    @Override
    protected Rect getCurrentAniCheck(long currentTime) {
        long currentRunningTime = currentTime - (startTime + startDelay);
        if (currentRunningTime < 0) {
            return null;
        }
        // Ends after 1.3 × mDuration (585 ms) unless repeats remain; a repeat restarts from the
        // current clock rather than from currentTime.
        if (currentRunningTime > mDuration + mDuration * 0.3) {
            if (mTempRepeatCount <= 0) {
                endAnimation();
                return null;
            }
            mTempRepeatCount--;
            startAnimation(System.currentTimeMillis());
        }
        return new Rect(0, 0, mWidth, mHeight);
    }
}
