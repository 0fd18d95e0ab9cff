/*
 * Spacing decoration for a three-column grid that places each cell by its adapter position. The
 * column is the position modulo 3, and the horizontal space is split so that every gap between
 * cells comes out equal.
 */
package com.brametro.dalvetor.v2.post.ui;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 3열 그리드의 칸 사이 간격. includeEdge 가 true 면 바깥 테두리에도 같은 간격을 둔다.
 */
public class ImageThreeColGridDivider extends RecyclerView.ItemDecoration {

	private static final int SPAN_COUNT = 3;

	private final int mHorizontalSpace;
	private final int mVerticalSpace;
	private final boolean mIncludeEdge;

	public ImageThreeColGridDivider(int horizontalSpace, int verticalSpace, boolean includeEdge) {
		mHorizontalSpace = horizontalSpace;
		mVerticalSpace = verticalSpace;
		mIncludeEdge = includeEdge;
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		int position = parent.getChildAdapterPosition(view);
		// A view without an adapter position gets no offsets; outRect is left as it was passed in.
		if (position < 0) {
			return;
		}
		int column = position % SPAN_COUNT;

		if (mIncludeEdge) {
			// Example with a horizontal space of 30: columns 0, 1 and 2 get left 30, 20, 10 and
			// right 10, 20, 30, so each gap between cells is 30 and both outer edges are 30.
			outRect.left = mHorizontalSpace - column * mHorizontalSpace / SPAN_COUNT;
			outRect.right = (column + 1) * mHorizontalSpace / SPAN_COUNT;
			if (position < SPAN_COUNT) {
				outRect.top = mVerticalSpace;
			}
			outRect.bottom = mVerticalSpace;
		} else {
			// Without edges and a space of 30, columns get left 0, 10, 20 and right 20, 10, 0,
			// leaving only inner gaps of 30; only rows after the first get a top space.
			outRect.left = column * mHorizontalSpace / SPAN_COUNT;
			outRect.right = mHorizontalSpace - (column + 1) * mHorizontalSpace / SPAN_COUNT;
			if (position >= SPAN_COUNT) {
				outRect.top = mVerticalSpace;
			}
		}
	}
}
