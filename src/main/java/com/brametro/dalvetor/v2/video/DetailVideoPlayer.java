/*
 * Plays a single video in a TextureView through an ExoPlayer wrapper. It drives a play toggle, a
 * percent-based seek bar, time labels and an auto-hiding control panel, and reports state codes to
 * a host listener. The expected order is construct, setUiControllers, createPlayer, then
 * openPlay(Intent); that call starts loading only if a player already exists. The first ready
 * state runs preparedDoneNPlay, which sets the shared mIsPrepared flag, starts playback, starts
 * 500 ms status polling and restarts the ChargeLogTimer. A playback error retries once with the
 * MP4 URI, and completion or a final error releases the player.
 */
package com.brametro.dalvetor.v2.video;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.fragment.app.FragmentActivity;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.video.VideoListener;
import com.brametro.dalvetor.v1.utils.NetworkUtil;
import com.brametro.dalvetor.v2.common.data.AuthToken;
import com.brametro.dalvetor.v2.topic.data.Topic;
import com.brametro.dalvetor.v2.topic.live.ui.TopicLiveFetcher;
import com.brametro.dalvetor.v2.util.DalvetorLoginManager;
import com.brametro.dalvetor.v2.util.ChargeLogTimer;

import java.util.HashMap;
import java.util.Map;

import loen.support.ui.video.DalvetorExoPlayer;
import loen.support.ui.video.MediaPlayerStatus;
import loen.support.util.LocalLog;

/**
 * Extends MediaPlayerStatus, which supplies changedStateAction and isErrorState. It implements the
 * audio focus listener so that it can pass itself to requestAudioFocus and abandonAudioFocus.
 */
public class DetailVideoPlayer extends MediaPlayerStatus implements AudioManager.OnAudioFocusChangeListener {
    private String TAG = "DetailVideoPlayer";

    /**
     * Codes 0 to 2, 4 and 5 to 7 from this group are passed to
     * VideoPlayerActionListener.onChangeAction, so action codes and screen modes share one int
     * space.
     */
    public static final int PLAY_PREPARE = 1;
    public static final int PLAY_STOP = 2;
    public static final int PLAY = 3;
    public static final int PAUSE = 4;
    public static final int SCREEN_MODE_NORMAL = 5;
    public static final int SCREEN_MODE_PORTRAIT_FULL = 6;
    public static final int SCREEN_MODE_LANDSCAPE_FULL = 7;
    public static final int VIDEO_PLAY_REQUEST = 0;

    /**
     * What code for the delayed message that mUiHandler turns into hideMainUi.
     */
    private static final int CLOSE_MAIN_UI = 1000; // 보이는 UI 숨기기
    /**
     * Milliseconds of no interaction before the controls hide; each updateDelayedMainUiClose call
     * restarts this delay.
     */
    private static final int DELAY_TIME = 5000;

    /**
     * 메인 엑티비티에서 비디오 플레이어로 부터 시그널 수신
     */
    public interface VideoPlayerActionListener {
        /**
         * Receives VIDEO_PLAY_REQUEST, PLAY_PREPARE, PLAY_STOP, PAUSE or a SCREEN_MODE value.
         */
        public abstract void onChangeAction(int status);
    }

    private Context mContext;
    private DalvetorExoPlayer mExoPlayer = null;
    private TextureView mTextureView;
    private Surface mSurface;
    /**
     * Primary stream URI, read from the "MEDIA_URI" extra.
     */
    private String mUri = null;
    /**
     * Fallback URI, tried once by onError; openPlay(String) also compares against it to choose the
     * third setDataSource argument.
     */
    private String mUriMp4 = null;

    // VideoControllerView Components --->Start
    private RelativeLayout mFullControlsBody = null;
    private ToggleButton mPlayButton = null;
    private View.OnClickListener mOnClickListener = null;
    private ToggleButton mFullScreenButton = null;
    private SeekBar mSbMediaProgress = null;
    private TextView mTvCurrentTime = null;
    private TextView mTvDurationTime = null;

    // <-----

    private int mCurrentProgressPosition = 0;
    /**
     * Seek bar value captured when a touch starts, so that onStopTrackingTouch can tell a tap from
     * a drag.
     */
    private int mPreProgressPosition = 0;
    /**
     * -1 means no mode has been chosen yet; createPlayer turns it into SCREEN_MODE_NORMAL and
     * later calls keep the existing mode.
     */
    private int mCurScreenMode = -1;

    private VideoPlayerActionListener mVideoPlayerActionListener;

    private AudioManager mAudioManager; // 오디오 컨트롤을 위한 서비스
    private AlphaAnimation mFadeOutAnimation;
    private ChargeLogTimer mChargeLogTimer;
    /**
     * Built by openPlay(Intent); null makes reqChargeLog return without sending anything.
     */
    private Map<String, Object> mParamsForChargeLog = null; //로그 요청을 위한 파라미터들

    /**
     * Becomes true on the first ready state after a data source is set, and is cleared by onError
     * and releasePlayer. startPlayer, pausePlayer, mediaSeek, getDuration and getCurrentPosition
     * do nothing or return 0 while it is false.
     */
    private boolean mIsPrepared = false;
    /**
     * Offset in ms that preparedDoneNPlay seeks to when it is above 0; it is then cleared, so it
     * applies to one preparation only.
     */
    private int mStartPosition = 0;
    
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this object. It
     * only acts on CLOSE_MAIN_UI.
     */
    private Handler mUiHandler = new Handler() {

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case CLOSE_MAIN_UI:
                hideMainUi();
                break;

            default:
                break;
            }
        }

    };

    private Handler mStatusHandler = new Handler();
    /**
     * Reposts itself every 500 ms while updateStatus returns true. Once the player is missing or
     * unprepared it stops, so it must be posted again; createPlayer and preparedDoneNPlay do that.
     */
    private Runnable updateTimeTask = new Runnable() {
        @Override
        public void run() {
            if (updateStatus()) {
                mStatusHandler.postDelayed(this, 500);
            }

        }
    };

    private int mMediaTopicType;
    /**
     * Reset to 0 by openPlay(Intent); onError falls back to the MP4 URI only while it is 0, which
     * gives one retry per opened intent.
     */
    private int mPlayTryCount;

    /**
     * 목록이나 상세 등에서 전달되어 오는 토픽 정보를 위한 변수
     */
    private Topic mTargetTopic;

    /**
     * The TextureView transform captured on the first adjustAspectRatio call in normal mode. After
     * that the same object is overwritten on every call, and updateStatus keeps calling
     * adjustAspectRatio until it exists.
     */
    private Matrix defaultOriginMatrix;
    /**
     * A copy of the first computed normal-mode transform.
     */
    private Matrix defaultNormalMatrix;

    /**
     * The context must be a FragmentActivity because changeScreenMode casts it.
     */
    public DetailVideoPlayer(Context context, TextureView textureView) {
    	LocalLog.d(TAG, "DetailVideoPlayer");
        mContext = context;
        mTextureView = textureView;

        mAudioManager = (AudioManager) this.mContext.getSystemService(Context.AUDIO_SERVICE);

        mChargeLogTimer = new ChargeLogTimer(mContext);
        // The timer pulls the playback position from getCurrentPosition, which is 0 until the
        // player is prepared.
        mChargeLogTimer.setGettingCurPosCallback(() -> {
            return getCurrentPosition();
        });
        // The timer calls back into reqChargeLog when it decides a charge log is due.
        mChargeLogTimer.setCallReqChargeLogListener(() -> {
            reqChargeLog();
        });

        // A 150 ms fade used by hideMainUi just before the panel is set to GONE.
        mFadeOutAnimation = new AlphaAnimation(1.0f, 0.0f);
        mFadeOutAnimation.setDuration(150);
    }

    public void setMediaTopicType(int mediaTopicType) {
        mMediaTopicType = mediaTopicType;
    }

    /**
     * Any of these views may be null, and each listener is attached only when its view exists.
     * controlPlayPause uses mPlayButton without a check, so a play button must be supplied before
     * forcePlay or the click path runs.
     */
    public void setUiControllers(RelativeLayout fullControlsBody, ToggleButton playButton, ToggleButton fullScreenButton,
            SeekBar sbMediaProgress, TextView tvCurrentTime, TextView tvDurationTime) {
        mFullControlsBody = fullControlsBody;
        mPlayButton = playButton;
        mFullScreenButton = fullScreenButton;
        mSbMediaProgress = sbMediaProgress;
        mTvCurrentTime = tvCurrentTime;
        mTvDurationTime = tvDurationTime;

        // The click has already flipped the toggle. Once prepared, that new state decides play or
        // pause; before that, the toggle is set back to unchecked and only VIDEO_PLAY_REQUEST is
        // sent to the host.
        mOnClickListener = v -> {
            LocalLog.d(TAG, "setUiControllers mPlayButton.isChecked() : " + mPlayButton.isChecked());
            if (mExoPlayer != null && mIsPrepared) {
                LocalLog.d(TAG, "setUiControllers video play...4 " + mPlayButton.isChecked());
                controlPlayPause(mPlayButton.isChecked());

            } else {
                LocalLog.d(TAG, "setUiControllers video play...1");
                // 재생 준비 전에는 버튼을 되돌리고 재생 요청만 알린다.
                ToggleButton toggleButton = (ToggleButton)v;
                toggleButton.setChecked(false);
                if(mVideoPlayerActionListener != null){
                    mVideoPlayerActionListener.onChangeAction(VIDEO_PLAY_REQUEST);
                }
            }
        };

        if (mPlayButton != null) {
            mPlayButton.setOnClickListener(mOnClickListener);
        }

        if (mFullScreenButton != null) {
            // The full screen button is hidden, but its listener is still attached in case the
            // host shows it.
            mFullScreenButton.setVisibility(View.GONE);
            mFullScreenButton.setOnClickListener((v)-> {
                int screenMode;
                // From NORMAL, a wide video, or no player at all, goes to LANDSCAPE_FULL and
                // anything else goes to PORTRAIT_FULL. Every non-normal mode goes back to NORMAL.
                if (isLandscapeVideo()) {
                    screenMode = (mCurScreenMode == SCREEN_MODE_NORMAL) ? SCREEN_MODE_LANDSCAPE_FULL : SCREEN_MODE_NORMAL;

                } else {
                    screenMode = (mCurScreenMode == SCREEN_MODE_NORMAL) ? SCREEN_MODE_PORTRAIT_FULL : SCREEN_MODE_NORMAL;
                }
                changeScreenMode(screenMode);
            });
        }

        if (mSbMediaProgress != null) {
            mSbMediaProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Also fires for setProgress calls from code, so it always holds the bar's
                    // latest value.
                    mCurrentProgressPosition = progress;

                    if (fromUser) {
                        // Only user drags push the hide timer back; polling updates do not.
                        updateDelayedMainUiClose();
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    mPreProgressPosition = seekBar.getProgress();
                    updateDelayedMainUiClose();
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    //영상을 클릭시 mediaSeek()를 호출하여 재생이 버퍼링에 걸리는 현상제거
                    if (Math.abs(mPreProgressPosition - mCurrentProgressPosition) < 3) {
                        // A move of less than 3 counts as a tap: it toggles play and pause instead
                        // of seeking, then restores the bar. For example, start 40 and end 42
                        // gives 42 + (40 - 42) = 40.
                        MediaTogglePlayPause();
                        seekBar.setProgress(seekBar.getProgress() + (mPreProgressPosition - mCurrentProgressPosition));
                    } else {
                        // A larger move seeks to the released percent.
                        mediaSeek(mCurrentProgressPosition);
                    }

                    updateDelayedMainUiClose();

                    // In the tap case the setProgress call above has already fired
                    // onProgressChanged and reset mCurrentProgressPosition to the restored value,
                    // so the timer gets the unchanged position.
                    if(mChargeLogTimer != null && mExoPlayer != null && mIsPrepared) {
                        final int PERCENT_MAX = 100;
                        long duration = getDuration();

                        // Percent to ms: with a 200000 ms duration and progress 30, this gives
                        // 2000 * 30 = 60000.
                        int curPos = (int)((duration/(float)PERCENT_MAX) * mCurrentProgressPosition) ;
                        mChargeLogTimer.seekTo(curPos);
                    }
                }
            });
        }

        if (mTextureView != null) {
            // A tap on the video toggles the controls; showing them with true also schedules the
            // automatic hide.
            mTextureView.setOnClickListener((v) -> {
                if (mFullControlsBody == null) {
                    return;
                }
                int visibilityMode = mFullControlsBody.getVisibility();
                if (visibilityMode == View.VISIBLE) {
                    hideMainUi();
                } else {
                    showMainUi(true);
                }
            });
        }

    }

    /**
     * Uses the same path as checking the play button, including the audio focus request.
     */
    public void forcePlay() {
        controlPlayPause(true);
    }

    /**
     * UI 플레이 버튼을 클릭 혹은 강제 버튼 발현!
     * 
     * @param isChecked
     */
    private void controlPlayPause(boolean isChecked) {

    	// The button is set before focus is requested, so it shows the requested state even when
    	// focus is refused and the method returns early.
    	mPlayButton.setChecked(isChecked);
    	LocalLog.d(TAG, "controlPlayPause - isChecked : " + isChecked + " , isPrepared : " + mIsPrepared);
        if (isChecked) {
            // Without granted focus, neither the timer nor the player resumes.
            if (AudioManager.AUDIOFOCUS_REQUEST_GRANTED != mAudioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN)) {
                return;
            }
            
            // The charge timer is resumed before the player starts and paused before the player
            // pauses, so both stay in step.
            if(mChargeLogTimer != null)
            	mChargeLogTimer.resume();
            
            startPlayer();
            updateDelayedMainUiClose();
        } else {
            if(mChargeLogTimer != null)
            	mChargeLogTimer.pause();
            
        	pausePlayer();
            // false keeps the controls on screen with no hide timer while playback is paused.
            showMainUi(false);
            
            if (mVideoPlayerActionListener != null)
                mVideoPlayerActionListener.onChangeAction(PAUSE);
        }
    }
    
    /**
     * Does nothing before preparation; preparedDoneNPlay calls it again once the player is ready.
     */
    private void startPlayer() {
    	if (!mIsPrepared) {
			return;
		}
    	if (mExoPlayer != null) {
			mExoPlayer.start();
			// Re-fits the picture each time playback starts.
			adjustAspectRatio();
        }
    }
    
    private void pausePlayer() {
    	if (!mIsPrepared) {
			return;
		}
    	if(mExoPlayer != null){

    		mExoPlayer.pause();
    	}
    }

    public void setVideoPlayerActionListener(VideoPlayerActionListener videoPlayerActionListener) {
        mVideoPlayerActionListener = videoPlayerActionListener;
    }

    /**
     * Exoplayer를 생성한다.
     */
    public void createPlayer() {
        LocalLog.d(TAG, "createPlayer");
        // A mode chosen earlier survives re-creation, such as during the MP4 retry.
        mCurScreenMode = (mCurScreenMode == -1) ? SCREEN_MODE_NORMAL : mCurScreenMode;

        mCurrentProgressPosition = 0;
        // An existing player is reused; onError clears it first, so the retry gets a fresh
        // instance.
        if (mExoPlayer == null) {
            mExoPlayer = new DalvetorExoPlayer(mContext);
        }

        mExoPlayer.setVolume(1.0f);

        // Replaces any earlier callback on the player.
        mExoPlayer.setCallback(new DalvetorExoPlayer.Callback() {

            @Override
            public void onCompletion() {
                LocalLog.d(TAG, "onCompletion");
            	if (mChargeLogTimer != null) {
            		mChargeLogTimer.stop();
            	}
            	
                // COMPLETE is reported through the base class. releasePlayer then also sends
                // PLAY_STOP to the listener.
                changedStateAction(MediaPlayerStatus.MediaPlayerState.COMPLETE);
                releasePlayer();
            }

            @Override
            public void onPlaybackStatusChanged(int iPlaybackStatus) {

                // Prepared Done 콜백으로 처리한다.
                if (Player.STATE_READY == iPlaybackStatus) {
                    if (!mIsPrepared)
                        preparedDoneNPlay();
                }
            }

            @Override
            public void onError(String message) {
                LocalLog.d(TAG, "onError : " + message);
                LocalLog.d(TAG, "mPlayTryCount : " + mPlayTryCount + ", mUriMp4 : "+ mUriMp4);
                mIsPrepared = false;
                // 재생 에러시 MP4 URL로 한번 재 시도 한다.
                if (mPlayTryCount == 0 && mUriMp4 != null) {
                    mPlayTryCount++;
                    mExoPlayer.release();
                    mExoPlayer = null;
                    createPlayer();
                    openPlay(mUriMp4);
                    forcePlay();
                    return;
                }

                // Reached on a second error or when no fallback exists.
                changedStateAction(MediaPlayerStatus.MediaPlayerState.ERROR);
                releasePlayer();
            }
        });

        // Aspect ratio가 변경될 때마다 호출되는 콜백이다.
        mExoPlayer.getExoPlayer().addVideoListener(new VideoListener() {
            @Override
            public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
                // Uses the reported pixel size only; the rotation and pixel ratio arguments are
                // ignored.
                adjustAspectRatio(width, height);
            }

            @Override
            public void onRenderedFirstFrame() {

            }

            @Override
            public void onSurfaceSizeChanged(int width, int height) {

            }
        });

        // Removing first prevents two polling loops. If the player is not prepared yet, this first
        // run returns false and polling really begins in preparedDoneNPlay.
        mStatusHandler.removeCallbacks(updateTimeTask);
        mStatusHandler.postDelayed(updateTimeTask, 500);

    }
    
    /**
     * Stops polling, frees the player and surface, clears mIsPrepared, gives up audio focus and
     * sends PLAY_STOP. The charge timer is left running; releaseVideoPlayer stops it as well.
     * createPlayer must run again before another openPlay can load.
     */
    public void releasePlayer() {
    	LocalLog.d(TAG, "Media Player::releasePlayer() in : " + mExoPlayer);
    	if(mStatusHandler != null)
    		mStatusHandler.removeCallbacks(updateTimeTask);
    	
		if (mExoPlayer != null) {
			mExoPlayer.release();
			mExoPlayer = null;
		}
		if (mSurface != null) {
			mSurface.release();
			mSurface = null;
		}
		mIsPrepared = false;
		mAudioManager.abandonAudioFocus(this);

        if (mVideoPlayerActionListener != null)
            mVideoPlayerActionListener.onChangeAction(PLAY_STOP);
	}

    public void releaseVideoPlayer() {
        if (mChargeLogTimer != null) {
            mChargeLogTimer.stop();
        }
    	releasePlayer();
    }

    /**
     * Expects an intent with extras, because the Bundle is used without a null check.
     */
    public void openPlay(Intent intent) {
        if (intent == null) {
            return;
        }

        // Each new intent re-enables the single MP4 fallback.
        mPlayTryCount = 0;

        Bundle extras = intent.getExtras();

        // Charge-log parameters are kept only for this media type and a non-empty logging token.
        // Some keys are renamed for the request, such as "ctype" to "cType", "contentsID" to
        // "contentsId" and "metatype" to "metaType". PERIOD and MESSAGE are kept for the skip
        // check in reqChargeLog.
        if (extras.getInt("MEDIA_TYPE") == Topic.TYPE_MELONTV) { // 로그 데이터를 생성하기 위함
            String cpId = extras.getString("cpid");
            String cpKey = extras.getString("cpKey");
            long memberKey = extras.getLong("memberKey");
            int ctype = extras.getInt("ctype");
            long contentsID = extras.getLong("contentsID");
            String menuId = extras.getString("menuId");
            String metatype = extras.getString("metatype");
            String bitrate = extras.getString("bitrate");
            String hwKey = extras.getString("hwKey");
            String locPl = extras.getString("locPl");
            String loggingToken = extras.getString("LOGGINGTOKEN");

            int nPeriod = extras.getInt("PERIOD");
            String sMessage = extras.getString("MESSAGE");

            if (loggingToken != null && !loggingToken.isEmpty()) {
                mParamsForChargeLog = new HashMap<>();
                mParamsForChargeLog.put("cpid", cpId);
                mParamsForChargeLog.put("cpKey", cpKey);
                mParamsForChargeLog.put("memberKey", memberKey);
                mParamsForChargeLog.put("cType", ctype);
                mParamsForChargeLog.put("contentsId", contentsID);
                mParamsForChargeLog.put("menuId", menuId);
                mParamsForChargeLog.put("metaType", metatype);
                mParamsForChargeLog.put("bitrate", bitrate);
                mParamsForChargeLog.put("hwKey", hwKey);
                mParamsForChargeLog.put("locPl", locPl);
                mParamsForChargeLog.put("LOGGINGTOKEN", loggingToken);
                mParamsForChargeLog.put("PERIOD", nPeriod);
                mParamsForChargeLog.put("MESSAGE", sMessage);
            } else {
                mParamsForChargeLog = null;
            }
        } else {
            mParamsForChargeLog = null;
        }
        this.mUri = extras.getString("MEDIA_URI");
        this.mUriMp4 = intent.getExtras().getString("MEDIA_URI_MP4");

        // Without a created player, the URIs are stored but nothing loads yet.
        if (mExoPlayer != null) {
            openPlay(this.mUri);
        }
    }

    public void openPlay(String uri) {
        LocalLog.d(TAG, "openPlay uri : " + uri);
        // Null or empty URIs are ignored.
        if (TextUtils.isEmpty(uri)) {
            return;
        }

        if (AudioManager.AUDIOFOCUS_REQUEST_GRANTED != mAudioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN)) {
            return;
        }
        // The toggle is checked ahead of preparation so it reads as playing while the stream
        // loads.
        if(mPlayButton != null)
        	mPlayButton.setChecked(true);
        if (mExoPlayer != null) {
            LocalLog.d(TAG, "openPlay prepare ");
            // Rebinds the surface from the current TextureView before the data source is set.
            setTextureView(mTextureView);
            // The MP4 fallback URL is a progressive file, not HLS.
            mExoPlayer.setDataSource(mContext, Uri.parse(uri), !uri.equals(mUriMp4));
        }
        // Starts the 5 second hide countdown for the controls.
        updateDelayedMainUiClose();
    }

    /**
     * Only acts while playing. It goes through the toggle path, which also abandons audio focus
     * and updates the button.
     */
    public void pause() {
        if (mExoPlayer != null && isPlaying()) {
        	MediaTogglePlayPause();
        }
    }

    /**
     * Treats any exception from the player as not playing.
     */
    private boolean isPlaying() {
    	if (mExoPlayer == null) return false;
    	
    	try {
            return mExoPlayer.isPlaying();
    	} catch (Exception e) {
    		return false;
    	}
    }

    /**
     * TextureView 를 설정하고 사용 가능하면 Surface 를 다시 설정한다.
     */
    public void setTextureView(TextureView textureView) {
        mTextureView = textureView;
        // If the texture is not available yet, no surface is set here.
        if (mTextureView.isAvailable()) {
            setSurfaceTexture(mTextureView.getSurfaceTexture());
        }
    }

    /**
     * 전달된 SurfaceTexture 로 mSurface를 만들어 플레이어에 설정
     */
    public void setSurfaceTexture(SurfaceTexture surfaceTexture) {
        // The new surface is handed to the player before the old one is released. The field is
        // updated even when no player exists, and a later setTextureView replaces it.
        Surface oldSurface = this.mSurface;
        this.mSurface = new Surface(surfaceTexture);

        if (mExoPlayer != null) {
            mExoPlayer.setSurface(mSurface);
        }
        if (oldSurface != null) {
            oldSurface.release();
        }
    }

    /**
     * 현재 플레이 상태에 따라 플레이 버튼 토글
     * 
     * @param playBtnState
     *            : 플레이 버튼 상태
     */
    private void setPlayPauseBtnState(int playBtnState) {
        if (mPlayButton == null) {
            return;
        }

        // A checked toggle means playing, so PAUSE_ICON_STATE checks it and PLAY_ICON_STATE
        // unchecks it; other values leave it unchanged.
        if (playBtnState == PAUSE_ICON_STATE) {
            mPlayButton.setChecked(true);
        } else if (playBtnState == PLAY_ICON_STATE) {
            mPlayButton.setChecked(false);
        }
    }

    private static final int PAUSE_ICON_STATE = 0;
    private static final int PLAY_ICON_STATE = 1;

    /**
     * 화면 모드를 변경한다.
     */
    @SuppressLint("SourceLockedOrientationActivity")
    public void changeScreenMode(int screenMode) {

        // Throws ClassCastException if the constructor received a context that is not a
        // FragmentActivity.
        FragmentActivity activity = (FragmentActivity) mContext;

        // NORMAL forces portrait and leaves full screen, and LANDSCAPE_FULL hides the status bar
        // and forces landscape. PORTRAIT_FULL changes no window state here; it is only reported
        // and stored.
        if (screenMode == SCREEN_MODE_NORMAL) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

        } else if (screenMode == SCREEN_MODE_LANDSCAPE_FULL) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        // The listener runs before mCurScreenMode is updated, so getCurrentScreenMode still
        // returns the previous mode inside the callback.
        if (mVideoPlayerActionListener != null) {
            mVideoPlayerActionListener.onChangeAction(screenMode);
        }

        this.mCurScreenMode = screenMode;
    }

    /**
     * 영상 가로 크기가 세로 크기보다 크면 Landscape (플레이어가 없으면 Landscape 로 본다)
     * 
     * @return
     */
    private boolean isLandscapeVideo() {
        // No player counts as landscape, and an error state counts as portrait. Otherwise only
        // width greater than height is landscape: 1920x1080 is true, while 1080x1080 is false.
        if (mExoPlayer == null) {
            return true;
        }

        if (!isErrorState() && mExoPlayer.getVideoWidth() > mExoPlayer.getVideoHeight()) {
            return true;
        }

        return false;
    }

    public int getCurrentScreenMode() {
        return mCurScreenMode;
    }

    /**
     * 메인 UI 가리기를 위한 메세지 업데이트
     */
    private void updateDelayedMainUiClose() {
        if (mUiHandler == null) {
            return;
        }
        // Cancelling any pending hide first means each interaction pushes the hide back a full
        // DELAY_TIME.
        if (mUiHandler.hasMessages(CLOSE_MAIN_UI)) {
            mUiHandler.removeMessages(CLOSE_MAIN_UI);
        }

        mUiHandler.sendEmptyMessageDelayed(CLOSE_MAIN_UI, DELAY_TIME);
    }

    /**
     * 상하단에 있는 컨트롤러 보이기
     *
     * @param isImmediatelyNeedToClose
     */
    private void showMainUi(boolean isImmediatelyNeedToClose) {
        if (mFullControlsBody != null)
            mFullControlsBody.setVisibility(View.VISIBLE);

        // Showing always cancels a pending hide; true schedules a new one.
        mUiHandler.removeMessages(CLOSE_MAIN_UI);

        if (isImmediatelyNeedToClose) {
            updateDelayedMainUiClose();
        }
    }

    /**
     * 상하단에 있는 컨트롤러 가리기
     */
    private void hideMainUi() {
    	if (mFullControlsBody != null) {
    		// The fade runs as the panel becomes GONE.
    		mFullControlsBody.startAnimation(mFadeOutAnimation);
    		mFullControlsBody.setVisibility(View.GONE);
    	}  
    }

    private boolean updateStatus() {

        // Returning false ends the polling loop. The aspect ratio is re-applied on each tick until
        // defaultOriginMatrix is captured, and progress updates only once the duration is known,
        // that is above 0.
        if (mExoPlayer != null && mIsPrepared) {
            if (defaultOriginMatrix == null) {
                adjustAspectRatio();
            }

            long duration = getDuration();
            long currentPosition = getCurrentPosition();
            LocalLog.d(TAG, "");
            if (duration > 0) {
                setProgress(currentPosition);
            }
            
            return true;
        } else {
            return false;
        }
    }

    /**
     * 플레이어 상태에 따라 미디어 플레이/정지 시킨다.
     */
    private void MediaTogglePlayPause() {
        LocalLog.d(TAG, "MediaTogglePlayPause");
        if (mExoPlayer == null) {
            return;
        }

        // This pause path abandons audio focus, unlike controlPlayPause(false), and sets the
        // button directly. The play path requests focus again first.
        if (isPlaying()) {
            mAudioManager.abandonAudioFocus(this);
            
            if(mChargeLogTimer != null)
            	mChargeLogTimer.pause();
            
            pausePlayer();
            showMainUi(false);

            setPlayPauseBtnState(PLAY_ICON_STATE);
        } else {
            if (!isPlaying()) {
                if (AudioManager.AUDIOFOCUS_REQUEST_GRANTED != mAudioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC,
                        AudioManager.AUDIOFOCUS_GAIN)) {
                    return;
                }
                
                if(mChargeLogTimer != null)
                	mChargeLogTimer.resume();
                
                startPlayer();
                updateDelayedMainUiClose();

                setPlayPauseBtnState(PAUSE_ICON_STATE);
            }
        }
    }

    /**
     * 플레이어 시간 이동
     * 
     * @param curProgress
     *            : 이동할 현재 시간(percent)
     */
    private void mediaSeek(int curProgress) {

        if (mExoPlayer != null && mIsPrepared) {

            // Percent to ms: 180000 ms at 25 gives 1800 * 25 = 45000. Nothing happens before
            // preparation or in an error state.
            int seekTo = (int) ((getDuration() / (float) 100) * curProgress);
            if (!isErrorState()) {
                mExoPlayer.seekTo(seekTo);
            }
        }
    }

    /**
     * seekBar progress 및 시간 텍스트 처리
     * 
     * @param position
     *            : 현재 재 재생 시간 정보
     */
    private void setProgress(long position) {
        // Updates only while playing. For example, a 240000 ms duration at position 60000 gives
        // 100 / 240 * 60 = 25.
        if (isPlaying()) {
            long duration = getDuration();
            int progress = (int) (100 / ((float) duration / 1000) * ((float) position / 1000));
            mSbMediaProgress.setProgress(progress);
            if (mTvDurationTime != null)
                mTvDurationTime.setText(TopicLiveFetcher.getPlayTime(getDuration()));
            if (mTvCurrentTime != null)
                mTvCurrentTime.setText(TopicLiveFetcher.getPlayTime(getCurrentPosition()));

        }
    }

    private long getDuration() {
        // Returns 0 when there is no player, before preparation, or when the player throws;
        // updateStatus treats 0 as unknown.
        if (mExoPlayer == null || !mIsPrepared) {
            return 0;
        }
        
        try {
    		return mExoPlayer.getDuration();
    	} catch (Exception e) {
    		return 0;
    	}
    }

    public long getCurrentPosition() {
        // Returns 0 before preparation, which is also what ChargeLogTimer reads through its
        // position callback.
        if (mExoPlayer == null || !mIsPrepared) {
            return 0;
        }

        return mExoPlayer.getCurrentPosition();
    }

    /**
     * 
     * ReadyForPlay
     *
     */

    private void preparedDoneNPlay() {
    	// The flag is set first so that startPlayer does not return early. The one-time start
    	// offset is applied before playback begins.
    	mIsPrepared = true;
    	if (mExoPlayer != null) {
			if (mStartPosition > 0) {
				mExoPlayer.seekTo(mStartPosition);
			}
			mStartPosition = 0;
			startPlayer();
		}

        // Restarts polling now that updateStatus will return true.
        mStatusHandler.removeCallbacks(updateTimeTask);
        mStatusHandler.postDelayed(updateTimeTask, 500);

        // Re-applies the stored mode, which sets orientation again for NORMAL or LANDSCAPE_FULL
        // and notifies the listener before PLAY_PREPARE.
        changeScreenMode(mCurScreenMode);

        if (mVideoPlayerActionListener != null)
            mVideoPlayerActionListener.onChangeAction(PLAY_PREPARE);

        // The timer is stopped and started again with the new media type and the duration in ms,
        // so every preparation, including the MP4 retry, begins a fresh timing run.
        if (mChargeLogTimer != null) {
            mChargeLogTimer.stop();
            mChargeLogTimer.setMediaTopicType(mMediaTopicType);
            mChargeLogTimer.setDuration((int)mExoPlayer.getDuration());
            mChargeLogTimer.start();
        }
    }

    /**
     * 과금 로그를 요청한다.
     */
    public void reqChargeLog() {

    	LocalLog.d(TAG, "reqChargeLog");
    	
        // Returns without a request when there is no auth token or no stored parameters.
        AQuery aq = new AQuery(mContext);
        AuthToken authToken = DalvetorLoginManager.getAuthToken(mContext);

        if (authToken == null) {
            return ; // noSsn
        }

        if (mParamsForChargeLog == null) {
            return ;
        }

        // PERIOD 가 60 이고 MESSAGE 값이 있으면 과금로그를 보내지 않는다.
        if ((Integer) mParamsForChargeLog.get("PERIOD") == 60 && !TextUtils.isEmpty((String) mParamsForChargeLog.get("MESSAGE"))) {
            return ;
        }
        // Param 에서 사용하지 않는 변수들 제거
        Map<String, Object> chargeLogParams = new HashMap<String, Object>(mParamsForChargeLog);
        chargeLogParams.remove("PERIOD");
        chargeLogParams.remove("MESSAGE");

        AjaxCallback<String> cb = new AjaxCallback<String>();

        cb.url("https://m.example/cds/dalvetor/mobilempoc/mediadelivery_logging.json").type(String.class);

        NetworkUtil.setHeader(cb, authToken);
        // AQuery finds the callback by this method name, so renaming getPathResult breaks the
        // response handling.
        cb.handler(this, "getPathResult");
        cb.params(chargeLogParams);
        // The request is sent asynchronously; the result arrives in getPathResult.
        aq.ajax(cb);
    }

    /**
     * 과금로그 요청 콜백을 처리 한다.
     */
    public void getPathResult(String url, String result, AjaxStatus status) {
    	// The response is only logged and does not affect playback.
    	LocalLog.d(TAG, "getPathResult : "  + url);
    	LocalLog.d(TAG, status.toString());
    	if(result != null)
    		LocalLog.d(TAG, result);
        return;
    }

    /**
     * 목록이나 상세 등에서 전달되어 오는 토픽 정보를 = 클래스 변수에 설정한다.
     */
    public void setTargetTopic(Topic targetTopic) {
        // Only stored for getTargetTopic; playback here does not read it.
        mTargetTopic = targetTopic;
    }

    /**
     * 재생을 위해 전달된 토픽 정보를 반환한다.
     */
    public Topic getTargetTopic() {
        return mTargetTopic;
    }

    @SuppressLint("NewApi")
    public void adjustAspectRatio() {
        if (mTextureView == null || mExoPlayer == null || isErrorState()) {
            return;
        }
        adjustAspectRatio(mExoPlayer.getVideoWidth(), mExoPlayer.getVideoHeight());
    }

    /**
     * 재생할 동영상 Width, Height 정보에 의한 재 설정
     * 
     * @param videoWidth
     * @param videoHeight
     */
    @SuppressLint("NewApi")
    public void adjustAspectRatio(int videoWidth, int videoHeight) {
        if (mTextureView == null || mExoPlayer == null || isErrorState()) {
            return;
        }
        LocalLog.d(TAG, "adjustAspectRatio videoWidth : " + videoWidth + " , videoHeight : " + videoHeight);
        // 0x0 means the size is not known yet, which also avoids dividing by a zero width.
        if (videoHeight == 0 && videoWidth == 0) {
            return;
        }
        int viewWidth = mTextureView.getWidth();
        int viewHeight = mTextureView.getHeight();
        // Fits the video inside the view without cropping. For example, a 1080x1920 view (1.78)
        // and a 1920x1080 video (0.5625) give newWidth 1080, newHeight 607, xoff 0 and yoff 656.
        double viewAspectRatio = (double) viewHeight / viewWidth;
        double videoAspectRatio = (double) videoHeight / videoWidth;
        int newWidth, newHeight;
        if (viewAspectRatio > videoAspectRatio) {
            newWidth = viewWidth;
            newHeight = (int) (viewWidth * videoAspectRatio);
        } else {
            newHeight = viewHeight;
            newWidth = (int) (viewHeight / videoAspectRatio);
        }
        int xoff = (viewWidth - newWidth) / 2;
        int yoff = (viewHeight - newHeight) / 2;

        LocalLog.d(TAG, "video=" + videoWidth + "x" + videoHeight + " view=" + viewWidth + "x" + viewHeight + " newView=" + newWidth + "x" + newHeight
                + " off=" + xoff + "," + yoff);

        Matrix txform = new Matrix();
        mTextureView.getTransform(txform);

        // Once captured, defaultOriginMatrix is reused and overwritten. setScale resets the whole
        // matrix, so translations from earlier calls do not accumulate.
        Matrix currentTxform = (defaultOriginMatrix != null) ? defaultOriginMatrix : txform;
        // The capture happens only in normal mode, so a first call in a full screen mode uses the
        // view's transform without storing it.
        if (defaultOriginMatrix == null && mCurScreenMode == SCREEN_MODE_NORMAL) {
            this.defaultOriginMatrix = new Matrix(txform);
        }

        // 동일 Matrix 객에 값만 변경 처리 함
        currentTxform.setScale((float) newWidth / viewWidth, (float) newHeight / viewHeight);
        currentTxform.postTranslate(xoff, yoff);

        if (defaultNormalMatrix == null && mCurScreenMode == SCREEN_MODE_NORMAL) {
            // Copied, so that later edits to currentTxform leave this snapshot unchanged.
            defaultNormalMatrix = new Matrix(currentTxform);
        }

        if (mCurScreenMode == SCREEN_MODE_PORTRAIT_FULL) {
            mTextureView.setTransform(new Matrix(currentTxform));
        } else {
            mTextureView.setTransform(new Matrix(currentTxform));
        }
    }

    /**
     * Focus loss or regain from other apps does not pause or resume playback.
     */
    @Override
    public void onAudioFocusChange(int focusChange) {
        // 오디오 포커스 변경은 처리하지 않는다.
    }
}
