/*
 * Shows a family of small pop-ups inside a transparent, title-less Activity. A launcher puts a
 * type code and an optional payload into the Intent; onCreate reads them into fields, and
 * ShowDalvetorDialog routes the code to one builder that sets the layout and wires its clicks.
 * Each click ends the Activity in one of three ways: setResult followed by finish, a
 * DalvetorEventBus event aimed at TopicDetailActivity, or launching another screen. The payload
 * fields, the modal flag and the shared progress dialog are read by listeners long after onCreate
 * returns. finish is overridden so that the progress dialog is dismissed on every exit that passes
 * through it.
 */
package com.brametro.dalvetor.v2.common;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.widget.LinearLayout;

import com.brametro.dalvetor.DalvetorEventBus;
import com.brametro.dalvetor.R;
import com.brametro.dalvetor.v1.ui.WebViewActivity;
import com.brametro.dalvetor.v2.my.data.ActiveInfoData;
import com.brametro.dalvetor.v2.my.data.MyArtistHistoryBody;
import com.brametro.dalvetor.v2.share.FacebookManager;
import com.brametro.dalvetor.v2.share.ShareData;
import com.brametro.dalvetor.v2.share.ShareManagerActivity;
import com.brametro.dalvetor.v2.share.SnsPostingControlManager;
import com.brametro.dalvetor.v2.share.TwitterManager;
import com.brametro.dalvetor.v2.topic.TopicDetailActivity;
import com.brametro.dalvetor.v2.topic.data.Topic;
import com.brametro.dalvetor.v2.topic.data.TopicDeleteApi;
import com.brametro.dalvetor.v2.topic.data.WebTopicReportApi;
import com.brametro.dalvetor.v2.topic.post.PostTopicMultiContentActivity;
import com.brametro.dalvetor.v2.topic.talk.data.Talk;
import com.brametro.dalvetor.v2.topic.talk.data.WebTalkReportApi;
import com.brametro.dalvetor.v2.util.AudioPlayListener;
import com.brametro.dalvetor.v2.util.DalvetorLoginManager;
import com.brametro.dalvetor.v2.util.Builder;
import com.brametro.dalvetor.v2.util.CompatUtils;

import java.io.Serializable;
import java.util.HashMap;

import loen.support.io.BaseRequest;
import loen.support.io.NetworkError;
import loen.support.io.model.Response;
import loen.support.io.model.ResponseBody;
import loen.support.io.toolbox.LoenRequest;
import loen.support.ui.widget.LoenButton;
import loen.support.ui.widget.LoenImageView;
import loen.support.ui.widget.LoenTextView;

/**
 * One transparent, title-less Activity that shows one of several dialog layouts, chosen by
 * EXTRA_DIALOG_TYPE. Outcomes go back to the caller through setResult with -1 (Activity.RESULT_OK)
 * and extras, or through DalvetorEventBus events.
 */
public class DalvetorDialog extends Activity{
	/**
	 * Intent extra keys read in onCreate. EXTRA_INFO_DATA holds a different payload class
	 * depending on EXTRA_DIALOG_TYPE, so a caller must pick a type that matches the object it puts
	 * there.
	 */
	public static final String EXTRA_DIALOG_TYPE 	= "dialog_type";
	public static final String EXTRA_DIALOG_MODAL 	= "dialog_modal";
	public static final String EXTRA_INFO_DATA 		= "info_data";
	
	/**
	 * Parcelable ShareData extras. The wish dialog uses the facebook and twitter ones: when one is
	 * non-null, its button starts the share screen itself instead of returning a result.
	 */
	public static final String SHARE_FACEBOOK_DATA 	= "share_facebook_data";
	public static final String SHARE_TWITTER_DATA 	= "share_twitter_data";
	public static final String SHARE_KAKAO_DATA 	= "share_kakao_data";
	
	/**
	 * Result extra keys. For each, 0 and 1 tell which of the two buttons was pressed: gallery or
	 * camera, and save or delete.
	 */
	public static final String RESULT_PHOTO_GALLERY_CAMERA 	= "result_photo";
	public static final String RESULT_STREAMING_AUTH_VIEWER = "result_streaming_auth_viewer";
	
	/**
	 * Dialog type codes passed under EXTRA_DIALOG_TYPE. A missing extra reads as 0, so SHARE_SNS
	 * is what a launch without a type shows.
	 */
	public static final int SHARE_SNS 				= 0;
	public static final int SHARE_SNS_WISH 			= 1;
	public static final int SHARE_SNS_CHNL 			= 2;
	public static final int WRITE_COMPLETE_ARTIST 	= 3;
	public static final int WRITE_COMPLETE_USER 	= 4;
	public static final int WRITE_FAIL 				= 5;
	public static final int ACTIVE_MORE_INFO 		= 6;
	public static final int FIRST_MEET 				= 7;
	public static final int PLAY_TEMP_INFO 			= 8;
	public static final int PHOTO_GALLERY_CAMERA = 5000;
	
	/**
	 * onCreate treats every code from 200 up to but not including 300 as a topic type and reads
	 * its payload as a Topic. A new code added in this range gets the same treatment.
	 */
	public static final int TOPIC_DETAIL_MORE_REPORT 		= 200;
	public static final int TOPIC_DETAIL_MORE_REPORT_NOTI 	= 201;
	public static final int TOPIC_DETAIL_MORE_MYTOPIC 		= 202;
	public static final int TOPIC_DETAIL_MORE_STORAGE 		= 203;
	
	/**
	 * Codes from 300 up to but not including 400 read a Talk payload. STREAMING_AUTH_VIEWER at 400
	 * and every code above it fall through to the ActiveInfoData branch of onCreate.
	 */
	public static final int TALK_MORE_REPORT 		= 300;
	public static final int TALK_LIST_MORE_MY_TALK 	= 301;
	public static final int STREAMING_AUTH_VIEWER 	= 400;
	
	/**
	 * Values returned under the "click_sns" result extra, telling the caller which share button
	 * was tapped.
	 */
	public static final int SHARE_CLICK_FACEBOOK 	= 100;
	public static final int SHARE_CLICK_TWITTER 	= 101;
	public static final int SHARE_CLICK_KAKAO 		= 102;
	public static final int SHARE_CLICK_SHORTCUT 	= 103;
	
	public static final int REQUEST_CODE 			= 10000;
	public static final int REQUEST_REPORT 			= 10001;
	
	/**
	 * The Activity itself, kept so anonymous listeners can hand it to Builder, LoenRequest and the
	 * login manager.
	 */
	private Context mContext;
	/**
	 * One non-cancelable loading indicator. It is shown only while a topic delete request runs,
	 * and it is dismissed by the error callback or by finish.
	 */
	private ProgressDialog mLoadingProgress;
	private int mDialogType;
	/**
	 * When true, back presses and touches outside the window are ignored. Only the ActiveInfoData
	 * launcher can set it.
	 */
	private boolean mIsModal;
	
	private ShareData mFacebookShareData;
	private ShareData mTwitterShareData;
	private ShareData mKakaoShareData;
	private ActiveInfoData mInfoData;
	private MyArtistHistoryBody.FirstMeetConts mMeetConts;
	private Topic mTopic;
	private Talk mTalk;
	/**
	 * Blocks a second delete request while one is in flight. Both the result callback and the
	 * error callback clear it.
	 */
	private boolean mRequestTopicDelete;
	
	
	/**
	 * Taken lazily from AudioPlayListener.getInstance in setMusicPlayer and reused on later calls.
	 */
	protected AudioPlayListener mPlayListener;
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		// requestWindowFeature has to run before any content is set. Content is set later, in
		// ShowDalvetorDialog.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// A transparent window background lets the caller's screen show around the dialog layout.
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));		
		mContext = this;
		
		// Created before any builder runs, because the delete listeners and finish both use it.
		mLoadingProgress = new ProgressDialog(this);
		mLoadingProgress.setCancelable(false);
		mLoadingProgress.setMessage("잠시만 기다려 주세요.");		
		
		Intent intent = getIntent();
		mIsModal = intent.getBooleanExtra(EXTRA_DIALOG_MODAL, false);
		mDialogType = intent.getIntExtra(EXTRA_DIALOG_TYPE, 0);
		
		mFacebookShareData = intent.getParcelableExtra(SHARE_FACEBOOK_DATA);
		mTwitterShareData = intent.getParcelableExtra(SHARE_TWITTER_DATA);
		mKakaoShareData = intent.getParcelableExtra(SHARE_KAKAO_DATA);
		
		// The payload class depends on the type. In the next test && binds tighter than ||, so it
		// reads (200 <= type < 300) or type == SHARE_SNS_WISH. Traced: type 203 or 1 reads a
		// Topic, 301 reads a Talk, and 400 or 5000 fall to the ActiveInfoData cast.
		if(mDialogType == FIRST_MEET){
			mMeetConts = (MyArtistHistoryBody.FirstMeetConts) intent.getSerializableExtra(EXTRA_INFO_DATA);
		}else if(mDialogType >= TOPIC_DETAIL_MORE_REPORT && mDialogType < TALK_MORE_REPORT || mDialogType == SHARE_SNS_WISH){
			Serializable object = intent.getSerializableExtra(EXTRA_INFO_DATA);
			
			// The instanceof check leaves mTopic null when the extra is absent or is another
			// class. The wish dialog then sends -1L for both topic ids.
			if(object != null && object instanceof Topic) {
				mTopic = (Topic) object;
			}
			
		}else if(mDialogType >= TALK_MORE_REPORT && mDialogType < STREAMING_AUTH_VIEWER){
			mTalk = intent.getParcelableExtra(EXTRA_INFO_DATA);
		}else{
			mInfoData = (ActiveInfoData) intent.getSerializableExtra(EXTRA_INFO_DATA);
		}
		// Builders run only after every field is filled, because they read those fields when the
		// view is built and again in their click listeners.
		ShowDalvetorDialog(mDialogType);
	}	
	
	/**
	 * 다이얼로그 구분
	 * @param type
	 */
	private void ShowDalvetorDialog(int type) {
		// A type that matches no case sets no content, so the window stays empty and transparent.
		switch(type){
		case SHARE_SNS:
			createDlgSns();
			break;
		case SHARE_SNS_WISH:
			createDlgSnsWish();
			break;
		case SHARE_SNS_CHNL:
			createDlgSnsChnl();
			break;
		case WRITE_COMPLETE_ARTIST:
		// The three write codes share one layout. createDlgWrite picks the success or failure look
		// by testing mDialogType again.
		case WRITE_COMPLETE_USER:
		case WRITE_FAIL:
			createDlgWrite();
			break;
		case ACTIVE_MORE_INFO:
			createDlgActiveInfo();
			break;
		case FIRST_MEET:
			createDigFirstMeet();
			break;
			
		case TOPIC_DETAIL_MORE_REPORT:
		case TOPIC_DETAIL_MORE_REPORT_NOTI:
			// The NOTI code shows the standalone report-received pop-up instead of the report
			// menu.
			createDigTopicReport((type == TOPIC_DETAIL_MORE_REPORT_NOTI));
			break;
		case TOPIC_DETAIL_MORE_MYTOPIC:
			createDigTopicMy();
			break;
		case TOPIC_DETAIL_MORE_STORAGE:
			createDigStorage();
			break;
		case TALK_MORE_REPORT:
			// Talk reports reuse the topic report menu with isNoti false. The menu then acts on
			// mTalk, because onCreate leaves mTopic null for codes in the 300 range.
			createDigTopicReport(false);
			break;
		case TALK_LIST_MORE_MY_TALK:
			createDigTalkMy();
			break;
		case STREAMING_AUTH_VIEWER:
			createDigStreamingAuthViewer();
			break;
		case PHOTO_GALLERY_CAMERA:
			createDigPhoto();
			break;
			
		}
	}
	
	/**
	 * 마이 토픽 더보기 다이얼로그
	 */
	private void createDigTopicMy() {
		// The root view is kept so the delete flow can hide it behind the confirmation and show it
		// again after a failure.
		setContentView(R.layout.dialog_topic_more_my);
		final View rootView = findViewById(R.id.root_view); 
		
		// The storage label changes only when userPickupYn equals "Y", ignoring case. A null value
		// or any other value keeps the label from the layout.
		if(mTopic != null && mTopic.userPickupYn != null && mTopic.userPickupYn.equalsIgnoreCase("Y")){
			((LoenTextView)findViewById(R.id.txt_storage)).setText("보관함에서 삭제");
		}
		
		findViewById(R.id.dialog_topic_storage_layout).setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {			
				// Storage is not changed here. The Topic is sent to TopicDetailActivity under
				// TYPE_STORAGE_TOPIC, and the Activity closes.
				DalvetorEventBus.sendEvent(DalvetorEventBus.TYPE_STORAGE_TOPIC, TopicDetailActivity.class,mTopic);
				finish();
				
			}
		});
		View modifyView = findViewById(R.id.dialog_topic_my_modify);
		// Edit is offered only for topic styles other than "AUS" and "AUV"; for those two the
		// button is hidden. For any other style a tap opens the multi-content editor with the
		// topic's channel, artist and group fields, then closes.
		if(!mTopic.topicStyle.equals("AUS") && !mTopic.topicStyle.equals("AUV")){
			modifyView.setVisibility(View.VISIBLE);
			modifyView.setOnClickListener(new View.OnClickListener() {			
				@Override
				public void onClick(View v) {					
					PostTopicMultiContentActivity.callStartActivity(DalvetorDialog.this, mTopic, mTopic.chnlTitle, mTopic.parentChnlSeq, mTopic.atistId, null, PostTopicMultiContentActivity.TOPIC_STYLE.TOPIC,mTopic.topicGroupSeq);
					finish();
				}
			});
		}else{
			modifyView.setVisibility(View.GONE);
		}
	
		// Reset each time the menu is built, so a fresh menu can always send one delete.
		mRequestTopicDelete = false;
		findViewById(R.id.dialog_topic_my_remove).setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				 
				// The menu is hidden while the confirmation shows. It becomes visible again only
				// through the failure alert's OK.
				rootView.setVisibility(View.INVISIBLE);					
				new Builder(mContext)
				.setTitle("글 삭제")
				.setIcon(R.drawable.icon_popup_alert)
				.setMessage("글을 삭제 하시겠습니까?")
				.setPositiveButton(getString(R.string.OK), new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						// A repeated OK tap returns here while a request is still pending, so only
						// one delete is sent.
						if(mRequestTopicDelete)
							return;
						
						mLoadingProgress.show();
						final TopicDeleteApi api = new TopicDeleteApi(mTopic.parentChnlSeq, mTopic.moduleSeq);
						mRequestTopicDelete = true;
						new LoenRequest(api).request(mContext, new BaseRequest.OnRequestCallback<ResponseBody>() {

							@Override
							public void onResult(Response response, ResponseBody res) {
								mRequestTopicDelete = false;								
								// A 414 status is handled as a lost session: log out, start login,
								// then close. Every other status takes the refresh path below.
								if (response.getStatus() == 414) {
									DalvetorLoginManager.logout(mContext);							
									DalvetorLoginManager.startLogin(mContext);
									finish();
								} else {
									// Sends the deleted moduleSeq to TopicDetailActivity, then
									// broadcasts TYPE_REFRESH. The finish that follows dismisses
									// the progress dialog.
									DalvetorEventBus.sendEvent(DalvetorEventBus.TYPE_REFRESH_TOPIC_MODIFY, TopicDetailActivity.class,mTopic.moduleSeq);
									DalvetorEventBus.sendBroadcastEvent(DalvetorEventBus.TYPE_REFRESH);	
									finish();
								}
							}

							@Override
							public void onError(NetworkError errorObject) {
								// On error the Activity stays open. The guard is cleared and the
								// progress hidden, and the failure alert's OK brings the menu back
								// so the user can try again.
								mRequestTopicDelete = false;
								mLoadingProgress.dismiss();

								new Builder(mContext)
								.setIcon(R.drawable.icon_popup_alert)
								.setMessage("글 삭제 실패하였습니다.")
								.setPositiveButton(
										getString(R.string.OK),
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface arg0,
													int arg1) {
												rootView.setVisibility(View.VISIBLE);												
											}
									}).show();
								
							}
							
						});
						

					
					}
				})
				.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						// Cancel closes the whole Activity; it does not return to the menu, which
						// is still hidden.
						finish();
						
					}
				}).show();
			}
		});
	}
	
	/**
	 * 사진선택 다이얼로그
	 */
	private void createDigPhoto() {
		// Gallery returns 0 and camera returns 1 under RESULT_PHOTO_GALLERY_CAMERA, with
		// RESULT_OK. A non-modal back press finishes without setting a result.
		setContentView(R.layout.dialog_photo_gallery_camera_sel);
		
		findViewById(R.id.dialog_photo_gallery).setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra(RESULT_PHOTO_GALLERY_CAMERA, 0);
				DalvetorDialog.this.setResult(RESULT_OK, intent);    
                DalvetorDialog.this.finish();
			}
		});
		findViewById(R.id.dialog_photo_camera).setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra(RESULT_PHOTO_GALLERY_CAMERA, 1);
				DalvetorDialog.this.setResult(RESULT_OK, intent);    
                DalvetorDialog.this.finish();
			}
		});
	}
	
	/**
	 * 마이 톡 더보기 다이얼로그
	 */
	private void createDigTalkMy() {
		// Reuses the topic owner menu layout. Unlike the topic version, edit is always wired here,
		// and delete is handed to TopicDetailActivity as TYPE_TALK_DELETE, with no network call in
		// this class.
		setContentView(R.layout.dialog_topic_more_my);
		
		if(mTalk != null && mTalk.userPickupYn != null && mTalk.userPickupYn.equalsIgnoreCase("Y")){
			((LoenTextView)findViewById(R.id.txt_storage)).setText("보관함에서 삭제");
		}
		
		findViewById(R.id.dialog_topic_storage_layout).setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {			
				DalvetorEventBus.sendEvent(DalvetorEventBus.TYPE_STORAGE_TALK, TopicDetailActivity.class,mTalk);
				finish();
				
			}
		});
	
		findViewById(R.id.dialog_topic_my_modify).setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {					
				DalvetorEventBus.sendEvent(DalvetorEventBus.TYPE_TALK_MODIFY, TopicDetailActivity.class,mTalk);
				finish();
			}
		});

		findViewById(R.id.dialog_topic_my_remove).setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				new Builder(mContext)
				.setTitle("톡 삭제")
				.setIcon(R.drawable.icon_popup_alert)
				.setMessage("톡을 삭제 하시겠습니까?")
				.setPositiveButton(getString(R.string.OK), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Deletion happens in the receiver of TYPE_TALK_DELETE; this Activity only
						// confirms and closes.
						DalvetorEventBus.sendEvent(DalvetorEventBus.TYPE_TALK_DELETE, TopicDetailActivity.class,mTalk);						
						finish();
					}
				})
				.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						finish();
						
					}
				}).show();
			}
		});
	}
	
	/**
	 * 토픽디테일-신고,보관함 다이얼로그
	 */
	private void createDigTopicReport(boolean isNoti) {
		if(isNoti){
			buildReportNotiDialog();
		}else{
			setContentView(R.layout.dialog_topic_more_report);
			findViewById(R.id.dialog_topic_report_layout).setOnClickListener(new View.OnClickListener() {			
				@Override
				public void onClick(View v) {					
					// buildReportDialog opens the web report form and then finishes this Activity.
					buildReportDialog();
				}
			});
			
			// Either payload can switch the label, and the Topic is checked first. For any given
			// type, onCreate fills at most one of mTopic and mTalk.
			if(mTopic != null && mTopic.userPickupYn != null && mTopic.userPickupYn.equalsIgnoreCase("Y")){
				((LoenTextView)findViewById(R.id.txt_storage)).setText("보관함에서 삭제");
			}else if(mTalk != null && mTalk.userPickupYn != null && mTalk.userPickupYn.equalsIgnoreCase("Y")){
				((LoenTextView)findViewById(R.id.txt_storage)).setText("보관함에서 삭제");
			}
			
			findViewById(R.id.dialog_topic_storage_layout).setOnClickListener(new View.OnClickListener() {			
				@Override
				public void onClick(View v) {			
					// The Topic wins when both are set. When neither is set, no event is sent and
					// the tap only closes the Activity.
					if(mTopic != null){
						DalvetorEventBus.sendEvent(DalvetorEventBus.TYPE_STORAGE_TOPIC, TopicDetailActivity.class,mTopic);
					}else if(mTalk != null){
						DalvetorEventBus.sendEvent(DalvetorEventBus.TYPE_STORAGE_TALK, TopicDetailActivity.class,mTalk);
					}
					
					finish();
					
				}
			});
			
			findViewById(R.id.dialog_topic_block_layout).setOnClickListener(new View.OnClickListener() {			
				@Override
				public void onClick(View v) {					
					// Block events follow the same rule: the Topic first, then the Talk, then
					// close.
					if(mTopic != null){
						DalvetorEventBus.sendEvent(DalvetorEventBus.TYPE_BLOCK_TOPIC, TopicDetailActivity.class,mTopic);
					}else if(mTalk != null){
						DalvetorEventBus.sendEvent(DalvetorEventBus.TYPE_BLOCK_TALK, TopicDetailActivity.class,mTalk);
					}
					finish();
				}
			});
		}
	}
	/**
	 * 토픽디테일-보관함 다이얼로그
	 */
	private void createDigStorage() {
		// Storage-only menu for TOPIC_DETAIL_MORE_STORAGE. It uses the same label rule and event
		// as the topic owner menu.
		setContentView(R.layout.dialog_topic_storage);		
		
		if(mTopic != null && mTopic.userPickupYn != null && mTopic.userPickupYn.equalsIgnoreCase("Y")){
			((LoenTextView)findViewById(R.id.txt_storage)).setText("보관함에서 삭제");
		}
		
		findViewById(R.id.dialog_topic_storage_layout).setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {			
				DalvetorEventBus.sendEvent(DalvetorEventBus.TYPE_STORAGE_TOPIC, TopicDetailActivity.class,mTopic);
				finish();
				
			}
		});
		
	}
	/**
	 * 스트리밍 인증 뷰어 다이얼로그
	 */
	private void createDigStreamingAuthViewer() {
		// Save returns 0 and delete returns 1 under RESULT_STREAMING_AUTH_VIEWER, with RESULT_OK.
		setContentView(R.layout.dialog_streaming_auth_viewer);
		
		findViewById(R.id.save_streaming_auth_image).setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra(RESULT_STREAMING_AUTH_VIEWER, 0);
				DalvetorDialog.this.setResult(RESULT_OK, intent);    
                DalvetorDialog.this.finish();
			}
		});
		findViewById(R.id.delete_streaming_auth).setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra(RESULT_STREAMING_AUTH_VIEWER, 1);
				DalvetorDialog.this.setResult(RESULT_OK, intent);    
                DalvetorDialog.this.finish();
			}
		});
		
	}
	

	/**
	 * 신고 접수 완료 dialog
	 */
	private void buildReportNotiDialog() {		
		// No content view is set. The inflated view lives in a Builder dialog over the empty
		// transparent Activity, and its dismiss listener finishes the Activity so it does not stay
		// open with nothing visible.
		LayoutInflater inflater = LayoutInflater.from(mContext);		
		View view = inflater.inflate(R.layout.dialog_topic_more_report_noti, null, false);		
		final Dialog dialog = new Builder(mContext).setView(view, true).create();
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener(){

			@Override
			public void onDismiss(DialogInterface dialog) {
				DalvetorDialog.this.finish();
				
			}
			
		});
		dialog.show();
		
		// The close icon dismisses the dialog. That reaches the dismiss listener, which finishes
		// the Activity.
		view.findViewById(R.id.iv_report_noti_close).setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				
			}
			
		});
	}
	/**
	 * 신고 유형 선택 웹뷰 호출
	 */
	private void buildReportDialog() {
		// Each report API supplies a URL and a parameter map. WebViewActivity is started with them
		// and a fixed title.
		if(mTopic != null){
			WebTopicReportApi api = new WebTopicReportApi(mTopic);
			HashMap<String, Object> param = (HashMap<String, Object>) api.getParam();
			
			WebViewActivity.callStartActivity(this, api.getUrl() ,"신고타입선택",param);
		}else if(mTalk != null){
			WebTalkReportApi api = new WebTalkReportApi(mTalk);
			HashMap<String, Object> param = (HashMap<String, Object>) api.getParam();
			
			WebViewActivity.callStartActivity(this, api.getUrl() ,"신고타입선택",param);
		}
		// Finishes right after launching the web view, and also when neither payload exists.
		finish();
		
		
	}
	
	/**
	 * 첫대면 정보 다이얼로그
	 */
	private void createDigFirstMeet() {
		// The layout is chosen by CONTSTYPE "S", "M" or "P", ignoring case. The views read below
		// must exist in whichever layout was set.
		if(mMeetConts.CONTSTYPE.equalsIgnoreCase("S")){
			setContentView(R.layout.dialog_first_meet_music);
		}else if(mMeetConts.CONTSTYPE.equalsIgnoreCase("M")){
			setContentView(R.layout.dialog_first_meet_video);
		}else if(mMeetConts.CONTSTYPE.equalsIgnoreCase("P")){
			setContentView(R.layout.dialog_first_meet_photo);
		}

		LoenImageView image = (LoenImageView) findViewById(R.id.first_meet_image);
		image.setImageUrl(mMeetConts.CONTSINFO.IMGPATH, R.drawable.default_photo02);
		LoenTextView title = (LoenTextView) findViewById(R.id.first_meet_title);
		LoenTextView date = (LoenTextView) findViewById(R.id.first_meet_date);
		
		// Photo entries show only the date. Their title is neither filled nor clickable.
		if(!mMeetConts.CONTSTYPE.equalsIgnoreCase("P")){
			title.setOnClickListener(meetClick);
			title.setText(mMeetConts.CONTSINFO.CONTSNAME);
			date.setText(mMeetConts.DATE);
		}else{
			date.setText(mMeetConts.DATE);
		}
		
		
		findViewById(R.id.first_meet_close).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});		
		// The image and date always get meetClick, and for non-photo types the title gets it too.
		// meetClick returns at once for "S", so on music entries these taps do nothing.
		image.setOnClickListener(meetClick);
		date.setOnClickListener(meetClick);
	}
	
	/**
	 * Binds the shared audio player to the first-meet content: image, content id, name and artist
	 * from mMeetConts. It needs mMeetConts to be non-null, so it only works for FIRST_MEET.
	 */
	public void setMusicPlayer(View view){
		if (mPlayListener == null)
			mPlayListener = AudioPlayListener.getInstance(mContext);
		mPlayListener.setCurActContext(mContext);
		mPlayListener.setThumbnail(mMeetConts.CONTSINFO.IMGPATH);
		mPlayListener.setAudioData(null, mMeetConts.CONTSINFO.CONTSID);
		mPlayListener.setContInfo(mMeetConts.CONTSINFO.CONTSNAME, mMeetConts.CONTSINFO.ArtistName);
		
		mPlayListener.setOnPlayActionEventListener(new AudioPlayListener.PlayActionEventListener() {

			@Override
			public void onAction(int eventType, String addInfo) {
	
			}

			@Override
			public void onError(int eventType, String addInfo, String cid) {
				
			}
		});
		
		// If the service reports no cid, or one that differs from the listener's, the player UI is
		// reset. If the two match, the UI is synced to the ongoing playback instead.
		final String cid = mPlayListener.getServiceCid();
		if (cid == null || !mPlayListener.getCid().equals(cid))
			mPlayListener.resetUIController();
		else if (cid != null && mPlayListener.getCid().equals(cid))
			mPlayListener.syncUiController();

		// When CompatUtils.getIsPlayedWithMelon is true, a tap hands the content id to
		// startMelonMusicPlayer. Otherwise mPlayListener itself handles the click.
		if (CompatUtils.getIsPlayedWithMelon())
			view.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					startMelonMusicPlayer(mContext, mMeetConts.CONTSINFO.CONTSID);
				}
			});
		else
			view.setOnClickListener(mPlayListener);
	}
	
	/**
	 * Builds a deep-link URI by joining cid, without encoding, to fixed query parameters. If no
	 * activity can handle the URI, it opens the store address from R.string.melon_marketURL
	 * instead.
	 */
	protected void startMelonMusicPlayer(Context context, String cid) {
		String scheme = "melonapp://play?cid=" + cid + "&ctype=1&menuid="
				+ "5004010101" + "&ref=dalvetor";

		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(scheme));

		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(context.getString(R.string.melon_marketURL)));
			context.startActivity(intent);
		}
	}
	
	
	/**
	 * A field initializer, so the listener exists before onCreate runs. For "M" and "P" it builds
	 * a details URI from CONTSID. Any other type leaves the scheme null, and nothing happens.
	 */
	private View.OnClickListener meetClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(mMeetConts.CONTSTYPE.equalsIgnoreCase("S")) return;
			
			String scheme = null;
			if(mMeetConts.CONTSTYPE.equalsIgnoreCase("M")){
				scheme = "melonapp://details/video/"+mMeetConts.CONTSINFO.CONTSID+"?ref=dalvetor&pvmenuid=5003020101";
			}else if(mMeetConts.CONTSTYPE.equalsIgnoreCase("P")){
				scheme = "melonapp://details/photo/"+mMeetConts.CONTSINFO.CONTSID+"?ref=dalvetor&pvmenuid=5003020101";
			}
			
			if(scheme != null){
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(scheme));

				// Uses the same store fallback as startMelonMusicPlayer when no app handles the
				// URI.
				try {
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(getString(R.string.melon_marketURL)));
					startActivity(intent);
				}
			}
			
		}
	};
	
	/**
	 * SNS 공유 다이얼로그
	 */
	private void createDlgSns() {		
		// Each button first asks SnsPostingControlManager with its own index. When sharing is
		// disabled, an alert appears whose OK closes without a result. Otherwise the button
		// returns its click_sns code with -1, which is RESULT_OK.
		setContentView(R.layout.dialog_share_sns);
		
		LinearLayout layoutFacebook = (LinearLayout) findViewById(R.id.layout_facebook);
		layoutFacebook.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!SnsPostingControlManager.getInstance().isEnabledShare(0)) {
					showPostingDeniedDialog(mContext.getString(R.string.share_posting_denied));
				} else {
					Intent intent = new Intent();
					intent.putExtra("click_sns", SHARE_CLICK_FACEBOOK);
					intent.putExtra("wish", false);
					finishResult(intent, -1);
				}
			}
		});
		
		LinearLayout layoutTwitter = (LinearLayout) findViewById(R.id.layout_twitter);
		layoutTwitter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!SnsPostingControlManager.getInstance().isEnabledShare(1)) {
					showPostingDeniedDialog(mContext.getString(R.string.share_posting_denied));
				} else {
					Intent intent = new Intent();
					intent.putExtra("click_sns", SHARE_CLICK_TWITTER);
					intent.putExtra("wish", false);
					finishResult(intent, -1);
				}
			}
		});
		
		LinearLayout layoutKakao = (LinearLayout) findViewById(R.id.layout_kakao);		
		layoutKakao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!SnsPostingControlManager.getInstance().isEnabledShare(2)) {
					showPostingDeniedDialog(mContext.getString(R.string.share_posting_denied));
				} else {
					Intent intent = new Intent();
					intent.putExtra("click_sns", SHARE_CLICK_KAKAO);
					// The kakao result carries no "wish" extra, so a caller that reads it gets its
					// own default value.
					finishResult(intent, -1);
				}
			}
		});
	}
	
	/**
	 * SNS 채널공유 다이얼로그
	 */
	private void createDlgSnsChnl() {		
		// The channel variant has the same three checked buttons plus a shortcut button.
		setContentView(R.layout.dialog_share_sns_chnl);
		
		LinearLayout layoutFacebook = (LinearLayout) findViewById(R.id.layout_facebook);
		layoutFacebook.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!SnsPostingControlManager.getInstance().isEnabledShare(0)) {
					showPostingDeniedDialog(mContext.getString(R.string.share_posting_denied));
				} else {
					Intent intent = new Intent();
					intent.putExtra("click_sns", SHARE_CLICK_FACEBOOK);
					intent.putExtra("wish", false);
					finishResult(intent, -1);
				}
			}
		});
		
		// The shortcut skips the posting check and always returns SHARE_CLICK_SHORTCUT with wish
		// false.
		findViewById(R.id.btn_shortcut).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("click_sns", SHARE_CLICK_SHORTCUT);
				intent.putExtra("wish", false);
				finishResult(intent, -1);		
			}
		});
		
		LinearLayout layoutTwitter = (LinearLayout) findViewById(R.id.layout_twitter);
		layoutTwitter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!SnsPostingControlManager.getInstance().isEnabledShare(1)) {
					showPostingDeniedDialog(mContext.getString(R.string.share_posting_denied));
				} else {
					Intent intent = new Intent();
					intent.putExtra("click_sns", SHARE_CLICK_TWITTER);
					intent.putExtra("wish", false);
					finishResult(intent, -1);
				}
			}
		});
		
		LinearLayout layoutKakao = (LinearLayout) findViewById(R.id.layout_kakao);		
		layoutKakao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!SnsPostingControlManager.getInstance().isEnabledShare(2)) {
					showPostingDeniedDialog(mContext.getString(R.string.share_posting_denied));
				} else {
					Intent intent = new Intent();
					intent.putExtra("click_sns", SHARE_CLICK_KAKAO);
					finishResult(intent, -1);
				}
			}
		});
	}
	
	/**
	 * SNS 공유 (위시) 다이얼로그
	 */
	private void createDlgSnsWish() {
		// The wish variant has only close, facebook and twitter. It reads its share data from the
		// extras instead of checking SnsPostingControlManager.
		setContentView(R.layout.dialog_share_sns_wish);
		((LoenImageView)findViewById(R.id.img_close)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.btn_facebook).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mFacebookShareData != null) {
					Intent intent = new Intent(DalvetorDialog.this, FacebookManager.class);
					// toShareBundle gets -1L for both ids when no Topic payload was passed. Both
					// manager screens receive the same fixed type and menu strings.
					intent.putExtras(ShareManagerActivity.toShareBundle(mFacebookShareData, "WRT_DTL", "tpc", (mTopic != null) ? mTopic.moduleSeq : -1L, (mTopic != null) ? mTopic.parentChnlSeq : -1L, true, true));
					startActivity(intent);
					finish();
				} else {					
					// Without share data, the button falls back to returning the click code with
					// wish true, leaving the caller to run the share.
					Intent intent = new Intent();
					intent.putExtra("click_sns", SHARE_CLICK_FACEBOOK);
					intent.putExtra("wish", true);
					finishResult(intent, -1);
				}
			}
		});
		findViewById(R.id.btn_twitter).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mTwitterShareData != null) {
					Intent intent = new Intent(DalvetorDialog.this, TwitterManager.class);
					intent.putExtras(ShareManagerActivity.toShareBundle(mTwitterShareData, "WRT_DTL", "tpc", (mTopic != null) ? mTopic.moduleSeq : -1L, (mTopic != null) ? mTopic.parentChnlSeq : -1L, true, true));
					startActivity(intent);
					finish();
				} else {					
					Intent intent = new Intent();
					intent.putExtra("click_sns", SHARE_CLICK_TWITTER);
					intent.putExtra("wish", true);
					finishResult(intent, -1);
				}
			}
		});
	}

	/**
	 * 글쓰기 결과 다이얼로그
	 */
	private void createDlgWrite() {
		// One layout covers all three write outcomes. Panes are switched between VISIBLE and
		// INVISIBLE, and INVISIBLE still reserves space, so the dialog keeps one size for every
		// outcome.
		setContentView(R.layout.dialog_writing);
		
		LinearLayout layoutComplete = (LinearLayout) findViewById(R.id.layout_complete);
		LinearLayout layoutFail = (LinearLayout) findViewById(R.id.layout_fail);
		LinearLayout layoutCompleteMessage = (LinearLayout) findViewById(R.id.layout_complete_message);
		LinearLayout layoutFailMessage = (LinearLayout) findViewById(R.id.layout_fail_message);
		LoenButton btnOk = (LoenButton) findViewById(R.id.btn_ok);
		LoenTextView txtMessage = (LoenTextView) findViewById(R.id.txt_message);
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		if (mDialogType == WRITE_COMPLETE_ARTIST || mDialogType == WRITE_COMPLETE_USER) {
			layoutComplete.setVisibility(View.VISIBLE);
			layoutCompleteMessage.setVisibility(View.VISIBLE);
			layoutFail.setVisibility(View.INVISIBLE);
			layoutFailMessage.setVisibility(View.INVISIBLE);
			btnOk.setText(getString(R.string.OK));
			
			// Only the two success codes reach this check. The artist code picks the artist
			// message, and WRITE_COMPLETE_USER picks the user message.
			if (mDialogType == WRITE_COMPLETE_ARTIST) {
				txtMessage.setText(getString(R.string.write_complete_artist_message));
			} else {
				txtMessage.setText(getString(R.string.write_complete_user_message));			
			}
			
		} else {
			layoutComplete.setVisibility(View.INVISIBLE);
			layoutCompleteMessage.setVisibility(View.INVISIBLE);
			layoutFail.setVisibility(View.VISIBLE);
			layoutFailMessage.setVisibility(View.VISIBLE);
			btnOk.setText(getString(R.string.write_fail_button));
		}
	}
	
	/**
	 * More Info 다이얼로그
	 */
	private void createDlgActiveInfo() {
		// The layout is set before the null check, so a missing payload shows the layout only
		// briefly before the Activity closes.
		setContentView(R.layout.dialog_active_info);
		
		if(mInfoData == null) {
			finish();
			return;
		}
		// Each count is written only when it is non-empty. A null or empty string leaves the
		// layout's default text in that field.
		if(!TextUtils.isEmpty(mInfoData.mTopicCount)){
			LoenTextView txtTopic = (LoenTextView) findViewById(R.id.txt_topic);
			txtTopic.setTextNumber(mInfoData.mTopicCount);
		}
		
		if(!TextUtils.isEmpty(mInfoData.mTalkCount)){
			LoenTextView txtTalk = (LoenTextView) findViewById(R.id.txt_talk);
			txtTalk.setTextNumber(mInfoData.mTalkCount);
		}
		
		if(!TextUtils.isEmpty(mInfoData.mShowTopicCount)){
			LoenTextView txtViewCount = (LoenTextView) findViewById(R.id.txt_view_count);
			txtViewCount.setTextNumber(mInfoData.mShowTopicCount);
		}
		
		if(!TextUtils.isEmpty(mInfoData.mBravoCount)){
			LoenTextView txtBravo = (LoenTextView) findViewById(R.id.txt_bravo);
			txtBravo.setTextNumber(mInfoData.mBravoCount);
		}
		
		if(!TextUtils.isEmpty(mInfoData.mMusicPlayCount)){
			LoenTextView txtMusic = (LoenTextView) findViewById(R.id.txt_music);
			txtMusic.setTextNumber(mInfoData.mMusicPlayCount);
		}
		
		if(!TextUtils.isEmpty(mInfoData.mSearchCount)){
			LoenTextView txtCount = (LoenTextView) findViewById(R.id.txt_melon_count);
			txtCount.setTextNumber(mInfoData.mSearchCount);
		}
		
		if(!TextUtils.isEmpty(mInfoData.mLinkCount)){
			LoenTextView txtLike = (LoenTextView) findViewById(R.id.txt_like);
			txtLike.setTextNumber(mInfoData.mLinkCount);
		}
		
		if(!TextUtils.isEmpty(mInfoData.mShareCount)){
			LoenTextView txtShare = (LoenTextView) findViewById(R.id.txt_share);			
			txtShare.setTextNumber(mInfoData.mShareCount);
		}
	}
	
	/** (non-Javadoc)
	 * @see android.app.Activity#onBackPressed()
	 */	
	@Override
	public void onBackPressed() {
		// A modal dialog ignores back. A non-modal one finishes through super, and the caller sees
		// no result.
		if(!mIsModal)
			super.onBackPressed();
	}

	/** (non-Javadoc)
	 * @see android.app.Activity#dispatchTouchEvent(android.view.MotionEvent)
	 */	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {		
		// For a modal dialog, an ACTION_DOWN outside the window returns false without reaching
		// super, so the window never handles that outside touch.
		if (mIsModal && ev.getAction() == MotionEvent.ACTION_DOWN && isOutOfBounds(ev)) {
			if (getWindow().peekDecorView() != null) {
				return false;
			}
		}
		return super.dispatchTouchEvent(ev);
	}
	
	/**
	 * 윈도우 영역 밖 터치 여부
	 * @param event
	 */
	private boolean isOutOfBounds(MotionEvent event) {
		// The slop widens the window on every side. For example, with a slop of 16 and a width of
		// 600, x = -10 counts as inside, while x = -20 or x = 617 counts as outside.
		final int x = (int)event.getX();
		final int y = (int)event.getY();
		final int slop = ViewConfiguration.get(mContext).getScaledWindowTouchSlop();
		final View decorView = getWindow().getDecorView(); 
		return (x < -slop) || (y < -slop) || (x > (decorView.getWidth()+slop)) || (y > (decorView.getHeight()+slop));
	}
	
	/**
	 * 결과값 전달 
	 * @param intent
	 * @param resultCode
	 */
	private void finishResult(Intent intent, int resultCode) {
		// Passing null sets only the result code. Every caller in this class passes an Intent with
		// -1.
		if (intent != null) {
			this.setResult(resultCode, intent);
		} else {
			this.setResult(resultCode);
		}
		finish();
	}
	
	/**
	 * Overloads that take an Activity and a request code use startActivityForResult, so setResult
	 * values reach the caller's onActivityResult. Overloads that take a Context use startActivity,
	 * so results are dropped and event-bus events carry the outcome. This one sends no payload.
	 */
	public static void callStartActivity(Activity from, int requestCode, int type) {
		Intent intent = new Intent(from, DalvetorDialog.class);
		intent.putExtra(EXTRA_DIALOG_TYPE, type);
		from.startActivityForResult(intent, requestCode);
	}
	
	/**
	 * The only launcher that sets EXTRA_DIALOG_MODAL. It pairs with types whose payload onCreate
	 * reads as ActiveInfoData.
	 */
	public static void callStartActivity(Context from, int type, boolean modal, ActiveInfoData infoData) {
		Intent intent = new Intent(from, DalvetorDialog.class);
		intent.putExtra(EXTRA_DIALOG_TYPE, type);
		intent.putExtra(EXTRA_DIALOG_MODAL, modal);
		intent.putExtra(EXTRA_INFO_DATA, infoData);
		from.startActivity(intent);
	}
	
	/**
	 * Always launches FIRST_MEET, so onCreate reads the payload into mMeetConts.
	 */
	public static void callStartActivity(Context from, MyArtistHistoryBody.FirstMeetConts info) {
		Intent intent = new Intent(from, DalvetorDialog.class);
		intent.putExtra(EXTRA_DIALOG_TYPE, FIRST_MEET);
		intent.putExtra(EXTRA_INFO_DATA, info);
		from.startActivity(intent);
	}
	
	/**
	 * Intended for types in the 200 range or SHARE_SNS_WISH. For any other type, onCreate does not
	 * read the Topic payload into mTopic.
	 */
	public static void callStartActivity(Context from, Topic topic, int type) {
		Intent intent = new Intent(from, DalvetorDialog.class);
		intent.putExtra(EXTRA_DIALOG_TYPE, type);
		intent.putExtra(EXTRA_INFO_DATA, topic);
		from.startActivity(intent);
	}
	
	public static void callStartActivity(Activity from, int requestCode, Topic topic, int type) {
		Intent intent = new Intent(from, DalvetorDialog.class);
		intent.putExtra(EXTRA_DIALOG_TYPE, type);
		intent.putExtra(EXTRA_INFO_DATA, topic);
		from.startActivityForResult(intent, requestCode);
	}
	
	/**
	 * onCreate reads the Talk back with getParcelableExtra, and only for types in the 300 range.
	 */
	public static void callStartActivity(Context from, Talk talk, int type) {
		Intent intent = new Intent(from, DalvetorDialog.class);
		intent.putExtra(EXTRA_DIALOG_TYPE, type);
		intent.putExtra(EXTRA_INFO_DATA, talk);
		from.startActivity(intent);
	}
	
	public static void callStartActivity(Activity from, int requestCode, Talk talk, int type) {
		Intent intent = new Intent(from, DalvetorDialog.class);
		intent.putExtra(EXTRA_DIALOG_TYPE, type);
		intent.putExtra(EXTRA_INFO_DATA, talk);
		from.startActivityForResult(intent, requestCode);
	}
	
	@Override
	public void finish() {
		// Dismisses the progress dialog before the Activity finishes, because every builder's exit
		// path, including the delete callbacks, ends here.
		if (mLoadingProgress != null) {
			mLoadingProgress.dismiss();
		}
		super.finish();
	}	
	
	/**
	 * A non-cancelable alert whose only button finishes the Activity without setting a result.
	 */
	private void showPostingDeniedDialog(String content) {
		new Builder(mContext)
		.setCancelable(false)
		.setCanceledOnTouchOutside(false)
		.setIcon(R.drawable.icon_popup_alert)
		.setMessage(content)
		.setPositiveButton(mContext.getString(R.string.OK), (d, which) -> finish())
		.show();
	}
	
	public static void showAlertDialog(Context context, String title, String content, View.OnClickListener listener) {
		// If the listener is null or also implements DialogInterface.OnClickListener, it is used
		// directly as the positive handler. Otherwise it is wrapped, so a tap calls its onClick
		// with a null View.
		final DialogInterface.OnClickListener positive = (listener == null || listener instanceof DialogInterface.OnClickListener)
				? (DialogInterface.OnClickListener) listener
				: (d, which) -> listener.onClick(null);
		new Builder(context)
		.setCancelable(false)
		.setCanceledOnTouchOutside(false)
		.setIcon(R.drawable.icon_popup_alert)
		.setTitle(title)
		.setMessage(content)
		.setPositiveButton(context.getString(R.string.OK), positive)
		.show();
	}
}
