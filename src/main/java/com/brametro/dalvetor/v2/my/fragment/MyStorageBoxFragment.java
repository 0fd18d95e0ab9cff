/*
 * Shows a member's stored topics and talks in one list with a tab row, fetching each kind from the
 * server a page at a time. The member key and channel come from the arguments, or the key comes
 * from the login manager. The first time the fragment becomes visible it requests the tab counts
 * and the first topic page; talks are fetched when the talk tab is first picked. Per-kind paging
 * state (start index, has-more flag) is shared by the scroll listener, the tab listener and the
 * refresh path. A storage-update event marks the data stale, and the next resume after a pause
 * reloads it.
 */
package com.brametro.dalvetor.v2.my.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.brametro.dalvetor.DalvetorEventBus;
import com.brametro.dalvetor.DalvetorEventBusListener;
import com.brametro.dalvetor.BaseFragment;
import com.brametro.dalvetor.R;
import com.brametro.dalvetor.v2.common.data.UserBlockCheckApi;
import com.brametro.dalvetor.v2.common.data.UserBlockCheckApiBody;
import com.brametro.dalvetor.v2.my.MyMainActivity;
import com.brametro.dalvetor.v2.my.MyPlayMainActivity;
import com.brametro.dalvetor.v2.my.adapter.MyTopicAdapter;
import com.brametro.dalvetor.v2.my.data.MyPickupCountApi;
import com.brametro.dalvetor.v2.my.data.MyPickupCountBody;
import com.brametro.dalvetor.v2.my.data.MyTalkBody;
import com.brametro.dalvetor.v2.my.data.MyTopicBody;
import com.brametro.dalvetor.v2.my.ui.MyRecyclerClickListener;
import com.brametro.dalvetor.v2.my.ui.MyRecyclerDivider;
import com.brametro.dalvetor.v2.my.ui.MyRecyclerOnScrollListener;
import com.brametro.dalvetor.v2.topic.TopicDetailActivity;
import com.brametro.dalvetor.v2.topic.data.TalkStorageListApi;
import com.brametro.dalvetor.v2.topic.data.TopicCallData;
import com.brametro.dalvetor.v2.topic.data.TopicStorageListApi;
import com.brametro.dalvetor.v2.topic.talk.data.Talk;
import com.brametro.dalvetor.v2.util.DalvetorLoginManager;
import com.brametro.dalvetor.v2.util.Builder;
import com.brametro.dalvetor.v2.widget.MyRecyclerView;

import java.util.List;

import loen.support.io.BaseRequest;
import loen.support.io.NetworkError;
import loen.support.io.model.Response;
import loen.support.io.toolbox.LoenRequest;

public class MyStorageBoxFragment extends BaseFragment implements DalvetorEventBusListener {
    /**
     * Tab type values, compared with the type string the adapter's tab listener reports; mType
     * starts on the topic tab.
     */
    private static final String SHOW_TYPE_TOPIC = "my_topic";
    private static final String SHOW_TYPE_TALK = "my_talk";

    private static final String EXTRA_MEMBER_KEY = "EXTRA_MEMBER_KEY";
    private static final String EXTRA_CHANNEL_SEQ = "EXTRA_CHANNEL_SEQ";
    private static final String EXTRA_PLAY_TYPE = "EXTRA_PLAY_TYPE";

    private MyRecyclerView mRecyclerView;
    private MyTopicAdapter mAdapter;
    private MyRecyclerOnScrollListener mRecyclerScroll;

    /**
     * -1 means "not given"; onCreate replaces any negative key with the logged-in member's key,
     * while the channel stays -1 when no arguments were passed.
     */
    private long mMemberKey = -1;
    private long mChannelSeq = -1;
    private String mType = SHOW_TYPE_TOPIC;
    /**
     * One-based start index of the next page, advanced by 30 after each page that arrives, so
     * requests go 1, 31, 61; onRefresh resets both indices to 1.
     */
    private int mTopicStartIndex = 1;
    private int mTalkStartIndex = 1;
    private boolean mIsPlayType;
    private boolean mTopicHasMore;
    private boolean mTalkHasMore;
    /**
     * Set in onPause and cleared at the end of onResume, so onResume can tell a return from pause
     * apart from the first resume.
     */
    private boolean mPause;
    /**
     * Stale flag: set by a storage-update event, cleared when onRefresh starts reloading.
     */
    private boolean isRefresh;

    /**
     * Instantiates a new My storage box fragment.
     */
    public MyStorageBoxFragment() {
    }

    /**
     * New instance fragment.
     *
     * @return the fragment
     */
    public static Fragment newInstance() {
        return new MyStorageBoxFragment();
    }

    /**
     * New instance fragment.
     *
     * @param memberKey  the user key
     * @param channelSeq the channel seq
     * @return the fragment
     */
    public static Fragment newInstance(long memberKey, long channelSeq) {
        // Unlike the no-argument factory, this one always marks the fragment as play type; the
        // no-argument form leaves arguments null, so onCreate falls back to the login key.
        MyStorageBoxFragment fragment = new MyStorageBoxFragment();

        Bundle args = new Bundle();
        args.putLong(EXTRA_MEMBER_KEY, memberKey);
        args.putLong(EXTRA_CHANNEL_SEQ, channelSeq);
        args.putBoolean(EXTRA_PLAY_TYPE, true);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            mMemberKey = args.getLong(EXTRA_MEMBER_KEY, -1);
            mChannelSeq = args.getLong(EXTRA_CHANNEL_SEQ, -1);
            mIsPlayType = args.getBoolean(EXTRA_PLAY_TYPE, false);
        }

        // Covers both a missing argument bundle and an explicit negative key.
        if (mMemberKey < 0) {
            mMemberKey = DalvetorLoginManager.getMemberKey(getContext());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_my_storage_box, container, false);
        Context context = getContext();

        final LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        mRecyclerView = rootView.findViewById(R.id.recycler_my_storage);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setHasFixedSize(false);
        mRecyclerView.addItemDecoration(new MyRecyclerDivider(context, 1));

        // Fires when scrolling nears the end; it asks for the next page of the visible tab only
        // while the server reported more, otherwise it does nothing.
        mRecyclerScroll = new MyRecyclerOnScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int current_page) {
                //요청시작
                if (mType.equals(SHOW_TYPE_TOPIC)) {
                    if (mTopicHasMore) {
                        requestTopicStorageList();
                    }
                } else {
                    if (mTalkHasMore) {
                        requestTalkStorageList();
                    }
                }
            }
        };
        mRecyclerView.addOnScrollListener(mRecyclerScroll);

        mRecyclerView.addOnItemTouchListener(new MyRecyclerClickListener(context, mRecyclerView,
                new MyRecyclerClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // Row 0 is not a list item, so it is ignored; talk rows are offset by one,
                        // so tapped position 3 maps to index 2 of getAllTalkItem().
                        if (position == 0) {
                            return;
                        }

                        // On the topic tab with any rows beyond row 0, taps do nothing here; this
                        // listener only opens talks.
                        if (mType.equalsIgnoreCase(SHOW_TYPE_TOPIC) && mAdapter.getItemCount() > 1) {
                            return;
                        }

                        List <Talk> items = mAdapter.getAllTalkItem();
                        position = position - 1;
                        // The bounds check guards against a tap landing on a row with no matching
                        // talk, for example while the list is being replaced.
                        if (items != null && position >= 0 && items.size() > position) {
                            final Talk talk = items.get(position);

                            // Checks with the server whether the member is blocked in the talk's
                            // topic before opening it; a blocked member gets an alert whose OK
                            // only dismisses it, and a network error drops the tap silently.
                            UserBlockCheckApi tapi = new UserBlockCheckApi(talk.parentChnlSeq, talk.parentTopicSeq, talk.moduleSeq);
                            new LoenRequest(tapi).request(getActivity(), new BaseRequest.OnRequestCallback <UserBlockCheckApiBody>() {
                                @Override
                                public void onResult(Response response, UserBlockCheckApiBody data) {
                                    if (data.blockMemberCheck) {
                                        new Builder(getActivity())
                                                .setIcon(R.drawable.icon_popup_alert)
                                                .isHtmlMessage(false)
                                                .setMessage(getString(R.string.block_dialog_enabled))
                                                .setPositiveButton(getString(R.string.OK), new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                    }
                                                })
                                                .show();
                                    } else {
                                        TopicDetailActivity.callStartActivity(getActivity(),
                                                TopicCallData.createTalkCall(getActivity(), talk.parentTopicSeq, talk.parentChnlSeq, talk.moduleSeq));
                                    }
                                }

                                @Override
                                public void onError(NetworkError e) {
                                }
                            });
                        }
                    }

                    @Override
                    public void onItemLongClick(View view, int position) {
                    }
                }
        ));

        return rootView;
    }

    /**
     * Guards so the first loads happen once: isRequestTopic is never reset, so only the first
     * visible call loads, while isRequestTalk is cleared by onRefresh on the topic tab so the talk
     * list reloads when that tab is next picked.
     */
    private boolean isRequestTalk = false;
    private boolean isRequestTopic = false;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The first time the page is shown, this loads the tab counts and page 1 of topics.
        if (isVisibleToUser && !isRequestTopic) {
            isRequestTopic = true;
            requestStorageCount();
            requestTopicStorageList();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads only when coming back from a pause after onDalvetorEventReceive has set isRefresh.
        // A first resume never reloads.
        if (mPause && isRefresh) {
            onRefresh();
        }
        mPause = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        mPause = true;
    }

    /**
     * Creates the adapter lazily, once, from whichever response arrives first, using the mType
     * current at that moment; every response handler calls this before touching mAdapter.
     */
    private void setAdapter() {
        if (mAdapter == null) {
            mAdapter = new MyTopicAdapter(getContext(), mType);
            mAdapter.setIsPlayType(mIsPlayType);
            mAdapter.setIsStorageType(true);
            mRecyclerView.setAdapter(mAdapter);

            // Picking the talk tab for the first time fetches its first page; switching to a
            // different tab redraws the list and hands the scroll listener the current item count,
            // and re-initialises it when the new tab still has pages to load.
            mAdapter.setOnClickTabListener(type -> {
                if (type.equals(SHOW_TYPE_TALK)) {
                    if (!isRequestTalk) {
                        isRequestTalk = true;
                        requestTalkStorageList();
                    }
                }
                if (!mType.equals(type)) {
                    mType = type;
                    mAdapter.notifyDataSetChanged();
                    mRecyclerScroll.setPreviousItem(mRecyclerView.getLayoutManager().getItemCount());

                    if ((mType.equals(SHOW_TYPE_TOPIC) && mTopicHasMore) || (mType.equals(SHOW_TYPE_TALK) && mTalkHasMore)) {
                        mRecyclerScroll.init();
                    }
                }
            });
        }
    }

    private void requestTopicStorageList() {
        TopicStorageListApi api = new TopicStorageListApi(mMemberKey, mChannelSeq, mTopicStartIndex);
        requestApi(api, new BaseRequest.OnRequestCallback <MyTopicBody>() {
            @Override
            public void onResult(Response resp, MyTopicBody data) {
                hideLoadingDialog();
                // mIsRefresh is set by onRefresh; the first response to arrive ends the host's
                // refresh indicator.
                if (mIsRefresh) {
                    callRefreshEnd();
                }

                if (data != null) {
                    if (data.moduleList != null) {
                        setAdapter();
                        // Only page 1 carries the total count for the adapter; later pages pass
                        // -1.
                        if (mTopicStartIndex == 1) {
                            mAdapter.setTopicItems(data.moduleList, data.pickupTotalCount);
                        } else {
                            mAdapter.setTopicItems(data.moduleList, -1);
                        }

                        // If moduleList is null, neither the index nor the has-more flag changes,
                        // so the same page is asked for again on the next load-more.
                        mTopicStartIndex += 30;
                        mTopicHasMore = data.hasMore;
                    }
                }
            }

            @Override
            public void onError(NetworkError error) {
                // On failure the list is redrawn and any refresh is ended, but the paging fields
                // stay as they were, so a later load-more retries the same start index.
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
                hideLoadingDialog();
                if (mIsRefresh) {
                    callRefreshEnd();
                }
            }
        });
    }

    private void requestTalkStorageList() {
        // Same flow as the topic request, using the talk index and has-more flag.
        TalkStorageListApi api = new TalkStorageListApi(mMemberKey, mChannelSeq, mTalkStartIndex);
        requestApi(api, new BaseRequest.OnRequestCallback <MyTalkBody>() {
            @Override
            public void onResult(Response resp, MyTalkBody data) {
                hideLoadingDialog();
                if (mIsRefresh) {
                    callRefreshEnd();
                }

                if (data != null) {
                    if (data.moduleList != null) {
                        setAdapter();
                        if (mTalkStartIndex == 1) {
                            mAdapter.setTalkItems(data.moduleList, data.pickupTotalCount);
                        } else {
                            mAdapter.setTalkItems(data.moduleList, -1);
                        }

                        mTalkStartIndex += 30;
                        mTalkHasMore = data.hasMore;
                    }
                }
            }

            @Override
            public void onError(NetworkError error) {
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
                hideLoadingDialog();
                if (mIsRefresh) {
                    callRefreshEnd();
                }
            }
        });
    }

    /**
     * Request storage count.
     */
    public void requestStorageCount() {
        // Loads both tab counts and passes them to the adapter, creating the adapter first if no
        // list response has done so yet.
        MyPickupCountApi api = new MyPickupCountApi(mMemberKey, mChannelSeq);
        requestApi(api, new BaseRequest.OnRequestCallback <MyPickupCountBody>() {
            @Override
            public void onResult(Response response, MyPickupCountBody data) {
                hideLoadingDialog();
                setAdapter();
                mAdapter.setTabCount(data.getPickupTopicTotalCount(), data.getPickupTocTotalCount());
            }

            @Override
            public void onError(NetworkError error) {
                hideLoadingDialog();
            }
        });
    }

    /**
     * Tells the host to stop its refresh indicator when it is one of the two known activities; the
     * flag is cleared in every case.
     */
    private void callRefreshEnd() {
        FragmentActivity activity = getActivity();
        if (activity instanceof MyMainActivity) {
            ((MyMainActivity) activity).onRefreshEnd();
        } else if (activity instanceof MyPlayMainActivity) {
            ((MyPlayMainActivity) activity).onRefreshEnd();
        }
        mIsRefresh = false;
    }

    @Override
    public void onRefresh() {
        // Nothing has loaded yet, so there is nothing to reload; the host's refresh is ended at
        // once.
        if (mAdapter == null) {
            callRefreshEnd();
            return;
        }

        // Resets the scroll listener, clears the stale flag and rewinds both page indices to 1
        // before reloading the counts and the visible tab's list; the other tab is not fetched
        // here.
        mRecyclerScroll.init();
        isRefresh = false;
        // A key of 0 is read again from the login manager before reloading.
        if (mMemberKey == 0) {
            mMemberKey = DalvetorLoginManager.getMemberKey(getActivity());
        }
        mIsRefresh = true;
        mTopicStartIndex = 1;
        mTalkStartIndex = 1;
        requestStorageCount();

        // On the topic tab, clearing isRequestTalk makes the talk tab fetch again when it is next
        // picked, starting at index 1.
        if (mType.equals(SHOW_TYPE_TOPIC)) {
            isRequestTalk = false;
            requestTopicStorageList();
        } else {
            requestTalkStorageList();
        }
    }

    @Override
    public void onDalvetorEventReceive(DalvetorEventBus dalvetorEventBus) {
        // Only storage-update events matter; the reload itself is left to onResume, which runs it
        // after the next pause.
        if (dalvetorEventBus.getType() == DalvetorEventBus.TYPE_STORAGE_UPDATE) {
            isRefresh = true;
        }
    }
}
