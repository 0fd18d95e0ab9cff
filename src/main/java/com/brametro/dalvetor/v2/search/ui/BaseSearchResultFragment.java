/*
 * Base for search result screens. It reads the keyword and channel from its arguments and sets up
 * a RecyclerView whose adapter picks an item view from each row's type. Loading is left to
 * subclasses through onRequest, which runs once in onActivityCreated and again on each retry from
 * the error screen. Subclasses fill the shared mDataList, which the adapter is built on, and use
 * the empty, error and footer helpers to update the UI. A top button is toggled by the accumulated
 * scroll distance.
 */
package com.brametro.dalvetor.v2.search.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brametro.dalvetor.BaseRecyclerFragment;
import com.brametro.dalvetor.R;
import com.brametro.dalvetor.v1.utils.Utillities;
import com.brametro.dalvetor.v2.common.ui.ErrorFragment;
import com.brametro.dalvetor.v2.list.DalvetorRecyclerViewAdapter;
import com.brametro.dalvetor.v2.list.DalvetorRecyclerViewItem;
import com.brametro.dalvetor.v2.list.DalvetorRowModel;
import com.brametro.dalvetor.v2.list.item.FooterLoadingItem;
import com.brametro.dalvetor.v2.search.SearchResultActivity;
import com.brametro.dalvetor.v2.search.data.SearchHeaderData;
import com.brametro.dalvetor.v2.search.ui.list.SearchResultChannelItem;
import com.brametro.dalvetor.v2.search.ui.list.SearchResultHashItem;
import com.brametro.dalvetor.v2.search.ui.list.SearchResultHeaderItem;
import com.brametro.dalvetor.v2.search.ui.list.SearchResultTopicItem;
import com.brametro.dalvetor.v2.util.NetworkErrorManager;
import com.brametro.dalvetor.v2.widget.DalvetorFab;

import java.util.ArrayList;
import java.util.List;

import loen.support.io.NetworkError;
import loen.support.ui.widget.LoenTextView;
import loen.support.util.LocalLog;

public abstract class BaseSearchResultFragment extends BaseRecyclerFragment {

    protected String mSearchKeyword;
    /**
     * -1 when the arguments carry no channel; passed on to hash items.
     */
    protected long mChannelSeq;

    /**
     * Stays null when hosted by another activity; cancelling on the error screen then does
     * nothing.
     */
    protected SearchResultActivity mParentActivity; // 현재 Fragment가 포함된 상위 Activity

    /**
     * The adapter from getAdapter wraps this same list, so subclasses change what is shown by
     * editing it.
     */
    protected List<DalvetorRowModel> mDataList;
    private DalvetorFab mTopBtn;
    private View mErrorContainer;

    private View mEmptySearchContainer;
    private LoenTextView mEmptySearchMsgTxt;

    /**
     * Scroll distance in pixels at which the top button is toggled on.
     */
    private int mTopBtnOffset;
    /**
     * Running sum of vertical scroll deltas; the top button resets it to 0.
     */
    private int mTotalScrollY;

    protected FooterLoadingItem mFooterLoadingItem;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FragmentActivity act = getActivity();
        if (act != null && act instanceof SearchResultActivity) {
            mParentActivity = (SearchResultActivity) act;
        }

        // 검색어 키워드, 채널 번호를 받음
        Bundle bundle = getArguments();
        // Without arguments the keyword stays null and the channel stays 0 rather than -1.
        if (bundle != null) {
            mSearchKeyword = bundle.getString("search_keyword", "");
            mChannelSeq = bundle.getLong("channel_seq", -1); //-1 if empty

            LocalLog.d("SearchResult", "search keyword : "+mSearchKeyword+", channelSeq : "+mChannelSeq);
        }
        mDataList = new ArrayList<>();

        // Threshold of 20dp converted to pixels for this screen's density, e.g. 60px at 3x.
        mTopBtnOffset = Utillities.dpToPx(getContext(), 20);

        // Created once here so subclasses can reuse the same loading footer row.
        mFooterLoadingItem = new FooterLoadingItem(getContext());
        mFooterLoadingItem.setBackgroundColor(Color.WHITE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_search_result_base, container, false);

        mTopBtn = (DalvetorFab) rootView.findViewById(R.id.btn_top);
        // Starts hidden until the scroll listener toggles it.
        mTopBtn.setVisibility(View.GONE);
        mTopBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets the sum so it again measures distance from the top after the jump to row
                // 0.
                mTotalScrollY = 0;
                mTopBtn.hide();
                mRecyclerView.scrollToPosition(0);
            }
        });

        mErrorContainer = rootView.findViewById(R.id.error_container);

        // 소득없음
        mEmptySearchContainer = rootView.findViewById(R.id.empty_search_container);
        mEmptySearchMsgTxt = (LoenTextView)rootView.findViewById(R.id.txt_empty_search_keyword);

        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // First load runs here, after onCreateView has set up the container views the helpers use.
        onRequest();
    }

    @Override
    protected void settingRecyclerView(RecyclerView recyclerView) {
        recyclerView.setHasFixedSize(true);

        recyclerView.setBackgroundColor(Color.WHITE);

        // Predictive animations are turned off, and the item animator is removed below, so list
        // changes appear without animation.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext()) {
            @Override
            public boolean supportsPredictiveItemAnimations() {
                return false;
            }
        };

        recyclerView.setLayoutManager(layoutManager);

        recyclerView.setItemAnimator(null);
        recyclerView.addItemDecoration(new SearchItemDivider(getContext()));

        // 스크롤 거리에 따라 top 버튼 표시
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // dy is positive downward and negative upward, so the sum tracks distance from the
                // top. For example, with a 60px threshold, scrolling 40 then 25 gives 65 and
                // passes true; scrolling back 10 gives 55 and passes false.
                mTotalScrollY += dy;
                mTopBtn.toggle(mTotalScrollY >= mTopBtnOffset);
            }
        });
    }

    /*
	 * override method...
	 */
    @Override
    protected int getRecyclerViewId() {
        return R.id.recycler_search_result;
    }

    @Override
    protected RecyclerView.Adapter<?> getAdapter() {
        return new DalvetorRecyclerViewAdapter<DalvetorRowModel>(mDataList) {
            @Override
            public int getViewType(int position, DalvetorRowModel row) {
                return row.getRowType();
            }

            @Override
            protected DalvetorRecyclerViewItem getItem(ViewGroup parent, int viewType) {
                // Types map as 0 header, 2 channel, 1 topic and 3 hash, and SearchHistoryWord's
                // type 0 also gets a header view. Any other type returns null.
                switch (viewType) {
                    // 1. SEARCH HEADER ITEM
                    case SearchHeaderData.RECYCLER_VIEW_TYPE:
                        return new SearchResultHeaderItem(parent.getContext());
                    // 2. CHANNEL ITEM
                    case 2:
                        return new SearchResultChannelItem(parent.getContext(), mSearchKeyword);
                    // 3. TOPIC ITEM
                    case 1:
                        return new SearchResultTopicItem(parent.getContext(), mSearchKeyword);
                    // 4. 해시태그 ITEM
                    case 3:
                        return new SearchResultHashItem(parent.getContext(), mSearchKeyword, mChannelSeq);
                }
                return null;
            }
        };
    }

    /**
     * Casts the inherited adapter field; the cast fails if that field holds an adapter of another
     * class.
     */
    protected DalvetorRecyclerViewAdapter getCustomAdapter() {
        return (DalvetorRecyclerViewAdapter) mAdapter;
    }

    /*
     * implement method...
     */

    // 소득없음 뷰 표시(UI Update)
    protected void showEmptyUI() {
        // Builds and colours the message only when the view first becomes visible, so repeated
        // calls don't redo it.
        if (mEmptySearchContainer.getVisibility() != View.VISIBLE) {
            mEmptySearchContainer.setVisibility(View.VISIBLE);
            String orgStr = String.format("%s에 대한\n검색결과가 없습니다.",mSearchKeyword);
            SpannableStringBuilder ssb = new SpannableStringBuilder(orgStr);
            // The format puts the keyword first, so colouring from 0 to its length covers exactly
            // the keyword. For example, "cat" colours indices 0 to 2.
            ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#04b39d")),0,mSearchKeyword.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mEmptySearchMsgTxt.setText(ssb);
        }
    }

    protected void dismissEmptyUI() {
        if (mEmptySearchContainer.getVisibility() == View.VISIBLE) {
            mEmptySearchContainer.setVisibility(View.GONE);
        }
    }

    protected void showErrorUI(@NonNull NetworkError error) {
        if (mErrorContainer.getVisibility() != View.VISIBLE) {
            mErrorContainer.setVisibility(View.VISIBLE);
        }

        // A new error fragment is built and swapped in on every call, even when the container is
        // already visible.
        ErrorFragment fragment = new ErrorFragment(
                NetworkErrorManager.getActionType(error),
                error,
                NetworkErrorManager.getErrorMessage(error));
        fragment.setOnErrorActionListener(new ErrorFragment.OnErrorActionListener() {
            @Override
            public void onCancel(NetworkError error) {
                if (mParentActivity != null) {
                    mParentActivity.onBackPressed();
                }
            }

            @Override
            public void onRetry(NetworkError error) {
                // Hides the error first, so a failed retry can show it again through showErrorUI.
                dismissErrorUI();
                onRequest();
            }
        });

        getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.error_container, fragment)
                .commitAllowingStateLoss();
    }

    protected void dismissErrorUI() {
        if (mErrorContainer.getVisibility() == View.VISIBLE) {
            mErrorContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Subclasses start loading here; it is called on first creation and on each retry.
     */
    protected abstract void onRequest();

    /**
     * 리스트 아이템 디바이더
     */
    private class SearchItemDivider extends RecyclerView.ItemDecoration {

        private final int mMargin;

        SearchItemDivider(Context context) {
            // 13dp gap, converted to pixels once per divider.
            mMargin = Utillities.dpToPx(context, 13);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            int viewType = mAdapter.getItemViewType(position);

            // 첫 번째를 제외한 헤더 아이템에만 위쪽에 간격을 줌
            boolean mainItem = (position > 0 && viewType == 0);

            // Only header rows after the first get the gap above them, which separates sections.
            // For example, with rows header, channel, channel, header, topic, only position 3 is
            // offset.
            if (mainItem) {
                outRect.set(0, mMargin, 0, 0);
            } else {
                outRect.set(0, 0, 0, 0);
            }
        }
    } // >> SearchItemDivider
}
