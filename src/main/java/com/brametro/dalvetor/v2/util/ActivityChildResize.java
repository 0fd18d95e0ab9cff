/*
 * Keeps the first child of an activity's content frame as tall as the part of the window left
 * visible, so a keyboard shrinks the layout even when the window does not resize itself. A
 * global-layout listener added in the constructor reads the visible frame after each layout pass
 * and, when its bottom edge has moved, rewrites the child's height and requests a new layout.
 */
package com.brametro.dalvetor.v2.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * 전체화면(상태바 투명) 화면에서는 adjustResize 가 듣지 않아 키보드가 입력창을 가린다.
 * 화면의 보이는 영역이 바뀔 때마다 content 의 자식 높이를 보이는 높이로 맞춘다.
 */
public class ActivityChildResize {

    private final View mChildOfContent;
    private int mUsableHeightPrevious;
    private final FrameLayout.LayoutParams mFrameLayoutParams;

    /**
     * Call after setContentView, since the constructor takes child 0 of the content frame and
     * casts its params to FrameLayout.LayoutParams; the instance is not returned and lives on
     * through the listener it registers.
     */
    public static void assistActivity(Activity activity) {
        new ActivityChildResize(activity);
    }

    private ActivityChildResize(Activity activity) {
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        mChildOfContent = content.getChildAt(0);
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                possiblyResizeChildOfContent();
            }
        });
        mFrameLayoutParams = (FrameLayout.LayoutParams) mChildOfContent.getLayoutParams();
    }

    private void possiblyResizeChildOfContent() {
        int usableHeightNow = computeUsableHeight();
        // The previous value starts at 0, so the first pass always sets a height; the check also
        // stops the requestLayout below from resizing again on the pass it triggers.
        if (usableHeightNow != mUsableHeightPrevious) {
            int usableHeightSansKeyboard = mChildOfContent.getRootView().getHeight();
            int heightDifference = usableHeightSansKeyboard - usableHeightNow;
            // A loss of more than a quarter of the root height counts as a keyboard: with a 2000
            // px root and a visible bottom of 1200, the gap 800 exceeds 500, so the child gets
            // 1200.
            if (heightDifference > (usableHeightSansKeyboard / 4)) {
                // 키보드가 올라옴
                mFrameLayoutParams.height = usableHeightSansKeyboard - heightDifference;
            } else {
                // 키보드가 내려감
                mFrameLayoutParams.height = usableHeightSansKeyboard;
            }
            mChildOfContent.requestLayout();
            mUsableHeightPrevious = usableHeightNow;
        }
    }

    private int computeUsableHeight() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        return r.bottom;
    }
}
