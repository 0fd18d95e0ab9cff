/*
 * Shows one of three paged lists for a member in a single recycler view: topic stories, joined
 * talks and streaming auth records, with a header row whose tabs switch between them. onCreate
 * reads the show type, member, channel and play flags from the arguments. onCreateView, or the
 * fragment becoming visible, requests the tab counts and the first topic page. Each successful
 * response builds the adapter once through setAdapter, hands it the items, and advances that
 * list's start index, maxSeq and hasMore flag. The scroll listener pages the current list, while
 * onRefresh and event bus events reset it through mIsRefresh, which callRefreshEnd clears.
 */
package com.brametro.dalvetor.v2.my.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.brametro.dalvetor.DalvetorEventBus;
import com.brametro.dalvetor.DalvetorEventBusListener;
import com.brametro.dalvetor.BaseFragment;
import com.brametro.dalvetor.R;
import com.brametro.dalvetor.v2.my.MyMainActivity;
import com.brametro.dalvetor.v2.my.MyPlayMainActivity;
import com.brametro.dalvetor.v2.my.adapter.MyTopicAdapter;
import com.brametro.dalvetor.v2.my.data.MyCountListApi;
import com.brametro.dalvetor.v2.my.data.MyCountListBody;
import com.brametro.dalvetor.v2.my.data.MyTalkBody;
import com.brametro.dalvetor.v2.my.data.MyTalkListApi;
import com.brametro.dalvetor.v2.my.data.MyTopicBody;
import com.brametro.dalvetor.v2.my.data.MyTopicListApi;
import com.brametro.dalvetor.v2.my.ui.MyRecyclerClickListener;
import com.brametro.dalvetor.v2.my.ui.MyRecyclerDivider;
import com.brametro.dalvetor.v2.my.ui.MyRecyclerOnScrollListener;
import com.brametro.dalvetor.v2.topic.TopicDetailActivity;
import com.brametro.dalvetor.v2.topic.data.TopicCallData;
import com.brametro.dalvetor.v2.topic.streaming.data.AuthListApi;
import com.brametro.dalvetor.v2.topic.streaming.data.AuthListBody;
import com.brametro.dalvetor.v2.topic.talk.data.Talk;
import com.brametro.dalvetor.v2.util.DalvetorLoginManager;
import com.brametro.dalvetor.v2.util.DalvetorToast;
import com.brametro.dalvetor.v2.widget.MyRecyclerView;

import loen.support.io.BaseRequest;
import loen.support.io.NetworkError;
import loen.support.io.model.Response;

/**
 * 설명 : 내 주제이야기/참여톡/스트리밍 인증 리스트
 */
public class MyTopicFragment extends BaseFragment implements DalvetorEventBusListener {

    /**
     * Show type keys stored in mCurrentShowType and passed to the adapter; onLoadMore treats any
     * value other than topic or talk, SHOW_TYPE_VOTE_AUTH included, as the auth list.
     */
    public static final String SHOW_TYPE_TOPIC = "my_topic";
    public static final String SHOW_TYPE_TALK = "my_talk";
    public static final String SHOW_TYPE_AUTH = "my_auth";
    public static final String SHOW_TYPE_VOTE_AUTH = "my_vote_auth";

    /**
     * Positions accepted by the showPosition argument; onCreate maps them to the talk and auth
     * show types.
     */
    public static final int TAB_INDEX_MY_TALK = 1;
    public static final int TAB_INDEX_MY_AUTH = 2;

    private MyRecyclerView mRecyclerView;
    private MyTopicAdapter mMyTopicAdapter;

    private MyRecyclerOnScrollListener mRecyclerScroll;
    private MyRecyclerDivider mDivider;

    /**
     * 0L means no member was given; it is replaced by the logged-in member key before requests are
     * made.
     */
    private long mMemberKey;
    /**
     * 0 means no channel filter, so no request sets a channel; a negative value stops onCreateView
     * from starting the first load.
     */
    private long mChnlSeq;
    private String mMemType;

    private boolean isPlayType;
    /**
     * Chooses which list onLoadMore, onRefresh and the talk click handler act on; its value when
     * the adapter is first built is passed to the adapter.
     */
    public String mCurrentShowType = SHOW_TYPE_TOPIC;
    /**
     * Copied from the last response's hasMore for each list; onLoadMore requests another page only
     * while the flag is true.
     */
    private boolean mHasMoreTopicData; // 추가 리스트 존재여부
    private boolean mHasMoreTalkData;
    private boolean mHasMoreAuthData;

    // 내 주제이야기
    private MyTopicListApi mTopicApi;
    /**
     * One-based start of the next page, raised by the number of items received; after a first page
     * of 20 items the next request starts at 21. A value of 1 also tells the callback to pass the
     * total count to the adapter.
     */
    private int mTopicStartIndex = 1;   // 페이징

    // 참여한 톡
    private MyTalkListApi mTalkApi;
    private int mTalkStartIndex = 1;

    // 스트리밍 인증
    private AuthListApi mAuthApi;
    private int mAuthStartIndex = 1;
    /**
     * Auth type codes sent with both the auth list request and the count request.
     */
    private final String[] mAuthTypeCodes = {"PA", "WA", "ST"};

    /**
     * Set in onResult once a first request returns; the tab handler and the initial load skip
     * requesting while set. The talk and auth flags are cleared in onError so a later tab click
     * tries again.
     */
    private boolean isRequestTalk = false;
    private boolean isRequestAuth = false;
    private boolean isRequestTopic = false;

    // 하단 '나의 인증내역 확인' 버튼에 의해서 나의 인증 내역을 요청시 Toast 메세지를 띄울지 여부
    private boolean isToastEnabled = true;

    /**
     * No arguments, so onCreate keeps the defaults: topic list, member key 0L (the logged-in
     * member) and channel 0.
     */
    public static Fragment newInstance() {
        return new MyTopicFragment();
    }

    /**
     * Opens on the given show type, one of the SHOW_TYPE_* values.
     */
    public static Fragment newInstance(String showType) {
        Fragment fragment = new MyTopicFragment();
        Bundle args = new Bundle();
        args.putString("showType", showType);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Opens on a tab by position; only TAB_INDEX_MY_TALK and TAB_INDEX_MY_AUTH change the default
     * topic list.
     */
    public static Fragment newInstance(int showPosition) {
        Fragment fragment = new MyTopicFragment();
        Bundle args = new Bundle();
        args.putInt("showPosition", showPosition);
        fragment.setArguments(args);
        return fragment;
    }

    public static Fragment newInstance(long memberKey, long channelSeq, String memType) {
        return newInstance(memberKey, channelSeq, memType, false);
    }

    /**
     * Shows the lists of the given member and channel; isPlayType and memType are handed to the
     * adapter and also decide whether TYPE_REFRESH_MY_AUTH is handled.
     */
    public static Fragment newInstance(long memberKey, long channelSeq, String memType, boolean isPlayType) {
        Fragment fragment = new MyTopicFragment();
        Bundle args = new Bundle();
        args.putLong("memberKey", memberKey);
        args.putLong("chnlSeq", channelSeq);
        args.putString("memType", memType);
        args.putBoolean("isPlayType", isPlayType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Without arguments every field keeps its initializer value.
        if (args != null) {
            mMemberKey = args.getLong("memberKey", 0L);
            mChnlSeq = args.getLong("chnlSeq");
            mMemType = args.getString("memType");
            isPlayType = args.getBoolean("isPlayType");
            mCurrentShowType = args.getString("showType", SHOW_TYPE_TOPIC);

            // showPosition is read after showType and overrides it; with showType SHOW_TYPE_TOPIC
            // and showPosition 2 the fragment opens on SHOW_TYPE_AUTH. The default -1 matches no
            // case and leaves showType.
            switch (args.getInt("showPosition", -1)) {
                case TAB_INDEX_MY_TALK:
                    mCurrentShowType = SHOW_TYPE_TALK;
                    break;
                case TAB_INDEX_MY_AUTH:
                    mCurrentShowType = SHOW_TYPE_AUTH;
                    break;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_my_topic, container, false);

        initRecyclerView(rootView);

        // Must run before the first request, because each API object is built from mMemberKey when
        // it is first used.
        if (mMemberKey == 0L) {
            mMemberKey = DalvetorLoginManager.getMemberKey(getActivity());
        }

        // Together with setUserVisibleHint, which can also start the first load, isRequestTopic
        // keeps the counts and first page from being loaded twice once a topic response has come
        // back.
        if (!isRequestTopic && mChnlSeq >= 0) {
            requestMyCount();
            requestTopicList(1);
        }

        return rootView;
    }

    /**
     * 리스트 초기세팅
     *
     * @param rootView
     */
    private void initRecyclerView(View rootView) {
        // Without an activity no view is set up and mRecyclerView stays null.
        if (getActivity() == null) {
            return;
        }
        mRecyclerView = (MyRecyclerView) rootView.findViewById(R.id.recyclerView);

        // 리사이클러뷰 데코레이터
        mDivider = new MyRecyclerDivider(getActivity(), LinearLayoutManager.VERTICAL);
        // The auth list is drawn without the divider; the other lists get it.
        if (!mCurrentShowType.equals(SHOW_TYPE_AUTH)) {
            mRecyclerView.addItemDecoration(mDivider);   // 데코레이터 붙이기
        }
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setHasFixedSize(false);

        // Hands touch interception to the activity's container view, so the host and the list can
        // share scroll gestures.
        mRecyclerView.setTouchInterceptionViewGroup((ViewGroup) getActivity().findViewById(R.id.container));
        if (getActivity() instanceof ObservableScrollViewCallbacks) {
            mRecyclerView.setScrollViewCallbacks((ObservableScrollViewCallbacks) getActivity());
        }

        // 하단 리스트 '더보기' 이벤트 처리
        mRecyclerScroll = new MyRecyclerOnScrollListener(mLayoutManager) {
            @Override
            public void onLoadMore(int currentPage) {

                if (mCurrentShowType.equals(SHOW_TYPE_TOPIC)) {
                    // 내 주제이야기
                    if (mTopicApi != null && mHasMoreTopicData) {
                        requestTopicList(mTopicStartIndex);
                    }
                } else if (mCurrentShowType.equals(SHOW_TYPE_TALK)) {
                    // 나의 톡 이야기
                    if (mTalkApi != null && mHasMoreTalkData) {
                        requestTalkList(mTalkStartIndex);
                    }
                } else {
                    if (mAuthApi != null && mHasMoreAuthData) {
                        // 나의 스트리밍 이야기
                        requestAuthList(mAuthStartIndex);
                    }
                }
            }
        };
        mRecyclerView.addOnScrollListener(mRecyclerScroll);

        // 톡 리스트 클릭 이벤트 처리
        mRecyclerView.addOnItemTouchListener(new MyRecyclerClickListener(getActivity(), mRecyclerView,
                new MyRecyclerClickListener.OnItemClickListener() {
                    @Override
                    public void onItemLongClick(View view, int position) {
                        // nothing
                    }

                    @Override
                    public void onItemClick(View view, int position) {
                        // Position 0 is the header row, so talk item i sits at adapter position i
                        // + 1.
                        if (position == 0) {
                            return;
                        }
                        // 톡 클릭
                        if (mCurrentShowType.equalsIgnoreCase(SHOW_TYPE_TALK)) {
                            // Bounds check for the position - 1 lookup: with 3 talks, position 3
                            // reads index 2, while position 4 returns here. Only talk rows open a
                            // detail screen.
                            if (mMyTopicAdapter == null || mMyTopicAdapter.getAllTalkItem().size() < position)
                                return;

                            Talk talk = mMyTopicAdapter.getAllTalkItem().get(Math.max(0, position - 1));
                            TopicDetailActivity.callStartActivity(getActivity(),
                                    TopicCallData.createTalkCall(getActivity(),
                                            talk.parentTopicSeq, talk.parentChnlSeq, talk.moduleSeq));

                        }
                    }
                }));

    }

    /**
     * 리스트 타입 표시 처리 및 아답터 설정
     */
    private void setAdapter() {

        // Built once, on the first successful response of any request, including the count
        // request. Later calls only reapply the divider.
        if (mMyTopicAdapter == null) {
            // 내 주제이야기, 내 톡이야기, 스트리밍 인증의 상단 타입 선택 및 해당 리스트 호출
            mMyTopicAdapter = new MyTopicAdapter(getActivity(), mCurrentShowType);
            mMyTopicAdapter.setIsPlayType(isPlayType);
            mMyTopicAdapter.setMemType(mMemType);
            mRecyclerView.setAdapter(mMyTopicAdapter);
            // Runs when a header tab is chosen: it loads the tab's first page if not yet loaded
            // and then switches the shown list.
            mMyTopicAdapter.setOnClickTabListener(showType -> {
                // 초기화
                mRecyclerView.removeItemDecoration(mDivider);

                switch (showType) {
                    case SHOW_TYPE_TOPIC:
                        mRecyclerView.addItemDecoration(mDivider);
                        break;
                    case SHOW_TYPE_TALK:
                        mRecyclerView.addItemDecoration(mDivider);
                        if (!isRequestTalk) {
                            requestTalkList(1);
                        }
                        break;
                    case SHOW_TYPE_AUTH:
                        // The notice is shown only when moving into the auth tab from another tab
                        // and toasts are enabled. The flag is then re-enabled, so suppression from
                        // TYPE_REFRESH_MY_AUTH lasts for one tab switch.
                        if (!mCurrentShowType.equals(SHOW_TYPE_AUTH) && isToastEnabled) {
                            DalvetorToast.show(getActivity(), getString(R.string.my_streaming_auth_history_notice), Toast.LENGTH_SHORT);
                        }
                        isToastEnabled = true;
                        if (!isRequestAuth) {
                            requestAuthList(1);
                        }
                        break;
                    default:
                        break;
                }
                // Only on a real change: redraw with the new list, and reset the load-more
                // listener from the current item count so paging is counted against the new list.
                if (!mCurrentShowType.equals(showType)) {
                    mCurrentShowType = showType;
                    mMyTopicAdapter.notifyDataSetChanged();
                    mRecyclerScroll.setPreviousItem(mRecyclerView.getLayoutManager().getItemCount());
                    mRecyclerScroll.init();
                }
            });
        }

        // Reapplied after every response, so the divider matches the show type even when it
        // changed without a tab click.
        mRecyclerView.removeItemDecoration(mDivider);
        if (!mCurrentShowType.equals(SHOW_TYPE_AUTH)) {
            mRecyclerView.addItemDecoration(mDivider);
        }

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // mIsVisiable is the base class's visibility flag. Becoming visible starts the first load
        // unless a topic response has already returned.
        this.mIsVisiable = isVisibleToUser;

        if (getActivity() == null) {
            return;
        }

        if (mMemberKey == 0L) {
            mMemberKey = DalvetorLoginManager.getMemberKey(getActivity());
        }
        if (isVisibleToUser && !isRequestTopic) {
            requestMyCount();
            requestTopicList(1);
        }
    }

    @Override
    public void onRefresh() {
        // Resets load-more counting before reloading page 1 of the current list. mIsRefresh makes
        // the request clear its stored maxSeq and makes the callback end the refresh.
        mRecyclerScroll.init();
        if (mMemberKey == 0L) {
            mMemberKey = DalvetorLoginManager.getMemberKey(getActivity());
        }
        mIsRefresh = true;
        switch (mCurrentShowType) {
            case SHOW_TYPE_TOPIC:
                mTopicStartIndex = 1;
                requestTopicList(1);
                break;

            // The vote auth type reloads the same auth list as SHOW_TYPE_AUTH.
            case SHOW_TYPE_VOTE_AUTH:
            case SHOW_TYPE_AUTH:
                mAuthStartIndex = 1;
                requestAuthList(1);
                break;

            case SHOW_TYPE_TALK:
                mTalkStartIndex = 1;
                requestTalkList(1);
                break;
        }
    }

    /**
     * 내 주제이야기 리스트 요청
     *
     * @param start
     */
    private void requestTopicList(int start) {

        // Created once, with the member key known at that moment, and reused for every later page.
        if (mTopicApi == null) {
            mTopicApi = new MyTopicListApi(mMemberKey);
        }

        if (mChnlSeq != 0) {
            mTopicApi.setChnlSeq(mChnlSeq);
        }

        // A refresh clears the maxSeq saved from the last response, so page 1 is not tied to the
        // previous load.
        if (mIsRefresh) {
            mTopicApi.setMaxSeq(0L);
        }

        mTopicApi.setStartIndex(start);

        requestApi(mTopicApi, new BaseRequest.OnRequestCallback<MyTopicBody>() {

            @Override
            public void onResult(Response response, MyTopicBody result) {
                hideLoadingDialog();
                if (mIsRefresh) {
                    callRefreshEnd();
                }

                if (result != null && result.moduleList != null) {
                    setAdapter();
                    // Tests the field, not the start argument; onRefresh sets the field to 1
                    // before calling, so only first pages send topicTotalCount and later pages
                    // pass -1.
                    if (mTopicStartIndex == 1) {
                        mMyTopicAdapter.setTopicItems(result.moduleList, result.topicTotalCount);
                    } else {
                        mMyTopicAdapter.setTopicItems(result.moduleList, -1);
                    }
                    mTopicApi.setMaxSeq(result.maxSeq);
                    // Moves the next start past the items received; an empty moduleList leaves the
                    // index unchanged.
                    mTopicStartIndex += result.moduleList.size();
                    mHasMoreTopicData = result.hasMore;
                }
                // Set even when the result or its list was null, so neither the initial load nor
                // the visibility hint retries.
                isRequestTopic = true;
            }

            @Override
            public void onError(NetworkError networkError) {
                // On failure the current items are redrawn, the loading dialog is closed and any
                // refresh is ended. The paging state is left as it was, so the same page can be
                // requested again.
                if (mMyTopicAdapter != null) {
                    mMyTopicAdapter.notifyDataSetChanged();
                }
                hideLoadingDialog();
                if (mIsRefresh) {
                    callRefreshEnd();
                }
            }
        });
    }

    /**
     * 참여한 톡 리스트 요청
     *
     * @param start
     */
    private void requestTalkList(int start) {

        // Follows the same paging scheme as requestTopicList, using the talk start index, maxSeq
        // and hasMore.
        if (mTalkApi == null) {
            mTalkApi = new MyTalkListApi(mMemberKey);
        }

        if (mChnlSeq != 0) {
            mTalkApi.setChnlSeq(mChnlSeq);
        }
        mTalkApi.setStartIndex(start);

        if (mIsRefresh) {
            mTalkApi.setMaxSeq(0L);
        }
        requestApi(mTalkApi, new BaseRequest.OnRequestCallback<MyTalkBody>() {

            @Override
            public void onResult(Response response, MyTalkBody result) {
                hideLoadingDialog();
                if (mIsRefresh) {
                    callRefreshEnd();
                }
                if (result != null && result.moduleList != null) {
                    setAdapter();
                    if (mTalkStartIndex == 1) {
                        // The talk body's total is tocTotalCount, the same count that setTabCount
                        // receives as the talk tab count.
                        mMyTopicAdapter.setTalkItems(result.moduleList, result.tocTotalCount);
                    } else {
                        mMyTopicAdapter.setTalkItems(result.moduleList, -1);
                    }
                    mTalkStartIndex += result.moduleList.size();
                    mTalkApi.setMaxSeq(result.maxSeq);
                    mHasMoreTalkData = result.hasMore;
                }
                isRequestTalk = true;
            }

            @Override
            public void onError(NetworkError networkError) {
                if (mMyTopicAdapter != null) {
                    mMyTopicAdapter.notifyDataSetChanged();
                }
                hideLoadingDialog();
                if (mIsRefresh) {
                    callRefreshEnd();
                }
                isRequestTalk = false;
            }
        });
    }

    /**
     * 스트리밍 인증 리스트 요청
     *
     * @param start
     */
    private void requestAuthList(int start) {

        // Follows the same paging scheme as the other lists, and additionally sends the fixed auth
        // type codes on every page.
        if (mAuthApi == null) {
            mAuthApi = new AuthListApi(mMemberKey);
        }
        if (mChnlSeq != 0) {
            mAuthApi.setChannelSeq(mChnlSeq);
        }
        mAuthApi.setStartIndex(start);
        if (mIsRefresh) {
            mAuthApi.setMaxSeq(0L);
        }
        mAuthApi.setAuthTypeCodes(mAuthTypeCodes);
        requestApi(mAuthApi, new BaseRequest.OnRequestCallback<AuthListBody>() {
            @Override
            public void onResult(Response response, AuthListBody result) {
                hideLoadingDialog();
                if (mIsRefresh) {
                    callRefreshEnd();
                }
                // The auth body carries its items in authList rather than moduleList.
                if (result != null && result.authList != null) {
                    setAdapter();
                    if (mAuthStartIndex == 1) {
                        mMyTopicAdapter.setAuthItems(result.authList, result.authTotalCount);
                    } else {
                        mMyTopicAdapter.setAuthItems(result.authList, -1);
                    }
                    mAuthApi.setMaxSeq(result.maxSeq);
                    mAuthStartIndex += result.authList.size();
                    mHasMoreAuthData = result.hasMore;
                }
                isRequestAuth = true;
            }

            @Override
            public void onError(NetworkError networkError) {
                if (mMyTopicAdapter != null) {
                    mMyTopicAdapter.notifyDataSetChanged();
                }
                hideLoadingDialog();
                if (mIsRefresh) {
                    callRefreshEnd();
                }
                isRequestAuth = false;
            }
        });
    }

    /**
     * 상단 부분 나의 주제이야기, 참여한톡, 스트리밍 인증 현재 개수 가져오기
     */
    private void requestMyCount() {

        // Built fresh on each call, with the same auth type codes as the auth list so that the
        // auth count matches it.
        MyCountListApi countListApi = new MyCountListApi(mMemberKey, mAuthTypeCodes);
        if (mChnlSeq != 0) {
            countListApi.setChnlSeq(mChnlSeq);
        }

        requestApi(countListApi, new BaseRequest.OnRequestCallback<MyCountListBody>() {
            @Override
            public void onResult(Response response, MyCountListBody result) {
                hideLoadingDialog();
                // A null body leaves the counts unset, and without an earlier response the adapter
                // is not built either.
                if (result == null) {
                    return;
                }

                // On success the refresh is not ended here; only onError calls callRefreshEnd.
                setAdapter();
                mMyTopicAdapter.setTabCount(result.getTopicTotalCount(), result.getTocTotalCount(), result.getAuthTotalCount());
            }

            @Override
            public void onError(NetworkError networkError) {
                hideLoadingDialog();
                if (mIsRefresh) {
                    callRefreshEnd();
                }
            }
        });
    }

    /**
     * refresh종료
     */
    private void callRefreshEnd() {
        // Tells the host to stop its refresh indicator when it is one of the two known activities.
        // mIsRefresh is cleared in every case, so later pages keep their maxSeq.
        FragmentActivity fa = getActivity();
        if (fa instanceof MyMainActivity) {
            ((MyMainActivity) fa).onRefreshEnd();
        } else if (fa instanceof MyPlayMainActivity) {
            ((MyPlayMainActivity) fa).onRefreshEnd();
        }
        mIsRefresh = false;
    }

    @Override
    public void onDalvetorEventReceive(DalvetorEventBus event) {

        final int type = event.getType();

        // Switches to the auth list and reloads it from page 1.
        if (type == DalvetorEventBus.TYPE_REFRESH_MY_AUTH) {
            // 나의 인증 내역 갱신
            if (isPlayType && !(mMemType != null && mMemType.equals("M"))) {
                return;
            }
            // Both flags are set before the header click, so the auth tab handler, if it runs,
            // shows no toast and skips its own request; onRefresh below does the loading.
            isToastEnabled = false;
            isRequestAuth = true;

            // Only a header that is currently bound at position 0 can be clicked; the show type is
            // then set directly either way.
            RecyclerView.ViewHolder viewHolder = mRecyclerView.findViewHolderForAdapterPosition(0);
            if (viewHolder instanceof MyTopicAdapter.HeaderViewHolder) {
                ((MyTopicAdapter.HeaderViewHolder) viewHolder).clickMyAuth();
            }

            mCurrentShowType = SHOW_TYPE_AUTH;
            onRefresh();
        } else if (type == DalvetorEventBus.TYPE_REFRESH) {
            this.onRefresh();
        } else if (type == DalvetorEventBus.TYPE_REFRESH_TALK_LIST) {
            // 참여한 톡 갱신
            mIsRefresh = true;
            mTalkStartIndex = 1;
            requestTalkList(1);

        } else if (type == DalvetorEventBus.TYPE_REFRESH_MY_VOTE_AUTH) {
            // 나의 투표 인증 내역 갱신
            RecyclerView.ViewHolder viewHolder = mRecyclerView.findViewHolderForAdapterPosition(0);
            if (viewHolder instanceof MyTopicAdapter.HeaderViewHolder) {
                ((MyTopicAdapter.HeaderViewHolder) viewHolder).clickMyAuth();
            }

            mCurrentShowType = SHOW_TYPE_VOTE_AUTH;
            onRefresh();

        }
    }

    /**
     * 맨위로 할때
     */
    public void selectTopButton() {
        // Scrolls to position 0, the header row.
        mRecyclerView.smoothScrollToPosition(0);
    }
}
