/*
 * Turns vertical drags on a list into drags of a header view owned by the parent
 * StreamingAuthLayout, through that layout's ViewDragHelper. The parent and the helper are fetched
 * on attach, and setHeaderView and a LinearLayoutManager must be in place before the first move
 * event. A move that starts on the header begins an UP drag. A downward pull while the list sits
 * at its first item and the layout is not expanded begins a DOWN drag. While a drag runs, every
 * event is intercepted and replayed to the helper as synthetic MotionEvents.
 */
package com.brametro.dalvetor.v2.topic.streaming.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.customview.widget.ViewDragHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brametro.dalvetor.v1.utils.Utillities;
import com.brametro.dalvetor.v2.list.DalvetorRecyclerViewAdapter;
import com.brametro.dalvetor.v2.util.DeviceScreenUtil;

import loen.support.util.LocalLog;

public class StreamingAuthRecyclerView extends RecyclerView {

    /**
     * Ten dp in pixels, subtracted from the header's bottom edge so synthetic DOWN-drag points
     * land just inside the header.
     */
    private final int mThreshold;
    private ViewDragHelper mDragHelper;
    private StreamingAuthLayout mDragLayout;
    private DalvetorRecyclerViewAdapter mAdapter;
    private LinearLayoutManager mLayoutManager;
    private boolean mDispatchDragEvent;
    /**
     * Last raw Y seen on a move; 0 means no move has been recorded since reset.
     */
    private float mPrevY;
    /**
     * Synthetic Y fed to the helper during a DOWN drag; 0 means it has not yet been seeded from
     * the header's position.
     */
    private float mPrevDragY;
    private DragDirection mDirection;
    private int mScreenHeight;
    private View mHeaderView;

    private enum DragDirection {
        UP, DOWN
    }

    public StreamingAuthRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public StreamingAuthRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public StreamingAuthRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Keeps this list's scrolling from being forwarded to nested-scrolling parents.
        setNestedScrollingEnabled(false);
        mThreshold = Utillities.dpToPx(context, 10);
        mScreenHeight = DeviceScreenUtil.getScreenHeight(context);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The parent must be a StreamingAuthLayout, or this cast throws.
        mDragLayout = (StreamingAuthLayout) getParent();
        mDragHelper = mDragLayout.getDragHelper();
    }

    @Override
    public void setAdapter(@Nullable Adapter adapter) {
        // The typed reference is kept only for this adapter subclass; any other adapter is still
        // passed to super.
        if (adapter instanceof DalvetorRecyclerViewAdapter) {
            mAdapter = (DalvetorRecyclerViewAdapter) adapter;
        }
        super.setAdapter(adapter);
    }

    @Override
    public void setLayoutManager(@Nullable LayoutManager layout) {
        // Only a LinearLayoutManager is recorded; the touch handling and the last-item checks
        // dereference this field.
        if (layout != null && layout instanceof LinearLayoutManager) {
            mLayoutManager = (LinearLayoutManager) layout;
        }
        super.setLayoutManager(layout);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // Once a drag is being dispatched, every later event is kept by this view instead of
        // reaching its children.
        return mDispatchDragEvent || super.onInterceptTouchEvent(e);
    }

    @SuppressLint("Recycle")
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        final float x = e.getRawX();
        final float y = e.getRawY();
        float dragY;
        LocalLog.d("sung5", "recycler touch " + x + ", " + y);

        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                reset();
                break;

            case MotionEvent.ACTION_MOVE:
                // A move over the header starts an UP drag. A synthetic ACTION_DOWN at the
                // finger's point lets the helper hit-test and capture the header; false is
                // returned so RecyclerView does not scroll for this event.
                if (mDragHelper.isViewUnder(mHeaderView, (int) x, (int) y) && !mDispatchDragEvent) {
                    mDispatchDragEvent = true;
                    mDirection = DragDirection.UP;
                    mDragHelper.captureChildView(mHeaderView, 0);
                    mPrevY = y;
                    return dispatchDragEvent(0, x, y);
                }

                int firstVisibleItemPosition = mLayoutManager.findFirstCompletelyVisibleItemPosition();
                // 리스트 화면 드래그 시작
                LocalLog.d("sung5", "prev => " + mPrevY + " / " + (y - mPrevY));
                // Starts a DOWN drag only when the list is at its top and the finger moved more
                // than 10 px down since the previous move. mPrevY > 0 requires that earlier move.
                if (!mDragLayout.isExpanded() && firstVisibleItemPosition == 0 && !mDispatchDragEvent && mPrevY > 0 && y - mPrevY > 10) {
                    mDispatchDragEvent = true;
                    mDirection = DragDirection.DOWN;
                    mPrevDragY = 0;
                    mDragHelper.captureChildView(mHeaderView, 0);
                    int[] location = new int[2];
                    mHeaderView.getLocationInWindow(location);
                    mPrevY = y;
                    // Example: header top 200, height 300 and threshold 30 give a down point at
                    // 470, inside the header.
                    dragY = location[1] + mHeaderView.getHeight() - mThreshold;
                    return dispatchDragEvent(0, x, dragY);
                }

                // 슬라이드 드래그 중
                if (mDispatchDragEvent) {
                    if (mDirection == DragDirection.UP) {
                        dragY = y;
                    } else {
                        // The first move after a DOWN start re-seeds from the header's bottom
                        // minus the threshold. Later moves add the finger delta, e.g. 470 + (820 -
                        // 800) = 490.
                        if (mPrevDragY == 0) {
                            int[] location = new int[2];
                            mHeaderView.getLocationInWindow(location);
                            dragY = location[1] + mHeaderView.getHeight() - mThreshold;
                            mPrevDragY = dragY;
                        } else {
                            dragY = mPrevDragY + (y - mPrevY);
                            mPrevDragY = dragY;
                        }
                    }
                    LocalLog.d("sung5", "dragY : " + dragY + " -> " + mDirection.name());
                    mPrevY = y;
                    return dispatchDragEvent(MotionEvent.ACTION_MOVE, x, dragY);
                }

                // Recorded even when no drag starts, so the next move can measure its delta.
                mPrevY = y;
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // CANCEL and UP both reach the helper as ACTION_UP, at the last synthetic Y for a
                // DOWN drag or at the finger's Y for an UP drag.
                if (mDispatchDragEvent) {
                    mDispatchDragEvent = false;
                    dragY = mDirection == DragDirection.UP ? y : mPrevDragY;
                    return dispatchDragEvent(MotionEvent.ACTION_UP, x, dragY);
                }
                // mPrevY is cleared here and on ACTION_DOWN, so a new gesture never measures its
                // delta against the old one.
                reset();
                break;

            default:
                break;
        }
        return super.onTouchEvent(e);
    }

    public void reset() {
        mPrevDragY = 0;
        mPrevY = 0;
        mDispatchDragEvent = false;
    }

    /**
     * Scrolls the content down by the screen height minus the item's top minus addDistance.
     * Example: 2000 - 500 - 100 gives smoothScrollBy(0, -1400). Nothing happens if the position
     * has no laid-out holder.
     */
    public void animateToBottom(int viewPostion, int addDistance) {
        try {
            RecyclerView.ViewHolder vh = findViewHolderForLayoutPosition(viewPostion);
            if (vh != null) {
                smoothScrollBy(0, -(mScreenHeight - vh.itemView.getTop() - addDistance));
            }
        } catch (IndexOutOfBoundsException e) {
            LocalLog.d("StreamingRecyclerview", "out of bound exception in recyclerView");
        }
    }

    /**
     * Builds a single-pointer event with down time now and event time 100 ms later, and feeds it
     * to the helper. The result is always false.
     */
    private boolean dispatchDragEvent(int action, float x, float y) {
        long time = SystemClock.uptimeMillis();
        long delay = 100;
        // change touched coordinate
        MotionEvent dragEvent = MotionEvent.obtain(time, time + delay, action, x, y, 0);
        mDragHelper.processTouchEvent(dragEvent);
        return false;
    }

    public boolean dispatchDragEvent() {
        return mDispatchDragEvent;
    }

    /**
     * Counts a partly shown last item as visible, and returns false when no adapter is set.
     */
    public boolean isLastItemVisible() {
        Adapter adapter = getAdapter();
        if (adapter != null) {
            return mLayoutManager.findLastVisibleItemPosition() >= adapter.getItemCount() - 1;
        }
        return false;
    }

    public boolean isLastItemCompletelyVisible() {
        return mLayoutManager.findLastCompletelyVisibleItemPosition() >= getAdapter().getItemCount() - 1;
    }

    public void setHeaderView(View headerView) {
        mHeaderView = headerView;
    }
}
