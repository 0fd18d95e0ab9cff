/*
 * Wraps an ExoPlayer in a topic's video view with its own play button, seek bar, time labels, full
 * screen button and a fade-out controller. A topic is set first; loading asks an authorization
 * listener for a media URI, then the player helper prepares it, plays it and seeks to the start
 * position. Player callbacks and a 500 ms polling loop drive the seek bar, the labels, the
 * thumbnail and the play button. Two handlers share the view: one repeats the state poll and one
 * hides the controller after a delay. Full screen mode changes the activity's orientation and
 * window flags and tells a screen listener.
 */
package com.brametro.dalvetor.v2.topic.live.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.PlayerView;
import com.brametro.dalvetor.R;
import com.brametro.dalvetor.v1.utils.Utillities;
import com.brametro.dalvetor.v2.common.ui.DalvetorViewPressed;
import com.brametro.dalvetor.v2.topic.data.Topic;
import com.brametro.dalvetor.v2.topic.ui.TopicVideoFetcher;
import com.brametro.dalvetor.v2.util.DalvetorToast;
import com.brametro.dalvetor.v2.util.ChargeLogTimer;
import com.brametro.dalvetor.v2.util.VideoplayListener;
import com.brametro.dalvetor.v2.video.VideoPlayerHelper;

import java.util.concurrent.TimeUnit;

import loen.support.ui.widget.LoenImageView;
import loen.support.util.LocalLog;

/**
 * Acts as the click listener for its own buttons and as the player's event listener, so every
 * state change of the attached player reaches this view.
 */
public class TopicLiveVideoViewExo extends LiveVideoView implements View.OnClickListener, Player.EventListener, IliveVideoView {

    private static final int STATE_UPDATE_DURATION = 500;               // 상태 업데이트 텀
    private static final int CONTROLLER_HIDE_DURATION = 3000;           // 컨트롤러 감추기 딜레이시간
    /**
     * Below this seek bar max, no real duration has been applied yet, and setProgress reads the
     * duration again.
     */
    private static final int SEEKBAR_MINIMUM_VALUE = 2;
    private static final String TAG = "TopicLiveVideoViewExo";

    private ControllerMode mControllerMode = ControllerMode.NORMAL;
    private OnClickListener mPlayClickListener;
    private OnDispatchVideoClickListener mVideoClickListener;
    private OnScreenChangeListener mScreenChangeListener;
    private OnControllerStateChangeListener mControllerStateChangeListener;
    private OnVideoLoadingListener mVideoLoadingListener;
    private VideoPlayerHelper mVideoPlayerHelper;
    private Topic mTopicData;

    /**
     * Both handlers are bound to the looper of the thread that builds the view, so their runnables
     * run on that thread.
     */
    private Handler mStateUpdateHandler = new Handler();
    private Handler mControllerHideHandler = new Handler();
    /**
     * Picks the full screen or module icon set for the play button and decides some play button
     * visibility.
     */
    private boolean mIsFullScreen;                   // 풀스크린 설정
    private boolean mRequestVideoPlay;                  // 비디오 플레이 요청
    private ScreenMode mScreenMode = ScreenMode.SCREEN_NORMAL;    // 스크린 모드
    /**
     * When false, toggleControllerVisible, showController and hideController do nothing, so the
     * controller stays as it is.
     */
    private boolean mControllerHideEnable = true;        // 컨트롤러 감추기 가능(버튼 터치시 메뉴가 안사라지게)
    private View mCustomControllerView;             // 커스텀 컨트롤러
    private String mVideoUrl;
    private ChargeLogTimer mChargeLogTimer;
    private long runnableHashcode;

    // 플레이 상태 업데이트
    private Runnable mStateUpdateRunnable = new Runnable() {
        @Override
        public void run() {
            if (getExoPlayer() != null) {
                TopicLiveVideoViewExo.this.updateVideoState();
                TopicLiveVideoViewExo.this.enableStateUpdate(true);
            } else {
                enableStateUpdate(false);
            }
        }
    };

    // 컨트롤러(재생 및 일시정지 버튼) 감추기
    private Runnable mControllerHideRunnable = new Runnable() {
        @Override
        public void run() {
            toggleControllerVisible();
        }
    };

    /**
     * Set by destroy and playbackCompleted and cleared when a new request starts, so an
     * authorization result that arrives after teardown does not load the video.
     */
    private boolean isDestroy = false;


    private AlphaAnimation mFadeOutAnimation = new AlphaAnimation(1.0f, 0.0f);
    private LoenImageView mThumbnailImg;
    private PlayerView mSimpleExoPlayerView;
    private View mControllerContainer;
    private View mBottomControllerContainer;
    private View mPlayBtn;
    private ImageView mFullScreenBtn;
    private View mEmptyFullScreenView;
    private SeekBar mSeekBar;
    private TextView mCurrentTimeTxt;
    private TextView mTotalTimeTxt;
    private View mTimeDivider;

    public TopicLiveVideoViewExo(Context context) {
        this(context, null);
    }

    public TopicLiveVideoViewExo(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Builds the whole view and binds a player at once, so the player helper exists from here on.
     * If the player view already holds a non-idle player, that player is reused.
     */
    public TopicLiveVideoViewExo(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mFadeOutAnimation.setDuration(150);
        // Inflated without attaching, so it can be added below at index 0 with full width and
        // wrap-content height.
        View contentView = LayoutInflater.from(context).inflate(R.layout.topic_detail_live_video_exoplayer_layout, this, false);

        mThumbnailImg = (LoenImageView) contentView.findViewById(R.id.img_video_thumbnail);

        mSimpleExoPlayerView = (PlayerView) contentView.findViewById(R.id.exoplayer_view);
        mSimpleExoPlayerView.setKeepScreenOn(true);
        mSimpleExoPlayerView.setUseController(false);       // exoplayer controller 사용안함
        // Passes whatever player the layout's PlayerView holds; a null or idle player makes
        // initPlayer create a new helper.
        initPlayer((SimpleExoPlayer) mSimpleExoPlayerView.getPlayer());
        mControllerContainer = contentView.findViewById(R.id.video_controller_container);
        mBottomControllerContainer = contentView.findViewById(R.id.video_controller_bottom_container);
        mPlayBtn = contentView.findViewById(R.id.btn_play);
        mFullScreenBtn = (ImageView) contentView.findViewById(R.id.btn_full_screen);
        mEmptyFullScreenView = contentView.findViewById(R.id.empty_fullscreen_view);
        mSeekBar = (SeekBar) contentView.findViewById(R.id.seek_video_duration);

        mCurrentTimeTxt = (TextView) contentView.findViewById(R.id.txt_current_time);
        mTotalTimeTxt = (TextView) contentView.findViewById(R.id.txt_total_time);
        mTimeDivider = contentView.findViewById(R.id.txt_time_divider);

        DalvetorViewPressed.setPressedView(mPlayBtn, this);
        DalvetorViewPressed.setPressedView(mFullScreenBtn, this);

        // A tap on the video only toggles the controller when a video click listener is set and
        // returns false; with no listener set, the tap does nothing here.
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mVideoClickListener != null && !mVideoClickListener.dispatchOnVideoClick(v)) {
                    toggleControllerVisible();
                }
            }
        });

        // On API 21 and later this draws the track unbroken under the thumb.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mSeekBar.setSplitTrack(false);
        }

        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Duration captured when a drag starts, used on release if the player still reports no
            // duration.
            int mDuration;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                LocalLog.d(TAG, "onProgressChanged");
                if (mVideoPlayerHelper != null) {
                    if (fromUser) {
                        updateCurrentTime(progress);
                    } else {
                        updateCurrentTime((int)mVideoPlayerHelper.getCurrentPosition());
                    }
                } else {
                    updateCurrentTime(progress);
                }
            }

            /**
             * When the user starts moving the progress handler.
             */
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                LocalLog.d(TAG, "onStartTrackingTouch");
                // Stops polling so the state loop doesn't move the thumb back while the user is
                // dragging.
                enableStateUpdate(false);

                // 터치 시작 시점의 duration 을 저장해 둔다
                if (mVideoPlayerHelper != null) {
                    mDuration = (int)mVideoPlayerHelper.getDuration();
                }
            }

            /**
             * When the user stops moving the progress handler.
             */
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                LocalLog.d(TAG, "onStopTrackingTouch");
                if (mVideoPlayerHelper != null) {
                    // With a known duration this is a plain seek; otherwise, if the duration was
                    // known when the drag began, the URL is reloaded at the dragged position. If
                    // neither is known, the drag is dropped, but polling still restarts.
                    if (mVideoPlayerHelper.getDuration() > 0) {
                        setCurrentPosition(seekBar.getProgress());
                        loadingStart();
                    } else if (mDuration > 0) {
                        // 처음 플레이가 아직 propare 상태라 duration 값이 0 이면 다시 seek 하면서 0이 아닐때 position 을 맞춰준다.
                        loadVideo(mVideoUrl, seekBar.getProgress());
                        loadingStart();
                    }
                    enableStateUpdate(true);
                }
            }
        });

        addView(contentView, 0, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Tells the loading listener and sets the play button: it is shown in full screen or for
     * non-live media, and hidden only for a live stream in normal screen. Needs the player helper
     * to exist.
     */
    private void loadingStart() {
        if (mVideoLoadingListener != null) {
            mVideoLoadingListener.onLoadingStart();
        }
        setPlayButtonVisible((mIsFullScreen || !mVideoPlayerHelper.isLiveStreaming()) ? View.VISIBLE : View.GONE);
    }

    /**
     * The play button is hidden only when showMiniPlayer is true and the stream is live. For
     * example, a finished load of on-demand media with true still shows the button.
     */
    private void loadingComplete(boolean showMiniPlayer) {
        if (mVideoLoadingListener != null) {
            mVideoLoadingListener.onLoadingComplete(showMiniPlayer);
        }
        setPlayButtonVisible(!showMiniPlayer || !mVideoPlayerHelper.isLiveStreaming() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setTopic(Topic topic) {
        setTopic(topic, false);
    }

    @Override
    public void setTopic(Topic topic, boolean autoPlay) {
        if (topic == null) {
            return;
        }

        mTopicData = topic;
        mThumbnailImg.setImageUrl(mTopicData.getImageUrl());
        if (autoPlay) {
            loadVideo();
        }
    }

    /**
     * 비디오 재생 함수. 내부적으로 재생 음원 request를 함.
     */
    @Override
    public void loadVideo() {
        // Recreates a player helper when the view holds no ExoPlayer, then starts the
        // authorization request. That request needs a topic from setTopic.
        if (getExoPlayer() == null) {
            initPlayer(null);
        }
        requestVideoInfo();
    }

    /**
     * 강제 Uri 설정 함수.
     * @param intent
     */
    @Override
    public boolean loadVideo(Intent intent) {
        boolean result = false;
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                if (mVideoPlayerHelper == null) {
                    initPlayer(null);
                }
                result = loadVideo(bundle.getString("MEDIA_URI"), 0);
            }
        }
        return result;
    }


    @Override
    public boolean loadVideo(String url, int position) {
        boolean result = false;
        LocalLog.d("sung", "load video : " + (mVideoPlayerHelper != null) + ", video url : " + url);
        if (!TextUtils.isEmpty(url)) {
            mVideoUrl = url;
            if (mVideoPlayerHelper == null) {
                initPlayer(null);
            }
            // This call prepares the player for the URI; VideoPlayerHelper decides whether an old
            // source is dropped.
            mVideoPlayerHelper.initializePlayer(Uri.parse(url));
            start();
            mVideoPlayerHelper.seekTo(position);
            result = true;
        }
        return result;
    }

    @Override
    public void start() {
        if (mVideoPlayerHelper != null) {
            mVideoPlayerHelper.play();
            setPlayState(true);
            // Right after preparing, the duration may still be zero or negative. setDuration then
            // leaves the labels and the max alone and only updates whether the time controls show.
            setDuration((int)mVideoPlayerHelper.getDuration());
            updateVideoState();
        }
        if (mChargeLogTimer != null) {
            mChargeLogTimer.start();
        }
        LocalLog.d(TAG, "start");
    }

    @Override
    public void pause() {
        if (mVideoPlayerHelper != null) {
            mVideoPlayerHelper.pausePlayer();
            setPlayState(false);
            updateVideoState();
        }
        if (mChargeLogTimer != null) {
            mChargeLogTimer.pause();
        }
        LocalLog.d(TAG, "pause");
    }

    @Override
    public void stop() {
        if (mVideoPlayerHelper != null) {
            mVideoPlayerHelper.stopPlayer();
            setPlayState(false);
            // Unlike pause, this shows the play button again so the user can restart.
            setPlayButtonVisible(View.VISIBLE);
            updateVideoState();
        }
        if (mChargeLogTimer != null) {
            mChargeLogTimer.stop();
        }
        LocalLog.d(TAG, "stop");
    }

    /**
     * 재생이 끝나면 처음 위치로 돌리고 컨트롤러 설정을 다시한다.
     */
    public void playbackCompleted() {
        LocalLog.d(TAG, "playbackCompleted ");
        isDestroy = true;
        if (mVideoPlayerHelper != null) {
            getExoPlayer().setPlayWhenReady(false);
            getExoPlayer().seekTo(0);
            setProgress(0);
            updateCurrentTime(0);
            setPlayState(false);
            LocalLog.d(TAG, "playbackCompleted : setPlayState false");
            setPlayButtonVisible(View.VISIBLE);
            // Keeps the full screen button only while in full screen, where the user needs it to
            // leave.
            setFullScreenButtonVisible(mIsFullScreen ? View.VISIBLE : View.GONE);
            mThumbnailImg.setVisibility(VISIBLE);
        }
        if (mChargeLogTimer != null) {
            mChargeLogTimer.stop();
        }
        enableStateUpdate(false);
    }

    @Override
    public void destroy() {
        LocalLog.d(TAG, "destroy");
        LocalLog.d("sung", "load video destroy");
        isDestroy = true;
        if (mVideoPlayerHelper != null) {
            setProgress(0);
            updateCurrentTime(0);
            mVideoPlayerHelper.getPlayer().seekToDefaultPosition();
            mVideoPlayerHelper.pausePlayer();
            setPlayState(false);
            setPlayButtonVisible(View.VISIBLE);
            setFullScreenButtonVisible(mIsFullScreen ? View.VISIBLE : View.GONE);
            mThumbnailImg.setVisibility(VISIBLE);
        }

        if (mChargeLogTimer != null) {
            mChargeLogTimer.stop();
        }
    }

    /**
     * set play 버튼 이벤트
     */
    @Override
    public void setOnPlayClickListener(OnClickListener listener) {
        this.mPlayClickListener = listener;
    }

    /**
     * set 비디오 이벤트
     */
    @Override
    public void setOnVideoClickListener(OnDispatchVideoClickListener listener) {
        this.mVideoClickListener = listener;
    }

    /**
     * 플레이 상태 설정. 플레이/일시정지 버튼 표시, 상태 업데이트 설정/해제.
     * @param playing 플레이 여부
     */
    private void setPlayState(boolean playing) {
        mThumbnailImg.setVisibility(GONE);
        setFullScreenButtonVisible(View.VISIBLE);
        enableStateUpdate(playing);

        if (mIsFullScreen) {
            mPlayBtn.setBackgroundResource(playing ? R.drawable.btn_fullscreen_pause : R.drawable.btn_fullscreen_play);
        } else {
            mPlayBtn.setBackgroundResource(playing ? R.drawable.btn_module_pause : R.drawable.btn_module_play);
        }
    }

    @Override
    public void enableStateUpdate(boolean enable) {
        mStateUpdateHandler.removeCallbacks(mStateUpdateRunnable);
        mStateUpdateHandler.removeCallbacksAndMessages(null);
        if  (enable && getExoPlayer() != null) {
            mStateUpdateHandler.postDelayed(mStateUpdateRunnable, STATE_UPDATE_DURATION);
        }
    }

    @Override
    public void setFullScreen(boolean fullScreen) {
        mIsFullScreen = fullScreen;
        if (mIsFullScreen) {
            mFullScreenBtn.setImageResource(R.drawable.btn_view_full_exit);
            final int w = mVideoPlayerHelper.getWidth();
            final int h = mVideoPlayerHelper.getHeight();
            LocalLog.d(TAG, " W : H " + w + "/" + h);
            if (mVideoPlayerHelper != null && h > w) {
                changeScreenMode(ScreenMode.FULLSCREEN_PORTRAIT);
            } else {
                changeScreenMode(ScreenMode.FULLSCREEN_LANDSCAPE);
            }
        } else {
            mFullScreenBtn.setImageResource(R.drawable.btn_view_full2);
            changeScreenMode(ScreenMode.SCREEN_NORMAL);
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LocalLog.d("sung", "video new config : " + newConfig);
    }

    /**
     * Any pending auto hide is cancelled first, because a controller shown before the mode change
     * would otherwise vanish in the new layout. Needs the view's context to be an Activity.
     */
    private void changeScreenMode(ScreenMode mode) {
        mControllerHideHandler.removeCallbacks(mControllerHideRunnable);
        mScreenMode = mode;
        Activity activity = (Activity)getContext();
        switch (mode) {
            case SCREEN_NORMAL:
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                // Leaving portrait full screen keeps the orientation, so no configuration change
                // reports it and the listener is told directly.
                if (mScreenChangeListener != null && getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
                    mScreenChangeListener.onScreenChange(mode);
                }
                break;
            case FULLSCREEN_PORTRAIT:
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                // Portrait full screen keeps the orientation, so the listener is told directly.
                if (mScreenChangeListener != null) {
                    mScreenChangeListener.onScreenChange(mode);
                }
                break;
            // The listener is not called directly here; this case only asks for landscape
            // orientation and the full screen flag.
            case FULLSCREEN_LANDSCAPE:
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;
            default:
                break;
        }
    }

    @Override
    public void setControllerHideEnable(boolean enable) {
        mControllerHideEnable = enable;
    }

    @Override
    public void setOnScreenChangeListener(OnScreenChangeListener listener) {
        mScreenChangeListener = listener;
    }

    @Override
    public void setOnControllerStateChangeListener(OnControllerStateChangeListener listener) {
        mControllerStateChangeListener = listener;
    }

    @Override
    public void setOnVideoLoadingListener(OnVideoLoadingListener listener) {
        mVideoLoadingListener = listener;
    }

    @Override
    public void setControllerMode(ControllerMode controllerMode) {
        mControllerMode = controllerMode;
        switch (controllerMode) {
            case NONE:
                mCustomControllerView = null;
                setControllerHideEnable(false);
                mControllerContainer.setVisibility(GONE);
                break;
            case NORMAL:
                mCustomControllerView = null;
                setControllerHideEnable(true);
                mControllerContainer.setVisibility(VISIBLE);
                if (!mScreenMode.isFullScreen()) {
                    mControllerHideHandler.postDelayed(mControllerHideRunnable, CONTROLLER_HIDE_DURATION);
                }
                break;
            case CUSTOM:
                if (mCustomControllerView != null) {
                    if (mCustomControllerView.getParent() == null) {
                        addView(mCustomControllerView, 0, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                    }
                } else {
                    mCustomControllerView = null;
                    setControllerHideEnable(true);
                    mControllerContainer.setVisibility(VISIBLE);
                }
                break;
        }
    }

    @Override
    public void setCustomControllerView(View view) {
        if (mControllerMode != ControllerMode.CUSTOM) {
            LocalLog.d("sung", "set custom controller must set controller mode ControllerMode.CUSTOM");
            return;
        }

        if (view == null) {
            LocalLog.d("sung", "custom controller view is null");
            return;
        }

        if (view.getParent() != null) {
            LocalLog.d("sung", "custom controller view already has parent");
            return;
        }

        mCustomControllerView = view;
        addView(view, 0, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * 플레이어 초기화
     */
    private void initPlayer(SimpleExoPlayer source) {
        if (source == null || (source != null && source.getPlaybackState() == SimpleExoPlayer.STATE_IDLE)) {
            mVideoPlayerHelper = new VideoPlayerHelper(getContext(), mSimpleExoPlayerView);
            mVideoPlayerHelper.getPlayer().addListener(this);
        } else if (source.getPlaybackState() != SimpleExoPlayer.STATE_IDLE) {
            mSimpleExoPlayerView.setPlayer(source);
            mVideoPlayerHelper.setPlayer(source);
        }
        updateVideoState();
        mRequestVideoPlay = false;
    }

    /**
     * Besides moving the thumb, this keeps the play icon and thumbnail in step with playWhenReady.
     * While playing it shows the pause icon and hides the thumbnail; while not playing it shows
     * the play icon and the thumbnail.
     */
    private void setProgress(int progress) {
        LocalLog.d(TAG, "setProgress " + progress);
        if (mSeekBar != null) {
            if (mVideoPlayerHelper.getPlayer().getPlayWhenReady()) {
                if (mPlayBtn.isShown()) {
                    mPlayBtn.setBackgroundResource(mIsFullScreen ? R.drawable.btn_fullscreen_pause : R.drawable.btn_module_pause);
                }
                if (mThumbnailImg.getVisibility() == VISIBLE) {
                    mThumbnailImg.setVisibility(GONE);
                }
                if (mSeekBar.getMax() < SEEKBAR_MINIMUM_VALUE) {
                    setDuration((int)mVideoPlayerHelper.getDuration());
                }
            } else {
                if (mPlayBtn.isShown()) {
                    mPlayBtn.setBackgroundResource(mIsFullScreen ? R.drawable.btn_fullscreen_play : R.drawable.btn_module_play);
                }
                if (mThumbnailImg.getVisibility() == GONE) {
                    mThumbnailImg.setVisibility(VISIBLE);
                }
            }
            mSeekBar.setProgress(progress);
        }
    }

    @Override
    public int getDuration() {
        // Returns 0 when no helper exists. The int cast keeps millisecond durations up to about
        // 24.8 days.
        return (mVideoPlayerHelper != null) ? (int)mVideoPlayerHelper.getDuration() : 0;
    }

    /**
     * The hour format depends on the total duration, not on the current time, so both labels have
     * the same shape. For example, with a 1:02:05 video, 65000 ms shows as 0:01:05, while in a
     * 10-minute video it shows as 01:05.
     */
    private void updateCurrentTime(int currentTime) {
        if (mVideoPlayerHelper != null && TimeUnit.MILLISECONDS.toHours(mVideoPlayerHelper.getDuration()) > 0) {
            mCurrentTimeTxt.setText(String.format("%d:%02d:%02d",
                    TimeUnit.MILLISECONDS.toHours(currentTime) % TimeUnit.DAYS.toHours(1),
                    TimeUnit.MILLISECONDS.toMinutes(currentTime) % TimeUnit.HOURS.toMinutes(1),
                    TimeUnit.MILLISECONDS.toSeconds(currentTime) % TimeUnit.MINUTES.toSeconds(1)));
        } else {
            mCurrentTimeTxt.setText(String.format("%02d:%02d",
                    TimeUnit.MILLISECONDS.toMinutes(currentTime) % TimeUnit.HOURS.toMinutes(1),
                    TimeUnit.MILLISECONDS.toSeconds(currentTime) % TimeUnit.MINUTES.toSeconds(1)));
        }
    }

    @Override
    public void updateTotalTime(int duration) {
        if (TimeUnit.MILLISECONDS.toHours(duration) > 0) {
            mTotalTimeTxt.setText(String.format("%d:%02d:%02d",
                    TimeUnit.MILLISECONDS.toHours(duration) % TimeUnit.DAYS.toHours(1),
                    TimeUnit.MILLISECONDS.toMinutes(duration) % TimeUnit.HOURS.toMinutes(1),
                    TimeUnit.MILLISECONDS.toSeconds(duration) % TimeUnit.MINUTES.toSeconds(1)));
        } else {
            mTotalTimeTxt.setText(String.format("%02d:%02d",
                    TimeUnit.MILLISECONDS.toMinutes(duration) % TimeUnit.HOURS.toMinutes(1),
                    TimeUnit.MILLISECONDS.toSeconds(duration) % TimeUnit.MINUTES.toSeconds(1)
            ));
        }
    }

    @Override
    public void setDuration(int duration) {
        if (duration > 0) {
            updateTotalTime(duration);
            if (mSeekBar != null) {
                mSeekBar.setMax(duration);
            }
        }
        setPlayTimeControllerVisible(mVideoPlayerHelper.isLiveStreaming() ? View.GONE : View.VISIBLE);
    }

    /**
     * Reads the playback state through the helper's player before checking for an ExoPlayer, so it
     * needs a helper to exist.
     */
    private void updateVideoState() {
        LocalLog.d(TAG, "updateVideoState, playback state :  " + mVideoPlayerHelper.getPlayer().getPlaybackState());
        if (getExoPlayer() != null) {
            setProgress((int)mVideoPlayerHelper.getCurrentPosition());
        }
    }

    private void requestVideoInfo() {
        // A new request clears the teardown flag, so its success callback may load the video.
        isDestroy = false;
        // Topic fields are read without a null check, so setTopic must have run first.
        final VideoplayListener videoplayListener = new VideoplayListener(getContext(), mTopicData.accessKey, mTopicData.melonContsTitle, mTopicData.melonContsAtistName, new TopicVideoFetcher.VideoInfoAccessCallback() {
            @Override
            public void onAuthSuccess(Intent intent) {
                // A success that comes after destroy or playbackCompleted, or whose intent carries
                // no usable URI, only ends the loading state.
                if (isDestroy || !loadVideo(intent)) {
                    loadingComplete(false);
                }
            }

            @Override
            public void onAuthError(String errorMsg) {
                loadingComplete(false);

                setPlayButtonVisible(View.VISIBLE);
                if (!TextUtils.isEmpty(errorMsg)) {
                    DalvetorToast.show(getContext(), errorMsg);
                }
            }

            @Override
            public void onAuthCancel() {
                setPlayButtonVisible(View.VISIBLE);
                loadingComplete(false);
            }
        }, false);
        videoplayListener.setIsLive(mTopicData != null && mTopicData.isLive());
        videoplayListener.setSlientMode(true);
        videoplayListener.requestMelonPath();
        // Runs right after the request is sent, so the loading listener is told the load started
        // before any callback returns.
        loadingStart();
    }

    /**
     * Removes any pending auto hide first, so a toggle is never followed by a second, delayed
     * toggle. Auto hide after showing applies only outside full screen.
     */
    private void toggleControllerVisible() {
        if (mControllerHideEnable) {
            View controllerView = getControllerView();
            mControllerHideHandler.removeCallbacks(mControllerHideRunnable);
            if (controllerView.getVisibility() == VISIBLE) {
                hideController();
            } else {
                showController(!mScreenMode.isFullScreen());
            }
        }
    }

    private void hideController() {
        if (mControllerHideEnable) {
            View controllerView = getControllerView();
            // The 150 ms fade starts on a view that is set to GONE at once, so only the animation
            // shows it fading out.
            controllerView.startAnimation(mFadeOutAnimation);
            controllerView.setVisibility(GONE);
            if (mControllerStateChangeListener != null) {
                mControllerStateChangeListener.onChangeControllerState(false);
            }
        }
    }

    private void showController(boolean autoHide) {
        if (mControllerHideEnable) {
            getControllerView().setVisibility(VISIBLE);
            if (mControllerStateChangeListener != null) {
                mControllerStateChangeListener.onChangeControllerState(true);
            }

            // 컨트롤러 자동 hide 설정
            if (autoHide) {
                mControllerHideHandler.postDelayed(mControllerHideRunnable, CONTROLLER_HIDE_DURATION);
            }
        }
    }

    private View getControllerView() {
        // A custom controller is used only in CUSTOM mode and only once one has been stored;
        // otherwise the built-in container is used.
        return ((mControllerMode == ControllerMode.CUSTOM) && (mCustomControllerView != null))
                ? mCustomControllerView : mControllerContainer;
    }

    /**
     * 비디오 재생 여부
     * @return player state값 참조
     */
    @Override
    public boolean isPlaying() {
        return (mVideoPlayerHelper != null) && mVideoPlayerHelper.isPlaying();
    }

    @Override
    public SimpleExoPlayer getExoPlayer() {
        // Reads the player from the view rather than the helper, so it reflects whichever player
        // the view currently holds.
        return mSimpleExoPlayerView != null ? (SimpleExoPlayer) mSimpleExoPlayerView.getPlayer() : null;
    }

    @Override
    public void setPlayer(SimpleExoPlayer player) {
        if (player != null) {
            initPlayer(player);
            setPlayState(isPlaying());
            final int duration = (int)player.getDuration();
            LocalLog.d("sung3", "set player : " + duration + " / isPlaying : " + isPlaying());
            setDuration(duration);
            setPlayButtonVisible(mVideoPlayerHelper.isPlaying() && mVideoPlayerHelper.isLiveStreaming() ? View.GONE : View.VISIBLE);
            setFullScreenButtonVisible(View.VISIBLE);
            // Posted so the thumbnail and controller update after the current layout pass has
            // finished.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    if (mVideoPlayerHelper != null) {
                        if (!TextUtils.isEmpty(String.valueOf(mVideoPlayerHelper.getUri()))) {
                            mThumbnailImg.setVisibility(GONE);
                        }
                        showController(!mScreenMode.isFullScreen());
                    }
                }
            });
        }
    }

    @Override
    public void setPlayTimeControllerVisible(int visibility) {
        mSeekBar.setVisibility(visibility);
        mCurrentTimeTxt.setVisibility(visibility);
        mTotalTimeTxt.setVisibility(visibility);
        mTimeDivider.setVisibility(visibility);
        mPlayBtn.setVisibility(visibility);
    }

    @Override
    public void setCurrentPosition(int position) {
        if (mVideoPlayerHelper != null) {
            mVideoPlayerHelper.seekTo(position);
        }
    }

    @Override
    public int getCurrentPosition() {
        return mVideoPlayerHelper == null ? 0 : (int)mVideoPlayerHelper.getCurrentPosition();
    }

    @Override
    public void setSurfaceViewSize(Context context) {
        int width = 0;
        int height = 0;

        switch (mScreenMode) {
            case SCREEN_NORMAL:
                width = Utillities.getWidthPixels(context);
                height = Utillities.getHeightByRatio(context, 1);
                break;
            case FULLSCREEN_PORTRAIT:
                width = Utillities.getWidthPixels(context);
                height = Utillities.getHeightPixels(context);
                break;
            case FULLSCREEN_LANDSCAPE:
                width = Utillities.getHeightPixels(context);
                height = Utillities.getWidthPixels(context);
                break;
            default:
                break;
        }

        if (mSimpleExoPlayerView != null && width > 0 && height > 0) {
            mSimpleExoPlayerView.postInvalidate();
        }
    }

    /**
     * 재생버튼 이벤트 처리
     */
    @Override
    public void onClickPlay() {
        if (mVideoPlayerHelper != null) {
            if (getExoPlayer() != null) {
                final boolean playWhenReady = mVideoPlayerHelper.getPlayer().getPlayWhenReady();
                switch (mVideoPlayerHelper.getPlayer().getPlaybackState()) {
                    case SimpleExoPlayer.STATE_IDLE:
                        if (playWhenReady) {
                            mVideoPlayerHelper.play();
                        }
                        setPlayState(playWhenReady);
                        break;
                    case SimpleExoPlayer.STATE_READY:
                        if (playWhenReady) {
                            mVideoPlayerHelper.pausePlayer();
                        } else {
                            mVideoPlayerHelper.play();
                        }
                        setPlayState(!playWhenReady);
                        break;
                }
            } else {
                loadVideo();
            }
        }
    }

    @Override
    public void setPlayButtonVisible(int visibility) {
        mPlayBtn.setVisibility(visibility);
    }

    @Override
    public void setFullScreenButtonVisible(int visibility) {
        // the button with the word over it
        ((View) mFullScreenBtn.getParent()).setVisibility(visibility);
        mEmptyFullScreenView.setVisibility(visibility == VISIBLE ? GONE : VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_play:
                if (mPlayClickListener != null) {
                    mPlayClickListener.onClick(v);
                } else {
                    onClickPlay();
                }
                break;
            case R.id.btn_full_screen:
                setFullScreen(!mIsFullScreen);
                break;
        }
    }

    public void onTimelineChanged(Timeline timeline, Object manifest) {

    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
        LocalLog.d(TAG, "onLoadingChanged : " + isLoading);
        if (!isLoading) {
            loadingComplete(true);
        }
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        LocalLog.d(TAG, "onPlayerStateChanged : " + playWhenReady + "/" + playbackState);
        switch (playbackState) {
            case SimpleExoPlayer.STATE_IDLE:        //1
                if (playWhenReady) {
                    mBottomControllerContainer.setVisibility(VISIBLE);
                }
                break;
            case SimpleExoPlayer.STATE_READY:       //3
                if (playWhenReady) {
                    final int duration = (int)mVideoPlayerHelper.getDuration();
                    if (mChargeLogTimer != null) {
                        //  video player start 처리
                        mChargeLogTimer.stop();
                        mChargeLogTimer.setMediaTopicType(mTopicData.getModuleTypeInt());
                        mChargeLogTimer.setDuration(duration);
                        mChargeLogTimer.start();
                    }
                    mThumbnailImg.setVisibility(GONE);
                    showController(!mScreenMode.isFullScreen());
                    setFullScreenButtonVisible(VISIBLE);
                    setDuration(duration);
                    setPlayButtonVisible(View.GONE);
                    mRequestVideoPlay = false;

                    if (mIsFullScreen) {
                        mPlayBtn.setBackgroundResource(R.drawable.btn_fullscreen_pause);
                    } else {
                        mPlayBtn.setBackgroundResource(R.drawable.btn_module_pause);
                    }
                } else {
                    setPlayButtonVisible(View.VISIBLE);
                }
                loadingComplete(playWhenReady);
                enableStateUpdate(playWhenReady);
                break;
            // The end is handled only while playWhenReady is set; then the video rewinds and the
            // idle look comes back.
            case SimpleExoPlayer.STATE_ENDED:       //4
                if (playWhenReady) {
                    loadingComplete(true);
                    playbackCompleted();
                }
                break;
        }
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        LocalLog.d("sung", "Player onError " + error);
        DalvetorToast.show(getContext(), "영상을 재생할 수 없습니다.");
        loadingComplete(false);
        destroy();
    }

    public void onPositionDiscontinuity() {

    }

    @Override
    protected void onDetachedFromWindow() {
        LocalLog.d(TAG, "onDetachedFromWindow ");
        mStateUpdateHandler.removeCallbacksAndMessages(null);
        super.onDetachedFromWindow();
    }
}
