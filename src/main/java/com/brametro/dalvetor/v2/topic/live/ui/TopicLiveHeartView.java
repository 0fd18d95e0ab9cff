/*
 * Draws a circular progress gauge over a heart button background and animates the button's scale
 * as it is touched. Touch events drive a small state machine (mState): a press starts a quick
 * enlarge and a release starts a shrink. A long click notifies the listener, sets mLongPress and
 * sweeps the gauge from 0 to mMax in 500 ms while the button stays enlarged. The gauge stroke then
 * blinks between two colors, and after 1.2 s the flag clears, the state returns to UP and the
 * button shrinks with the gauge reset. Paints are rebuilt on every invalidate(), so each setter
 * only changes a field and invalidates.
 */
package com.brametro.dalvetor.v2.topic.live.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;

import com.brametro.dalvetor.R;
import com.brametro.dalvetor.v2.util.animation.DalvetorAnimator;
import com.brametro.dalvetor.v2.util.animation.BaseViewAnimator;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;

public class TopicLiveHeartView extends View {
    // Gage Animation 속도
    private static final int LONG_PRESS_GAGE_DURATION = 500;

    // Gage 기본 색상
    private float mProgressStrokeWidth;
    /**
     * Read only by initPainter, so a new value reaches the screen after the next invalidate(); the
     * blink sequence rewrites it several times.
     */
    private int mProgressStrokeColor;
    private int mInnerBackgroundColor;

    // 애니메이션 기본 값
    private static final float SCALE_NORMAL = 1f;
    /**
     * The gage, bounce and pressed animators all use this value, so a bounce-in ends at the size
     * the gage animation holds and a long click after a press causes no jump.
     */
    private static final float SCALE_PRESSED = 1.29f;

    private Paint mProgressPaint;
    private Paint mInnerCirclePaint;

    /**
     * Reused on every draw instead of being allocated inside onDraw.
     */
    private RectF mProgressRect = new RectF();
    private int mProgress = 0;
    /**
     * setMax keeps this positive, so getProgressAngle never divides by zero.
     */
    private int mMax = 100;
    /**
     * -90 puts the arc's start at the top, because Canvas angles start at three o'clock and grow
     * clockwise.
     */
    private int mStartingDegree = -90;


    private OnHeartClickListener mClickListener; // 하트 클릭(touch 이벤트 미 사용)
    /**
     * Null until the first touch, so the first ACTION_DOWN always counts as a change in setState.
     */
    private State mState = null;

    private boolean mLongPress = false; // longPress 이벤트 발생중 true, 그외 false
    private boolean mHeartEnabled = true; // 하트 에니블 상태 일 경우 true, 그외 false

    public TopicLiveHeartView(Context context) {
        this(context, null);
    }

    public TopicLiveHeartView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TopicLiveHeartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // The paints built here do not yet have the color and width, which are assigned below.
        initPainter();

        mProgressStrokeColor = Color.parseColor("#E6a63f3f");
        mProgressStrokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, metrics);
        mInnerBackgroundColor = Color.TRANSPARENT;

        // Both calls go through invalidate(), which rebuilds the paints with the color and width
        // just set; mMax is 100 here, so it passes the positive check.
        setMax(mMax);
        setProgress(0);

        setBackgroundResource(R.drawable.btn_chat_cheer);


        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // super.onTouchEvent still produces clicks while mLongPress is set, so this check
                // keeps taps during the sequence from reaching the listener.
                if (!mLongPress && mClickListener != null) {
                    mClickListener.onClick(TopicLiveHeartView.this);
                }
            }
        });

        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes the long press, so the release does not also fire
                // onClick; returning false while disabled or already running leaves it unhandled.
                if (!mLongPress && mHeartEnabled) {
                    if (mClickListener != null) {
                        mClickListener.onLongClick(TopicLiveHeartView.this);
                    }

                    // Set before start(), so touch-state tracking and taps are ignored until the
                    // blink chain clears it.
                    mLongPress = true;
                    TopicLiveHeartView.this.start();
                    return true;
                }
                return false;
            }
        });
    }


    // OnClick
    public void setOnHeartClickListener(OnHeartClickListener listener) {
        mClickListener = listener;
    }

    /**
     * Rebuilt from the current fields each time, which is how color and width setters take effect.
     */
    private void initPainter() {
        mProgressPaint = new Paint();
        mProgressPaint.setColor(mProgressStrokeColor);
        mProgressPaint.setStyle(Paint.Style.STROKE);
        mProgressPaint.setAntiAlias(true);
        mProgressPaint.setStrokeWidth(mProgressStrokeWidth);

        mInnerCirclePaint = new Paint();
        mInnerCirclePaint.setColor(mInnerBackgroundColor);
        mInnerCirclePaint.setAntiAlias(true);
    }

    @Override
    public void invalidate() {
        initPainter();
        super.invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int width = getWidth();
        int height = getHeight();

        float progressAngle = getProgressAngle();

        // Insetting by half the stroke keeps the stroke inside the view: a 100 px wide view with a
        // 10 px stroke gets a rect running from 5 to 95.
        mProgressRect.set(mProgressStrokeWidth / 2f, mProgressStrokeWidth / 2f, width - mProgressStrokeWidth / 2f, height - mProgressStrokeWidth / 2f);

        // The radius comes from the width alone, so the inner circle reaches the view's left and
        // right edges, under the stroke.
        float radius = width / 2f;
        canvas.drawCircle(width / 2f, height / 2f, radius, mInnerCirclePaint);
        // useCenter false draws an open arc rather than a wedge.
        canvas.drawArc(mProgressRect, mStartingDegree, progressAngle, false, mProgressPaint);
    }

    public float getProgressStrokeWidth() {
        return mProgressStrokeWidth;
    }

    /**
     * Set stroke width of progress bar.
     *
     * @param progressStrokeWidth stroke width
     */
    public void setProgressStrokeWidth(float progressStrokeWidth) {
        mProgressStrokeWidth = progressStrokeWidth;
        invalidate();
    }

    private float getProgressAngle() {
        // Example: progress 25 with max 100 gives 0.25 * 360 = 90 degrees, a quarter circle
        // clockwise from mStartingDegree.
        return (float) mProgress / (float) mMax * 360f;
    }

    public int getProgress() {
        return mProgress;
    }

    /**
     * ObjectAnimator finds this setter by the "progress" property name in LongPressGageAnimator,
     * so renaming it would stop the sweep.
     */
    public void setProgress(int progress) {
        mProgress = progress;

        // Values above max wrap rather than clamp: with max 100, 150 becomes 50 and 200 becomes 0,
        // while exactly 100 stays and draws a full circle.
        if (mProgress > getMax()) {
            mProgress %= getMax();
        }
        invalidate();
    }

    public int getMax() {
        return mMax;
    }

    public void setMax(int max) {
        // Non-positive values are ignored; the current progress is not wrapped again against the
        // new max.
        if (max > 0) {
            mMax = max;
            invalidate();
        }
    }

    public int getProgressStrokeColor() {
        return mProgressStrokeColor;
    }

    /**
     * @param progressStrokeColor Color of the progress bar.
     */
    public void setProgressStrokeColor(int progressStrokeColor) {
        mProgressStrokeColor = progressStrokeColor;
        invalidate();
    }

    public int getInnerBackgroundColor() {
        return mInnerBackgroundColor;
    }

    /**
     * @param innerBackgroundColor Background color of the inner circle
     */
    public void setInnerBackgroundColor(int innerBackgroundColor) {
        mInnerBackgroundColor = innerBackgroundColor;
        invalidate();
    }

    public int getStartingDegree() {
        return mStartingDegree;
    }

    public void setStartingDegree(int startingDegree) {
        mStartingDegree = startingDegree;
        invalidate();
    }

    public void setHeartEnabled(boolean enabled) {
        // Read by the long-click handler and onTouchEvent; disabled also dims the view to 30%
        // alpha.
        mHeartEnabled = enabled;
        setAlpha(mHeartEnabled ? 1f : 0.3f);
    }

    /**
     * Runs only the gage sweep and its blink chain; mLongPress is set by the long-click handler,
     * while the end of the chain clears it either way.
     */
    public void start() {
        startLongPressGageAnimation();
    }

    // 게이지 색상을 번갈아 바꿔 깜빡임 표현
    private void startGageBlink(final int count) {
        // Each step posts to a new Handler on the calling thread's looper; count 0 runs at once
        // and each later step waits 50 ms, so counts 0 to 6 give seven color changes over about
        // 300 ms.
        new android.os.Handler().postDelayed(
                new Runnable() {
                    public void run() {
                        // Even counts pick the alternate color and odd counts the default, so
                        // count 6 leaves the alternate color showing until the reset below.
                        mProgressStrokeColor = Color.parseColor(count % 2 == 0 ? "#E6662727" : "#E6a63f3f");
                        invalidate();
                        if (count < 6) {
                            startGageBlink(count + 1);
                        } else {
                            // 진행시간이 1.2초동안
                            new android.os.Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mLongPress = false;
                                    // Assigned directly because setState would skip the bounce-out
                                    // if mState were already UP; UP also makes the next
                                    // ACTION_DOWN count as a change.
                                    mState = State.UP;
                                    mProgressStrokeColor = Color.parseColor("#E6a63f3f");
                                    // The setProgress(0) in its start listener calls invalidate(),
                                    // which also applies the color restored just above.
                                    startHeartBounceOutAnimation();
                                }

                            }, 1200);
                        }
                    }
                }, count < 1 ? 0 : 50);
    }


    /*
     * #################################################
     *  BaseViewAnimator 상속받아 구현한 애니메이션
     * #################################################
     */
    private class LongPressGageAnimator extends BaseViewAnimator {
        @Override
        protected void prepare(View view) {
            // Equal start and end scales hold the pressed size while progress runs from 0 to mMax,
            // with mMax read when the animator is prepared.
            getAnimatorAgent().playTogether(
                    ObjectAnimator.ofFloat(view, "scaleX", SCALE_PRESSED, SCALE_PRESSED),
                    ObjectAnimator.ofFloat(view, "scaleY", SCALE_PRESSED, SCALE_PRESSED),
                    ObjectAnimator.ofInt(view, "progress", 0, mMax));
        }
    }

    /**
     * bounceIn 증가애니메이션 (1 > 1.3)
     */
    private class BounceInAnimator extends BaseViewAnimator {
        @Override
        protected void prepare(View view) {
            getAnimatorAgent().playTogether(
                    ObjectAnimator.ofFloat(view, "scaleX", SCALE_NORMAL, SCALE_PRESSED),
                    ObjectAnimator.ofFloat(view, "scaleY", SCALE_NORMAL, SCALE_PRESSED));
        }
    }

    /**
     * bounceOut 감소애니메이션 (1.3 > 1)
     */
    private class BounceOutAnimator extends BaseViewAnimator {
        @Override
        protected void prepare(View view) {
            getAnimatorAgent().playTogether(
                    ObjectAnimator.ofFloat(view, "scaleX", SCALE_PRESSED, SCALE_NORMAL),
                    ObjectAnimator.ofFloat(view, "scaleY", SCALE_PRESSED, SCALE_NORMAL));
        }
    }

    /**
     * short click 애니메이션 (1 > 1.3 > 1)
     */
    private class ShortClickAnimator extends BaseViewAnimator {
        @Override
        protected void prepare(View view) {
            // Three keyframes take the scale up and back down within one animation, so no end
            // listener is needed to restore it.
            getAnimatorAgent().playTogether(
                    ObjectAnimator.ofFloat(view, "scaleX", SCALE_NORMAL, SCALE_PRESSED, SCALE_NORMAL),
                    ObjectAnimator.ofFloat(view, "scaleY", SCALE_NORMAL, SCALE_PRESSED, SCALE_NORMAL));
        }
    }

    /**
     * pressed 애니메이션
     */
    private class PressedAnimator extends BaseViewAnimator {
        @Override
        protected void prepare(View view) {
            getAnimatorAgent().playTogether(
                    ObjectAnimator.ofFloat(view, "scaleX", SCALE_PRESSED, SCALE_PRESSED),
                    ObjectAnimator.ofFloat(view, "scaleY", SCALE_PRESSED, SCALE_PRESSED));
        }
    }

    /*
     * #################################################
     * LongPressGage 애니메이션
     * #################################################
     */
    private void startLongPressGageAnimation() {
        // The linear interpolator makes the gauge angle grow evenly over 500 ms; the end callback
        // chains into the blink at count 0.
        DalvetorAnimator.with(new LongPressGageAnimator())
                .duration(LONG_PRESS_GAGE_DURATION)
                .interpolate(new LinearInterpolator())
                .withListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        startGageBlink(0);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                }).playOn(this);
    }

    /*
     * #################################################
     * zoomIn 애니메이션
     * #################################################
     */
    public void startHeartBounceInAnimation() {
        DalvetorAnimator.with(new BounceInAnimator())
                .duration(50)
                .interpolate(new AccelerateInterpolator())
                .withListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Pins the pressed scale, so the button stays enlarged until a bounce-out
                        // runs.
                        TopicLiveHeartView.this.
                                setScaleX(SCALE_PRESSED);
                        TopicLiveHeartView.this.setScaleY(SCALE_PRESSED);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                }).playOn(this);
    }

    /*
     * #################################################
     * zoomOut 애니메이션
     * #################################################
     */
    private void startHeartBounceOutAnimation() {
        DalvetorAnimator.with(new BounceOutAnimator())
                .duration(50)
                .interpolate(new AccelerateInterpolator())
                .withListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        // Clears the gauge as the shrink begins.
                        setProgress(0);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        TopicLiveHeartView.this.setScaleX(SCALE_NORMAL);
                        TopicLiveHeartView.this.setScaleY(SCALE_NORMAL);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                }).playOn(this);
    }

    /*
     * #################################################
     * ShortClick 애니메이션
     * #################################################
     */
    public void startShortClickAnimation() {
        DalvetorAnimator.with(new ShortClickAnimator())
                .duration(100)
                .interpolate(new AccelerateInterpolator())
                .withListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        // Clears any leftover arc before the tap pulse.
                        setProgress(0);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                }).playOn(this);
    }

    /*
     * #################################################
     * LongPress 애니메이션
     * #################################################
     */
    public void startPressedAnimation() {
        DalvetorAnimator.with(new PressedAnimator())
                .duration(1000)
                .interpolate(new AccelerateInterpolator())
                .withListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        // The animator's values stay at SCALE_PRESSED, so the view stays enlarged
                        // after the 1000 ms, with the gauge cleared.
                        setProgress(0);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                }).playOn(this);
    }

    // callback
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While a sequence runs or the heart is disabled, state changes are skipped, but super
        // still runs, so click and long-click detection continue.
        if (mLongPress || !mHeartEnabled) {
            return super.onTouchEvent(event);
        }

        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                setState(State.DOWN);
                break;
            case MotionEvent.ACTION_UP:
                setState(State.UP);
                break;
            case MotionEvent.ACTION_MOVE:
                // PRESSED starts no animation, but a later UP still counts as a change and starts
                // the shrink.
                setState(State.PRESSED);
                break;
            case MotionEvent.ACTION_CANCEL:
            // Treated as a release, so a gesture taken over by a parent does not leave the button
            // enlarged.
            case MotionEvent.ACTION_OUTSIDE:
                setState(State.UP);
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    private void setState(State state) {
        // Repeated states return early, so a stream of MOVE events restarts nothing.
        if (mState == state) {
            return;
        }

        mState = state;
        switch (mState) {
            case DOWN:
                startHeartBounceInAnimation();
                break;
            case UP:
                startHeartBounceOutAnimation();
                break;
            default:
                break;
        }
    }

    /**
     * onClick receives taps made outside a long-press sequence; onLongClick is called before the
     * gauge sweep starts.
     */
    public static interface OnHeartClickListener {
        void onClick(View v);

        void onLongClick(View v);
    }

    enum State {DOWN, PRESSED, UP}
}
