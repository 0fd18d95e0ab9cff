/*
 * Shows a signed-in member's fan letters and wishes for one month in a single RecyclerView, backed
 * by one adapter that holds both lists and shows one of them according to a show-type string.
 * onCreateView builds the list and two list APIs set to the current yyyyMM month, then starts both
 * requests after a short delay. Each response callback creates the adapter on first data, hands it
 * the page, advances that list's start index by the page size and stores its hasMore flag.
 * Scrolling to the end pages the list of the visible tab, while choosing a month or pulling to
 * refresh resets both start indices to 1 and requests both lists again.
 */
package com.brametro.dalvetor.v2.my.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.brametro.dalvetor.BaseFragment;
import com.brametro.dalvetor.R;
import com.brametro.dalvetor.v2.my.MyMainActivity;
import com.brametro.dalvetor.v2.my.adapter.MyToStarFanLetterAdapter;
import com.brametro.dalvetor.v2.my.data.MyFanLetterBody;
import com.brametro.dalvetor.v2.my.data.MyFanLetterListApi;
import com.brametro.dalvetor.v2.my.data.MyWishBody;
import com.brametro.dalvetor.v2.my.data.MyWishListApi;
import com.brametro.dalvetor.v2.my.ui.MyRecyclerClickListener;
import com.brametro.dalvetor.v2.my.ui.MyRecyclerDivider;
import com.brametro.dalvetor.v2.my.ui.MyRecyclerOnScrollListener;
import com.brametro.dalvetor.v2.topic.TopicDetailActivity;
import com.brametro.dalvetor.v2.topic.data.TopicCallData;
import com.brametro.dalvetor.v2.util.DalvetorLoginManager;
import com.brametro.dalvetor.v2.widget.MyRecyclerView;

import java.sql.Date;
import java.text.SimpleDateFormat;

import loen.support.io.BaseRequest;
import loen.support.io.NetworkError;
import loen.support.io.model.Response;
import loen.support.util.LocalLog;

public class MyToStarFragment extends BaseFragment {

    /**
     * Tab keys compared against mCurrentShowType and against the type strings the adapter's tab
     * click reports, so they must match the adapter's values.
     */
    private static final String SHOW_TYPE_FAN_LETTER = "my_fan_letter";
    private static final String SHOW_TYPE_WISH = "my_wish";

    private MyRecyclerView mRecyclerView;
    private MyToStarFanLetterAdapter mMyFanLetterAdapter;
    private LinearLayoutManager mLayoutManager;
    private MyRecyclerOnScrollListener mFanLetterScrollListener;
    private MyRecyclerOnScrollListener mWishScrollListener;
    /**
     * Stay false until a response says more pages exist, so onLoadMore sends nothing before the
     * first page arrives.
     */
    private boolean mHasMoreFanData = false;
    private boolean mHasMoreWishData = false;
    /**
     * 1-based index of the next item to request for each list; after a first page of 20 items it
     * becomes 1 + 20 = 21.
     */
    private int mFanStartIndex;
    private int mWishStartIndex;
    private MyFanLetterListApi mFanLetterApi;
    private MyWishListApi mWishApi;
    private String mCurrentShowType = SHOW_TYPE_FAN_LETTER;
    /**
     * Holds the month being viewed in yyyyMM form, not only the current month, because a calendar
     * selection overwrites it; both APIs and the adapter receive it.
     */
    private String mTodayMonth;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // TAG is a field inherited from BaseFragment.
        TAG = LocalLog.makeLogTag(getClass());
        LocalLog.LOGI(TAG, "onCreateView");

        View rootView = inflater.inflate(R.layout.fragment_my_tostar, container, false);
        initRecyclerView(rootView);
        buildComponents(rootView);

        long memberKey = DalvetorLoginManager.getMemberKey(getActivity());
        mFanStartIndex = 1;
        mWishStartIndex = 1;
        mFanLetterApi = new MyFanLetterListApi(memberKey);
        mWishApi = new MyWishListApi(memberKey);
        mWishApi.setFilteredBy("MY");
        // Formats the current time as six digits, a four-digit year followed by a two-digit month,
        // which both APIs use as their view date.
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat utcDateFormat = new SimpleDateFormat("yyyyMM");
        mTodayMonth = utcDateFormat.format(date);
        mFanLetterApi.setViewDate(mTodayMonth);
        mWishApi.setViewDate(mTodayMonth);

        // The Handler posts to the thread that runs onCreateView, and both requests go out
        // together after 100 ms, so either response may arrive first and create the adapter.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                requestApi(mFanLetterApi, mCallbackFanLetter);
                requestApi(mWishApi, mCallbackWish);
            }
        }, 100);

        return rootView;
    }

    private void initRecyclerView(View rootView) {

        Activity activity = getActivity();
        mRecyclerView = (MyRecyclerView) rootView.findViewById(R.id.recyclerView);
        MyRecyclerDivider itemDecoration = new MyRecyclerDivider(activity, LinearLayoutManager.VERTICAL);
        mRecyclerView.addItemDecoration(itemDecoration);

        mLayoutManager = new LinearLayoutManager(activity);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setHasFixedSize(false);
        // Requires the host activity's layout to contain a view with id container, otherwise the
        // cast view passed here is null.
        mRecyclerView.setTouchInterceptionViewGroup((ViewGroup) activity.findViewById(R.id.container));

        // Scroll callbacks are wired only when the host activity implements the interface;
        // otherwise scrolling is not reported upward.
        if( activity instanceof ObservableScrollViewCallbacks) {
            mRecyclerView.setScrollViewCallbacks((ObservableScrollViewCallbacks)activity);
        }

        // Fetches the next fan-letter page from mFanStartIndex, which the fan-letter callback
        // advances; nothing is sent while mHasMoreFanData is false.
        mFanLetterScrollListener = new MyRecyclerOnScrollListener(mLayoutManager) {
            @Override
            public void onLoadMore(int current_page) {
                if(mFanLetterApi != null) {
                    if(mHasMoreFanData) {
                        mFanLetterApi.setStartIndex(mFanStartIndex);
                        requestApi(mFanLetterApi, mCallbackFanLetter);
                    }
                }
            }
        };
        // Same paging as the fan-letter listener but for wishes; only one of the two listeners is
        // attached at a time, chosen by the visible tab.
        mWishScrollListener = new MyRecyclerOnScrollListener(mLayoutManager) {
            @Override
            public void onLoadMore(int current_page) {
                if(mWishApi != null) {
                    if(mHasMoreWishData) {
                        mWishApi.setStartIndex(mWishStartIndex);
                        requestApi(mWishApi, mCallbackWish);
                    }
                }
            }
        };
        // Fan letters are the initial tab, matching the initial value of mCurrentShowType.
        mRecyclerView.setOnScrollListener(mFanLetterScrollListener);

        mRecyclerView.addOnItemTouchListener(new MyRecyclerClickListener(activity, mRecyclerView, new MyRecyclerClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if(mMyFanLetterAdapter != null) {
                    // position 0 is the header row
                    if(position != 0) {
                        // Zero marks a missing target; the detail screen opens only when both
                        // values are nonzero.
                        long parentChnlSeq = 0;
                        long moduleSeq = 0;
                        if(mCurrentShowType.equals(SHOW_TYPE_FAN_LETTER) && mMyFanLetterAdapter.getItemCount() > 0) {
                            // Adapter positions are shifted by the header row, so position 3 maps
                            // to list item 2.
                            MyFanLetterBody.MyFanLetterList item = mMyFanLetterAdapter.getFanLetterItem(position - 1);
                            if (item != null) {
                                parentChnlSeq = item.parentChnlSeq;
                                moduleSeq = item.moduleSeq;
                            }
                        } else {
                            MyWishBody.MyWishList item = mMyFanLetterAdapter.getWishItem(position - 1);
                            if (item != null) {
                                parentChnlSeq = item.parentChnlSeq;
                                moduleSeq = item.moduleSeq;
                            }
                        }
                        // TopicDetailActivity is started from the selected item's module and
                        // parent channel numbers.
                        if(moduleSeq != 0 && parentChnlSeq != 0) {
                            TopicCallData topicCallData = TopicCallData.createCall(getActivity(), moduleSeq, parentChnlSeq);
                            TopicDetailActivity.callStartActivity(getActivity(), topicCallData);
                        }
                    }
                }
            }
            @Override
            public void onItemLongClick(View view, int position) {
            }
        }));
    }

    private void buildComponents(View rootView) {

    }

    /**
     * Creates the adapter lazily and only once; both callbacks call this, so whichever list
     * arrives first builds it and the second reuses it.
     */
    private void setAdapter() {
        if(mMyFanLetterAdapter == null) {
            mMyFanLetterAdapter = new MyToStarFanLetterAdapter(getActivity(), mCurrentShowType);
            mRecyclerView.setAdapter(mMyFanLetterAdapter);
            mMyFanLetterAdapter.setOnClickTabListener(new MyToStarFanLetterAdapter.OnClickTab() {
                @Override
                public void onClick(String type) {
                    // The data refresh runs only on a real tab change, but the scroll listener is
                    // reassigned on every tab click so paging always follows the shown list.
                    if(!mCurrentShowType.equals(type)) {
                        mCurrentShowType = type;
                        mMyFanLetterAdapter.notifyDataSetChanged();
                    }
                    if(mCurrentShowType.equals(SHOW_TYPE_FAN_LETTER)) {
                        mRecyclerView.setOnScrollListener(mFanLetterScrollListener);
                    } else {
                        mRecyclerView.setOnScrollListener(mWishScrollListener);
                    }
                }
            });
            mMyFanLetterAdapter.setOnExpandCalListener(new MyToStarFanLetterAdapter.OnExpandCal() {
                @Override
                public void onExpandCal(boolean isExpand) {
                    // The calendar lives in header row 0, so only that row is redrawn when it
                    // expands or collapses.
                    mMyFanLetterAdapter.notifyItemChanged(0);
                }
            });
            mMyFanLetterAdapter.setOnSelectedCalListener(new MyToStarFanLetterAdapter.OnSelectedCal() {
                @Override
                public void onSelectedCal(String selectedMonth) {
                    // A new month discards the shown items and restarts both lists at index 1
                    // before requesting both for that month.
                    mTodayMonth = selectedMonth;
                    mMyFanLetterAdapter.clear();
                    mFanLetterApi.setViewDate(mTodayMonth);
                    mWishApi.setViewDate(mTodayMonth);
                    mFanStartIndex = 1;
                    mWishStartIndex = 1;
                    mFanLetterApi.setStartIndex(mFanStartIndex);
                    mWishApi.setStartIndex(mWishStartIndex);
                    requestApi(mWishApi, mCallbackWish);
                    requestApi(mFanLetterApi, mCallbackFanLetter);
                }
            });
        }
    }

    /**
     * Handles each fan-letter page, both the first and later ones.
     */
    BaseRequest.OnRequestCallback<MyFanLetterBody> mCallbackFanLetter = new BaseRequest.OnRequestCallback<MyFanLetterBody>() {
        @Override
        public void onResult(Response response, MyFanLetterBody result) {
            Log.e("tostar", "fan letter request result");
            // The loading dialog and refresh indicator are ended before the null check, so they
            // stop even when no body comes back.
            hideLoadingDialog();
            if(mIsRefresh) {
                callRefreshEnd();
            }
            if (result == null) {
                return;
            }
            if(result.moduleList != null) {
                setAdapter();
                // Only the first page (start index 1) passes the server's total count; later pages
                // pass -1 in its place.
                if(mFanStartIndex != 1) {
                    mMyFanLetterAdapter.setFanLetterItems(result.moduleList, mTodayMonth, -1);
                } else {
                    mMyFanLetterAdapter.setFanLetterItems(result.moduleList, mTodayMonth, result.fanLetterTotalCount);
                }
                // Advances by the received count, so a page of 15 items moves the index from 21 to
                // 36.
                mFanStartIndex += result.moduleList.size();
            }
            // Taken from every non-null result, even one without a module list, and it gates the
            // next onLoadMore.
            mHasMoreFanData = result.hasMore;
        }
        @Override
        public void onError(NetworkError error) {
            Log.e("tostar", "fan letter request error");
            hideLoadingDialog();
            if(mIsRefresh) {
                callRefreshEnd();
            }
        }
    };

    /**
     * Mirrors the fan-letter callback for the wish list, using the wish index, flag and total
     * count.
     */
    BaseRequest.OnRequestCallback<MyWishBody> mCallbackWish = new BaseRequest.OnRequestCallback<MyWishBody>() {
        @Override
        public void onResult(Response response, MyWishBody result) {
            Log.e("tostar", "wish request result");
            hideLoadingDialog();
            if(mIsRefresh) {
                callRefreshEnd();
            }
            if (result == null) {
                return;
            }
            if(result.wishList != null) {
                setAdapter();
                if(mWishStartIndex != 1) {
                    mMyFanLetterAdapter.setWishItems(result.wishList, mTodayMonth, -1);
                } else {
                    mMyFanLetterAdapter.setWishItems(result.wishList, mTodayMonth, result.wishTotalCount);
                }
                mWishStartIndex += result.wishList.size();
            }
            mHasMoreWishData = result.hasMore;
        }
        @Override
        public void onError(NetworkError error) {
            Log.e("tostar", "wish request error");
            hideLoadingDialog();
            if(mIsRefresh) {
                callRefreshEnd();
            }
        }
    };

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // mIsVisiable is a field inherited from BaseFragment and tracks whether this page is
            // shown to the user.
            mIsVisiable = true;
        } else {
            mIsVisiable = false;
        }
    }

    /*=============================================
     * Pull to Refresh Methods
     *============================================*/

    @Override
    public void onRefresh() {
        // the adapter is created only after the first successful response
        if (mMyFanLetterAdapter != null) {
            // The adapter is created only after the first successful response, so there may be
            // nothing to clear yet.
            mMyFanLetterAdapter.clearRefresh();
        }
        // Both listeners are re-initialised, not only the attached one, because both lists are
        // reloaded from index 1.
        mFanLetterScrollListener.init();
        mWishScrollListener.init();
        // Set before any request so that whichever callback answers first ends the refresh
        // indicator.
        mIsRefresh = true;
        refreshApi();
    }

    private void refreshApi() {
        long memberKey = DalvetorLoginManager.getMemberKey(getActivity());
        // A member key of 0 means no signed-in member; the indicator is stopped and no request is
        // sent.
        if(memberKey == 0 ) {
            if(mIsRefresh) {
                callRefreshEnd();
            }
            return;
        }
        mFanLetterApi.setViewDate(mTodayMonth);
        mWishApi.setViewDate(mTodayMonth);
        mWishStartIndex = 1;
        mFanStartIndex = 1;
        // Clearing the flag keeps a scroll event from asking for a second fan page before the
        // first new page returns.
        mHasMoreFanData = false;
        mFanLetterApi.setStartIndex(mFanStartIndex);
        mWishApi.setStartIndex(mWishStartIndex);

        requestApi(mWishApi, mCallbackWish);
        requestApi(mFanLetterApi, mCallbackFanLetter);
    }

    private void callRefreshEnd() {
        ((MyMainActivity) getActivity()).onRefreshEnd();
        mIsRefresh = false;
    }

    /*=============================================
     * Click Events
     *============================================*/

    public void selectTopButton() {
        // Position 0 is the header row, so this scrolls back to the calendar and tabs.
        mRecyclerView.smoothScrollToPosition(0);
    }
}
