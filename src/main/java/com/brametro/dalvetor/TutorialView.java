/*
 * Full-screen overlay that dims everything, cuts a clear rectangle over each given target and
 * writes that target's message just below its box. Any finger lift closes the host activity.
 */
package com.brametro.dalvetor;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.MotionEvent;
import android.view.View;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 화면을 어둡게 덮고 안내할 뷰 자리만 밝게 비워 설명을 적는다. 손을 떼면 액티비티를 닫는다.
 */
public class TutorialView extends View {

    /**
     * 안내할 자리 (화면 좌표)와 설명
     */
    public static class TargetView implements Serializable {
        public int left;
        public int top;
        public int right;
        public int bottom;
        /**
         * A null message draws only the clear box.
         */
        public String message;
    }

    private final Activity mActivity;
    private final ArrayList<TargetView> mTargetViews;
    private final Paint mClearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public TutorialView(Activity activity, ArrayList<TargetView> targetViews) {
        super(activity);
        mActivity = activity;
        mTargetViews = targetViews != null ? targetViews : new ArrayList<TargetView>();
        // The software layer gives the view its own bitmap, so the CLEAR paint erases the dim fill
        // to transparency instead of erasing the window beneath.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        mClearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        mTextPaint.setColor(Color.WHITE);
        // 14 scaled pixels, so the text size follows the user's font-size setting.
        mTextPaint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Alpha 0xb3 out of 0xff gives a black that is roughly 70% opaque.
        canvas.drawColor(0xb3000000);
        for (TargetView target : mTargetViews) {
            canvas.drawRect(target.left, target.top, target.right, target.bottom, mClearPaint);
            if (target.message != null) {
                // ascent is negative, so the baseline sits one ascent below the box and the text's
                // top lines up with its bottom edge. For example, bottom 500 and ascent -13 give
                // baseline 513.
                canvas.drawText(target.message, target.left, target.bottom - mTextPaint.ascent(), mTextPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            mActivity.finish();
        }
        // Consuming every event keeps the gesture coming until ACTION_UP and stops touches from
        // reaching anything behind the overlay.
        return true;
    }
}
