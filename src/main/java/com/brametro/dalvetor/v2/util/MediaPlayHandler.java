/*
 * Drives one video player bound to a SurfaceView and a set of playback controls. It creates and
 * releases the player, opens a URI from an Intent or directly, toggles play and pause under audio
 * focus, maps seek bar progress in percent to positions in milliseconds, and switches between
 * normal, portrait-full and landscape-full modes from a button or the orientation sensor.
 * createPlayer must run before openPlay and play or pause, because it sets the audio manager they
 * use; setUiControlers must run before any play or pause, because controlPlayPause uses the play
 * button. A ChargeLogTimer reads the position through a callback and triggers reqChargeLog, which
 * posts the parameters saved from the Intent. A 500 ms poll refreshes the seek bar and time
 * labels, and a delayed message hides the controls 5 s after the last interaction.
 */
package com.brametro.dalvetor.v2.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.AudioManager.OnAudioFocusChangeListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.fragment.app.FragmentActivity;
import android.view.OrientationEventListener;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.pelbedex.android.ovenmediaplayer.OvenCompletionListener;
import com.pelbedex.android.ovenmediaplayer.OvenErrorListener;
import com.pelbedex.android.ovenmediaplayer.OvenInitCompleteListener;
import com.pelbedex.android.ovenmediaplayer.OvenMediaPlayer;
import com.pelbedex.android.ovenmediaplayer.OvenPreparedListener;
import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.brametro.dalvetor.v1.utils.NetworkUtil;
import com.brametro.dalvetor.v1.utils.Utillities;
import com.brametro.dalvetor.v2.common.data.AuthToken;
import com.brametro.dalvetor.v2.topic.data.Topic;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import loen.support.util.LocalLog;

/**
 * Implements the audio focus listener so this instance can be passed to requestAudioFocus and
 * abandonAudioFocus.
 */
public class MediaPlayHandler implements OnAudioFocusChangeListener {

	/**
	 * Receives every action code this class emits: PLAY_START, PLAY_STOP, PLAY, PAUSE, the three
	 * screen modes, and VIDEO_PLAY_REQUEST.
	 */
	public interface MediaPlayerActionListener {

		public void onChangeAction(int nActionValue);

	}

	private String TAG = MediaPlayHandler.class.getSimpleName();
	private Context m_context = null;
	private String m_uri = null;
	private OvenMediaPlayer m_mediaPlayer = null;
	private RelativeLayout m_fullControlsBody = null;
	private ToggleButton m_playButton = null;
	private OnClickListener m_onClickListener = null;
	private ToggleButton m_fullScreenButton = null;
	private SeekBar m_sbMediaProgress = null;
	private TextView m_tvCurrentTime = null;
	private TextView m_tvDurationTime = null;
	/**
	 * Seek bar positions in percent of the duration, the 0 to 100 scale that SetProgress writes
	 * and MediaSeek reads.
	 */
	private int m_currentProgressPosition = 0;
	private int m_preProgressPosition = 0;
	/**
	 * -1 means no mode chosen yet; createPlayer replaces it with SCREEN_MODE_NORMAL.
	 */
	private int mCurScreenMode = -1;
	private int mPreScreenMode;
	private SurfaceView m_surfaceView;
	public static final int PLAY_START = 1;
	public static final int PLAY_STOP = 2;
	public static final int PLAY = 3;
	public static final int PAUSE = 4;
	/**
	 * Screen modes use values 5 to 7, apart from the play codes 1 to 4, so both kinds can share
	 * the one int passed to onChangeAction.
	 */
	public static final int SCREEN_MODE_NORMAL = 5;
	public static final int SCREEN_MODE_PORTRAIT_FULL = 6;
	public static final int SCREEN_MODE_LANDSCAPE_FULL = 7;
	private AudioManager m_AudioManager;
	private ChargeLogTimer m_ChargeLogTimer;
	private OrientationEventListener mOrientationListener;
	private MediaPlayerActionListener mMediaPlayerActionListener;
	/**
	 * Filled by openPlay(Intent) only when a non-empty logging token is present, otherwise null; a
	 * null map makes reqChargeLog send nothing.
	 */
	Map<String, Object> m_ParamsForChargLog = null;
	private int m_MediaTopicType;

    /**
     * Sent when play is tapped while there is no player or its status is 0, so the host can start
     * playback itself.
     */
    public static final int VIDEO_PLAY_REQUEST = 0;

	public void setMediaTopicType(int mediaTopicType) {
		m_MediaTopicType = mediaTopicType;
	}

	/**
	 * Errors are only logged; neither the player state nor the controls change here.
	 */
	OvenErrorListener mErrorListener = new OvenErrorListener() {
		@Override
		public void onError(OvenMediaPlayer oOvenMediaPlayer, int nError) {
			LocalLog.LOGD(TAG, "error code = " + nError);
		}
	};

	/**
	 * Message that hides the controls, sent DELAY_TIME (5000 ms) after the last interaction.
	 */
	private static final int CLOSE_MAINUI = 1000;
	private static final int DELAY_TIME = 5000;

	
	/**
	 * PAUSE_ICON_STATE checks the toggle, which is what it shows while playing; PLAY_ICON_STATE
	 * unchecks it.
	 */
	private static final int PAUSE_ICON_STATE = 0;
	private static final int PLAY_ICON_STATE = 1;
	private AlphaAnimation mFadeOutAnimation;


	/**
	 * Created without a looper argument, so it is bound to the looper of the thread that builds
	 * this object.
	 */
	private Handler mUiHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case CLOSE_MAINUI:
				hideMainUi();
				break;
			}
		}
	};

	private Handler mStatusHandler = new Handler();

	/**
	 * Reposts itself every 500 ms while updateStatus returns true, which stops once the player is
	 * null; releasePlayer also removes it.
	 */
	private Runnable updateTimeTask = new Runnable() {
		public void run() {
			if (updateStatus())
				mStatusHandler.postDelayed(this, 500);

		}
	};

	/**
	 * Set when openPlay(Intent) arrives before the player is initialized; createPlayer clears it,
	 * so only a request made after createPlayer waits for the init-complete callback.
	 */
	private boolean isRequestInit;

	/**
	 * Runs a deferred open once, with the saved URI and start position, then resets both flags so
	 * a later init does not reopen.
	 */
	OvenInitCompleteListener mInitCompleteListener = new OvenInitCompleteListener() {
		@Override
		public void onInitComplete(OvenMediaPlayer oOvenMediaPlayer) {
			if (isRequestInit) {
				openPlay(m_uri, mStartPosition);
				mStartPosition = 0;
				isRequestInit = false;
			}
		}
	};

	/**
	 * Hooks the charge timer to this player: it reads the position through getCurrentPosition,
	 * which gives 0 with no player, and calls back into reqChargeLog. The fade-out used by
	 * hideMainUi lasts 150 ms.
	 */
	public MediaPlayHandler(Context _context, SurfaceView _surfaceView) {
		super();
		m_context = _context;
		m_surfaceView = _surfaceView;

		m_ChargeLogTimer = new ChargeLogTimer(m_context);
		mFadeOutAnimation = new AlphaAnimation(1.0f, 0.0f);
		mFadeOutAnimation.setDuration(150);

		if (m_ChargeLogTimer != null) {
			m_ChargeLogTimer
					.setGettingCurPosCallback(new ChargeLogTimer.GettingCurPosCallback() {

						@Override
						public long getCurPositionCB() {
							return getCurrentPosition();
						}
					});

			m_ChargeLogTimer
					.setCallReqChargeLogListener(new ChargeLogTimer.CallReqChargeLogListener() {

						@Override
						public void onReqChargeLog() {
							reqChargeLog();

						}
					});

		}
	}

	/**
	 * Wires clicks, seek bar tracking and surface taps to the player. m_onClickListener is created
	 * only here, and reqPlay depends on it.
	 */
	public void setUiControlers(RelativeLayout rlFullControlBody,
			ToggleButton tbPlayButton, ToggleButton tbFullScreenButton,
			SeekBar sbMediaControllProgress, TextView tvCurrentTime,
			TextView tvDurationTime) {

		m_fullControlsBody = rlFullControlBody;
		m_playButton = tbPlayButton;
		m_fullScreenButton = tbFullScreenButton;
		m_sbMediaProgress = sbMediaControllProgress;
		m_tvCurrentTime = tvCurrentTime;
		m_tvDurationTime = tvDurationTime;

		m_onClickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				// status 0: stopped
				if (m_mediaPlayer != null
						&& m_mediaPlayer.getStatus() != 0) {
					LocalLog.d("devlog",
							"video play 22 " + m_playButton.isChecked());
					boolean isPlay = m_playButton.isChecked();
					controlPlayPause(isPlay);
				} else {
					LocalLog.d("devlog", "video play 11");
					((ToggleButton) v).setChecked(false);
					if(mMediaPlayerActionListener!=null)
						mMediaPlayerActionListener.onChangeAction(VIDEO_PLAY_REQUEST);
				}

			}
		};
		if (m_playButton != null) {
			m_playButton.setOnClickListener(m_onClickListener);
		}

		if (m_fullScreenButton != null) {
			// The full-screen button starts hidden; displayFullScreenButton is the other place
			// that sets its visibility.
			m_fullScreenButton.setVisibility(View.GONE);
			m_fullScreenButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Toggles between normal and the full mode that matches the video's shape, and
					// any mode other than normal goes back to normal. Example: a 1920x1080 video
					// in normal mode goes to LANDSCAPE_FULL, and a second tap returns it to
					// normal.
					int nMode = SCREEN_MODE_NORMAL;
					if (isLandscapeVideo()) {
						nMode = (mCurScreenMode == SCREEN_MODE_NORMAL) ? SCREEN_MODE_LANDSCAPE_FULL
								: SCREEN_MODE_NORMAL;
					} else {
						nMode = (mCurScreenMode == SCREEN_MODE_NORMAL) ? SCREEN_MODE_PORTRAIT_FULL
								: SCREEN_MODE_NORMAL;
					}
					changeScreenMode(nMode);
				}
			});
		}

		if (m_sbMediaProgress != null) {
			m_sbMediaProgress
					.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
						@Override
						public void onProgressChanged(SeekBar seekBar,
								int progress, boolean fromUser) {
							// Every change is recorded, including those from setProgress in
							// SetProgress, but only user drags restart the hide timer.
							m_currentProgressPosition = progress;
							if (fromUser) {
								updateDelayedMainUiClose();
							}
						}

						@Override
						public void onStartTrackingTouch(SeekBar seekBar) {
							m_preProgressPosition = seekBar.getProgress();
							updateDelayedMainUiClose();
						}

						@Override
						public void onStopTrackingTouch(SeekBar seekBar) {
							// A drag that moves less than 3 percent is taken as a tap on the
							// thumb, so playback toggles and the thumb is put back. Example: start
							// 40, end 42 gives 42 + (40 - 42) = 40.
							if (Math.abs(m_preProgressPosition
									- m_currentProgressPosition) < 3) {
								// seek 에 의한 상태 변환이 아니고, 사용자가 버튼의
								// 근접 터치에 의한 Play Pause Toggle로
								// 인식해서 변환
								MediaTogglePlayPause();
								seekBar.setProgress(seekBar.getProgress()
										+ (m_preProgressPosition - m_currentProgressPosition));

							} else {
								MediaSeek(m_currentProgressPosition);
							}
							updateDelayedMainUiClose();

							// seek 을 변환 충전 로그
							if (m_ChargeLogTimer != null
									&& m_mediaPlayer != null) {
								// The charge timer receives the new position in ms. Example: a
								// duration of 200000 and progress 25 give 2000.0 * 25 = 50000.
								// This runs for the tap case too.
								int nseekPosition = (int) ((m_mediaPlayer
										.getDuration() / 100.0f) * m_currentProgressPosition);
								m_ChargeLogTimer.seekTo(nseekPosition);
							}

						}

					});
		}

		// 플레이어 화면 영역 처리 (Main controls visable <-- --> controls disable)
		// Out of the controls area visable event
		if (m_surfaceView != null) {
			m_surfaceView.setOnClickListener(new View.OnClickListener() {

				public void onClick(View paramView) {
					// Tapping the video shows the controls with auto-hide when hidden, or hides
					// them when visible.
					if (m_fullControlsBody != null) {
						if (m_fullControlsBody.getVisibility() == View.VISIBLE)
							hideMainUi();
						else
							showMainUi(true);
					}

				}

			});
		}

	}

	public void forcePlay() {
		controlPlayPause(true);
	}

	@SuppressWarnings("deprecation")
	private void controlPlayPause(boolean bPlay) {
		// The button is synced first, so it shows the requested state even if audio focus is then
		// refused.
		m_playButton.setChecked(bPlay);
		if (bPlay) {
			// resume reattaches the display and re-enables the orientation listener before
			// playback starts.
			resume();
			if (AudioManager.AUDIOFOCUS_REQUEST_GRANTED == m_AudioManager.requestAudioFocus(this,
					AudioManager.STREAM_MUSIC,
					AudioManager.AUDIOFOCUS_GAIN)) {
				if (m_ChargeLogTimer != null)
					m_ChargeLogTimer.resume();
				m_mediaPlayer.start();
				updateDelayedMainUiClose();
				if (mMediaPlayerActionListener != null)
					mMediaPlayerActionListener.onChangeAction(PLAY);
			}

		} else {
			if (m_ChargeLogTimer != null)
				m_ChargeLogTimer.pause();
			m_mediaPlayer.pause();
			// Controls stay up while paused, because showMainUi(false) cancels any pending hide.
			showMainUi(false);
			if (mMediaPlayerActionListener != null)
				mMediaPlayerActionListener.onChangeAction(PAUSE);
		}

	}

	public void setOrientationListener() {

		mPreScreenMode = mCurScreenMode;
		mOrientationListener = new OrientationEventListener(m_context,
				SensorManager.SENSOR_DELAY_UI) {
			// Starts from the current mode, so a first reading that matches it causes no switch.
			private int mLastSensorMode = mCurScreenMode;

			@Override
			public void onOrientationChanged(int orientation) {

				if (orientation == OrientationEventListener.ORIENTATION_UNKNOWN)
					return;

				// Near 90 or 270 degrees means landscape, and within 20 degrees of 0 means
				// portrait. Both only act when the device's own orientation changed since it was
				// last seen, so a mode chosen with the button stays until the device turns.
				int nSensorMode = -1;
				// Example: 95 or 270 degrees gives landscape, 10 or 350 gives normal, and 45 or
				// 180 gives neither, which leaves the mode untouched.
				if ((orientation > 80 && orientation < 100)
						|| (orientation > 260 && orientation < 280)) {
					nSensorMode = SCREEN_MODE_LANDSCAPE_FULL;
				} else if ((orientation < 20 || orientation > 340)) {
					nSensorMode = SCREEN_MODE_NORMAL;
				}
				if (nSensorMode != -1 && nSensorMode != mLastSensorMode) {
					mLastSensorMode = nSensorMode;
					if (mCurScreenMode != nSensorMode)
						changeScreenMode(nSensorMode);
				}
				mPreScreenMode = mCurScreenMode;
			}
		};

		mOrientationListener.enable();
	}

	public void setMediaPlayerActionListener(
			MediaPlayerActionListener listener) {
		mMediaPlayerActionListener = listener;
	}

	/**
	 * Does nothing while a player exists. It gets the audio manager, keeps a mode chosen before an
	 * earlier release, and binds the new player to the surface, so m_surfaceView must be set.
	 */
	public void createPlayer() {

		LocalLog.LOGD(TAG, "Media Player::init in");

		if (m_mediaPlayer == null) {

			m_AudioManager = (AudioManager) m_context
					.getSystemService(Context.AUDIO_SERVICE);
			mCurScreenMode = (mCurScreenMode == -1) ? SCREEN_MODE_NORMAL
					: mCurScreenMode;

			m_currentProgressPosition = 0;

			m_mediaPlayer = new OvenMediaPlayer(m_context);

			m_mediaPlayer.setInitCompleteListener(mInitCompleteListener);
			m_mediaPlayer.setOnPreparedListener(mPreparedListener);
			m_mediaPlayer.setOnCompletionListener(mCompletionListener);
			m_mediaPlayer.setOnErrorListener(mErrorListener);

			m_mediaPlayer.setScreenMode(0);
			m_mediaPlayer.setSystemLogDisable(false);
			m_mediaPlayer.setScreenOnWhilePlaying(true);

			m_mediaPlayer.setDisplay(m_surfaceView.getHolder());
			// Removing before posting keeps repeated creation from running two polling chains.
			mStatusHandler.removeCallbacks(updateTimeTask);
			mStatusHandler.postDelayed(updateTimeTask, 500);
			isRequestInit = false;

		}
	}

	/**
	 * Stops the poll before destroying the player, so updateStatus never reads a destroyed
	 * instance. PLAY_STOP is sent even when there was no player.
	 */
	public void releasePlayer() {
		LocalLog.LOGD(TAG, "Media Player::finalizePlayer in");

		if (mStatusHandler != null) {

			mStatusHandler.removeCallbacks(updateTimeTask);
		}

		if (m_mediaPlayer != null) {

			m_mediaPlayer.stop();
			m_mediaPlayer.onDestroy();
			m_mediaPlayer = null;
		}

		if (mMediaPlayerActionListener != null)
			mMediaPlayerActionListener.onChangeAction(PLAY_STOP);

	}

	public OvenMediaPlayer getMediaPlayer() {
		return m_mediaPlayer;
	}
	
	/**
	 * Status 3 is the code updateStatus logs as playing, and 4 the one it logs as paused.
	 */
	public boolean isPlaying() {
		return ( null != m_mediaPlayer && m_mediaPlayer.getStatus() == 3 );
	}
	
	public boolean isPause() {
		return ( null != m_mediaPlayer && m_mediaPlayer.getStatus() == 4 );
	}

	public void createVideoPlayer() {

		createPlayer();
	}

	/**
	 * Unlike releasePlayer alone, which the completion listener calls, this also stops the charge
	 * timer and turns off the orientation listener.
	 */
	public void releaseVideoPlayer() {
		if (m_ChargeLogTimer != null)
			m_ChargeLogTimer.stop();

		releasePlayer();

		if (mOrientationListener != null) {
			mOrientationListener.disable();
		}
	}

	/**
	 * Used once by the next open and then reset to 0.
	 */
	public void setStartPosition(int startPosition) {
		mStartPosition = startPosition;
	}

	private int mStartPosition = 0;

	/**
	 * Acts as if the user tapped play, going through the same status check and host request.
	 */
	public void reqPlay() {
		if (m_playButton != null)
			m_onClickListener.onClick(m_playButton);
	}

	public void setCurrentPosition(int pos) {
		if (m_mediaPlayer != null)
			m_mediaPlayer.seekTo(pos);
	}

	/**
	 * Reads the playback extras. For the one media type that carries charge logging, it saves the
	 * parameters under renamed keys, such as ctype to cType and contentsID to contentsId, but only
	 * if LOGGINGTOKEN is non-empty. A null intent keeps the previous URI and parameters.
	 */
	public void openPlay(Intent intent) {

		if (intent != null) {

			Bundle bundle = intent.getExtras();

			// Bundle.getInt gives 0 when the key is absent, so a missing type counts as a type
			// without logging.
			int sMediaType = bundle.getInt("MEDIA_TYPE");
			// media delivery content: keep the charge log parameters
			if (sMediaType == Topic.TYPE_MELONTV) {
				String sCpid = bundle.getString("cpid");
				String sCpKey = bundle.getString("cpKey");
				long sMemberKey = bundle.getLong("memberKey");
				int nCType = bundle.getInt("ctype");
				long nContentsId = bundle.getLong("contentsID");
				String nMenuId = bundle.getString("menuId");
				String sMetaType = bundle.getString("metatype");
				String sBitrate = bundle.getString("bitrate");
				String sHwKey = bundle.getString("hwKey");
				String sLocPl = bundle.getString("locPl");
				String sLoggingToken = bundle.getString("LOGGINGTOKEN");
				int nPeriod = bundle.getInt("PERIOD");
				String sOptionMessage = bundle.getString("MESSAGE");
				if (sLoggingToken != null && !sLoggingToken.isEmpty()) {

					m_ParamsForChargLog = new HashMap<String, Object>();

					m_ParamsForChargLog.put("cpid", sCpid);
					m_ParamsForChargLog.put("cpKey", sCpKey);
					m_ParamsForChargLog.put("memberKey", sMemberKey);
					m_ParamsForChargLog.put("cType", nCType);
					m_ParamsForChargLog.put("contentsId", nContentsId);
					m_ParamsForChargLog.put("menuId", nMenuId);
					m_ParamsForChargLog.put("metaType", sMetaType);
					m_ParamsForChargLog.put("bitrate", sBitrate);
					m_ParamsForChargLog.put("hwKey", sHwKey);
					m_ParamsForChargLog.put("locPl", sLocPl);
					m_ParamsForChargLog.put("LOGGINGTOKEN", sLoggingToken);
					m_ParamsForChargLog.put("PERIOD", nPeriod);
					m_ParamsForChargLog.put("MESSAGE", sOptionMessage);
				} else {
					m_ParamsForChargLog = null;
				}
			} else {
				m_ParamsForChargLog = null;
			}
		}

		if (intent != null) {
			Bundle b = intent.getExtras();
			m_uri = b.getString("MEDIA_URI");
		}

		// If the player is not ready, the open is deferred to the init-complete listener, which
		// uses m_uri and mStartPosition as they stand then.
		if (m_mediaPlayer == null || !m_mediaPlayer.isInitalized()) {
			isRequestInit = true;
			return;
		}

		openPlay(m_uri, mStartPosition);
		mStartPosition = 0;

	}

	/**
	 * Requires createPlayer first, since it uses m_AudioManager. A null URI or refused focus does
	 * nothing. Otherwise the button shows playing before prepare, and the prepared listener starts
	 * playback.
	 */
	@SuppressWarnings("deprecation")
	public void openPlay(String uri, int startPos) {
		if (uri != null
				&& AudioManager.AUDIOFOCUS_REQUEST_GRANTED == m_AudioManager.requestAudioFocus(this,
						AudioManager.STREAM_MUSIC,
						AudioManager.AUDIOFOCUS_GAIN)) {
			if (m_playButton != null) {
				m_playButton.setChecked(true);
			}
			if (m_mediaPlayer != null) {
				m_mediaPlayer.setDataSource(uri);
				m_mediaPlayer.setStartPosition(startPos);
				m_mediaPlayer.prepare();
			}
			LocalLog.d("devlog", "openPlay : " + startPos);
			updateDelayedMainUiClose();
		}

	}

	public void pause() {
		// The toggle is posted to this thread's looper and runs later, and only if the status is
		// then 3; the orientation listener is disabled at once.
		new Handler().post(new Runnable() {
			public void run() {
				if (m_mediaPlayer != null) {
					if (m_mediaPlayer.getStatus() == 3)
						MediaTogglePlayPause();
				}
			}
		});
		if (mOrientationListener != null)
			mOrientationListener.disable();
	}

	public void setSurfaceViewHolder(final SurfaceHolder holder) {
		if (m_mediaPlayer != null) {
			m_mediaPlayer.setDisplay(holder);
		}
	}

	public void setSurfaceView(final SurfaceView surfaceView) {
		m_surfaceView = surfaceView;
		setSurfaceViewHolder(surfaceView.getHolder());
	}

	public void resume() {
		// Display reattachment is posted to run later, while the orientation listener is
		// re-enabled at once.
		new Handler().post(new Runnable() {
			public void run() {
				if (m_mediaPlayer != null) {
					m_mediaPlayer.setDisplay(m_surfaceView.getHolder());
				}
			}
		});
		if (mOrientationListener != null)
			mOrientationListener.enable();
	}

	public int getCurrentPosition() {
		if (m_mediaPlayer == null)
			return 0;

		return m_mediaPlayer.getCurrentPosition();
	}

	/**
	 * Wipes the surface to transparent. lockCanvas can give null when no surface is available, so
	 * unlocking happens only after a successful lock, even if drawing throws.
	 */
	public void clearSurfaceView() {
		SurfaceHolder holder = m_surfaceView.getHolder();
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
	 * Checked means playing, matching how the click listener reads the toggle.
	 */
	private void setPlayPauseBtnState(int nState) {
		if (m_playButton != null) {
			if (nState == PAUSE_ICON_STATE) {
				m_playButton.setChecked(true);
			} else if (nState == PLAY_ICON_STATE) {
				m_playButton.setChecked(false);
			}
		}
	}

	public void setSurfaceViewSize(Context context, int nScreenMode) {

		int nSurfaceWidth, nSurfaceHeight;

		// Portrait full screen keeps the screen as it is; landscape full screen turns it, so the
		// display's width and height are swapped for the surface.
		if (nScreenMode == SCREEN_MODE_PORTRAIT_FULL) {
			nSurfaceWidth = Utillities.getWidthPixels(context);
			nSurfaceHeight = Utillities.getHeightPixels(context);
		} else if (nScreenMode == SCREEN_MODE_LANDSCAPE_FULL) {
			nSurfaceWidth = Utillities.getHeightPixels(context);
			nSurfaceHeight = Utillities.getWidthPixels(context);
		} else {
			nSurfaceWidth = Utillities.getWidthPixels(context);
			nSurfaceHeight = Utillities.getHeightByRatio(context, 1);
		}

		if (m_mediaPlayer != null)
			m_mediaPlayer.setSurfaceFixedSize(nSurfaceWidth, nSurfaceHeight);

	}

	/**
	 * m_context must be a FragmentActivity, or the cast throws. Normal mode locks portrait and
	 * leaves full screen; landscape mode enters full screen, then locks landscape. Any other value
	 * changes no window state, is sized as normal, and is still stored as the current mode. The
	 * listener hears the mode before the surface is resized.
	 */
	public void changeScreenMode(int nScreenMode) {

		FragmentActivity ctxActivity = (FragmentActivity) m_context;
		if (nScreenMode == SCREEN_MODE_NORMAL) {

			ctxActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

			ctxActivity.getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			ctxActivity.getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

		} else if (nScreenMode == SCREEN_MODE_PORTRAIT_FULL) {
			// portrait full screen leaves the window unchanged

		} else if (nScreenMode == SCREEN_MODE_LANDSCAPE_FULL) {
			ctxActivity.getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			ctxActivity.getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			ctxActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}

		if (mMediaPlayerActionListener != null)
			mMediaPlayerActionListener.onChangeAction(nScreenMode);

		setSurfaceViewSize(m_context, nScreenMode);
		mPreScreenMode = mCurScreenMode;
		mCurScreenMode = nScreenMode;

	}

	private void displayFullScreenButton(boolean bShow) {
		if (m_fullScreenButton != null)
			m_fullScreenButton.setVisibility(bShow ? View.VISIBLE : View.GONE);
	}

	/**
	 * True with no player. Otherwise true only when width is greater than height, so 1280x720
	 * gives true, while 720x1280 and a square 720x720 give false.
	 */
	private boolean isLandscapeVideo() {
		return m_mediaPlayer == null
				|| m_mediaPlayer.getVideoWidth() > m_mediaPlayer
						.getVideoHeight();
	}

	public int getCurrentScreenMode() {
		return mCurScreenMode;
	}

	/**
	 * Restarts the 5 s countdown, so each interaction pushes the hide back.
	 */
	private void updateDelayedMainUiClose() {
		if (mUiHandler.hasMessages(CLOSE_MAINUI)) {
			mUiHandler.removeMessages(CLOSE_MAINUI);
		}
		mUiHandler.sendEmptyMessageDelayed(CLOSE_MAINUI, DELAY_TIME);
	}

	/**
	 * Any pending hide is always cancelled. Passing false therefore leaves the controls up until
	 * the next interaction.
	 */
	private void showMainUi(boolean bDelayClose) {

		if (m_fullControlsBody != null) {

			m_fullControlsBody.setVisibility(View.VISIBLE);
		}

		mUiHandler.removeMessages(CLOSE_MAINUI);
		if (bDelayClose) {
			updateDelayedMainUiClose();
		}

	}

	private void hideMainUi() {

		if (m_fullControlsBody != null) {
			
			// The 150 ms fade runs on the view while it is set GONE.
			m_fullControlsBody.startAnimation(mFadeOutAnimation);
			m_fullControlsBody.setVisibility(View.GONE);
		}
	}

	/**
	 * Returns false only without a player, which ends the poll. For status 3 with a non-zero
	 * duration it advances the seek bar; a zero duration is logged as live and leaves the progress
	 * untouched. Other statuses are only logged.
	 */
	@SuppressLint("DefaultLocale")
	private boolean updateStatus() {
		if (m_mediaPlayer == null)
			return false;

		String mesg = "";
		int nDurationTm = 0;
		int nCurrentTm = 0;
		int mStatus = m_mediaPlayer.getStatus();
		switch (mStatus) {
		case 0:
			mesg = String.format("Stop");
			break;
		case 3:
			nDurationTm = m_mediaPlayer.getDuration();
			nCurrentTm = m_mediaPlayer.getCurrentPosition();
			if (nDurationTm != 0) {
				mesg = String.format("Playing[OnDemand] %d/%d", nCurrentTm,
						nDurationTm);
				SetProgress(nCurrentTm);
			} else
				mesg = String.format("Playing[Live]");
			break;
		case 5:
			mesg = String.format("Buffering");
			break;
		case 4:
			nDurationTm = m_mediaPlayer.getDuration();
			nCurrentTm = m_mediaPlayer.getCurrentPosition();
			if (nDurationTm != 0)
				mesg = String.format("Pause[OnDemand] %d/%d", nCurrentTm,
						nDurationTm);
			else
				mesg = String.format("Pause[Live]");
			break;
		case 1:
			mesg = String.format("Preparing");
			break;
		}

		LocalLog.LOGD(TAG, mesg);

		return true;
	}

	@SuppressWarnings("deprecation")
	private void MediaTogglePlayPause() {
		if (m_mediaPlayer != null) {
			// Playing: focus is given up, the timer and player pause, and the controls stay up
			// with the play icon. Paused: it resumes only if focus is granted again.
			if (m_mediaPlayer.getStatus() == 3) {

				m_AudioManager.abandonAudioFocus(this);
				if (m_ChargeLogTimer != null)
					m_ChargeLogTimer.pause();

				m_mediaPlayer.pause();
				showMainUi(false);
				setPlayPauseBtnState(PLAY_ICON_STATE);
			} else if (m_mediaPlayer.getStatus() == 4) {
				if (AudioManager.AUDIOFOCUS_REQUEST_GRANTED == m_AudioManager.requestAudioFocus(this,
						AudioManager.STREAM_MUSIC,
						AudioManager.AUDIOFOCUS_GAIN)) {
					if (m_ChargeLogTimer != null)
						m_ChargeLogTimer.resume();

					m_mediaPlayer.start();
					updateDelayedMainUiClose();
					setPlayPauseBtnState(PAUSE_ICON_STATE);
				}
			}
		}
	}

	/**
	 * Seeks only when playing or paused. Example: a duration of 180000 ms and progress 50 give
	 * 1800.0 * 50 = 90000 ms.
	 */
	private void MediaSeek(int progress) {
		if (m_mediaPlayer != null) {
			if (m_mediaPlayer.getStatus() == 3
					|| m_mediaPlayer.getStatus() == 4) {

				int nseekPosition = (int) ((m_mediaPlayer.getDuration() / 100.0f) * progress);
				m_mediaPlayer.seekTo(nseekPosition);
			}
		}
	}

	/**
	 * Called only while the duration is non-zero. Example: 30000 of 120000 ms gives 100 / 120 * 30
	 * = 25 percent. Labels are mm:ss, with minutes taken modulo 60, so 3725000 ms shows 02:05.
	 */
	private void SetProgress(int currentTm) {

		if (m_mediaPlayer.getStatus() == 3) {

			float temp = (float) currentTm / 1000;
			float temp2 = (float) m_mediaPlayer.getDuration() / 1000;
			int pos = (int) (100 / temp2 * temp);
			m_sbMediaProgress.setProgress(pos);

			if (m_tvDurationTime != null) {
				int duration = m_mediaPlayer.getDuration();
				String sTime = String
						.format("%02d:%02d",
								TimeUnit.MILLISECONDS
										.toMinutes(duration)
										% TimeUnit.HOURS.toMinutes(1),
								TimeUnit.MILLISECONDS
										.toSeconds(duration)
										% TimeUnit.MINUTES
												.toSeconds(1));

				m_tvDurationTime.setText(sTime);

			}

			if (m_tvCurrentTime != null) {
				int currentPosition = m_mediaPlayer.getCurrentPosition();
				String sTime = String
						.format("%02d:%02d",
								TimeUnit.MILLISECONDS
										.toMinutes(currentPosition)
										% TimeUnit.HOURS.toMinutes(1),
								TimeUnit.MILLISECONDS
										.toSeconds(currentPosition)
										% TimeUnit.MINUTES
												.toSeconds(1));

				m_tvCurrentTime.setText(sTime);

			}

		}
	}

	/**
	 * Sets the player volume to 0; nothing in this class restores it.
	 */
	public void setMute() {
		if (m_mediaPlayer != null) {
			m_mediaPlayer.setVolume(0.0f);
		}
	}

	// Implement OnAudioFocusChangeListener
	@Override
	public void onAudioFocusChange(int focusChange) {
	}

	/**
	 * Restarts the charge timer with the topic type and the new duration, then starts playback. It
	 * reapplies the current mode so the surface is sized for this video, and reports PLAY_START.
	 */
	OvenPreparedListener mPreparedListener = new OvenPreparedListener() {
		// 미디어 플레이어가 프레페어 되었을때의 이벤트....

		@Override
		public void onPrepared(OvenMediaPlayer oOvenMediaPlayer,
				boolean arg1) {

			if (m_ChargeLogTimer != null) {
				m_ChargeLogTimer.stop();
				m_ChargeLogTimer.setMediaTopicType(m_MediaTopicType);
				m_ChargeLogTimer.setDuration(oOvenMediaPlayer.getDuration());
				m_ChargeLogTimer.start();
			}

			if (m_mediaPlayer != null)
				m_mediaPlayer.start();

			changeScreenMode(mCurScreenMode);

			if (mMediaPlayerActionListener != null) {
				
				mMediaPlayerActionListener.onChangeAction(PLAY_START);
			}
			super.onPrepared(oOvenMediaPlayer, arg1);
		}
	};

	/**
	 * After completion the player is null, so the next play tap takes the VIDEO_PLAY_REQUEST path.
	 */
	OvenCompletionListener mCompletionListener = new OvenCompletionListener() {
		@Override
		public void onCompletion(OvenMediaPlayer oOvenMediaPlayer) {
			if (m_ChargeLogTimer != null)
				m_ChargeLogTimer.stop();

			releasePlayer();
		}
	};

	// ChargeLog 전송 할수 있는 최소한의 아규먼트 들이 있어는 지 검사 추가 해야 함.

	public void reqChargeLog() {
		// Called by the charge timer. It needs an auth token and saved parameters. The map is
		// copied so that removing PERIOD and MESSAGE, which are not sent, leaves the saved set
		// intact.
		LocalLog.LOGD(TAG, "reqChargeLog");
		AQuery oAQuery = new AQuery(m_context);
		AuthToken oAuthToken = DalvetorLoginManager.getAuthToken(m_context);
		if (oAuthToken == null)
			return;

		if (m_ParamsForChargLog != null) {

			// With a period of 60 and a non-empty message, no log is sent.
			if (((Integer) m_ParamsForChargLog.get("PERIOD")) == 60) {
				if (!((String) m_ParamsForChargLog.get("MESSAGE")).isEmpty())
					return;
			}

			Map<String, Object> chargeLogParams = new HashMap<String, Object>(m_ParamsForChargLog);
			chargeLogParams.remove("PERIOD");
			chargeLogParams.remove("MESSAGE");

			AjaxCallback<String> oAjaxCallback = new AjaxCallback<String>();

			String path = "https://media.example/cds/dalvetor/mobilempoc/mediadelivery_logging.json";

			oAjaxCallback.url(path).type(String.class);

			NetworkUtil.setHeader(oAjaxCallback, oAuthToken);

			// AQuery calls the handler method by name through reflection, so renaming
			// getPathResult or changing its parameters would stop the callback.
			oAjaxCallback.handler(this, "getPathResult");
			oAjaxCallback.params(chargeLogParams);

			oAQuery.ajax(oAjaxCallback);

		}

	}

	/**
	 * Must stay public, with the (String, String, AjaxStatus) parameters the named callback
	 * expects; it only logs the outcome.
	 */
	public void getPathResult(String url, String jsonString, AjaxStatus status) {
		LocalLog.LOGD(TAG, "getPathResult : " + url);
		LocalLog.LOGD(TAG, status.toString());
		if (jsonString != null) {
			LocalLog.LOGD(TAG, jsonString);
		}
	}

	public SurfaceView getSurfaceView() {
		return m_surfaceView;
	}
	
	private Topic mTargetTopic;
	
	public void setTargetTopic( Topic topic ) {
		mTargetTopic = topic;
	}
	
	public Topic getTargetTopic() {
		return mTargetTopic;
	}
}
