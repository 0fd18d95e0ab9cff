/*
 * Shows a vertical list of theme photo categories loaded from the server, with pull-to-refresh.
 * onCreateChildView builds the list and turns on the spinner, then posts the first request 100 ms
 * later; onRefresh and the error item's retry run the same request again. On success,
 * mThemePhotoList (the list handed to the adapter) is refilled in place and the adapter is
 * notified. On failure, the adapter is cleared and a network-error header is shown, and
 * pull-to-refresh stays disabled until a later success. Tapping a row logs the click and opens the
 * topic detail screen for that category.
 */
package com.brametro.dalvetor.v2.theme.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brametro.dalvetor.R;
import com.brametro.dalvetor.SwipeRefreshFragment;
import com.brametro.dalvetor.v1.utils.Utillities;
import com.brametro.dalvetor.v2.list.DalvetorRecyclerViewAdapter;
import com.brametro.dalvetor.v2.list.DalvetorRecyclerViewItem;
import com.brametro.dalvetor.v2.list.item.NetworkErrorItem;
import com.brametro.dalvetor.v2.theme.data.ThemePhotoItem;
import com.brametro.dalvetor.v2.theme.data.ThemePhotoListApi;
import com.brametro.dalvetor.v2.theme.data.ThemePhotoListBody;
import com.brametro.dalvetor.v2.topic.TopicDetailActivity;
import com.brametro.dalvetor.v2.topic.data.TopicCallData;
import com.brametro.dalvetor.v2.util.NetworkErrorManager;
import com.brametro.commonlib.utils.DalvetorClickLogBuilder;

import java.util.ArrayList;
import java.util.List;

import loen.support.io.BaseRequest;
import loen.support.io.NetworkError;
import loen.support.io.model.Response;
import loen.support.ui.widget.LoenImageView;
import loen.support.ui.widget.LoenTextView;

public class ThemePhotoFragment extends SwipeRefreshFragment {

    private ThemePhotoAdapter mAdapter;
    private RecyclerView mRecyclerView;
    /**
     * Created in onCreate, which must run before onCreateChildView hands it to the adapter.
     * Results refill this same object rather than replacing it, and row clicks read from it by row
     * position.
     */
    private List<ThemePhotoItem> mThemePhotoList;

    /**
     * Set only when an error is shown and never reset to null here. On a later success, its
     * presence together with useHeader() decides whether a header is removed.
     */
    private NetworkErrorItem mNetworkErrorItem;

    public static Fragment newInstance() {
        return new ThemePhotoFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mThemePhotoList = new ArrayList<>();
    }

    @Override
    public View onCreateChildView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_theme_photo, container, false);

        // 컨텐츠 영역 초기화
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_theme_category);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(linearLayoutManager);

        mAdapter = new ThemePhotoAdapter(mThemePhotoList);
        mRecyclerView.addItemDecoration(new ThemeCategoryDivider(mContext));
        mRecyclerView.setAdapter(mAdapter);

        // Shows the spinner at once so the user sees progress while the first request waits out
        // its 100 ms delay.
        mRefreshLayout.setRefreshing(true);
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                requestCategoryList();
            }
        }, 100);

        return rootView;
    }

    @Override
    public void onRefresh() {
        requestCategoryList();
    }

    // 카테고리 목록을 요청한다.
    private void requestCategoryList() {

        ThemePhotoListApi api = new ThemePhotoListApi();

        requestApi(api, new BaseRequest.OnRequestCallback<ThemePhotoListBody>() {
            @Override
            public void onResult(Response<ThemePhotoListBody> response, ThemePhotoListBody themePhotoListBody) {
                mRefreshLayout.setRefreshing(false);
                // Re-enables pull-to-refresh, which onError turns off while the error item is on
                // screen.
                mRefreshLayout.setEnabled(true);

                // Removes the error header left by an earlier failure. If no error was ever shown,
                // mNetworkErrorItem is null and nothing is removed.
                if (mNetworkErrorItem != null && mAdapter.useHeader()) {
                    mAdapter.removeHeaderItem();
                }

                // A null categoryList leaves the current rows as they are, while an empty one
                // clears them.
                if (themePhotoListBody.categoryList != null) {
                    mThemePhotoList.clear();
                    mThemePhotoList.addAll(themePhotoListBody.categoryList);
                }

                mAdapter.notifyDataSetChanged();

                showCategoryListUI();
            }

            @Override
            public void onError(NetworkError err) {
                mRefreshLayout.setRefreshing(false);
                mRefreshLayout.setEnabled(false);
                showError(NetworkErrorManager.getActionType(err), NetworkErrorManager.getErrorMessage(err));
            }
        });
    }

    private void showCategoryListUI() {
        // Fades in only on the change from hidden to visible. A later refresh with the list
        // already showing updates rows without animating.
        boolean show = mRecyclerView.getVisibility() != View.VISIBLE;

        mRecyclerView.setVisibility(View.VISIBLE);

        if (show) {
            AlphaAnimation a = new AlphaAnimation(0f, 1f);
            a.setDuration(150);
            mRecyclerView.startAnimation(a);
        }
    }

    /**
     * Removes any existing header before clearing, so at most one error item is shown. Retry
     * reruns the category request, and cancel leaves the screen through the back action.
     */
    private void showError(int actionType, String message) {
        if (mAdapter.useHeader()) {
            mAdapter.removeHeaderItem();
        }

        mAdapter.clear();

        mNetworkErrorItem = new NetworkErrorItem(mContext);
        mNetworkErrorItem.setErrorMessage(actionType, message);
        mNetworkErrorItem.setOnNetworkErrorListener(new NetworkErrorItem.OnNetworkErrorListener() {
            @Override
            public void onRetry() {
                requestCategoryList();
            }

            @Override
            public void onCancel() {
                getActivity().onBackPressed();
            }
        });
        mAdapter.addHeaderItem(mNetworkErrorItem);

        showCategoryListUI();
    }

    private class ThemePhotoAdapter extends DalvetorRecyclerViewAdapter<ThemePhotoItem> {

        public ThemePhotoAdapter(List<ThemePhotoItem> items) {
            super(items);
        }

        @Override
        protected DalvetorRecyclerViewItem getItem(ViewGroup parent, int viewType) {
            return new ThemePhotoListItem(parent.getContext());
        }

        @Override
        public int getViewType(int position, ThemePhotoItem ThemePhotoItem) {
            // Every row uses the same view type, so a single ThemePhotoListItem kind serves the
            // whole list.
            return 0;
        }
    }

    private class ThemePhotoListItem extends DalvetorRecyclerViewItem<ThemePhotoHolder> {

        public ThemePhotoListItem(Context context) {
            super(context);
        }

        @Override
        public int getLayoutResId() {
            return R.layout.list_item_theme_photo;
        }

        @Override
        public ThemePhotoHolder onCreateItemHolder(ViewGroup parent) {
            View view = inflateItemView(parent);
            return new ThemePhotoHolder(view);
        }

        @Override
        public void bindData(ThemePhotoHolder holder, int position, final int rowPosition, Object item) {

            final ThemePhotoItem data = (ThemePhotoItem) item;
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Looks up the item by the row position captured when this row was bound, not
                    // through the bound data object.
                    ThemePhotoItem item = mThemePhotoList.get(rowPosition);

                    DalvetorClickLogBuilder.clickThemePhoto(mContext, item.categorySeq, false);
                    TopicDetailActivity.callStartActivity(mContext, TopicCallData.createThemePhotoCall(mContext, item));
                }
            });
            holder.categoryImg.setImageUrl(data.categoryImageUrl);
            holder.categoryNameTxt.setText(data.categoryName);
            // Appends the fixed suffix " more" to the formatted count, so the text reads as the
            // count followed by " more".
            holder.contentsCountTxt.setText(Utillities.convertNumberFormat(data.contentsCount) + " more");
        }
    }

    private class ThemePhotoHolder extends RecyclerView.ViewHolder {

        LoenImageView categoryImg;
        LoenTextView categoryNameTxt;
        LoenTextView contentsCountTxt;

        public ThemePhotoHolder(View view) {
            super(view);

            categoryImg = (LoenImageView) view.findViewById(R.id.img_theme_category);
            categoryNameTxt = (LoenTextView) view.findViewById(R.id.txt_category_name);
            contentsCountTxt = (LoenTextView) view.findViewById(R.id.txt_category_content_count);

            // The colour is ARGB with alpha 0x0d (13 of 255), a faint black outline drawn 1 dp
            // wide around each image.
            categoryImg.setImageStroke(Color.parseColor("#0d000000"), Utillities.dpToPx(view.getContext(), 1));
        }
    }

    private class ThemeCategoryDivider extends RecyclerView.ItemDecoration {
        private final int mMargin;

        public ThemeCategoryDivider(Context context) {
            mMargin = Utillities.dpToPx(context, 5);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Only top offsets are set: the first adapter row gets none and every other row gets 5
            // dp. For example, three rows get two gaps, 10 dp in total.
            outRect.set(0, parent.getChildAdapterPosition(view) == 0 ? 0 : mMargin, 0, 0);
        }
    }
}
