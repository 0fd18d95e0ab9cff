/*
 * Sets up the full-view background flash image that clicks and long presses add, sized to cover
 * the view and rotated when isPortrait() holds.
 */
package com.brametro.dalvetor.v2.topic.live.animation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.brametro.dalvetor.R;

public class LikeFocusItem extends LikeAnimationItem {
    public final static int DURATION = 100;
    /**
     * Decoded once and shared by every instance.
     */
    private static Bitmap mBitmap;

    public void createDrawBitmap(Context context) {
        if (mBitmap == null) {
            mBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.live_cheer_bg_land);
        }
        super.setDrawBitmap(mBitmap);

        setCenter(LikeAnimationView.ViewWidth / 2, LikeAnimationView.ViewHeight / 2);
        setDuration(DURATION);
        // Starts one DURATION (100 ms) late.
        startDelay = DURATION;

        int nWidth = LikeAnimationView.ViewWidth;
        int nHeight = LikeAnimationView.ViewHeight;
        // Width is forced to the longer side: a 720x1280 view gives 1280x720, which is then turned
        // 90 degrees when isPortrait() holds.
        if (nHeight > nWidth) {
            int tempWidth = nWidth;
            nWidth = nHeight;
            nHeight = tempWidth;
        }

        setWidth(nWidth);
        setHeight(nHeight);
        setRepeatCount(3);
        if (isPortrait()) {
            setRotateDgree(90.0f);
        }
    }
}
