/*
 * Binds one video topic to a recycler row: it picks a layout by template, then sets up one of
 * three playback paths. These are list autoplay on a TextureView through the shared
 * ListVideoPlayerManager, an embedded YouTube fragment, or a DetailVideoPlayerOven drawing on a
 * SurfaceView. The list manager is the shared state between them. Binding the detail view pauses a
 * list player that shows the same topic, requestVideoPlay carries that player's position and
 * playing state over, and onFetcherPause writes the detail position back. Lifecycle hooks pause,
 * resume or release players depending on whether the host is TopicDetailActivity or
 * ChannelMainActivity. setVideoFullScreen resizes the container, and back press undoes it; both
 * read fields set during binding, so setTopicDataForView must run first.
 */
package com.brametro.dalvetor.v2.topic.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.brametro.dalvetor.DalvetorApplication;
import com.brametro.dalvetor.R;
import com.brametro.dalvetor.v1.utils.Utillities;
import com.brametro.dalvetor.v2.channel.ChannelMainActivity;
import com.brametro.dalvetor.v2.topic.DalvetorYouTubePlayerFragment;
import com.brametro.dalvetor.v2.topic.TopicDetailActivity;
import com.brametro.dalvetor.v2.topic.data.Topic;
import com.brametro.dalvetor.v2.util.Builder;
import com.brametro.dalvetor.v2.util.DeviceScreenUtil;
import com.brametro.dalvetor.v2.video.DetailVideoPlayerOven;
import com.brametro.dalvetor.v2.video.ListVideoPlaySet;
import com.brametro.dalvetor.v2.video.ListVideoPlayerListener;
import com.brametro.dalvetor.v2.video.ListVideoPlayerManager;
import com.brametro.dalvetor.v2.video.RequestVideoManager;
import com.brametro.commonlib.utils.ClickLog;
import com.brametro.commonlib.utils.MelonSettingInfo;

import loen.support.app.LoenRecyclerViewFetcher;
import loen.support.ui.widget.LoenImageView;
import loen.support.ui.widget.LoenTextView;
import loen.support.util.LocalLog;

public class TopicVideoFetcherOven extends TopicVideoFetcher {
	public static final String TAG = TopicVideoFetcherOven.class.getSimpleName();

	public interface VideoInfoAccessCallback {
		void onAuthSuccess(Intent result);
		void onAuthCancel();
		void onAuthError(String message);
	}
	
	/**
	 * Detail-view player, created in the LTL0 non-YouTube branch; every lifecycle hook and back
	 * press checks it for null, since the other paths leave it unset.
	 */
	private DetailVideoPlayerOven mMediaHandler = null;
	
	private Context mContext;
	private LoenRecyclerViewFetcher.LoenViewHolder mViewHolder;
	/**
	 * True only while the bound topic uses the embedded YouTube fragment; setVideoFullScreen reads
	 * it to decide whether to show the vertical full-screen button again.
	 */
	private boolean mYouTubeVerticalMode;
	/**
	 * Last full-screen state passed to setVideoFullScreen; dispatchOnBackPressed uses it only when
	 * there is no mMediaHandler.
	 */
	private boolean mFullScreenMode;
	private boolean mPlayCancel;

    private ProgressBar mLoadingProgress;

    private SurfaceView mTextureView;
    private TextureView mListTextureView;

	/**
	 * Read in onViewVisibleState, where a true value stops a fresh autoplay request.
	 */
	private boolean isAutoPlayStarted; //자동재생 진입

    private boolean isListPlaying;

	private DalvetorYouTubePlayerFragment mYoutubeFragment;
	
	
	public TopicVideoFetcherOven(Topic bindData, String oTplt) {
		super(bindData, oTplt);
		setContentsType(1);
	}
	
	@Override
	public View createTopicModuleLayout(Context ctx, ViewGroup root) {
		// Templates LTL1, LTL11 and LTL17_2 share the list video row, LTL17_1 has its own layout,
		// and any other template (LTL0 included) gets the detail module layout.
		View layout;
		if (topicTemplate.equalsIgnoreCase("LTL1")
				|| topicTemplate.equalsIgnoreCase("LTL11")
				|| topicTemplate.equalsIgnoreCase("LTL17_2")) {
			layout = LayoutInflater.from(ctx).inflate(R.layout.topic_list_module_video, root, false);
		} else if (topicTemplate.equalsIgnoreCase("LTL17_1")) {
			layout = LayoutInflater.from(ctx).inflate(R.layout.topic_list_offering_top_video_music, root, false);
		} else {
			layout = LayoutInflater.from(ctx).inflate(R.layout.topic_detail_module_video, root, false);
		}
		
		return layout;
	}
	
	@Override
	public void setTopicDataForView(LoenRecyclerViewFetcher.LoenViewHolder holder, final Topic data, int position) {
		// Reset on every bind because a fetcher can be rebound; only the YouTube branch below sets
		// it back to true.
		mYouTubeVerticalMode = false;
		// Keeping the screen on applies only in the detail activity, not in list hosts.
		mContext = holder.context;
		if (mContext instanceof TopicDetailActivity) {
			((TopicDetailActivity) mContext).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
		
		LoenImageView iv_i_topic_detail_module_photo_image = holder.get(R.id.iv_i_topic_detail_module_photo_image);
	    if (iv_i_topic_detail_module_photo_image != null) {
	        String url = data.getImageUrl();
            iv_i_topic_detail_module_photo_image.setImageUrl(url, R.drawable.default_video02);
	    }
		
		/*컨테이너 높이 제한*/
		View container = holder.get(R.id.video_topic_container);
			if (container != null){
			ViewGroup.LayoutParams lllp = container.getLayoutParams();
			// Fixes the container height from Utillities.getHeightByRatio for ratio 1;
			// setVideoFullScreen makes the same call to restore this height when full screen is
			// left.
			lllp.height = (int) Utillities.getHeightByRatio(holder.context, 1);
		}
		
		final boolean isAutoPlay = ListVideoPlayerManager.isCheckEnableListAutoPlay(mContext, data);

        mLoadingProgress = holder.get(R.id.play_pause_loading);
        // Starts hidden; the player callbacks below show it while a play request is pending.
        if (mLoadingProgress != null) mLoadingProgress.setVisibility(View.GONE);

		/*리스트 화면일 때*/
		if (isAutoPlay &&
				(	topicTemplate.equalsIgnoreCase("LTL1")
						|| topicTemplate.equalsIgnoreCase("LTL11")
				)) {

			mListTextureView = (TextureView) holder.get(R.id.topic_textureview);
	    	ConnectivityManager connManager = (ConnectivityManager) holder.context.getSystemService(Context.CONNECTIVITY_SERVICE);
	        // Wi-Fi state is read once at bind time, so the click handler below uses this snapshot
	        // rather than the live connection state.
	        final boolean isWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected();

            mListTextureView.setVisibility(View.VISIBLE);

			final Button tbPlayButton = holder.get(R.id.play_pause_list);

			if (tbPlayButton != null) tbPlayButton.setVisibility(View.VISIBLE);

			ImageView tbPlayIcon = holder.get(R.id.right_video_icon);

			if (tbPlayIcon != null) tbPlayIcon.setVisibility(View.GONE);

			final ListVideoPlayerManager playerManager = ListVideoPlayerManager.getCurrentListVideoManager(mContext);

			// If the 3G/LTE setting allows mobile playback, play starts at once. Otherwise, on a
			// non-Wi-Fi snapshot a warning dialog asks first, and Cancel does nothing. On Wi-Fi it
			// plays directly.
			tbPlayButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//3G/LTE설정 유무 체크
					if (MelonSettingInfo.getSetting3gLteCheck(mContext)) {
						playerManager.requestPlay(data);
					} else {
						if (!isWifi) {
							new Builder(mContext)
								.setIcon(R.drawable.icon_popup_alert)
								.setMessage(mContext.getString(R.string.warning_data))
								.setPositiveButton(mContext.getString(R.string.OK), new DialogInterface.OnClickListener(){
									@Override
									public void onClick(DialogInterface dialog, int which) {
										playerManager.requestPlay(data);
									}
								}).setNegativeButton(mContext.getString(R.string.cancel),null)
								.show();
						} else {
							playerManager.requestPlay(data);
						}
					}
				}
			});

	        // Registers the TextureView with the list manager. The int states, per their log
	        // labels, are prepared, request play, play, pause and complete. State 5 drives the
	        // same spinner-on, button-off display as request play.
	        playerManager.addPlayer(data, mListTextureView, new ListVideoPlayerListener() {
	            @Override
	           	public void onPlayStateCallback(ListVideoPlaySet contentsSet, int progress) {
	            }

				@Override
				public void onPlayStateCallback(Topic targetTopic, int state) {
					switch(state) {
						case 0:
							LocalLog.d(TAG, "onPlayStateCallback : STATE_PREPARED");
							break;
						case 1:
							LocalLog.d(TAG, "onPlayStateCallback : STATE_REQUEST_PLAY");
							tbPlayButton.setVisibility(View.GONE);
                            mLoadingProgress.setVisibility(View.VISIBLE);
							break;
						case 2:
							LocalLog.d(TAG, "onPlayStateCallback : STATE_PLAY");
							tbPlayButton.setVisibility(View.GONE);
                            mLoadingProgress.setVisibility(View.GONE);
                            // The thumbnail is hidden only once frames play and is shown again on
                            // completion, so pause keeps the video frame on screen.
                            iv_i_topic_detail_module_photo_image.setVisibility(View.GONE);
							break;
						case 3: {
                            tbPlayButton.setVisibility(View.VISIBLE);
                            mLoadingProgress.setVisibility(View.GONE);
							LocalLog.d(TAG, "onPlayStateCallback : STATE_PAUSE");
						} break;
						case 4:
							LocalLog.d(TAG, "onPlayStateCallback : STATE_COMPLETE");
							tbPlayButton.setVisibility(View.VISIBLE);
                            mLoadingProgress.setVisibility(View.GONE);
                            iv_i_topic_detail_module_photo_image.setVisibility(View.VISIBLE);
							break;
						case 5:
							tbPlayButton.setVisibility(View.GONE);
                            mLoadingProgress.setVisibility(View.VISIBLE);
							break;
					}
				}
	        });
		} else {
            // LTL0 builds its own controls below, so only other templates get the static look
            // here: no surface, no play button, just the video icon.
            if (!topicTemplate.equalsIgnoreCase("LTL0")) {
                SurfaceView textureView = holder.get(R.id.topic_surfaceview);
                if (textureView != null)
                    textureView.setVisibility(View.GONE);

                final Button tbPlayButton = holder.get(R.id.play_pause_list);
                if (tbPlayButton != null)
                    tbPlayButton.setVisibility(View.GONE);

                ImageView tbPlayIcon = holder.get(R.id.right_video_icon);
                if (tbPlayIcon != null)
                    tbPlayIcon.setVisibility(View.VISIBLE);
            }
		}
			
		if (    topicTemplate.equalsIgnoreCase("LTL1")
				|| topicTemplate.equalsIgnoreCase("LTL11")
				|| topicTemplate.equalsIgnoreCase("LTL17_2")) {
			// The divider next to the artist is INVISIBLE rather than GONE when there is no
			// artist, so the row keeps its layout width.
			if(!TextUtils.isEmpty(data.melonContsAtistName)){
				((TextView)holder.get(R.id.tv_artist)).setText(data.melonContsAtistName);
				holder.get(R.id.line_bar).setVisibility(View.VISIBLE);
			} else {
				holder.get(R.id.line_bar).setVisibility(View.INVISIBLE);
			}
				
			if(!TextUtils.isEmpty(data.melonContsTitle)){
				((TextView)holder.get(R.id.tv_title)).setText(data.melonContsTitle);
			}
			
			// Adds a 0.66dp padding inset around the image only for channel categories 0 and 1.
			if ( data.mChannelCategory == 0 || data.mChannelCategory == 1) {
                int paddingPx = DeviceScreenUtil.convertDpToPixel(0.66f, holder.context);
                iv_i_topic_detail_module_photo_image.setPadding(paddingPx, paddingPx, paddingPx, paddingPx);
			}
		} else if(topicTemplate.equalsIgnoreCase("LTL17_1")) {
			if(!TextUtils.isEmpty(data.melonContsTitle)){
				((TextView)holder.get(R.id.tv_title)).setText(data.melonContsTitle);
			}
		} else if(topicTemplate.equalsIgnoreCase("LTL0")) {

			final RelativeLayout surfaceview_topic_container = holder.get(R.id.surfaceview_topic_container);
			final Context context = mContext;
			final SurfaceView textureView = holder.get(R.id.topic_textureview);
			mTextureView = textureView;

			final View youtube_vertical_fullscreen_container = holder.get(R.id.youtube_vertical_fullscreen_container);
			if (youtube_vertical_fullscreen_container != null) {
				youtube_vertical_fullscreen_container.setVisibility(View.GONE);
			}
			final LoenImageView ivVideoThumb = holder.get(R.id.topic_video_thumbnail);
			final RelativeLayout rlFullControlBody = holder.get(R.id.rl_activity_main);
			
			// All playback controls are looked up inside rl_activity_main, so they belong to the
			// detail layout only.
			final ToggleButton tbPlayButton = (ToggleButton)rlFullControlBody.findViewById(R.id.play_pause);
			final ImageView ivLiveIcon = (ImageView)rlFullControlBody.findViewById(R.id.live_icon);
			
			RelativeLayout rlUpperControlBody = (RelativeLayout) rlFullControlBody.findViewById(R.id.upper_play_control);
			final LoenTextView tvTitle = (LoenTextView) rlUpperControlBody.findViewById(R.id.tv_title);
			
			final RelativeLayout rlBottomControlsBody = (RelativeLayout)rlFullControlBody.findViewById(R.id.bottom_play_control);
			final SeekBar sbMediaControllProgress = (SeekBar) rlBottomControlsBody.findViewById(R.id.sb_media_controll_progress);
			final TextView tvCurrentTime = (TextView) rlBottomControlsBody.findViewById(R.id.tv_current_time);
			final TextView tvDurationTime = (TextView) rlBottomControlsBody.findViewById(R.id.tv_duration_time);
			final ToggleButton tbFullScreenButton = (ToggleButton) rlBottomControlsBody.findViewById(R.id.full_screen_toggle);

			//썸네일이미지 셋팅
			final String requestUrl = Utillities.URLEncoder(data.thumbUrl);
			ivVideoThumb.setImageUrl(requestUrl, R.drawable.default_video01);
			
			// Module type 20009 that is not an SNS topic takes the YouTube path; the SurfaceView
			// is hidden and the fragment frame shown instead.
			if ( (data.getModuleTypeInt() == 20009 && !data.isSnsTopic())  ) {
				//youtube
				mYouTubeVerticalMode = true;
				textureView.setVisibility(View.GONE);
				holder.get(R.id.youtube_player_frame).setVisibility(View.VISIBLE);

				if (youtube_vertical_fullscreen_container != null) {
					youtube_vertical_fullscreen_container.setVisibility(View.VISIBLE);
					holder.get(R.id.btn_vertical_fullscreen).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							// Action 6 is passed so setVideoFullScreen sizes the container to
							// window height minus status bar.
							setVideoFullScreen(context, true, holder, 6);
						}
					});
				}

				// The fragment gets the topic's accessKey and thumbUrl. It is placed through the
				// child fragment manager for mYouTubePageIdx, and that cast needs the host to be
				// TopicDetailActivity.
				mYoutubeFragment = DalvetorYouTubePlayerFragment.newInstance(data.accessKey, data.thumbUrl);
				((TopicDetailActivity) holder.context).getChildFragmentManager(data.mYouTubePageIdx).beginTransaction()
						.replace(R.id.youtube_player_frame, mYoutubeFragment)
						.commit();

			} else {
				if (data.getModuleTypeInt() == 20010) {
					rlUpperControlBody.setVisibility(View.VISIBLE);
					if (data.melonContsTitle != null && data.melonContsAtistName != null) {
						// On ICE_CREAM_SANDWICH_MR1 and earlier the title is plain text; newer
						// versions shrink the artist part with a span.
						if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
							tvTitle.setText(String.format("%s - %s", data.melonContsTitle, data.melonContsAtistName));
						} else {
							SpannableString tvTitleTxt = new SpannableString(String.format("%s - %s", data.melonContsTitle, data.melonContsAtistName));
							// The offset of 3 skips the " - " separator. For example, title "Love"
							// and artist "Kim" give "Love - Kim", start 4+3=7 and end 7+3=10, so
							// only "Kim" is set to 10dp.
							int atistNameStart = data.melonContsTitle.length()+3;
							int atistNameEnd = atistNameStart + data.melonContsAtistName.length();
							tvTitleTxt.setSpan(new AbsoluteSizeSpan(10, true), atistNameStart, atistNameEnd, 0);
							tvTitle.setText(tvTitleTxt);
						}
					}
					
					// An "Y" value marks a live stream. Times are hidden and seeking is disabled;
					// any other value, null included, restores both.
					if (data.mvOnAirYn != null && data.mvOnAirYn.equalsIgnoreCase("Y")) {
						ivLiveIcon.setVisibility(View.VISIBLE);
						tvCurrentTime.setVisibility(View.INVISIBLE);
						tvDurationTime.setVisibility(View.INVISIBLE);
						sbMediaControllProgress.setEnabled(false);
					} else {
						ivLiveIcon.setVisibility(View.GONE);
						tvCurrentTime.setVisibility(View.VISIBLE);
						tvDurationTime.setVisibility(View.VISIBLE);
						sbMediaControllProgress.setEnabled(true);
					}
				}
				// Overrides the VISIBLE set above for type 20010. For every module type, the upper
				// bar shows only when both title and artist are non-null.
				rlUpperControlBody.setVisibility(data.melonContsTitle != null && data.melonContsAtistName != null ?  View.VISIBLE : View.GONE);
				
				// Fake bold is OR'ed in so the existing paint flags are kept.
				tvCurrentTime.setPaintFlags(tvCurrentTime.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
				tvDurationTime.setPaintFlags(tvDurationTime.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
				
				
				//리스트 중인 플레이어 조회
				ListVideoPlayerManager videoPlayerManager = ListVideoPlayerManager.getCurrentListVideoManager(context);
				videoPlayerManager.getCurrentPlayer();
				boolean isListPlay = false;
				// If the list player is currently bound to this topic, it is paused here. The flag
				// then suppresses the mobile-data warning and keeps an existing mMediaHandler.
				if (videoPlayerManager.isBindDataCurPlayerEqual(data)) {
					videoPlayerManager.pauseCur();
					isListPlay = true;
				} else {
					isListPlay = false;
				}
				final boolean isListPlayRequest = isListPlay;
				
				// A new DetailVideoPlayerOven is built when the list player is not showing this
				// topic, or when none exists yet. Otherwise the existing mMediaHandler is reused.
				if (!isListPlayRequest || mMediaHandler == null) {
					mMediaHandler = new DetailVideoPlayerOven(context, mTextureView);
				}
				
				// Type, topic and controls must be set before the listener so the handler can
				// update these views on each action.
				mMediaHandler.setMediaTopicType(data.getModuleTypeInt());

				mMediaHandler.setTargetTopic(data);

				mMediaHandler.setUiControlers(rlFullControlBody, tbPlayButton, tbFullScreenButton, sbMediaControllProgress, tvCurrentTime, tvDurationTime);

				// Action codes as logged: 0 play request, 1 prepare, 2 stop, 3 play, 4 pause, 5
				// normal screen, 6 and 7 full screen.
				mMediaHandler.setMediaPlayerActionListener(new DetailVideoPlayerOven.MediaPlayerActionListener() {
					
					@Override
					public void onChangeAction(int action) {
						// context is a final copy taken at bind time, so it cannot become null
						// afterwards; the check is a guard only.
						if (context == null) {
							return;
						}

						switch(action){
						case 0:
							LocalLog.LOGD("VideoAction", "VIDEO_PLAY_REQUEST");
                            mLoadingProgress.setVisibility(View.VISIBLE);
							tbPlayButton.setVisibility(View.GONE);
							
							if (MelonSettingInfo.getSetting3gLteCheck(context)) {
								requestVideoPlay(context, data);
							} else {
								ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
						        NetworkInfo wifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
						        // A null Wi-Fi NetworkInfo counts as not connected. The dialog is
						        // skipped when the list player was showing this topic at bind
						        // time.
						        if ((wifi == null || !wifi.isConnected()) && !isListPlayRequest) {
						        	new Builder(context)
										.setIcon(R.drawable.icon_popup_alert)
										.setMessage(context.getString(R.string.warning_data))
										.setPositiveButton(context.getString(R.string.OK), new DialogInterface.OnClickListener(){
											@Override
											public void onClick(DialogInterface dialog, int which) {
												requestVideoPlay(context, data);
											}
										}).setNegativeButton(context.getString(R.string.cancel),null)
										.show();
								} else {
									requestVideoPlay(context, data);
								}
							}
						
							break;
						case 1:
							LocalLog.LOGD("VideoAction", "PLAY_PREPARE");
                            tbPlayButton.setVisibility(View.VISIBLE);
                            mLoadingProgress.setVisibility(View.GONE);
							tbFullScreenButton.setVisibility(View.VISIBLE);
							ivVideoThumb.setVisibility(View.GONE);
							
							// The click log is sent on prepare, so only requests that get that far
							// are counted.
							callVideoTypeClickLog(context, data);
							break;
						case 2:
							LocalLog.LOGD("VideoAction", "PLAY_STOP");
                            mLoadingProgress.setVisibility(View.GONE);
							tbPlayButton.setVisibility(View.VISIBLE);
							ivVideoThumb.setVisibility(View.VISIBLE);
							tbFullScreenButton.setVisibility(View.GONE);
							// Stop resets the seek bar to 0 and both time labels to "00:00", and
							// unchecks the play toggle so the next tap starts from a clean state.
							sbMediaControllProgress.setProgress(0);
			                tvCurrentTime.setText("00:00");
			                tvDurationTime.setText("00:00");
			                tbPlayButton.setChecked(false);
							break;						
						case 4:
							LocalLog.LOGD("VideoAction", "PAUSE");
                            mLoadingProgress.setVisibility(View.GONE);
                            tbPlayButton.setVisibility(View.VISIBLE);
							break;
						case 3:
                            mLoadingProgress.setVisibility(View.GONE);
							tbPlayButton.setVisibility(View.VISIBLE);
							ivVideoThumb.setVisibility(View.GONE);
							tbFullScreenButton.setVisibility(View.VISIBLE);											
							LocalLog.LOGD("VideoAction", "PLAY");
							break;
						case 5:
							LocalLog.LOGD("VideoAction", "SCREEN_MODE_NORMAL");
							setVideoFullScreen(context, false, holder, action);
							break;
						case 6:
                        case 7:
							LocalLog.LOGD("VideoAction", "SCREEN_MODE_FULL : " + action + "/" + mMediaHandler.getCurrentScreenMode());
                            // Both 6 and 7 enter full screen; only 6 uses window height minus
                            // status bar, and 7 falls to window width.
                            setVideoFullScreen(context, true, holder, action);
							break;
						}
					}
				});				
			}
		}
	}
	
	@Override
	public void onResume(Context ctx) {
		LocalLog.d(TAG, "onResume fetcher: " + ctx +  " , " + ((Topic) getBindData()).moduleSeq);
		super.onResume(ctx);
		mContext = ctx;
		// In the detail activity, a list player on this topic that is still playing is only paused
		// so its position survives. Any other current list player is released.
		if (ctx instanceof TopicDetailActivity) {
			ListVideoPlayerManager videoPlayerManager = ListVideoPlayerManager.getCurrentListVideoManager(mContext);
            if (videoPlayerManager.isBindDataCurPlayerEqual(getBindData()) && videoPlayerManager.isPlayingCur()) {
                videoPlayerManager.pauseCur();
            } else {
                videoPlayerManager.releaseCur();
            }

		} else if(ctx instanceof ChannelMainActivity) {
            ListVideoPlayerManager videoPlayerManager = ListVideoPlayerManager.getCurrentListVideoManager(mContext);
            if (videoPlayerManager.isBindDataCurPlayerEqual(getBindData())) {
                if (mLoadingProgress != null) {
                    mLoadingProgress.setVisibility(View.GONE);
                }
                videoPlayerManager.playCur();
            }
        }
	}
	
	@Override
	public void onFetcherPause(Context ctx) {
		LocalLog.d(TAG, "onFetcherPause fetcher: " + ((Topic) getBindData()).moduleSeq);
		if (ctx instanceof TopicDetailActivity) {
            // Stays 0 unless this topic's list player is playing and mMediaHandler exists, and 0
            // saves nothing.
            int lastPosition = 0;
            ListVideoPlayerManager videoPlayerManager = ListVideoPlayerManager.getCurrentListVideoManager(mContext);

            if (videoPlayerManager.isBindDataCurPlayerEqual(getBindData())) {
				if (videoPlayerManager.isPlayingCur()) {
					if (mMediaHandler != null) {
						lastPosition = mMediaHandler.getCurrentPosition();
					}

					if (lastPosition > 0) {
						// The saved position goes back to the list manager only if its current
						// player is bound to the detail handler's topic, so returning to the list
						// resumes from there.
						if (videoPlayerManager.isBindDataCurPlayerEqual(mMediaHandler.getTargetTopic())) {
							videoPlayerManager.setCurStartPosition(lastPosition);
						}
					}
				}
			}

            if(mMediaHandler != null){
                // The detail player is paused whether or not a position was saved.
                mMediaHandler.pause();
            }

		} else if (ctx instanceof ChannelMainActivity) {
			ListVideoPlayerManager videoPlayerManager = ListVideoPlayerManager.getCurrentListVideoManager(mContext);
			// In the channel list any current list player is paused, not only this topic's.
			videoPlayerManager.pauseCur();
		}
	}
	
	@Override
	public void onFetcherDestroy(Context ctx) {
		if (ctx instanceof TopicDetailActivity) {
            LocalLog.d("cvrt", "onFetcherDestroy mMediaHandler : " + ((Topic) getBindData()).moduleSeq);

			// Releases the detail player and clears the list manager's current player; the YouTube
			// fragment, when present, is destroyed separately.
			if (mMediaHandler != null) {
                ListVideoPlayerManager videoPlayerManager = ListVideoPlayerManager.getCurrentListVideoManager(mContext);
				mMediaHandler.releaseVideoPlayer();
                videoPlayerManager.setCurrentPlayer(null);
			}

            if(mYoutubeFragment != null) {
                mYoutubeFragment.destroy();
            }
		}
	}	
	
	@Override
	public void onDestroy(Context ctx) {
		super.onDestroy(ctx);
        LocalLog.d("cvrt", "onDestroy mMediaHandler : " + ((Topic) getBindData()).moduleSeq);

		//상세, 리스트 공통 player release
		if(mMediaHandler != null){
            ListVideoPlayerManager.getCurrentListVideoManager(mContext);
			mMediaHandler.releaseVideoPlayer();
		}
	}

	@Override
    public boolean dispatchOnBackPressed() {
		// With a detail player, full-screen modes 6 and 7 go back to mode 5 and the press is
		// consumed. Without one (the YouTube path), the stored mFullScreenMode, context and holder
		// are used to leave full screen.
		if (mMediaHandler != null) {
    		int screenMode = mMediaHandler.getCurrentScreenMode();
    		if (screenMode == 6 || screenMode == 7) {		        		    
    			mMediaHandler.changeScreenMode(5);
    			return true;
    		}
    	} else {

            if (mFullScreenMode && mContext != null && mViewHolder != null) {
                setVideoFullScreen(mContext, false, mViewHolder, 5);
                return true;
            }
        }
    	// Returning false lets the host handle back press normally.
    	return false;
    }
	
	/**
	 *  Convenience method to set the fullScreen
	 */
    private void setVideoFullScreen(Context context, boolean isFullScreen, LoenRecyclerViewFetcher.LoenViewHolder viewHolder_video, int action){

	    View videoContainer = viewHolder_video.get(R.id.video_topic_container);
	    ToggleButton fullScreenButton = viewHolder_video.get(R.id.full_screen_toggle);
        
	    // Only TopicDetailActivity hosts are resized; for any other context this method does
	    // nothing.
	    if (context instanceof TopicDetailActivity) {
            final View youtubeFullScreenButton = viewHolder_video.get(R.id.youtube_vertical_fullscreen_container);

	    	TopicDetailActivity activity = (TopicDetailActivity) context;
            // Stored so dispatchOnBackPressed can leave full screen later without a player.
            mContext = context;
            mViewHolder = viewHolder_video;
            mFullScreenMode = isFullScreen;

	        if (activity != null) activity.switchFullScreenMode(isFullScreen);
	        if (fullScreenButton != null) fullScreenButton.setChecked(isFullScreen);
	    	
	        if(!isFullScreen){
	        	viewHolder_video.get(R.id.topic_detail_top_container).setVisibility(View.VISIBLE);
	        	viewHolder_video.get(R.id.topic_detail_bottom_container).setVisibility(View.VISIBLE);


                // The vertical full-screen button returns only for YouTube topics, matching where
                // it was first shown.
                if (youtubeFullScreenButton != null && mYouTubeVerticalMode) {
                    youtubeFullScreenButton.setVisibility(View.VISIBLE);
                }

	        	// The bottom padding of the item layout is 39.33dp in normal mode and drops to 0
	        	// in full screen.
	        	int paddingTop = DeviceScreenUtil.convertDpToPixel(39.33f, context);
	        	int paddingBottom = paddingTop;
	        	viewHolder_video.get(R.id.layout_items).setPadding(0, 0, 0, paddingBottom);
	        	
	        	int desiredHeight = (int) Utillities.getHeightByRatio(context, 1);
	        	RelativeLayout.LayoutParams newParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, desiredHeight);
	            videoContainer.setLayoutParams(newParams);
	        } else {
	        	viewHolder_video.get(R.id.topic_detail_top_container).setVisibility(View.GONE);
	        	viewHolder_video.get(R.id.topic_detail_bottom_container).setVisibility(View.GONE);

                if (youtubeFullScreenButton != null) {
                    youtubeFullScreenButton.setVisibility(View.GONE);
                }

	        	viewHolder_video.get(R.id.layout_items).setPadding(0, 0, 0, 0);
	        	// Action 6 fills the window minus the status bar, e.g. a 1920px window with a 72px
	        	// status bar gives 1848px. Other actions use window width, the height when the
	        	// activity is rotated.
	        	int desiredHeight = action == 6 ? DeviceScreenUtil.getWindowHeight() - DeviceScreenUtil.getStatusBarHeight(context) : DeviceScreenUtil.getWindowWidth();
	        	RelativeLayout.LayoutParams newParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, desiredHeight);
	            videoContainer.setLayoutParams(newParams);
	        }
	    }
    }
	
	/**
	 * 로그수집
	 * @param topic
	 */
	private void callVideoTypeClickLog(Context context, Topic topic) {
        // Fixed log codes plus the topic's moduleSeq as a string; the empty strings fill unused
        // positions.
        ClickLog.getInstance().sendV2(context,"3", "5004010101", "D51", "", "", "", "P1", "N10012",
    			Long.toString(topic.moduleSeq), "", "");
	}

	/**
	 * 멜론 SDK  MV
	 * @param context
	 * @param data
	 */
	private void startMelonVideoPlayer(Context context, Topic data) {
    	String accessKey = data.accessKey;
    	
		// Opens the app-scheme URI built from accessKey. If no activity can handle it, the
		// fallback URL from string resources is opened instead, and the click is logged in both
		// cases.
		String uri = "melonapp://details/video/" + accessKey;
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(uri));
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse(context.getString(R.string.melon_marketURL)));
			context.startActivity(i);
		}
		callVideoTypeClickLog(context, data);
	}

	@Override
	public void requestVideoPlay(Context ctx, Topic data) {

        // Clears Builder's show status flag if it is set before a new request starts.
        if(Builder.isShowStatus())
            Builder.setShowStatus(false);

		if (mMediaHandler != null) {
			mMediaHandler.createPlayer();
		}
		mPlayCancel = false;

        ListVideoPlayerManager videoPlayerManager = ListVideoPlayerManager.getCurrentListVideoManager(ctx);
		boolean isListPlayRequest = false;

		if (mMediaHandler != null) {
            // When the list manager's current player shows the same topic as the detail handler,
            // its position becomes the start point. Whether it was playing decides the follow-up.
            if (videoPlayerManager.isBindDataCurPlayerEqual(mMediaHandler.getTargetTopic())) {
				mMediaHandler.setStartPosition(videoPlayerManager.getCurrentPosition());
				isListPlayRequest = videoPlayerManager.isPlayingCur();
			} 
		}

        final boolean wasPlaying = isListPlayRequest;

        RequestVideoManager.OnVideoRequestCallback callback = new RequestVideoManager.OnVideoRequestCallback() {
            @Override
            public void onResult(Topic data, Intent resultIntent) {
                LocalLog.d("cvrt", "OnVideoRequestCallback : " + resultIntent);

                // A non-null result intent opens playback, and play is forced only if the list
                // player was playing. A null result releases the player.
                if (resultIntent != null) {
                    mMediaHandler.openPlay(resultIntent);
                    if (wasPlaying) mMediaHandler.forcePlay();
                } else {
                    mMediaHandler.releaseVideoPlayer();
                }
            }
        };

        RequestVideoManager requestManager = new RequestVideoManager(ctx, callback);
        // The loading dialog is suppressed when continuing a list video that was playing, so the
        // hand-off shows no dialog.
        requestManager.setLoadingDialogEnable(!wasPlaying);
        requestManager.reqeust(data, callback);
	}

    @Override
    public void onViewVisibleState(Topic data, int pos, boolean isTypeVisible) {
        // Coming into view requests autoplay when the list autoplay check passes. Going out of
        // view pauses the manager's current player and hides the spinner.
        if (isTypeVisible) {
            boolean isAutoPlay = ListVideoPlayerManager.isCheckEnableListAutoPlay(DalvetorApplication.getContext(), data);

            if (isAutoPlay && !isAutoPlayStarted) {
                ListVideoPlayerManager playerManager = ListVideoPlayerManager.getCurrentListVideoManager(mContext);
                playerManager.requestPlay(data);
            }
        } else {
            ListVideoPlayerManager playerManager = ListVideoPlayerManager.getCurrentListVideoManager(mContext);
            playerManager.pauseCur();

            if (mLoadingProgress != null) {
                mLoadingProgress.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void setDetailPageSelected(Topic topic, int topicPosition) {
    }

    @Override
    public boolean isNotRecycler(Context context) {
        // True only inside TopicDetailActivity; a null context also gives false.
        return context != null && context instanceof TopicDetailActivity;
    }
}
