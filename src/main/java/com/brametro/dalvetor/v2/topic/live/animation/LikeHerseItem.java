/*
 * Sets up a character item anchored at the bottom edge and overrides its timing so the percent
 * rises then falls linearly, with a custom sinking path while the percent is negative.
 * LikeHeartToothItem reuses all of this with its own bitmaps.
 */
package com.brametro.dalvetor.v2.topic.live.animation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

import com.brametro.dalvetor.R;

public class LikeHerseItem extends LikeAnimationItem {
    public final static int START_Y_OFFSET = 12;  // 그리기 시작 y축 기점 오프셋
    public final static int JUMP_DISTANCE = 3;    // 점프 거리
    public final static int DURATION = 200;
    private static Bitmap mBitmap;

    @Override
    protected long getRunCheckDuration() {
        // Three durations (600 ms) on the last repeat, two (400 ms) otherwise.
        if (mTempRepeatCount == 0) {
            return (long) (mDuration * 3f);
        } else {
            return mDuration * 2;
        }
    }

    @Override
    protected float getRunningPercent(long currentTime) {
        // -1 ~ 1로 계산
        float multi = (float) (currentTime - (startTime + startDelay)) / mDuration;
        // Examples with 200 ms: 100 ms gives 0.5, 200 ms gives 1, 300 ms gives 0.5, 400 ms gives
        // 0, 500 ms gives -0.5.
        if (multi > 1) {
            multi = 1 - (multi - 1);
        }
        return multi;
    }

    @Override
    protected Rect getCurrentTrans(long currentTime, Rect lastRect) {
        float multi = getRunningPercent(currentTime);

        // A negative percent, before startDelay ends or past twice the duration, shifts the center
        // down by |percent| × getHeight() and sideways by |percent| × mEndTransX, keeping
        // lastRect's size: at -0.5 with height 100 the item sits 50 px lower.
        if (multi < 0) {
            int width = (int) ((float) lastRect.width() / 2);
            int height = (int) ((float) lastRect.height() / 2);

            int trans = getHeight();
            int tempTransX = 0;
            if (mEndTransX != 0) {
                tempTransX = (int) (mEndTransX * multi * -1);
            }
            int tempTransY = 0;
            if (trans != 0) {
                tempTransY = (int) (trans * (multi * -1));
            }

            int Y = targetCenterY + tempTransY - height;
            int X = targetCenterX + tempTransX - width;
            return new Rect(X, Y, X + lastRect.width(), Y + lastRect.height());
        } else {
            return super.getCurrentTrans(currentTime, lastRect);
        }
    }

    public void createDrawBitmap(Context context) {
        if (mBitmap == null) {
            mBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.live_cheer_character_b);
        }
        super.setDrawBitmap(mBitmap);

        this.mWidth = LikeAnimationItem.getDeviceSize(this.mWidth);
        this.mHeight = LikeAnimationItem.getDeviceSize(this.mHeight);

        int leftX = LikeAnimationItem.getDevicePointX(230);
        int startY = LikeAnimationItem.getDevicePointY((float) START_Y_OFFSET);
        // The center sits half a height above the bottom edge plus startY, so the item's lowest
        // startY pixels fall past the view's bottom.
        this.setCenter(LikeAnimationView.ViewWidth - leftX, LikeAnimationView.ViewHeight - (mHeight / 2) + startY);

        int endTransY = LikeAnimationItem.getDevicePointY((float) JUMP_DISTANCE);
        // Floored at 3 when the converted jump distance is smaller.
        if (endTransY < 3) {
            endTransY = 3;
        }
        this.setEndAnimation(1f, 0f, 0f, endTransY);
        this.setDuration(DURATION);
        this.setRepeatCount(1);
    }
}
