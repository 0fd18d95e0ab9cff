/*
 * Adds vertical spacing between chat rows: 5dp below each row and 10dp below the last one. The
 * first row also gets 5dp on top, but only when setHasMore(false) says there is no earlier history
 * to load. For example, at a density of 2 the margins are 10px and 20px. With one row and no more
 * history, the first-row case wins.
 */
package com.brametro.dalvetor.v2.chat.ui;

import android.content.Context;
import android.graphics.Rect;
import androidx.recyclerview.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

public class ChatListDivider extends RecyclerView.ItemDecoration {

  private int     mMargin;
  private int     mEndMargin;
  private boolean mHasMore;

  public ChatListDivider(Context context) {
    DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
    // Converted once from dp to pixels using the screen density.
    mMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, displayMetrics);
    mEndMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, displayMetrics);
  }

  public void setHasMore(boolean hasMore) {
    mHasMore = hasMore;
  }

  @Override
  public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

    RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
    int itemPosition = layoutManager.getPosition(view);

    // Position 0 is checked before the last position, so a lone row never receives the larger end
    // margin.
    if (itemPosition == 0 && !mHasMore) {
      outRect.set(0, mMargin, 0, mMargin);
    } else if (itemPosition == layoutManager.getItemCount() - 1) {
      // 리스트의 가장 아래쪽이면 여백을 더 줌
      outRect.set(0, 0, 0, mEndMargin);
    } else {
      outRect.set(0, 0, 0, mMargin);
    }
  }
}
