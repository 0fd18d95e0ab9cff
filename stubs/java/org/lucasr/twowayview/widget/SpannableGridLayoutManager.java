// Stand-in for twowayview (org.lucasr.twowayview.widget.SpannableGridLayoutManager), not served here.
// A grid of square cells (numColumns lanes when vertical, numRows lanes when horizontal) in which
// each item takes rowSpan x colSpan cells from its LayoutParams, placed at the first free spot in
// reading order. Every item is laid out (these grids are small); the grid scrolls along its
// orientation and wraps its content when the RecyclerView does.
package org.lucasr.twowayview.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import org.lucasr.twowayview.TwoWayLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class SpannableGridLayoutManager extends TwoWayLayoutManager {
    private static final int DEFAULT_NUM_LANES = 3;

    private final int laneCount;
    private int scrollOffset;
    private int contentSize;

    public SpannableGridLayoutManager(Context context) {
        this(Orientation.VERTICAL, DEFAULT_NUM_LANES, DEFAULT_NUM_LANES);
    }

    public SpannableGridLayoutManager(Orientation orientation, int numColumns, int numRows) {
        super(orientation);
        laneCount = Math.max(1, orientation == Orientation.VERTICAL ? numColumns : numRows);
    }

    private boolean isVertical() {
        return getOrientation() == Orientation.VERTICAL;
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        return true;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public RecyclerView.LayoutParams generateLayoutParams(Context c, AttributeSet attrs) {
        return new LayoutParams(c, attrs);
    }

    @Override
    public RecyclerView.LayoutParams generateLayoutParams(ViewGroup.LayoutParams lp) {
        return new LayoutParams(lp);
    }

    @Override
    public boolean checkLayoutParams(RecyclerView.LayoutParams lp) {
        return lp instanceof LayoutParams;
    }

    @Override
    public boolean canScrollVertically() {
        return isVertical();
    }

    @Override
    public boolean canScrollHorizontally() {
        return !isVertical();
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        int itemCount = state.getItemCount();
        if (itemCount == 0) {
            contentSize = 0;
            scrollOffset = 0;
            return;
        }
        boolean vertical = isVertical();
        int crossSize = vertical ? getWidth() - getPaddingLeft() - getPaddingRight()
                : getHeight() - getPaddingTop() - getPaddingBottom();
        int cell = Math.max(0, crossSize / laneCount);

        List<boolean[]> lines = new ArrayList<boolean[]>();
        Rect insets = new Rect();
        int lineCount = 0;
        for (int position = 0; position < itemCount; position++) {
            View child = recycler.getViewForPosition(position);
            addView(child);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            int laneSpan = Math.min(laneCount, Math.max(1, vertical ? lp.colSpan : lp.rowSpan));
            int lineSpan = Math.max(1, vertical ? lp.rowSpan : lp.colSpan);

            int line = 0;
            int lane = 0;
            search:
            for (line = 0; ; line++) {
                for (lane = 0; lane + laneSpan <= laneCount; lane++) {
                    if (isFree(lines, line, lane, lineSpan, laneSpan)) {
                        break search;
                    }
                }
            }
            for (int l = line; l < line + lineSpan; l++) {
                while (lines.size() <= l) {
                    lines.add(new boolean[laneCount]);
                }
                for (int k = lane; k < lane + laneSpan; k++) {
                    lines.get(l)[k] = true;
                }
            }
            lineCount = Math.max(lineCount, line + lineSpan);

            int crossStart = lane * cell;
            int mainStart = line * cell - scrollOffset;
            int crossLength = laneSpan * cell;
            int mainLength = lineSpan * cell;
            int left = getPaddingLeft() + (vertical ? crossStart : mainStart);
            int top = getPaddingTop() + (vertical ? mainStart : crossStart);
            int width = vertical ? crossLength : mainLength;
            int height = vertical ? mainLength : crossLength;

            calculateItemDecorationsForChild(child, insets);
            int w = Math.max(0, width - insets.left - insets.right - lp.leftMargin - lp.rightMargin);
            int h = Math.max(0, height - insets.top - insets.bottom - lp.topMargin - lp.bottomMargin);
            child.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
            layoutDecoratedWithMargins(child, left, top, left + width, top + height);
        }
        contentSize = lineCount * cell;

        int maxOffset = Math.max(0, contentSize - mainVisibleSize());
        if (scrollOffset > maxOffset) {
            int back = scrollOffset - maxOffset;
            scrollOffset = maxOffset;
            if (vertical) {
                offsetChildrenVertical(back);
            } else {
                offsetChildrenHorizontal(back);
            }
        }
    }

    private static boolean isFree(List<boolean[]> lines, int line, int lane, int lineSpan, int laneSpan) {
        for (int l = line; l < line + lineSpan; l++) {
            if (l >= lines.size()) {
                return true;
            }
            for (int k = lane; k < lane + laneSpan; k++) {
                if (lines.get(l)[k]) {
                    return false;
                }
            }
        }
        return true;
    }

    private int mainVisibleSize() {
        return isVertical() ? getHeight() - getPaddingTop() - getPaddingBottom()
                : getWidth() - getPaddingLeft() - getPaddingRight();
    }

    private int scrollBy(int delta) {
        int maxOffset = Math.max(0, contentSize - mainVisibleSize());
        int target = Math.max(0, Math.min(maxOffset, scrollOffset + delta));
        int consumed = target - scrollOffset;
        scrollOffset = target;
        return consumed;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int consumed = scrollBy(dy);
        offsetChildrenVertical(-consumed);
        return consumed;
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int consumed = scrollBy(dx);
        offsetChildrenHorizontal(-consumed);
        return consumed;
    }

    /** Item layout params: how many rows and columns the item spans (1 by default). */
    public static class LayoutParams extends RecyclerView.LayoutParams {
        public int rowSpan = 1;
        public int colSpan = 1;

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(Context c, AttributeSet attrs) {
            // The span attributes in attrs are not read, so an inflated item keeps rowSpan and
            // colSpan at 1; twowayview's own LayoutParams reads both spans from the item's XML
            // attributes.
            super(c, attrs);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
            if (source instanceof LayoutParams) {
                rowSpan = ((LayoutParams) source).rowSpan;
                colSpan = ((LayoutParams) source).colSpan;
            }
        }
    }
}
