/*
 * Shows one channel's streaming board as a vertically paged set of fragments, with a parallax
 * background and a share flow. On create it reads the channel from the launch intent, wires the
 * close, share, tooltip and top buttons, and asks the server for the page order. Both the success
 * and error callbacks fill mPageList, build one fragment per page through AdapterBuilder, jump to
 * the landing page if one matches, and start the share hint. A share press needs a login, then
 * fetches the total auth count, opens the share dialog, and onActivityResult sends the choice on
 * to a network-specific activity. mRequestPosition holds the target of a programmatic page move
 * and is exposed through the public position helpers.
 */
package com.brametro.dalvetor.v2.topic.streaming;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.BounceInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Scroller;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.brametro.dalvetor.DalvetorActivityTransOptions;
import com.brametro.dalvetor.BaseActivity;
import com.brametro.dalvetor.R;
import com.brametro.dalvetor.v1.utils.Utillities;
import com.brametro.dalvetor.v2.channel.data.ChnlInfo;
import com.brametro.dalvetor.v2.common.DalvetorDialog;
import com.brametro.dalvetor.v2.common.LoginActivity;
import com.brametro.dalvetor.v2.common.ui.DalvetorViewPressed;
import com.brametro.dalvetor.v2.share.FacebookManager;
import com.brametro.dalvetor.v2.share.KakaoManager;
import com.brametro.dalvetor.v2.share.ShareData;
import com.brametro.dalvetor.v2.share.ShareManagerActivity;
import com.brametro.dalvetor.v2.share.TwitterManager;
import com.brametro.dalvetor.v2.topic.streaming.data.StreamingPage;
import com.brametro.dalvetor.v2.topic.streaming.data.StreamingPageOrderApi;
import com.brametro.dalvetor.v2.topic.streaming.data.StreamingPageOrderBody;
import com.brametro.dalvetor.v2.topic.streaming.data.StreamingSummaryApi;
import com.brametro.dalvetor.v2.topic.streaming.data.StreamingSummaryBody;
import com.brametro.dalvetor.v2.topic.streaming.fragment.BaseStreamingBoardFragment;
import com.brametro.dalvetor.v2.topic.streaming.fragment.StreamingBoardRankFragment;
import com.brametro.dalvetor.v2.topic.streaming.fragment.StreamingBoardRealtimeAuthFragment;
import com.brametro.dalvetor.v2.topic.streaming.fragment.StreamingBoardSummaryFragment;
import com.brametro.dalvetor.v2.topic.streaming.ui.VerticalViewPager;
import com.brametro.dalvetor.v2.util.DalvetorLoginManager;
import com.brametro.dalvetor.v2.util.DalvetorToast;
import com.brametro.dalvetor.v2.util.DeviceScreenUtil;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.ViewHelper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import loen.support.io.BaseRequest;
import loen.support.io.NetworkError;
import loen.support.io.model.Response;
import loen.support.ui.image.ImageRequestListener;
import loen.support.ui.widget.LoenImageView;
import loen.support.ui.widget.LoenTextView;
import loen.support.util.LocalLog;

public class StreamingBoardActivity extends BaseActivity {

	/**
	 * Read with a default of true, so the tooltip shows until the first time it appears; the flag
	 * is then written as false.
	 */
	private static final String PREF_KEY_SHARE_TOOLTIP = "PREF_KEY_STREAMING_BOARD_SHARE_TOOLTIP";

	/**
	 * Indexed by the 0/1 values that animShareBtnBlink animates, so only these two entries are
	 * ever used.
	 */
	private static final int[] SHARE_BUTTON_BG = new int[]{
			R.drawable.btn_streaming_share,
			R.drawable.btn_streaming_share_on
	};

	/**
	 * Ties each server page code to a fallback title and the fragment class that draws it;
	 * declaration order is also the default page order used by setDefaultPage.
	 */
	public enum Board {
		BOARD_SUMMARY("AZT_SMINGPAN_0001", "우리 채널은 Total", StreamingBoardSummaryFragment.class),
		BOARD_REAL_TIME("AZT_SMINGPAN_0007", "오늘 우리는", StreamingBoardRealtimeAuthFragment.class),
		BOARD_RANKING("AZT_SMINGPAN_0006", "스밍릴레이 순위", StreamingBoardRankFragment.class),
		;
		private String pageCode;
		private String defaultTitle;
		private Class<? extends BaseStreamingBoardFragment> fragmentClazz;

		Board(String pageCode, String defaultTitle, Class<? extends BaseStreamingBoardFragment> fragmentClazz){
			this.pageCode = pageCode;
			this.defaultTitle = defaultTitle;
			this.fragmentClazz = fragmentClazz;
		}

		/**
		 * Linear scan that returns null for an unknown code, so codes must pass isSupportBoard
		 * first, as initPage does; equals is called on the constant's code, so a null argument
		 * gives null rather than throwing.
		 */
		public static Class<? extends BaseStreamingBoardFragment> getBoardFragmentClass(String pageCode){
			for (Board board : Board.values()){
				if (board.pageCode.equals(pageCode)) return board.fragmentClazz;
			}
			return null;
		}

		/**
		 * The filter initPage uses to drop page codes no constant knows; a null code just yields
		 * false.
		 */
		public static boolean isSupportBoard(String pageCode){
			for (Board board : Board.values()){
				if (board.pageCode.equals(pageCode)) return true;
			}
			return false;
		}

		/**
		 * Same lookup as getBoardFragmentClass but returns the constant itself, or null when
		 * nothing matches.
		 */
		public static Board get(String pageCode) {
			for (Board board : Board.values()) {
				if (board.pageCode.equals(pageCode)) return board;
			}
			return null;
		}
	}

	public static void callStartActivity(Context context, ChnlInfo channelInfo) {
		callStartActivity(context, channelInfo, null);
	}

	/**
	 * FLAG_ACTIVITY_NEW_TASK lets a non-activity context launch this; a null board leaves out
	 * landing_type, so initAdapter opens page 0.
	 */
	public static void callStartActivity(Context context, ChnlInfo channelInfo, Board intentBoard){
		Intent intent = new Intent(context, StreamingBoardActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("channel_info", channelInfo);

		if (intentBoard != null) intent.putExtra("landing_type", intentBoard.pageCode);

		// BaseActivity callers get the push-from-bottom transition; other contexts fall back to a
		// plain start.
		if (context instanceof BaseActivity) {
			((BaseActivity) context).startActivity(intent, DalvetorActivityTransOptions.TransitionType.PUSH_FROM_BOTTOM);
		} else {
			context.startActivity(intent);
		}
	}

	private ChnlInfo mChannelInfo;
	/**
	 * Page code to land on; the page in mPageList that matches it becomes the first page shown.
	 */
	private String mLandingType;
	private LoenTextView mChannelTitleTxt;

	/**
	 * Pages actually shown, in pager order; initPage or setDefaultPage fills it before initAdapter
	 * turns each entry into a fragment.
	 */
	private List<StreamingPage> mPageList;

	private VerticalViewPager mPager;
	/**
	 * Index a programmatic move is heading to, or -1 once the pager goes idle; it is set before
	 * each setCurrentItem call so the move can be told apart from a user swipe.
	 */
	private int mRequestPosition = -1;

	private ImageView mParallaxImg;
	private ScrollView mParallaxScroll;
	private LoenImageView mCustomParallaxImg;

	private ProgressBar mProgressBar;

	private SharedPreferences mPreference;
	private View mShareBtn;
	private View mShareTooltipView;
	private View mTopBtn;

	/**
	 * Set by requestTotalAuthCount just before the share dialog opens, and read by getShareText
	 * once the dialog returns.
	 */
	private int mTotalAuthCount = 0;

	@Override
	protected String onGetToolbarType() {
		return null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_streaming_board);

		mPreference = PreferenceManager.getDefaultSharedPreferences(this);
		mPageList = new ArrayList<>();

		Intent intent = getIntent();
		// mChannelInfo is used with no null check here and in every request, so the intent must
		// carry channel_info.
		mChannelInfo = (ChnlInfo) intent.getSerializableExtra("channel_info");
		mLandingType = intent.getStringExtra("landing_type");

		mProgressBar = (ProgressBar) findViewById(R.id.progress_auth_count_loading);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_streaming_auth_detail);
		toolbar.setContentInsetsRelative(0, 0);

		mChannelTitleTxt = (LoenTextView) findViewById(R.id.txt_channel_name);
		if (!TextUtils.isEmpty(mChannelInfo.chnlTitle)) {
			mChannelTitleTxt.setText(mChannelInfo.chnlTitle);
		}


		// close button
		DalvetorViewPressed.setPressedView((findViewById(R.id.btn_close)), new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});


		// share button
		mShareBtn = findViewById(R.id.btn_share);
		DalvetorViewPressed.setPressedView(mShareBtn, new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismissShareTooltip();

				// A null token means the user is not logged in, so the login screen opens instead
				// of the count request.
				if (DalvetorLoginManager.getAuthToken(StreamingBoardActivity.this) == null) {
					LoginActivity.callStartActivity(StreamingBoardActivity.this);
				} else {
					requestTotalAuthCount();
				}
			}
		});


		// share tooltip
		mShareTooltipView = findViewById(R.id.txt_share_tooltip);
		mShareTooltipView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissShareTooltip();
			}
		});


		// top button
		mTopBtn = findViewById(R.id.btn_top);
		DalvetorViewPressed.setPressedView(mTopBtn, new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The fake drag blocks touch swiping during the jump to page 0;
				// onPageScrollStateChanged ends it once the pager is idle.
				enablePagerSwipe(false);
				setPosition(0);
			}
		});

		// parallax background
		final int screenHeight = DeviceScreenUtil.getScreenHeight(this);
		mParallaxScroll = (ScrollView) findViewById(R.id.scroll_parallax_bg);

		mParallaxImg = (ImageView) findViewById(R.id.img_parallax_bg);
		// The background is 110dp taller than the screen, and that extra height is the total
		// distance the parallax scroll travels across all pages.
		mParallaxImg.getLayoutParams().height = screenHeight + Utillities.dpToPx(this, 110f);

		mCustomParallaxImg = (LoenImageView) findViewById(R.id.img_parallax_bg_custom);
		mCustomParallaxImg.getLayoutParams().height = screenHeight + Utillities.dpToPx(this, 110f);


		// vertical viewpager
		mPager = (VerticalViewPager) findViewById(R.id.pager_streaming_auth_detail);
		mPager.setPageTransformer(false, new DefaultTransformer());
		mPager.setOnPageChangeListener(new VerticalViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int i, float positionOffset, int pos) {
				float factor = computeFactor();
				int offset = (int) ((screenHeight * i + pos) * factor);
				mParallaxScroll.scrollTo(0, offset);
			}

			@Override
			public void onPageSelected(int i) {
				// The top button only makes sense away from the first page.
				setTopButtonVisible(i > 0);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				// Idle means any programmatic move has finished, so the target is cleared and any
				// fake drag from the top button or animNavigation is ended.
				if (state == ViewPager.SCROLL_STATE_IDLE) {
					mRequestPosition = -1;
					enablePagerSwipe(true);
				}
			}

			private float computeFactor() {
				return (float)(mParallaxImg.getHeight() - screenHeight)/(float)((mPageList.size() - 1) * screenHeight);
			}
		});


		// pager scroll speed change
		try {
			Field scrollerField = VerticalViewPager.class.getDeclaredField("mScroller");
			scrollerField.setAccessible(true);

			Field interpolatorField = VerticalViewPager.class.getDeclaredField("sInterpolator");
			interpolatorField.setAccessible(true);

			BoardPagerScroller scroller = new BoardPagerScroller(mPager.getContext(), (Interpolator)interpolatorField.get(null));
			scroller.setSpeed(500);

			scrollerField.set(mPager, scroller);
		} catch (Exception e) {
		}

		// initialize
		requestPageOrder();
	}

	@Override
	protected void onDestroy() {
		// Hiding the tooltip ends the bounce loop in animShareTooltipBounce.
		mShareTooltipView.setVisibility(View.GONE);
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// 공유 팝업 선택 결과
		if (resultCode == RESULT_OK && requestCode == DalvetorDialog.REQUEST_CODE) {
			Class<?> clazz = null;

			// Every network shares the default share image at 900×900; only the name, caption and
			// description differ per case below.
			ShareData shareData = new ShareData("share_streaming_board", mChannelInfo.chnlSeq, 0L, 0L, 0L);
			shareData.setCaptureImage(ShareData.getDefaultShareImage(this));
			shareData.setPhotoSize(900, 900);

			switch (data.getIntExtra("click_sns", 0)) {
				case DalvetorDialog.SHARE_CLICK_FACEBOOK:
					clazz = FacebookManager.class;
					// Facebook and Kakao get the text with the channel prefix; Twitter uses the
					// title as the name and the text without the prefix.
					shareData.setName(getShareText(true));
					shareData.setCaption(getString(R.string.dalvetor_slogan));
					shareData.setDescription(getString(R.string.dalvetor_slogan));
					break;
				case DalvetorDialog.SHARE_CLICK_TWITTER:
					clazz = TwitterManager.class;
					shareData.setName(mChannelInfo.chnlTitle);
					shareData.setCaption(getString(R.string.dalvetor_slogan));
					shareData.setDescription(getShareText(false));
					break;
				case DalvetorDialog.SHARE_CLICK_KAKAO:
					clazz = KakaoManager.class;
					shareData.setDescription(getShareText(true));
					break;
			}

			if (clazz != null) {
				Intent intent = new Intent(StreamingBoardActivity.this, clazz);
				Bundle bundle = ShareManagerActivity.toShareBundle(shareData, "ST_BOARD", "chn", mChannelInfo.chnlSeq, mChannelInfo.chnlSeq, false);
				intent.putExtras(bundle);
				startActivity(intent);
			}

		}
	}

	private void requestPageOrder(){
		// Both callbacks end with initAdapter and the tooltip step, so the pager is built whether
		// or not the request succeeds.
		requestApi(new StreamingPageOrderApi(mChannelInfo.chnlSeq),
			new BaseRequest.OnRequestCallback<StreamingPageOrderBody>() {
				@Override
				public void onResult(Response response, StreamingPageOrderBody body) {
					// The server title replaces the intent's and is written back into
					// mChannelInfo, so later share texts use it.
					if (!TextUtils.isEmpty(body.channelTitle)) {
						mChannelInfo.chnlTitle = body.channelTitle;
						mChannelTitleTxt.setText(body.channelTitle);
					}

					if (!TextUtils.isEmpty(body.bgImageUrl)) {
						loadCustomBackground(body.bgImageUrl);
					}

					// initPage returns false for a null list or for one with no supported codes,
					// and the built-in pages are used instead.
					if (!initPage(body.pageList)) {
						setDefaultPage();
					}

					initAdapter();
					showShareTooltipIfNecessary();
				}

				@Override
				public void onError(NetworkError networkError) {
					setDefaultPage();
					initAdapter();
					showShareTooltipIfNecessary();
				}
			});
	}

	private void requestTotalAuthCount() {
		// The progress bar is hidden in both callbacks; on error only a toast appears and the
		// share dialog is not opened.
		mProgressBar.setVisibility(View.VISIBLE);
		requestApi(new StreamingSummaryApi(mChannelInfo.chnlSeq),
			new BaseRequest.OnRequestCallback<StreamingSummaryBody>() {
				@Override
				public void onResult(Response response, StreamingSummaryBody body) {
					mProgressBar.setVisibility(View.GONE);

					mTotalAuthCount = body.totalAuthCount;
					showShareDialog();
				}

				@Override
				public void onError(NetworkError networkError) {
					mProgressBar.setVisibility(View.GONE);
					DalvetorToast.show(StreamingBoardActivity.this, "잠시 후 다시 시도해주세요.");
				}
			});
	}

	/**
	 * Makes one fragment per page, giving it its index and the next page (null for the last), and
	 * picks the landing index; the adapter is set only after the loop, so it sees the full list.
	 */
	private void initAdapter() {
		AdapterBuilder builder = new AdapterBuilder(getSupportFragmentManager());
		int count = mPageList.size();
		int target = 0;

		for (int i = 0; i < count; i++) {
			StreamingPage mPage = mPageList.get(i);
			Class<? extends BaseStreamingBoardFragment> fragmentClass =	Board.getBoardFragmentClass(mPage.pageCode);

			// A fragment that can't be created is logged and left out of the adapter.
			try {
				BaseStreamingBoardFragment fragment = fragmentClass.newInstance();
				fragment.setPosition(i);
				fragment.setBoardInfo(mPage, (count > (i + 1) ? mPageList.get(i + 1) : null));
				builder.add(fragment);
			} catch (Exception e) {
				LocalLog.d("devlog", "fragment exception : " + e.getMessage());
			}

			// With several matches the last one wins; with no match target stays 0.
			if (mPage.equalsPage(mLandingType)) {
				target = i;
			}
		}

		// Set before setAdapter so the landing index is already in place while the adapter
		// attaches its fragments.
		mRequestPosition = target;
		mPager.setAdapter(builder.set());
		if (target > 0) {
			mRequestPosition = target;
			mPager.setCurrentItem(target);
		}
	}

	/**
	 * Keeps only pages whose code a Board supports, in server order; entries are appended, so
	 * mPageList is expected to be empty on entry.
	 */
	private boolean initPage(List<StreamingPage> pageList) {
		if (pageList == null) return false;

		for (StreamingPage page : pageList) {
			LocalLog.d("devlog", "page info : " + page.toString());
			if (Board.isSupportBoard(page.pageCode)) {
				mPageList.add(page);
			}
		}
		return mPageList.size() > 0;
	}

	/**
	 * Clears first, then adds one page per Board in declaration order with its default title.
	 */
	private void setDefaultPage() {
		mPageList.clear();
		for (Board board : Board.values()) {
			mPageList.add(StreamingPage.create(board.pageCode, board.defaultTitle));
		}
	}

	/**
	 * On load the drawable becomes the overlay's background; after 100 ms the overlay appears with
	 * a circular reveal (API 21 and up) or a fade, and the default image is hidden once that ends.
	 * A failed load is ignored and the default background stays.
	 */
	private void loadCustomBackground(String imageUrl) {
		mCustomParallaxImg.setImageUrl(imageUrl, new ImageRequestListener() {
			@Override
			public void onResourceReady(String uri, boolean isCompleted, Drawable resource) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					mCustomParallaxImg.setBackground(resource);
				} else {
					mCustomParallaxImg.setBackgroundDrawable(resource);
				}

				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						// 이미지 둥글게 등장
						mCustomParallaxImg.setVisibility(View.VISIBLE);

						// 21이상 롤리팝
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
							StreamingBoardActivity context = StreamingBoardActivity.this;

							// The reveal starts at the screen centre and grows from 0 to the
							// screen height; on a 1080×1920 screen the corner is only about 1101px
							// from the centre, so the circle covers the whole screen before it
							// ends.
							Animator translucentAnimator = ViewAnimationUtils.createCircularReveal(mCustomParallaxImg,
								DeviceScreenUtil.getScreenWidth(context)/2,
								DeviceScreenUtil.getScreenHeight(context)/2,
								0f,
								DeviceScreenUtil.getScreenHeight(context));
							translucentAnimator.setDuration(600);
							translucentAnimator.setInterpolator(new AccelerateInterpolator());
							translucentAnimator.addListener(new Animator.AnimatorListener() {
								@Override
								public void onAnimationStart(Animator animation) {}

								@Override
								public void onAnimationEnd(Animator animation) {
									mParallaxImg.setVisibility(View.GONE);
								}

								@Override
								public void onAnimationCancel(Animator animation) {}

								@Override
								public void onAnimationRepeat(Animator animation) {}
							});
							translucentAnimator.start();
						} else {
							ObjectAnimator fadeAnimator = ObjectAnimator.ofFloat(mCustomParallaxImg, "alpha", 0f, 1f);
							fadeAnimator.setDuration(700);
							fadeAnimator.setInterpolator(new AccelerateInterpolator());
							fadeAnimator.addListener(withEndListener(new Runnable() {
								@Override
								public void run() {
									// 기본 이미지 제거
									mParallaxImg.setVisibility(View.GONE);
								}
							}));
							fadeAnimator.start();
						}
					}
				}, 100);
			}

			@Override
			public void onException(Exception exception, boolean isCompleted) {}
		});
	}

	private void showShareDialog() {
		// Non-modal share picker; its result comes back in onActivityResult under REQUEST_CODE.
		Intent intent = new Intent(this, DalvetorDialog.class);
		intent.putExtra("dialog_modal", false);
		intent.putExtra("dialog_type", DalvetorDialog.SHARE_SNS);
		startActivityForResult(intent, DalvetorDialog.REQUEST_CODE);
	}

	/**
	 * Builds the share line: with a title, a "Ch." prefix holds at most 8 characters plus "...";
	 * counts above 10000 are shown in thousands using integer division, so 12345 becomes 12 with a
	 * K and exactly 10000 stays whole.
	 */
	private String getShareText(boolean withChannelTitle) {
		String prefix = "";
		String template;

		if (withChannelTitle && mChannelInfo != null && !TextUtils.isEmpty(mChannelInfo.chnlTitle)) {
			if (mChannelInfo.chnlTitle.length() > 8) {
				prefix = "Ch." + mChannelInfo.chnlTitle.substring(0, 8) + "... ";
			} else {
				prefix = "Ch." + mChannelInfo.chnlTitle + " ";
			}
		}

		if (mTotalAuthCount > 10000) {
			template = "스밍릴레이 - %sK번의 인증 참여중";
			return prefix + String.format(template, Utillities.convertNumberFormat(mTotalAuthCount/1000));
		} else {
			template = "스밍릴레이 - %s번의 인증 참여중";
			return prefix + String.format(template, Utillities.convertNumberFormat(mTotalAuthCount));
		}
	}

	private void showShareTooltipIfNecessary() {
		// The flag is cleared inside the delayed task, when the tooltip is actually shown; later
		// launches blink the share button instead.
		if (mPreference.getBoolean(PREF_KEY_SHARE_TOOLTIP, true)) {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					mPreference.edit().putBoolean(PREF_KEY_SHARE_TOOLTIP, false).apply();

					mShareTooltipView.setVisibility(View.VISIBLE);
					ObjectAnimator fadeAnimator = ObjectAnimator.ofFloat(mShareTooltipView, "alpha", 0f, 1f);
					fadeAnimator.setDuration(250);
					// The bounce loop starts only after the 250 ms fade-in has ended.
					fadeAnimator.addListener(withEndListener(new Runnable() {
						@Override
						public void run() {
							animShareTooltipBounce();
						}
					}));
					fadeAnimator.start();
				}
			}, 500);
		} else {
			animShareBtnBlink();
		}
	}

	private void animShareBtnBlink() {
		// Linear over 3000 ms across six segments of 500 ms; integer animation of these values
		// yields only 0 or 1, so the background toggles between the two SHARE_BUTTON_BG entries
		// and ends at index 0.
		ValueAnimator animator = ValueAnimator.ofInt(0, 1, 0, 1, 0, 1, 0);
		animator.setDuration(3000);
		animator.setInterpolator(new LinearInterpolator());
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				try {
					int idx = Integer.parseInt(animation.getAnimatedValue().toString());
					mShareBtn.setBackgroundResource(SHARE_BUTTON_BG[idx]);
				} catch (Exception e) {}
			}
		});
		animator.start();
	}

	/**
	 * Fades the tooltip out over 150 ms and then sets it GONE, which is also what stops the bounce
	 * loop.
	 */
	private void dismissShareTooltip() {
		// 터치 이벤트 막기
		mShareTooltipView.setEnabled(false);

		ObjectAnimator fadeAnimator = ObjectAnimator.ofFloat(mShareTooltipView, "alpha", 1f, 0f);
		fadeAnimator.setDuration(150);
		fadeAnimator.addListener(withEndListener(new Runnable() {
			@Override
			public void run() {
				mShareTooltipView.setVisibility(View.GONE);
			}
		}));
		fadeAnimator.start();
	}

	/**
	 * Loops a 1 s pause plus a 200 ms drop of 5dp, then a 1200 ms bounce back up; each animator
	 * starts the other only while the tooltip is VISIBLE, so hiding it ends the loop.
	 */
	private void animShareTooltipBounce() {
		final int mDistance = Utillities.dpToPx(this, 5f);

		final ObjectAnimator translateAnimator = ObjectAnimator.ofFloat(mShareTooltipView, "translationY", 0f, mDistance);
		translateAnimator.setDuration(200);
		translateAnimator.setInterpolator(new LinearInterpolator());
		translateAnimator.setStartDelay(1000);

		final ObjectAnimator bounceAnimator = ObjectAnimator.ofFloat(mShareTooltipView, "translationY", mDistance, 0);
		bounceAnimator.setDuration(1200);
		bounceAnimator.setInterpolator(new BounceInterpolator());

		translateAnimator.addListener(withEndListener(new Runnable() {
			@Override
			public void run() {
				if (mShareTooltipView.getVisibility() == View.VISIBLE) {
					bounceAnimator.start();
				}
			}
		}));
		bounceAnimator.addListener(withEndListener(new Runnable() {
			@Override
			public void run() {
				if (mShareTooltipView.getVisibility() == View.VISIBLE) {
					translateAnimator.start();
				}
			}
		}));
		translateAnimator.start();
	}

	/**
	 * Wraps a Runnable as a nineoldandroids listener that acts only on end; a null runnable is
	 * allowed and does nothing.
	 */
	private com.nineoldandroids.animation.Animator.AnimatorListener withEndListener(final Runnable runnable) {
		return new com.nineoldandroids.animation.Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(com.nineoldandroids.animation.Animator animation) {}

			@Override
			public void onAnimationEnd(com.nineoldandroids.animation.Animator animation) {
				if (runnable != null) runnable.run();
			}

			@Override
			public void onAnimationCancel(com.nineoldandroids.animation.Animator animation) {}

			@Override
			public void onAnimationRepeat(com.nineoldandroids.animation.Animator animation) {}
		};
	}

	public ChnlInfo getChannelInfo(){
		return mChannelInfo;
	}

	/**
	 * Records the target before the smooth scroll so isRequestPosition matches it until the pager
	 * goes idle.
	 */
	public void setPosition(int position) {
		if (mPager != null) {
			mRequestPosition = position;
			mPager.setCurrentItem(mRequestPosition, true);
		}
	}

	public int getRequestPosition(){
		return mRequestPosition;
	}

	/**
	 * True only for the page a programmatic move is heading to; after idle the value is -1, so no
	 * page index matches.
	 */
	public boolean isRequestPosition(int position){
		return mRequestPosition == position;
	}

	public int getCurrentPosition(){
		return mPager != null ? mPager.getCurrentItem() : 0;
	}

	public VerticalViewPager getPager(){
		return mPager;
	}

	/**
	 * Target is computed from the current item, not from any pending target.
	 */
	public void moveToNext(){
		if (mPager != null) {
			mRequestPosition = mPager.getCurrentItem() + 1;
			mPager.setCurrentItem(mRequestPosition, true);
		}
	}

	public void moveToPrev(){
		if (mPager != null) {
			mRequestPosition = mPager.getCurrentItem() - 1;
			mPager.setCurrentItem(mRequestPosition, true);
		}
	}

	/**
	 * Starting a fake drag blocks user dragging; ending one is skipped when none is active.
	 */
	public void enablePagerSwipe(boolean enable){
		if (enable) {
			if (mPager.isFakeDragging()) {
				mPager.endFakeDrag();
			}
		} else {
			mPager.beginFakeDrag();
		}
	}

	/**
	 * After 500 ms plus a 350 ms start delay, it fake-drags the pager for 600 ms to hint that more
	 * pages exist, then ends the drag so the pager settles and swiping works again.
	 */
	public void animNavigation() {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// anim
				enablePagerSwipe(false);

				ValueAnimator animator = ValueAnimator.ofInt(0, 40, 0);
				animator.addListener(new com.nineoldandroids.animation.Animator.AnimatorListener() {
					@Override
					public void onAnimationStart(com.nineoldandroids.animation.Animator animator) {}

					@Override
					public void onAnimationEnd(com.nineoldandroids.animation.Animator animator) {
						enablePagerSwipe(true);
					}

					@Override
					public void onAnimationCancel(com.nineoldandroids.animation.Animator animator) {}

					@Override
					public void onAnimationRepeat(com.nineoldandroids.animation.Animator animator) {}
				});
				animator.setDuration(600);
				animator.setInterpolator(new AccelerateDecelerateInterpolator());
				animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
					@Override
					public void onAnimationUpdate(ValueAnimator animation) {
						try {
							// Each frame passes the current value (0 up to 40 and back) to
							// fakeDragBy, not the change since the last frame, so every frame
							// moves the pager the same way.
							int offset = Integer.parseInt(animation.getAnimatedValue().toString());
							mPager.fakeDragBy(offset);
						} catch (Exception e) {	}
					}
				});
				animator.setStartDelay(350);
				animator.start();
			}
		}, 500);
	}

	public void setTopButtonVisible(boolean visible) {
		if (mTopBtn != null) {
			mTopBtn.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * Fades pages by distance from centre: position 0 gives alpha 1, 0.25 or -0.25 gives 0.75, and
	 * positions at or beyond ±1 give 0.
	 */
	private class DefaultTransformer implements ViewPager.PageTransformer {
		@Override
		public void transformPage(View page, float position) {
			float alpha = 0;
			if (0f <= position && position <= 1f) {
				alpha = 1f - position;
			} else if (-1f < position && position < 0f) {
				alpha = position + 1f;
			}
			ViewHelper.setAlpha(page, alpha);
		}
	}

	/**
	 * Gathers fragments in order; set() wraps that same list in the adapter.
	 */
	private class AdapterBuilder {
		private FragmentManager manager;
		private final List<Fragment> fragments = new ArrayList<Fragment>();

		public AdapterBuilder(FragmentManager manager) {
			this.manager = manager;
		}

		public AdapterBuilder add(Fragment fragment) {
			fragments.add(fragment);
			return this;
		}

		public StreamingBoardActivity.AuthDetailPagerAdapter set() {
			return new StreamingBoardActivity.AuthDetailPagerAdapter(manager, fragments);
		}
	}

	/**
	 * Serves prebuilt fragments by index, so getItem returns the same instance for a position each
	 * time, and pages have no titles.
	 */
	private class AuthDetailPagerAdapter extends FragmentStatePagerAdapter {
		private List<Fragment> fragments = new ArrayList<Fragment>();

		public AuthDetailPagerAdapter(FragmentManager fm) {
			super(fm);
			fragments = new ArrayList<Fragment>();
		}

		public AuthDetailPagerAdapter(FragmentManager fm, List<Fragment> fragmentList) {
			super(fm);
			fragments = fragmentList;
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

		public void add(Fragment fragment) {
			fragments.add(fragment);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return null;
		}
	}


	/**
	 * Both startScroll overloads ignore the caller's duration and use mDuration, which is 1000 ms
	 * by default; setSpeed ignores zero and negative values.
	 */
	private class BoardPagerScroller extends Scroller {
		private static final int DURATION = 1000;
		private int mDuration = DURATION;

		public BoardPagerScroller(Context context, Interpolator interpolator) {
			super(context, interpolator);
		}

		public void setSpeed(int duration) {
			if (duration > 0) {
				mDuration = duration;
			}
		}

		@Override
		public void startScroll(int startX, int startY, int dx, int dy) {
			super.startScroll(startX, startY, dx, dy, mDuration);
		}

		@Override
		public void startScroll(int startX, int startY, int dx, int dy, int duration) {
			super.startScroll(startX, startY, dx, dy, mDuration);
		}
	}
}
