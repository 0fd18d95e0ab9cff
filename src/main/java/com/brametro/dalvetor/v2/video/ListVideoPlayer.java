/*
 * Plays a muted video for one Topic inside a list item, drawing to either a SurfaceView or a
 * TextureView through a single MediaPlayer. Construction sets the target and asks
 * RequestVideoManager for the playable path; the answer arrives as an Intent in mRequestCallback
 * and is opened only once a prepare has been requested. play() drives the flow: when the player is
 * not prepared it goes through prepare() and Prepare() to attach the view and open the URI, and
 * onPrepared calls play() again if a play was pending. Boolean flags shared by all methods track
 * the state, and a ChargeLogTimer running during playback calls reqChargeLog to post the stored
 * log parameters.
 */
package com.brametro.dalvetor.v2.video;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.brametro.dalvetor.v1.utils.NetworkUtil;
import com.brametro.dalvetor.v2.common.data.AuthToken;
import com.brametro.dalvetor.v2.topic.data.Topic;
import com.brametro.dalvetor.v2.util.DalvetorLoginManager;
import com.brametro.dalvetor.v2.util.ChargeLogTimer;

import java.util.HashMap;
import java.util.Map;

import loen.support.util.LocalLog;

public class ListVideoPlayer {
	public final static String TAG = ListVideoPlayer.class.getSimpleName();

	/**
	 * Filled by openPlayUri from the path Intent's extras, and only when a non-empty logging token
	 * is present; null means reqChargeLog sends nothing.
	 */
	private Map<String, Object> mParamsForChargLog = null;

	private static ListVideoPlayerManager mListVideoPlayer;

	private MediaPlayer mMediaPlayer;
	private Topic mTargetTopic;

	// video
	private TextureView mTargetTextureView;
	private SurfaceView mTargetSurfaceView;

	/**
	 * Surface wrapped around the TextureView's SurfaceTexture; it is released and replaced
	 * whenever a new texture arrives, and nulled when the texture is destroyed.
	 */
	private Surface mTargetTextureSurface;

	/**
	 * True from createPlayer until release(); onPrepared reports STATE_COMPLETE instead of playing
	 * while it is false.
	 */
	private boolean isInit;
	private boolean isPlaying;
	private boolean isPrepared;
	/**
	 * Set by onCompletion and cleared when a new data source is opened or the player is released.
	 */
	private boolean isCompelete;
	/**
	 * True while a prepare is in flight; the texture callback and play() check it so they do not
	 * start a second one.
	 */
	private boolean isRequestPrepared; // have request prepare?
	/**
	 * Set by play() and read by onPrepared, so a play asked for before the player is ready is
	 * carried out once preparing finishes.
	 */
	private boolean isRequestPlay; // have request play?
	/**
	 * Stays true after pause() while isPlaying also stays true, which is what sends the next
	 * play() down its resume branch.
	 */
	private boolean isPause;

	/**
	 * The last path Intent received for the target topic; Prepare opens it directly instead of
	 * asking RequestVideoManager again, and stop(), release() and setTarget clear it.
	 */
	private Intent mResultIntent;

	private Context mContext;

	// about result intent
	private RequestVideoManager mRequestVideoManager;
	/**
	 * Stores every non-null result, but opens it only if a prepare is already pending; otherwise
	 * Prepare picks it up from mResultIntent later.
	 */
	private RequestVideoManager.OnVideoRequestCallback mRequestCallback = new RequestVideoManager.OnVideoRequestCallback() {

		@Override
		public void onResult(Topic topic, Intent resultIntent) {
			LocalLog.d(TAG, "mRequestCallback() : " + resultIntent);
			if (resultIntent != null) {
				mResultIntent = resultIntent;
				if (isRequestPrepared) {
					openPlayUri(resultIntent);
				}
			}
		}
	};

	// about charge log
	private ChargeLogTimer mChargeLogTimer;

	private ListVideoPlayerListener mPlayerListener;

	/**
	 * Millisecond offset applied by the next play() from a prepared state and then reset to 0, so
	 * it affects a single start.
	 */
	private int mStartPosition = 0;

	/**
	 * The request manager is built before setTarget because setTarget calls it at once to fetch
	 * the video path.
	 */
	public ListVideoPlayer(Context context, Topic targetTopic, SurfaceView surfaceView) {
		mContext = context;

		mRequestVideoManager = new RequestVideoManager(context, mRequestCallback);
		mRequestVideoManager.setLoadingDialogEnable(false);

		setTarget(targetTopic, surfaceView);
	}

	public ListVideoPlayer(Context context, Topic targetTopic, TextureView textureview) {
		mContext = context;

		mRequestVideoManager = new RequestVideoManager(context, mRequestCallback);
		mRequestVideoManager.setLoadingDialogEnable(false);

		setTarget(targetTopic, textureview);
	}

	/**
	 * Does nothing if a player already exists or there is no context, so it can be called before
	 * every prepare. All listeners are registered here, which makes this the only place the
	 * playback callbacks get wired.
	 */
	public void createPlayer() {
		if (mMediaPlayer == null && mContext != null) {
			mMediaPlayer = new MediaPlayer();
			mMediaPlayer.setOnPreparedListener(mPreparedListener);
			mMediaPlayer.setOnCompletionListener(mCompletionListener);
			mMediaPlayer.setOnErrorListener(mErrorListener);
			mMediaPlayer.setOnBufferingUpdateListener(mBufferingListener);
			mMediaPlayer.setOnInfoListener(mInfoListener);

			isInit = true;
		}
	}

	public void setPlayerListener(ListVideoPlayerListener listener) {
		this.mPlayerListener = listener;
	}

	public boolean isPause() {
		return isPause;
	}

	public boolean isPlaying() {
		return isPlaying;
	}

	private void setTarget(Topic targetTopic, TextureView textureview) {
		mTargetTextureView = textureview;
		setTarget(targetTopic);
	}

	private void setTarget(Topic targetTopic, SurfaceView surfaceView) {
		mTargetSurfaceView = surfaceView;
		setTarget(targetTopic);
	}

	/**
	 * Resets the prepare and play flags and the stored Intent, stops any running charge log timer
	 * and starts fetching the path for the new topic, so the next play() goes through a fresh
	 * prepare from position 0.
	 */
	private void setTarget(Topic targetTopic) {
		mTargetTopic = targetTopic;

		if (mChargeLogTimer != null) {
			mChargeLogTimer.stop();
			mChargeLogTimer = null;
		}

		isPrepared = false;
		isRequestPlay = false;
		isRequestPrepared = false;
		mResultIntent = null;

		mRequestVideoManager.setLoadingDialogEnable(false);
		mRequestVideoManager.reqeust(mTargetTopic, mRequestCallback);
		mStartPosition = 0;
	}

	/**
	 * Called only from prepare(). It binds the player to whichever view is set, preferring the
	 * SurfaceView, then either opens the stored path Intent or asks for one again. The charge log
	 * timer is created once per player and reads its position through getCurrentPosition, which
	 * returns 0 unless playing.
	 */
	private void Prepare() {
		LocalLog.d(TAG, "Prepare() : " + mTargetTopic.moduleSeq);
		if (mMediaPlayer != null) {
			if (mTargetSurfaceView != null) {
				setSurfaceView(mTargetSurfaceView);
			} else
				if (mTargetTextureView != null) {
				setTextureView(mTargetTextureView);
			}

			if (mResultIntent == null) {
				mRequestVideoManager.setLoadingDialogEnable(false);
				// a path fetched in the last 5 s comes back here, not through the callback
				Intent cachedIntent = mRequestVideoManager.reqeust(mTargetTopic, mRequestCallback);
				// An Intent flagged with requestVideoIntent is not treated as a ready path and is
				// left for the callback to deliver.
				if (cachedIntent != null && !cachedIntent.getBooleanExtra("requestVideoIntent", false)) {
					mRequestCallback.onResult(mTargetTopic, cachedIntent);
				}
			} else {
				openPlayUri(mResultIntent);
			}

			// check charge log timer
			if (mChargeLogTimer == null) {
				mChargeLogTimer = new ChargeLogTimer(mContext);
				mChargeLogTimer.setGettingCurPosCallback(new ChargeLogTimer.GettingCurPosCallback() {
					@Override
					public long getCurPositionCB() {
						return getCurrentPosition();
					}
				});
				mChargeLogTimer.setCallReqChargeLogListener(new ChargeLogTimer.CallReqChargeLogListener() {
					@Override
					public void onReqChargeLog() {
						reqChargeLog();
					}
				});
			}

		}
	}

	public TextureView getTextureView() {
		return mTargetTextureView;
	}

	/**
	 * Attaches a Surface at once if the view already has a SurfaceTexture. Each time the texture
	 * becomes available (again), a new Surface is attached, and a prepare starts only if the
	 * player is neither prepared nor already preparing.
	 */
	public void setTextureView(TextureView textureView) {
		if (textureView != null) {
			mTargetTextureView = textureView;
			// This branch calls setSurface without a null check, so the player must already exist;
			// Prepare calls this only after createPlayer.
			if (mTargetTextureView.isAvailable()) {
				if (mTargetTextureSurface != null) {
					mTargetTextureSurface.release();
				}
				mTargetTextureSurface = new Surface(mTargetTextureView.getSurfaceTexture());
				mMediaPlayer.setSurface(mTargetTextureSurface);
			}

			mTargetTextureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
				@Override
				public void onSurfaceTextureAvailable(SurfaceTexture surfaceTex, int width, int height) {

					LocalLog.d(TAG,
							"onSurfaceTextureAvailable : " + mTargetTopic.moduleSeq + " , isPrepared :" + isPrepared + " , isRequestPrepared : " + isRequestPrepared);

					if (mTargetTextureSurface != null) {
						mTargetTextureSurface.release();
					}
					mTargetTextureSurface = new Surface(surfaceTex);
					if (mMediaPlayer != null) {
						mMediaPlayer.setSurface(mTargetTextureSurface);
					}

					// A texture that comes back after being destroyed finds both flags false and
					// so starts a new prepare by itself.
					if (!isPrepared && !isRequestPrepared) {
						prepare();
					}

				}

				@Override
				public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
					LocalLog.d(TAG, "onSurfaceTextureSizeChanged : " + mTargetTopic.moduleSeq);
				}

				@Override
				public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
					LocalLog.d(TAG, "onSurfaceTextureDestroyed : " + mTargetTopic.moduleSeq);
					pause();
					isPrepared = false;
					isRequestPrepared = false;
					if (mTargetTextureSurface != null) {
						mTargetTextureSurface.release();
						mTargetTextureSurface = null;
					}

					return true;
				}

				@Override
				public void onSurfaceTextureUpdated(SurfaceTexture surface) {

				}
			});
		}
	}

	/**
	 * Needs a created player, as setSurface is called without a null check; a previously held
	 * Surface is replaced without being released.
	 */
	public void setSurfaceTexture(SurfaceTexture texture) {
		mTargetTextureSurface = new Surface(texture);
		mMediaPlayer.setSurface(mTargetTextureSurface);
	}

	/**
	 * Each call registers another SurfaceHolder callback and the earlier ones stay attached;
	 * surfaceChanged rebinds the display whenever the holder changes.
	 */
	public void setSurfaceView(SurfaceView surfaceView) {
		mTargetSurfaceView = surfaceView;

		if (mMediaPlayer != null)
			mMediaPlayer.setDisplay(mTargetSurfaceView.getHolder());

		mTargetSurfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
			@Override
			public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

				if (mMediaPlayer != null) {
					mMediaPlayer.setDisplay(holder);
				}
			}

			@Override
			public void surfaceCreated(SurfaceHolder holder) {

			}

			@Override
			public void surfaceDestroyed(SurfaceHolder holder) {

			}

		});
	}

	/**
	 * The isRequestPrepared guard keeps at most one prepare in flight. It is cleared by
	 * onPrepared, a failed open, stop(), release() or the texture being destroyed.
	 */
	private void prepare() {
		LocalLog.d(TAG, "prepare : " + mTargetTopic.moduleSeq);

		if (!isRequestPrepared) {
			isRequestPrepared = true;
			isPrepared = false;
			createPlayer();
			Prepare();
		}
	}

	public boolean isPrepared() {
		return isPrepared;
	}

	/**
	 * Two paths: a paused player that has already played resumes where it stopped, and any other
	 * state either starts a prepared player or sets off preparing. Example: play() on a new item
	 * sets isRequestPlay and calls prepare(); onPrepared later clears isRequestPlay and calls
	 * play() again, which now takes the prepared branch.
	 */
	public void play() {
		LocalLog.d(TAG, "play0 : seq" + mTargetTopic.moduleSeq + ", isPlaying:" + isPlaying + " , isPause:" + isPause);
		isRequestPlay = true;

		if (isPlaying && isPause) {
			if (mMediaPlayer != null) {
				// Playback is always muted; the volume is set to zero on both resume and first
				// start.
				mMediaPlayer.setVolume(0, 0);

				mMediaPlayer.start();

				if (mPlayerListener != null) {
					mPlayerListener.onPlayStateCallback(mTargetTopic, ListVideoPlayerListener.STATE_PLAY);
				}
			}

			if (mChargeLogTimer != null) {
				mChargeLogTimer.start();
			}

			isPause = false;
		} else {

			if (mPlayerListener != null)
				mPlayerListener.onPlayStateCallback(mTargetTopic, ListVideoPlayerListener.STATE_REQUEST_PLAY);

			LocalLog.d(TAG, "play1 seq: " + mTargetTopic.moduleSeq + " , isPrepared : " + isPrepared + " , isRequestPrepared : " + isRequestPrepared);
			if (isPrepared && mMediaPlayer != null) {

				if (mMediaPlayer != null) {
					// Starts at mStartPosition, then sets it back to 0. Example:
					// setStartPosition(15000) before play() starts at 15 s, but a later play after
					// completion starts at 0.
					mMediaPlayer.seekTo(mStartPosition);
					mMediaPlayer.start();
					mStartPosition = 0;

					adjustAspectRatio(mMediaPlayer.getVideoWidth(), mMediaPlayer.getVideoHeight());
				}

				if (mChargeLogTimer != null) {
					// The timer is stopped and restarted so it picks up this topic's type and the
					// freshly prepared duration.
					mChargeLogTimer.stop();
					mChargeLogTimer.setMediaTopicType(mTargetTopic.getModuleTypeInt());
					mChargeLogTimer.setDuration(mMediaPlayer.getDuration());
					mChargeLogTimer.start();
				}

				LocalLog.d(TAG, "play2 : " + mTargetTopic.moduleSeq);
				isPlaying = true;

				if (mPlayerListener != null) {
					mPlayerListener.onPlayStateCallback(mTargetTopic, ListVideoPlayerListener.STATE_PLAY);
				}

				if (mMediaPlayer != null) {
					mMediaPlayer.setVolume(0, 0);
				}
			} else {
				// Marks the player unprepared so onPrepared decides when play() proceeds.
				isPrepared = false;

				if (!isRequestPrepared) {
					prepare();
				} else {
					if (mMediaPlayer != null) {
						mMediaPlayer.prepareAsync();
					}
				}
			}

		}
	}

	/**
	 * The flags change even without a player, but the listener and timer are told only when a
	 * player exists. isPlaying is kept, so play() later resumes instead of preparing again.
	 */
	public void pause() {
		isPause = true;
		isRequestPlay = false;

		if (mMediaPlayer != null) {
			if (mPlayerListener != null) {
				mPlayerListener.onPlayStateCallback(mTargetTopic, ListVideoPlayerListener.STATE_PAUSE);
			}

			if (mChargeLogTimer != null) {
				mChargeLogTimer.stop();
			}
			mMediaPlayer.pause();

			LocalLog.d(TAG, "pause : " + mTargetTopic.moduleSeq);
		}
	}

	/**
	 * Clears every state flag and the stored Intent, so the next play() fetches the path again and
	 * runs a full prepare. The MediaPlayer object is kept; openPlayUri resets it before it is
	 * reused.
	 */
	public void stop() {
		LocalLog.d(TAG, "stop : " + mTargetTopic.moduleSeq);

		isRequestPlay = false;
		isPlaying = false;
		isRequestPrepared = false;
		isPrepared = false;
		isPause = false;
		mResultIntent = null;

		if (mPlayerListener != null) {
			mPlayerListener.onPlayStateCallback(mTargetTopic, ListVideoPlayerListener.STATE_COMPLETE);
		}

		if (mChargeLogTimer != null) {
			mChargeLogTimer.stop();
		}

		if (mMediaPlayer != null)
			mMediaPlayer.stop();
	}

	public boolean isCompelete() {
		return isCompelete;
	}

	private MediaPlayer.OnBufferingUpdateListener mBufferingListener = new MediaPlayer.OnBufferingUpdateListener() {

		@Override
		public void onBufferingUpdate(MediaPlayer mp, int percent) {
			LocalLog.d(TAG, "Oven Buffering : " + percent);

		}
	};

	private MediaPlayer.OnPreparedListener mPreparedListener = new MediaPlayer.OnPreparedListener() {

		@Override
		public void onPrepared(MediaPlayer mp) {

			LocalLog.d(TAG, "mPreparedListener : " + mTargetTopic.moduleSeq + " , " + isRequestPlay);
			// Clearing isRequestPrepared here lets a later play() or texture callback start a new
			// prepare after this one.
			isPrepared = true;
			isRequestPrepared = false;

			if (mPlayerListener != null)
				mPlayerListener.onPlayStateCallback(mTargetTopic, ListVideoPlayerListener.STATE_PREPARED);

			if (!isInit) {
				if (mPlayerListener != null) {
					mPlayerListener.onPlayStateCallback(mTargetTopic, ListVideoPlayerListener.STATE_COMPLETE);
				}
			} else {
				if (isRequestPlay) {
					isRequestPlay = false;
					play();
				}
			}
		}
	};

	private MediaPlayer.OnCompletionListener mCompletionListener = new MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer mp) {
			// Rewinds and stops the player and clears isPlaying and isPrepared, so the next play()
			// re-prepares. mResultIntent is kept, so Prepare reopens the same path without a new
			// request.
			if (mChargeLogTimer != null) {
				mChargeLogTimer.stop();
			}

			mStartPosition = 0;

			if (mMediaPlayer != null) {
				mMediaPlayer.seekTo(mStartPosition);
				mMediaPlayer.stop();
			}

			if (mPlayerListener != null)
				mPlayerListener.onPlayStateCallback(mTargetTopic, ListVideoPlayerListener.STATE_COMPLETE);

			isPlaying = false;
			isPrepared = false;
			isCompelete = true;

			// no repeat play process
		}
	};

	private MediaPlayer.OnInfoListener mInfoListener = new MediaPlayer.OnInfoListener() {

		@Override
		public boolean onInfo(MediaPlayer mp, int what, int extra) {
			LocalLog.d(TAG, "mInfoListener : " + mTargetTopic.moduleSeq + " - " + what + " , " + extra);

			if (MediaPlayer.MEDIA_INFO_BUFFERING_START == what) {
				if (mPlayerListener != null) {
					// notify buffering
					mPlayerListener.onPlayStateCallback(mTargetTopic, ListVideoPlayerListener.STATE_BUFFERING);
				}
			} else {
				if (mPlayerListener != null) {
					// any other info is reported as playing
					mPlayerListener.onPlayStateCallback(mTargetTopic, ListVideoPlayerListener.STATE_PLAY);
				}
			}

			return false;
		}
	};

	private MediaPlayer.OnErrorListener mErrorListener = new MediaPlayer.OnErrorListener() {

		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			LocalLog.d(TAG, "mErrorListener : " + mTargetTopic.moduleSeq + " , " + what);

			// The player is released on any error, so the next prepare builds a new one through
			// createPlayer.
			release();

			return false;
		}
	};

	/**
	 * Runs from the request callback or from Prepare once a prepare is pending. It first keeps or
	 * drops the charge log parameters for this path, then loads the URI asynchronously; onPrepared
	 * finishes the step. An Intent without MEDIA_URI leaves the player and flags as they are.
	 */
	private void openPlayUri(Intent intent) {
		LocalLog.d(TAG, "openPlayUri : " + mTargetTopic.moduleSeq);

		if (mMediaPlayer == null) {
			createPlayer();
		}

		// Store params for the charge log
		if (intent != null) {
			Bundle extras = intent.getExtras();
			// Only the topic type checked here keeps charge log parameters; any other type clears
			// them, so logging stops for that path.
			int nMediaType = extras.getInt("MEDIA_TYPE");
			if (nMediaType == Topic.TYPE_MELONTV) {
				String sCpid = extras.getString("cpid");
				String sCpKey = extras.getString("cpKey");
				long nMemberKey = extras.getLong("memberKey");
				int nCType = extras.getInt("ctype");
				long nContentsId = extras.getLong("contentsID");
				String sMenuId = extras.getString("menuId");
				String sMetaType = extras.getString("metatype");
				String sBitrate = extras.getString("bitrate");
				String sHwKey = extras.getString("hwKey");
				String sLocPl = extras.getString("locPl");
				String sLoggingToken = extras.getString("LOGGINGTOKEN");
				int nPeriod = extras.getInt("PERIOD");
				String sOptionMessage = extras.getString("MESSAGE");
				if (sLoggingToken != null && sLoggingToken.isEmpty() == false) {
					// Some keys are renamed on copy: ctype to cType, contentsID to contentsId and
					// metatype to metaType.
					mParamsForChargLog = new HashMap<String, Object>();
					mParamsForChargLog.put("cpid", sCpid);
					mParamsForChargLog.put("cpKey", sCpKey);
					mParamsForChargLog.put("memberKey", nMemberKey);
					mParamsForChargLog.put("cType", nCType);
					mParamsForChargLog.put("contentsId", nContentsId);
					mParamsForChargLog.put("menuId", sMenuId);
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

		// Open video uri
		if (intent != null) {
			Bundle params = intent.getExtras();
			String uri = params.getString("MEDIA_URI");

			if (uri != null) {
				try {
					LocalLog.d(TAG, "openUri : " + mTargetTopic.moduleSeq + " , " + uri);
					// A failure here is reported to the listener as state 4 and clears
					// isRequestPrepared.
					mMediaPlayer.reset();
					mMediaPlayer.setDataSource(mContext, Uri.parse(uri));
					isCompelete = false;
					mMediaPlayer.prepareAsync();
				} catch (Exception e) {
					e.printStackTrace();
					isRequestPrepared = false;
					if (mPlayerListener != null)
						mPlayerListener.onPlayStateCallback(mTargetTopic, ListVideoPlayerListener.STATE_COMPLETE);
				} // end catch
			} // end if
		}
	} // end openPlayUri

	// send the charge log to the server
	public void reqChargeLog() {
		AQuery oAQuery = new AQuery(mContext);
		AuthToken oAuthToken = DalvetorLoginManager.getAuthToken(mContext);
		if (oAuthToken != null && mParamsForChargLog != null) {
			if (((Integer) mParamsForChargLog.get("PERIOD")).intValue() != 60 || ((String) mParamsForChargLog.get("MESSAGE")).isEmpty()) {
				Map<String, Object> chargeLogParams = new HashMap<String, Object>(mParamsForChargLog);
				chargeLogParams.remove("PERIOD");
				chargeLogParams.remove("MESSAGE");

				AjaxCallback<String> oAjaxCallback = new AjaxCallback<String>();
				oAjaxCallback.url("https://media-log.example/cds/dalvetor/mobilempoc/mediadelivery_logging.json").type(String.class);
				NetworkUtil.setHeader(oAjaxCallback, oAuthToken);
				// AQuery calls back getPathResult on this object by that name, so renaming the
				// method breaks the callback.
				oAjaxCallback.handler(this, "getPathResult");
				oAjaxCallback.params(chargeLogParams);
				oAQuery.ajax(oAjaxCallback);
			}
		}

	}

	/**
	 * Only logs the URL, status and body; the result does not change any player state.
	 */
	public void getPathResult(String url, String json, AjaxStatus status) {
		LocalLog.LOGD(TAG, "getPathResult : " + url);
		LocalLog.LOGD(TAG, status.toString());
		if (null != json) {
			LocalLog.LOGD(TAG, json);
		}
	}

	/**
	 * Paints the SurfaceView transparent to remove the last frame, and unlocks only a canvas that
	 * was actually locked. A TextureView target is left untouched.
	 */
	public void clearSurfaceView() {

		if (mTargetSurfaceView != null) {
			Canvas canvas = null;
			SurfaceHolder holder = mTargetSurfaceView.getHolder();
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

	public Topic getTargetTopic() {
		return mTargetTopic;
	}

	public int getCurrentPosition() {
		int currentPosition = 0;
		if (isPlaying && mMediaPlayer != null) {
			currentPosition = mMediaPlayer.getCurrentPosition();
		}

		return currentPosition;
	}

	/**
	 * Takes effect at once only while playing; otherwise it waits for the next play() from a
	 * prepared state. setTarget resets it to 0.
	 */
	public void setStartPosition(int msec) {
		mStartPosition = msec;
		if(mMediaPlayer != null && isPlaying == true){
			
			mMediaPlayer.seekTo(mStartPosition);
		}
	}

	public MediaPlayer getMediaPlayer() {
		return mMediaPlayer;
	}

	/**
	 * Frees the player and drops the charge log timer, then clears every flag, stored Intent and
	 * completion mark, so the next prepare creates both again. The listener always gets
	 * STATE_COMPLETE, also when called from onError.
	 */
	public void release() {
		LocalLog.d(TAG, "release player" + mTargetTopic.moduleSeq);

		if (mMediaPlayer != null && isPrepared) {
			if (isInit) {

				LocalLog.d("cvrt", "release : " + mMediaPlayer.getDuration() + " , " + mMediaPlayer.getVideoWidth());

				if (mMediaPlayer.getVideoWidth() > 0) {
				}
			}
		}

		if (mMediaPlayer != null) {
			mMediaPlayer.release();
		}
		mMediaPlayer = null;

		if (mChargeLogTimer != null) {
			mChargeLogTimer.stop();
			mChargeLogTimer = null;
		}

		isPlaying = false;
		isPrepared = false;
		isInit = false;
		isRequestPlay = false;
		isRequestPrepared = false;
		mResultIntent = null;
		isCompelete = false;

		if (mPlayerListener != null)
			mPlayerListener.onPlayStateCallback(mTargetTopic, ListVideoPlayerListener.STATE_COMPLETE);
	}

	public boolean isInit() {
		return isInit;
	}

	/**
	 * Fits the video inside the TextureView while keeping its shape, centred, by scaling the
	 * view's transform. Example: a 1920x1080 video in a 1000x1000 view gives a ratio of 0.5625;
	 * 1000 > 562, so the size becomes 1000x562 with yoff 219. In a 1000x400 view, 400 > 562 fails,
	 * so the size becomes 711x400 with xoff 144.
	 */
	private void adjustAspectRatio(int videoWidth, int videoHeight) {
		if (mTargetTextureView == null) {
			return;
		}

		int viewWidth = mTargetTextureView.getWidth();
		int viewHeight = mTargetTextureView.getHeight();
		double aspectRatio = (double) videoHeight / videoWidth;

		int newWidth, newHeight;
		if (viewHeight > (int) (viewWidth * aspectRatio)) {
			// limited by narrow width; restrict height
			newWidth = viewWidth;
			newHeight = (int) (viewWidth * aspectRatio);
		} else {
			// limited by short height; restrict width
			newWidth = (int) (viewHeight / aspectRatio);
			newHeight = viewHeight;
		}
		int xoff = (viewWidth - newWidth) / 2;
		int yoff = (viewHeight - newHeight) / 2;
		Log.v(TAG, "video=" + videoWidth + "x" + videoHeight + " view=" + viewWidth + "x" + viewHeight + " newView=" + newWidth + "x" + newHeight + " off=" + xoff + "," + yoff);

		Matrix txform = new Matrix();
		mTargetTextureView.getTransform(txform);
		// The scale is relative to the view's own size, because a TextureView first stretches the
		// video to fill the whole view.
		txform.setScale((float) newWidth / viewWidth, (float) newHeight / viewHeight);
		txform.postTranslate(xoff, yoff);
		mTargetTextureView.setTransform(txform);
	}

}
