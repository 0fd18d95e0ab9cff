/*
 * Keeps one process-wide controller that binds to MusicService, fetches a stream path for the
 * current content id over HTTP, and hands that path to the service to prepare and play. It mirrors
 * playback state onto whichever play button, progress view, seek bar and time labels were last
 * attached. A click compares the service's cid with mCid: the same id toggles pause or play, while
 * a different or finished one calls requestMelonPath, whose callback parses a Path and then calls
 * prepare and play. While playing, updateSeekBar reposts mSeekRunnable every second until the
 * service switches to another cid.
 */
package com.brametro.dalvetor.v2.util;

import android.app.AlertDialog.Builder;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.google.gson.Gson;
import com.brametro.dalvetor.DalvetorApi;
import com.brametro.dalvetor.R;
import com.brametro.dalvetor.v1.utils.Utillities;
import com.brametro.dalvetor.v2.common.data.AuthToken;
import com.brametro.dalvetor.v2.topic.data.Topic;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import loen.support.io.BaseRequest;
import loen.support.io.NetworkError;
import loen.support.io.model.Response;
import loen.support.io.model.ResponseBody;
import loen.support.io.toolbox.VolleyRequest;
import loen.support.player.IPlayerStatusListener;
import loen.support.ui.image.FrescoImageRequest;
import loen.support.util.LocalLog;

public class AudioPlayListener implements OnClickListener, IPlayerStatusListener {
	private static final String TAG = "AudioPlayListener";
	private final Context mContext;
	/**
	 * Created by getInstance; the first Context passed is kept for the life of the process, and
	 * contexts given to later calls are ignored.
	 */
	private static AudioPlayListener instance = null;
	
	/**
	 * Set in onServiceConnected and cleared in onServiceDisconnected; it is null until binding
	 * completes, so most public calls check it first.
	 */
	private MusicService mService;
	
	private Context mCurActContext;
	
	private Topic mTopic;
	private String mCid;
	private String mMusicTitle;
	private String mArtistName;
	private Bitmap mAlbumThumbnail;
	private ImageButton mPlayBtn;
	private View mProgress;
	/**
	 * Last parsed stream-path response; prepare reads its PATH, and it becomes null after a parse
	 * failure.
	 */
	private Path mResult;
	
	/**
	 * True from the end of requestMelonPath until its callback runs; calls made in between return
	 * without sending anything.
	 */
	private boolean mRequestMelonPath = false;
	
	// Dialog
	private ProgressDialog mLoadingDialog;
	
	private static final int BIT_RATE = 96;
	
	/**
	 * Records whether bindService succeeded, so that binding and unbinding each happen only once.
	 */
	private boolean mIsBound = false;
	
	// for melon path request
	public static final int C_TYPE = 1;
	public static final String CP_ID = "YOUR_CP_ID";
	public static final String CP_KEY = "YOUR_CP_KEY";
	private static final String META_TYPE = "AAC";
	
	private SeekBar mSeekBar = null;
	private Handler mSeekHandler = null;
	private TextView mCurTimeView;
	private TextView mTotalTimeView;
	
	/**
	 * Action codes sent in this file are 0 on service connect, 3 after play starts, 4 on pause and
	 * 5 on completion, plus the service's notification modes.
	 */
	public interface PlayActionEventListener {
		public void onAction(int what, String aid);
		public void onError(int what, String aid, String msg);
	}
	
	public PlayActionEventListener mPlayActionEventListener;
	
	public void setOnPlayActionEventListener(PlayActionEventListener listener) {
		mPlayActionEventListener = listener;
	}
	
	/**
	 * Forwards notification-button actions to the event listener before the null-button check, so
	 * the listener still hears them when no views are attached.
	 */
	private MusicService.NotificationActionListener mNotificationListener = new MusicService.NotificationActionListener() {
		@Override
		public void onAction(int what) {
			if (mPlayActionEventListener != null) {
				mPlayActionEventListener.onAction(what, mService.getCid());
			}
			
			if (mPlayBtn == null) {
				return;
			}
			
			switch (what) {
			case MusicService.MODE_NOTIFICATION_PLAY:
				setControllerVisible(mPlayBtn, View.VISIBLE);
				mPlayBtn.setSelected(true);
				break;

			case MusicService.MODE_NOTIFICATION_STOP:
				mPlayBtn.setSelected(false);
				break;
			}
		}
	};
	
	// This code is used to set a handler to post the runnable
	private Runnable mSeekRunnable = new Runnable() {
		public void run() {
			// If the service's cid differs from mCid, the views reset and the service is unbound
			// instead of rescheduling, which ends the one-second cycle. An unbound service reports
			// an empty string, so this also happens then.
			if (!getServiceCid().equals(getCid())) {
				resetUIController();
				try {
					mContext.unbindService(mServiceConnection);
					mIsBound = false;
				} catch (Exception e) {}
			} else {
				updateSeekBar();
			}
		}
	};
	
	private OnSeekBarChangeListener mOnSeekBarChangeListener = new OnSeekBarChangeListener() {
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			// Only user drags seek; progress set by updateSeekBar arrives with fromUser false and
			// must not feed back into seekTo.
			if (fromUser) {
				if (mService == null || mSeekBar == null) {
					return;
				}
				mService.seekTo(progress);
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {}
		
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {}
	};
	
	/**
	 * static
	 * @return instance for AudioPlayListener Class
	 */
	public static AudioPlayListener getInstance(Context context) {
		// Lazily creates the instance; construction starts and binds MusicService.
		if (instance == null) {
			instance = new AudioPlayListener(context);
		}
		return instance;
	}

	private AudioPlayListener(Context context) {
		mContext = context;
		mCurActContext = null;
		mCid = null;
		// Starting the service as well as binding it keeps it running after unbinding, because a
		// started Android service runs until it is stopped.
		context.startService(new Intent(context, MusicService.class));
		onStart();
		
		mLoadingDialog = new ProgressDialog(context);
		mLoadingDialog.setMessage("잠시만 기다려 주세요.");
	}
	
	/**
	 * Runs only after a successful path response: mResult.PATH supplies the URI, and mService must
	 * already be bound.
	 */
	private void prepare() {
		Uri uri = Uri.parse(mResult.PATH);
		// A track that is still playing is stopped and reset before the new data source is set.
		if (mService.isPlaying()) {
			mService.stop();
			mService.reset();
		}
		mService.setOnNotificationActionListener(mNotificationListener);
		mService.setOnPlayerStatusListener(this);
		// The seek bar's maximum comes from getDuration, so it is set only once the service
		// reports the media as prepared.
		mService.setOnPlayerPreparedListener(new MusicService.OnPlayerPreparedListener() {
			@Override
			public void onPrepared() {
				// 콘트롤러 UI 초기화 Seekbar
				initializeSeekBar();
				updateSeekBar();
			}
		});
		mService.setDataSource(uri, mTopic, mMusicTitle, mArtistName, mAlbumThumbnail, mResult, mCid);
		mService.prepare(); // 데이터 세팅이 끝났으므로 prepare 시작
	}
	
	public void setClickScheme(String scheme){
		if (mService != null ) {
			mService.setClickScheme(scheme);
		}
	}
	
	/**
	 * Re-applies the service's current state to the attached views, for example after the service
	 * reconnects.
	 */
	public void syncUiController() {
		if (mService == null) {
			return;
		}
		if (mService.isPlaying()) {
			if (mPlayBtn != null) {
				setControllerVisible(mPlayBtn, View.VISIBLE);
				mPlayBtn.setSelected(true);
			}
		} else {
			if (mPlayBtn != null) {
				mPlayBtn.setSelected(false);
			}
		}
		
		if (mSeekBar != null) {
			mSeekBar.setVisibility(View.VISIBLE);
			initializeSeekBar();
			updateSeekBar();
		}
	}
	
	/**
	 * Reads getDuration directly, so mService must be bound. The new Handler uses the calling
	 * thread's looper and replaces any earlier one.
	 */
	public void initializeSeekBar() {
		if (mSeekBar == null) {
			return;
		}
		mSeekBar.setVisibility(View.VISIBLE);
		mSeekBar.setMax(mService.getDuration());
		mSeekBar.setProgress(0);
		mSeekBar.setOnSeekBarChangeListener(mOnSeekBarChangeListener);
		mSeekHandler = new Handler();
		
		if (mCurTimeView != null && mTotalTimeView != null) {
			// 시간표시 초기화
			mCurTimeView.setVisibility(View.VISIBLE);
	    	mCurTimeView.setText("00:00");
	    	
	    	mTotalTimeView.setVisibility(View.VISIBLE);
			int totalTimeLong = mService.getDuration();
			// Formats milliseconds as mm:ss, with minutes taken modulo 60. For example, 185000 ms
			// gives "03:05", and 3725000 ms (62 min 5 s) gives "02:05".
			String totalTimeStr = String.format("%02d:%02d", 
					TimeUnit.MILLISECONDS.toMinutes(totalTimeLong) % TimeUnit.HOURS.toMinutes(1),
					TimeUnit.MILLISECONDS.toSeconds(totalTimeLong) % TimeUnit.MINUTES.toSeconds(1));
			mTotalTimeView.setText(totalTimeStr);
		}
	}
	
	/**
	 * Updates the seek bar and the current time view with the playback position and
	 * schedules the next update in 1000ms. Resets them when there is nothing playing.
	 */
	private void updateSeekBar() {
		LocalLog.LOGD(TAG, "isPlaying : " + mService.isPlaying() + ", isStopped : " + mService.isStopped);
		// With no seek bar, no service or a completed track, the labels are zeroed and the handler
		// is dropped, which stops the periodic refresh.
		if (mSeekBar == null || mService == null || mService.isCompleted()) {
			if (mCurTimeView != null &&  mTotalTimeView != null) {
				mCurTimeView.setText("00:00");
		    	mTotalTimeView.setText("00:00");
			}
			if (mSeekHandler != null) {
				mSeekHandler.removeMessages(0);
			    mSeekHandler = null;
			}
			if (mSeekBar != null) {
				mSeekBar.setProgress(0);
			}
			return;
		}
		
	    // Updates the progress bar of the seek bar. So the user can see the progress of the player
		LocalLog.LOGD(TAG, "getCurrentPosition : " + mService.getCurrentPosition());
	    mSeekBar.setProgress(mService.getCurrentPosition()); 
	    // This calls for the progress bar update when the handler is scheduled to post again
	    if (mSeekHandler != null) {
	    	mSeekHandler.removeCallbacks(mSeekRunnable);
	    	mSeekHandler.postDelayed(mSeekRunnable, 1000); // Now we will post it again
	    }
	    
	    if (mCurTimeView != null) {
	    	int curTimeLong = mService.getCurrentPosition();
			String curTimeStr = String.format("%02d:%02d",
					TimeUnit.MILLISECONDS.toMinutes(curTimeLong) % TimeUnit.HOURS.toMinutes(1), 
					TimeUnit.MILLISECONDS.toSeconds(curTimeLong) % TimeUnit.MINUTES.toSeconds(1));
			mCurTimeView.setText(curTimeStr);
	    }
	}
	
	/**
	 * Because mSeekHandler is nulled here, updateSeekBar stops rescheduling until
	 * initializeSeekBar creates a new handler.
	 */
	public void resetUIController() {
		if (mPlayBtn != null) {
			mPlayBtn.setSelected(false);
		}
		if (mSeekBar != null) {
			mSeekBar.setProgress(0);
			mSeekBar.setOnSeekBarChangeListener(null);
		}
		if (mCurTimeView != null) {
			mCurTimeView.setText("00:00");
		}
		if (mTotalTimeView != null) {
			mTotalTimeView.setText("00:00");
		}
		if (mSeekHandler != null) {
			mSeekHandler.removeMessages(0);
		    mSeekHandler = null;
		}
	}
	
	private ServiceConnection mServiceConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			mService = ((MusicService.ServiceBinder) service).getService();
		    LocalLog.LOGD(TAG, "onServiceConnected");

		    mService.setOnNotificationActionListener(mNotificationListener);
		    // The listener hears action 0 with the service's cid on every connect, even when that
		    // cid differs from mCid.
		    if (mPlayActionEventListener != null) {
				mPlayActionEventListener.onAction(0, mService.getCid());
			}
		    
		    // The attached views are synced only when the service holds the same content as this
		    // controller.
		    if (mCid == null || !mCid.equals(mService.getCid())) {
		    	return;
		    }
		    
		    if (mService.isPlaying()) {
		    	setControllerVisible(mProgress, View.GONE);
				mService.setOnPlayerStatusListener(AudioPlayListener.this);
		    }
		    syncUiController();
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			LocalLog.LOGD(TAG, "onServiceDisconnected");
			mService = null;
		}
	};
	
	private void doBindService() {
		if (mIsBound) {
			return;
		}

		try {
			// BIND_AUTO_CREATE creates the service if needed. If binding throws, the exception is
			// swallowed and mIsBound stays false.
			mContext.bindService(new Intent(mContext, MusicService.class), mServiceConnection, Context.BIND_AUTO_CREATE);	
			mIsBound = true;
		} catch (Exception e) { }
	}

	private void doUnbindService() {
		if (!mIsBound) {
			return;
		}

		try {
			mContext.unbindService(mServiceConnection);
			mIsBound = false;
		} catch (Exception e) { }
	}
	
	private void showLoadingDialog() {
		if (mLoadingDialog == null || mLoadingDialog.isShowing()) {
			return;
		}
		mLoadingDialog.show();
	}
	
	private void dismissLoadingDialog() {
		if (mLoadingDialog == null || !mLoadingDialog.isShowing()) {
			return;
		}
		mLoadingDialog.dismiss();
	}
	
	public void setCurActContext(Context context) {
		mCurActContext = context;
	}
	
	/**
	 * The constructor context takes precedence over the one set by setCurActContext.
	 */
	public Context getCurActContext() {
		if (mContext != null) {
			return mContext;
		} else if (mCurActContext != null) {
			return mCurActContext;
		}
		return null;
	}
	
	/**
	 * An empty access key falls back to the topic's access key. If both are missing, mCid keeps
	 * its previous value.
	 */
	public void setAudioData(Topic topic, String accessKey) {
		mTopic = topic;
		if (!TextUtils.isEmpty(accessKey)) {
			mCid = accessKey;
		} else {
			// accessKey가 없으면 topic의 accessKey를 cid로 사용
			if (mTopic != null) {
				mCid = mTopic.accessKey;
			} 
		}
	}
	
	/**
	 * Null or empty ids are ignored, so the current mCid stays.
	 */
	public void setCid(String cid) {
		if (cid != null && !cid.isEmpty()) {
			mCid = cid;
		}
	}
	
	public String getCid() {
		return mCid;
	}
	
	public String getServiceCid() {
		return mService != null ? mService.getCid() : "";
	}
	
	public void setContInfo(String title, String artist) {
		mMusicTitle = title;
		mArtistName = artist;
	}
	
	public void setAudioUiController(ImageButton playBtn, View progress, 
			SeekBar seekbar, TextView curTimeView, TextView totalTimeView) {
		mPlayBtn = playBtn;
		mProgress = progress;
		mSeekBar = seekbar;
		mCurTimeView = curTimeView;
		mTotalTimeView = totalTimeView;
	}
	
	public void setThumbnail(Bitmap bm) {
		mAlbumThumbnail = bm;
	}
	
	/**
	 * The download runs on a new thread. Its bitmap is stored and pushed to the service when it
	 * arrives, which may be after prepare has already passed the earlier thumbnail.
	 */
	public void setThumbnail(final String url) {
		if (url != null) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					mAlbumThumbnail = FrescoImageRequest.getBitmapFromURL(url);
					if (mService != null) {
						mService.setThumbnail(mAlbumThumbnail);
					}
				}
			}).start();
		}
	}
	
	public boolean isPlaying() {
		if (mService != null) {
			return mService.isPlaying();
		}
		return false;
	}
	
	@Override
	protected void finalize() throws Throwable {
		onStop();
		super.finalize();
	}
	
	private void onStart() {
	    if (!mIsBound) {
	    	LocalLog.LOGD(TAG, "AudioPlayListener doBindService");
	        doBindService();
	    }
	}
	
	private void onStop() {
		if (mService != null) {
			mService.seekTo(0);
			mService.release();
			LocalLog.LOGD("AUDIO", "release media");
		}
		
		resetUIController();

		if (mIsBound) {
			doUnbindService();
		}
	}

	@Override
	public void onClick(View view) {
		if (mService == null) {
			return;
		}
		
		// Same cid and playing pauses. Same cid, paused and not completed resumes. Same cid and
		// completed fetches a new path. A different cid releases the old player and then requests
		// a path.
		String cid = mService.getCid();
		// 재생중인 음원과 같으면 재생/일시정지, 다르면 재생하려는 음원을 새로 요청
		if (cid != null && cid.equals(mCid)) {
			if (mService.isPlaying()) {
				pause();
			}
			else if (!mService.isCompleted()){
				play();
			} else {
				requestMelonPath(false);
			}
		} else {
			if (mService.hasObject()) {
				mService.release();
			}
			requestMelonPath(false);
		}
	}
	
	public void requestMelonPath(boolean isStright) {
		// 재인증 요청을 빈번히 하지 않도록 진행 중인 요청이 있으면 무시
		if (mRequestMelonPath) {
			return;
		}
		// These defaults are sent when no auth token is stored.
		long memberKey = 0l;
		String sessionId = "";
		AuthToken authToken = DalvetorLoginManager.getAuthToken(mContext);
		if (authToken != null) {
			memberKey = authToken.memberKey;
			sessionId = authToken.SESSION_ID;
		}
		
		long menuId = 2007030101l;
		
		Map<String, Object> bodyData = new HashMap<String, Object>();
		bodyData.put("cpId", CP_ID);
		bodyData.put("cpKey", CP_KEY);
		bodyData.put("cType", C_TYPE);
		bodyData.put("memberKey", memberKey);
		bodyData.put("contentsId", mCid);
		bodyData.put("menuId", menuId);
		bodyData.put("metaType", META_TYPE);
		bodyData.put("sessionId", sessionId);
		bodyData.put("bitrate", BIT_RATE);
		bodyData.put("stright", isStright ? "Y" : "N");
		bodyData.put("hwkey", Utillities.getAppVersion(mContext));
		
		// request url
		String tracker = DalvetorApi.MELON_PATH_AUDIO + String.format("?_cid=%s&_ctype=%d", mCid, C_TYPE);
		VolleyRequest request = new VolleyRequest(tracker, ResponseBody.class, bodyData, DalvetorApi.getDalvetorHeader());
		request.setMethod(1); // POST
		
		request.request(mContext, new BaseRequest.OnRequestCallback<ResponseBody>() {
			@Override
			public void onResult(Response json, ResponseBody data) {
				dismissLoadingDialog();
				
				String result = json.getBody();
				LocalLog.LOGD(TAG, "request : " + json.getUrl() + "\nresponse : " + result);
				
				// The flag is cleared before parsing, so a malformed response still allows a
				// retry.
				mRequestMelonPath = false;
				
				try {
					mResult = new Gson().fromJson(result, Path.class);
					if (mResult == null) throw new IllegalStateException("empty path response");
				} catch (Exception e) {
					LocalLog.d(TAG, "music get path parsing error : " + e.getMessage());
					mResult = null;
					return;
				}
				
				// A duplicated-streaming status goes to the listener with the first option's
				// message, and nothing else is shown.
				if (mResult.STATUS == MusicService.ERROR_TYPE_DUPLICATED_STREAMING) {
					if (mPlayActionEventListener != null) {
						mPlayActionEventListener.onError(mResult.STATUS, mCid, mResult.OPTION[0].MESSAGE);
					}
					return;
				} 
				// Any other message is shown as a toast. A non-zero status or an empty path then
				// restores the play button and hides the progress view without playing.
				if (mResult.OPTION != null && mResult.OPTION[0] != null && mResult.OPTION[0].MESSAGE != null) DalvetorToast.show(mContext, mResult.OPTION[0].MESSAGE, DalvetorToast.SHORT);
				if (mResult.STATUS != 0) {
					setControllerVisible(mProgress, View.GONE);
					setControllerVisible(mPlayBtn, View.VISIBLE);
		    		return;
		    	}
				if (TextUtils.isEmpty(mResult.PATH)) {
		    		setControllerVisible(mProgress, View.GONE);
		    		setControllerVisible(mPlayBtn, View.VISIBLE);
		    		return;
		    	}
		    	
		    	prepare();
		    	
		    	// Playback starts immediately only when the service reports that it holds a player
		    	// object.
		    	if (mService.hasObject()) {
		    		play();
		    	}
		    	
			}
			
			@Override
			public void onError(NetworkError volleyError) {
				mRequestMelonPath = false;
				
				dismissLoadingDialog();
				DalvetorToast.show(mContext, "음원을 재생할 수 없습니다. 다시 시도해 주세요.", DalvetorToast.SHORT);
			}
		});
		
		// Set after request() returns; the callback clears it, and while it is set every new call
		// returns early.
		mRequestMelonPath = true;
	}
	
	public int getCurrentPosition() {
		return mService != null ? mService.getCurrentPosition() : 0;
	}
	
	public int getDuration() {
		return mService != null ? mService.getDuration() : 0;
	}
	
	private void setControllerVisible(View view, int visible) {
		if (view != null) {
			view.setVisibility(visible);
		}
	}
	
	public void play() {
		setControllerVisible(mProgress, View.GONE);
		setControllerVisible(mPlayBtn, View.VISIBLE);
		// A false return shows an audio-focus error dialog and returns, leaving the button
		// unselected and the listener unnotified.
		if (!mService.start()) { // 현재 설정된 파일에 대한 재생 시작
			new Builder(mContext)
			.setTitle("DEVICE ERROR")
			.setMessage(" AUDIO_FOCUS_REQUEST_FAILED : 오디오 포커스를 가져 올수 없습니다.")
			.setPositiveButton(mContext.getString(R.string.OK), null)
			.show();
			return;
		}
   		if (mService != null && mSeekBar != null) { // 재생되는 MusicService 객체가 살아있다면 음원이 재생됨과 동시에 콘트롤러 UI 초기화
   			initializeSeekBar();
   			updateSeekBar();
		}
		if (mPlayBtn != null) {
        	mPlayBtn.setSelected(true);
        }
		if (mPlayActionEventListener != null) {
			mPlayActionEventListener.onAction(3, mService.getCid());
		}
	}
	
	/**
	 * Removing mSeekRunnable freezes the seek bar at the paused position. A later play calls
	 * initializeSeekBar, which zeroes progress before updateSeekBar restores the position.
	 */
	private void pause() {
		mService.pause();
		if (mPlayBtn != null) {
			mPlayBtn.setSelected(false);
		}
		if (mSeekHandler != null) {
			mSeekHandler.removeCallbacks(mSeekRunnable);
		}
		if (mPlayActionEventListener != null) {
			mPlayActionEventListener.onAction(4, mService.getCid());
		}
	}

	/**
	 * Gson fills these fields from the response's JSON keys of the same names; missing keys leave
	 * them at 0 or null.
	 */
	public static class Path {
		public int STATUS;
		public Option[] OPTION;
		public String PATH;
		public int PERIOD;
		public long CONTENTSID;
		public String LOGGINGTOKEN;
		public int CTYPE;
		public String METATYPE;
		public String BITRATE;
		
		public static class Option {
			public String MESSAGE;
			public int ACTION;
			public String PAGEURL;
		}
	}

	@Override
	public void onCompleted() {
		if (mPlayBtn != null) {
			mPlayBtn.setSelected(false);
		}
		// Action 5 reaches the listener only when isCompleted also reports true, but the button is
		// deselected either way.
		if (mService.isCompleted()) { // 곡이 완전히 종료된 경우에만 완료 콜백 호출
			if (mPlayActionEventListener != null) {
				mPlayActionEventListener.onAction(5, mService.getCid());
			}
		}
	}

	@Override
	public void onError() {
		setControllerVisible(mPlayBtn, View.VISIBLE);
		setControllerVisible(mProgress, View.GONE);
	}
}
