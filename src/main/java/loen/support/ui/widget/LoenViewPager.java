/*
 * Blocks swiping by refusing touch events while the flag is off; setCurrentItem still changes
 * pages.
 */
package loen.support.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager whose paging by swipe can be turned off (pages still change from code).
 */
public class LoenViewPager extends ViewPager {

    private boolean mSwipingEnabled = true;

    public LoenViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSwipingEnabled(boolean enabled) {
        mSwipingEnabled = enabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false here leaves the gesture with the children, and false in onTouchEvent
        // stops the drag.
        return mSwipingEnabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return mSwipingEnabled && super.onTouchEvent(ev);
    }
}
