/*
 * Plays a media URI muted on a SurfaceView and reports viewing time through a ChargeLogTimer.
 * createPlayer must run first, because it sets up the player and the audio manager.
 * openPlay(Intent) then stores the URI and the log parameters from the Intent extras and prepares
 * the media. When preparation finishes, onPrepared starts the timer with the media duration,
 * starts playback, reapplies the current screen mode and tells the listener. The timer calls back
 * for the play position and to send the log request. Completion or releaseVideoPlayer stops the
 * timer and destroys the player, so the next button click asks the host for a new play request.
 */
package com.brametro.dalvetor.v2.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.FragmentActivity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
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

import loen.support.util.LocalLog;

public class MediaListPlayHandler implements AudioManager.OnAudioFocusChangeListener {

	private String TAG = MediaListPlayHandler.class.getSimpleName();

	private Context m_context = null;
	private SurfaceView m_surfaceView = null;
	private String m_uri = null;

	private OvenMediaPlayer m_mediaPlayer = null;
	private ToggleButton m_playButton = null;
	
    /**
     * Created once in the constructor and reused for every media item: it is restarted on each
     * prepare, paused and resumed with playback, and stopped on completion or release.
     */
    private ChargeLogTimer m_ChargeLogTimer;

	private int m_currentProgressPosition = 0;
	private int m_preProgressPosition = 0;
	
	/**
	 * -1 means no mode yet. createPlayer turns it into SCREEN_MODE_NORMAL, and onPrepared
	 * reapplies the stored mode, so a player rebuilt after release keeps the last chosen mode.
	 */
	private int mCurScreenMode = -1;
	private int mPreScreenMode;

	private AudioManager m_AudioManager;

	/**
	 * Values for setPlayPauseBtnState: PAUSE_ICON_STATE hides the overlay button while playing,
	 * and PLAY_ICON_STATE shows it.
	 */
	private static final int PLAY_ICON_STATE = 1;
	private static final int PAUSE_ICON_STATE = 0;
	
	private int m_MediaTopicType;

	/**
	 * Sent to the listener when a click finds no player or a stopped one; the host is expected to
	 * start a new playback.
	 */
	public static final int VIDEO_PLAY_REQUEST = 0;
	
	private AlphaAnimation mFadeOutAnimation;
	private static final int DELAY_TIME = 5000;
	private static final int CLOSE_MAINUI = 1000;
	
	/**
	 * Built only by openPlay(Intent), and only when the Topic type matches and a logging token is
	 * present; otherwise it is null, and reqChargeLog then sends nothing.
	 */
	Map<String, Object> m_ParamsForChargLog = null;
	
	/**
	 * These action codes and the screen modes below all go through the same onChangeAction int, so
	 * the values 0 to 7 must stay distinct.
	 */
	public static final int PLAY_START = 1;
	public static final int PLAY_STOP = 2;
	public static final int PLAY = 3;
	public static final int PAUSE = 4;

	
	public static final int SCREEN_MODE_NORMAL 			= 5;
	public static final int SCREEN_MODE_PORTRAIT_FULL 		= 6;
	public static final int SCREEN_MODE_LANDSCAPE_FULL 		= 7;

	/**
	 * 생성자
	 * @param _context 
	 * @param _surfaceView 서피스 뷰 
	 * */
	public MediaListPlayHandler(Context _context, SurfaceView _surfaceView) {
		m_context = _context;
		m_surfaceView = _surfaceView;
		
		m_ChargeLogTimer = new ChargeLogTimer(m_context);

		mFadeOutAnimation = new AlphaAnimation(1.0f, 0.0f);
		mFadeOutAnimation.setDuration(150);
		
        if (m_ChargeLogTimer != null) {
        	// 재생되고 있는 누적 시간 구함
        	m_ChargeLogTimer.setGettingCurPosCallback(new ChargeLogTimer.GettingCurPosCallback() {
				@Override
				public long getCurPositionCB() {
					return getCurrentPosition();					
				}
			});
        	// 로그 재생 보고 콜백
	        m_ChargeLogTimer.setCallReqChargeLogListener(new ChargeLogTimer.CallReqChargeLogListener() {
				@Override
				public void onReqChargeLog() {
					reqChargeLog();
				}
			});
		}
	}	
	
	/**
	 * 재생할 미디어 타입 설정
	 * @param type 타입 정보 
	 * */
	public void setMediaTopicType(int type ) {
		m_MediaTopicType = type;
	}
	
	/**
	 * 컨트롤
	 * @param tbPlayButton 오버레이 된 버튼 
	 * */
	public void setUiControlers(ToggleButton tbPlayButton) {
		m_playButton = tbPlayButton;
		if(m_playButton != null) {
			m_playButton.setOnClickListener(m_onClickListener);
		}
	}

	private View.OnClickListener m_onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// 상태 0 = 정지
			if(m_mediaPlayer != null && m_mediaPlayer.getStatus() != 0) {
				onPlay();
			} else {
				clearSurfaceView();
				((ToggleButton)v).setChecked(false);
				m_playButton.setVisibility(View.VISIBLE);
				if(mMediaPlayerActionListener != null) {
					mMediaPlayerActionListener.onChangeAction(VIDEO_PLAY_REQUEST);
				}
			} 
		}
	};
	
	/**
	 * 재생
	 * */
	public void onPlay() {
		// Posting defers setDisplay until after this call returns, so start below runs before the
		// surface is attached; the null check covers a release that happens in between.
		Handler h = new Handler();
	    h.post(new Runnable() {
	        @Override
	        public void run() {
	        	if(m_mediaPlayer != null) {
	        		m_mediaPlayer.setDisplay(m_surfaceView.getHolder());
	        	}
	        }
	    });
	    
		if (m_ChargeLogTimer != null) {
			m_ChargeLogTimer.resume();
		}
		
		if(mMediaPlayerActionListener != null) {
			mMediaPlayerActionListener.onChangeAction(PLAY);
		}
		// Playback always restarts at volume 0, and the button is hidden while playing.
		m_mediaPlayer.start();
		m_mediaPlayer.setVolume(0.0f);
		setPlayPauseBtnState(PAUSE_ICON_STATE);
	}

	/**
	 * 미디어 리스너 설정
	 * @param v 액션 설정  
	 * */
	public void setMediaPlayerActionListener(MediaPlayerActionListener v) {
		mMediaPlayerActionListener = v;
	}
	
	/**
	 * 일시 정지
	 * */
	public void onPause() {
		// The timer is paused before the player, so paused time is not counted.
		if (m_ChargeLogTimer != null) {
			m_ChargeLogTimer.pause();
		}
		
		if(mMediaPlayerActionListener != null) {
			mMediaPlayerActionListener.onChangeAction(PAUSE);
		}
		m_mediaPlayer.pause();
		
		setPlayPauseBtnState(PLAY_ICON_STATE);
	}
	
	

	private MediaPlayerActionListener mMediaPlayerActionListener;
	public static interface MediaPlayerActionListener {
		public void onChangeAction(int action);
	}
	
	/**
	 * 미디에 플레이어 생성
	 * */
	public void createPlayer() {
		LocalLog.LOGD(TAG, "Media Player::init in");
		// Does nothing if a player already exists, so repeated calls keep the same player and its
		// listeners.
		if(m_mediaPlayer == null) {
			m_AudioManager = (AudioManager) m_context.getSystemService(Context.AUDIO_SERVICE);
			
			mCurScreenMode = (mCurScreenMode == -1) ? SCREEN_MODE_NORMAL : mCurScreenMode;
		
			m_currentProgressPosition = 0;
			m_mediaPlayer = new OvenMediaPlayer(m_context);

			m_mediaPlayer.setInitCompleteListener(mInitCompleteListener);
			m_mediaPlayer.setOnPreparedListener(mPreparedListener);
			m_mediaPlayer.setOnCompletionListener(mCompletionListener);
			m_mediaPlayer.setOnErrorListener(mErrorListener);
			// Every created player starts muted and keeps the screen on while it plays.
			m_mediaPlayer.setScreenMode(0);
			m_mediaPlayer.setSystemLogDisable(false);
			m_mediaPlayer.setScreenOnWhilePlaying(true);
			m_mediaPlayer.setVolume(0.0f);
		}
	}
	
	/**
	 * 미디어 릴리즈
	 * */
	public void releasePlayer() {
		LocalLog.LOGD(TAG, "Media Player::finalizePlayer in");
		// The player is stopped, destroyed and set to null so the next createPlayer builds a fresh
		// one. PLAY_STOP is reported even when there was no player.
		if(m_mediaPlayer != null) {
			m_mediaPlayer.stop();			
			m_mediaPlayer.onDestroy();
			m_mediaPlayer = null;
		}
		if(m_AudioManager != null) {
			m_AudioManager.abandonAudioFocus(this);
		}
		
		if(mMediaPlayerActionListener != null) {
			mMediaPlayerActionListener.onChangeAction(PLAY_STOP);
		}
	}

	/**
	 * 미디어 정보 얻기
	 * */
	public OvenMediaPlayer getMediaPlayer() {
		return m_mediaPlayer;
	}
	
	/**
	 * 플레이 여부 확인
	 * */
	public boolean isPlaying() {
		// Status 3 is the same value that updateStatus logs as Playing, and 4 the value it logs as
		// Pause.
		return (m_mediaPlayer != null && m_mediaPlayer.getStatus() == 3);
	}
	
	/**
	 * 일시 중지 여부
	 * */
	public boolean isPause() {
		return (m_mediaPlayer != null && m_mediaPlayer.getStatus() == 4);
	}
	
	
	
	// ---- Media Player Listener
	OvenErrorListener mErrorListener = new OvenErrorListener() {
		@Override
		public void onError(OvenMediaPlayer p, int error) {
			LocalLog.LOGD(TAG, "error code = " + error);
		}
	};

	OvenInitCompleteListener mInitCompleteListener = new OvenInitCompleteListener() {

		@Override
		public void onInitComplete(OvenMediaPlayer media) {

		}
	};

	OvenPreparedListener mPreparedListener = new OvenPreparedListener() {

		@Override
		public void onPrepared(OvenMediaPlayer media, boolean freeRun) {
			// Stopping first clears any run left from earlier media; the type and duration must be
			// set before start, so the timer measures this item.
			if (m_ChargeLogTimer != null) {
				m_ChargeLogTimer.stop();
				m_ChargeLogTimer.setMediaTopicType(m_MediaTopicType);
				m_ChargeLogTimer.setDuration(media.getDuration());
				m_ChargeLogTimer.start();
			}

			if (m_mediaPlayer != null) {
				m_mediaPlayer.start();
				m_mediaPlayer.setVolume(0.0f);
			}
			
			// Reapplying the mode also sets the fixed surface size on this newly prepared player.
			changeScreenMode(mCurScreenMode);
			
			if(mMediaPlayerActionListener != null) {
				mMediaPlayerActionListener.onChangeAction(PLAY_START);
			}
			super.onPrepared(media, freeRun);
		}

	};

	OvenCompletionListener mCompletionListener = new OvenCompletionListener() {

		@Override
		public void onCompletion(OvenMediaPlayer media) {
			// The timer is stopped before releasePlayer, so after a natural end the player is null
			// and the next click takes the VIDEO_PLAY_REQUEST path.
			if (m_ChargeLogTimer != null) {
				m_ChargeLogTimer.stop();
			}
			
			releasePlayer();
		}

	};
	
	/**
	 * 비디오 플레이어 생성
	 * */
	public void createVideoPlayer() {
		createPlayer();
	}

	/**
	 * 비디오 플레이어 해제
	 * */
	public void releaseVideoPlayer() {
		// Differs from releasePlayer only by stopping the charge timer first.
		if (m_ChargeLogTimer != null) {
			m_ChargeLogTimer.stop();
		}
		releasePlayer();
	}
	
	/**
	 * Acts as if the overlay button were clicked, so it resumes or asks for a new play request the
	 * same way.
	 */
	public void reqPlay() {
		if(m_playButton != null) {
			m_onClickListener.onClick(m_playButton);
		}
	}

	/**
	 * 현재 포지션 
	 * */
	public int getCurrentPosition() {
		return (m_mediaPlayer == null) ? 0 : m_mediaPlayer.getCurrentPosition();
	}

	/**
	 * 재생 하기
	 * @param intent 인탠트 정보
	 * */
	public void openPlay(Intent intent) {
		// Bundle getters give 0 or null for missing keys. Some keys are renamed for the request,
		// for example ctype to cType, contentsID to contentsId and metatype to metaType.
		if(intent != null) {
	        // 로그 정보 생성
			Bundle bundle = intent.getExtras();
		    String sCpid = "";
		    String sCpKey = "";
		    String sMemberKey = "";
		    int nCType = 0;
		    long nContentsId = 0;
		    long nMenuId = 0;
		    String sMetaType = "";
		    String sBitrate = "";
		    String sHwKey = "";
		    String sLocPl = "";
		    String sLoggingToken = "";
		    int nPeriod;
		    String sOptionMessage = "";
		    
	    	int sMediaType = bundle.getInt("MEDIA_TYPE"); 
	    	
		    if (sMediaType == Topic.TYPE_MELONTV) {
				sCpid = bundle.getString("cpid");
				sCpKey = bundle.getString("cpKey");
				sMemberKey = bundle.getString("memberKey");
				nCType = bundle.getInt("ctype");
				nContentsId = bundle.getLong("contentsID");
				nMenuId = bundle.getLong("menuId");
				sMetaType = bundle.getString("metatype");
				sBitrate = bundle.getString("bitrate");
				sHwKey = bundle.getString("hwKey");
				sLocPl = bundle.getString("locPl");
				sLoggingToken = bundle.getString("LOGGINGTOKEN");
				nPeriod = bundle.getInt("PERIOD");
				sOptionMessage = bundle.getString("MESSAGE");
				
				if (sLoggingToken != null && !sLoggingToken.isEmpty()){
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
				}
				else {
					// Both else branches reset the map, so parameters from an earlier item are
					// never sent for this one.
					m_ParamsForChargLog = null;
				}
		    }
		    else {
		    	m_ParamsForChargLog = null;
		    }
		}
		if(intent != null) {
			m_uri = intent.getExtras().getString("MEDIA_URI");
			LocalLog.d("dev", "play url : " + m_uri);
		}

		// If the player is missing or not yet initialized, the URI is only kept in m_uri and
		// nothing is prepared here.
		if(m_mediaPlayer != null && m_mediaPlayer.isInitalized()) {
			openPlay(m_uri, 0);
		}
	}
	
	/**
	 * 오픈 플레이
	 * @param uri 미디어 uri 
	 * @param startPos 스타트 포지션 
	 * */
	public void openPlay(String uri, int startPos) {
		if (uri != null) {
			// Relies on createPlayer having set m_AudioManager and m_mediaPlayer. If audio focus
			// is refused, nothing is opened. Playback itself begins later, in onPrepared.
			if (AudioManager.AUDIOFOCUS_REQUEST_GRANTED == m_AudioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN)) {

				if(m_playButton != null) {
					m_playButton.setVisibility(View.VISIBLE);
				}
				m_mediaPlayer.setDataSource(uri);
				m_mediaPlayer.setStartPosition(startPos);
				m_mediaPlayer.prepare();
				m_mediaPlayer.setVolume(0.0f);
			}
		}
	}	

	/**
	 * 서피스 뷰 지우기 
	 * */
	public void clearSurfaceView() {
		// lockCanvas can return null while the surface is not ready, so drawing and unlocking
		// happen only on a locked canvas. Color 0 with CLEAR makes the surface transparent.
		Canvas c = null;
		SurfaceHolder sh = m_surfaceView.getHolder();
		try {
            c = sh.lockCanvas();
            if(c != null) {
            	c.drawColor(0, PorterDuff.Mode.CLEAR);
            }
		} catch(Exception e) {
		    e.printStackTrace();
		} finally {
		    if (c != null) {
		    	sh.unlockCanvasAndPost(c);
		    }
		}
	}

	/**
	 * 버튼 상태 
	 * */
	private void setPlayPauseBtnState(int state) {
		// Any other state value leaves the button's visibility unchanged.
		if(m_playButton != null) {
			if(state == PAUSE_ICON_STATE) {			
				m_playButton.setVisibility(View.GONE);
			} else if(state == PLAY_ICON_STATE) {
				m_playButton.setVisibility(View.VISIBLE);
			}		
		}
	}

	/**
	 * 타입과 스크린 사이즈 맞추기 
	 * */
	public void setSurfaceViewSize(Context context, int type) {
		int width;
		int height;

		// Landscape full screen, which turns the screen, swaps the measured screen sides. For
		// example, a 1080 x 1920 reading gives a fixed size of 1920 x 1080.
		if (type == SCREEN_MODE_PORTRAIT_FULL) {
			// 세로 전체 화면은 화면이 돌지 않으므로 그대로 적용
			width = Utillities.getWidthPixels(context);
			height = Utillities.getHeightPixels(context);
		} else if (type == SCREEN_MODE_LANDSCAPE_FULL) {
			// 가로 전체 화면은 가로/세로를 바꿔서 적용
			height = Utillities.getWidthPixels(context);
			width = Utillities.getHeightPixels(context);
		} else {
			// Normal mode and any unknown type use the full screen width, with the height from
			// getHeightByRatio.
			width = Utillities.getWidthPixels(context);
			height = Utillities.getHeightByRatio(context, 1);
		}

		// Sizes worked out before a player exists are not stored, so onPrepared reapplies the mode
		// to set them.
		if (m_mediaPlayer != null) {
			m_mediaPlayer.setSurfaceFixedSize(width, height);
		}
	}

	/**
	 * 스크린 모드 바꾸기 
	 * */
	public void changeScreenMode(int mode) {
		// m_context must be a FragmentActivity, or this cast fails. In landscape full screen the
		// force-not-fullscreen flag is cleared before FLAG_FULLSCREEN is added, and the normal
		// mode reverses this.
		FragmentActivity ctxActivity = ((FragmentActivity)m_context); 
		
		if(mode == SCREEN_MODE_NORMAL) {
			ctxActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			ctxActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			ctxActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		} else if(mode == SCREEN_MODE_PORTRAIT_FULL) {
			// 세로 전체 화면은 방향과 창 플래그를 바꾸지 않음
		} else if(mode == SCREEN_MODE_LANDSCAPE_FULL) {
			ctxActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			ctxActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			ctxActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		
		// The listener gets the mode value 5, 6 or 7 through the same callback as the play
		// actions.
		if(mMediaPlayerActionListener != null) {
			mMediaPlayerActionListener.onChangeAction(mode);
		}
		
		setSurfaceViewSize(m_context, mode);
		
		// Unknown modes change no window state, but they are still reported, sized as normal and
		// stored as current.
		mPreScreenMode = mCurScreenMode;
		mCurScreenMode = mode;
	}

	/**
	 * 가로 영상 여부 
	 * */
	private boolean isLandscapeVideo() {
		// Gives true also when there is no player. A square video, with width equal to height,
		// counts as not landscape.
		if(m_mediaPlayer == null || (m_mediaPlayer.getVideoWidth() > m_mediaPlayer.getVideoHeight()))
			return true;
		else
			return false;
	}

	/**
	 * 현재 스크린 모드 
	 * */
	public int getCurrentScreenMode() {
		return mCurScreenMode;
	}
	
	/**
	 * 상태 업데이트 
	 * */
	@SuppressLint("DefaultLocale")
	private boolean updateStatus() {
		// Logs a line for the status and returns true whenever a player exists. A duration of 0 is
		// logged as Live, and statuses not listed log an empty message.
		boolean res = false;

		if(m_mediaPlayer != null){
			int mDurationTm;
			int mCurrentTm;
			String mesg = "";			

			int mStatus = m_mediaPlayer.getStatus();

			switch(mStatus) {

			case 3:

				mDurationTm = m_mediaPlayer.getDuration();
				mCurrentTm  = m_mediaPlayer.getCurrentPosition();

				if(mDurationTm != 0){ 
					mesg = String.format("Playing[OnDemand] %d/%d", mCurrentTm, mDurationTm);
				} else {
					mesg = String.format("Playing[Live]");
				}

				break;

			case 4:

				mDurationTm = m_mediaPlayer.getDuration();
				mCurrentTm  = m_mediaPlayer.getCurrentPosition();

				if(mDurationTm != 0){
					mesg = String.format("Pause[OnDemand] %d/%d", mCurrentTm, mDurationTm);
				} else {
					mesg = String.format("Pause[Live]");
				}

				break;
			case 5:
				mesg = String.format("Buffering");
				break;
			case 1:
				mesg = String.format("Preparing");
				break;
			case 0:
				mesg = String.format("Stop");			
				break;
			}

			LocalLog.LOGD(TAG, mesg);

			res =true;
		}

		return res;
	}

	/**
	 * 음소거
	 * */
	public void setMute() {
		if(m_mediaPlayer != null) {
			m_mediaPlayer.setVolume(0.0f);
		}
	}

	@Override
	public void onAudioFocusChange(int focusChange) {
	}	 
	
    /**
     * A request needs both an auth token and stored parameters. It is skipped only when PERIOD is
     * 60 and MESSAGE is non-empty. The stored map is copied, so PERIOD and MESSAGE stay in it for
     * later reports but are not sent.
     */
    public void reqChargeLog() {

		LocalLog.LOGD(TAG, "reqChargeLog");

		AQuery oAQuery = new AQuery(m_context);
		AuthToken oAuthToken = DalvetorLoginManager.getAuthToken(m_context);

		if (oAuthToken != null && m_ParamsForChargLog != null) {

			if(((Integer)m_ParamsForChargLog.get("PERIOD")).intValue() != 60 || ((String)m_ParamsForChargLog.get("MESSAGE")).isEmpty()) {
				Map<String, Object> chargeLogParams = new HashMap<String, Object>(m_ParamsForChargLog);
				chargeLogParams.remove("PERIOD");
				chargeLogParams.remove("MESSAGE");
				
				AjaxCallback<String> oAjaxCallback = new AjaxCallback<String>();

				oAjaxCallback.url("https://m.service.example/cds/dalvetor/mobilempoc/mediadelivery_logging.json").type(
						String.class);
				NetworkUtil.setHeader(oAjaxCallback, oAuthToken);

				// AQuery finds the result method by this name on this object, so renaming
				// getPathResult breaks the callback.
				oAjaxCallback.handler(this, "getPathResult");

				// 파라미터 추가
				oAjaxCallback.params(chargeLogParams);

				// 호출
				oAQuery.ajax(oAjaxCallback);
			}
		}
	}

	/**
	 * Only logs the URL, the status and any response body; the response does not change playback
	 * or logging state.
	 */
	public void getPathResult(String url, String json, AjaxStatus status) {
		LocalLog.LOGD(TAG, "getPathResult : " + url);
		LocalLog.LOGD(TAG, status.toString());
		if(json != null) LocalLog.LOGD(TAG, json);
	}
	
	public SurfaceView getSurfaceView() {
		return m_surfaceView;
	}
}
