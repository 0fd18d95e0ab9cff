/*
 * Plays like-heart animations on a transparent overlay and counts likes for batched reporting. A
 * click adds a heart item plus a flash and two character items; a long press starts a frame
 * sequence in a child image view and adds a longer flash. A RunThread turns running items into
 * draw items about every 10 ms, swaps them into mDrawItem under its lock and posts a redraw for
 * onDraw, ending the animation itself once both item lists are empty. Clicks also raise
 * mClickCount, which a Timer started by startHeartBatch drains every 1.5 s into
 * OnHeartBatchedListener. Item classes read the static sizes to place themselves.
 */
package com.brametro.dalvetor.v2.topic.live.animation;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Display;
import android.widget.RelativeLayout;

import com.brametro.dalvetor.v2.util.DeviceScreenUtil;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

import loen.support.util.LocalLog;

public class LikeAnimationView extends RelativeLayout {

    public interface OnAnimationListener {
        void onEndAnimation(long lRunningTime, int nPlusLikeCount);
    }

    /**
     * Runs on the batch Timer's background thread, not the UI thread; count is always between 1
     * and MAX_BATCHED_COUNT.
     */
    public interface OnHeartBatchedListener {
        void onHeartBatchResponse(int count);
    }

    /**
     * FRAME divides DURATION_PER_CLICK into the 20 ms click throttle, is the like count added by a
     * long press, and minus three gives the long-press flash's 7 repeats.
     */
    public static final int FRAME = 10;
    public static final int DURATION_PER_CLICK = 200;

    /**
     * Static, so every instance and the item classes share them, and items read them when created.
     * View sizes keep the 1280x720 defaults until a layout changes them; window sizes are
     * overwritten by init.
     */
    public static int ViewWidth = 1280;
    public static int ViewHeight = 720;
    public static int WindowWidth = 720;
    public static int WindowHeight = 1280;

    /**
     * Start time of the current RunThread, set by startAnimation; click hearts measure their
     * special-size windows from it.
     */
    private long mRunningTime;
    private boolean isAnimationRun;
    /**
     * Latest frame's draw list; its monitor also guards the RunThread's end check against a click
     * adding an item at the same moment.
     */
    private final ArrayList<LikeAnimationDrawItem> mDrawItem = new ArrayList<>();

    private Paint mPaint;

    /**
     * Both lists are added to by click handlers and pruned by the RunThread while it iterates
     * them.
     */
    private CopyOnWriteArrayList<LikeAnimationItem> mClickRunningItems; // 터치 비트맵 등록된 아이템들

    private CopyOnWriteArrayList<LikeAnimationItem> mBackgroundRunningItems; // 배경 아이템들

    /**
     * -1 means no click since the last idle end, so the next click always passes the throttle.
     */
    private long previousClickTime;
    /**
     * Volatile because the RunThread compares itself to it on every pass while other calls replace
     * or clear it.
     */
    private volatile RunThread mRunThread;
    /**
     * Likes not yet reported to the batch listener.
     */
    private int mClickCount;

    private OnAnimationListener mOnAnimationListener;

    public LikeAnimationView(Context context) {
        this(context, null);
    }

    public LikeAnimationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LikeAnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setFilterBitmap(true);
        mPaint.setDither(true);
        setBackgroundColor(Color.TRANSPARENT);

        mClickRunningItems = new CopyOnWriteArrayList<>();
        mBackgroundRunningItems = new CopyOnWriteArrayList<>();

        previousClickTime = -1;

        mLongPressImageView = new FramesSequenceAnimation.FramesSequenceImageView(getContext());
        mLongPressImageView.setVisibility(GONE);
        addView(mLongPressImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // Reads the window size from the default display on each construction, overwriting the
        // shared static values.
        Display display = DeviceScreenUtil.getWindowManager().getDefaultDisplay();
        Point size = new Point(); // 여기에 사이즈가 저장됨.
        display.getSize(size);
        WindowWidth = size.x;
        WindowHeight = size.y;

        LocalLog.d("sung", "init like anim view : " + WindowWidth + "/" + WindowHeight);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Only a changed layout updates the shared sizes, so items created before the first layout
        // use the defaults.
        if (changed) {
            ViewWidth = this.getWidth();
            ViewHeight = this.getHeight();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mClickRunningItems == null) {
            return;
        }
        // Held while drawing so the RunThread cannot swap the list in the middle of the loop.
        synchronized (mDrawItem) {
            for (LikeAnimationDrawItem item : mDrawItem) {
                if (item != null) {
                    // save and restore confine each item's rotation about its own rect center, so
                    // the next item starts unrotated.
                    canvas.save();
                    canvas.rotate(item.rotate, item.drawRect.centerX(), item.drawRect.centerY());
                    canvas.drawBitmap(item.bitmap, item.src, item.drawRect, mPaint);
                    canvas.restore();
                }
            }
        }
        super.onDraw(canvas);
    }

    // 하트 클릭수 플러스
    private void plusHeartCount(int count) {
        // Locked because the Timer thread reads and subtracts the same count.
        synchronized (mBatchedObject) {
            mClickCount += count;
            LocalLog.d("sung3", "heart count plus : " + mClickCount + " // " + count);
        }
    }

    // 하트 클릭수 깍기
    private void minusHeartCount(int count) {
        // Takes no lock itself; its only caller already holds mBatchedObject. The count is clamped
        // at zero.
        mClickCount -= count;
        if (mClickCount < 0) {
            mClickCount = 0;
        }
        LocalLog.d("sung3", "heart count minus : " + mClickCount + " // " + count);
    }

    private Timer mBatchedTimer;
    private static final int BATCHED_RESPONSE_TIME = 1500;
    private static final int MIN_BATCHED_COUNT = 10;
    private static final int MAX_BATCHED_COUNT = 20;
    /**
     * Checked at the top of each timer run, so a run that starts after stopHeartBatch reports
     * nothing.
     */
    private boolean mStartBatched = false;
    private final Object mBatchedObject = new Object();

    /**
     * 하트 클릭수를 모은 후 전달
     */
    public void startHeartBatch() {
        // Stopping first always leaves mBatchedTimer null, so each call replaces any running timer
        // and zeroes the pending count.
        this.stopHeartBatch();
        if (mBatchedTimer == null) {
            mBatchedTimer = new Timer();
            // First run after 1 s, then every 1.5 s, on the Timer's own thread.
            mBatchedTimer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    if (!mStartBatched) {
                        return;
                    }
                    synchronized (mBatchedObject) {
                        int count = getBatchResponseCount();
                        LocalLog.d("sung3", "heart count response : " + count + "/" + mClickCount);
                        // The listener is called before subtracting; with no listener nothing is
                        // subtracted and the count keeps growing.
                        if (mOnHeartBatchedListener != null && count > 0) {
                            mOnHeartBatchedListener.onHeartBatchResponse(count);
                            minusHeartCount(count);
                        }

                    }
                }
            }, 1000, BATCHED_RESPONSE_TIME);
            mStartBatched = true;
        }
    }

    public void stopHeartBatch() {
        mStartBatched = false;
        if (mBatchedTimer != null) {
            mBatchedTimer.purge();
            mBatchedTimer.cancel();
            mBatchedTimer = null;
        }
        // Pending likes are dropped, not reported.
        mClickCount = 0;
    }

    // 한번에 전송될 갯수 가져옴
    private int getBatchResponseCount() {
        // Examples: 7 pending sends 7; 50 sends 5 + 10 = 15; 10 gives 11, at least 10, so sends
        // 10; 150 gives 25, capped to 20. From 100 pending upward every batch is 20.
        if (mClickCount < MIN_BATCHED_COUNT) {
            return mClickCount;
        }
        int percent = (int) (mClickCount * 0.1f);
        int count = percent + MIN_BATCHED_COUNT;
        if (count >= mClickCount) {
            return mClickCount;
        } else if (count > MAX_BATCHED_COUNT) {
            return MAX_BATCHED_COUNT;
        }
        return count;
    }

    /**
     * animation view 아이템 삭제
     */
    @Override
    public void clearAnimation() {
        // Acts only while a RunThread exists. Clearing isAnimationRun or mRunThread ends the thread's
        // loop; the interrupt only cuts a sleep short. Setting mRunThread to null lets the next
        // startAnimation spawn a new thread.
        if (mRunThread != null) {
            mRunThread.interrupt();
            mRunThread = null;
            mBackgroundRunningItems.clear();
            mClickRunningItems.clear();
            isAnimationRun = false;

            synchronized (mDrawItem) {
                mDrawItem.clear();
            }
            // postInvalidate because the RunThread also reaches here through endAnimation.
            postInvalidate();
        }
    }

    private FramesSequenceAnimation frameAnimation;
    private FramesSequenceAnimation.FramesSequenceImageView mLongPressImageView;

    public boolean isLongPressRunning() {
        return frameAnimation != null && frameAnimation.isRunning();
    }

    /**
     * 발광하트 클릭 종료
     */
    public void onHeartLongStop() {
        // Clears the running items first, then stops the frame sequence if it is still playing.
        clearAnimation();
        if (isLongPressRunning()) {
            frameAnimation.stop();
            frameAnimation = null;
        }
    }

    public void onHeartLongStart() {
        // Clears any click animation so the long-press effect starts on an empty view.
        endAnimation();
        // A start while the sequence plays stops it instead, so repeated calls toggle it.
        if (isLongPressRunning()) {
            frameAnimation.stop();
            frameAnimation = null;
            return;
        }
        frameAnimation = FramesSequenceAnimation.getLikeAnimation(mLongPressImageView);

        // When the sequence stops, the item animations are cleared with it.
        frameAnimation.setOnAnimationStoppedListener(new FramesSequenceAnimation.OnAnimationStoppedListener() {
            @Override
            public void OnAnimationStopped() {
                clearAnimation();
            }
        });
        frameAnimation.start();

        LikeFocusItem focus = new LikeFocusItem();
        focus.createDrawBitmap(getContext());
        // Seven repeats (FRAME - 3), replacing the 3 set by createDrawBitmap.
        focus.setRepeatCount(FRAME - 3);
        mBackgroundRunningItems.add(focus);

        startAnimation(); // item 추가후 animation 시작
        // A long press counts as FRAME (10) likes for the batch.
        plusHeartCount(FRAME);
    }

    public void startAnimation() {
        // Set on every call; a new thread starts only when none is running, so mRunningTime is
        // kept across continuous clicks.
        isAnimationRun = true;
        if (mRunThread == null) {
            mRunningTime = System.currentTimeMillis();
            mRunThread = new RunThread();
            mRunThread.start();
        }
    }

    /**
     * 애니매이션 종료시 마무리 작업
     */
    public void endAnimation() {
        if (mOnAnimationListener != null) {
            if (mRunThread != null) {
                long elapsedTime = System.currentTimeMillis() - mRunningTime;
                mRunningTime = 0;
            }
        }
        // Also reached from the RunThread when it runs out of items, which nulls mRunThread and
        // lets that thread exit.
        clearAnimation();
    }

    /**
     * 좋아요 클릭 (단건)
     */
    public void onHeartClick() {
        long clickTime = System.currentTimeMillis();
        // Throttle: DURATION_PER_CLICK / FRAME is 20 ms, so a click 15 ms after the last one is
        // ignored while one 25 ms after is kept.
        if (clickTime - previousClickTime > DURATION_PER_CLICK / FRAME || previousClickTime == -1) {
            // Adding and starting under mDrawItem pairs with the RunThread's locked empty check,
            // so an end that saw empty lists cannot clear an item added here.
            synchronized (mDrawItem) {
                mClickRunningItems.add(createHeartClickItem());
                startAnimation(); // item 추가후 animation 시작
            }
            setBackgroundItem();
            plusHeartCount(1);
        }
        // Updated even for ignored clicks, so clicks arriving every 15 ms keep being ignored after
        // the first.
        previousClickTime = clickTime;
    }

    /**
     * 좋아요 클릭 아이템
     */
    private LikeAnimationItem createHeartClickItem() {
        LikeHeartClickItem item = new LikeHeartClickItem();
        item.createDrawBitmap(getContext());
        long lCurrentTime = System.currentTimeMillis();
        // Measured from mRunningTime, the start of the current animation run.
        long elapsedTime = lCurrentTime - mRunningTime;

        // 특정 시간에 특수 하트 생성
        if (elapsedTime > 5 * 60 * 1000 && elapsedTime < 305000) { // 5분 초과 ~ 5분 5초 미만
            // Scale 4 makes the end size SIZE_SCALE × 4 = 16; the 10-minute case gives 36.
            item.setSizeScale(4f);
        } else if (elapsedTime > 10 * 60 * 1000 && elapsedTime < 605000) { // 10분 초과 ~ 10분 5초 미만
            item.setSizeScale(9.0f);
        }

        return item;
    }

    private class RunThread extends Thread {
        @Override
        public void run() {
            super.run();
            // Exits once isAnimationRun is cleared or this is no longer the current mRunThread, so
            // a replaced thread stops on its next pass.
            while (isAnimationRun && mRunThread == this) {
                if (mClickRunningItems.size() == 0 && mBackgroundRunningItems.size() == 0) {
                    synchronized (mDrawItem) {
                        // Rechecked under the lock so a click that adds an item in between keeps
                        // the animation alive.
                        if (mRunThread == this && mClickRunningItems.size() == 0 && mBackgroundRunningItems.size() == 0) {
                            // Resets the throttle so the first click after going idle always
                            // counts.
                            previousClickTime = -1;
                            endAnimation();
                        }
                    }
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } else {
                    long currentTime = System.currentTimeMillis();
                    // Builds the next frame outside the lock so onDraw waits only for the short
                    // swap below.
                    CopyOnWriteArrayList<LikeAnimationDrawItem> runningList = new CopyOnWriteArrayList<>();

                    // item 처리 : 클릭 아이템
                    parseDraw(runningList, currentTime, mClickRunningItems);

                    // item 처리 : 배경 아이템
                    parseDraw(runningList, currentTime, mBackgroundRunningItems);

                    // Click hearts are listed and drawn first, so background items paint over
                    // them.
                    synchronized (mDrawItem) {
                        mDrawItem.clear();
                        mDrawItem.addAll(runningList);
                    }

                    try {
                        // About 10 ms between steps, at most roughly 100 updates a second.
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    LikeAnimationView.this.postInvalidate();
                }
            }
        }
    }

    /**
     * 애니매이션 아이템 처리
     */
    private void parseDraw(CopyOnWriteArrayList<LikeAnimationDrawItem> drawItems, long currentTime, CopyOnWriteArrayList<LikeAnimationItem> runnings) {

        // Iterates a copy, so items added meanwhile wait for the next step.
        CopyOnWriteArrayList<LikeAnimationItem> list = (CopyOnWriteArrayList<LikeAnimationItem>) runnings.clone();
        CopyOnWriteArrayList<LikeAnimationItem> remove = new CopyOnWriteArrayList<>();
        LikeAnimationDrawItem drawItem;
        for (LikeAnimationItem item : list) {
            if (item != null) {
                drawItem = null;
                // Three states: a not-started item is started at this step's time and drawn, an
                // ended one is collected for removal, a running one is drawn.
                if (!item.isRunning() && !item.isEnd()) {
                    item.startAnimation(currentTime);
                    drawItem = new LikeAnimationDrawItem();
                    drawItem.setDrawItem(item);
                } else if (item.isEnd()) {
                    remove.add(item);
                } else {
                    drawItem = new LikeAnimationDrawItem();
                    drawItem.setDrawItem(item);
                }
                // Only items whose draw data is ready are drawn; the rest stay in the running
                // list.
                if (drawItem != null && drawItem.isDrawReady) {
                    drawItems.add(drawItem);
                }
            }
        }
        // Removing after the loop leaves the copy being iterated untouched.
        runnings.removeAll(remove);
    }

    /**
     * 배경 아이템 생성
     */
    private void setBackgroundItem() {
        long currentTime = System.currentTimeMillis();
        LikeHeartToothItem heartToothItem = null;
        LikeHerseItem currentHerseItem = null;
        // Focus items are never replaced, so every click adds another one.
        for (LikeAnimationItem item : mBackgroundRunningItems) {
            if (item instanceof LikeFocusItem) {
                continue;
            }
            // The tooth check must come first: LikeHeartToothItem extends LikeHerseItem and would
            // otherwise match the second branch.
            if (item instanceof LikeHeartToothItem) {
                item.startTime = currentTime;
                heartToothItem = (LikeHeartToothItem) item;
            } else if (item instanceof LikeHerseItem) {
                item.startTime = currentTime;
                currentHerseItem = (LikeHerseItem) item;
            }
        }
        // New items are added before the old ones are ended and removed, so each click replaces
        // the previous tooth and character item with fresh ones.
        LikeFocusItem focusItem = new LikeFocusItem();
        focusItem.createDrawBitmap(getContext());
        mBackgroundRunningItems.add(focusItem);
        LikeHeartToothItem heartTooth = new LikeHeartToothItem();
        heartTooth.createDrawBitmap(getContext());
        mBackgroundRunningItems.add(heartTooth);
        LikeHerseItem herse = new LikeHerseItem();
        herse.createDrawBitmap(getContext());
        mBackgroundRunningItems.add(herse);

        if (heartToothItem != null) {
            heartToothItem.endAnimation();
            mBackgroundRunningItems.remove(heartToothItem);
        }

        if (currentHerseItem != null) {
            currentHerseItem.endAnimation();
            mBackgroundRunningItems.remove(currentHerseItem);
        }
    }

    public void setOnAnimationListener(OnAnimationListener listener) {
        mOnAnimationListener = listener;
    }

    private OnHeartBatchedListener mOnHeartBatchedListener;

    public void setOnHeartBatchedListener(OnHeartBatchedListener listener) {
        this.mOnHeartBatchedListener = listener;
    }

}
