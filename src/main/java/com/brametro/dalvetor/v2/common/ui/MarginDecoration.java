/*
 * Item decoration that gives every item the same fixed left, top, right and bottom offsets, in
 * pixels, as passed to the constructor. With setUseHeader(true), the item at adapter position 0
 * gets no offset, so a header can span edge to edge.
 */
package com.brametro.dalvetor.v2.common.ui;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class MarginDecoration extends RecyclerView.ItemDecoration {

	private boolean mUseHeader;

	private int mLeftMargin;
	private int mTopMargin;
	private int mRightMargin;
	private int mBottomMargin;

	public MarginDecoration(Context context, int left, int top, int right, int bottom) {
		this.mLeftMargin = left;
		this.mTopMargin = top;
		this.mRightMargin = right;
		this.mBottomMargin = bottom;
	}

	public void setUseHeader(boolean useHeader) {
		this.mUseHeader = useHeader;
	}

	public boolean useHeader() {
		return this.mUseHeader;
	}

	@Override
	public void getItemOffsets(Rect outRect, View itemView, RecyclerView parent, RecyclerView.State state) {
		if (mUseHeader) {
			int position = parent.getChildAdapterPosition(itemView);
			if (position == 0) {
				// Returning without setting anything leaves outRect at zero for this item.
				return;
			}
		}

		outRect.set(mLeftMargin, mTopMargin, mRightMargin, mBottomMargin);
	}
}
