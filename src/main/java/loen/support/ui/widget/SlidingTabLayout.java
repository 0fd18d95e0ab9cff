/*
 * Builds one tab view per adapter page inside an inner LinearLayout, which also draws the
 * selection bar. The layout follows the pager through a single internal page-change listener.
 * Scroll callbacks move the bar between tabs in step with the page offset and scroll the row so
 * the tab stays in view. Tapping a tab sets the pager's current item. The custom tab layout and
 * even distribution are read while tabs are built, so set them before setViewPager. A caller's own
 * listener gets every callback after the tabs are updated.
 */
package loen.support.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * Row of tabs over a ViewPager: one tab per page titled by the adapter's page titles, a coloured
 * bar under the selected tab that follows the paging, and a thin line under the whole row. A tap
 * on a tab shows its page.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    private final TabStrip mTabStrip;
    private int mTabViewLayoutId;
    private int mTabViewTextViewId;
    private boolean mDistributeEvenly;
    private boolean mShowIcon;
    private float[] mWeights;
    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mViewPagerPageChangeListener;
    private final InternalViewPagerListener mPageListener = new InternalViewPagerListener();

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Stretches the strip to at least the scroll view's width, so weighted tabs can fill the
        // row.
        setFillViewport(true);
        mTabStrip = new TabStrip(context);
        addView(mTabStrip, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    /**
     * Each tab is made from this layout; the view with textViewId shows the page title.
     */
    public void setCustomTabView(@LayoutRes int layoutResId, @IdRes int textViewId) {
        mTabViewLayoutId = layoutResId;
        mTabViewTextViewId = textViewId;
    }

    /**
     * Colours of the bar under the selected tab, used by tab position in turn.
     */
    public void setSelectedIndicatorColors(int... colors) {
        // The array is kept as given, and tab i uses colors[i % length]; for example, two colours
        // alternate from tab to tab.
        mTabStrip.mIndicatorColors = colors;
        mTabStrip.invalidate();
    }

    /**
     * True gives every tab a share of the width (see {@link #setWeight(float[])}) instead of its
     * own width.
     */
    public void setDistributeEvenly(boolean distributeEvenly) {
        // This is read only while tabs are built or weights are set. Changing it after
        // setViewPager leaves the existing tabs unchanged.
        mDistributeEvenly = distributeEvenly;
    }

    /**
     * Thin line under the whole row of tabs; shown unless turned off.
     */
    public void setIsUnderline(boolean isUnderline) {
        mTabStrip.mUnderline = isUnderline;
        mTabStrip.invalidate();
    }

    /**
     * Shows the icons (image views) the tab layout holds; hidden otherwise.
     */
    public void showIcon(boolean show) {
        mShowIcon = show;
        // applyIcon walks each tab's view tree, so image views nested inside the custom layout are
        // reached too.
        for (int i = 0; i < mTabStrip.getChildCount(); i++) {
            applyIcon(mTabStrip.getChildAt(i));
        }
    }

    /**
     * Shares of the width the tabs get, by position, when spread over the width.
     */
    public void setWeight(float[] weights) {
        mWeights = weights;
        for (int i = 0; i < mTabStrip.getChildCount(); i++) {
            applyWeight(mTabStrip.getChildAt(i), i);
        }
    }

    /**
     * Listener told of the pager's page changes (the tabs follow the pager themselves).
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        // Only one listener is kept, so a later call replaces the earlier one.
        mViewPagerPageChangeListener = listener;
    }

    public void setViewPager(ViewPager viewPager) {
        // The old tabs and the listener on the previous pager are removed first. Calling this
        // again therefore leaves no duplicate tabs or callbacks, and a null pager leaves the row
        // empty.
        mTabStrip.removeAllViews();
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(mPageListener);
        }
        mViewPager = viewPager;
        if (viewPager != null) {
            viewPager.addOnPageChangeListener(mPageListener);
            populateTabStrip();
        }
    }

    public ViewPager getViewPager() {
        return mViewPager;
    }

    private void populateTabStrip() {
        final PagerAdapter adapter = mViewPager.getAdapter();
        // Tabs are built only from setViewPager. The adapter must already be set on the pager, and
        // a change in page count needs another setViewPager call.
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            View tabView;
            TextView titleView = null;
            if (mTabViewLayoutId != 0) {
                // The strip is passed so the tab gets LinearLayout params, but false keeps it from
                // being attached yet. If textViewId is not a TextView, the tab gets no title.
                tabView = LayoutInflater.from(getContext()).inflate(mTabViewLayoutId, mTabStrip, false);
                View text = tabView.findViewById(mTabViewTextViewId);
                if (text instanceof TextView) {
                    titleView = (TextView) text;
                }
            } else {
                // The default tab is a centred TextView with 16dp side padding and 8dp top and
                // bottom padding.
                titleView = new TextView(getContext());
                titleView.setGravity(android.view.Gravity.CENTER);
                int padding = dp(16);
                titleView.setPadding(padding, padding / 2, padding, padding / 2);
                tabView = titleView;
            }
            if (titleView != null) {
                titleView.setText(adapter.getPageTitle(i));
            }
            // The position is captured per tab so that each click listener opens its own page.
            final int position = i;
            tabView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mViewPager.setCurrentItem(position);
                }
            });
            mTabStrip.addView(tabView);
            // This is called after addView, so the tab already holds LinearLayout params for the
            // cast inside applyWeight.
            applyWeight(tabView, i);
            applyIcon(tabView);
            tabView.setSelected(i == mViewPager.getCurrentItem());
        }
        // Puts the bar under the pager's current page, with no offset, before any scrolling
        // happens.
        mTabStrip.onViewPagerPageChanged(mViewPager.getCurrentItem(), 0f);
    }

    private void applyWeight(View tabView, int position) {
        if (!mDistributeEvenly) {
            return;
        }
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tabView.getLayoutParams();
        if (lp == null) {
            lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        lp.width = 0;
        // Tabs beyond the weights array get weight 1. For example, weights {2,1} over three tabs
        // give 2, 1 and 1, so the first tab takes half the width.
        lp.weight = (mWeights != null && position < mWeights.length) ? mWeights[position] : 1f;
        tabView.setLayoutParams(lp);
    }

    private void applyIcon(View tabView) {
        if (tabView instanceof ImageView) {
            tabView.setVisibility(mShowIcon ? VISIBLE : GONE);
        } else if (tabView instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) tabView;
            for (int i = 0; i < group.getChildCount(); i++) {
                applyIcon(group.getChildAt(i));
            }
        }
    }

    private void scrollToTab(int tabIndex, float positionOffset) {
        View selected = mTabStrip.getChildAt(tabIndex);
        if (selected == null) {
            return;
        }
        // Moves the scroll position along with the page offset. For example, a tab with left 400
        // and width 200 at offset 0.5 gives 500, and at density 2 the 24dp step below makes it
        // 452.
        int target = selected.getLeft() + (int) (positionOffset * selected.getWidth());
        // Keeps a strip of the previous tab in view, except when sitting exactly on the first tab.
        if (tabIndex > 0 || positionOffset > 0) {
            target -= dp(24);
        }
        scrollTo(target, 0);
    }

    private int dp(float value) {
        // The cast truncates, so 16dp at density 1.5 gives 24px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private class InternalViewPagerListener implements ViewPager.OnPageChangeListener {
        private int mScrollState;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // The pager may report a page for which no tab was built, for example when the adapter
            // grew without another setViewPager call.
            if (position < mTabStrip.getChildCount()) {
                mTabStrip.onViewPagerPageChanged(position, positionOffset);
                scrollToTab(position, positionOffset);
            }
            if (mViewPagerPageChangeListener != null) {
                mViewPagerPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // While the pager is dragging or settling, onPageScrolled already moves the bar. This
            // jump is needed only for changes made while idle, such as setCurrentItem without
            // animation.
            if (mScrollState == ViewPager.SCROLL_STATE_IDLE) {
                mTabStrip.onViewPagerPageChanged(position, 0f);
                scrollToTab(position, 0);
            }
            for (int i = 0; i < mTabStrip.getChildCount(); i++) {
                // The selected state lets tab backgrounds and text colours with state lists mark
                // the current page.
                mTabStrip.getChildAt(i).setSelected(i == position);
            }
            if (mViewPagerPageChangeListener != null) {
                mViewPagerPageChangeListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // Stored so that onPageSelected can tell an idle jump from a swipe.
            mScrollState = state;
            if (mViewPagerPageChangeListener != null) {
                mViewPagerPageChangeListener.onPageScrollStateChanged(state);
            }
        }
    }

    /**
     * The tabs' row; draws the bar under the selected tab and the line under the row.
     */
    private static class TabStrip extends LinearLayout {
        private final Paint mIndicatorPaint = new Paint();
        private final Paint mUnderlinePaint = new Paint();
        private final int mIndicatorThickness;
        private final int mUnderlineThickness;
        int[] mIndicatorColors = {0xFF33B5E5};
        boolean mUnderline = true;
        private int mSelectedPosition;
        private float mSelectionOffset;

        TabStrip(Context context) {
            super(context);
            // A LinearLayout without a background skips onDraw unless this flag is cleared.
            setWillNotDraw(false);
            float density = context.getResources().getDisplayMetrics().density;
            mIndicatorThickness = (int) (3 * density);
            // Half a dp, but at least 1px: density 3 gives 1px, and density 1 gives 0, which is
            // raised to 1.
            mUnderlineThickness = Math.max(1, (int) (density / 2));
            mUnderlinePaint.setColor(0x1A000000);
        }

        void onViewPagerPageChanged(int position, float positionOffset) {
            mSelectedPosition = position;
            mSelectionOffset = positionOffset;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int height = getHeight();
            if (mUnderline) {
                canvas.drawRect(0, height - mUnderlineThickness, getWidth(), height, mUnderlinePaint);
            }
            int count = getChildCount();
            // Guards against an empty row, or a pager position beyond the tabs, before getChildAt
            // is called.
            if (count == 0 || mSelectedPosition >= count) {
                return;
            }
            View selected = getChildAt(mSelectedPosition);
            int left = selected.getLeft();
            int right = selected.getRight();
            int color = colorAt(mSelectedPosition);
            if (mSelectionOffset > 0f && mSelectedPosition < count - 1) {
                View next = getChildAt(mSelectedPosition + 1);
                // Blends the bar's edges toward the next tab. For example, at offset 0.25, with
                // the current tab at 0 to 100 and the next at 100 to 220, the bar spans 25 to 130.
                left = (int) (mSelectionOffset * next.getLeft() + (1f - mSelectionOffset) * left);
                right = (int) (mSelectionOffset * next.getRight() + (1f - mSelectionOffset) * right);
                // The bar takes the next tab's colour once more than half the way has been
                // covered.
                if (mSelectionOffset > 0.5f) {
                    color = colorAt(mSelectedPosition + 1);
                }
            }
            mIndicatorPaint.setColor(color);
            canvas.drawRect(left, height - mIndicatorThickness, right, height, mIndicatorPaint);
        }

        private int colorAt(int position) {
            return mIndicatorColors[position % mIndicatorColors.length];
        }
    }
}
