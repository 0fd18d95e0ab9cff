/*
 * Item decoration that spaces rows from per-item values and paints the gaps. It reads each row's
 * top and bottom spacing from its GroupTopic entry and fills the whole list area with a light
 * gray. setList must be called before layout, and every entry must be a GroupTopic.
 */
package com.brametro.dalvetor.v2.channel.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import androidx.recyclerview.widget.RecyclerView;

import com.brametro.dalvetor.R;
import com.brametro.dalvetor.v2.channel.data.GroupTopic;
import com.brametro.dalvetor.v2.util.DeviceScreenUtil;

import java.util.ArrayList;

import loen.support.app.LoenRecyclerViewItem;

/*
 * 채널 > 컨츠 Divider
 */
public class CannelToStarDivider extends RecyclerView.ItemDecoration {
	private Context mContext;
	private ArrayList<LoenRecyclerViewItem> mItemList;
	private Rect mOutRect ;
	private int mFlexibleSpaceHeight;
	private int mTabHeight;
	private int mToolbarHeight;
	private int mMarginBottom;


	public CannelToStarDivider(Context context) {
		mContext = context;
		mFlexibleSpaceHeight = mContext.getResources().getDimensionPixelSize(R.dimen.channel_header_height);
		mTabHeight = mContext.getResources().getDimensionPixelSize(R.dimen.tab_height);
		mToolbarHeight = mContext.getResources().getDimensionPixelSize(R.dimen.toolbar_height);
		// Converts 135.32dp to pixels once; this is the bottom gap after the final row.
		mMarginBottom = DeviceScreenUtil.convertDpToPixel(135.32f, mContext);
	}

	public void setList(ArrayList<LoenRecyclerViewItem> list){
		mItemList = list;
	}

	@Override
	public void getItemOffsets(Rect outRect, int position, RecyclerView parent) {
		// Both values are read even for position 0, so the list must hold an entry at every
		// adapter position. The first row gets no offsets, and the last row swaps its own bottom
		// value for mMarginBottom.
		int around = ((GroupTopic)mItemList.get(position)).outRectTop;
		int downVal = ((GroupTopic)mItemList.get(position)).outRectBottom;
		if(position == 0){
			outRect.set(0,0,0,0);
		}else{
			if(position == parent.getAdapter().getItemCount() -1 ) {
				outRect.set(0,around,0,mMarginBottom);
			}else 			outRect.set(0,around,0,downVal);
		}
	}

	@Override
	public void onDraw(Canvas c, RecyclerView parent) {
		// The fill is drawn before the children, so it shows only through the gaps that
		// getItemOffsets leaves between rows.
		Rect rect = new Rect(0,0,parent.getWidth(),parent.getHeight());
		Paint p = new Paint();
		p.setColor(0xffE6E6E6);

		c.drawRect(rect,p);
	}

}
