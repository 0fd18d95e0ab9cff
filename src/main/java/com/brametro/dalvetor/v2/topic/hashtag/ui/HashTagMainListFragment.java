/*
 * Shows the topics for a hashtag, optionally limited to one channel, as a three-column grid under
 * a header item of related hashtags. On start and on refresh it first requests the related
 * hashtags. That callback rebuilds mList with the header item at index 0 and then calls onRequest,
 * whose callback appends topic items, updates the parent activity and stores the paging cursor.
 * Load-more reuses onRequest with mStartIndex, gated by mHasMore. Both callbacks call into
 * mParentActivity, which is set only when the host is a HashTagMainActivity.
 */
package com.brametro.dalvetor.v2.topic.hashtag.ui;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.github.ksoichiro.android.observablescrollview.ObservableRecyclerView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.brametro.dalvetor.DalvetorEventBus;
import com.brametro.dalvetor.DalvetorEventBusListener;
import com.brametro.dalvetor.R;
import com.brametro.dalvetor.v2.common.ui.DalvetorFetcherListFragment;
import com.brametro.dalvetor.v2.topic.TopicDetailActivity;
import com.brametro.dalvetor.v2.topic.data.Topic;
import com.brametro.dalvetor.v2.topic.data.TopicCallData;
import com.brametro.dalvetor.v2.topic.hashtag.HashTagMainActivity;
import com.brametro.dalvetor.v2.topic.hashtag.data.HashTagRecyclerViewItem;
import com.brametro.dalvetor.v2.topic.hashtag.data.HashTagRelListApi;
import com.brametro.dalvetor.v2.topic.hashtag.data.HashTagRelListBody;
import com.brametro.dalvetor.v2.topic.hashtag.data.HashTopicListChnlTopicApi;
import com.brametro.dalvetor.v2.topic.hashtag.data.HashTopicListChnlTopicBody;
import com.brametro.dalvetor.v2.util.DeviceScreenUtil;
import com.brametro.dalvetor.v2.util.NetworkErrorManager;
import com.brametro.dalvetor.v2.widget.DalvetorFab;

import java.util.ArrayList;

import loen.support.app.LoenRecyclerViewAdapter;
import loen.support.app.LoenRecyclerViewItem;
import loen.support.io.BaseRequest;
import loen.support.io.NetworkError;
import loen.support.io.model.Response;

public class HashTagMainListFragment extends DalvetorFetcherListFragment implements DalvetorEventBusListener {

    private static final String EXTRA_HASH_TAG = "extra_hash_tag";
    private static final String EXTRA_CHNL_SEQ = "extra_chnl_seq";
    private static final String EXTRA_CHNL_TITLE = "extra_chnl_title";

    /**
     * -1 means no channel filter; requests then omit the channel, and topic clicks use each
     * topic's own parent channel.
     */
    private long mChnlSeq = -1;
    private String mHashTag;
    private String mChnlTitle = "";

    private HashTagMainActivity mParentActivity;

    /**
     * Once mRelCallback has run, index 0 holds the related-hashtag header and topics follow from
     * index 1, which is why the lookups and the selection loop start at 1.
     */
    private ArrayList<HashTagRecyclerViewItem> mList;

    // onLoadMore 추가적인 리퀘스트를 위한 속성
    private boolean mHasMore;
    /**
     * Paging cursor: -1 for the first page, then the moduleSeq of the last loaded topic, cast to
     * int.
     */
    private int mStartIndex = -1;

    /**
     * A topic seq to find in the next topic result; its index goes to mSelectPosition, and this
     * field is reset to -1 after each search.
     */
    private long mSelectTopicSeq = -1;
    private int mSelectPosition = -1;


    public static HashTagMainListFragment newInstance(final String hashTag, final long chnlSeq, final String chnlTitle) {

        HashTagMainListFragment fragment = new HashTagMainListFragment();
        Bundle extras = new Bundle();
        extras.putString(EXTRA_HASH_TAG, hashTag);
        extras.putLong(EXTRA_CHNL_SEQ, chnlSeq);
        extras.putString(EXTRA_CHNL_TITLE, chnlTitle);
        fragment.setArguments(extras);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getArguments();
        if (extras != null) {
            mHashTag = extras.getString(EXTRA_HASH_TAG);
            mChnlSeq = extras.getLong(EXTRA_CHNL_SEQ);
            mChnlTitle = extras.getString(EXTRA_CHNL_TITLE);
        }

        mList = new ArrayList<>();

        FragmentActivity activity = getActivity();
        if (null != activity && activity instanceof HashTagMainActivity) {
            mParentActivity = (HashTagMainActivity) activity;
        }

    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        // A later onCreateView returns the existing view with its loaded items, after removing it
        // from the root of its old hierarchy so it can be attached again.
        if(mConvertView != null) {
            ViewGroup rootView = (ViewGroup) mConvertView.getRootView();
            if(rootView != null) {
                rootView.removeView(mConvertView);
            }
            return mConvertView;
        }

        mConvertView = inflater.inflate(R.layout.fragment_hashmain_list, container, false);
        buildComponents();
        return mConvertView;
    }

    @Override
    protected void buildComponents() {

        mRecyclerView = (ObservableRecyclerView) mConvertView.findViewById(R.id.recyclerView);

        // With the divider's default start of 1, adapter position 0 is treated as the header and
        // gets no spacing.
        mRecyclerView.addItemDecoration(new TopicThreeColGridDivider(getActivity()));

        mBtnTop = (DalvetorFab) mConvertView.findViewById(R.id.button_top);
        mBtnTop.hide();

        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3);
        gridLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(gridLayoutManager);

        FragmentActivity parentActivity = getActivity();
        mRecyclerView.setHasFixedSize(false);
        // Scroll callbacks go to the host only when it implements ObservableScrollViewCallbacks;
        // other hosts get none.
        if (parentActivity instanceof ObservableScrollViewCallbacks) {
            mRecyclerView.setScrollViewCallbacks((ObservableScrollViewCallbacks) parentActivity);
        }

        mAdapter = new LoenRecyclerViewAdapter(mRecyclerView);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLongClickable(true);

        // 스와이프 지원안함
        setSwipeEnable(false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setSwipeEnable(false);
        // Paging restarts from the first page before the related-hashtag request, whose callback
        // issues the first topic request.
        mStartIndex = -1;

        // 새로들어왔을때 서버에서 대표해시태그 정보를 가져온다.
        showLoadingDialog(true);
        HashTagRelListApi hashTagRelListApi = new HashTagRelListApi(mHashTag);
        if (mChnlSeq != -1)
            hashTagRelListApi.setChnlSeq(mChnlSeq);
        requestApi(hashTagRelListApi, mRelCallback);
    }

    @Override
    protected void onRequest() {
        showLoadingDialog(true);
        // mStartIndex is used as it stands: -1 for the first page, otherwise the cursor stored by
        // the previous result.
        HashTopicListChnlTopicApi hashTopicListChnlTopicApi = new HashTopicListChnlTopicApi(mHashTag);

        if (mChnlSeq != -1)
            hashTopicListChnlTopicApi.setChnlSeq(mChnlSeq);

        hashTopicListChnlTopicApi.setStartIndex(mStartIndex);
        requestApi(hashTopicListChnlTopicApi, mCallback);
    }

    @Override
    public void onRefresh() {
        // Items, adapter rows and load-more state are cleared first, so the new header and first
        // page are not appended to the old rows.
        mList.clear();

        mAdapter.notifyDataSetChanged();
        mAdapter.resetLoadMore();
        mStartIndex = -1;

        // 새로고침때 대표해시태그 정보를 전체 받아온다.
        showLoadingDialog(true);
        // Unlike onActivityCreated, no channel sequence is set on this request.
        HashTagRelListApi hashTagRelListApi = new HashTagRelListApi(mHashTag);
        requestApi(hashTagRelListApi, mRelCallback);
    }

    @Override
    protected void onLoadMoreItem(int position, LoenRecyclerViewItem loenItem) {
        if (mHasMore) {
            // Cleared before the request, so further load-more triggers are ignored until a result
            // sets mHasMore from the body; after an error it stays false.
            mHasMore = false;
            onRequest();
        }
    }

    @Override
    public void onDalvetorEventReceive(DalvetorEventBus dalvetorEventBus) {

    }

    public void setSelectTopicSeq(long seq) {
        mSelectPosition = -1;
        // The position is resolved in the next mCallback result, not here; until then
        // getSelectPosition returns -1.
        mSelectTopicSeq = seq;

        if (mAdapter != null)
            mAdapter.notifyDataSetChanged();
    }

    public int getSelectPosition() {
        return mSelectPosition;
    }

    /**
     * DalvetorFab Button 클릭 처리
     */
    public void selectTopButton() {
        mRecyclerView.scrollToPosition(0);
    }



    private BaseRequest.OnRequestCallback<HashTopicListChnlTopicBody> mCallback = new BaseRequest.OnRequestCallback<HashTopicListChnlTopicBody>() {
        /**
         * 성공적으로 응답을 받았을때 호출되는 메소드
         * @param response	the response object which sent by requestApi(final BaseRequest request)
         * @param body  the response body
         */
        @Override
        public void onResult(Response response, HashTopicListChnlTopicBody body) {
            hideLoadingDialog();
            mParentActivity.onRefreshEnd();
            setSwipeEnable(false);

            if (null != (body.moduleList)) {

                for (Topic topic : body.moduleList) {

                    HashTagRecyclerViewItem item = new HashTagRecyclerViewItem(mParentActivity, topic);

                    item.setOnFetcherItemClickListener(new LoenRecyclerViewAdapter.OnItemClickListener() {
                        @Override
                        public boolean onClick(final View v, int position) {

                            // The adapter position is used directly as the mList index, header
                            // included.
                            HashTagRecyclerViewItem item = mList.get(position);

                            String htag = mHashTag;
                            // Adds a leading '#' when it is missing, so "travel" becomes
                            // "#travel".
                            if (!mHashTag.startsWith("#"))
                                htag = "#" + mHashTag;

                            TopicCallData callData;
                            // Without a fragment channel, the topic's own parentChnlSeq is passed;
                            // otherwise the fragment's channel is passed, each with its own call
                            // type value.
                            if (mChnlSeq == -1)
                                callData = TopicCallData.createHashTagCall(mParentActivity, 60, item.topic.moduleSeq, item.topic.parentChnlSeq, htag);
                            else
                                callData = TopicCallData.createHashTagCall(mParentActivity, 61, item.topic.moduleSeq, mChnlSeq, htag);
                            callData.setTopicStyle(item.topic.topicStyle);
                            TopicDetailActivity.callStartActivity(mParentActivity, callData);
                            return true;
                        }
                    });

                    mList.add(item);
                }

                // On the first page the whole list goes to setDataList and the header count and
                // background are set; later pages only notify the inserted range.
                if (mStartIndex == -1) {
                    setDataList(mList);

                    mParentActivity.setHashTagCount(body.topicTotalCount);

                    if (mList.size() > 1) {

                        // Index 1 is the first topic after the header, and its type decides
                        // between a color and an image background.
                        HashTagRecyclerViewItem firstItem = mList.get(1);

                        if (firstItem.topic.getModuleTypeInt() == Topic.TYPE_DEFAULT) {
                            // 배경색 변경
                            TypedArray ta = getResources().obtainTypedArray(
                                    R.array.topic_background_colors);
                            // 0 % length gives index 0, so the first color of the array is used.
                            int idx = 0 % ta.length();
                            int color = ta.getColor(idx, 0);

                            mParentActivity.setHeaderBackground(color);

                            ta.recycle();

                        } else {
                            mParentActivity.setHeaderBackground(firstItem.topic.getImageUrl());
                        }
                    }
                } else {

                    int countinueCount = body.moduleList.size();
                    // The start is computed from mDataList's current size minus the new count:
                    // with 61 items and 30 new, the range starts at 31.
                    final int coutinteStart = mDataList.size() - countinueCount;

                    mAdapter.notifyItemRangeInserted(coutinteStart, countinueCount);

                }

                // The next load-more sends a request only when the body reports more pages.
                mHasMore = body.hasMore;

                if (mSelectTopicSeq != -1) {
                    // The loop starts at 1 to skip the header; the first topic with a matching
                    // moduleSeq is chosen.
                    for (int i = 1; i < mList.size(); i++) {
                        HashTagRecyclerViewItem selItem = mList.get(i);
                        if (selItem.topic != null && selItem.topic.moduleSeq == mSelectTopicSeq) {
                            mSelectPosition = i;
                            break;
                        }
                    }
                    // Cleared even when nothing matches, so each setSelectTopicSeq call is
                    // searched for once.
                    mSelectTopicSeq = -1;
                }

            }

            int size = mList.size();

            // A size of 1 means only the header and no topics, so the grid is hidden and the empty
            // view, stretched to the window height, shows the tag.
            if (size == 1) {
                mRecyclerView.setVisibility(View.GONE);

                View view = mConvertView.findViewById(R.id.empty_view);
                view.getLayoutParams().height = DeviceScreenUtil.getWindowHeight();
                view.setVisibility(View.VISIBLE);
                ((TextView) view.findViewById(R.id.txt_keyword)).setText(mHashTag);

            } else if (size > 1) {
                HashTagRecyclerViewItem hashTagRecyclerViewItem = mList.get(size - 1);

                if (null != hashTagRecyclerViewItem.topic) {
                    // The cursor is the last topic's moduleSeq, not an item count, narrowed to
                    // int; a last item without a topic leaves the old cursor.
                    mStartIndex = (int) hashTagRecyclerViewItem.topic.moduleSeq;
                }
            }

        }

        @Override
        public void onError(NetworkError networkError) {
            hideLoadingDialog();

            if (mParentActivity != null) {
                mParentActivity.onRefreshEnd();
            }

            // Returns before mErrorTryCount is incremented, so this case never counts toward the
            // failure total.
            if (networkError.getErrorType() == NetworkError.TYPE_REQUEST && networkError.getStatusCode() == 413) {
                // 413 응답은 에러 표시 없이 무시한다.
                return;
            }

            mErrorTryCount++;

            if (networkError.getErrorType() == NetworkError.TYPE_RESPONSE) {
                NetworkErrorManager.showError(81, networkError, mErrorAction);

            } else if (networkError.getErrorType() == NetworkError.TYPE_NETWORK) {
                // After more than three counted failures, a different error code is shown for
                // network errors.
                NetworkErrorManager.showError((mErrorTryCount > 3 ? 33 : 34), networkError, mErrorAction);

            } else {
                NetworkErrorManager.showError(66, networkError, mErrorAction);
            }

        }
    };

    private BaseRequest.OnRequestCallback<HashTagRelListBody> mRelCallback = new BaseRequest.OnRequestCallback<HashTagRelListBody>() {
        @Override
        public void onResult(Response response, HashTagRelListBody body) {

            // In both branches mList is replaced by a new list holding only the header item, so
            // earlier items are dropped before the topic request.
            if (body.hashList != null && body.hashList.size() > 0) {
                HashTagRecyclerViewItem tagItem = new HashTagRecyclerViewItem(mParentActivity, body.hashList, mChnlSeq, mChnlTitle);
                mList = new ArrayList<HashTagRecyclerViewItem>();
                mList.add(tagItem);

            } else {

                HashTagRecyclerViewItem tagItem = new HashTagRecyclerViewItem(mParentActivity, new ArrayList<HashTagRelListBody.HashList>(), mChnlSeq, mChnlTitle);
                mList = new ArrayList<HashTagRecyclerViewItem>();
                mList.add(tagItem);

            }

            // The topic request always follows, so the header is at index 0 before any topics are
            // appended.
            onRequest();
        }

        @Override
        public void onError(NetworkError networkError) {
            // A failed related-hashtag request still loads the topics, after an empty header item.
            HashTagRecyclerViewItem tagItem = new HashTagRecyclerViewItem(mParentActivity, new ArrayList<HashTagRelListBody.HashList>(), mChnlSeq, mChnlTitle);
            mList = new ArrayList<HashTagRecyclerViewItem>();
            mList.add(tagItem);
            onRequest();
        }
    };


}
