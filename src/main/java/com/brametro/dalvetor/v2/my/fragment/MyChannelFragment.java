/*
 * Shows the member's channel list in a paged RecyclerView, filled by a list API whose start index
 * moves forward with the adapter's item count. The first request is sent once: from onCreateView
 * if the fragment is already visible, or from setUserVisibleHint once the view exists, with
 * isRequestApi guarding against sending it twice. Scrolling to the end calls onLoadMore, which
 * asks for the next page only while the last response reported more data. A null list body falls
 * back to the recommended-channel request, and a pull-to-refresh rebuilds the adapter and API and
 * tells the parent MyMainActivity when a callback closes the refresh.
 */
package com.brametro.dalvetor.v2.my.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.brametro.dalvetor.BaseFragment;
import com.brametro.dalvetor.R;
import com.brametro.dalvetor.v2.channel.ChannelMainActivity;
import com.brametro.dalvetor.v2.my.MyMainActivity;
import com.brametro.dalvetor.v2.my.adapter.MyChannelAdapter;
import com.brametro.dalvetor.v2.my.data.MyChannelBody;
import com.brametro.dalvetor.v2.my.data.MyChannelListApi;
import com.brametro.dalvetor.v2.my.data.MyRecommandChnlApi;
import com.brametro.dalvetor.v2.my.data.MyRecommandChnlBody;
import com.brametro.dalvetor.v2.my.ui.MyRecyclerDivider;
import com.brametro.dalvetor.v2.my.ui.MyRecyclerOnScrollListener;
import com.brametro.dalvetor.v2.util.DalvetorLoginManager;
import com.brametro.dalvetor.v2.widget.MyRecyclerView;

import loen.support.io.BaseRequest;
import loen.support.io.NetworkError;
import loen.support.io.model.Response;
import loen.support.ui.widget.LoenTextView;
import loen.support.util.LocalLog;

public class MyChannelFragment extends BaseFragment {

    private MyChannelListApi mApi;
    private MyChannelAdapter mMyChannelAdapter;
    private MyRecyclerView mRecyclerView;
    private MyRecyclerOnScrollListener mRecyclerScroll;

    private MyRecommandChnlApi mRecommandApi;

    private LoenTextView mTxtNewCount;
    /**
     * Set from body.hasMore after each list response and cleared before each load-more request, so
     * it gates paging to one request in flight.
     */
    private boolean mHasMoreChData = false;
    /**
     * Set when the first list request goes out and never reset; onRefresh sends its request
     * without checking it.
     */
    private boolean isRequestApi = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_channel, container, false);

        initRecyclerView(view);

        mApi = new MyChannelListApi(DalvetorLoginManager.getMemberKey(getContext()));
        mRecommandApi = new MyRecommandChnlApi();

        // If setUserVisibleHint(true) came before the view existed, mRecyclerView was still null
        // there, so the first request is sent here instead.
        if(mIsVisiable && !isRequestApi){
            isRequestApi = true;
            requestApi(mApi, mCallback);
        }

        return view;
    }

    private void initRecyclerView(View view) {
        Activity activity = getActivity();

        mRecyclerView = (MyRecyclerView) view.findViewById(R.id.recyclerView);
        mRecyclerView.addItemDecoration(new MyRecyclerDivider(activity, 1));
        final LinearLayoutManager manager = new LinearLayoutManager(activity);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setHasFixedSize(false);
        mRecyclerView.setEmptyView(view.findViewById(R.id.empty));

        initAdapter();

        // The hosting activity must have a ViewGroup with id container, or this cast fails.
        mRecyclerView.setTouchInterceptionViewGroup((ViewGroup) activity.findViewById(R.id.container));
        if (activity instanceof ObservableScrollViewCallbacks) {
            mRecyclerView.setScrollViewCallbacks((ObservableScrollViewCallbacks) activity);
        }

        // The page number passed in is not used; the next offset comes from mApi's start index,
        // which mCallback sets after each response.
        mRecyclerScroll = new MyRecyclerOnScrollListener(manager) {
            @Override
            public void onLoadMore(int current_page) {
                LocalLog.d("cvrt1", "mHasMoreChData:"+mHasMoreChData+" , "+String.valueOf(mApi));
                if(mHasMoreChData) {
                    // Cleared before sending so further scroll events cannot request the same page
                    // again; the response sets it back from body.hasMore.
                    mHasMoreChData = false;
                    if(mApi != null) requestApi(mApi, mCallback);
                }
            }
        };
        mRecyclerView.addOnScrollListener(mRecyclerScroll);
    }

    private void initAdapter() {
        mMyChannelAdapter = new MyChannelAdapter(getActivity());
        mRecyclerView.setAdapter(mMyChannelAdapter);
        mMyChannelAdapter.setOnItemClickListener(adapterClick);
    }

    /**
     * Dispatches on the id of the tapped child view: intimacy views open MyPlayActivity on tab 0,
     * topic-count views on tab 1, and any other view opens the channel screen.
     */
    private MyChannelAdapter.OnItemClickListener adapterClick = new MyChannelAdapter.OnItemClickListener() {

        @Override
        public void onItemClick(View view, int position) {
            int viewId = view.getId();
            MyChannelBody.MyChannelList item;
            switch (viewId) {
                case R.id.layout_intimacy:    //MyPlayActivity 친밀도 탭
                case R.id.txt_intimacy:
                    // All three branches subtract one from the adapter position, so position 1
                    // reads item 0.
                    item = mMyChannelAdapter.getItem(position - 1);
                    MyMainActivity.callMyPlayActivity(getActivity(), 0, item.atistId, item.imgUrl, item.chnlTitle, item.chnlSeq);
                    break;
                case R.id.layout_topic_count:    //MyPlayActivity 토픽횟수 탭
                case R.id.txt_count:
                    item = mMyChannelAdapter.getItem(position - 1);
                    MyMainActivity.callMyPlayActivity(getActivity(), 1, item.atistId, item.imgUrl, item.chnlTitle, item.chnlSeq);
                    break;
                default:    //채널 클릭
                    item = mMyChannelAdapter.getItem(position - 1);
                    // Only this branch checks for a missing item, falling back to channel sequence
                    // 0.
                    long channelSeq = item == null ? 0 : item.chnlSeq;
                    ChannelMainActivity.callStartActivity(getContext(), channelSeq);
                    break;
            }
        }
    };


    //홈, 추천 채널
    BaseRequest.OnRequestCallback<MyRecommandChnlBody> mRecommandCallback = new BaseRequest.OnRequestCallback<MyRecommandChnlBody>() {
        @Override
        public void onResult(Response response, MyRecommandChnlBody body) {
        }
        @Override
        public void onError(NetworkError e) {
            // Closes the parent's refresh indicator only when onRefresh started one.
            if (mIsRefresh) {
                callRefreshEnd();
            }
        }
    };



    //홈 했던곳 리스트
    BaseRequest.OnRequestCallback<MyChannelBody> mCallback = new BaseRequest.OnRequestCallback<MyChannelBody>() {
        @Override
        public void onResult(Response response, MyChannelBody body) {
            // The refresh is ended before the body is checked, so the indicator stops even when
            // the body is null.
            if (mIsRefresh) {
                callRefreshEnd();
            }

            if(body != null) {
                if(body.chnlList != null)
                    mMyChannelAdapter.setItems(body.chnlList);

                if(body.recmChnlList != null)
                    mMyChannelAdapter.setEmptyItems(body.recmChnlList);

                mHasMoreChData = body.hasMore;
                // The next page starts at the adapter's count after this response's items are set;
                // for example, 20 items gives start index 20 for the next onLoadMore request.
                mApi.setStartIndex(mMyChannelAdapter.getItemCount());
                mMyChannelAdapter.setHeaderItemCount(body.listCnt);
            } else {
                // With no body, the recommended-channel request is sent instead; its callback does
                // not touch mHasMoreChData.
                requestApi(mRecommandApi, mRecommandCallback);
            }
        }

        @Override
        public void onError(NetworkError e) {
            if (mIsRefresh) {
                callRefreshEnd();
            }
        }
    };

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            mIsVisiable = isVisibleToUser;
            // A non-null mRecyclerView means onCreateView has run; before that, onCreateView sends
            // the request itself when it sees mIsVisiable set.
            if(!isRequestApi && mRecyclerView != null) {
                isRequestApi = true;
                if(mApi == null) mApi = new MyChannelListApi(DalvetorLoginManager.getMemberKey(getActivity()));
                requestApi(mApi, mCallback);
            }
        } else {
            mIsVisiable = isVisibleToUser;
        }
    }

    @Override
    public void onRefresh() {
        // A new adapter replaces the old list, and the scroll listener gets the layout manager
        // again and is reset so paging starts over; the new API object starts from its default
        // index.
        initAdapter();
        mRecyclerScroll.setLinearManager(mRecyclerView.getLayoutManager());
        mRecyclerScroll.init();

        mApi = new MyChannelListApi(DalvetorLoginManager.getMemberKey(getActivity()));
        requestApi(mApi, mCallback);

        // Marks a refresh as pending so the next list callback, result or error, calls
        // callRefreshEnd.
        mIsRefresh = true;
    }

    /**
     * The host must be a MyMainActivity for this cast; clearing mIsRefresh stops later callbacks
     * from ending the refresh again.
     */
    private void callRefreshEnd() {
        MyMainActivity parentActivity = (MyMainActivity) getActivity();
        parentActivity.onRefreshEnd();
        mIsRefresh = false;
    }

    public void selectTopButton() {
        mRecyclerView.smoothScrollToPosition(0);
    }
}
