/*
 * Builds and binds the video module of a topic screen, choosing a layout by template and then
 * either showing a static list thumbnail or driving inline playback on the detail screen. For the
 * detail template ("LTL0"), YouTube topics are handed to a YouTube player fragment, and other
 * topics get a DetailVideoPlayer drawing onto a TextureView. The player reports status codes back
 * to one listener here, which updates the spinner, buttons and thumbnail, starts the network
 * request and switches full screen. The bound context, view holder, full-screen flag and last
 * screen mode are cached in fields, so the back key, lifecycle callbacks and resetLayout can act
 * only after setTopicDataForView has run.
 */
package com.brametro.dalvetor.v2.topic.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.SurfaceTexture;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.CharacterStyle;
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

import com.brametro.dalvetor.R;
import com.brametro.dalvetor.v1.utils.Utillities;
import com.brametro.dalvetor.v2.topic.DalvetorYouTubePlayerFragment;
import com.brametro.dalvetor.v2.topic.TopicDetailActivity;
import com.brametro.dalvetor.v2.topic.data.Topic;
import com.brametro.dalvetor.v2.util.Builder;
import com.brametro.dalvetor.v2.util.DeviceScreenUtil;
import com.brametro.dalvetor.v2.video.DetailVideoPlayer;
import com.brametro.dalvetor.v2.video.RequestVideoManager;
import com.brametro.commonlib.utils.ClickLog;
import com.brametro.commonlib.utils.MelonSettingInfo;

import loen.support.app.LoenRecyclerViewFetcher;
import loen.support.ui.widget.LoenImageView;
import loen.support.ui.widget.LoenTextView;
import loen.support.util.LocalLog;

public class TopicVideoFetcher extends TopicFetcher {

	public static final String TAG = "TopicVideoFetcher";
	/**
	 * Created only in the non-YouTube "LTL0" branch of setTopicDataForView; lifecycle and back-key
	 * handlers check it for null, so it stays null for list templates and YouTube topics.
	 */
	private DetailVideoPlayer mVideoPlayer = null;
	
	private TextureView mTextureView;

	/**
	 * Set to true on every bind and only read by the resume log.
	 */
	private boolean isBindView; // 바인딩이 완료 됬는지 여부
	
	/**
	 * Replaced by the latest bind, onResume or full-screen switch, so it tracks the newest context
	 * handed to this fetcher.
	 */
	private Context mContext;
	
	private ProgressBar mLoadingProgress;
	private View mDetailPlayBtn;

    /**
     * Written only by setVideoFullScreen; the back key and resetLayout use it to decide between
     * normal and full-screen sizing.
     */
    private boolean mFullScreenMode;
    /**
     * Starts at -1 until a status or screen mode is recorded; the player listener stores every
     * status here, not only screen modes, and resetLayout compares it with
     * SCREEN_MODE_PORTRAIT_FULL.
     */
    private int mScreenMode = -1;
    /**
     * Reset to false on each bind and set only for YouTube detail topics, so the vertical
     * full-screen container is shown again on leaving full screen only in that case.
     */
    private boolean mYouTubeVerticalMode;

    private LoenRecyclerViewFetcher.LoenViewHolder mViewHolder;
    private DalvetorYouTubePlayerFragment mYoutubeFragment;

	/**
	 * Outcome of an access check: success carries an Intent, error carries a result string, and
	 * cancel carries nothing.
	 */
	public interface VideoInfoAccessCallback {
		public void onAuthSuccess(Intent i);
		public void onAuthError(String result);
		public void onAuthCancel();
	}
	
	public TopicVideoFetcher(Topic topic, String template) {
		super(topic, template);
	}

	/**
	 * Template codes are compared ignoring case: "LTL1", "LTL11" and "LTL17_2" share the list
	 * video layout, "LTL17_1" has its own, and every other code, "LTL0" included, gets the detail
	 * layout.
	 */
	@SuppressLint("InflateParams")
	@Override
	public View createTopicModuleLayout(Context context, ViewGroup parent) {
		View view = null;

		if (topicTemplate.equalsIgnoreCase("LTL1")
				|| topicTemplate.equalsIgnoreCase("LTL11")
				|| topicTemplate.equalsIgnoreCase("LTL17_2")
				) {
			view = LayoutInflater.from(context).inflate(R.layout.topic_list_module_video, parent, false);
		} else if (topicTemplate.equalsIgnoreCase("LTL17_1")) {
			view = LayoutInflater.from(context).inflate(R.layout.topic_list_offering_top_video_music, parent, false);
		} else {
			view = LayoutInflater.from(context).inflate(R.layout.topic_detail_module_video, parent, false);
		}
		return view;
	}

	/**
	 * Binds one topic into the holder: common parts first (thumbnail, container height, hidden
	 * spinner), then one branch per template group.
	 */
	@Override
	public void setTopicDataForView(final LoenRecyclerViewFetcher.LoenViewHolder holder, final Topic topic, int position) {
        // Cleared before branching so a holder rebound from a YouTube topic to another kind does
        // not keep vertical mode.
        mYouTubeVerticalMode = false;

		isBindView = true;
		final Context context = holder.context;
		mContext = context;
        mViewHolder = holder;
		// Keeps the screen awake while the detail activity shows a video module.
		if (context instanceof TopicDetailActivity) {
			((TopicDetailActivity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}

		LoenImageView thumbnail = (LoenImageView) holder.get(R.id.iv_i_topic_detail_module_photo_image);
		if (thumbnail != null) {
			thumbnail.setImageUrl(topic.getImageUrl(), R.drawable.default_video02);
		}

		View videoContainer = holder.get(R.id.video_topic_container);
		if (videoContainer != null) {
			// Container height comes from Utillities.getHeightByRatio with ratio argument 1, the
			// same value setVideoFullScreen and resetLayout use for the normal size.
			videoContainer.getLayoutParams().height = Utillities.getHeightByRatio(holder.context, 1);
		}

		mLoadingProgress = (ProgressBar) holder.get(R.id.play_pause_loading);
		if (mLoadingProgress != null) {
			mLoadingProgress.setVisibility(View.GONE);
		}

		// Every template except the detail one hides the surface view and the list play button and
		// shows the small video icon instead, since only "LTL0" plays inline.
		if (!topicTemplate.equalsIgnoreCase("LTL0")) {
			SurfaceView iv = (SurfaceView) holder.get(R.id.topic_surfaceview);
			if (iv != null) {
				iv.setVisibility(View.GONE);
			}

			Button btn = (Button) holder.get(R.id.play_pause_list);
			if (btn != null) {
				btn.setVisibility(View.GONE);
			}

			ImageView imageView = (ImageView) holder.get(R.id.right_video_icon);
			if (imageView != null) {
				imageView.setVisibility(View.VISIBLE);
			}
		}

		if (topicTemplate.equalsIgnoreCase("LTL1") ||
                topicTemplate.equalsIgnoreCase("LTL11") ||
				topicTemplate.equalsIgnoreCase("LTL17_2")
				) {

			// The separator bar beside the artist is made invisible rather than gone when there is
			// no artist name, so the row layout keeps its space.
			if (!TextUtils.isEmpty(topic.melonContsAtistName)) {
				((TextView) holder.get(R.id.tv_artist)).setText(topic.melonContsAtistName);
				holder.get(R.id.line_bar).setVisibility(View.VISIBLE);
			} else {
				holder.get(R.id.line_bar).setVisibility(View.INVISIBLE);
			}
			if (!TextUtils.isEmpty(topic.melonContsTitle)) {
				((TextView) holder.get(R.id.tv_title)).setText(topic.melonContsTitle);
			}

            // Channel categories 0 and 1 get a 0.66dp inset on all four sides of the thumbnail.
            if (topic.mChannelCategory == 0
                    || topic.mChannelCategory == 1) {
                int pixel = DeviceScreenUtil.convertDpToPixel(0.66F, holder.context);
                thumbnail.setPadding(pixel, pixel, pixel, pixel);
            }


		} else if (topicTemplate.equalsIgnoreCase("LTL17_1")) {

			LoenTextView tvTitle = (LoenTextView) holder.get(R.id.tv_title);
			if (tvTitle != null) {
				tvTitle.setTextNonHtml(topic.getOfferingCont());
			}
			LoenTextView nickName = (LoenTextView) holder.get(R.id.topic_nickname);
			// The nickname is shown only when chnlTitle is non-empty and the view exists;
			// otherwise it is hidden if present.
			if (!TextUtils.isEmpty(topic.chnlTitle) && nickName != null) {
				nickName.setVisibility(View.VISIBLE);
				nickName.setText(topic.chnlTitle);
			} else {
				if (nickName != null) {
					nickName.setVisibility(View.GONE);
				}
			}

		} else if (topicTemplate.equalsIgnoreCase("LTL0")) {
			LocalLog.d(TAG, "TOPIC_TPLT_DETAIL");

			mContext = context;
			mTextureView = (TextureView) holder.get(R.id.topic_textureview);
			View youtubeLayout = holder.get(R.id.youtube_vertical_fullscreen_container);
			if (youtubeLayout != null) {
				youtubeLayout.setVisibility(View.GONE);
			}

			LoenImageView thumnailImageView = (LoenImageView) holder.get(R.id.topic_video_thumbnail);
			RelativeLayout rl_main_layout = (RelativeLayout) holder.get(R.id.rl_activity_main);

			// The detail controls are looked up inside rl_activity_main and its upper and lower
			// control bars, not through the holder.
			ToggleButton btn_play_pause = (ToggleButton) rl_main_layout.findViewById(R.id.play_pause);
			mDetailPlayBtn = btn_play_pause;
			ImageView iv_live = (ImageView) rl_main_layout.findViewById(R.id.live_icon);

			RelativeLayout rl_upper_layout = (RelativeLayout) rl_main_layout
					.findViewById(R.id.upper_play_control);
			LoenTextView tvTitle = (LoenTextView) rl_upper_layout.findViewById(R.id.tv_title);

			RelativeLayout rl_bottom_layout = (RelativeLayout) rl_main_layout
					.findViewById(R.id.bottom_play_control);
			SeekBar sb_media_controll_progress = (SeekBar) rl_bottom_layout
					.findViewById(R.id.sb_media_controll_progress);
			TextView tv_current_time = (TextView) rl_bottom_layout.findViewById(R.id.tv_current_time);
			TextView tv_duration_time = (TextView) rl_bottom_layout.findViewById(R.id.tv_duration_time);
			ToggleButton full_screen_toggle = (ToggleButton) rl_bottom_layout
					.findViewById(R.id.full_screen_toggle);

			// The thumbnail URL is passed through Utillities.URLEncoder before loading, with
			// default_video01 as the placeholder.
			String imgUrl = Utillities.URLEncoder(topic.thumbUrl);
			thumnailImageView.setImageUrl(imgUrl, R.drawable.default_video01);

            // YouTube topics skip the DetailVideoPlayer: the texture view is hidden and a YouTube
            // fragment is placed in youtube_player_frame, so this path's back-key and lifecycle
            // handling relies on mFullScreenMode and mYoutubeFragment instead.
            if (topic.getModuleTypeInt() == Topic.TYPE_YOUTUBE) {
                mYouTubeVerticalMode = true;
                mTextureView.setVisibility(View.GONE);
                View layout = holder.get(R.id.youtube_player_frame);
                layout.setVisibility(View.VISIBLE);

                if (youtubeLayout != null) {
                    youtubeLayout.setVisibility(View.VISIBLE);
                    // The vertical full-screen button always requests portrait full screen.
                    holder.get(R.id.btn_vertical_fullscreen).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            setVideoFullScreen(context, true, holder, DetailVideoPlayer.SCREEN_MODE_PORTRAIT_FULL);
                        }
                    });
                }

                // The fragment is committed through the activity's child fragment manager for
                // topic.mYouTubePageIdx, replacing whatever fragment that frame held.
                mYoutubeFragment = DalvetorYouTubePlayerFragment.newInstance(topic.accessKey, topic.thumbUrl);
                ((TopicDetailActivity)holder.context).getChildFragmentManager(topic.mYouTubePageIdx).beginTransaction().
                        replace(R.id.youtube_player_frame, mYoutubeFragment).commit();

            } else {
                if (topic.getModuleTypeInt() == Topic.TYPE_MELONTV) {
                    rl_upper_layout.setVisibility(View.VISIBLE);

                    if (topic.melonContsTitle != null && topic.melonContsAtistName != null) {
                        // On Ice Cream Sandwich MR1 and older the title is plain text; newer
                        // versions shrink the artist part with a span.
                        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                            tvTitle.setText(String.format("%s - %s", topic.melonContsTitle, topic.melonContsAtistName));
                        } else {
                            SpannableString spanText = new SpannableString(String.format("%s - %s", topic.melonContsTitle, topic.melonContsAtistName));
                            // The "+ 3" skips the " - " separator, so the span covers the artist
                            // name only: title "Abc" and artist "Xy" give "Abc - Xy", start 6 and
                            // end 8.
                            int startIndex = topic.melonContsTitle.length() + 3;
                            int lastIndex = startIndex + topic.melonContsAtistName.length();
                            // The second argument makes 10 a dp size rather than pixels.
                            CharacterStyle charStyle = new AbsoluteSizeSpan(10, true);
                            spanText.setSpan(charStyle, startIndex, lastIndex, 0);
                            tvTitle.setText(spanText);
                        }
                    }

                    // A live ("Y") video shows the live icon, hides both time labels and disables
                    // seeking; any other value, including null, restores them.
                    if (topic.mvOnAirYn != null && topic.mvOnAirYn.equalsIgnoreCase("Y")) {
                        iv_live.setVisibility(View.VISIBLE);
                        tv_current_time.setVisibility(View.INVISIBLE);
                        tv_duration_time.setVisibility(View.INVISIBLE);
                        sb_media_controll_progress.setEnabled(false);
                    } else {
                        iv_live.setVisibility(View.GONE);
                        tv_current_time.setVisibility(View.VISIBLE);
                        tv_duration_time.setVisibility(View.VISIBLE);
                        sb_media_controll_progress.setEnabled(true);
                    }
                }

                // This line decides the upper bar's final visibility for every non-YouTube topic:
                // shown only when both title and artist are non-null, regardless of the MELONTV
                // branch above.
                rl_upper_layout.setVisibility((topic.melonContsTitle != null && topic.melonContsAtistName != null) ? View.VISIBLE : View.GONE);

                // OR-ing keeps the label's existing paint flags and adds fake bold.
                tv_current_time.setPaintFlags(tv_current_time.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
                tv_duration_time.setPaintFlags(tv_duration_time.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);

                //Surface에 그림 그리기 위한 기본 정보
                mVideoPlayer = new DetailVideoPlayer(context, mTextureView);
                // The player gets the topic type and topic before the UI controllers, and its
                // listener and the surface listener are attached after it exists.
                mVideoPlayer.setMediaTopicType(topic.getModuleTypeInt());
                mVideoPlayer.setTargetTopic(topic);
                mVideoPlayer.setUiControllers(rl_main_layout, btn_play_pause, full_screen_toggle, sb_media_controll_progress, tv_current_time, tv_duration_time);

                final ToggleButton playPauseBtn = btn_play_pause;
                final LoenImageView thumb = thumnailImageView;
                // Central handler for player status codes; each case sets the spinner, play
                // button, full-screen toggle and thumbnail to match the new state.
                mVideoPlayer.setVideoPlayerActionListener(status -> {
                        // 스낵바나 메세지 출력 시 컨텍스트가 없으면 에러 발생
                        if (context == null) {
                            return;
                        }

                        // Every status is stored, so after a play event mScreenMode holds a
                        // play-state code rather than a screen mode.
                        mScreenMode = status;

                        switch (status) {
                            // A play request hides the play button and shows the spinner; the
                            // request goes out at once when the 3G/LTE setting check returns true
                            // or Wi-Fi is connected.
                            case DetailVideoPlayer.VIDEO_PLAY_REQUEST:
                                // 비디오 로딩 표시
                                mLoadingProgress.setVisibility(View.VISIBLE);
                                playPauseBtn.setVisibility(View.GONE);
                                if (MelonSettingInfo.getSetting3gLteCheck(context)) {
                                    requestVideoPlay(context, topic);
                                    break;
                                }

                                ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

                                NetworkInfo wifi = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                                // Without a connected Wi-Fi network a non-cancelable alert asks
                                // first: OK sends the request, Cancel hides the spinner and brings
                                // the play button back.
                                if (wifi == null || !wifi.isConnected()) {
                                    // Wifi 미연결시
                                    new Builder(context).setCancelable(false).setCancelable(false).setCanceledOnTouchOutside(false)
                                            .setIcon(R.drawable.icon_popup_alert).setMessage(context.getString(R.string.warning_data))
                                            .setPositiveButton(context.getString(R.string.OK), new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialogInterface, int i) {
                                                    requestVideoPlay(context, topic); }
                                            })
                                            .setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialogInterface, int i) {
                                                    mLoadingProgress.setVisibility(View.GONE);
                                                    playPauseBtn.setVisibility(View.VISIBLE);
                                                }
                                            }).show();
                                } else {
                                    requestVideoPlay(context, topic);
                                }
                                break;
                            // Once prepared, the thumbnail is hidden, the controls shown and a
                            // click log sent, so the log fires on each successful prepare.
                            case DetailVideoPlayer.PLAY_PREPARE:
                                //미디어 재생
                                mLoadingProgress.setVisibility(View.GONE);
                                playPauseBtn.setVisibility(View.VISIBLE);
                                full_screen_toggle.setVisibility(View.VISIBLE);
                                thumb.setVisibility(View.GONE);
                                callVideoTypeClickLog(context, topic);
                                break;
                            // Stopping resets the view to its pre-play look: thumbnail back,
                            // toggle hidden, progress at 0 and both labels "00:00".
                            case DetailVideoPlayer.PLAY_STOP:
                                //미디어 일시 중지
                                mLoadingProgress.setVisibility(View.GONE);
                                playPauseBtn.setVisibility(View.VISIBLE);
                                playPauseBtn.setChecked(false);
                                full_screen_toggle.setVisibility(View.GONE);
                                thumb.setVisibility(View.VISIBLE);
                                sb_media_controll_progress.setProgress(0);
                                tv_current_time.setText("00:00");
                                tv_duration_time.setText("00:00");
                                break;
                            case DetailVideoPlayer.PLAY:
                                mLoadingProgress.setVisibility(View.GONE);
                                playPauseBtn.setVisibility(View.VISIBLE);
                                full_screen_toggle.setVisibility(View.VISIBLE);
                                thumb.setVisibility(View.GONE);
                                break;
                            // Pause only swaps the spinner for the play button and leaves the
                            // thumbnail and full-screen toggle as they are.
                            case DetailVideoPlayer.PAUSE:
                                mLoadingProgress.setVisibility(View.GONE);
                                playPauseBtn.setVisibility(View.VISIBLE);
                                break;
                            case DetailVideoPlayer.SCREEN_MODE_NORMAL:
                                // mScreenMode was set to status just above, so 5 is passed
                                // here.
                                setVideoFullScreen(context, false, holder, mScreenMode);
                                break;
                            // Portrait and landscape full screen share one path; the status itself
                            // tells setVideoFullScreen which height to use.
                            case DetailVideoPlayer.SCREEN_MODE_PORTRAIT_FULL:
                            case DetailVideoPlayer.SCREEN_MODE_LANDSCAPE_FULL:
                                // 전체 화면 모드 전환
                                setVideoFullScreen(context, true, holder, status);
                                break;
                            default:
                                break;
                        }

                });

                // The player can draw only after it receives the SurfaceTexture, so playback
                // depends on onSurfaceTextureAvailable having fired.
                mTextureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
                    @Override
                    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int i, int i1) {
                        // 서피스가 다 생성됨
                        if(mVideoPlayer !=null){
                            mVideoPlayer.setSurfaceTexture(surfaceTexture);
                        }
                    }

                    @Override
                    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int i, int i1) {
                        // 서피스 사이즈가 변경됨
                        if(mVideoPlayer !=null){
                            // Each size change, such as entering or leaving full screen, lets the
                            // player recompute its aspect ratio.
                            mVideoPlayer.adjustAspectRatio();
                        }
                    }

                    // Returning false tells TextureView not to release the SurfaceTexture itself
                    // on destruction.
                    @Override
                    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
                        // 서피스가 파괴될 때 호출됨
                        return false;
                    }

                    @Override
                    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
                    }
                });
            }
		}
	}

	/**
	 * Stores the resumed context so later full-screen and layout calls use the current one.
	 */
	@Override
	public void onResume(Context context) {
		LocalLog.d(TAG, "onResume fetcher: " + context + " , " + getBindData().moduleSeq);
		super.onResume(context);
		mContext = context;
	}

	@Override
	public void onFetcherResume(Context context) {
		LocalLog.d(TAG, "onFetcherResume fetcher: " + getBindData().moduleSeq + " , " + isBindView);
		super.onFetcherResume(context);
	}

	/**
	 * Playback pauses only when the pausing context is the detail activity and a player exists.
	 */
	@Override
	public void onPause(Context context) {
		super.onPause(context);
		LocalLog.d(TAG, "onPause fetcher: " + getBindData().moduleSeq);
		if (context instanceof TopicDetailActivity) {
            if(mVideoPlayer !=null){
                mVideoPlayer.pause();
            }
		}
	}

	/**
	 * Same pause rule as onPause, but without calling the superclass.
	 */
	@Override
	public void onFetcherPause(Context context) {
		LocalLog.d(TAG, "onFetcherPause fetcher: " + getBindData().moduleSeq);
		if (context instanceof TopicDetailActivity) {
            if(mVideoPlayer !=null) {
                mVideoPlayer.pause();

            }
		}
	}

	/**
	 * Teardown runs only for the detail activity: it calls removeNotRecyclerCreated(0) on the
	 * adapter, releases the player and destroys the YouTube fragment, each when present.
	 */
	@Override
	public void onFetcherDestroy(Context context) {
		if (context instanceof TopicDetailActivity) {
			LocalLog.d(TAG, "onFetcherDestroy mMediaHandler : " + getBindData().moduleSeq);
			getAdapter().removeNotRecyclerCreated(0);
			if(mVideoPlayer!=null){
				mVideoPlayer.releaseVideoPlayer();
			}
			if (mYoutubeFragment != null) {
                mYoutubeFragment.destroy();
            }
		}
	}
	
	/**
	 * Unlike onFetcherDestroy, this releases the player for any context type.
	 */
	@Override
	public void onDestroy(Context context) {
		super.onDestroy(context);
		LocalLog.d(TAG, "onDestroy mMediaHandler : " + getBindData().moduleSeq);
        if(mVideoPlayer !=null){
            mVideoPlayer.releaseVideoPlayer();
        }
	}

    /**
     * Returns true when back was consumed to leave full screen: with a player it asks the player
     * to go back to normal mode, without one (the YouTube path) it restores the layout directly
     * from the cached state.
     */
    @Override
    public boolean dispatchOnBackPressed() {
        if (mVideoPlayer != null) {
            int mode = mVideoPlayer.getCurrentScreenMode();
            if (mode == DetailVideoPlayer.SCREEN_MODE_LANDSCAPE_FULL || mode == DetailVideoPlayer.SCREEN_MODE_PORTRAIT_FULL) {
                mVideoPlayer.changeScreenMode(DetailVideoPlayer.SCREEN_MODE_NORMAL);
                return true;
            }
        } else {
            if (mFullScreenMode && mContext != null && mViewHolder != null) {
                setVideoFullScreen(mContext, false, mViewHolder, DetailVideoPlayer.SCREEN_MODE_NORMAL);
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

	/**
	 * Switches the detail layout between normal and full screen and caches context, holder, flag
	 * and mode for the back key and resetLayout; nothing happens unless the context is a
	 * TopicDetailActivity.
	 */
	private void setVideoFullScreen(final Context context, final boolean fullScreen, LoenRecyclerViewFetcher.LoenViewHolder holder,int screenMode) {
        final View videoTopicContainer = holder.get(R.id.video_topic_container);
        final ToggleButton full_screen_toggle = (ToggleButton) holder.get(R.id.full_screen_toggle);

        if (!(context instanceof TopicDetailActivity)) {
            return;
        }
        final View youtubeFullScreenContainer = holder.get(R.id.youtube_vertical_fullscreen_container);
        TopicDetailActivity activity = (TopicDetailActivity) context;
        mContext = context;
        mViewHolder = holder;
        mFullScreenMode = fullScreen;
        mScreenMode = screenMode;
        
        if (activity != null) {
            activity.switchFullScreenMode(fullScreen);
        }
            if (full_screen_toggle != null) {
                // Keeps the toggle's checked state in step with the mode however the switch was
                // triggered, including the back key.
                full_screen_toggle.setChecked(fullScreen);
            }

            if (!fullScreen) {

                holder.get(R.id.topic_detail_top_container).setVisibility(View.VISIBLE);
                holder.get(R.id.topic_detail_bottom_container).setVisibility(View.VISIBLE);

                // The YouTube vertical container comes back only for YouTube topics, since other
                // topics keep it gone.
                if (youtubeFullScreenContainer != null && mYouTubeVerticalMode) {
                    youtubeFullScreenContainer.setVisibility(View.VISIBLE);
                }

                // Normal mode restores a 39.33dp bottom padding on the item list, and the video
                // container returns to the ratio-based height.
                int bodyPadding = DeviceScreenUtil.convertDpToPixel(39.33f, context);
                holder.get(R.id.layout_items).setPadding(0, 0, 0, bodyPadding);

                int height = Utillities.getHeightByRatio(context, 1);
                int diffHeight = DeviceScreenUtil.convertDpToPixel(16.33f, context);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
                LocalLog.d(TAG, "height : " + height);
                videoTopicContainer.setLayoutParams(params);
            } else {

                // Full screen hides the top and bottom detail containers and the YouTube button
                // container and removes list padding, so the video fills the window.
                holder.get(R.id.topic_detail_top_container).setVisibility(View.GONE);
                holder.get(R.id.topic_detail_bottom_container).setVisibility(View.GONE);
                if (youtubeFullScreenContainer != null) {
                    youtubeFullScreenContainer.setVisibility(View.GONE);
                }

                holder.get(R.id.layout_items).setPadding(0, 0, 0, 0);

                int height = -1;
                // Portrait full screen subtracts the status bar height from the window height;
                // landscape and any other mode use the full window height.
                if (screenMode == DetailVideoPlayer.SCREEN_MODE_PORTRAIT_FULL) {
                    height = DeviceScreenUtil.getWindowHeight() - DeviceScreenUtil.getStatusBarHeight(context);
                } else {
                    height = DeviceScreenUtil.getWindowHeight();
                }
                LocalLog.d(TAG, "height : " + height);
                videoTopicContainer.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            }
	}

    /**
     * Sends one click log with fixed codes and the topic's moduleSeq as a decimal string; it is
     * called on each PLAY_PREPARE.
     */
    private void callVideoTypeClickLog(Context context, Topic topic) {
        ClickLog clickLog = ClickLog.getInstance();
        clickLog.sendV2(context, "3",
                "5004010101", "D51", "",
                "", "", "P1", "N10012",
                Long.toString(topic.moduleSeq), "",
                "");
    }
	
	public void setDetailPageSelected(Topic mTargetTopic, int itemPosition) {

	}

	/**
	 * Clears the Builder show status when set, makes the player create its media player, then asks
	 * RequestVideoManager for playback info for the topic.
	 */
	public void requestVideoPlay(Context context, Topic topic){

		// 동영상 정보를 요청하고 -> 요청 URL 정보를 받아와서 -> 배정 받은 주소로 재생
		if (Builder.isShowStatus()) {
			Builder.setShowStatus(false);
		}

		if (mVideoPlayer != null) {
		    mVideoPlayer.createPlayer();
        }

        // Non-null info is opened by the player; null ends the loading state by hiding the spinner
        // and showing the detail play button again.
        RequestVideoManager.OnVideoRequestCallback callback = (requestedTopic, i) -> {
                if (i != null) {
                    mVideoPlayer.openPlay(i);
                } else {
                    if (mLoadingProgress != null) {
                        mLoadingProgress.setVisibility(View.GONE);
                    }
                    if (mDetailPlayBtn != null) {
                        mDetailPlayBtn.setVisibility(View.VISIBLE);
                    }
                }
        };

        RequestVideoManager manager = new RequestVideoManager(context, callback);
        // The manager shows its own loading dialog while the request runs, and the same callback
        // is passed both to the constructor and to reqeust.
        manager.setLoadingDialogEnable(true);
        manager.reqeust(topic, callback);
	}


	/**
	 * Only a TopicDetailActivity context marks this fetcher as non-recycled; null or any other
	 * context gives false.
	 */
	@Override
	public boolean isNotRecycler(Context context) {
		if (context != null && context instanceof TopicDetailActivity) {
			return true;
		}
		return false;
	}


    /**
     * Reapplies the container height from the cached full-screen flag and screen mode, using the
     * same formulas as setVideoFullScreen; mViewHolder and mContext must already be set by a bind
     * or full-screen switch.
     */
    public void resetLayout() {
        final View videoTopicContainer = mViewHolder.get(R.id.video_topic_container);

        if (!mFullScreenMode) {
            int height = Utillities.getHeightByRatio(mContext, 1);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            LocalLog.d(TAG, mFullScreenMode + " / height : " + height);
            videoTopicContainer.setLayoutParams(params);
        } else {
            int height = -1;
            if (mScreenMode == DetailVideoPlayer.SCREEN_MODE_PORTRAIT_FULL) {
                height = DeviceScreenUtil.getWindowHeight() - DeviceScreenUtil.getStatusBarHeight(mContext);
            } else {
                height = DeviceScreenUtil.getWindowHeight();
            }
            LocalLog.d(TAG, mFullScreenMode + " / height : " + height);
            videoTopicContainer.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        }
    }

}
