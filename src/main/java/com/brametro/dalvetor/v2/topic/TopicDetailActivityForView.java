/*
 * Hosts a pager of topics opened from a TopicCallData extra, loading neighbouring topics page by
 * page in both directions into one shared list, mTopicDataList, that the pager adapter, the event
 * handlers and setTopicInfoItem all read or update. setMainTopicInfo must run before
 * requestFlicking or requestFlickingReverse, because both build their request around
 * mTopicInfo.moduleSeq; requestFlickingReverse(true) then chains into requestFlicking so the
 * backward page is placed before the forward page is appended. Page changes reported by
 * TopicDetailFragmentForView move mCurrentTopic, which the bottom action bar (like, talk, share,
 * more) acts on and redraws from. Share and report choices come back from dialogs through
 * onActivityResult under request codes 10000 and 10001. Event bus messages close the screen,
 * replace the current topic or edit its talks.
 */
package com.brametro.dalvetor.v2.topic;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.opengl.GLES20;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.brametro.dalvetor.DalvetorApplication;
import com.brametro.dalvetor.DalvetorEventBus;
import com.brametro.dalvetor.DalvetorEventBusListener;
import com.brametro.dalvetor.BaseActivity;
import com.brametro.dalvetor.R;
import com.brametro.dalvetor.TutorialActivity;
import com.brametro.dalvetor.v1.utils.Utillities;
import com.brametro.dalvetor.v2.channel.ChannelMainActivity;
import com.brametro.dalvetor.v2.common.DalvetorDialog;
import com.brametro.dalvetor.v2.common.LoginActivity;
import com.brametro.dalvetor.v2.common.data.AuthToken;
import com.brametro.dalvetor.v2.common.ui.GlobalAlarmShowInterface;
import com.brametro.dalvetor.v2.common.ui.ItemSelectedFragmentInterface;
import com.brametro.dalvetor.v2.share.FacebookManager;
import com.brametro.dalvetor.v2.share.KakaoManager;
import com.brametro.dalvetor.v2.share.ShareData;
import com.brametro.dalvetor.v2.share.ShareManagerActivity;
import com.brametro.dalvetor.v2.share.TwitterManager;
import com.brametro.dalvetor.v2.topic.data.ListTopicFlickingApi;
import com.brametro.dalvetor.v2.topic.data.ListTopicFlickingBody;
import com.brametro.dalvetor.v2.topic.data.Topic;
import com.brametro.dalvetor.v2.topic.data.TopicBravoApi;
import com.brametro.dalvetor.v2.topic.data.TopicBravoBody;
import com.brametro.dalvetor.v2.topic.data.TopicCallData;
import com.brametro.dalvetor.v2.topic.data.TopicInfo;
import com.brametro.dalvetor.v2.topic.data.TopicReportApi;
import com.brametro.dalvetor.v2.topic.data.TopicReportInfoApi;
import com.brametro.dalvetor.v2.topic.data.TopicReportInfoBody;
import com.brametro.dalvetor.v2.topic.data.Topic_InsertTopicViewHistInfo;
import com.brametro.dalvetor.v2.topic.hashtag.HashTagMainActivity;
import com.brametro.dalvetor.v2.topic.talk.data.BravoInfo;
import com.brametro.dalvetor.v2.topic.talk.data.Talk;
import com.brametro.dalvetor.v2.topic.talk.data.TalkBravoApi;
import com.brametro.dalvetor.v2.topic.ui.TopicBundleEmptyFragment;
import com.brametro.dalvetor.v2.topic.ui.TopicBundleListFragment;
import com.brametro.dalvetor.v2.topic.ui.TopicDetailFragmentForView;
import com.brametro.dalvetor.v2.topic.ui.TopicDetailGroupFragment;
import com.brametro.dalvetor.v2.topic.ui.TopicDetailListViewWrapper;
import com.brametro.dalvetor.v2.util.DalvetorLoginManager;
import com.brametro.dalvetor.v2.util.DalvetorToast;
import com.brametro.dalvetor.v2.util.Builder;
import com.brametro.dalvetor.v2.util.NetworkErrorManager;
import com.brametro.dalvetor.v2.widget.DalvetorToolbar;
import com.brametro.dalvetor.v2.widget.HeartAnimDialog;

import java.util.ArrayList;

import loen.support.app.LoenRecyclerViewFetcher;
import loen.support.io.BaseRequest;
import loen.support.io.NetworkError;
import loen.support.io.model.Response;
import loen.support.io.model.ResponseBody;
import loen.support.ui.widget.CircularResourceImageView;
import loen.support.ui.widget.LoenImageView;
import loen.support.ui.widget.LoenTextView;
import loen.support.util.LocalLog;

/**
 *  개별토픽 Activity
 */
@Deprecated
public class TopicDetailActivityForView extends BaseActivity
		implements TopicDetailFragmentForView.OnTopicDataChangeListener, ItemSelectedFragmentInterface, DalvetorEventBusListener,GlobalAlarmShowInterface  {
	/**
	 * Key under which callStartActivity stores the TopicCallData and onCreate reads it back.
	 */
	public static final String INTENT_KEY_CALLDATA = "INTENT_KEY_CALLDATA";

	/**
	 * Launch parameters read in onCreate before buildComponents; most methods dereference it
	 * without a null check.
	 */
	private TopicCallData mCalledData;
	/**
	 * Index into mCurrentTopic.images used to pick the shared photo; reset to 0 in onCreate and
	 * changed only through setCurrentPhotoPosition.
	 */
	private int mCurrentPhotoPosition;
	/**
	 * True until the first forward flicking response has moved the pager onto mTopicInfo; cleared
	 * there so later pages keep the user's position.
	 */
	private boolean mFirstPage;
	private AuthToken mAuthToken;

	// control
	private TopicDetailGroupFragment mGroupFragment;
	/**
	 * Topic the screen was opened on; it anchors both flicking directions and is the position
	 * looked up after the first load.
	 */
	private TopicInfo mTopicInfo;
	/**
	 * Ordered list behind the pager: backward results are inserted at index 0 and forward results
	 * appended, so index 0 is always the oldest loaded item.
	 */
	private ArrayList<TopicInfo> mTopicDataList;
	/**
	 * Topic on the visible page; the bottom action bar, share and report handling all act on it.
	 */
	private TopicInfo mCurrentTopic;
	private TopicInfo mPrevTopic;
	private TopicInfo mRecommand;
	/**
	 * Forward paging cursor: a running offset for ordinary lists, or the last loaded moduleSeq for
	 * hashtag lists, where onCreate sets it to -1 to mean start from mTopicInfo.
	 */
	private long mFlickingStartIndex = 1;
	/**
	 * Backward paging cursor with the same two meanings as mFlickingStartIndex.
	 */
	private long mFlickingReverseStartIndex = 1;
	/**
	 * Set from the server's hasMore flag and cleared before each request, so a page change that
	 * arrives before the response cannot start a second request.
	 */
	private boolean isFlickHasMore;
	private boolean isFlickReverseHasMore;

	private RelativeLayout bottom_gnb_layout;
	/**
	 * Set by switchFullScreenMode and by a change to landscape; read through isFullScreenMode.
	 */
	private boolean mFullScreenMode;
	/**
	 * True between onResume and onPause; survey vote events are handled only while it is set.
	 */
	private boolean mVisible;

	/**
	 * Supplied by setFullScreenHandler and sent message 0 on entering fullscreen and 1 on leaving;
	 * it must be set before switchFullScreenMode is called.
	 */
	private Handler mFullScreenHandler;
	private View mContentView;

	// top bar title, group menu
	private DalvetorToolbar mToolbar;
	private CircularResourceImageView mChnlTitleChIcon;
	private FrameLayout mGroupLayout;
	private View mGroupThumbMenu;
	private ImageView mPhotoNaviLeftImg;
	private ImageView mPhotoNaviRightImg;

	//Animation
	private boolean mNavigationAnimRunning;
	/**
	 * Shared fades created in onCreate, 100 ms in and 150 ms out, reused by the navigation arrows
	 * and the group layout.
	 */
	private AlphaAnimation mFadeInAnimation;
	private AlphaAnimation mFadeOutAnimation;

	//Bottom action menu
	private LoenImageView mBravoImg;
	private LoenTextView mBravoCountTxt;
	private LoenTextView mTalkCountTxt;
	private LoenTextView mWishCountTxt;

	private View mTalkActionContainer;
	private View mShareActionContainer;
	private View mWishActionContainer;

	private View mMoreActionContainer;

	private boolean mTopicBravoRequest;
	/**
	 * True while a talk like request is in flight: set in requestTalkBravo before the animation
	 * and cleared in either network callback, so taps in between are ignored.
	 */
	private boolean mTalkBravoRequest;
	/**
	 * moduleSeq of the topic whose report info is being fetched, or 0 when none is, so the same
	 * topic is not requested twice at once.
	 */
	private long mReportInfoSeq;

	private int mTalkPanelHeight;
	private int mTalkPanelExpandedHeight;

	private TopicBundleListFragment mBundleFragment;
	private TopicBundleEmptyFragment mBundleEmptyFragment;

	private HeartAnimDialog mHeartAnimDialog;
	private boolean mShowTutorial;
	private SharedPreferences mPrefs;

	private TopicDetailFragmentForView mTopicFragment;
	/**
	 * moduleSeq last sent to the view history log; set to -1 in onCreate.
	 */
	private long mLastLogTopicSeq;
	/**
	 * Optional nested back handler consulted before the topic fragment in onBackPressed.
	 */
	private OnBackPressedListener mOnBackPressedListener;
	/**
	 * Topic sequence copied from the call data in buildComponents and exposed by getTopicSeq.
	 */
	private long topicSeq;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// mCalledData must be read and the layout set before buildComponents, which looks up views
		// and reads the call data; the fade animations are created right after it.
		super.onCreate(savedInstanceState);
		mCalledData = (TopicCallData) getIntent().getSerializableExtra(INTENT_KEY_CALLDATA);
		mCurrentPhotoPosition =0;
		mLastLogTopicSeq = -1;
		mFirstPage = true;
		mHeartAnimDialog =new HeartAnimDialog(this);
		mPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		setContentView(R.layout.activity_topic_main);
		buildComponents();
		mFadeInAnimation = new AlphaAnimation(0.0f, 1.0f);
		mFadeInAnimation.setDuration(100);
		mFadeOutAnimation = new AlphaAnimation(1.0f, 0f);
		mFadeOutAnimation.setDuration(150);

		// buildComponents has already applied this title; here it is re-applied only when it is
		// non-null.
		if(mCalledData.getTitle()!=null) {
			setTopicTitle(mCalledData.getTitle());
		}

		int callType = mCalledData.getCallType();
		// For call types 60 and 61 the hashtag replaces the title, gaining a "#" prefix if it
		// lacks one, so "summer" is shown as "#summer".
		if(callType == 61 || callType == 60 ){
			String tag = mCalledData.getHashTag();
			if(!TextUtils.isEmpty(tag)){
				if(!tag.startsWith("#")){
					tag = String.format("#%s",tag);
				}
				setTopicTitle(tag);
			}
		}

		mAuthToken = DalvetorLoginManager.getAuthToken(this);

		// store the max GL texture size
		int[] maxSize = new int[1];
		// The array starts at 0, so if the query writes no positive size nothing is stored and any
		// earlier saved "max_texture_size" stays.
		GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_SIZE, maxSize, 0);
		LocalLog.d("sung", "max texture size 1 : " + maxSize[0]);

		if(maxSize[0] >0){
			SharedPreferences.Editor prefsEditor = mPrefs.edit();
			prefsEditor.putInt("max_texture_size", maxSize[0]);
			prefsEditor.apply();
		}

		// Hashtag lists page by topic sequence instead of offset; -1 tells both request builders
		// to start from mTopicInfo.moduleSeq.
		if(mCalledData.isHashTagType()){
			mFlickingStartIndex = -1;
			mFlickingReverseStartIndex = -1;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		mVisible = true;
		int callType = mCalledData.getCallType();
		// The tutorial screen is started on every resume, including returns from other screens,
		// except for call types 70 and 71.
		if(callType != 71 &&
			callType!= 70 ){

			mShowTutorial=true;
			TutorialActivity.callStartActivity(this);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LocalLog.d("sung2", "detail activity result : " + resultCode + ", " + requestCode);
		// Only successful results are handled, and only once a current topic exists; 10000 comes
		// from shareTopic and 10001 from the more menu dialog.
		if(resultCode != RESULT_OK){
			return;
		}
		if(mCurrentTopic ==null){
			return;
		}
		switch (requestCode) {
			case 10000:
				processShraeResult(data);
				break;
			case 10001:
				processReportResult(data);
				break;
			default:
				break;
		}
	}

	/**
	 * Builds ShareData for the current topic, picks the image to share, then starts the manager
	 * chosen by the "click_sns" extra.
	 */
	private void processShraeResult(Intent data) {
		long memberKey = DalvetorLoginManager.getMemberKey(DalvetorApplication.getContext());
		boolean isWishShare = data.getBooleanExtra("wish",false);
		// share_topic
		ShareData shareData = new ShareData("share_topic", mCurrentTopic.parentChnlSeq, mCurrentTopic.moduleSeq, memberKey, 0);

		Intent intent = null;
		// Image priority: the default share image at 900x900 on a default page, otherwise postimg,
		// then thumbUrl, then the photo at mCurrentPhotoPosition, falling back to the default
		// image at 900x900.
		if(isDefaultPage()){
			shareData.setCaptureImage(ShareData.getDefaultShareImage(this));
			shareData.setPhotoSize(900, 900);
		}else{
			if(!TextUtils.isEmpty(mCurrentTopic.postimg)) {
				shareData.setLinkUrl(mCurrentTopic.postimg);
				shareData.setPhotoSize(mCurrentTopic.fileWidth, mCurrentTopic.fileHeight);
			} else if(!TextUtils.isEmpty(mCurrentTopic.thumbUrl)) {
				shareData.setLinkUrl(mCurrentTopic.thumbUrl);
				shareData.setPhotoSize(mCurrentTopic.fileWidth, mCurrentTopic.fileHeight);
			}else if(mCurrentTopic.images != null && mCurrentTopic.images.size() > 0){
				// mCurrentPhotoPosition must lie within images; it is not range-checked here.
				if(!TextUtils.isEmpty(mCurrentTopic.images.get(mCurrentPhotoPosition).filePath)) {
					Topic.Image image = mCurrentTopic.images.get(mCurrentPhotoPosition);
					shareData.setLinkUrl(image.filePath);
					shareData.setPhotoSize(image.getWidth(), image.getHeight());
				}else{
					shareData.setCaptureImage(ShareData.getDefaultShareImage(this));
					shareData.setPhotoSize(900,900);
				}
			}else{
				shareData.setCaptureImage(ShareData.getDefaultShareImage(this));
				shareData.setPhotoSize(900,900);
			}
		}

		// 100 opens FacebookManager, 101 TwitterManager and 102 KakaoManager; any other value
		// leaves intent null and nothing is started.
		switch (data.getIntExtra("click_sns", 0)) {
			case 100:
				intent = new Intent(this, FacebookManager.class);
				shareData.setName(mCurrentTopic.cont);
				shareData.setCaption(getString(R.string.dalvetor_slogan));
				shareData.setDescription(getString(R.string.dalvetor_slogan));
				break;
			case 101:
				intent = new Intent(this, TwitterManager.class);
				shareData.setName(mCurrentTopic.chnlTitle);
				shareData.setCaption(getString(R.string.dalvetor_slogan));
				shareData.setDescription(mCurrentTopic.cont);
				// Everything from the resize path segment onward is cut off so the shared link
				// points at the base image; a URL without that segment is kept whole.
				String url = shareData.getLinkUrl();
				int imageindex = url.indexOf("/melon/resize");
				if(imageindex != -1){
					url = url.substring(0,imageindex);
				}
				shareData.setLinkUrl(url);
				break;
			case 102:
				intent = new Intent(this, KakaoManager.class);
				shareData.setName(mCurrentTopic.cont);

				// The description prefers the topic content and falls back to the title when the
				// content is empty.
				if(!TextUtils.isEmpty(mCurrentTopic.cont)){
					shareData.setDescription(mCurrentTopic.cont);
				}else{
					shareData.setDescription(mCurrentTopic.title);
				}

				String kakaourl = shareData.getLinkUrl();
				int kakaoimageindex = kakaourl.indexOf("/melon/resize");
				if(kakaoimageindex != -1){
					kakaourl = kakaourl.substring(0,kakaoimageindex);
				}
				shareData.setLinkUrl(kakaourl);
				break;
		}
		if(intent != null){
			// The bundle carries the share data plus the topic and channel sequences and whether
			// this was a wish share.
			intent.putExtras(ShareManagerActivity.toShareBundle(shareData, "WRT_DTL", "tpc", mCurrentTopic.moduleSeq, mCurrentTopic.parentChnlSeq, isWishShare));
			startActivity(intent);
		}
	}

	/**
	 * Event type 10 reports the topic and 11 reports a talk; either is dropped if it belongs to a
	 * topic other than the one now shown, since the user may have paged away while the dialog was
	 * open.
	 */
	private void processReportResult(Intent data) {
		if(data ==null){
			return;
		}
		int type = data.getIntExtra("event_type", -1);
		String reportCode = data.getStringExtra("report_code");
		switch (type){
			case 10:
				Topic topic = (Topic)data.getSerializableExtra("topic_data");
				if(topic==null){
					return;
				}
				if(topic.moduleSeq != mCurrentTopic.moduleSeq){
					return;
				}
				requestTopicReport(topic, reportCode);
				break;
			case 11:
				Talk talk = data.getParcelableExtra("talk_data");
				if(mTopicFragment!=null) {
					// Talk reports are handed to the list wrapper of the visible page, which owns
					// the talk list.
					TopicDetailListViewWrapper view = mTopicFragment.getAdapter().getCurrentFragmentItemAt();
					if(talk.parentTopicSeq != mCurrentTopic.moduleSeq){
						return;
					}
					if(view ==null){
						return;
					}
					view.requestTalkReport(talk,reportCode);
				}
				break;
		}
	}

	public void setTopicTitleChImg(String imgUrl) {
	}

	/**
	 * The title opens the channel only for channel-type calls with a channel sequence above -1;
	 * otherwise the image title is hidden.
	 */
	public void setTopicTitle(String titleTxt) {
		if(mCalledData.getChnlSeq() >-1 && mCalledData.isChnlType()) {
			View layoutView = mToolbar.findViewById(R.id.title_layout);
			if(layoutView != null){
				layoutView.setOnClickListener(mChnlClickListener);
			}
		}else{
			mToolbar.setImgTitleVisibility(View.GONE);
		}
		// Line breaks become spaces, so "A<br>B\nC" is shown as "A B C"; an empty title leaves the
		// toolbar title unchanged.
		if (!TextUtils.isEmpty(titleTxt)) {
			if(titleTxt.contains("<br>")){
				titleTxt=titleTxt.replaceAll("<br>"," ");
			}
			if(titleTxt.contains("\n")){
				titleTxt=titleTxt.replaceAll("\n"," ");
			}
			mToolbar.setTitle(titleTxt);
		}
	}

	public TopicCallData getCalldata() {
		return mCalledData;
	}

	private View.OnClickListener mChnlClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Prefers the current topic's parent channel and falls back to the call data's
				// channel when there is no topic or its sequence is below 1.
				long chnlSeq = -1;
				if(mCurrentTopic !=null){
					chnlSeq = mCurrentTopic.parentChnlSeq;
				}
				if(chnlSeq<1){
					chnlSeq = mCalledData.getChnlSeq();
				}

				ChannelMainActivity.callStartActivity(TopicDetailActivityForView.this, chnlSeq);
			}
		};
	private View.OnClickListener mHashClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Attached in buildComponents only for hashtag calls with a group title.
				HashTagMainActivity.callStartActivity(TopicDetailActivityForView.this, mCalledData.getHashTag());
			}
		};

	/**
	 *  Topic Flicking
	 */
	public void requestFlicking() {
		// Clears the flag first so a page change to the last item cannot trigger a second request;
		// nothing is requested unless the call is for a topic group.
		isFlickHasMore = false;
		if (mCalledData.isTopicGroup()) {
			ListTopicFlickingApi api = new ListTopicFlickingApi(mTopicInfo.moduleSeq);
			// A call from the main screen sends -1 as the channel so the list is not restricted to
			// a single channel.
			api.chnlSeq = mCalledData.isCallMain() ? -1 : mCalledData.getChnlSeq();
			api.hashTag=mCalledData.getHashTag();
			api.offerSeq = mCalledData.getOfferSeq();
			api.topicGroupSeq = mCalledData.getTopicGroupSeq();
			api.filteredBy = mCalledData.getFilteredBy();
			if(mCalledData.isHashTagType()){
				// For hashtags a cursor below 1 means no page loaded yet, so the request starts at
				// the anchor topic; otherwise it continues after the last loaded moduleSeq.
				api.topicSeq = mFlickingStartIndex < 1 ? mTopicInfo.moduleSeq : mFlickingStartIndex;
			}else{
				api.startIndex = mFlickingStartIndex;
			}
			requestApi(api, mFlickingCallback);
		}
	}

	/**
	 * Logs a view once per change of topic and ignores the response; only the last sequence is
	 * remembered, so paging A to B and back to A logs A twice.
	 */
	private void onTopicHistInfoRequest(TopicInfo topic){
		if(topic ==null){
			return;
		}
		if(topic.moduleSeq == mLastLogTopicSeq){
			return;
		}
		mLastLogTopicSeq = topic.moduleSeq;

		Topic_InsertTopicViewHistInfo api = new Topic_InsertTopicViewHistInfo(topic.parentChnlSeq,topic.moduleSeq);
		requestApi(api, new BaseRequest.OnRequestCallback<ResponseBody>() {
			@Override
			public void onResult(Response response, ResponseBody result) {

			}

			@Override
			public void onError(NetworkError error) {

			}

		});
	}
	/**
	 * Reverse flicking
	 */
	public void requestFlickingReverse(final boolean isFlickingRequest) {
		// Direction 1 fetches topics before the anchor; with isFlickingRequest true this is the
		// initial load, which inserts the anchor and then chains into requestFlicking whether this
		// request succeeds or fails.
		isFlickReverseHasMore = false;
		ListTopicFlickingApi api = new ListTopicFlickingApi(mTopicInfo.moduleSeq);
		api.chnlSeq = mCalledData.isCallMain() ? -1 : mCalledData.getChnlSeq();
		api.hashTag=mCalledData.getHashTag();
		api.offerSeq = mCalledData.getOfferSeq();
		api.topicGroupSeq = mCalledData.getTopicGroupSeq();
		api.filteredBy = mCalledData.getFilteredBy();

		if(mCalledData.isHashTagType()){
			api.topicSeq = mFlickingReverseStartIndex < 0 ? mTopicInfo.moduleSeq : mFlickingReverseStartIndex;
		}else{
			api.startIndex = mFlickingReverseStartIndex;
		}
		api.direction = 1;
		requestApi(api, new BaseRequest.OnRequestCallback<ListTopicFlickingBody>() {
			@Override
			public void onResult(Response response, ListTopicFlickingBody result) {
				if (isFlickingRequest) {
					LocalLog.d("cvrt3", "OnRequestCallback : " + mTopicInfo.moduleSeq);
					// The anchor goes in first and each result is pushed in front of it, so
					// results [r1, r2] give [r2, r1, anchor] and the first returned topic ends up
					// next to the anchor.
					mTopicDataList.add(0, mTopicInfo);// 기준점
				}
				if (result.moduleList != null) {
					for (TopicInfo topic : result.moduleList) {
						topic.setTopicTplt("LTL0");
						mTopicDataList.add(0, topic);
					}
					if(mCalledData.isHashTagType()){
						int dataCount = result.moduleList.size();
						if(dataCount > 0){
							// The hashtag cursor becomes the moduleSeq of the last returned topic,
							// now the one at index 0; otherwise the offset advances by the number
							// returned.
							mFlickingReverseStartIndex = result.moduleList.get(dataCount -1).moduleSeq;
						}
					}else{
						mFlickingReverseStartIndex += result.moduleList.size();
					}
				}
				isFlickReverseHasMore = result.hasMore;
				LocalLog.d("sung", "reverse flicking hasMore : " + result.hasMore);
				if (isFlickingRequest) {
					requestFlicking();
				} else {
					// After n topics are prepended the pager moves to index n, so the topic that
					// was at index 0 stays on screen; for example 5 new items move it to index 5.
					TopicDetailFragmentForView.TopicDetailPagerFragmentAdapter adapter = mTopicFragment.getTopicAdapter();
					if (adapter != null) {
						adapter.notifyDataSetChanged();
						mTopicFragment.setCurrentItem(result.moduleList != null ? result.moduleList.size() : 0, false);
					}
				}
			}

			@Override
			public void onError(NetworkError error) {
				isFlickReverseHasMore = false;
				if (isFlickingRequest) {
					requestFlicking();
				}
			}

		});
	}

	/**
	 *  ViewPager 생성 및 데이터 요청
	 */
	public BaseRequest.OnRequestCallback<ListTopicFlickingBody> mFlickingCallback = new BaseRequest.OnRequestCallback<ListTopicFlickingBody>() {
		@Override
		public void onResult(Response response, ListTopicFlickingBody result) {
			// Appends the page, advances the cursor and hands the list to the pager, creating its
			// data on the first response and refreshing the adapter afterwards.
			hideLoadingDialog();
			if (result.moduleList != null) {
				int count = result.moduleList.size();
				for (int i = 0; i < count; i++) {
					Topic topic = result.moduleList.get(i);
					topic.setTopicTplt("LTL0");
					if (topic.moduleSeq == mTopicInfo.moduleSeq) {

					}
				}
				mTopicDataList.addAll(result.moduleList);
				if(mCalledData.isHashTagType()){
					if(mTopicDataList.size()>0){
						// For hashtags the cursor is the moduleSeq of the list's last item, which
						// is the last topic loaded forward.
						mFlickingStartIndex = mTopicDataList.get(mTopicDataList.size() -1).moduleSeq;
					}
				}else{
					mFlickingStartIndex += result.moduleList.size();
				}
			}
			isFlickHasMore = result.hasMore;
			LocalLog.d("sung", "flicking hasMore : " + result.hasMore);
			TopicDetailFragmentForView.TopicDetailPagerFragmentAdapter adapter = mTopicFragment.getTopicAdapter();
			if (adapter == null) {
				mTopicFragment.setDataList(mTopicDataList);
			} else {
				adapter.setItemList(mTopicDataList);
				adapter.notifyDataSetChanged();
			}
			if (mFirstPage) {
				mFirstPage = false;
				// On the first response the pager jumps to the anchor, found by indexOf because
				// requestFlickingReverse(true) inserted that same object.
				int position = mTopicDataList.indexOf(mTopicInfo);
				if (getSelectPosition() != position) {
					setSelectPosition(position);
				}
			}
			if (mGroupFragment != null) {
				mGroupFragment.setTopicList(mTopicDataList);
			}
		}

		@Override
		public void onError(NetworkError error) {
			hideLoadingDialog();
			isFlickHasMore = false;
			// Even when the forward request fails, the anchor and any backward items already
			// loaded are given to the fragment so the first screen is not empty.
			if (mFirstPage && mTopicDataList.size() > 0) {
				mTopicFragment.setDataList(mTopicDataList);
			}

		}
	};

	//초기화
	public void setMainTopicInfo(TopicInfo topic, boolean addRecommend) {
		// Sets both the anchor and the current topic, then redraws the bar and logs a view; it
		// must precede any flicking request.
		mTopicInfo = topic;
		mCurrentTopic = topic;
		LocalLog.d("cvrt3", "setMainTopicInfo : " + mTopicInfo.moduleSeq);
		updateBottomActionbarUI();
		updateChannelName();
		onTopicHistInfoRequest(mTopicInfo);
		if(addRecommend){
			Handler handler = new Handler();
			// With addRecommend the navigation arrows are flashed after a 500 ms delay.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					toggleNavigationView(true);
				}
			},500);
		}
	}

	public void setRecommandTopicInfo(TopicInfo topic) {
		mRecommand = topic;
	}

	public TopicInfo getMainTopicInfo() {
		return mTopicInfo;
	}

	public ArrayList<TopicInfo> getTopicList() {
		return mTopicDataList;
	}

	public void setTopicList(ArrayList<TopicInfo> topicList) {
		mTopicDataList = topicList;
	}

	/**
	 * Replaces the first entry with the same moduleSeq; if none matches the list is left
	 * unchanged.
	 */
	public void setTopicInfoItem(TopicInfo info){
		for(int i =0; i<mTopicDataList.size(); ++i){
			if(mTopicDataList.get(i).moduleSeq == info.moduleSeq){
				mTopicDataList.set(i, info);
				break;
			}
		}
	}
	protected void buildComponents() {
		mToolbar = getToolbar();
		// Back in the toolbar tells the visible page to hide its keyboard and hides an active soft
		// input before finishing.
		mToolbar.setOnPrevClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mTopicFragment !=null ){
					TopicDetailListViewWrapper topicListViewWrapper = mTopicFragment.getAdapter().getCurrentFragmentItemAt();
					if(topicListViewWrapper !=null){
						topicListViewWrapper.setHideKeyBoard(true);
					}
				}
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				if(imm.isActive()){
					imm.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);
				}
				finish();
			}
		});

		// The list is created here so callbacks always have one to fill; the fragment is the one
		// declared in the layout and gets this activity as its listener.
		mTopicDataList = new ArrayList<TopicInfo>();
		String title = mCalledData.getTitle();
		setTopicTitle(title);
		topicSeq = mCalledData.getTopicSeq();
		mTopicFragment = (TopicDetailFragmentForView) getSupportFragmentManager().findFragmentById(R.id.fragment_topic_detail);
		mTopicFragment.setOnTopicDataChangeListener(this);

		mContentView = findViewById(R.id.content_frame);
		bottom_gnb_layout = (RelativeLayout)findViewById(R.id.bottom_gnb_layout);

		//Bottom Action Menu
		mBravoImg = (LoenImageView)findViewById(R.id.img_bravo);
		mBravoCountTxt = (LoenTextView)findViewById(R.id.txt_bravo_count);
		mTalkCountTxt = (LoenTextView)findViewById(R.id.txt_talk_count);
		mWishCountTxt = (LoenTextView)findViewById(R.id.txt_wish_count);
		mTalkActionContainer = findViewById(R.id.talk_action_container);
		mShareActionContainer = findViewById(R.id.share_action_container);
		mWishActionContainer = findViewById(R.id.wish_action_container);
		mMoreActionContainer = findViewById(R.id.more_action_container);

		// All action containers share one listener that dispatches on the view id.
		findViewById(R.id.bravo_action_container).setOnClickListener(mActionMenuClickListener);
		mTalkActionContainer.setOnClickListener(mActionMenuClickListener);
		mShareActionContainer.setOnClickListener(mActionMenuClickListener);
		mWishActionContainer.setOnClickListener(mActionMenuClickListener);
		mMoreActionContainer.setOnClickListener(mActionMenuClickListener);


		if(mCalledData.isTopicGroupTitle() && mCalledData.isHashTagType()){
			mToolbar.findViewById(R.id.layout_thumb).setOnClickListener(mHashClickListener);
		}

		// top bar
		LoenImageView themeImageView = (LoenImageView)mToolbar.findViewById(R.id.img_theme);
		if(themeImageView != null) {
			// The theme image is shown only for call types 50 and 51.
			if (mCalledData.getCallType() == 50 || mCalledData.getCallType() == 51) {
				themeImageView.setVisibility(View.VISIBLE);
			} else {
				themeImageView.setVisibility(View.GONE);
			}
		}
		mToolbar.findViewById(R.id.btn_prev_container).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The toolbar back button does nothing while the group layout is visible.
				if (mGroupLayout == null || mGroupLayout.getVisibility() != View.VISIBLE) {
					onBackPressed();
				}
			}
		});
		mGroupThumbMenu = mToolbar.findViewById(R.id.btn_thumb_container);
		if (mGroupThumbMenu != null) {
			mGroupThumbMenu.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mGroupFragment == null || mGroupLayout == null) {
						return;
					}
					// Refreshes the group fragment's list before showing it; it does nothing
					// unless both the group fragment and its layout exist.
					mGroupFragment.setTopicList(mTopicDataList);
					setGroupVisibility(View.VISIBLE);
				}
			});
		}

		//Animation Menu image
		mPhotoNaviLeftImg = (ImageView)findViewById(R.id.img_topic_photo_navi_left);
		mPhotoNaviRightImg = (ImageView)findViewById(R.id.img_topic_photo_navi_right);
	}

	public boolean isNavigationAnim(){
		return mNavigationAnimRunning;
	}

	/**
	 * Showing fades both arrows in and hides them again after 1000 ms; mNavigationAnimRunning
	 * blocks overlapping shows until that delayed step runs, while passing false hides them at
	 * once without touching the flag.
	 */
	public void toggleNavigationView(boolean vsible){
		if(vsible){
			if(mNavigationAnimRunning){
				return;
			}
			mNavigationAnimRunning = true;
			mPhotoNaviLeftImg.setVisibility(View.VISIBLE);
			mPhotoNaviRightImg.setVisibility(View.VISIBLE);
			mPhotoNaviLeftImg.startAnimation(mFadeInAnimation);
			mPhotoNaviRightImg.startAnimation(mFadeInAnimation);

			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if(mPhotoNaviLeftImg.getVisibility() == View.VISIBLE &&
							mPhotoNaviRightImg.getVisibility() == View.VISIBLE){
						mPhotoNaviLeftImg.startAnimation(mFadeOutAnimation);
					}
					mPhotoNaviRightImg.startAnimation(mFadeOutAnimation);

					mPhotoNaviLeftImg.setVisibility(View.GONE);
					mPhotoNaviRightImg.setVisibility(View.GONE);

					mNavigationAnimRunning = false;
				}
			},1000);
		}else{
			mPhotoNaviLeftImg.setVisibility(View.GONE);
			mPhotoNaviRightImg.setVisibility(View.GONE);
		}
	}

	public void setFullScreenHandler(Handler handler) {
		mFullScreenHandler = handler;
	}

	protected void replace(Fragment fragment) {
		FragmentManager fm = getSupportFragmentManager();
		// Swaps whatever fragment is in content_frame for the given one.
		fm.beginTransaction().replace(R.id.content_frame, fragment).commit();
	}

	@Override
	protected String onGetToolbarType() {
		// Group-title calls get the "TopicTheme" toolbar and all others "TopicTitle".
		return mCalledData.isTopicGroupTitle() ? "TopicTheme" : "TopicTitle";
	}

	public void setGroupVisibility(int visibility) {
		// Does nothing when the layout is already in the requested state; each topic's template
		// becomes "LTL0" when hiding the group and "LTL13" when showing it.
		if (mGroupLayout.getVisibility() != visibility) {
			for (Topic topic : mTopicDataList) {
				topic.setTopicTplt(View.GONE == visibility ? "LTL0" : "LTL13");
			}
			// Content frame and group layout are shown one at a time; on return the pager adapter
			// is refreshed so pages rebind with the "LTL0" template.
			if (visibility == View.GONE) {
				mContentView.setVisibility(View.VISIBLE);
				mGroupLayout.startAnimation(mFadeOutAnimation);
				mGroupLayout.setVisibility(visibility);
				if(mTopicFragment != null && mTopicFragment.getTopicAdapter() != null){
					mTopicFragment.getTopicAdapter().notifyDataSetChanged();
				}
			} else {
				mContentView.setVisibility(View.GONE);
				mGroupLayout.setVisibility(visibility);
				mGroupLayout.startAnimation(mFadeInAnimation);
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Back closes the group layout first, then lets the nested listener and then the topic
		// fragment consume it, and only then falls through to the default behaviour.
		if (mGroupLayout != null && mGroupLayout.getVisibility() == View.VISIBLE) {
			setGroupVisibility(View.GONE);
		} else if ((mOnBackPressedListener != null && mOnBackPressedListener.dispatchOnBackPressed()) ||
				mTopicFragment.dispatchOnBackPressed()) { // ViewPager안에 ViewPager일 경우 back Key 처리 Interface구현
			//do nothing
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Clears the visibility flag, resets the visible page's keyboard flag and restores the
		// bottom bar.
		mVisible=false;
		if(mTopicFragment !=null && mTopicFragment.getAdapter() !=null) {
			TopicDetailListViewWrapper topicListViewWrapper = mTopicFragment.getAdapter().getCurrentFragmentItemAt();
			if (topicListViewWrapper != null) {
				topicListViewWrapper.setHideKeyBoard(false);
				setBottomGnbLayoutShow();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void onFetcherDestroy(){
		LoenRecyclerViewFetcher fetcher = mTopicFragment.getCurrentViewFetcher();
		if(fetcher != null){
			fetcher.onFetcherDestroy(this);
		}
	}

	private void onFetcherPause(){
		// Pauses the fetcher of the current page, if it has one.
		LoenRecyclerViewFetcher fetcher = mTopicFragment.getCurrentViewFetcher();
		if(fetcher != null){
			fetcher.onFetcherPause(this);
		}
	}

	public FragmentManager getChildFragmentManager(int position) {
		// The position is ignored; every caller gets the activity's support fragment manager.
		return getSupportFragmentManager();
	}

	public void setBottomGnbLayoutShow() {
		if(bottom_gnb_layout!=null){
			bottom_gnb_layout.setVisibility(View.VISIBLE);
		}
	}

	public void setBottomGnbLayoutGone() {
		if(bottom_gnb_layout!=null){
			bottom_gnb_layout.setVisibility(View.GONE);
		}
	}

	//하단 액션 메뉴
	//------------------------
	//Bottom action menu
	private View.OnClickListener mActionMenuClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// A member key below 0 means no login: the login screen opens and the tapped action is
			// dropped.
			long memeberKey = DalvetorLoginManager.getMemberKey(TopicDetailActivityForView.this);
			if(memeberKey<0){
				//startLogin
				Intent loginIntent = new Intent(TopicDetailActivityForView.this, LoginActivity.class);
				startActivity(loginIntent);
				return;
			}
			switch (v.getId()){
				case R.id.bravo_action_container:
					setBravo(mCurrentTopic);
					break;
				case R.id.talk_action_container:
					// Talk hides the bottom bar and, for topics that are not live, opens the talk
					// input and scrolls to the top of the talks.
					bottom_gnb_layout.setVisibility(View.GONE);
					if(mTopicFragment !=null && !mCurrentTopic.isLive()) {
						TopicDetailListViewWrapper topicListViewWrapper = mTopicFragment.getAdapter().getCurrentFragmentItemAt();
						topicListViewWrapper.setmTalkWriteShow();
						topicListViewWrapper.scrollToTalkTop(false);
					}
					break;
				case R.id.share_action_container:
					shareTopic(0);
					break;
				case R.id.wish_action_container:
					shareTopic(1);
					break;
				case R.id.more_action_container:
					// Falls back to the anchor topic when no page has been reported yet; the
					// dialog variant is 202 for the topic's own registrant and 200 for anyone
					// else.
					if(mCurrentTopic ==null){
						mCurrentTopic = mTopicInfo;
					}
					if(mCurrentTopic.regerKey==memeberKey){
						DalvetorDialog.callStartActivity(TopicDetailActivityForView.this, 10001, mCurrentTopic, 202);
					}else{
						DalvetorDialog.callStartActivity(TopicDetailActivityForView.this, 10001, mCurrentTopic, 200);
					}
					break;
			}
		}
	};

	/**
	 * Type 0 opens the share dialog and 1 the wish variant; the chosen option returns through
	 * onActivityResult under 10000.
	 */
	private void shareTopic(int type) {
		Intent intent = new Intent(this, DalvetorDialog.class);
		intent.putExtra("dialog_modal", false);
		intent.putExtra("dialog_type", type);
		startActivityForResult(intent, 10000);
	}

	public void onTalkClick(int position){
		if(mTopicFragment !=null ){
			TopicDetailListViewWrapper topicListViewWrapper = mTopicFragment.getAdapter().getCurrentFragmentItemAt();
			if(topicListViewWrapper !=null){
			topicListViewWrapper.onTalkClick(position);}
		}
	}

	public void setCurrentPhotoPosition(int position){
		mCurrentPhotoPosition = position;
	}

	/**
	 * Toggles the like locally before any request, so "Y" with 10 likes becomes "N" with 9 and the
	 * bar updates at once; the server call is sent only when the heart animation ends, and taps
	 * while it plays are ignored.
	 */
	private void setBravo(final Topic topic){
		if(mHeartAnimDialog !=null && mHeartAnimDialog.isShowing()){
			return;
		}
		if (!TextUtils.isEmpty(topic.userFavorYn) && topic.userFavorYn.equals("Y")) {
			topic.userFavorYn = "N";
			topic.favorCnt--;
			mHeartAnimDialog.setHeartOn(false);
		} else {
			topic.userFavorYn = "Y";
			topic.favorCnt++;
			mHeartAnimDialog.setHeartOn(true);
		}
		mHeartAnimDialog.show();
		mHeartAnimDialog.setOnHeartListener(new HeartAnimDialog.OnHeartListener() {
			@Override
			public void onHeartStart() {
			}

			@Override
			public void onHeartEnd(boolean isHeartOn) {
				requestTopicBravo(topic);
			}
		});
		updateBottomActionbarUI();
	}

	/**
	 * Ignored without a talk, while a talk request is in flight or while the heart animation
	 * plays; member keys below 1 are sent to the login screen.
	 */
	public void requestTalkBravo(final Talk talk, final int position){
		if (talk == null || mTalkBravoRequest || (mHeartAnimDialog != null && mHeartAnimDialog.isShowing())) {
			return;
		}

		if(DalvetorLoginManager.getMemberKey(this)<1){
			Intent loginIntent = new Intent(this, LoginActivity.class);
			startActivity(loginIntent);
			return;
		}
		mTalkBravoRequest = true;
		final TalkBravoApi api = new TalkBravoApi(this, talk);
		// The talk's flag is not toggled locally, so an already liked talk sends type 1 and any
		// other sends 0.
		if (!TextUtils.isEmpty(talk.userFavorYn) && talk.userFavorYn.equals("Y")) {
			api.setType(1);
			mHeartAnimDialog.setHeartOn(false);
		} else {
			api.setType(0);
			mHeartAnimDialog.setHeartOn(true);
		}

		mHeartAnimDialog.show();
		mHeartAnimDialog.setOnHeartListener(new HeartAnimDialog.OnHeartListener() {
			@Override
			public void onHeartStart() {

			}

			@Override
			public void onHeartEnd(boolean isHeartOn) {
				requestApi(api, new BaseRequest.OnRequestCallback<BravoInfo>() {

					@Override
					public void onResult(Response response, BravoInfo result) {
						mTalkBravoRequest = false;
						if(mTopicFragment !=null ) {
							TopicDetailListViewWrapper topicListViewWrapper = mTopicFragment.getAdapter().getCurrentFragmentItemAt();
							if(topicListViewWrapper !=null) {
								// The server's updated like data is passed to the visible page
								// with the talk's list position.
								topicListViewWrapper.OnBravoChanged(result.module,position);
							}
						}
					}

					@Override
					public void onError(NetworkError error) {
						mTalkBravoRequest = false;
					}
				});
			}
		});
	}

	/**
	 * The flag was already flipped by setBravo, so a topic now marked "Y" sends type 0 and one now
	 * marked "N" sends type 1, the reverse of the talk convention.
	 */
	private synchronized void requestTopicBravo(Topic topic){
		if(topic ==null || mTopicBravoRequest){
			return;
		}
		final TopicBravoApi api = new TopicBravoApi(this, topic);
		// the favor flag has already been toggled locally
		if (!TextUtils.isEmpty(topic.userFavorYn) && topic.userFavorYn.equals("Y")) {
			api.setType(0);
		} else {
			api.setType(1);
		}

		requestApi(api, new BaseRequest.OnRequestCallback<TopicBravoBody>() {

			@Override
			public void onResult(Response response, TopicBravoBody result) {
				// On success the server's module is broadcast as event 14.
				DalvetorEventBus.sendBroadcastEvent(14, result.module);
				mTopicBravoRequest = false;
			}
			@Override
			public void onError(NetworkError error) {
				mTopicBravoRequest = false;
			}
		});
	}

	private void requestTopicReport(Topic topic, String reportCode){
		TopicReportApi api = new TopicReportApi(topic, reportCode);
		requestApi(api, new BaseRequest.OnRequestCallback<ResponseBody>() {
			@Override
			public void onResult(Response response, ResponseBody result) {
				DalvetorToast.show(TopicDetailActivityForView.this, getString(R.string.report_complete), 0);
			}
			@Override
			public void onError(NetworkError error) {
				// Only status 500 produces an error message, through NetworkErrorManager with code
				// 66; other failures are silent.
				if(error.getStatusCode() ==500){
					NetworkErrorManager.showError(66, error, null);
				}
			}
		});
	}

	/**
	 *  토픽 리포트 정보 조회
	 */
	private void requestTopicReportInfo(Topic topic){
		DalvetorLoginManager.getMemberKey(this);
		// Runs only for topics whose stausCode is 8 and skips a topic already being fetched; the
		// sequence returns to 0 after either callback so a later visit fetches again.
		if(topic == null || topic.stausCode != 8 || topic.moduleSeq == mReportInfoSeq ){
			return;
		}
		mReportInfoSeq = topic.moduleSeq;
		final TopicReportInfoApi reportApi = new TopicReportInfoApi(topic.moduleSeq);
		requestApi(reportApi, new BaseRequest.OnRequestCallback<TopicReportInfoBody>() {
			@Override
			public void onResult(Response response, TopicReportInfoBody result) {
				mReportInfoSeq = 0;
				showReportNotiIfNeeded(result);
			}

			@Override
			public void onError(NetworkError error) {
				mReportInfoSeq = 0;
			}
		});

	}

	/**
	 * 신고 토픽 notice
	 */
	private void showReportNotiIfNeeded(TopicReportInfoBody reportInfo){
		// Nothing is shown when the response has no report text.
		if(reportInfo == null || TextUtils.isEmpty(reportInfo.reprtText)){
			return;
		}

		LayoutInflater inflater = LayoutInflater.from(this);
		View notiDialogView = inflater.inflate(R.layout.dialog_topic_more_report_noti, null, false);
		LoenTextView inquiryTxt = (LoenTextView)notiDialogView.findViewById(R.id.txt_report_noti_inquiry);
		inquiryTxt.setTextHtml(getString(R.string.topic_report_noti_desc2));

        final Dialog reportNotiDialog = new Builder(this).setView(notiDialogView, true).create();
		reportNotiDialog.show();

		LoenTextView notiText = (LoenTextView)notiDialogView.findViewById(R.id.txt_topic_noti);
		// With a positive total count the text includes both counts; otherwise the variant without
		// a total is used.
		if(reportInfo.reprtTotalCount>0) {
			notiText.setText(getString(R.string.topic_report_noti, reportInfo.reprtText, reportInfo.reprtCount, reportInfo.reprtTotalCount));
		}else{
			notiText.setText(getString(R.string.topic_report_noti2, reportInfo.reprtText, reportInfo.reprtCount));
		}
		notiDialogView.findViewById(R.id.iv_report_noti_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				reportNotiDialog.dismiss();
			}
		});

		inquiryTxt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The inquiry link sends users without a token to login; others confirm a dialog,
				// which closes the notice and opens the contact page.
				AuthToken authToken =DalvetorLoginManager.getAuthToken(TopicDetailActivityForView.this);
				if(authToken == null){//비 로그인 사용자
					DalvetorLoginManager.startLogin(TopicDetailActivityForView.this);
					return;
				}
				new Builder(TopicDetailActivityForView.this).setIcon(R.drawable.icon_popup_alert).setMessage(getString(R.string.onebyone))
						.setNegativeButton(getString(R.string.cancel), null).setPositiveButton(getString(R.string.OK), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						reportNotiDialog.dismiss();
						startMelonContact();
					}
				}).show();
			}
		});
	}

	/**
	 * 신고토픽 문의
	 */
	private void startMelonContact(){
		// The member key is appended only when logged in, the app version always; if no app
		// handles the view intent, the market URL from resources is opened instead.
		AuthToken authToken = DalvetorLoginManager.getAuthToken(this);
		String url = "https://support.example:4554/cds/question/mobilempoc/question2_inform.htm?tab=I&dalvetor=Y";
		if(authToken !=null){
			url += "&memberKey=" + authToken.memberKey;
		}
		url +="&appver=";
		url += DalvetorApplication.getAppVersion();

		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(url));
		try{
			startActivity(intent);
		}
		catch(ActivityNotFoundException e){
			Intent intent2 = new Intent(Intent.ACTION_VIEW);
			intent2.setData(Uri.parse(getString(R.string.melon_marketURL)));
			startActivity(intent2);
		}
	}

	public boolean hasFlickMore(){
		return isFlickHasMore;
	}

	public void setIsFlickMore(boolean isFlickHasMore){
		this.isFlickHasMore =isFlickHasMore;
	}
	public boolean isRecommendPage(){
		// Matches the current topic's moduleType against the code "G40001"; false when there is no
		// current topic.
		return (mCurrentTopic !=null && !TextUtils.isEmpty(mCurrentTopic.moduleType) && mCurrentTopic.moduleType.contains("G40001"));
	}

	public boolean isLivePage(){
		// True when the current topic's style is exactly "AL".
		return (mCurrentTopic !=null && !TextUtils.isEmpty(mCurrentTopic.topicStyle) && mCurrentTopic.topicStyle.equals("AL"));
	}

	private boolean isDefaultPage()  {
		// Matches moduleType against "G20001"; processShraeResult uses it to share the default
		// image.
		return (mCurrentTopic !=null && !TextUtils.isEmpty(mCurrentTopic.moduleType) && mCurrentTopic.moduleType.contains("G20001"));
	}
	@Override
	public void onTopicPageChanged(int position, TopicInfo topic) {
		// The previous topic is kept only when a current one existed.
		if(mCurrentTopic != null){
			mPrevTopic = mCurrentTopic;
		}
		mCurrentTopic = topic;
		onTopicHistInfoRequest(mCurrentTopic);
		LOGD("sung", "topic page changed(" + mCurrentTopic.moduleSeq + ") => " + mCurrentTopic.moduleType + ":" +mCurrentTopic.getViewFetcher().getClass().getSimpleName() + "\nviewType : " + mCurrentTopic.topicDetailViewType);
		// Bar, channel icon and report info are refreshed only for pages that are neither
		// recommend nor live, which keep the previous bar state.
		if(!isRecommendPage() &&!isLivePage()) {
			updateBottomActionbarUI();
			updateChannelName();
			requestTopicReportInfo(mCurrentTopic);
		}

		// Reaching either end loads the next page in that direction; the flag is cleared first, so
		// with 20 items position 19 requests forward once even if the callback repeats.
		if(position == 0 &&  isFlickReverseHasMore){
			isFlickReverseHasMore = false;
			requestFlickingReverse(false);
		}
		if(position == mTopicDataList.size() -1 && isFlickHasMore){
			isFlickHasMore = false;
			requestFlicking();
		}
	}

	@Override
	public void onTopicPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// Every scroll callback pauses the current page's fetcher.
		onFetcherPause();
	}

	private void updateChannelName() {
		if(mToolbar ==null || mCurrentTopic ==null){
			return;
		}
		// Shows the current topic's channel image in the toolbar.
		mToolbar.setChIconImage(mCurrentTopic.chnlImg);
	}
	public void updateBottomActionbarUI(){
		if(mCurrentTopic !=null){
			// Counts are formatted with Utillities; the heart and talk icons and colours follow
			// the "Y" flags of the current topic.
			mBravoCountTxt.setText(Utillities.convertNumberFormat(mCurrentTopic.favorCnt));
			mTalkCountTxt.setText(Utillities.convertNumberFormat(mCurrentTopic.tocCnt));
			if(!TextUtils.isEmpty(mCurrentTopic.userFavorYn) && mCurrentTopic.userFavorYn.equals("Y")){
				mBravoImg.setImageResource(R.drawable.icon_talk_view_heart_on);
				mBravoCountTxt.setTextColor(Color.parseColor("#f15b5b"));
			}else{
				mBravoImg.setImageResource(R.drawable.selector_heart);
				mBravoCountTxt.setTextColor(Color.parseColor("#acacac"));
			}

			if(!TextUtils.isEmpty(mCurrentTopic.userTocYn) && mCurrentTopic.userTocYn.equals("Y")){
				mTalkCountTxt.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_talk_view_talk_on,0,0,0);
				mTalkCountTxt.setTextColor(Color.parseColor("#04b39d"));
			}else{
				mTalkCountTxt.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_talk_view_talk_off,0,0,0);
				mTalkCountTxt.setTextColor(Color.parseColor("#acacac"));
			}

			// Share is always visible here and wish always hidden.
			mShareActionContainer.setVisibility(View.VISIBLE);
			mWishActionContainer.setVisibility(View.GONE);

			// More is shown when there is no detail view type, the style is not "T", the
			// registrant type code is empty or neither G30002 nor G30003, and the topic is not an
			// artist's; otherwise only an artist topic's own registrant sees it.
			if(TextUtils.isEmpty(mCurrentTopic.topicDetailViewType) && (TextUtils.isEmpty(mCurrentTopic.topicStyle) || !mCurrentTopic.topicStyle.equals("T"))
					&&(TextUtils.isEmpty(mCurrentTopic.regerTypeCode)|| (!"G30002".equals(mCurrentTopic.regerTypeCode)) && !"G30003".equals(mCurrentTopic.regerTypeCode))
					&& !mCurrentTopic.isArtist()){
				mMoreActionContainer.setVisibility(View.VISIBLE);
			}else{
				long memberKey = DalvetorLoginManager.getMemberKey(this);
				if(mCurrentTopic.isArtist() && mCurrentTopic.regerKey == memberKey){
					mMoreActionContainer.setVisibility(View.VISIBLE);
				}else{
					mMoreActionContainer.setVisibility(View.GONE);
				}
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		LOGD("sung", "topic detail orientation changed : " + newConfig.toString() + ", " + newConfig.orientation + ", constant => " + Configuration.ORIENTATION_LANDSCAPE +", "+ Configuration.ORIENTATION_PORTRAIT);
		// Landscape only sets the flag; it neither hides views nor notifies the handler, and
		// portrait does not clear it.
		if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
			mFullScreenMode = true;
		}
	}

	/**
	 * Needs mFullScreenHandler to be set; fullscreen hides the toolbar and bottom bar and tells
	 * the visible page, leaving it shows them again.
	 */
	public void switchFullScreenMode(boolean fullscreen) {
		mFullScreenMode = fullscreen;
		mFullScreenHandler.sendEmptyMessage((mFullScreenMode) ? 0 : 1);
		if (mFullScreenMode) {
			mToolbar.setVisibility(View.GONE);
			setBottomGnbLayoutGone();
			if(mTopicFragment !=null) {
				TopicDetailListViewWrapper topicListViewWrapper = mTopicFragment.getAdapter().getCurrentFragmentItemAt();
				topicListViewWrapper.setFullScreenState(true);
			}
		} else {
			mToolbar.setVisibility(View.VISIBLE);
			setBottomGnbLayoutShow();
			if(mTopicFragment !=null) {
				TopicDetailListViewWrapper topicListViewWrapper = mTopicFragment.getAdapter().getCurrentFragmentItemAt();
				topicListViewWrapper.setFullScreenState(false);
			}
		}
	}


	public boolean isFullScreenMode() {
		return mFullScreenMode;
	}



	@TargetApi(16)
	public static void callStartActivity(Context context, TopicCallData calldata) {
		if (context instanceof TopicDetailActivity) {
			((TopicDetailActivity)context).finish();
		}
		Intent intent = new Intent(context, TopicDetailActivity.class);
		intent.putExtra(INTENT_KEY_CALLDATA, calldata);
		context.startActivity(intent);
	}

	@Override
	public int getSelectPosition() {
		return mTopicFragment.getCurrentItemPosition();
	}

	public void setSelectPosition(int selectedPosition) {
		// Jumps without smooth scrolling.
		mTopicFragment.setCurrentItem(selectedPosition, false);
	}

	 public long getTopicSeq() {
        return topicSeq;
    }
	@Override
	public void onDalvetorEventReceive(DalvetorEventBus event) {
		// Type 5 closes the screen when the Long payload matches the current topic, and a payload
		// that is not a Long leaves -1, which matches nothing; type 6 replaces the current topic
		// and its list entry, then redraws the bar and reloads talks.
		switch (event.getType()){
			case 5:
				long modifySeq = -1;
				if(event.getReceiveObject() instanceof Long) {
					modifySeq = (Long) event.getReceiveObject();
				}
				if(mCurrentTopic.moduleSeq == modifySeq){
					finish();
				}
				break;
			case 6:
				TopicInfo topicInfo = (TopicInfo)event.getReceiveObject();
				if(topicInfo !=null && topicInfo.moduleSeq == mCurrentTopic.moduleSeq){
					mCurrentTopic = topicInfo;
					setTopicInfoItem(topicInfo);
					updateBottomActionbarUI();
					if(mTopicFragment !=null) {
						TopicDetailListViewWrapper topicListViewWrapper = mTopicFragment.getAdapter().getCurrentFragmentItemAt();
						if(topicListViewWrapper !=null) {
							topicListViewWrapper.OnRefreshTalkList();
						}
					}
				}
				break;
			// Types 7 and 8 apply a talk deletion or open a talk for editing, only when the talk
			// belongs to the current topic; type 8 also hides the bottom bar.
			case 7:
				if(mTopicFragment !=null){
					TopicDetailListViewWrapper topicListViewWrapper = mTopicFragment.getAdapter().getCurrentFragmentItemAt();
					if(topicListViewWrapper !=null){
						Talk deleteTalk = (Talk)event.getReceiveObject();
						if(deleteTalk !=null && mCurrentTopic.moduleSeq == deleteTalk.parentTopicSeq) {
							topicListViewWrapper.requestTalkDelete(deleteTalk);
						}
					}
				}
				break;
			case 8:
				setBottomGnbLayoutGone();
				if(mTopicFragment !=null){
					TopicDetailListViewWrapper topicListViewWrapper = mTopicFragment.getAdapter().getCurrentFragmentItemAt();
					if(topicListViewWrapper !=null){
						Talk modifyTalk = (Talk)event.getReceiveObject();
						if(modifyTalk !=null&& mCurrentTopic.moduleSeq == modifyTalk.parentTopicSeq) {
							topicListViewWrapper.setTalkModifyData(modifyTalk);
						}
					}
				}
				break;

			case 9:
				// Survey votes are forwarded only while the activity is resumed.
				if(mVisible){
					Topic.Srvy.SrvyClaseList srvylist =(Topic.Srvy.SrvyClaseList)event.getReceiveObject();
					mTopicFragment.requestSrvyVote(srvylist);
				}
				break;
		}
	}
	/**
	 * Adds the mention to the visible page's talk input, hides the bottom bar and opens the input.
	 */
	public void putMentionInfo(String name, String memSeq){
		if(mTopicFragment !=null){
			TopicDetailListViewWrapper topicListViewWrapper = mTopicFragment.getAdapter().getCurrentFragmentItemAt();
			if(topicListViewWrapper !=null){
				topicListViewWrapper.putMentionInfo(name, memSeq);
				bottom_gnb_layout.setVisibility(View.GONE);
				topicListViewWrapper.setmTalkWriteShow();
			}
		}
	}

	public void setOnBackPressedListener(OnBackPressedListener listener){
		mOnBackPressedListener = listener;
	}
	public interface OnBackPressedListener {
		/**
		 * Returns true when the listener has consumed the back press.
		 */
		public boolean dispatchOnBackPressed();
	}

	public void enableRefreshLayout(boolean isEnable){
		mTopicFragment.enableRefreshLayout(isEnable);
	}

	public boolean isStickerUnlock(){
		// True only when the logged-in user is an artist with "Y" and both artist ids are positive
		// and equal; topic id 42 with token id 42 gives true, and an id of 0 gives false.
		if(mCurrentTopic != null && mAuthToken != null && !TextUtils.isEmpty(mAuthToken.atistYn) && mAuthToken.atistYn.equals("Y") &&
				 mCurrentTopic.atistId > 0 && mAuthToken.atistID>0 && mCurrentTopic.atistId == mAuthToken.atistID){
			return true;
		}

		return false;
	}


}
