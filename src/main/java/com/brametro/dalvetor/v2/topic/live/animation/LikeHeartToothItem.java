/*
 * Sets up the jumping tooth character that each click places, reusing LikeHerseItem's timing and
 * switching to a second bitmap in the middle of each jump.
 */
package com.brametro.dalvetor.v2.topic.live.animation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.brametro.dalvetor.R;

public class LikeHeartToothItem extends LikeHerseItem {
    /**
     * Separate from LikeHerseItem's private bitmap; both frames here are decoded once for the
     * class.
     */
    private static Bitmap mBitmap;
    private static Bitmap nextFrameBitmap;

    @Override
    public void createDrawBitmap(Context context) {
        if (mBitmap == null) {
            mBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.live_cheer_character_a1);
        }
        super.setDrawBitmap(mBitmap);

        this.mWidth = LikeAnimationItem.getDeviceSize(this.mWidth);
        this.mHeight = LikeAnimationItem.getDeviceSize(this.mHeight);

        // Starts JUMP_DISTANCE lower than LikeHerseItem, which uses only START_Y_OFFSET.
        int startY = LikeAnimationItem.getDevicePointY((float) JUMP_DISTANCE) + LikeAnimationItem.getDevicePointY((float) START_Y_OFFSET);

        if (nextFrameBitmap == null) {
            nextFrameBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.live_cheer_character_a2);
        }

        int leftX = LikeAnimationItem.getDevicePointX(384);
        this.setCenter(LikeAnimationView.ViewWidth - leftX, LikeAnimationView.ViewHeight - (mHeight / 2) + startY);

        int endTransY = LikeAnimationItem.getDevicePointY((float) JUMP_DISTANCE);
        if (endTransY < 3) {
            endTransY = 3;
        }
        // Opposite sign to LikeHerseItem's end translation.
        this.setEndAnimation(1f, 0f, 0f, -endTransY);
        this.setDuration(LikeAnimationView.DURATION_PER_CLICK);
        this.setRepeatCount(1);
    }

    @Override
    public Bitmap getDrawBitmap() {
        float multi = getRunningPercent(System.currentTimeMillis());
        // With the 200 ms duration the percent exceeds 0.5 from 100 ms to 300 ms after start, so
        // the second bitmap shows during that span.
        if (multi > 0.5f) {
            return nextFrameBitmap;
        }
        return super.getDrawBitmap();
    }

}
