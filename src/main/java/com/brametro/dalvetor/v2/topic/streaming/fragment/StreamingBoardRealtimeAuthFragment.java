/*
 * Shows a newest-first list of streaming authentications for the parent activity's channel, with
 * today's count above it, and keeps the list current by polling. Each request sends the channel
 * sequence and the newest authSeq already held, and the rows that come back are put at the top of
 * the list. Polling works as a chain: resumePolling posts one delayed run, that run sends a
 * request only while the page is visible, and a result with a positive total posts the next run. A
 * pause, the page going out of view, an error or an empty total each end the chain. When the
 * fragment starts away from the requested page, the first load holds back its newest row, and the
 * first-visible callback inserts it later with a count animation.
 */
package com.brametro.dalvetor.v2.topic.streaming.fragment;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brametro.dalvetor.DalvetorEventBus;
import com.brametro.dalvetor.R;
import com.brametro.dalvetor.v1.utils.Utillities;
import com.brametro.dalvetor.v2.list.DalvetorRecyclerViewAdapter;
import com.brametro.dalvetor.v2.list.DalvetorRecyclerViewItem;
import com.brametro.dalvetor.v2.topic.streaming.StreamingAuthViewerActivity;
import com.brametro.dalvetor.v2.topic.streaming.data.AuthInfo;
import com.brametro.dalvetor.v2.topic.streaming.data.StreamingRealtimeAuthApi;
import com.brametro.dalvetor.v2.topic.streaming.data.StreamingRealtimeAuthBody;
import com.brametro.dalvetor.v2.topic.streaming.ui.list.StreamingRealtimeAuthListItem;

import java.util.ArrayList;
import java.util.List;

import loen.support.io.BaseRequest;
import loen.support.io.NetworkError;
import loen.support.io.model.Response;
import loen.support.ui.widget.LoenTextView;
import loen.support.util.LocalLog;

public class StreamingBoardRealtimeAuthFragment extends BaseStreamingBoardFragment {

    /**
     * Delay in milliseconds between a result or a visibility change and the next poll.
     */
    private static final int POLLING_INTERVAL = 5000;

    private RecyclerView mRecyclerView;
    private RealtimeAuthAdapter mAdapter;

    /**
     * Backing list shared with the adapter: the newest real rows sit at index 0, and placeholder
     * rows, whose authSeq is 0, sit at the end.
     */
    private List<AuthInfo> mDataList;

    private LoenTextView mAuthCountTxt;

    private Handler mPollingHandler;

    private int mTodayAuthCount;

    /**
     * Newest row of the first load, kept out of mDataList until onVisibleFirstTime or the next
     * answer inserts it; null at all other times.
     */
    private AuthInfo mFakeAuthInfo;
    /**
     * True while that held-back insertion is still wanted; it starts true only when this page is
     * not the parent's requested position.
     */
    private boolean mFakeAnimation;

    /**
     * The run does not repost itself; resumePolling schedules the next one after a successful
     * answer. It uses the top row's authSeq, which is 0 for an empty list or a list of
     * placeholders only.
     */
    private Runnable mPollingRunnable = new Runnable() {
        @Override
        public void run() {
            if (isCurrentVisible()) {
                long maxSeq = mDataList.size() > 0 ? mDataList.get(0).authSeq : 0;
                requestRealtimeAuthList(maxSeq);
            }
        }
    };

    public static Fragment newInstance() {
        return new StreamingBoardRealtimeAuthFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mDataList = new ArrayList<>();
        mPollingHandler = new Handler();

        mTodayAuthCount = 0;

        mFakeAnimation = !mParentActivity.isRequestPosition(getPosition());
    }

    @Override
    public View onCreateBoardView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_streaming_board_real_time, container, false);

        LoenTextView titleView = root.findViewById(R.id.txt_title);
        if (mPage != null && !TextUtils.isEmpty(mPage.pageTitle)) {
            titleView.setText(mPage.pageTitle);
        }

        mRecyclerView = root.findViewById(R.id.recycler_realtime_auth);
        // The list cannot be scrolled vertically, so only the rows that fit are shown.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        mRecyclerView.addItemDecoration(new RealtimeAuthDivider(getContext()));

        mAuthCountTxt = root.findViewById(R.id.txt_auth_count);

        mAdapter = new RealtimeAuthAdapter(mDataList);
        mAdapter.setOnItemClickListener(new DalvetorRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int type, int index) {
                // Taps that come during an insert animation are dropped, because adapter positions
                // are still shifting then.
                if (mRecyclerView.getItemAnimator().isRunning()) {
                    return;
                }

                int position = mRecyclerView.getChildAdapterPosition(view);
                StreamingRealtimeAuthListItem.RealtimeAuthHolder holder = (StreamingRealtimeAuthListItem.RealtimeAuthHolder) mRecyclerView.findViewHolderForAdapterPosition(position);
                AuthInfo authInfo = mDataList.get(position);
                // Placeholder rows carry authSeq 0 and open nothing.
                if (authInfo.authSeq < 1) {
                    return;
                }

                StreamingAuthViewerActivity.callStartActivity(mParentActivity, authInfo);
            }
        });

        mRecyclerView.setAdapter(mAdapter);

        // Content stays hidden until the first answer arrives.
        setContentVisible(false);

        // The list is created in onCreate and outlives the view, so a rebuilt view fetches only
        // rows newer than those already held; a fresh fragment sends 0.
        requestRealtimeAuthList(getMaxSeq());

        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // onVisibleFirstTime and onVisible start polling when the page becomes visible; this only
        // restarts it after a pause while the page is already visible.
        if (isCurrentVisible()) {
            resumePolling();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        pausePolling();
    }

    @Override
    public void onRetry() {
        // Retry and refresh fetch only the rows newer than the held-back row or the top row.
        requestRealtimeAuthList(getMaxSeq());
    }

    @Override
    public void onRefresh() {
        requestRealtimeAuthList(getMaxSeq());
    }

    @Override
    protected void onVisibleFirstTime() {
        // Worked case: a first load of five rows with todayAuthCount 5 left four rows on screen
        // and a count of 4. Here the fifth row goes in at the top and the count animates from 4 to
        // 5.
        if (mFakeAuthInfo != null) {
            mDataList.add(0, mFakeAuthInfo);
            mAdapter.notifyItemInserted(0);
            mRecyclerView.scrollToPosition(0);

            mFakeAuthInfo = null;
            mFakeAnimation = false;

            animateTextView(Math.max(mTodayAuthCount - 1, 0), mTodayAuthCount, mAuthCountTxt, null);
        }
        resumePolling();
    }

    @Override
    protected void onVisible() {
        resumePolling();
    }

    @Override
    protected void onInvisible() {
        pausePolling();
    }

    /**
     * Removing the pending run first means repeated calls never leave more than one run queued.
     */
    private void resumePolling() {
        LocalLog.d("sung5", "realtime resumePolling");
        if (mPollingHandler != null) {
            mPollingHandler.removeCallbacks(mPollingRunnable);
            mPollingHandler.postDelayed(mPollingRunnable, POLLING_INTERVAL);
        }
    }

    private void pausePolling() {
        LocalLog.d("sung5", "realtime pausePolling");
        if (mPollingHandler != null) {
            mPollingHandler.removeCallbacks(mPollingRunnable);
        }
    }

    private long getMaxSeq() {
        // A held-back item is the newest one, so the next answer only brings what came after it.
        if (mFakeAuthInfo != null) {
            return mFakeAuthInfo.authSeq;
        } else if (mDataList != null && mDataList.size() > 0) {
            return mDataList.get(0).authSeq;
        } else {
            return 0;
        }
    }

    private void requestRealtimeAuthList(final long maxSeq) {
        StreamingRealtimeAuthApi api = new StreamingRealtimeAuthApi(mParentActivity.getChannelInfo().chnlSeq, maxSeq);
        requestApi(api, new BaseRequest.OnRequestCallback<StreamingRealtimeAuthBody>() {
            @Override
            public void onResult(Response response, StreamingRealtimeAuthBody body) {
                setContentVisible(true);
                setNextTitleEnable(true);

                // A total below 1 counts as an empty channel: placeholders and the empty view are
                // shown, and no next poll is scheduled.
                if (body.totalAuthCount < 1) {
                    setSampleData(true);
                    setEmptyViewData(null);

                } else {
                    setSampleData(false);
                    setEmptyViewVisible(false);

                    // Negative counts are clamped to 0.
                    int todayAuthCount = Math.max(body.todayAuthCount, 0);

                    // Shows the previous count as the starting value for the animation below.
                    mAuthCountTxt.setTextNumber(mTodayAuthCount + "");

                    LocalLog.d("sung5", "auth list count : " + (body.authList != null ? body.authList.size() : -1));

                    if (body.authList != null && !body.authList.isEmpty()) {
                        int rangeSize = body.authList.size();

                        // Holding back a row needs the first full load (maxSeq 0) and at least two
                        // rows, so that some rows stay visible. With five rows and todayAuthCount
                        // 5, rows 1 to 4 are inserted and the count animates to 4.
                        if (mFakeAnimation && maxSeq == 0 && rangeSize > 1) {
                            // hold back the newest item so it can be inserted once the page first becomes visible
                            animateTextView(mTodayAuthCount, todayAuthCount > 0 ? todayAuthCount - 1 : todayAuthCount,
                                    mAuthCountTxt, null);

                            mFakeAuthInfo = body.authList.get(0);
                            mDataList.addAll(0, body.authList.subList(1, rangeSize));
                            mAdapter.notifyItemRangeInserted(0, rangeSize - 1);
                        } else {
                            animateTextView(mTodayAuthCount, todayAuthCount, mAuthCountTxt, null);

                            // A row still held from the first load is older than everything in
                            // this answer, since getMaxSeq sent its authSeq. It therefore goes in
                            // first and the new rows land above it, and rangeSize grows by one to
                            // cover it.
                            if (mFakeAuthInfo != null) {
                                mDataList.add(0, mFakeAuthInfo);
                                mFakeAuthInfo = null;
                                mFakeAnimation = false;

                                rangeSize++;
                            }

                            mDataList.addAll(0, body.authList);
                            mAdapter.notifyItemRangeInserted(0, rangeSize);
                        }

                        mRecyclerView.scrollToPosition(0);

                        // Only incremental answers that brought new rows send the count-refresh
                        // broadcast.
                        if (maxSeq > 0) {
                            DalvetorEventBus.sendBroadcastEvent(DalvetorEventBus.TYPE_REFRESH_STREAMING_BOARD_COUNT);
                        }
                    }

                    // Stored after the animations so that they start from the old value.
                    mTodayAuthCount = todayAuthCount;

                    resumePolling();
                }
            }

            @Override
            public void onError(NetworkError error) {
                // Hides the content and hands the error to the base class; no next poll is
                // scheduled, and onRetry starts again.
                setContentVisible(false);
                setError(error);
            }
        });
    }

    /**
     * With true, the placeholders are shown on a dimmed list and the counter shows a fixed 50.
     * With false, the list is at full opacity, but setSampleData() still runs and appends the
     * placeholders after the real rows if they are not already there.
     */
    private void setSampleData(boolean useSubTitle) {
        if (useSubTitle) {
            setSampleData();

            mAdapter.notifyDataSetChanged();

            mAuthCountTxt.setTextNumber("50");

            setContentAlpha(0.2f);
        } else {
            setSampleData();

            setContentAlpha(1.0f);
        }
    }

    private void setSampleData() {
        // Real rows go in on top, so the placeholders, once added, stay last.
        if (!mDataList.isEmpty() && mDataList.get(mDataList.size() - 1).authSeq == 0) {
            return;
        }
        // Adds three fixed placeholder rows with authSeq 0, stamped one, two and three hours
        // before now, in that order.
        for (int i = 0; i < 3; i++) {
            AuthInfo authInfo = new AuthInfo();
            authInfo.authSeq = 0;

            if (i == 0) {
                authInfo.sampleAuthImage = R.drawable.default_streaming_sample02;
                authInfo.nickName = "\ud5c8\uc138\ub0e5";
                authInfo.authContent = "12시 스트리밍 인증했어요";
                authInfo.regDate = System.currentTimeMillis() - (1000 * 60 * 60);

            } else if (i == 1) {
                authInfo.sampleAuthImage = R.drawable.default_streaming_sample03;
                authInfo.nickName = "\uba38\ud53c";
                authInfo.authContent = "\uba38\ud53c\uc640 \ud568\uaed8 \ucda4\uc744 \uace1\uc744 \uac10\uc0c1\ud588\uc5b4\uc694";
                authInfo.regDate = System.currentTimeMillis() - (1000 * 60 * 60 * 2);

            } else {
                authInfo.sampleAuthImage = R.drawable.default_streaming_sample01;
                authInfo.nickName = "\uc6c5\ub355\uc774";
                authInfo.authContent = "우리 채널 1위 달리자!!!";
                authInfo.regDate = System.currentTimeMillis() - (1000 * 60 * 60 * 3);
            }

            mDataList.add(authInfo);
        }
    }


    /**
     * Uses a single view type; every row is a StreamingRealtimeAuthListItem bound from the shared
     * mDataList.
     */
    private class RealtimeAuthAdapter extends DalvetorRecyclerViewAdapter<AuthInfo> {

        public RealtimeAuthAdapter(List<AuthInfo> list) {
            super(list);
        }

        @Override
        protected DalvetorRecyclerViewItem getItem(ViewGroup parent, int viewType) {
            return new StreamingRealtimeAuthListItem(parent.getContext());
        }

        @Override
        public int getViewType(int position, AuthInfo data) {
            return 0;
        }
    }

    /**
     * Adds a 9dp gap below every row, the last row included.
     */
    private class RealtimeAuthDivider extends RecyclerView.ItemDecoration {

        private final int mMargin;

        public RealtimeAuthDivider(Context context) {
            mMargin = Utillities.dpToPx(context, 9);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.set(0, 0, 0, mMargin);
        }
    }
}
