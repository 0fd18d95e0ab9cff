/*
 * Wraps an OvenMediaPlayer that draws into a SurfaceView and drives its play toggle, full-screen
 * toggle, seek bar and auto-hiding control panel. It also switches the activity between portrait
 * and full-screen landscape, and posts a charge log whenever the ChargeLogTimer's callback fires.
 * A caller first gets a player through createPlayer or setOvenPlayer, then calls openPlay; a
 * request made before the player has initialized is parked in isRequestInit and replayed from
 * onInitComplete. prepare() leads to onPrepared, which starts playback, restarts the timer and
 * applies the current screen mode, while a 500 ms poll refreshes the seek bar and time labels as
 * long as a player exists. On completion or in releaseVideoPlayer the player is destroyed and
 * PLAY_STOP is sent, so the next tap on the play button sends VIDEO_PLAY_REQUEST to the listener
 * instead of playing.
 */
package com.brametro.dalvetor.v2.video;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.fragment.app.FragmentActivity;
import android.view.OrientationEventListener;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.pelbedex.android.ovenmediaplayer.OvenCompletionListener;
import com.pelbedex.android.ovenmediaplayer.OvenErrorListener;
import com.pelbedex.android.ovenmediaplayer.OvenInitCompleteListener;
import com.pelbedex.android.ovenmediaplayer.OvenMediaPlayer;
import com.pelbedex.android.ovenmediaplayer.OvenPlaybackStatus;
import com.pelbedex.android.ovenmediaplayer.OvenPreparedListener;
import com.pelbedex.android.ovenmediaplayer.OvenScreenMode;
import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.brametro.dalvetor.v1.utils.NetworkUtil;
import com.brametro.dalvetor.v1.utils.Utillities;
import com.brametro.dalvetor.v2.common.data.AuthToken;
import com.brametro.dalvetor.v2.topic.data.Topic;
import com.brametro.dalvetor.v2.util.DalvetorLoginManager;
import com.brametro.dalvetor.v2.util.ChargeLogTimer;
import com.brametro.dalvetor.v2.util.MediaPlayHandler;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import loen.support.util.LocalLog;

public class ListVideoOvenPlayer implements AudioManager.OnAudioFocusChangeListener{
	private String TAG = MediaPlayHandler.class.getSimpleName();
	private MediaPlayHandler.MediaPlayerActionListener mMediaPlayerActionListener;

	private Context mContext = null;
	private SurfaceView mSurfaceView;
	private String mUri = null;
	private OvenMediaPlayer  mOvenPlayer = null;
	private AudioManager mAudioManager;
	
	private AlphaAnimation mFadeOutAnimation;
	private RelativeLayout mFullControlsBody = null;
	private ToggleButton mPlayButton = null;
	private View.OnClickListener mOnClickListener = null;
	private ToggleButton mFullScreenButton = null;
	
	private SeekBar mSbMediaProgress = null;
	private TextView mTvCurrentTime = null;
	private TextView mTvDurationTime = null;
	/**
	 * Latest seek bar value, which MediaSeek and onStopTrackingTouch treat as a percentage of the
	 * duration; together with mPreProgressPosition it tells a tap from a drag.
	 */
	private int mCurrentProgressPosition = 0;
	private int mPreProgressPosition = 0;
	/**
	 * Stays -1 until a player is set up, when it becomes 6; after that it holds the last mode
	 * passed to changeScreenMode.
	 */
	private int mCurScreenMode = -1;
	/**
	 * Mode in use before the last change; the orientation listener compares it with
	 * mCurScreenMode.
	 */
	private int mPreScreenMode;
	private static final int PAUSE_ICON_STATE = 0;
	private static final int PLAY_ICON_STATE = 1;
	private int mMediaTopicType;
	private Topic mTargetTopic;
	// for o/r angle changed.
	private OrientationEventListener mOrientationListener;
	private ChargeLogTimer mChargeLogTimer;
	
	/**
	 * Request parameters for reqChargeLog, built by openPlay(Intent); while this is null no charge
	 * log is sent.
	 */
	Map<String,Object> mParamsForChargLog = null;
	/**
	 * construct member variables
	 * @param _context
	 * @param _surfaceView
	 */
	public ListVideoOvenPlayer(Context _context,  SurfaceView _surfaceView) {
		mContext = _context;
		mSurfaceView = _surfaceView;
		mChargeLogTimer = new ChargeLogTimer(mContext);
		// Used by hideMainUi to fade the controls out over 150 ms.
		mFadeOutAnimation = new AlphaAnimation(1.0f, 0.0f);
		mFadeOutAnimation.setDuration(150);

		if (mChargeLogTimer != null)
		{
			// The timer pulls the playback position through this callback, and reads 0 while no
			// player exists.
			mChargeLogTimer.setGettingCurPosCallback(new ChargeLogTimer.GettingCurPosCallback() {	
				@Override
				public long getCurPositionCB() {
					return ListVideoOvenPlayer.this.getCurrentPosition();
				}
			});
			// The timer asks for a charge log through this listener, and reqChargeLog posts the
			// request.
			mChargeLogTimer.setCallReqChargeLogListener(new ChargeLogTimer.CallReqChargeLogListener() {	
				@Override
				public void onReqChargeLog() {
					ListVideoOvenPlayer.this.reqChargeLog();
				}
			});
		}
	}
	/**
	 * set media topic type
	 * @param _mediaTopicType
	 */
	public void setMediaTopicType (int _mediaTopicType) {
		mMediaTopicType = _mediaTopicType;
	}
	/**
	 * set relate ui controlers
	 * @param rl controls
	 * @param tb_play
	 * @param tb_full
	 * @param sb
	 * @param tv_time
	 * @param tv_duration
	 */
	public void setUiControlers(RelativeLayout rl, ToggleButton tb_play, ToggleButton tb_full, 
			SeekBar sb, TextView tv_time, TextView tv_duration) {
		mFullControlsBody = rl;
		mPlayButton = tb_play;
		mFullScreenButton = tb_full;
		mSbMediaProgress = sb;
		mTvCurrentTime = tv_time;
		mTvDurationTime = tv_duration;
		
		// play button
		mOnClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no player, or a stopped one, there is nothing to resume. The surface is
				// wiped, the button is reset to unchecked and the listener is asked to start
				// playback instead.
				if(mOvenPlayer == null || mOvenPlayer.getStatus() == OvenPlaybackStatus.AM_STATUS_STOP) {
					LocalLog.d("vplay", "video play 11");
					clearSurfaceView();
					ToggleButton toggleButton = (ToggleButton)v;
					toggleButton.setChecked(false);
					if (mMediaPlayerActionListener != null)
						mMediaPlayerActionListener.onChangeAction(MediaPlayHandler.VIDEO_PLAY_REQUEST);
					return;
				}
				
				LocalLog.d("vplay", "video play 22 " + mPlayButton.isChecked());
				controlPlayPause(mPlayButton.isChecked());
			}
		};
		if(mPlayButton != null)
			mPlayButton.setOnClickListener(mOnClickListener);
		
		// full screen btn
		if(mFullScreenButton != null) {
			mFullScreenButton.setVisibility(View.GONE);
			mFullScreenButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int mode;
					// A landscape video toggles between modes 6 and 8, and any other video between
					// 6 and 7. changeScreenMode sets an orientation only for 6 and 8; mode 7 just
					// sizes the surface to the whole screen.
					boolean isLandscape = isLandscapeVideo();
					if (isLandscape) {
						if (mCurScreenMode == 6)
							mode = 8;
						else
							mode = 6;
					} else {
						if (mCurScreenMode == 6)
							mode = 7;
						else
							mode = 6;
					}
					changeScreenMode ( mode);
				}
			});
		}
		
		// progress seekbar
		if(mSbMediaProgress != null) {
			mSbMediaProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				@Override
				public void onProgressChanged(SeekBar seekBar, int progress,
						boolean fromUser) {
					// Every change is recorded, including ones made by SetProgress, but only user
					// drags restart the auto-hide timer.
					mCurrentProgressPosition = progress;
					if (fromUser) {
						updateDelayedMainUiClose();
					}
				}
				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
					// Value at the start of a drag, kept for the tap test in onStopTrackingTouch.
					mPreProgressPosition = seekBar.getProgress();
					updateDelayedMainUiClose();
				}
				
				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
					// a tiny drag counts as a tap: toggle play/pause and restore the bar
					if (Math.abs(mPreProgressPosition - mCurrentProgressPosition) < 3) {
						MediaTogglePlayPause();
						// For example, a press at 40 released at 42 gives 42 + (40 - 42) = 40.
						seekBar.setProgress(seekBar.getProgress() + (mPreProgressPosition - mCurrentProgressPosition));
					} else {
						// A real drag seeks to that percentage: with a 200000 ms duration,
						// progress 25 seeks to 50000 ms.
						MediaSeek(mCurrentProgressPosition);
					}
					updateDelayedMainUiClose();
					if (mChargeLogTimer != null && mOvenPlayer != null)
					{
						// Uses the same percentage-to-milliseconds mapping as MediaSeek, so the
						// timer's position follows the seek.
						int seekPosition = (int) (mOvenPlayer.getDuration()/100f * mCurrentProgressPosition);
						mChargeLogTimer.seekTo(seekPosition);
					}
				}
			});
		}

		if(mSurfaceView != null) {
			mSurfaceView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping the video toggles the controls; showing them also starts the
					// 5-second auto-hide.
					if (mFullControlsBody != null) {
						if (mFullControlsBody.getVisibility() == View.VISIBLE) {
							hideMainUi();
						} else {
								showMainUi(true);
						}
					}
				}
			});
		 }
	}
	/**
	 * access created oven player
	 * @param ovenPlayer
	 * @param _surface
	 */
	public void setOvenPlayer (OvenMediaPlayer ovenPlayer, SurfaceView _surface ) {
		// Adopts a player created elsewhere and configures it as createPlayer does, except that
		// clearDisplay runs before the holder is attached. mSurfaceView is dereferenced, so
		// _surface must not be null.
		mOvenPlayer = ovenPlayer;
		mSurfaceView = _surface;
		
		mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
		
		// 화면 모드, 프로그래스바 초기화
		mCurScreenMode = (mCurScreenMode == -1) ? 6 : mCurScreenMode;
		mCurrentProgressPosition = 0;
		// These listeners carry a play request through onInitComplete, onPrepared and
		// onCompletion.
		mOvenPlayer.setInitCompleteListener(mInitCompleteListener);
		mOvenPlayer.setOnPreparedListener(mPreparedListener);
		mOvenPlayer.setOnCompletionListener(mCompletionListener);
        mOvenPlayer.setOnErrorListener(mErrorListener);
        mOvenPlayer.setScreenMode(OvenScreenMode.AM_SCREEN_NORMAL);
        mOvenPlayer.setSystemLogDisable(false);
        mOvenPlayer.setScreenOnWhilePlaying(true);
        mOvenPlayer.clearDisplay();
        mOvenPlayer.setDisplay(mSurfaceView.getHolder());
		// Update mediaplayer status
		mStatusHandler.removeCallbacks(updateTimeTask);
		mStatusHandler.postDelayed(updateTimeTask, 500L);
        // A newly set player starts with no pending play request.
        isRequestInit = false;
	}

	public void forcePlay()
	{
		// Requires setUiControlers and a player to be set up first, since the play button, audio
		// manager and player are all dereferenced.
		controlPlayPause(true);
	}

	private void controlPlayPause(boolean checked)
	{
		// The button is checked while playing.
		mPlayButton.setChecked(checked);
		if(checked) {
			// Re-attaches the display and re-enables the orientation listener before playback
			// starts.
			resume();
			// Playback, the timer and the PLAY notice happen only if audio focus is granted.
			// Otherwise the button stays checked while the player stays stopped.
			if(AudioManager.AUDIOFOCUS_REQUEST_GRANTED ==  mAudioManager.requestAudioFocus(ListVideoOvenPlayer.this, 
					AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN)) {
				
				if (mChargeLogTimer != null)
					mChargeLogTimer.resume();
				
				mOvenPlayer.start();
				updateDelayedMainUiClose();
				if (mMediaPlayerActionListener != null)
					mMediaPlayerActionListener.onChangeAction(MediaPlayHandler.PLAY);  
			}
		}
		else {
			// Pausing from the button keeps the controls on screen with no auto-hide.
			if (mChargeLogTimer != null)
				mChargeLogTimer.pause();
			mOvenPlayer.pause();
			showMainUi(false);
			if (mMediaPlayerActionListener != null)
				mMediaPlayerActionListener.onChangeAction(MediaPlayHandler.PAUSE);
		}
	}
	/**
	 * Set Orientation Change Listener
	 */
	public void setOrientationListener()
	{
		// The two modes start out equal, and they differ only right after changeScreenMode runs.
		mPreScreenMode = mCurScreenMode;
		
		mOrientationListener = new OrientationEventListener(mContext, SensorManager.SENSOR_DELAY_UI) {
			@Override
			public void onOrientationChanged(int orientation) {
				// Readings between 80 and 100 or between 260 and 280 degrees (exclusive) count as
				// landscape and pick mode 8. Readings under 20 or over 340 count as portrait and
				// pick mode 6, and other angles change nothing.
				if(orientation != OrientationEventListener.ORIENTATION_UNKNOWN) {
					if((orientation > 80 && orientation < 100)
							|| (orientation > 260 && orientation < 280)) {
						
						// mPreScreenMode is reset to mCurScreenMode after every known reading. A
						// reading therefore changes the mode only when it is the first one after
						// changeScreenMode has set the two apart, for example right after the
						// full-screen button switched from 6 to 8.
						if (mPreScreenMode != mCurScreenMode)
							changeScreenMode(8);
					}
					else if((orientation < 20 || orientation > 340)) { 
						if (mPreScreenMode != mCurScreenMode)
							changeScreenMode(6);
					}
					mPreScreenMode = mCurScreenMode;
				}
			}
	    };
	    mOrientationListener.enable();
	}
	/**
	 * 재생 버튼등 의 기능 실행 후, 결과로 전파해주기 위한 리스너 함수 등록
	 * @param _actionListener
	 */
	public void setMediaPlayerActionListener (MediaPlayHandler.MediaPlayerActionListener _actionListener) {
		mMediaPlayerActionListener = _actionListener;
	}
    /**
     * Set when openPlay(Intent) arrives before the player has initialized; onInitComplete then
     * replays the request.
     */
    private boolean isRequestInit = false;
	/**
	 * Start offset for the next openPlay; it is used once and then reset to 0.
	 */
	private int mStartPosition = 0;
	/**
	 * Runs hideMainUi when the delayed CLOSE_MAINUI message sent by updateDelayedMainUiClose
	 * arrives.
	 */
	private Handler mUiHandler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			super.handleMessage(msg);
			switch(msg.what) {
			case CLOSE_MAINUI:
				hideMainUi();
				break;
			default:
				break;
			}
		}
	};
	private Handler mStatusHandler =  new Handler();
	/**
	 * Polls every 500 ms while updateStatus reports a player; once the player is gone the task
	 * stops reposting itself.
	 */
	private Runnable updateTimeTask = new Runnable() {
		@Override
		public void run() {
			if (updateStatus()) {
				mStatusHandler.postDelayed(this, 500L); 
			}
		}
	};

	/**
	 * Creates and configures a player only when none exists; calling it with a live player does
	 * nothing.
	 */
	public void createPlayer() {
		LocalLog.LOGD(TAG, "Media Player::init in");
		if(mOvenPlayer == null){
			mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);

			// 화면 모드, 프로그래스바 초기화
			mCurScreenMode = (mCurScreenMode == -1) ? 6 : mCurScreenMode;
			mCurrentProgressPosition = 0;
			
			mOvenPlayer = new OvenMediaPlayer (mContext);
			mOvenPlayer.setInitCompleteListener(mInitCompleteListener);		
			mOvenPlayer.setOnPreparedListener(mPreparedListener);		
			mOvenPlayer.setOnCompletionListener(mCompletionListener);	
			mOvenPlayer.setOnErrorListener(mErrorListener);			
			 
			mOvenPlayer.setScreenMode(OvenScreenMode.AM_SCREEN_NORMAL);
			mOvenPlayer.setSystemLogDisable(false);
			mOvenPlayer.setScreenOnWhilePlaying(true);
			// mSurfaceView must already be set here.
			mOvenPlayer.setDisplay(mSurfaceView.getHolder());
									
			// Update mediaplayer status
			mStatusHandler.removeCallbacks(updateTimeTask);
			mStatusHandler.postDelayed(updateTimeTask, 500L); 
			
			isRequestInit = false;
		}
	}

	/**
	 * Stops the poll, then stops, destroys and drops the player. PLAY_STOP is sent even when no
	 * player existed.
	 */
	public void releasePlayer() {
		LocalLog.LOGD(TAG, "Media Player::finalizePlayer in");
		if(mStatusHandler != null)
			mStatusHandler.removeCallbacks(updateTimeTask);
		if(mOvenPlayer != null) {
			mOvenPlayer.stop();
			mOvenPlayer.onDestroy();
			mOvenPlayer = null;
		}

		if (mMediaPlayerActionListener != null)
			mMediaPlayerActionListener.onChangeAction(MediaPlayHandler.PLAY_STOP); 
	}

	public OvenMediaPlayer getMediaPlayer () {
		return mOvenPlayer;
	}
	
	/**
	 * Both checks read false when there is no player.
	 */
	public boolean isPlaying() {
		return mOvenPlayer != null && mOvenPlayer.getStatus() == OvenPlaybackStatus.AM_STATUS_PLAY;
	}
	public boolean isPause() {
		return mOvenPlayer != null && mOvenPlayer.getStatus() == OvenPlaybackStatus.AM_STATUS_PAUSE;
	}
	/**
	 * 종료할때.. 호출됨..
	 */
	public void releaseVideoPlayer() {
		// The timer stops first, the player is released next, and orientation tracking is switched
		// off last, so no later sensor reading calls changeScreenMode.
		if (mChargeLogTimer != null)
			mChargeLogTimer.stop();
		
		releasePlayer();
		
		if (mOrientationListener != null)
			mOrientationListener.disable();
	}

	/**
	 * start position seeking
	 * @param _pos
	 */
	public void setStartPosition (int _pos) {
		// Read by the next openPlay(Intent), either directly or through onInitComplete.
		mStartPosition = _pos;
	}
	/**
	 * request playing var
	 */
	public void reqPlay() {
		if (mPlayButton != null) {
			// Runs the play button's click logic without the toggle that a real tap performs. With
			// no player it requests playback; otherwise it applies the button's current checked
			// state.
			mOnClickListener.onClick(mPlayButton);
		}
	}

    public void setCurrentPosition(int pos) {
        if(mOvenPlayer != null)
            mOvenPlayer.seekTo(pos);
    }

    /**
     * When intent is non-null its extras are read without a null check, so they must be present. A
     * null intent keeps the previous charge-log parameters and URI and opens them again.
     */
    public void openPlay(Intent intent) {
    	if (intent != null) {
    		
    		Bundle extras = intent.getExtras();
    		int nMediaType = extras.getInt("MEDIA_TYPE");
    		// Charge-log parameters are kept only for this media type with a non-empty
    		// LOGGINGTOKEN. Any other intent clears them, so reqChargeLog then sends nothing.
    		if (nMediaType == Topic.TYPE_MELONTV) {
    			String sCpid = extras.getString("cpid");
    			String sCpKey = extras.getString("cpKey");
    			String sMemberKey = extras.getString("memberKey");
    			int nCType = extras.getInt("ctype");
    			long nContentsId = extras.getLong("contentsID");
    			long nMenuId = extras.getLong("menuId");
    			String sMetaType = extras.getString("metatype");
    			String sBitrate = extras.getString("bitrate");
    			String sHwKey = extras.getString("hwKey");
    			String sLocPl = extras.getString("locPl");
    			String sLoggingToken = extras.getString("LOGGINGTOKEN");
        		int nPeriod = extras.getInt("PERIOD");
        		String sOptionMessage = extras.getString("MESSAGE");
        		if (sLoggingToken != null && !sLoggingToken.isEmpty()) {
            		mParamsForChargLog = new HashMap<String, Object>();
            		mParamsForChargLog.put("cpid", sCpid);
            		mParamsForChargLog.put("cpKey", sCpKey);
            		mParamsForChargLog.put("memberKey", sMemberKey);
            		mParamsForChargLog.put("cType", nCType);
            		mParamsForChargLog.put("contentsId", nContentsId);
            		mParamsForChargLog.put("menuId", nMenuId);
            		mParamsForChargLog.put("metaType", sMetaType);
            		mParamsForChargLog.put("bitrate", sBitrate);
            		mParamsForChargLog.put("hwKey", sHwKey);
            		mParamsForChargLog.put("locPl", sLocPl);
            		mParamsForChargLog.put("LOGGINGTOKEN", sLoggingToken);
            		mParamsForChargLog.put("PERIOD", nPeriod);
            		mParamsForChargLog.put("MESSAGE", sOptionMessage);
        		} else {
        			mParamsForChargLog = null;
        		}
        	} else {
        		mParamsForChargLog = null;
        	}
		}
		
		if (intent != null) {
			mUri = intent.getExtras().getString("MEDIA_URI");
		}
		// The start position is applied once and then reset, so a later openPlay starts from 0
		// unless setStartPosition is called again.
		if (mOvenPlayer != null && mOvenPlayer.isInitalized()) {
				openPlay(mUri, mStartPosition);
			mStartPosition = 0;
		} else {
        	// play once the player reports init complete
        	isRequestInit = true;
		}
    }

	/**
	 * Does nothing for a null uri, or when audio focus is denied. Playback does not begin here:
	 * prepare() leads to onPrepared, which starts the player.
	 */
	public void openPlay(String uri, int startPos) {
		if (uri == null) {
			return;
		}
		if (AudioManager.AUDIOFOCUS_REQUEST_GRANTED ==  mAudioManager.requestAudioFocus(ListVideoOvenPlayer.this, 
				AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN)) {
			if ( mPlayButton != null) {
				mPlayButton.setChecked(true);
			}
			if(mOvenPlayer != null) {
				mOvenPlayer.setDataSource(uri);
				mOvenPlayer.setStartPosition(startPos);
				mOvenPlayer.prepare();
			}
			LocalLog.d("vplay", "openPlay : " + startPos);
			updateDelayedMainUiClose();	
		}
	}

	/**
	 * The toggle is posted to the calling thread's looper, so it runs after the current message
	 * and checks the status at that point; only a playing player is paused. Orientation tracking
	 * stops at once.
	 */
	public void pause() {
		Handler mh = new Handler();
		mh.post(new Runnable() {
			@Override
			public void run() {
				if (mOvenPlayer != null && mOvenPlayer.getStatus() == OvenPlaybackStatus.AM_STATUS_PLAY) {
					MediaTogglePlayPause();
				}
			}
		});
		if (mOrientationListener != null)
			mOrientationListener.disable();
	}
	
	public void setSurfaceViewHolder(SurfaceHolder surfaceViewHolder) {
		if (mOvenPlayer != null) {
			mOvenPlayer.setSurface(surfaceViewHolder.getSurface());
		}
	}

	public void setSurfaceView (SurfaceView _surfaceView) {
		mSurfaceView = _surfaceView;
	}

	/**
	 * Re-attaching the display is posted, so it picks up whatever mSurfaceView holds when it runs;
	 * orientation tracking resumes at once.
	 */
	public void resume() {
		Handler mh = new Handler();
		mh.post(new Runnable() {
			@Override
			public void run() {
				if (mOvenPlayer != null) {
					mOvenPlayer.setDisplay(mSurfaceView.getHolder());
				}
			}
		});
		if (mOrientationListener != null)
			mOrientationListener.enable();
	}

	/**
	 * Silences only this player, by setting its volume to 0.
	 */
	public void setMute() {
		if (mOvenPlayer != null) {
			mOvenPlayer.setVolume(0.0f);
		}
	}

	/**
	 * Errors are only logged; the playback state and the UI are left as they are.
	 */
	OvenErrorListener mErrorListener = new OvenErrorListener() {
		@Override
		public void onError(OvenMediaPlayer oOvenMediaPlayer, int nExtra) {
			LocalLog.LOGD(TAG, "error code = "+ nExtra );
		}
	};

	OvenInitCompleteListener mInitCompleteListener = new OvenInitCompleteListener() {
		@Override
		public void onInitComplete(OvenMediaPlayer oOvenMediaPlayer) {
			// Replays an openPlay(Intent) that arrived before initialization, then clears both the
			// request and the start position.
			if (isRequestInit) {
				openPlay(mUri, mStartPosition);
				mStartPosition = 0;
				isRequestInit = false;
			}
		}
	};

	OvenPreparedListener mPreparedListener  = new OvenPreparedListener() {
		@Override
		public void onPrepared(OvenMediaPlayer oOvenMediaPlayer, boolean success) {
			// The timer is stopped and restarted with the new duration, so each prepared item is
			// timed from the start.
			if(mChargeLogTimer != null) {
				mChargeLogTimer.stop();
				mChargeLogTimer.setMediaTopicType(mMediaTopicType);
				mChargeLogTimer.setDuration(oOvenMediaPlayer.getDuration());
				mChargeLogTimer.start();
			}
			if (mOvenPlayer != null) {
				mOvenPlayer.start();
			}
			// Reapplies the current mode so the orientation, window flags and surface size fit the
			// new video.
			changeScreenMode(mCurScreenMode);
			if (mMediaPlayerActionListener != null)
				mMediaPlayerActionListener.onChangeAction(MediaPlayHandler.PLAY_START);
			super.onPrepared(oOvenMediaPlayer, success);
		}
	};

	OvenCompletionListener mCompletionListener = new OvenCompletionListener() {
		@Override
		public void onCompletion(OvenMediaPlayer oOvenMediaPlayer) {
			// Completion tears the player down, so the next play tap takes the VIDEO_PLAY_REQUEST
			// path.
			if(mChargeLogTimer != null) {
				mChargeLogTimer.stop();
			}
			releasePlayer();
		}
	};

	public int getCurrentPosition(){
		if (mOvenPlayer != null) {
			return mOvenPlayer.getCurrentPosition();
		}
		return 0;
	}

	/**
	 * Needs mSurfaceView to be set. lockCanvas can return null when the surface is not ready.
	 * Color 0 with CLEAR wipes the last frame to transparent, and the canvas is posted back only
	 * if it was locked.
	 */
	public void clearSurfaceView() {
		SurfaceHolder holder = mSurfaceView.getHolder();
		Canvas c = null;
		try {
			c = holder.lockCanvas();
			if (c != null) {
				c.drawColor(0, PorterDuff.Mode.CLEAR);  
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {   
				holder.unlockCanvasAndPost(c);
			} 
		}
	}
	
	/**
	 * PAUSE_ICON_STATE checks the button, which matches a playing player, and PLAY_ICON_STATE
	 * unchecks it; any other value is ignored.
	 */
	private void setPlayPauseBtnState (int _state) {
		if (mPlayButton != null) {
			if (_state == PAUSE_ICON_STATE) {
				mPlayButton.setChecked(true);
			} else if (_state == PLAY_ICON_STATE) {
				mPlayButton.setChecked(false);
			}
		}
	}
	/**
	 * changed surface view size
	 * @param context
	 * @param mode
	 */
	public void setSurfaceViewSize(Context context, final int mode) {
		int width = 0;
		int height = 0;
        // Mode 7 keeps the screen as it is; mode 8 turns it to landscape, so screen width and
        // height are swapped for the surface to fill the landscape layout.
        if (mode == 7) {
            width = Utillities.getWidthPixels(context);
            height = Utillities.getHeightPixels(context);
        } else if (mode == 8) {
            width = Utillities.getHeightPixels(context);
            height = Utillities.getWidthPixels(context);
        } else {
            // Every mode other than 7 and 8, including portrait mode 6, takes this branch.
            width = Utillities.getWidthPixels(context);
            height = Utillities.getHeightByRatio(context, 1);
        }
        // Without a player the computed size is dropped.
        if (mOvenPlayer != null) {
        	mOvenPlayer.setSurfaceFixedSize(width, height);
		}
	}
	/**
	 * 화면  모드 를 셋팅후 다시 원래의 모습으로 돌릴때 사용됨.
	 * @param mode
	 */
	public void changeScreenMode (final int mode) {
    	// mContext must be a FragmentActivity, or this cast throws.
    	FragmentActivity ctxActivity = (FragmentActivity) mContext;
		if (mode == 6) {
			ctxActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	      ctxActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
	      ctxActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		} else if (mode == 8) {
	      ctxActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
	      ctxActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
	      ctxActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		// The mode number itself goes to the listener as the action code.
		if (mMediaPlayerActionListener != null)
			mMediaPlayerActionListener.onChangeAction(mode);
		setSurfaceViewSize(mContext, mode);
		// Recording the old mode makes mPreScreenMode differ from mCurScreenMode, which the
		// orientation listener reads as a pending change.
		mPreScreenMode = mCurScreenMode;
		mCurScreenMode = mode;
	}

	private void displayFullScreenButton(boolean _show) {
		if (mFullScreenButton != null) {
			mFullScreenButton.setVisibility(_show ? View.VISIBLE : View.GONE);
		}
	}

	private boolean isLandscapeVideo() {
		// No player, or a video wider than it is tall, counts as landscape; a square video does
		// not.
		return mOvenPlayer == null
				|| mOvenPlayer.getVideoWidth() > mOvenPlayer.getVideoHeight();
	}

	public int getCurrentScreenMode () {
		return mCurScreenMode;
	}
	
	/** For Control Delayed Close */
	private static final int DELAY_TIME = 5000;
	private static final int CLOSE_MAINUI = 1000;

	/**
	 * Each call restarts the 5000 ms countdown, so any touch keeps the controls up for another 5
	 * seconds.
	 */
	private void updateDelayedMainUiClose() {
		// create delayed close handler
		if(mUiHandler.hasMessages(CLOSE_MAINUI))
			mUiHandler.removeMessages(CLOSE_MAINUI);
		mUiHandler.sendEmptyMessageDelayed(CLOSE_MAINUI, DELAY_TIME);
	}

	private void showMainUi(boolean bDelayClose) {
		if(mFullControlsBody != null) {
			mFullControlsBody.setVisibility(View.VISIBLE);
		}
		// Any pending hide is cancelled. With bDelayClose false the controls stay up until a tap
		// hides them.
		mUiHandler.removeMessages(CLOSE_MAINUI);		
 		if(bDelayClose) {
			updateDelayedMainUiClose();			
		}
	}	

	private void hideMainUi() {
		if(mFullControlsBody != null) {
			mFullControlsBody.startAnimation(mFadeOutAnimation);
			mFullControlsBody.setVisibility(View.GONE);
		}
	}

	@SuppressLint("DefaultLocale")
	private boolean updateStatus() {
		// Returns true while a player exists so updateTimeTask keeps polling; the status text is
		// only logged.
		if(mOvenPlayer != null) {
			int durationTm;
			int currentTm;
			String mesg = "";
			int status = mOvenPlayer.getStatus();
		
			switch (status) {
			case OvenPlaybackStatus.AM_STATUS_STOP:
				mesg = String.format("Stop");
				break;
			case OvenPlaybackStatus.AM_STATUS_PLAY:
					durationTm = mOvenPlayer.getDuration();
					currentTm = mOvenPlayer.getCurrentPosition();				
					// A zero duration is treated as live and gets no progress update, so
					// SetProgress is reached only with a non-zero duration.
					if(durationTm != 0) { // vod
						mesg = String.format("Playing[OnDemand] %d/%d", currentTm, durationTm);
						SetProgress(currentTm);						
					} else { // live
						mesg = String.format("Playing[Live]");			
						
					}
				break;
			case OvenPlaybackStatus.AM_STATUS_PAUSE:
				durationTm = mOvenPlayer.getDuration();
				currentTm = mOvenPlayer.getCurrentPosition();
				if(durationTm != 0) {  //vod
					mesg = String.format("Pause[OnDemand] %d/%d", currentTm, durationTm);
				} else { // live
					mesg = String.format("Pause[Live]");
				}
				break;
			case OvenPlaybackStatus.AM_STATUS_BUFFERING:
				mesg = String.format("Buffering");
				break;
			case OvenPlaybackStatus.AM_STATUS_PREPARING:
				mesg = String.format("Preparing");
				break;				
			default:
				break;
			}

			LocalLog.LOGD(TAG, mesg);
			
			return true;
		}
		return false;
	}	

	/**
	 * Serves seek-bar taps and pause(). A playing player gives up focus, pauses with its timer,
	 * keeps the controls up and unchecks the button. A paused one resumes only once focus is
	 * granted. Statuses such as buffering or preparing are ignored.
	 */
	private void MediaTogglePlayPause() {
		if(mOvenPlayer == null)
			return;
		if(mOvenPlayer.getStatus() == OvenPlaybackStatus.AM_STATUS_PLAY) {
			mAudioManager.abandonAudioFocus(ListVideoOvenPlayer.this);
			if (mChargeLogTimer != null)
				mChargeLogTimer.pause();
			mOvenPlayer.pause();
			showMainUi(false);			
			setPlayPauseBtnState(PLAY_ICON_STATE);
		} else if(mOvenPlayer.getStatus() == OvenPlaybackStatus.AM_STATUS_PAUSE) {
			if(AudioManager.AUDIOFOCUS_REQUEST_GRANTED == mAudioManager.requestAudioFocus(ListVideoOvenPlayer.this, 
					AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN)) {
				
				if (mChargeLogTimer != null)
					mChargeLogTimer.resume();
				mOvenPlayer.start();
				updateDelayedMainUiClose();
				setPlayPauseBtnState(PAUSE_ICON_STATE);
			}
		}
	}	

	private void MediaSeek(int progress) {
		if(mOvenPlayer == null)
			return;
		// Seeking happens only while playing or paused.
		if((mOvenPlayer.getStatus() == OvenPlaybackStatus.AM_STATUS_PLAY) || 
			(mOvenPlayer.getStatus() == OvenPlaybackStatus.AM_STATUS_PAUSE)) {
			int seekPosition = (int) (mOvenPlayer.getDuration() / 100f * progress);
			mOvenPlayer.seekTo(seekPosition);			
		}		
	}

	private void SetProgress(int currentTime) {
		// Needs mSbMediaProgress to be set. It maps the position to a percent: 50000 ms of 200000
		// ms gives 100 / 200 * 50 = 25.
		if(mOvenPlayer.getStatus() == OvenPlaybackStatus.AM_STATUS_PLAY) {
			int seekPosition = (int) (100f / (mOvenPlayer.getDuration() / 1000f) * (currentTime / 1000f));
			mSbMediaProgress.setProgress(seekPosition);			
			if(mTvDurationTime != null) {
				int duration = mOvenPlayer.getDuration();
				// Minutes and seconds wrap at 60 and hours are dropped, so 3725000 ms shows as
				// 02:05.
				String ms = String.format("%02d:%02d", 
					    TimeUnit.MILLISECONDS.toMinutes(duration) % 
					                         TimeUnit.HOURS.toMinutes(1),
					    TimeUnit.MILLISECONDS.toSeconds(duration) %
					                         TimeUnit.MINUTES.toSeconds(1));
				mTvDurationTime.setText(ms);
			}
			if(mTvCurrentTime != null) {
				int currentPosition = mOvenPlayer.getCurrentPosition();
				String ms = String.format("%02d:%02d", 
					    TimeUnit.MILLISECONDS.toMinutes(currentPosition) % 
					                         TimeUnit.HOURS.toMinutes(1),
					    TimeUnit.MILLISECONDS.toSeconds(currentPosition) %
					                         TimeUnit.MINUTES.toSeconds(1));
				mTvCurrentTime.setText(ms);
			}
		}		
	}

	@Override
	public void onAudioFocusChange(int focusChange) {
	}

	/**
	 * Called through the ChargeLogTimer listener set in the constructor.
	 */
	public void reqChargeLog() {
		LocalLog.LOGD(TAG, "reqChargeLog");
		AQuery oAQuery = new AQuery(mContext);
		AuthToken oAuthToken = DalvetorLoginManager.getAuthToken(mContext);
		// Sends only when a token and logging params exist, and either PERIOD is not 60 or MESSAGE
		// is empty. PERIOD and MESSAGE only gate the request; they are removed from a copy so
		// they are not posted as parameters.
		if (oAuthToken != null && mParamsForChargLog != null && (((Integer) mParamsForChargLog.get("PERIOD")).intValue() != 60 || ((String) mParamsForChargLog.get("MESSAGE")).isEmpty())) {
			Map<String, Object> chargeLogParams = new HashMap<String, Object>(mParamsForChargLog);
			chargeLogParams.remove("PERIOD");
			chargeLogParams.remove("MESSAGE");
			// AQuery delivers the result to the method named getPathResult on this object and
			// looks it up by name. That method must therefore keep this name, this signature and
			// public access.
			AjaxCallback<String> oAjaxCallback = new AjaxCallback<String>();
			oAjaxCallback.url("https://m.service.example/cds/dalvetor/mobilempoc/mediadelivery_logging.json").type(String.class);
			NetworkUtil.setHeader(oAjaxCallback, oAuthToken);
			oAjaxCallback.handler(this, "getPathResult");
	        oAjaxCallback.params(chargeLogParams);
	        oAQuery.ajax(oAjaxCallback);
		}
	  }

	  /**
	   * Callback for reqChargeLog; the response is only logged.
	   */
	  public void getPathResult(String url, final String json, AjaxStatus status)
	  {
	    LocalLog.LOGD(TAG, "getPathResult : " + url);
	    LocalLog.LOGD(TAG, status.toString());
	    if (json != null)
	      LocalLog.LOGD(TAG, json);
	  }  

	    public SurfaceView getSurfaceView () {
	    	return mSurfaceView;
	    }

		public void setTargetTopic(Topic _targetTopic) {
			mTargetTopic = _targetTopic;
		}
		
		public Topic getTargetTopic () {
			return mTargetTopic;
		}
}
