/*
 * A RecyclerView that can ignore touch input while a flag is set. While locked, both touch hooks
 * return false without calling RecyclerView, so the list neither takes a gesture from its rows nor
 * scrolls by drag.
 */
package com.brametro.dalvetor.v2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 터치 스크롤을 잠글 수 있는 RecyclerView. 잠긴 동안 터치로는 스크롤되지 않는다.
 */
public class LockableRecyclerView extends RecyclerView {

    /**
     * Starts false, so the view acts as a plain RecyclerView until setScrollLock(true).
     */
    private boolean mScrollLock;

    public LockableRecyclerView(Context context) {
        super(context);
    }

    public LockableRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public LockableRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setScrollLock(boolean scrollLock) {
        mScrollLock = scrollLock;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // With the lock on, the && skips super, so the list never claims a drag from a child.
        return !mScrollLock && super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        return !mScrollLock && super.onTouchEvent(e);
    }
}
