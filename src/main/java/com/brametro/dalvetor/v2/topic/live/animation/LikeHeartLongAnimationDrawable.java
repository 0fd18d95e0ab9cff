/*
 * Copies the frames of an AnimationDrawable into this one and calls the subclass's
 * onAnimationFinish once per start, when the last frame is selected.
 */
package com.brametro.dalvetor.v2.topic.live.animation;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;

public abstract class LikeHeartLongAnimationDrawable extends AnimationDrawable {

    private AnimationDrawable mOriginalDrawable;
    private boolean finished = false;

    /**
     * On API 21 and up the theme-aware getDrawable overload is used; the resource must be an
     * animation-list, or the cast fails.
     */
    public LikeHeartLongAnimationDrawable(Context context, int resId) {
        // 롤리팝 체크
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            initalize((AnimationDrawable) context.getResources().getDrawable(resId, context.getTheme()));
        } else {
            initalize((AnimationDrawable) context.getResources().getDrawable(resId));
        }
    }

    public LikeHeartLongAnimationDrawable(AnimationDrawable aniDrawable) {
        initalize(aniDrawable);
    }

    public int getWidthFirstFrame() {
        return mOriginalDrawable.getFrame(0).getIntrinsicWidth();
    }

    public int getHeightFirstFrame() {
        return mOriginalDrawable.getFrame(0).getIntrinsicHeight();
    }

    public void initalize(AnimationDrawable aniDrawable) {
        // The source drawable is kept only to report the first frame's size.
        mOriginalDrawable = aniDrawable;
        for (int i = 0; i < aniDrawable.getNumberOfFrames(); i++) {
            addFrame(aniDrawable.getFrame(i), mOriginalDrawable.getDuration(i));
        }
    }

    @Override
    public void start() {
        // Reset so each start can fire the finish callback again.
        finished = false;
        super.start();
    }

    @Override
    public boolean selectDrawable(int idx) {
        boolean ret = super.selectDrawable(idx);

        // idx != 0 to avoid initialization / zero frame
        if (idx != 0 && idx == getNumberOfFrames() - 1) {
            // The finished flag limits the callback to once per start; with a single frame the
            // last index is 0, so it never fires.
            if (!finished) {
                finished = true;
                onAnimationFinish();
            }
        }
        return ret;
    }

    abstract void onAnimationFinish();
}
