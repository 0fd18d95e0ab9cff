/*
 * Spaces and paints the home RecyclerView rows. getItemOffsets reserves gaps by module type, and
 * onDraw paints a gray 8dp band under rows before the topic section and fills the area behind the
 * topic grid. The owner must pass the adapter's list with setList and the first topic position
 * with setTopicStartPosition. Until setList runs, every offset is zero and nothing is drawn.
 */
package com.brametro.dalvetor.v2.home.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.brametro.dalvetor.v2.home.data.MainRecyclerViewItem;

import java.util.ArrayList;

public class MainDivider extends RecyclerView.ItemDecoration  {

    private final Paint mPaint;
    private final int mMargin16DP;      // 8 * 2
    private final int mMargin8DP;
    private final int mMargin6DP;

    private int topicStartPosition = -1;
    private boolean isLive = false;
    private ArrayList<MainRecyclerViewItem> mItemList;
    private int mSpanCount = 2;

    private Context mContext;

    public MainDivider(Context context) {
        mContext = context;

        DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
        // Converts dp to pixels for this display, and the cast truncates, so 6dp at density 2.625
        // gives 15.75 and becomes 15px.
        mMargin6DP = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, metrics);
        mMargin8DP = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, metrics);
        // The doubled value comes from the already truncated 8dp figure. At density 1.33, 8dp
        // becomes 10px and doubles to 20px, while converting 16dp directly would give 21px.
        mMargin16DP = mMargin8DP *2;
        mPaint = new Paint();
    }

    public void setSpanCount(int span) {
        mSpanCount = span;
    }

    public void setTopicStartPosition(int pos) {
        topicStartPosition = pos;
    }

    public int getTopicStartPosition() {
        return topicStartPosition;
    }

    public void setList(ArrayList<MainRecyclerViewItem> list) {
        mItemList = list;
    }

    public void setIsLive(boolean isLive) {
        this.isLive = isLive;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if( mItemList == null  ) {
            return;
        }

        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();

        final int childCount = parent.getChildCount();
        int listSize = mItemList.size();

        for (int i = 0 ; i < childCount ; i++ ) {

            if( listSize -1  < i)
                continue;

            View child = parent.getChildAt(i);
            int position = parent.getChildLayoutPosition(child);

            int topicStart = topicStartPosition;
            // -1 means no topic section; the list size stands in as its start.
            if( topicStart == -1 ) {
                topicStart = listSize;
            }

            // The boundary moves back one row. With topicStartPosition 5, positions 0 to 3 get the
            // band and position 4 onward takes the fill branch. With -1 and 10 items, positions 0
            // to 8 get the band.
            topicStart -= 1;

            if( position < topicStart ) {
                View currentChild = parent.getChildAt(i);
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) currentChild.getLayoutParams();

                int top = currentChild.getBottom() + params.bottomMargin;
                int bottom = top + mMargin8DP;
                Rect poi = new Rect(left, top, right, bottom);
                mPaint.setColor(Color.parseColor("#e6e6e6"));
                c.drawRect(poi, mPaint);

            } else {
                View currentChild = parent.getChildAt(i);
                // The fill ignores padding and runs from this child's top to the bottom of the
                // RecyclerView, so each later child paints over the same lower area again.
                Rect poi = new Rect(0 , currentChild.getTop(),  parent.getWidth(), parent.getHeight());
                mPaint.setColor(isLive ? Color.TRANSPARENT : Color.WHITE);
                c.drawRect(poi, mPaint);
            }
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        int position = parent.getChildLayoutPosition(view);

        int topicStart = topicStartPosition;
        if( topicStart == -1 ) {
            topicStart = parent.getChildCount();
        }

        int oddOffer = (topicStart) % 2;
        int oddTopic = (position) % 2;

        if( mItemList == null ) {
            outRect.set(0, 0, 0, 0);
            return;
        }

        // position indexes mItemList directly, so the list must hold at least as many entries as
        // the adapter shows.
        String currentModule = mItemList.get(position).moduleGubunType;

        // In live mode, or when a row has no type, the row gets only the 8dp bottom gap from the
        // else branch.
        if (currentModule != null && ! isLive) {

            if( currentModule.equalsIgnoreCase("OFFER") ) {
                outRect.set(0, 0, 0 , mMargin8DP);
            } else if ( currentModule.equalsIgnoreCase("TOPIC")) {

                // The column is counted from the topic start. With topicStart 3 and two columns,
                // position 3 is column 0 and gets 16dp left and 6dp right, while position 4 is the
                // last column and gets 6dp left and 16dp right. With three columns, a middle card
                // gets 6dp on both sides.
                int currentTopicPos = position - topicStart;
                int currentTopicPosOdd = currentTopicPos % mSpanCount;

                if(currentTopicPosOdd == 0) {
                    outRect.set(mMargin16DP, 0 , mMargin6DP, 0);

                } else if ( currentTopicPosOdd == mSpanCount - 1) { //그 수평선상의 마지막 아이템이면
                    outRect.set(mMargin6DP, 0 , mMargin16DP, 0);

                } else {
                    outRect.set(mMargin6DP, 0 , mMargin6DP, 0);
                }

            } else {
                outRect.set(0, 0, 0, 0);
            }

        } else {
            outRect.set(0, 0, 0, mMargin8DP);
        }
    }
}
