/*
 * Shows the channel's total and today streaming-authentication counts, with a button that opens
 * the authentication screen. The active page loads at once without animation. Other pages keep
 * their blocks invisible and load on first visibility, where the blocks fade in one after another
 * and the counts count up. Later refreshes animate from the stored previous counts when the page
 * is visible and set the text directly when it is not. A channel with no authentications shows
 * faded fixed numbers and hides the button.
 */
package com.brametro.dalvetor.v2.topic.streaming.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.brametro.dalvetor.R;
import com.brametro.dalvetor.v2.channel.data.ChnlInfo;
import com.brametro.dalvetor.v2.common.ui.DalvetorViewPressed;
import com.brametro.dalvetor.v2.topic.streaming.StreamingBoardActivity;
import com.brametro.dalvetor.v2.topic.streaming.data.StreamingSummaryApi;
import com.brametro.dalvetor.v2.topic.streaming.data.StreamingSummaryBody;

import loen.support.io.BaseRequest;
import loen.support.io.NetworkError;
import loen.support.io.model.Response;
import loen.support.ui.widget.LoenTextView;

public class StreamingBoardSummaryFragment extends BaseStreamingBoardFragment {

	private LoenTextView mTitleTxt;

	private LoenTextView mAuthCountTxt;

	private LoenTextView mTodayAuthCountTxt;

	private View mStreamingAuthBtn;

	/**
	 * Counts from the last response, used as start values for the next count animation.
	 */
	private int mTotalAuthCount;

	private int mTodayAuthCount;

	private View mTitleContainer;
	private View mCountInfoContainer;
	private View mTodayCountInfoContainer;

	@SuppressWarnings("unused")
	private ChnlInfo mChannelInfo;

	public static Fragment newInstance() {
		return new StreamingBoardSummaryFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FragmentActivity activity = getActivity();
		if(activity instanceof StreamingBoardActivity) {
			mChannelInfo = ((StreamingBoardActivity) activity).getChannelInfo();
		}
		mTotalAuthCount = 0;
		mTodayAuthCount = 0;
	}

	@Override public View onCreateBoardView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_streaming_board_summary, container, false);

		mTitleContainer = view.findViewById(R.id.title_container);
		mCountInfoContainer = view.findViewById(R.id.count_info_container);
		mTodayCountInfoContainer = view.findViewById(R.id.today_count_info_container);

		mTitleTxt = (LoenTextView) view.findViewById(R.id.txt_title);
		mAuthCountTxt = (LoenTextView) view.findViewById(R.id.txt_total_auth_count);
		mTodayAuthCountTxt = (LoenTextView) view.findViewById(R.id.txt_today_auth_count);
		mStreamingAuthBtn = view.findViewById(R.id.btn_streaming_auth);

		if(mPage != null) {
			mTitleTxt.setText(mPage.pageTitle);
		}

		// On pages that are not active these views start invisible, so the first-visibility
		// fade-in begins from nothing.
		mTitleContainer.setVisibility(isActive ? View.VISIBLE : View.INVISIBLE);
		mCountInfoContainer.setVisibility(isActive ? View.VISIBLE : View.INVISIBLE);
		mTodayCountInfoContainer.setVisibility(isActive ? View.VISIBLE : View.INVISIBLE);
		mStreamingAuthBtn.setVisibility(isActive ? View.VISIBLE : View.INVISIBLE);

		if(!existNextPage()) {
			mStreamingAuthBtn.setVisibility(View.INVISIBLE);	// 완전히 표시하지 않기.
		}

		DalvetorViewPressed.setPressedView(mStreamingAuthBtn, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startStreamingAuthActivity();
			}
		});

		if(isActive) {
			// 현재 선택된 페이지가 아니면 서버호출안함. 처음 보이게 되면 onVisibleFirstTime()에서 처리
			requestSummaryInfo(false);	// 애니메이션없이 즉시 표시
		}

		return view;
	}

	@Override protected void onVisibleFirstTime() {
		requestSummaryInfo(true);	// 애니메이션있는 요청
	}

	/**
	 * Retry uses the animated path; onRefresh and onRefreshCount update without the fade sequence.
	 */
	@Override public void onRetry() {
		requestSummaryInfo(true);
	}

	@Override public void onRefresh() {
		requestSummaryInfo(false);
	}

	@Override protected void onRefreshCount() {
		requestSummaryInfo(false);
	}

	private void requestSummaryInfo(final boolean needAnimation) {
		StreamingSummaryApi task = new StreamingSummaryApi(mParentActivity.getChannelInfo().chnlSeq);

		requestApi(task, new BaseRequest.OnRequestCallback<StreamingSummaryBody>() {
			@Override public void onResult(Response response, StreamingSummaryBody data) {
				setContentVisible(true);	// 내용이 보이도록.
				setNextTitleEnable(true);

				// An empty channel gets placeholder numbers and the empty view instead of real
				// counts.
				if(data.totalAuthCount < 1) {
					setSampleData(true);
					setEmptyViewData(null);
				} else {
					setSampleData(false);
					setEmptyViewVisible(false);

					if(needAnimation) {	// 처음들어올때는 애니메이션
						startAnimation(data.totalAuthCount, data.todayAuthCount);

					} else if(isCurrentVisible()) {
						// A visible page counts up from the stored values, for example a total
						// going from 120 to 125.
						animateTextView(mTotalAuthCount, data.totalAuthCount, mAuthCountTxt, null);
						animateTextView(mTodayAuthCount, data.todayAuthCount, mTodayAuthCountTxt, null);

					} else {
						// A page that is not visible gets the final numbers directly, with no
						// animation.
						mAuthCountTxt.setTextNumber("" + data.totalAuthCount);
						mTodayAuthCountTxt.setTextNumber("" + data.todayAuthCount);
					}
				}

				// Stored in every branch, including the empty one, so the next animation starts
				// from the latest server values.
				mTotalAuthCount = data.totalAuthCount;
				mTodayAuthCount = data.todayAuthCount;
			}

			@Override public void onError(NetworkError error) {
				setContentVisible(false);	// 내용이 보이지 않도록
				setError(error);
			}
		});
	}

	/**
	 * When empty, all count blocks are shown whatever isActive is, the button is hidden and fixed
	 * numbers are shown at 0.1 alpha. Otherwise the button returns only when a next page exists,
	 * and the containers keep their current visibility.
	 */
	private void setSampleData(boolean empty) {
		if(empty) {
			mTitleContainer.setVisibility(View.VISIBLE);
			mCountInfoContainer.setVisibility(View.VISIBLE);
			mTodayCountInfoContainer.setVisibility(View.VISIBLE);
			mStreamingAuthBtn.setVisibility(View.INVISIBLE);
			mAuthCountTxt.setTextNumber("12345");
			mTodayAuthCountTxt.setTextNumber("50");

			setContentAlpha(0.1f);

		} else {
			if(existNextPage()) {
				mStreamingAuthBtn.setVisibility(View.VISIBLE);
			}
			setContentAlpha(1.0f);
		}
	}

	/**
	 * Chains the entrance. The button fades in on its own, while title, count block, total
	 * count-up, a 250 ms pause, today block and today count-up run in sequence through the
	 * completion runnables.
	 */
	private void startAnimation(final int totalAuthCount, final int todayAuthCount) {
		final int startTotalCount = getBeforeAnimNumber(totalAuthCount);
		final int startTodayCount = getBeforeAnimNumber(todayAuthCount);

		mAuthCountTxt.setTextNumber("" + startTotalCount);
		mTodayAuthCountTxt.setTextNumber("" + startTodayCount);

		if(existNextPage()) {
			animateFadeIn(mStreamingAuthBtn, null);
		}
		animateFadeIn(mTitleContainer, new Runnable() {
			@Override
			public void run() {
				animateFadeIn(mCountInfoContainer, new Runnable() {
					@Override
					public void run() {
						animateTextView(startTotalCount, totalAuthCount, mAuthCountTxt, new Runnable() {
							@Override
							public void run() {
								// A new Handler delays the today block by 250 ms after the total
								// count-up finishes.
								new Handler().postDelayed(new Runnable() {
									@Override
									public void run() {
										animateFadeIn(mTodayCountInfoContainer, new Runnable() {
											@Override
											public void run() {
												animateTextView(startTodayCount, todayAuthCount, mTodayAuthCountTxt, null);
											}
										});
									}
								}, 250);
							}
						});
					}
				});
			}
		});
	}
}
