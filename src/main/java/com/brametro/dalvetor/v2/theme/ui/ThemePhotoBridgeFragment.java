/*
 * Shows the bridge page for one theme category. onCreate reads the category item from the
 * arguments, and onCreateChildView builds a two-column grid and sends the bridge request. Each
 * reply, including those from pull-to-refresh, refills the shared mCategoryList that the adapter
 * shows. A non-empty bridge message becomes a full-width header. The first item takes a wide
 * full-row cell and the rest fill two columns. AdjustItemResize scales each cell's height and text
 * to the screen width, and tapping a cell opens the topic detail screen.
 */
package com.brametro.dalvetor.v2.theme.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brametro.dalvetor.R;
import com.brametro.dalvetor.SwipeRefreshFragment;
import com.brametro.dalvetor.v1.utils.Utillities;
import com.brametro.dalvetor.v2.list.DalvetorRecyclerViewAdapter;
import com.brametro.dalvetor.v2.list.DalvetorRecyclerViewItem;
import com.brametro.dalvetor.v2.list.item.HeaderTextItem;
import com.brametro.dalvetor.v2.theme.data.ThemePhotoBridgeApi;
import com.brametro.dalvetor.v2.theme.data.ThemePhotoBridgeBody;
import com.brametro.dalvetor.v2.theme.data.ThemePhotoItem;
import com.brametro.dalvetor.v2.topic.TopicDetailActivity;
import com.brametro.dalvetor.v2.topic.data.TopicCallData;
import com.brametro.dalvetor.v2.util.DeviceScreenUtil;

import java.util.ArrayList;
import java.util.List;

import loen.support.io.BaseRequest;
import loen.support.io.NetworkError;
import loen.support.io.model.Response;
import loen.support.ui.widget.LoenImageView;
import loen.support.ui.widget.LoenTextView;
import loen.support.util.LocalLog;

public class ThemePhotoBridgeFragment extends SwipeRefreshFragment {

	/**
	 * Owned here and handed to the adapter by reference, so replies change it in place and then
	 * notify the adapter.
	 */
	private List<ThemePhotoItem> mCategoryList;
	private ThemePhotoItem mCategoryItem;
	private HeaderTextItem mHeaderItem;

	private ThemePhotoBridgeAdapter mAdapter;

	/**
	 * The item travels as a Parcelable under "category_item". requestPhotoBridge reads its
	 * categorySeq, so callers must pass a non-null item.
	 */
	public static Fragment newInstance(ThemePhotoItem item) {
		Fragment fragment = new ThemePhotoBridgeFragment();
		Bundle bundle = new Bundle();
		bundle.putParcelable("category_item", item);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			mCategoryItem = getArguments().getParcelable("category_item");
		}

		mCategoryList = new ArrayList<ThemePhotoItem>();
		mHeaderItem = new HeaderTextItem(getContext());
	}

	@Override
	public View onCreateChildView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.fragment_theme_photo_bridge, container, false);

		if (mCategoryItem != null) {
			LocalLog.d("sung5", "category bridge : " + mCategoryItem.toString());
		}

		final RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler_category_bridge);

		// Uses two spans per row. The header and the first data item take both spans and every
		// other item takes one, so the remaining items sit in pairs.
		final GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2);
		gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
			@Override
			public int getSpanSize(int position) {
				if (mAdapter.getItemViewType(position) != mAdapter.getHeaderType()) {
					if (mAdapter.getItemPosition(position) == 0) { // 헤더와 첫번째 아이템
						return 2;
					} else
						return 1;
				}
				return 2;
			}
		});

		recyclerView.setLayoutManager(gridLayoutManager);
		recyclerView.addItemDecoration(new ThemePhotoBridgeDivider(getContext()));
		// getSpanSize and the divider both read mAdapter, so it is assigned here, before the
		// request and before the first layout pass.
		mAdapter = new ThemePhotoBridgeAdapter(mCategoryList);
		recyclerView.setAdapter(mAdapter);

		requestPhotoBridge();

		return view;
	}

	private void requestPhotoBridge() {
		ThemePhotoBridgeApi api = new ThemePhotoBridgeApi(mCategoryItem.categorySeq);
		requestApi(api, new BaseRequest.OnRequestCallback<ThemePhotoBridgeBody>() {
			@Override
			public void onResult(Response response, ThemePhotoBridgeBody body) {
				// Both callbacks stop the refresh spinner, so it never keeps spinning after a
				// reply or an error.
				mRefreshLayout.setRefreshing(false);

				// The header follows the latest reply. A non-empty message sets the text and adds
				// the header, while an empty or null message removes any header left from an
				// earlier load.
				if (!TextUtils.isEmpty(body.bridgeMessgae)) {
					mHeaderItem.setText(body.bridgeMessgae);
					mAdapter.addHeaderItem(mHeaderItem);
				} else {
					if (mAdapter.useHeader()) {
						mAdapter.removeHeaderItem();
					}
				}

				// A null list keeps the items already shown, while a non-null list, even an empty
				// one, replaces them all.
				if (body.categoryList != null) {
					mCategoryList.clear();
					mCategoryList.addAll(body.categoryList);
				}

				mAdapter.notifyDataSetChanged();
			}

			@Override
			public void onError(NetworkError e) {
				mRefreshLayout.setRefreshing(false);
			}
		});
	}

	@Override
	public void onRefresh() {
		requestPhotoBridge();
	}

	private class ThemePhotoBridgeAdapter extends DalvetorRecyclerViewAdapter<ThemePhotoItem> {

		public ThemePhotoBridgeAdapter(List<ThemePhotoItem> items) {
			super(items);
		}

		/**
		 * View type 1 marks the first data item and is mapped to TYPE_LINEAR in getItem. All other
		 * items get 0 and become TYPE_GRID, so the view type values are the reverse of the TYPE
		 * constants.
		 */
		@Override
		public int getViewType(int position, ThemePhotoItem themePhotoItem) {
			return getItemPosition(position) == 0 ? 1 : 0;
		}

		@Override
		protected DalvetorRecyclerViewItem getItem(ViewGroup parent, int viewType) {
			return new ThemePhotoBridgeItem(parent.getContext(), viewType == 1 ? ThemePhotoBridgeItem.TYPE_LINEAR : ThemePhotoBridgeItem.TYPE_GRID);
		}
	}

	private class ThemePhotoBridgeItem extends DalvetorRecyclerViewItem<ThemePhotoBridgeHolder> {

		public static final int TYPE_LINEAR = 0;
		public static final int TYPE_GRID = 1;

		private final int mLinearHeight, mLinearMargin;
		private final int mGridHeight, mGridMargin;
		private final int mType;

		public ThemePhotoBridgeItem(Context context, int type) {
			super(context);
			this.mType = type;
			this.mLinearHeight = Utillities.dpToPx(context, 180F);
			this.mLinearMargin = Utillities.dpToPx(context, 40F);

			this.mGridHeight = Utillities.dpToPx(context, 159F);
			this.mGridMargin = Utillities.dpToPx(context, 20F);
		}

		@Override
		public ThemePhotoBridgeHolder onCreateItemHolder(ViewGroup parent) {
			ThemePhotoBridgeHolder holder = new ThemePhotoBridgeHolder(inflateItemView(parent));
			calcLayoutSize(holder);
			return holder;
		}

		/**
		 * Applies AdjustItemResize once per new holder. The row height becomes the computed
		 * height, the name text gets the scaled size in dp, and the name gets side margins of 40dp
		 * for linear cells or 20dp for grid cells on both sides.
		 */
		private void calcLayoutSize(ThemePhotoBridgeHolder holder) {
			AdjustItemResize resizer = new AdjustItemResize(mContext, this.mType);

			ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
			params.height = resizer.getItemHeight();

			holder.categoryNameTxt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, resizer.getTextSize());
			RelativeLayout.LayoutParams txtParams = (RelativeLayout.LayoutParams) holder.categoryNameTxt.getLayoutParams();
			txtParams.setMargins(this.mType == TYPE_LINEAR ? this.mLinearMargin : this.mGridMargin,
				0,
				this.mType == TYPE_LINEAR ? this.mLinearMargin : this.mGridMargin,
				0);
		}

		@Override
		public int getLayoutResId() {
			return R.layout.list_item_theme_photo_bridge;
		}

		@Override
		public void bindData(ThemePhotoBridgeHolder holder, int position, final int type, Object data) {
			final ThemePhotoItem themePhotoItem = (ThemePhotoItem) data;
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					TopicDetailActivity.callStartActivity(
						mContext,
						TopicCallData.createThemePhotoCall(mContext, themePhotoItem));
				}
			});

			holder.categoryImg.setImageUrl(themePhotoItem.categoryImageUrl);
			holder.categoryNameTxt.setTextHtml(themePhotoItem.offeringName);
		}
	}

	private class ThemePhotoBridgeHolder extends RecyclerView.ViewHolder {

		LoenImageView categoryImg;
		LoenTextView categoryNameTxt;

		public ThemePhotoBridgeHolder(View itemView) {
			super(itemView);

			this.categoryImg = (LoenImageView) itemView.findViewById(R.id.img_theme_category);
			this.categoryNameTxt = (LoenTextView) itemView.findViewById(R.id.txt_category_name);
			this.categoryImg.setImageStroke(Color.parseColor("#0d000000"), Utillities.dpToPx(itemView.getContext(), 1F));
		}
	}

	private class ThemePhotoBridgeDivider extends RecyclerView.ItemDecoration {

		private final int mMargin;

		public ThemePhotoBridgeDivider(Context context) {
			this.mMargin = Utillities.dpToPx(context, 5F);
		}

		@Override
		public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
			int position = parent.getChildAdapterPosition(view);
			int pos = mAdapter.getItemPosition(position);
			if (position == 0) {
				outRect.set(0, 0, 0, 0);
			} else if (pos == 0) {
				outRect.set(0, 0, 0, this.mMargin);
			} else {
				int column = (pos % 2) != 0 ? 1 : 0;
				int left = column == 1 ? 0 : this.mMargin;
				int right = column == 1 ? this.mMargin : 0;
				int top = this.mMargin, bottom = this.mMargin;
				outRect.set(left, top, right, bottom);
			}
		}
	}

	/**
	 * Computes a cell height from the screen width and scales the 16dp text by the ratio of that
	 * height to the design height. For linear cells the usable width is the screen minus 16dp on
	 * each side, and the height keeps the 328:180 ratio. For grid cells the height is half of that
	 * width after a 10dp gap, which gives a square. Example: if dpToPx gives 3px per dp on a
	 * 1200px screen, the width is 1104, the linear height is 540*1104/984=605 after integer
	 * division, and the text is about 17.9dp. The grid height is (1104-30)/2=537.
	 */
	private class AdjustItemResize {
        private final static float TEXT_SIZE = 16F;
        private final int mScreenWidth;
        private final int mMargin16, mMargin10;
        private Context mContext;
        private final int mType;
        private int mOriginWidth, mOriginHeight;
        private int mResizeHeight;
        private float mResizeTextSize = TEXT_SIZE;

        private final static int LINEAR_ITEM_HEIGHT  = 180;
        private final static int LINEAR_ITEM_WIDTH = 328;

        private final static int GRID_ITEM_HEIGHT = 159;
        private final static int GRID_ITEM_WIDTH = 159;

        public AdjustItemResize(Context context, int type) {
            this.mContext = context;
            this.mType = type;
            this.mScreenWidth = DeviceScreenUtil.getScreenWidth(context);
            this.mMargin16 = Utillities.dpToPx(context, 16F);
            this.mMargin10 = Utillities.dpToPx(context, 10F);

            if (type == ThemePhotoBridgeItem.TYPE_LINEAR) {
                mOriginWidth = Utillities.dpToPx(mContext, LINEAR_ITEM_WIDTH);
                mOriginHeight = Utillities.dpToPx(mContext, LINEAR_ITEM_HEIGHT);
                adjustLinearItem();
            } else {
                mOriginWidth = Utillities.dpToPx(mContext, GRID_ITEM_WIDTH);
                mOriginHeight = Utillities.dpToPx(mContext, GRID_ITEM_HEIGHT);
                adjustGridItem();
            }

            LocalLog.d("sung5", "resizer : " + mScreenWidth + "/" + mOriginWidth + "/" + mOriginHeight);
            // Must run after the adjust method, because until then mResizeHeight is 0 and the
            // factor would shrink the text to 0.
            mResizeTextSize = TEXT_SIZE * getResizeFactor();
        }

        private void adjustLinearItem() {
            final int layoutWidth = this.mScreenWidth - (this.mMargin16 * 2);
            final int layoutHeight = mOriginHeight * layoutWidth / mOriginWidth;
            this.mResizeHeight = layoutHeight;
        }

        private void adjustGridItem() {
            final int layoutWidth = this.mScreenWidth - (this.mMargin16 * 2);
            final int layoutHeight = (layoutWidth - this.mMargin10) / 2;
            this.mResizeHeight = layoutHeight;
        }

        private float getResizeFactor() {
            return (float)this.mResizeHeight / (float)this.mOriginHeight;
        }

        public int getItemHeight() {
            return this.mResizeHeight;
        }

        public float getTextSize() {
            return this.mResizeTextSize;
        }
    }
}
