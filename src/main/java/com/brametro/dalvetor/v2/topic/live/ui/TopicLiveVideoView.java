/*
 * A video view that shows a topic's thumbnail, asks for an authorized stream address for that
 * topic, and plays it through an OvenMediaPlayer drawn on the inflated SurfaceView, with a play
 * button, seek bar, time labels and full-screen button around it. A play request runs from
 * loadVideo or onClickPlay to requestVideoInfo; its callback hands an Intent to loadVideo(Intent),
 * then loadVideo(String, int) prepares the player, and mPreparedListener reveals the controls,
 * sets the duration and starts playback. Two handlers share the view's state: one polls the play
 * position into the seek bar every 500 ms while playing, and the other hides the controller 3
 * seconds after it is shown outside full screen. Completion and errors both end in destroy, which
 * releases the player and brings back the thumbnail, so the next play builds a new player.
 * Full-screen changes set the activity's orientation and window flags and report the new mode to a
 * listener, either directly or through onConfigurationChanged.
 */
package com.brametro.dalvetor.v2.topic.live.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pelbedex.android.ovenmediaplayer.OvenBufferingListener;
import com.pelbedex.android.ovenmediaplayer.OvenCompletionListener;
import com.pelbedex.android.ovenmediaplayer.OvenErrorListener;
import com.pelbedex.android.ovenmediaplayer.OvenInitCompleteListener;
import com.pelbedex.android.ovenmediaplayer.OvenMediaPlayer;
import com.pelbedex.android.ovenmediaplayer.OvenPlaybackStatus;
import com.pelbedex.android.ovenmediaplayer.OvenPreparedListener;
import com.pelbedex.android.ovenmediaplayer.OvenScreenMode;
import com.brametro.dalvetor.R;
import com.brametro.dalvetor.v1.utils.Utillities;
import com.brametro.dalvetor.v2.common.ui.DalvetorViewPressed;
import com.brametro.dalvetor.v2.topic.data.Topic;
import com.brametro.dalvetor.v2.topic.ui.TopicVideoFetcher;
import com.brametro.dalvetor.v2.util.DalvetorToast;
import com.brametro.dalvetor.v2.util.ChargeLogTimer;
import com.brametro.dalvetor.v2.util.VideoplayListener;

import java.util.concurrent.TimeUnit;

import loen.support.ui.widget.LoenImageView;
import loen.support.util.LocalLog;

public class TopicLiveVideoView extends LiveVideoView implements View.OnClickListener, IliveVideoView, AudioManager.OnAudioFocusChangeListener {

    private static final int STATE_UPDATE_DURATION = 500;  // 동영상 상태 update 주기
    /**
     * Delay in milliseconds before a controller shown with auto-hide is hidden again by
     * mControllerHideRunnable.
     */
    private static final int CONTROLLER_HIDE_DURATION = 3000;

    private SurfaceView mSurfaceView;
    private View mControllerContainer;
    private View mBottomControllerContainer;
    private View mPlayBtn;
    private ImageView mFullScreenBtn;
    private View mEmptyFullScreenView;
    private SeekBar mSeekBar;
    private TextView mCurrentTimeTxt;
    private TextView mTotalTimeTxt;
    private View mTimeDivider;
    /**
     * Decides in getControllerView whether the built-in container or the custom view is the one
     * toggled, shown and hidden.
     */
    private ControllerMode mControllerMode = ControllerMode.NORMAL;
    private View mCustomControllerView;
    /**
     * Both handlers are built with no looper argument, so they post to the looper of the thread
     * that constructs the view.
     */
    private Handler mStateUpdateHandler;
    private Handler mControllerHideHandler;
    /**
     * Set by changeScreenMode and by onConfigurationChanged; it picks the surface size and decides
     * whether a shown controller auto-hides.
     */
    private ScreenMode mScreenMode;
    private OnScreenChangeListener mScreenChangeListener;
    private OnControllerStateChangeListener mControllerStateChangeListener;
    private OnVideoLoadingListener mVideoLoadingListener;
    private OnDispatchVideoClickListener mVideoClickListener;
    private LoenImageView mThumbnailImg;
    /**
     * Null until initPlayer runs and set back to null by destroy, so almost every method checks it
     * before use.
     */
    private OvenMediaPlayer mPlayer;
    private Topic mTopicData;
    private String mVideoUrl;
    /**
     * Read by the init-complete listener, which reloads mVideoUrl from position 0 when it is true;
     * initPlayer and a successful prepare clear it.
     */
    private boolean mRequestVideoPlay;
    private boolean mIsFullScreen;
    private boolean mControllerHideEnable;
    private OnClickListener mPlayClickListener;
    /**
     * Set by destroy and cleared by requestVideoInfo, so a stream address that arrives after
     * destroy is not loaded.
     */
    private boolean isDestroy;
    private AudioManager mAudioManager;
    private ChargeLogTimer mChargeLogTimer;
    private AlphaAnimation mFadeOutAnimation;

    public TopicLiveVideoView(Context context) {
        this(context, null);
    }

    public TopicLiveVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Builds the handlers, audio manager and a 150 ms fade-out, inflates the video layout without
     * attaching it, routes the play and full-screen buttons to onClick through the pressed-state
     * helper, hooks the tap and seek bar listeners, and adds the layout at index 0.
     */
    public TopicLiveVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mStateUpdateHandler = new Handler();
        mControllerHideHandler = new Handler();
        mScreenMode = ScreenMode.SCREEN_NORMAL;
        mControllerHideEnable = true;
        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        isDestroy = false;
        mFadeOutAnimation = new AlphaAnimation(1.0f, 0.0f);
        mFadeOutAnimation.setDuration(150);

        View videoContainer = LayoutInflater.from(context).inflate(R.layout.topic_detail_live_video_layout, this, false);
        mThumbnailImg = (LoenImageView) videoContainer.findViewById(R.id.img_video_thumbnail);
        mSurfaceView = (SurfaceView) videoContainer.findViewById(R.id.surface_video);
        mControllerContainer = videoContainer.findViewById(R.id.video_controller_container);
        mBottomControllerContainer = videoContainer.findViewById(R.id.video_controller_bottom_container);
        mPlayBtn = videoContainer.findViewById(R.id.btn_play);
        mFullScreenBtn = (ImageView) videoContainer.findViewById(R.id.btn_full_screen);
        mEmptyFullScreenView = videoContainer.findViewById(R.id.empty_fullscreen_view);
        mSeekBar = (SeekBar) videoContainer.findViewById(R.id.seek_video_duration);
        mCurrentTimeTxt = (TextView) videoContainer.findViewById(R.id.txt_current_time);
        mTotalTimeTxt = (TextView) videoContainer.findViewById(R.id.txt_total_time);
        mTimeDivider = videoContainer.findViewById(R.id.txt_time_divider);
        mSurfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {

            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {

            }
        });
        DalvetorViewPressed.setPressedView(mPlayBtn, this);
        DalvetorViewPressed.setPressedView(mFullScreenBtn, this);

        // A tap toggles the controller only when a video click listener is set and its
        // dispatchOnVideoClick returns false; with no listener set, a tap does nothing.
        videoContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mVideoClickListener != null) {
                    if (!mVideoClickListener.dispatchOnVideoClick(v)) {
                        toggleControllerVisible();
                    }
                }
            }
        });

        // setSplitTrack exists only from API 21; turning it off draws the track without a gap
        // around the thumb.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mSeekBar.setSplitTrack(false);
        }

        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Duration read when a drag begins; on release it tells whether the player had a known
            // length before the drag.
            int mDuration;
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (mPlayer != null) {
                    if (fromUser) {
                        updateCurrentTime(progress);
                    } else {
                        updateCurrentTime(mPlayer.getCurrentPosition());
                    }
                } else {
                    updateCurrentTime(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Polling stops while the finger is down so the 500 ms update does not pull the
                // thumb away from the user.
                enableStateUpdate(false);
                if (mPlayer != null) {
                    mDuration = mPlayer.getDuration();
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // With a positive duration the release seeks to the thumb; if the duration is now
                // zero but was positive when the drag began, the stream is reloaded from that
                // position instead; polling resumes only when a player exists.
                if(mPlayer != null) {
                    if (mPlayer.getDuration() > 0) {
                        setCurrentPosition(seekBar.getProgress());
                        loadingStart();
                    } else if (mDuration > 0) {
                        loadVideo(mVideoUrl, seekBar.getProgress());
                        loadingStart();
                    }
                    enableStateUpdate(true);
                }
            }
        });

        addView(videoContainer, 0, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Notifies the loading listener, then shows the play button only in full screen or for a
     * player with a positive duration; a zero-length stream in normal mode hides it.
     */
    private void loadingStart() {
        if (mVideoLoadingListener != null) {
            mVideoLoadingListener.onLoadingStart();
        }
        setPlayButtonVisible((mIsFullScreen || (mPlayer != null && mPlayer.getDuration() > 0)) ? View.VISIBLE : View.GONE);
    }

    /**
     * On success, with no player or a duration of zero or less, the play button is hidden; every
     * other case, including any failure, shows it.
     */
    private void loadingComplete(boolean isSuccess) {
        if (mVideoLoadingListener != null) {
            mVideoLoadingListener.onLoadingComplete(isSuccess);
        }
        setPlayButtonVisible((isSuccess && (mPlayer == null || mPlayer.getDuration() <= 0)) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void setTopic(Topic topic) {
        setTopic(topic, false);
    }

    @Override
    public void setTopic(Topic topic, boolean isNowPlay) {
        if (topic != null) {
            mTopicData = topic;
            mThumbnailImg.setImageUrl(mTopicData.getImageUrl());
            if (isNowPlay) {
                loadVideo();
            }
        }
    }

    @Override
    public void loadVideo() {
        if (mPlayer == null) {
            initPlayer(null);
        }
        requestVideoInfo();
    }

    @Override
    public boolean loadVideo(Intent videoIntent) {
        if (videoIntent != null) {
            Bundle bundle = videoIntent.getExtras();
            if (bundle != null) {
                if (mPlayer == null) {
                    initPlayer(null);
                }
                return loadVideo(bundle.getString("MEDIA_URI"), 0);
            }
        }
        return false;
    }

    @Override
    public boolean loadVideo(String path, int startPosition) {
        LocalLog.d("sung", "load video : " + (mPlayer != null) + ", video url : " + path);
        if (!TextUtils.isEmpty(path)) {
            mVideoUrl = path;
            if (mPlayer == null) {
                initPlayer(null);
            }
            mPlayer.setDataSource(path);
            mPlayer.setStartPosition(startPosition);
            mPlayer.prepare();
            return true;
        }
        return false;
    }

    @Override
    public void start() {
        int result = mAudioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            if (mPlayer != null) {
                mPlayer.start();
                setPlayState(true);
                updateVideoState();
            }

            if (mChargeLogTimer != null) {
                mChargeLogTimer.start();
            }
        }
    }

    @Override
    public void pause() {
        if (mPlayer != null) {
            mPlayer.pause();
            setPlayState(false);
            updateVideoState();
        }

        if (mChargeLogTimer != null) {
            mChargeLogTimer.pause();
        }
    }

    @Override
    public void stop() {
        mAudioManager.abandonAudioFocus(this);
        if (mPlayer != null) {
            mPlayer.stop();
            setPlayState(false);
            setPlayButtonVisible(View.VISIBLE);
            updateVideoState();
        }

        if (mChargeLogTimer != null) {
            mChargeLogTimer.stop();
        }
    }

    @Override
    public void destroy() {
        LocalLog.d("sung", "load video destroy");
        isDestroy = true;
        mAudioManager.abandonAudioFocus(this);
        if (mPlayer != null) {
            setProgress(0);
            updateCurrentTime(0);
            mPlayer.stop();
            mPlayer.onDestroy();
            mPlayer = null;
            setPlayState(false);
            setPlayButtonVisible(View.VISIBLE);
            setFullScreenButtonVisible(mIsFullScreen ? View.VISIBLE : View.GONE);
            mThumbnailImg.setVisibility(View.VISIBLE);
            mThumbnailImg.setImageUrl(mTopicData.getImageUrl());
        }

        if (mChargeLogTimer != null) {
            mChargeLogTimer.stop();
        }
    }

    @Override
    public void setOnPlayClickListener(OnClickListener clickListener) {
        mPlayClickListener = clickListener;
    }

    @Override
    public void setOnVideoClickListener(OnDispatchVideoClickListener videoClickListener) {
        mVideoClickListener = videoClickListener;
    }

    /**
     * Every icon change also starts or stops position polling; the icon set depends on whether the
     * view is in full screen.
     */
    private void setPlayState(boolean isPlaying) {
        enableStateUpdate(isPlaying);
        if (mIsFullScreen) {
            mPlayBtn.setBackgroundResource(isPlaying ? R.drawable.btn_fullscreen_pause : R.drawable.btn_fullscreen_play);
        } else {
            mPlayBtn.setBackgroundResource(isPlaying ? R.drawable.btn_module_pause : R.drawable.btn_module_play);
        }
    }

    @Override
    public void enableStateUpdate(boolean enable) {
        mStateUpdateHandler.removeCallbacks(mStateUpdateRunnable);
        if (enable && mPlayer != null) {
            mStateUpdateHandler.postDelayed(mStateUpdateRunnable, STATE_UPDATE_DURATION);
        }
    }

    /**
     * lockCanvas may return null or throw while the surface is not ready; the finally block posts
     * back only a canvas that was actually obtained.
     */
    private void clearSurfaceView() {
        if (mSurfaceView != null) {
            SurfaceHolder holder = mSurfaceView.getHolder();
            Canvas canvas = null;
            try {
                canvas = holder.lockCanvas();
                if (canvas != null) {
                    canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (canvas != null) {
                    holder.unlockCanvasAndPost(canvas);
                }
            }
        }
    }

    @Override
    public void setFullScreen(boolean isFullScreen) {
        mIsFullScreen = isFullScreen;
        if (mIsFullScreen) {
            mFullScreenBtn.setImageResource(R.drawable.btn_view_full_exit);
            if (mPlayer != null && mPlayer.getVideoHeight() > mPlayer.getVideoWidth()) {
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
        if (mScreenChangeListener != null && newConfig != null) {
            mScreenMode = (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) ? ScreenMode.FULLSCREEN_LANDSCAPE : ScreenMode.SCREEN_NORMAL;
            mScreenChangeListener.onScreenChange(mScreenMode);
        }
    }

    /**
     * getContext() is cast to Activity, so the view must be built with an Activity context; any
     * pending auto-hide is cancelled before the mode changes.
     */
    private void changeScreenMode(ScreenMode screenMode) {
        mControllerHideHandler.removeCallbacks(mControllerHideRunnable);
        mScreenMode = screenMode;
        Activity activity = (Activity) getContext();
        switch (screenMode) {
            case SCREEN_NORMAL:
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                // Leaving portrait full screen keeps the orientation, so no configuration change
                // reports it and the listener is told directly, as below.
                if(mScreenChangeListener != null && getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
                    mScreenChangeListener.onScreenChange(screenMode);
                }
                break;
            case FULLSCREEN_PORTRAIT:
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                // In portrait full screen the orientation stays portrait, so no configuration
                // change reports it and the listener is told directly. Entering or leaving
                // landscape full screen is told through onConfigurationChanged.
                if(mScreenChangeListener != null) {
                    mScreenChangeListener.onScreenChange(screenMode);
                }
                break;
            case FULLSCREEN_LANDSCAPE:
                // The listener is not called here; the requested landscape orientation causes a
                // configuration change, and onConfigurationChanged reports the mode.
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;
        }
        setSurfaceViewSize(getContext());
    }

    @Override
    public void setControllerHideEnable(boolean enable) {
        mControllerHideEnable = enable;
    }

    @Override
    public void setOnScreenChangeListener(OnScreenChangeListener screenChangeListener) {
        mScreenChangeListener = screenChangeListener;
    }

    @Override
    public void setOnControllerStateChangeListener(OnControllerStateChangeListener controllerStateChangeListener) {
        mControllerStateChangeListener = controllerStateChangeListener;
    }

    @Override
    public void setOnVideoLoadingListener(OnVideoLoadingListener videoLoadingListener) {
        mVideoLoadingListener = videoLoadingListener;
    }

    @Override
    public void setControllerMode(ControllerMode controllerMode) {
        mControllerMode = controllerMode;
        switch (controllerMode) {
            case NONE:
                mCustomControllerView = null;
                setControllerHideEnable(false);
                mControllerContainer.setVisibility(View.GONE);
                break;
            case NORMAL:
                mCustomControllerView = null;
                setControllerHideEnable(true);
                mControllerContainer.setVisibility(View.VISIBLE);
                if(!mScreenMode.isFullScreen()){
                    mControllerHideHandler.postDelayed(mControllerHideRunnable, CONTROLLER_HIDE_DURATION);
                }
                break;
            case CUSTOM:
                if (mCustomControllerView != null) {
                    if (mCustomControllerView.getParent() == null) {
                        addView(mCustomControllerView, 0, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
                    }
                } else {
                    mCustomControllerView = null;
                    setControllerHideEnable(true);
                    mControllerContainer.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    @Override
    public void setCustomControllerView(View customControllerView) {
        if(mControllerMode != ControllerMode.CUSTOM){
            LocalLog.d("sung", "set custom controller must set controller mode ControllerMode.CUSTOM");
        } else if(customControllerView == null) {
            LocalLog.d("sung", "custom controller view is null");
        } else if(customControllerView.getParent() != null){
            LocalLog.d("sung", "custom controller view already has parent");
        } else {
            mCustomControllerView = customControllerView;
            addView(mCustomControllerView, 0, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * Adopts the given player or builds a new one, binds it to the current surface holder, and
     * installs this view's four listeners on it.
     */
    private void initPlayer(OvenMediaPlayer player) {
        if (player == null) {
            mPlayer = new OvenMediaPlayer(getContext());
        } else {
            mPlayer = player;
        }
        if (mSurfaceView != null && mSurfaceView.getHolder() != null) {
            mPlayer.clearDisplay();
            mPlayer.setDisplay(mSurfaceView.getHolder());
        }
        mPlayer.setScreenMode(OvenScreenMode.AM_SCREEN_NORMAL);
        mPlayer.setSystemLogDisable(false);
        mPlayer.setScreenOnWhilePlaying(true);
        mPlayer.setInitCompleteListener(mInitCompleteListener);
        mPlayer.setOnPreparedListener(mPreparedListener);
        mPlayer.setOnCompletionListener(mCompletionListener);
        mPlayer.setOnErrorListener(mErrorListener);
        updateVideoState();
        mRequestVideoPlay = false;
    }

    private void setProgress(int progress) {
        if (mSeekBar != null) {
            mSeekBar.setProgress(progress);
        }
    }

    @Override
    public int getDuration() {
        return mPlayer != null ? mPlayer.getDuration() : 0;
    }

    @SuppressLint("DefaultLocale")
    private void updateCurrentTime(int currentPos) {
        if(mPlayer != null && TimeUnit.MILLISECONDS.toHours(mPlayer.getDuration()) > 0) {
            mCurrentTimeTxt.setText(String.format("%d:%02d:%02d",
                    TimeUnit.MILLISECONDS.toHours(currentPos) % TimeUnit.DAYS.toHours(1),
                    TimeUnit.MILLISECONDS.toMinutes(currentPos) % TimeUnit.HOURS.toMinutes(1),
                    TimeUnit.MILLISECONDS.toSeconds(currentPos) % TimeUnit.MINUTES.toSeconds(1)));
        } else {
            mCurrentTimeTxt.setText(String.format("%02d:%02d",
                    TimeUnit.MILLISECONDS.toMinutes(currentPos) % TimeUnit.HOURS.toMinutes(1),
                    TimeUnit.MILLISECONDS.toSeconds(currentPos) % TimeUnit.MINUTES.toSeconds(1)));
        }
    }

    @Override
    @SuppressLint("DefaultLocale")
    public void updateTotalTime(int totalTime) {
        if (TimeUnit.MILLISECONDS.toHours(totalTime) > 0) {
            mTotalTimeTxt.setText(String.format("%d:%02d:%02d",
                    TimeUnit.MILLISECONDS.toHours(totalTime) % TimeUnit.DAYS.toHours(1),
                    TimeUnit.MILLISECONDS.toMinutes(totalTime) % TimeUnit.HOURS.toMinutes(1),
                    TimeUnit.MILLISECONDS.toSeconds(totalTime) % TimeUnit.MINUTES.toSeconds(1)));
        } else {
            mTotalTimeTxt.setText(String.format("%02d:%02d",
                    TimeUnit.MILLISECONDS.toMinutes(totalTime) % TimeUnit.HOURS.toMinutes(1),
                    TimeUnit.MILLISECONDS.toSeconds(totalTime) % TimeUnit.MINUTES.toSeconds(1)));
        }
    }

    @Override
    public void setDuration(int duration) {
        if (duration > 0) {
            updateTotalTime(duration);
            setPlayTimeControllerVisible(VISIBLE);
            if (mSeekBar != null) {
                mSeekBar.setMax(duration);
            }
        } else {
            setPlayTimeControllerVisible(GONE);
        }
    }

    /**
     * Setting progress from code reaches onProgressChanged with fromUser false, which refreshes
     * the current time label too.
     */
    private void updateVideoState() {
        if (mPlayer != null) {
            setProgress(mPlayer.getCurrentPosition());
        }
    }

    private void requestVideoInfo() {
        // Clearing the flag lets this request's answer be loaded; the loading state starts at
        // once, before any callback runs.
        isDestroy = false;
        VideoplayListener videoPlayer = new VideoplayListener(getContext(), mTopicData.accessKey, mTopicData.melonContsTitle, mTopicData.melonContsAtistName, new TopicVideoFetcher.VideoInfoAccessCallback() {
            @Override
            public void onAuthSuccess(Intent intent) {
                // If the view was destroyed meanwhile or the intent has no usable address, loading
                // ends as failed; on success mPreparedListener reports completion.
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
        videoPlayer.setIsLive(mTopicData != null && mTopicData.isLive());
        videoPlayer.setSlientMode(true);
        videoPlayer.requestMelonPath();
        loadingStart();
    }

    private void toggleControllerVisible() {
        // A pending hide is cancelled first so an old timer cannot hide a controller just shown;
        // showing auto-hides only outside full screen.
        if(mControllerHideEnable) {
            View controller = getControllerView();
            mControllerHideHandler.removeCallbacks(mControllerHideRunnable);
            if (controller.getVisibility() == View.VISIBLE) {
                hideController();
            } else {
                showController(!mScreenMode.isFullScreen());
            }
        }
    }

    private void hideController() {
        // Does nothing when hiding is disabled, as in ControllerMode.NONE; otherwise fades out the
        // controller from getControllerView and reports false to the state listener.
        if(mControllerHideEnable) {
            View controller = getControllerView();
            controller.startAnimation(mFadeOutAnimation);
            controller.setVisibility(View.GONE);
            if (mControllerStateChangeListener != null) {
                mControllerStateChangeListener.onChangeControllerState(false);
            }
        }
    }

    private void showController(boolean isAutoHide) {
        if(mControllerHideEnable) {
            View controller = getControllerView();
            controller.setVisibility(View.VISIBLE);
            if (mControllerStateChangeListener != null) {
                mControllerStateChangeListener.onChangeControllerState(true);
            }
            if (isAutoHide) {
                mControllerHideHandler.postDelayed(mControllerHideRunnable, CONTROLLER_HIDE_DURATION);
            }
        }
    }

    /**
     * The custom view is used only in CUSTOM mode with one stored; otherwise the built-in
     * container.
     */
    private View getControllerView() {
        return (mControllerMode == ControllerMode.CUSTOM && mCustomControllerView != null) ? mCustomControllerView : mControllerContainer;
    }

    @Override
    public boolean isPlaying() {
        return mPlayer != null && mPlayer.isPlaying();
    }

    public boolean isPause() {
        return mPlayer != null && mPlayer.getStatus() == OvenPlaybackStatus.AM_STATUS_PAUSE;
    }

    @Override
    public OvenMediaPlayer getPlayer() {
        return mPlayer;
    }

    @Override
    public void setPlayer(OvenMediaPlayer player) {
        if (player != null) {
            initPlayer(player);
            setPlayState(isPlaying());
            int duration = player.getDuration();
            LocalLog.d("sung3", "set player : " + duration);
            setDuration(duration);
            // The play button is hidden only for a playing player with no positive duration; every
            // other case shows it.
            setPlayButtonVisible((mPlayer.isPlaying() && duration < 1) ? View.GONE : View.VISIBLE);
            setFullScreenButtonVisible(View.VISIBLE);
            Handler handler = new Handler();
            // The posted task runs on a later pass of the looper; the thumbnail is hidden only
            // when the player already has a data source.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (mPlayer != null) {
                        if (mSurfaceView != null && mSurfaceView.getHolder() != null) {
                            mPlayer.clearDisplay();
                            mPlayer.setDisplay(mSurfaceView.getHolder());
                        }

                        if (!TextUtils.isEmpty(mPlayer.getDataSource())) {
                            mThumbnailImg.setVisibility(View.GONE);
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
    }

    @Override
    public void setSurfaceView(SurfaceView surfaceView) {
        mSurfaceView = surfaceView;
    }

    @Override
    public void setCurrentPosition(int position) {
        if (mPlayer != null) {
            mPlayer.seekTo(position);
        }
    }

    @Override
    public int getCurrentPosition() {
        return mPlayer == null ? 0 : mPlayer.getCurrentPosition();
    }

    @Override
    public void setSurfaceViewSize(Context context) {
        int surfaceWidth = 0;
        int surfaceHeight = 0;
        switch(mScreenMode) {
            case SCREEN_NORMAL:
                surfaceWidth = Utillities.getWidthPixels(context);
                surfaceHeight = Utillities.getHeightByRatio(context, 1);
                break;
            case FULLSCREEN_PORTRAIT:
                surfaceWidth = Utillities.getWidthPixels(context);
                surfaceHeight = Utillities.getHeightPixels(context);
                break;
            case FULLSCREEN_LANDSCAPE:
                surfaceWidth = Utillities.getHeightPixels(context);
                surfaceHeight = Utillities.getWidthPixels(context);
                break;
        }
        if (mPlayer != null && surfaceWidth > 0 && surfaceHeight > 0) {
            mPlayer.setSurfaceFixedSize(surfaceWidth, surfaceHeight);
        }
    }

    @Override
    public void onClickPlay() {
        if (mPlayer != null) {
            switch (mPlayer.getStatus()) {
                case OvenPlaybackStatus.AM_STATUS_PLAY:
                    pause();
                    return;
                case OvenPlaybackStatus.AM_STATUS_PAUSE:
                    start();
                    return;
                default:
                    break;
            }
        }
        setPlayButtonVisible(mIsFullScreen ? View.VISIBLE : View.GONE);
        loadVideo();
    }

    @Override
    public void setPlayButtonVisible(int visibility) {
        mPlayBtn.setVisibility(visibility);
    }

    @Override
    public void setFullScreenButtonVisible(int visibility) {
        // the button with the word over it
        ((View) mFullScreenBtn.getParent()).setVisibility(visibility);
        mEmptyFullScreenView.setVisibility(visibility == View.VISIBLE ? View.GONE : View.VISIBLE);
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

    @Override
    public void onAudioFocusChange(int focusChange) {
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                if (isPause()) {
                    start();
                }
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
                if (isPlaying()) {
                    pause();
                }
                break;
        }
    }

    /**
     * Posted after a controller is shown; it toggles, which hides a controller still visible.
     */
    private Runnable mControllerHideRunnable = new Runnable() {
        @Override
        public void run() {
            toggleControllerVisible();
        }
    };

    /**
     * Each run refreshes the seek bar and reposts itself through enableStateUpdate; once the
     * player is null it cancels instead.
     */
    private Runnable mStateUpdateRunnable = new Runnable() {
        @Override
        public void run() {
            if (mPlayer != null) {
                updateVideoState();
                enableStateUpdate(true);
            } else {
                enableStateUpdate(false);
            }
        }
    };

    /**
     * Reloads mVideoUrl from position 0 only when mRequestVideoPlay is true, then clears it.
     */
    private OvenInitCompleteListener mInitCompleteListener = new OvenInitCompleteListener() {
        @Override
        public void onInitComplete(OvenMediaPlayer ovenMediaPlayer) {
            LocalLog.d("sung", "Player onInitComplete "+mRequestVideoPlay);
            if (mRequestVideoPlay) {
                loadVideo(mVideoUrl, 0);
                mRequestVideoPlay = false;
            }
        }
    };

    private OvenPreparedListener mPreparedListener = new OvenPreparedListener() {
        @Override
        public void onPrepared(OvenMediaPlayer ovenMediaPlayer, boolean result) {
            LocalLog.d("sung", "Player onPrepared "+ result + ", " + ovenMediaPlayer.getDuration());
            if (!result) {
                DalvetorToast.show(getContext(), "영상을 재생할 수 없습니다.");
                loadingComplete(false);
            } else {
                int duration = ovenMediaPlayer.getDuration();
                if(mChargeLogTimer != null) {
                    mChargeLogTimer.stop();
                    mChargeLogTimer.setMediaTopicType(mTopicData.getModuleTypeInt());
                    mChargeLogTimer.setDuration(duration);
                    mChargeLogTimer.start();
                }

                mBottomControllerContainer.setVisibility(View.VISIBLE);
                mThumbnailImg.setVisibility(View.GONE);
                showController(!mScreenMode.isFullScreen());
                setFullScreenButtonVisible(View.VISIBLE);
                setDuration(duration);
                // Shown for content with a positive duration, hidden for zero;
                // loadingComplete(true) below gives the same result.
                setPlayButtonVisible((duration > 0) ? View.VISIBLE : View.GONE);
                ovenMediaPlayer.setOnBufferingUpdateListener(new OvenBufferingListener() {
                @Override
                public void onBuffering(OvenMediaPlayer ovenMediaPlayer, int bufferingPercent) {
                    // Only 100 percent buffering reports loading complete again, which re-applies
                    // the play button rule.
                    if (bufferingPercent > 99) {
                        loadingComplete(true);
                    }
                    }
                });
                start();
                mRequestVideoPlay = false;
                loadingComplete(true);
            }
        }
    };

    private OvenCompletionListener mCompletionListener = new OvenCompletionListener() {
        // loadingComplete(false) and then destroy both show the play button again, so the view
        // ends with the button over the thumbnail.
        @Override
        public void onCompletion(OvenMediaPlayer ovenMediaPlayer) {
            LocalLog.d("sung", "Player onCompletion "+ovenMediaPlayer.getDuration());
            setPlayButtonVisible(View.GONE);
            loadingComplete(false);
            destroy();
        }
    };

    private OvenErrorListener mErrorListener = new OvenErrorListener() {
        // After the toast and failed loading state, destroy releases the player, so the next play
        // builds a new one.
        @Override
        public void onError(OvenMediaPlayer ovenMediaPlayer, int errorCode) {
            LocalLog.d("sung", "Player onError "+errorCode);
            DalvetorToast.show(getContext(), "영상을 재생할 수 없습니다.");
            loadingComplete(false);
            destroy();
        }
    };

}
