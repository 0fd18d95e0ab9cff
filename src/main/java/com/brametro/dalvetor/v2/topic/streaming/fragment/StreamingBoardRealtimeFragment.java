/*
 * Shows a live list of streaming-authentication topics for the parent activity's channel and polls
 * the server for newer ones while this page is visible. Each request sends the moduleSeq of the
 * topic at index 0, or 0 when the list is empty. New topics go in at the top, the list scrolls to
 * the top, and the today-count text animates from the stored count to the new one. Polling is
 * one-shot: each successful response schedules the next request 5000 ms later, and going invisible
 * or pausing cancels it. A channel with no authentications shows three faded placeholder topics.
 */
package com.brametro.dalvetor.v2.topic.streaming.fragment;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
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
import com.brametro.dalvetor.v2.topic.data.Topic;
import com.brametro.dalvetor.v2.topic.streaming.StreamingAuthViewerActivity;
import com.brametro.dalvetor.v2.topic.streaming.data.StreamingRealtimeApi;
import com.brametro.dalvetor.v2.topic.streaming.data.StreamingRealtimeBody;
import com.brametro.dalvetor.v2.topic.streaming.ui.list.StreamingRealtimeAuthListItem;

import java.util.ArrayList;
import java.util.List;

import loen.support.io.BaseRequest;
import loen.support.io.NetworkError;
import loen.support.io.model.Response;
import loen.support.ui.widget.LoenTextView;
import loen.support.util.LocalLog;

public class StreamingBoardRealtimeFragment extends BaseStreamingBoardFragment {

	/**
	 * Delay in milliseconds from a handled response (or a resume) to the next poll, so polls run
	 * 5000 ms after the previous answer rather than on a fixed clock.
	 */
	private final static int POLLING_INTERVAL = 5000;

	/**
	 * Backs the adapter with the newest topics first; every insert here is followed by a matching
	 * notify call on mAdapter.
	 */
	private List<Topic> mDataList;
	private RealtimeAuthAdapter mAdapter;
	private RecyclerView mRecyclerView;

	/**
	 * Today-count last applied, used as the start value of the next count animation.
	 */
	private int mTodayAuthCount;
	private LoenTextView mAuthCountTxt;

	private Handler mPollingHandler;
	/**
	 * When the page is not current, the runnable ends without a request and nothing reschedules
	 * it, so polling stays stopped until resumePolling is called again.
	 */
	private Runnable mPollingRunnable = new Runnable() {
		@Override public void run() {
			if(isCurrentVisible()) {
				long maxSeq = 0;
				if(mDataList.size() > 0) {
					maxSeq = mDataList.get(0).moduleSeq;
				}
				requestRealtimeAuthList(maxSeq);
			}
		}
	};

	/**
	 * True when the fragment was created for a position other than the one the parent activity
	 * requested. The first load then holds back its newest topic so it can be revealed when the
	 * page first becomes visible.
	 */
	private boolean mFakeAnimation;
	/**
	 * Held-back newest topic; onVisibleFirstTime or the next response that carries topics inserts
	 * it at the top.
	 */
	private Topic mFakeTopic;

	public static Fragment newInstance() {
		return new StreamingBoardRealtimeFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mDataList = new ArrayList<>();
		mPollingHandler = new Handler();
		mTodayAuthCount = 0;
		mFakeAnimation = !mParentActivity.isRequestPosition(getPosition());
	}

	@Override public View onCreateBoardView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_streaming_board_real_time, container, false);
		LoenTextView titleTxt = (LoenTextView) view.findViewById(R.id.txt_title);
		titleTxt.setText(mPage.pageTitle);

		mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_realtime_auth);
		// Disables user scrolling; the list only moves through the scrollToPosition calls.
		mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()) {
			@Override public boolean canScrollVertically() {
				return false;
			}
		});
		mRecyclerView.addItemDecoration(new RealtimeAuthDivider(getContext()));

		mAuthCountTxt = (LoenTextView) view.findViewById(R.id.txt_auth_count);

		mAdapter = new RealtimeAuthAdapter(mDataList);
		mAdapter.setOnItemClickListener(new DalvetorRecyclerViewAdapter.OnItemClickListener() {
			@Override public void onItemClick(View v, int position, int viewType) {
				// Clicks are ignored while insert animations run, because row positions are still
				// shifting.
				if(mRecyclerView.getItemAnimator().isRunning()) {
					return;
				}

				// The row is resolved from the clicked view's current adapter position rather than
				// from the position argument.
				int itemPosition = mRecyclerView.getChildAdapterPosition(v);
				StreamingRealtimeAuthListItem.RealtimeAuthHolder holder = (StreamingRealtimeAuthListItem.RealtimeAuthHolder) mRecyclerView.findViewHolderForAdapterPosition(itemPosition);
				Topic t = mDataList.get(itemPosition);

				if(t.getTag() != null) {	// 이미지 등 샘플 데이터
					return;
				}

				StreamingAuthViewerActivity.callStartActivity(mParentActivity, t);
			}
		});
		mRecyclerView.setAdapter(mAdapter);

		// Content stays hidden until the first response; onResult shows it and onError keeps it
		// hidden.
		setContentVisible(false);

		// On a fresh fragment the list is empty, so getMaxSeq gives 0 and the full list is
		// requested.
		requestRealtimeAuthList(getMaxSeq());

		return view;
	}

	@Override public void onResume() {
		super.onResume();
		// On resume only the current page polls; other pages start polling through onVisible.
		if(isCurrentVisible()) {
			resumePolling();
		}
	}

	@Override public void onPause() {
		super.onPause();
		pausePolling();
	}

	@Override public void onRetry() {
		requestRealtimeAuthList(getMaxSeq());
	}

	@Override public void onRefresh() {
		requestRealtimeAuthList(getMaxSeq());
	}

	@Override protected void onVisibleFirstTime() {
		if(mFakeTopic != null){
			mDataList.add(0, mFakeTopic);
			mAdapter.notifyItemInserted(0);
			mRecyclerView.scrollToPosition(0);
			mFakeTopic = null;
			mFakeAnimation = false;
			// The count rises by one for the revealed topic, for example 6 to 7 when today's count
			// is 7. Math.max keeps the start at 0 when the count is 0.
			animateTextView(Math.max(mTodayAuthCount - 1, 0), mTodayAuthCount, mAuthCountTxt, null);
		}
	}

	@Override protected void onVisible() {
		resumePolling();
	}

	@Override protected void onInvisible() {
		pausePolling();
	}

	/**
	 * Removing the callback before posting keeps at most one poll pending, even when this is
	 * called repeatedly.
	 */
	private void resumePolling() {
		LocalLog.d("sung5", "realtime resumePolling");
		if(mPollingHandler != null) {
			mPollingHandler.removeCallbacks(mPollingRunnable);
			mPollingHandler.postDelayed(mPollingRunnable, POLLING_INTERVAL);
		}
	}

	private void pausePolling() {
		LocalLog.d("sung5", "realtime pausePolling");
		if(mPollingHandler != null) {
			mPollingHandler.removeCallbacks(mPollingRunnable);
		}
	}

	/**
	 * Gives the moduleSeq of the head topic, or 0 for a null or empty list. Placeholder topics
	 * also carry 0.
	 */
	private long getMaxSeq() {
		return (mDataList != null && mDataList.size() > 0) ? mDataList.get(0).moduleSeq : 0;
	}

	private void requestRealtimeAuthList(final long maxSeq) {
		StreamingRealtimeApi task = new StreamingRealtimeApi(mParentActivity.getChannelInfo().chnlSeq, maxSeq);

		requestApi(task, new BaseRequest.OnRequestCallback<StreamingRealtimeBody>() {
			@Override public void onResult(Response response, StreamingRealtimeBody data) {
				setContentVisible(true);
				setNextTitleEnable(true);

				// With no authentications the method returns before resumePolling, so polling
				// stops until a refresh or visibility change requests again.
				if(data.totalAuthCount < 1) {
					setSampleData(true);
					setEmptyViewData(null);
					return;
				}

				setSampleData(false);

				setEmptyViewVisible(false);

				// Negative counts from the server are clamped to 0.
				int todayAuthCount = Math.max(data.todayAuthCount, 0);

				// Shows the previous count so the animation starts from it.
				mAuthCountTxt.setTextNumber("" + mTodayAuthCount);

				if(data.authTopicList != null && !data.authTopicList.isEmpty()) {

					int insertedCount = data.authTopicList.size();
					// Holding back only happens on the initial load (maxSeq 0) with at least two
					// topics. Example: 5 topics with today 12 inserts topics 2 to 5 (4 rows),
					// animates the count to 11 and keeps topic 1 in mFakeTopic.
					if(mFakeAnimation && maxSeq == 0 && insertedCount > 1) {
						animateTextView(mTodayAuthCount, (todayAuthCount>0) ? todayAuthCount-1 : todayAuthCount, mAuthCountTxt, null);

						mFakeTopic = data.authTopicList.get(0);
						mDataList.addAll(0, data.authTopicList.subList(1, insertedCount));
						mAdapter.notifyItemRangeInserted(0, insertedCount-1);

					} else {
						animateTextView(mTodayAuthCount, todayAuthCount, mAuthCountTxt, null);

						// A still-held topic is inserted first, so the new batch lands above it,
						// and insertedCount grows to cover it. Example: 3 new topics plus the held
						// one gives rows 0 to 3.
						if(mFakeTopic != null) {
							mDataList.add(0, mFakeTopic);
							mFakeTopic = null;
							mFakeAnimation = false;
							++insertedCount;
						}

						mDataList.addAll(0, data.authTopicList);
						mAdapter.notifyItemRangeInserted(0, insertedCount);
					}

					mRecyclerView.scrollToPosition(0);

					// Only incremental polls broadcast a count refresh; the initial load does not.
					if(maxSeq > 0) {
						DalvetorEventBus.sendBroadcastEvent(DalvetorEventBus.TYPE_REFRESH_STREAMING_BOARD_COUNT);
					}
				}

				// Stored after the animation has started from the old value, so the next animation
				// begins here.
				mTodayAuthCount = todayAuthCount;
				resumePolling();
			}

			// Polling is not rescheduled after a failure.
			@Override public void onError(NetworkError error) {
				setContentVisible(false);
				setError(error);
			}
		});
	}

	private void setSampleData(boolean empty) {
		if(empty) {
			setSampleData();
			// Full refresh, because the placeholders were appended without a range notify.
			mAdapter.notifyDataSetChanged();
			mAuthCountTxt.setTextNumber("50");
			setContentAlpha(0.2f);
		} else {
			setSampleData();
			setContentAlpha(1.0f);
		}
	}

	/**
	 * Appends three placeholder topics. Each keeps a non-null tag (a drawable id), which the click
	 * handler uses to ignore them.
	 */
	private void setSampleData() {
		// Real rows go in on top, so the placeholders, once added, stay last.
		if(!mDataList.isEmpty() && mDataList.get(mDataList.size() - 1).moduleSeq == 0) {
			return;
		}
		for(int i=0; i<3; i++) {
			Topic topic = new Topic();
			topic.setTag("SAMPLE");
			topic.moduleSeq = 0;
			topic.regerTemper = 99;
			ArrayList<Topic.HashTag> hashTags = new ArrayList<>();
			hashTags.add(new Topic.HashTag("스밍인증"));
			hashTags.add(new Topic.HashTag("우리채널"));
			hashTags.add(new Topic.HashTag("곡이름"));
			topic.hashTags = hashTags;

			if(i == 0) {
				topic.setTag(R.drawable.default_streaming_sample02);
				topic.regerNickName = "허세냥";
				topic.cont = "12시 스트리밍 인증했어요";
				// Registration times are 1, 2 and 3 hours before now, in list order.
				topic.regDate = System.currentTimeMillis() - (60 * 60 * 1000);
			} else if(i == 1) {
				topic.setTag(R.drawable.default_streaming_sample03);
				topic.regerNickName = "머피";
				topic.cont = "머피와 함께 춤을 곡을 감상했어요";
				topic.regDate = System.currentTimeMillis() - 2 * (60 * 60 * 1000);
			} else {
				topic.setTag(R.drawable.default_streaming_sample01);
				topic.regerNickName = "웅덕이";
				topic.cont = "우리 채널 1위 달리자!!!";
				topic.regDate = System.currentTimeMillis() - 3 * (60 * 60 * 1000);
			}

			mDataList.add(topic);
		}
	}

	/**
	 * Adds a 9 dp gap below every row.
	 */
	private class RealtimeAuthDivider extends RecyclerView.ItemDecoration {

		private final int mMargin;

		public RealtimeAuthDivider(Context context) {
			mMargin = Utillities.dpToPx(context, 9.0f);
		}

		@Override
		public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
			outRect.set(0, 0, 0, mMargin);
		}
	}

	/**
	 * One view type; every row is built as a StreamingRealtimeAuthListItem.
	 */
	private class RealtimeAuthAdapter extends DalvetorRecyclerViewAdapter<Topic> {

		public RealtimeAuthAdapter(List<Topic> items) {
			super(items);
		}

		@Override protected DalvetorRecyclerViewItem getItem(ViewGroup parent, int viewType) {
			return new StreamingRealtimeAuthListItem((parent.getContext()));
		}

		@Override public int getViewType(int position, Topic item) {
			return 0;
		}
	}
}
