/*
 * Wraps a native playback library behind an Android-style media player API, with a fallback built
 * on android.media.MediaPlayer that is used only when mUseNative is false. Construction loads the
 * native library, passes device details to it, starts a background thread that runs nativeInit,
 * and schedules a timer that keeps the surface's keep-screen-on flag in step with playback status.
 * Most public calls become nativeCommand requests with a command id, an int argument and an
 * optional string. The native side reports back through cbEvent, cbLog, cbTimedMeta and
 * cbChangeSurfaceDimension, which post messages to mHandler so listeners run on the thread that
 * built the player. Initialization counts as finished only when message 10000 reaches
 * onInitComplete, and surfaces given earlier are attached to the native side at that point.
 */
package com.pelbedex.android.ovenmediaplayer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint({ "HandlerLeak", "NewApi" })
public class OvenMediaPlayer {
	private static final String TAG = "OvenPlayerLib";
	// Starts as plain ARM and is replaced by the value OvenCpuInfo detects. It is then passed to
	// setSystemInfo.
	private int mArch = OvenCpuInfo.CPU_ARMEABI;


	// The surface and holder are static, so every OvenMediaPlayer instance shares them. Clearing
	// them in one instance (clearDisplay, onPause, onDestroy) clears them for all.
	private static Surface mSurface = null;
	private static SurfaceHolder mSurfaceHolder = null;

	Context mContext = null;
	String classUuid = "";
	// Static, so it is shared by all instances. Each new instance resets it to false, and it only
	// becomes true again in onInitComplete or in the MediaPlayer branch of OvenMediaPlayerCreate.
	private static boolean initializeComplete = false;
	// The android.media.MediaPlayer used by the fallback path. It is static, so creating a new
	// fallback player resets and releases any previous one first.
	private static MediaPlayer mNativePlayer 		= null;
	private OvenCpuInfo mCpuInfo 			= null;
	private boolean mUseNative = true;
	// MediaPlayer exposes only isPlaying, so the fallback path records its own state here.
	// getStatus uses it whenever the MediaPlayer is not playing.
	private int mNativePlaybackStatus = OvenPlaybackStatus.AM_STATUS_STOP;		// for native Player
	private int mSurfaceMetricsWidth = 0;
	private int mSurfaceMetricsHeight= 0;
	// Live bandwidth limits, set to -1 in OvenMediaPlayerCreate. setLimitBandwidth overwrites
	// them, and prepare hands them to setLimitBandwidthJNI, so a change only takes effect on the
	// next prepare.
	private int _limitBandwidthMin;
	private int _limitBandwidthMax;

	MediaPlayer.OnErrorListener mNativeOnErrorListener = new MediaPlayer.OnErrorListener() {
		     
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
        	// Errors are reported only when an error listener is registered. Only
        	// MEDIA_ERROR_UNKNOWN with a negative extra is forwarded, as code 1000 plus a failed
        	// prepare; every other error is just dropped.
        	if (cbError!=null) {
				Log.d(TAG, String.format("what:%d, extra:%d", what, extra));
				if (what==MediaPlayer.MEDIA_ERROR_UNKNOWN && extra<0) {
					mNativePlaybackStatus = OvenPlaybackStatus.AM_STATUS_STOP;
					if (cbError!=null) { cbError.onError(OvenMediaPlayer.this, 1000); }
					// Also report the failure as an unsuccessful prepare
					if (cbPrepared!=null) { cbPrepared.onPrepared(OvenMediaPlayer.this, false); }
				}
        	}
        	// Returning false tells MediaPlayer the error was not handled, so it goes on to call
        	// the completion listener.
        	return false;
        }
	};
	     
    @SuppressLint("NewApi")
	MediaPlayer.OnPreparedListener mNativePreparedListener= new MediaPlayer.OnPreparedListener() {

		@Override
		public void onPrepared(MediaPlayer mp) {
			// The status update and the pending start-position seek both happen only when a
			// prepared listener is registered. Without one, mStartPosition stays set and the
			// status stays PREPARING.
			if (cbPrepared!=null) {
				mNativePlaybackStatus = OvenPlaybackStatus.AM_STATUS_PREPARED;
				// setStartPosition takes effect once: for example, 30000 seeks to 30 s and then
				// resets to 0, so the next prepare starts from the beginning.
				if (mStartPosition!=0) {
					mNativePlayer.seekTo(mStartPosition);
					mStartPosition = 0;
				}
				cbPrepared.onPrepared(OvenMediaPlayer.this, true);
			}
		}
	};

    MediaPlayer.OnBufferingUpdateListener mNatvieOnBufferedUpdateListerner = new MediaPlayer.OnBufferingUpdateListener() {

		@Override
		public void onBufferingUpdate(MediaPlayer mp, int percent) {
			if (cbBuffering!=null) {
				Log.d(TAG, String.format("%d", percent));
				// Any buffering update marks the fallback status as BUFFERING. It stays there
				// until start, pause, stop or completion sets another value.
				mNativePlaybackStatus = OvenPlaybackStatus.AM_STATUS_BUFFERING;
				cbBuffering.onBuffering(OvenMediaPlayer.this, percent);
			}
		}
	};

    MediaPlayer.OnCompletionListener mNativeOnCompletionListener = new MediaPlayer.OnCompletionListener() {
		
		@Override
		public void onCompletion(MediaPlayer mp) {
			if (cbCompletion!=null) {
				mNativePlaybackStatus = OvenPlaybackStatus.AM_STATUS_PBCOMPLETE;
				cbCompletion.onCompletion(OvenMediaPlayer.this);
			}
			
		}
	};

	MediaPlayer.OnSeekCompleteListener mNativeOnSeekCompleteListener = new MediaPlayer.OnSeekCompleteListener() {
		
		@Override
		public void onSeekComplete(MediaPlayer mp) {
			if (cbSeekComplete!=null) {
				cbSeekComplete.onSeekComplete(OvenMediaPlayer.this);
			}
			
		}
	};

	MediaPlayer.OnVideoSizeChangedListener mNativeOnVideoSizeChagnedListener = new MediaPlayer.OnVideoSizeChangedListener() {
		
		@Override
		public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
			if (cbDisplayChange!=null) {
				cbDisplayChange.onDisplayChange(OvenMediaPlayer.this, width, height);
			}
			
		}
	};

	/*
	 * Timed Task handler
	 */
	Timer mStatusCheckTimer = null;
	// Runs on the Timer's own thread every 2 seconds from the moment it is scheduled. Ticks before
	// initialization are skipped, and later ticks pass bForce=false so the keep-screen-on flag is
	// touched only when it actually changes.
	TimerTask taskStatusChecker = new TimerTask() {
			
			@Override
			public void run() {
				if (isInitalized()==false) {
					return;
				}

				OvenMediaPlayer.this.updateScreenStatus(false);
			}
		};

	// Overwritten in OvenMediaPlayerCreate with the runtime's processor count and sent to the
	// native side through setSystemInfo.
	private int mProcessorCount = 1; // default 1

	/*
	 * Power Management 1. Screen 2. CPU
	 */
	PowerManager.WakeLock mWakeLock = null;

	// as String
	private String mCustomUserAgent = null;
	
	/**
	 * Message Handler
	 */
	@SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Message codes come from cbEvent (the native event id), cbLog (2000), cbTimedMeta
			// (2002), cbChangeSurfaceDimension (2001) and the fallback's delayed init (10000). The
			// int payload is in arg2, except for 2001, which carries width in arg1 and height in
			// arg2.
			switch (msg.what) {
			case 10000:
				OvenMediaPlayer.this.onInitComplete();
				break;

			case 100:
				OvenMediaPlayer.this.onPrepared(true);
				break;

			case 101:
				OvenMediaPlayer.this.onPrepared(false);
				break;
				
			case 200:
				OvenMediaPlayer.this.onCompletion();
				break;

			case 105:
				OvenMediaPlayer.this.onSeekComplete();
				break;

			case 110:
				OvenMediaPlayer.this.onBuffering(msg.arg2);
				break;

			
			case 2000:
				OvenMediaPlayer.this.onLog(msg.arg2, (msg.obj!=null)?((String)msg.obj):(null));
				break;
				
			// 1000 and 1001 both reach the same error listener, with the native parameter as the
			// error code.
			case 1000:
			case 1001:
				OvenMediaPlayer.this.onError(msg.arg2);
				break;
			
			case 2002:
				OvenMediaPlayer.this.onTimedMetadateUpdate((msg.obj!=null)?((String)msg.obj):(null));
				break;
				

			case 2001:
				OvenMediaPlayer.this.onDisplayChange(msg.arg1, msg.arg2);
				break;
			}
		}
	};
    
	public AMLibInitComplete cbInitComplete 	= null;
	public AMLibError cbError 					= null;
	public AMLibPrepared cbPrepared 			= null;
	public AMLibCompletion cbCompletion 		= null;
	public AMLibBuffering cbBuffering 			= null;
	public AMLibSeekComplete cbSeekComplete 	= null;
	public AMLibLog  cbLog = null;
	public OvenTimedMetadataUpdated cbTimedMetaUpdate = null;
	public AMLibAudioCapture cbAudioCapture 	= null;
	public OvenAudioThread mAudioThread 		= null;
	public OvenDisplayChange cbDisplayChange 	= null;
	
	/*
	 * Platfaorm Option
	 */
	private float mPlaybackSpeed = 1.0f;		// Playback speed
	private String mDataSourceUri = "";
	private int mStartPosition = 0;
	
	/*
	 * Power Management high lever Options
	 */
	private boolean mAudioServiceEnable = false;		// Not implemented
	private boolean mAllowBackgroundTask = false;
	private boolean mScreenOnWhilePlaying = false;
	private boolean mScreenOnWhilePlayingCurr = false;

	/*
	 * constructor
	 */
	public OvenMediaPlayer(Context context) {
		mSurface = null;
		// The one-argument form clears the shared surface first, so a surface from an earlier
		// instance is not attached on init.
		OvenMediaPlayerCreate(context);
	}


	/*
	 * Constructor 2
	 */
	public OvenMediaPlayer(Context context, SurfaceHolder sh) {
			// The holder is registered through setDisplay before OvenMediaPlayerCreate runs. The
			// native attach is then done by onInitComplete, which calls setSurface with the stored
			// surface.
			sh.setType(SurfaceHolder.SURFACE_TYPE_GPU);
			setDisplay(sh);

			OvenMediaPlayerCreate(context);
	}

	private void OvenMediaPlayerCreate(Context context) {


		mContext = context;

		
		/* 0. Is ARM processor required?
		 * 
		 * Yes : Native Media Player
		 * Non : Android Media Player
		 */
		mCpuInfo = new OvenCpuInfo();
 		// The architecture test sets mUseNative, but the assignment after it sets mUseNative to
 		// true regardless of the result.
 		mArch = mCpuInfo.getArch();
 		Log.i(TAG, String.format("Arch : %d", mCpuInfo.getArch()));
 		
 		if (mArch == OvenCpuInfo.CPU_ARMEABIV7A ||
 			mArch == OvenCpuInfo.CPU_ARMEABI) {
 			mUseNative = true;		// use OvenMediaPlayer
 		}
 		else {
 			mUseNative = false;	// use AndroidMediaPlayer
 		}
        mUseNative = true;	// always use the native player
        
        /*
         * 1. Input Resource
         */
		classUuid = OvenUtil.getUuid();
		// Initialization is marked incomplete before the native work starts. The status timer and
		// setSurface both check this flag.
		initializeComplete = false;
		
		Resources applicationResource = mContext.getResources();
		// Reads the host app's "app_name" string resource by identifier. The name is logged and
		// passed to nativeAuth.
		String applicationName = (String) applicationResource.getText(applicationResource.getIdentifier("app_name", "string", mContext.getPackageName()));
		String packageName = mContext.getPackageName();

		/*
		 * 0. Set User Agent
		 */
		mCustomUserAgent = getDefaultUserAgent();

		/*
		 * 2. Get CPU Core Information
		 */
		mProcessorCount = Runtime.getRuntime().availableProcessors();

		Log.d(TAG, String.format("OvenPlayer : %s/%s/%s/%s", mArch, applicationName, packageName, classUuid));
		if (mUseNative) {


			OvenLibLoadLibrary libLoader = new OvenLibLoadLibrary();
			// The native library is loaded before any native method below is called.
			// setSystemInfo, nativeInit and nativeAuth all need it.
			libLoader.loadLib();
	
			/* #. Initialize for Setting variables */
			_limitBandwidthMin = -1;
			_limitBandwidthMax = -1;
			// Device details (architecture, SDK level, release, manufacturer, model, product,
			// native library dir, external storage path, user agent, package, cores) go to the
			// native side before the init thread starts.
			setSystemInfo(mArch, android.os.Build.VERSION.SDK_INT, android.os.Build.VERSION.RELEASE, android.os.Build.MANUFACTURER, android.os.Build.MODEL,
					android.os.Build.PRODUCT, context.getApplicationInfo().nativeLibraryDir, Environment.getExternalStorageDirectory().getAbsolutePath(), mCustomUserAgent, packageName, mProcessorCount);

	
			/*
			 * Initialize OvenInterface Native Library
			 */
			AttachThread initThread = new AttachThread("AttachedOvenPlayerNative");
			// nativeInit runs on this separate thread through attachTask, so the constructor
			// returns before native initialization finishes.
			initThread.start();

			/*
			 * Main Screen Control Timer & CPU flag install
			 * 
			 * This timer will check screen pattern playback/buffering/stop/complete...
			 */
			mStatusCheckTimer = new Timer();
			// Starts at delay 0 with a 2000 ms period. onDestroy cancels this timer.
			mStatusCheckTimer.schedule(
					taskStatusChecker, 		/* Main TimerTask */
					0, 						/* No delay */
					2000 					/* Check every 2 seconds */
			);

			/*
			 * Call authentication...
			 */
			nativeAuth(applicationName, packageName);
		}
		else {
			if (mNativePlayer!=null) {
				mNativePlayer.reset();
				mNativePlayer.release();
				mNativePlayer = null;
			}

			// In the fallback branch no native init happens, so a delayed 10000 message stands in
			// for the native init-complete event.
			mNativePlayer = new MediaPlayer();

			initializeComplete=true;
			Log.d(TAG, String.format("Create Native Media Player"));
			mNativePlaybackStatus = OvenPlaybackStatus.AM_STATUS_STOP;
			/*
			 * Send Message to local Message handler
			 */
			Message message = getMessageHandler().obtainMessage();
			message.what = 10000;
			// Sent with a 100 ms delay so that onInitComplete runs from the handler after the
			// constructor has returned.
			getMessageHandler().sendMessageDelayed(message, 100);

		}

	}


	/*
	 * Initializes the native player on the attach thread.
	 * 
	 * Calls the JNI function nativeInit(classUuid, processorCount).
	 */
	public void attachTask() {

		// Sends AM_SET_FINISH with "FORCE" before nativeInit, and releases any previous audio
		// thread. Both happen on the attach thread.
		requestPredestory();

		// Get CPU Count
		int processor_count = Runtime.getRuntime().availableProcessors();

		// Initializing ovenMeida
		if (mAudioThread != null) {
			mAudioThread.release();
			mAudioThread = null;
		}

		// A new audio thread is created for this player before nativeInit. setVolume, setSpeed and
		// stop work through it on the native path.
		mAudioThread = new OvenAudioThread(this);
		nativeInit(getClassUuid(), processor_count);
		

	}


	public void setAudioThread(OvenAudioThread audioThread) {
		mAudioThread = audioThread;
	}

	/**
	 * Set display surface when Surface is ready...
	 * 
	 * @param surface
	 * 
	 * This need initComplete flag
	 */
	public void setSurface(Surface surface) {

		mSurface = surface;
		// Before initialization the surface is only stored. onInitComplete passes it again once
		// the native side is ready.
		if (mSurface != null && isInitalized() && mUseNative == true) {
			setDisplaySurface(mSurface);
		}

	}

	public void setDisplay(SurfaceHolder sh) {
		// When the holder is replaced, the old holder's keep-screen-on flag is turned off so the
		// earlier view does not keep the display awake.
		if (mSurfaceHolder!=null && mSurfaceHolder!=sh) {
			mSurfaceHolder.setKeepScreenOn(false);
		}
		mSurfaceHolder = sh;
		mSurface = sh.getSurface();
		if (mSurface != null && isInitalized()) {
			
			// Forces the keep-screen-on flag to match the current playback status as soon as a
			// surface exists.
			updateScreenStatus(true);

			if (mUseNative == true) {
				setDisplaySurface(mSurface);
			}
			else {
				//Surface Receiver... for ANdroidMediaPlayer
				if (sh.isCreating()==true) {
					Log.e(TAG, "mNativePlayer.setDisplay(isCreating == true)");
					mNativePlayer.setDisplay(mSurfaceHolder);
				}
				else {
					Log.e(TAG, "using native surface callbak");
					sh.addCallback(new SurfaceHolder.Callback() {
						
						@Override
						public void surfaceDestroyed(SurfaceHolder holder) {
							Log.e(TAG, "mNativePlayer.surfaceDestroyed.setDisplay(isCreating == false)");
						}
						
						@Override
						public void surfaceCreated(SurfaceHolder holder) {
							Log.e(TAG, "mNativePlayer.surfaceCreated.setDisplay(isCreating == false)");	
						}
						
						@Override
						public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
							Log.e(TAG, "mNativePlayer.surfaceChanged.setDisplay(isCreating == false)");
							if (holder!=null && mNativePlayer!=null) {
								mNativePlayer.setDisplay(holder);
								mSurfaceHolder.removeCallback(this);
							}
						}
					});

					Log.d(TAG, "setSizeFromLayout");
					sh.setSizeFromLayout();
				}
				
			}

		}

	}
	
	public SurfaceHolder getDisplayHolder() {
		return mSurfaceHolder;
	}
	
	public void setMeasureDimension(int width, int height) {
		mSurfaceMetricsWidth = width;
		mSurfaceMetricsHeight= height;
		// The metrics are always stored, but they reach the native side only when a surface is
		// already set.
		if (mSurface!=null) {
			natvieSetDisplayMetrics(width, height);
		}
		
	}
	
	public void setSurfaceFixedSize(int width, int height) {
	}

	public void setVolume(float volume) {
		if (mUseNative == true) {
			if (mAudioThread != null) {
				mAudioThread.setVolume(volume);
			}
		}
		else {
			// MediaPlayer takes left and right volumes, so the same value is used for both
			// channels.
			mNativePlayer.setVolume(volume, volume);
		}
	}
	
	public float getVolume() {
		if (mUseNative == true) {
			if (mAudioThread != null) {
				return mAudioThread.getVolume();
			}
		}
		// Returned when the audio thread is absent or the fallback path is active; the fallback
		// never reports its volume.
		return 0.0f;
	}

	public void clearDisplay() {

		if (mUseNative == true) {
			clearDisplaySurface();
		}
		else if (mNativePlayer != null) {
			mNativePlayer.setDisplay(null);
		}

		// The shared static surface and holder are cleared for every instance, not just this one.
		this.mSurfaceHolder = null;
		this.mSurface = null;
	}

	public boolean isInitalized() {
		return initializeComplete;
	}

	public String getClassUuid() {
		return classUuid;
	}

	@SuppressLint("DefaultLocale")
	public void setDataSource(String uri) {
		try {
			// java.net.URL throws MalformedURLException for schemes it has no handler for, such as
			// rtmp. Those URIs are then stored unchanged by the first catch.
			URL aUrl = new URL(uri);
			String url_prot = aUrl.getProtocol();
		
			// http|https
			if (url_prot.contains("file")==false && url_prot.toLowerCase().contains("file")==false) {
				mDataSourceUri = uri;
			}
			else {
				// do some decode...
				mDataSourceUri = URLDecoder.decode(uri, "UTF-8");
			}

		} catch (MalformedURLException e) {
			Log.e(TAG, "unknown Uri Scheme:"+uri);
			mDataSourceUri = uri;
		} catch (UnsupportedEncodingException e) {
			Log.e(TAG, "Url decode error:"+uri);
			
		}
	}
	
	public String getDataSource() {
		return mDataSourceUri;
	}
	
	public void setStartPosition(int pos) {
		mStartPosition = pos;
	}


	public boolean prepare() {
		
		// With no data source set, nothing is opened and false is returned.
		if (mDataSourceUri==null || mDataSourceUri.equals("")==true) {
			return false;
		}
		if (mUseNative == true) {
			// Cache
			if(getCacheEnable() == true){
				OvenUtil.createFolder(getCacheDir());
			}
			
			// Live Auto Bandwidth Control
			setLimitBandwidthJNI(_limitBandwidthMin, _limitBandwidthMax);
			
			// Set Cache Info
			setCacheInfo(getCacheEnable() == true ? 1 : 0, getCacheDir(), (int)getCacheSizeMax());

			// The start position travels with the open command and is then cleared, and the speed
			// resets to 1.0.
			nativeCommand(OvenCommandId.AM_SET_OPEN, mStartPosition, mDataSourceUri);
			mStartPosition = 0;
			mPlaybackSpeed = 1.0f;
			return true;
		}
		else {
			try {
				Log.d(TAG, mDataSourceUri);
				// reset returns MediaPlayer to its idle state, which setDataSource requires.
				// prepareAsync later reports success through mNativePreparedListener or failure
				// through mNativeOnErrorListener.
				mNativePlayer.reset();
				mNativePlayer.setOnErrorListener(mNativeOnErrorListener);
				mNativePlayer.setDataSource(mDataSourceUri);
				mNativePlayer.setOnPreparedListener(mNativePreparedListener);
				mNativePlayer.setOnBufferingUpdateListener(mNatvieOnBufferedUpdateListerner);
				mNativePlayer.setOnCompletionListener(mNativeOnCompletionListener);
				mNativePlayer.setOnSeekCompleteListener(mNativeOnSeekCompleteListener);
				mNativePlayer.setOnVideoSizeChangedListener(mNativeOnVideoSizeChagnedListener);
				mNativePlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				mNativePlayer.prepareAsync();
				mNativePlaybackStatus = OvenPlaybackStatus.AM_STATUS_PREPARING;
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			// Returns true even if one of the exceptions above was caught and only printed.
			return true;
		}
	}

	/**
	 * Start Media Player
	 */
	public boolean start() {
		// Forces keep-screen-on to the value from setScreenOnWhilePlaying before playback starts.
		// pause and stop force it off.
		updateSurfaceScreenOn(true);

		if (mUseNative==true) {
			nativeCommand(OvenCommandId.AM_SET_PLAY, 0, null);
		}
		else {
			mNativePlaybackStatus = OvenPlaybackStatus.AM_STATUS_PLAY;
			mNativePlayer.start();
		}
		return true;
	}

	/**
	 * Pause Media Player
	 */
	public void pause() {
		updateSurfaceScreenOff(true);
		if (mUseNative == true) {
			nativeCommand(OvenCommandId.AM_SET_PAUSE, 0, null);
		}
		else {
			mNativePlaybackStatus = OvenPlaybackStatus.AM_STATUS_PAUSE;
			mNativePlayer.pause();
		}
	}

	/**
	 * Stop Player
	 */
	public void stop() {

		updateSurfaceScreenOff(true);
		if (mUseNative == true) {
			if (mAudioThread != null) {
				// The audio thread is muted through setVolumeInternal before the native stop.
				mAudioThread.setVolumeInternal(0.0f);
			}
			nativeCommand(OvenCommandId.AM_SET_STOP, 0, null);
		} else {
			Log.d(TAG, "mNativePlayer.stop()");
			mNativePlaybackStatus = OvenPlaybackStatus.AM_STATUS_STOP;
			mNativePlayer.stop();
		}
	}

	/*
	 * Duration ..
	 */
	public int getDuration() {
		
		return mUseNative==true ? nativeCommand(OvenCommandId.AM_GET_DURATION, 0, null) : mNativePlayer.getDuration();
	}

	/**
	 * Get Playback Position
	 */
	public int getCurrentPosition() {
		return mUseNative==true ? nativeCommand(OvenCommandId.AM_GET_CURRENTPOS, 0, null) : mNativePlayer.getCurrentPosition();
	}
	
	public int getBufferPosition() {
        // The fallback has no buffer position, so it returns the playback position.
        return mUseNative==true ? nativeCommand(OvenCommandId.AM_GET_BUFFERPOS, 0, null) : mNativePlayer.getCurrentPosition();
	}

	/**
	 * Seek (MS)
	 * 
	 * @param pos
	 */
	public void seekTo(int pos) {
		if (mUseNative==true) {
			nativeCommand(OvenCommandId.AM_SET_SEEK, pos, null);
		}
		else {
			mNativePlayer.seekTo(pos);
		}
	}


	/**
	 * Get Some Statistics Informations
	 * 
	 * @param type
	 * @return Value of Actual Parameter
	 */
	public int getStreamInfo(int type) {
		return mUseNative==true? nativeCommand(OvenCommandId.AM_GET_STREAMINFO, type, null) : 0;
	}


	/**
	 * Release Media Player
	 */
	public void release() {
		onDestroy();
	}

	/**
	 * Get Media Play Type
	 * 
	 * @return media type from the native player, 0 otherwise
	 */
	public int getMediaType() {
		return mUseNative==true ? nativeCommand(OvenCommandId.AM_GET_MEDIATYPE, 0, null) : 0;
	}

	
	public int getStreamType() {
		int mode = OvenStreamType.AM_STREAM_NONE;
		if (mUseNative == true) {
			mode = nativeCommand(OvenCommandId.AM_GET_STREAMTYPE, 0, null);
		}
		else {
			if (mNativePlayer != null) {
				// zero duration is treated as live (2), otherwise VOD (1)
				mode = mNativePlayer.getDuration()==0 ? OvenStreamType.AM_STREAM_LIVE : OvenStreamType.AM_STREAM_VOD;
			}
		}
		return mode;
	}

	/**
	 * Get Video Width which is actual playing media.
	 * 
	 * @return Video Width
	 */
	public int getVideoWidth() {
		return mUseNative==true ? nativeCommand(OvenCommandId.AM_GET_VIDEO_WIDTH, 0, null) : mNativePlayer.getVideoWidth();
	}

	/**
	 * Get Video Height which is actual playing media.
	 * 
	 * @return Video Height
	 */
	public int getVideoHeight() {
		return mUseNative==true ? nativeCommand(OvenCommandId.AM_GET_VIDEO_HEIGHT, 0, null) : mNativePlayer.getVideoHeight();
	}

	/**
	 * Get Core Status
	 * 
	 * @return native core status, 0 when not using the native player
	 */
	public int getCoreStatus() {
		return mUseNative==true ?  nativeCommand(OvenCommandId.AM_GET_STATUS, 0, null) : 0;
	}

	/**
	 * Screen Mode
	 * 
	 * @param mode scale mode passed to the native player
	 */
	public void setScreenMode(int mode) {
		// The mode is stored even on the fallback path, but only the native player receives it.
		mScreenScaleMode = mode;
		if (mUseNative==true) {
			nativeCommand(OvenCommandId.AM_SET_SCREENMODE, mode, null);
		}
	}
	
	private int mScreenScaleMode = 0;

	/**
	 * Set Playback Speed
	 * 
	 * @param speed clamped to 0.5x .. 1.5x, rounded down to one decimal
	 *  
	 * Retrun nothing
	 */
	public void setSpeed(float speed) {
		
		
		// The speed is clamped to 0.5..1.5 and then floored to tenths. For example, 1.27 becomes
		// floor(12.7)=12, so mPlaybackSpeed is 1.2 and the native command gets 12; 2.0 becomes
		// 1.5, sent as 15.
		if (speed>1.5f) {
			speed = 1.5f;
		}
		else if (speed<0.5f) {
			speed = 0.5f;
		}
		
		/* 1. Float box first */
		float nSpeed = (float)Math.floor(speed*10);
		
		/* 2. Final Speed...*/
		mPlaybackSpeed = nSpeed/10.0f;
		if (mUseNative==true) {
			if (mAudioThread != null) {
				mAudioThread.setSpeed(mPlaybackSpeed);
			}
			// The native command gets the speed in tenths as an int, while the audio thread gets
			// the float value.
			nativeCommand(OvenCommandId.AM_SET_SPEED, (int)nSpeed, null);
		}
		else {
			Log.e(TAG, "Not supported platform");
		}
	}
	
	/**
	 * Get Playback Speed
	 * 
	 * @return result speed
	 */
	public float getSpeed() {
		return mPlaybackSpeed;
	}

	/**
	 * Check Player is playing or not
	 * 
	 * @return true - palying
	 * @return false - not playing
	 */
	public boolean isPlaying() {
		boolean isPlaying = false;
		if (mUseNative==true) {
			int pbstatus = nativeCommand(OvenCommandId.AM_GET_PLAYBACKSTATUS, 0, null);
	
			// Only BUFFERING and PLAY count as playing. Every other status, including unknown
			// ones, counts as not playing.
			switch(pbstatus) {
			case OvenPlaybackStatus.AM_STATUS_BUFFERING :			/**< buffering */
			case OvenPlaybackStatus.AM_STATUS_PLAY : 			/**< playing */
				isPlaying = true;
				break;
			
			case OvenPlaybackStatus.AM_STATUS_STOP		:			/**< stopped */
			case OvenPlaybackStatus.AM_STATUS_PREPARING		:			/**< After called prepare method... */
			case OvenPlaybackStatus.AM_STATUS_PREPARED		:			/**< After seperated prepare method... */
			case OvenPlaybackStatus.AM_STATUS_PAUSE		:			/**< paused */
			case OvenPlaybackStatus.AM_STATUS_PBCOMPLETE		:			/**< completed */
			default : isPlaying = false; break;
			}
		}
		else {
			isPlaying = mNativePlayer.isPlaying();
		}
		return isPlaying;
	}

	/**
	 * Allow Background Task
	 * 
	 * If this is true, Backgroud Activity will be continous.
	 */
	public void setAllowBackgroundTask(boolean enable) {
		mAllowBackgroundTask = enable;
	}

	/**
	 * get allow onPause() event..
	 * 
	 * @return true: audio+background false : screen off...
	 */
	public boolean getAllowBackgoundTask() {
		return mAllowBackgroundTask;
	}
	
	/**
	 * Invalidate Surface -> avoiding various surface problems 
	 * 
	 * @param bForce
	 */
	public void updateScreenStatus(boolean bForce) {
		// Stopped, completed and paused turn keep-screen-on off; preparing, prepared, playing and
		// buffering apply the requested setting. The timer calls this with bForce=false, so
		// nothing changes unless the state differs.
		switch (getStatus()) {
		// Not started
			case OvenPlaybackStatus.AM_STATUS_STOP:					/**< After initialized at firtst, after call stop() < default */
			case OvenPlaybackStatus.AM_STATUS_PBCOMPLETE		:			/**< After finished all stream data playback... */
			case OvenPlaybackStatus.AM_STATUS_PAUSE		:			/**< paused */
				updateSurfaceScreenOff(bForce);
				break;

			case OvenPlaybackStatus.AM_STATUS_PREPARING		:				/**< After called prepare method... */
			case OvenPlaybackStatus.AM_STATUS_PREPARED	:				/**< After separated prepare method... */
			case OvenPlaybackStatus.AM_STATUS_PLAY		:				/**< playing */
			case OvenPlaybackStatus.AM_STATUS_BUFFERING	:				/**< buffering */
				updateSurfaceScreenOn(bForce);
				break;
				
			default : break;
		}
	}

	public int getStatus() {
		int status = OvenPlaybackStatus.AM_STATUS_STOP;
		if (mUseNative==true) {
			int pbs = nativeCommand(OvenCommandId.AM_GET_PLAYBACKSTATUS, 0, null);

			// The native status is matched to the known values, and any unknown value is reported
			// as STOP.
			switch(pbs) {
			case OvenPlaybackStatus.AM_STATUS_PREPARING			: status = OvenPlaybackStatus.AM_STATUS_PREPARING; break;
			case OvenPlaybackStatus.AM_STATUS_PREPARED			: status = OvenPlaybackStatus.AM_STATUS_PREPARED; break;
			case OvenPlaybackStatus.AM_STATUS_PLAY			: status = OvenPlaybackStatus.AM_STATUS_PLAY; break;
			case OvenPlaybackStatus.AM_STATUS_BUFFERING			: status = OvenPlaybackStatus.AM_STATUS_BUFFERING; break;
			case OvenPlaybackStatus.AM_STATUS_PAUSE			: status = OvenPlaybackStatus.AM_STATUS_PAUSE; break;
			case OvenPlaybackStatus.AM_STATUS_PBCOMPLETE			: status = OvenPlaybackStatus.AM_STATUS_PBCOMPLETE; break;
			default :
			case OvenPlaybackStatus.AM_STATUS_STOP			: status = OvenPlaybackStatus.AM_STATUS_STOP; break;
			}
		}

		else {
			
			// On the fallback path, isPlaying takes priority, and otherwise the recorded status is
			// returned.
			status = mNativePlayer.isPlaying() ? OvenPlaybackStatus.AM_STATUS_PLAY : mNativePlaybackStatus;
		}
		return status;
	}

	/*
	 * Max
	 */
	public int getReceiveBufferMax() {
		return mUseNative==true ? nativeCommand(OvenCommandId.AM_GET_BUFFERMAX, 0, null) : 0;
	}
	
	/*
	 * Current
	 */
	public int getReceiveBufferCurrent() {
		return mUseNative==true ? nativeCommand(OvenCommandId.AM_GET_BUFFERSIZE, 0, null) : 0;
	}

	public float getCpuUsage() {
		return OvenUtil.readUsage();
	}

	public void setSystemLogDisable(boolean flag) {
		int disable = flag ? 1 : 0;
		if (mUseNative==true) {
			nativeCommand(OvenCommandId.AM_SET_SYSTEMLOG, disable,  null);
		}
	}

	/*
	 * Screen On while playing
	 */
	public void setScreenOnWhilePlaying(boolean screenOn) {
		Log.i(TAG, String.format("[SURFACE] setScreenonWhilePlaying : %s", (screenOn==true) ? ("true") : ("flase")));
		// Only stores the preference. It is applied to the holder on the next start, pause, stop
		// or status-timer tick.
		if (mScreenOnWhilePlaying != screenOn) {
			mScreenOnWhilePlaying = screenOn;
		}
	}
	
	@SuppressLint("InlinedApi")
	private void updateSurfaceScreenOn(boolean bForce) {
		try {
			if (mSurfaceHolder != null) {
				// bForce always writes the preference to the holder. Without it, the holder is
				// written only when the preference differs from mScreenOnWhilePlayingCurr, which
				// records the last value applied.
				if (bForce == true) {
					mSurfaceHolder.setKeepScreenOn(mScreenOnWhilePlaying);
					if (mUseNative == false)	{
						mNativePlayer.setScreenOnWhilePlaying(mScreenOnWhilePlaying);
					}
					
					mScreenOnWhilePlayingCurr = mScreenOnWhilePlaying;
				}
				else if (mScreenOnWhilePlaying != mScreenOnWhilePlayingCurr) {
					mSurfaceHolder.setKeepScreenOn(mScreenOnWhilePlaying);
					if (mUseNative == false) {
						mNativePlayer.setScreenOnWhilePlaying(mScreenOnWhilePlaying);
					}
					
					mScreenOnWhilePlayingCurr = mScreenOnWhilePlaying;
				}
			}
		} catch (Exception e) {
			Log.e("OvenPlayerApp", "Acquire Waunlock Exeception");
		}
	}
	
	@SuppressLint("InlinedApi")
	private void updateSurfaceScreenOff(boolean bForce) {
		try {
			if (mSurfaceHolder != null) {
				if (bForce == true) {
					mSurfaceHolder.setKeepScreenOn(false);
					if (mUseNative == false)	{
						mNativePlayer.setScreenOnWhilePlaying(false);
					}
					
					mScreenOnWhilePlayingCurr = false;
				}
				else if (mScreenOnWhilePlayingCurr == true) {
					mSurfaceHolder.setKeepScreenOn(false);
					if (mUseNative == false) {
						mNativePlayer.setScreenOnWhilePlaying(false);
					}
					
					mScreenOnWhilePlayingCurr = false;
				}
			}
		} catch (Exception e) {
			Log.e("OvenPlayerApp", "Acquire Wakeunlock Exeception");
		}
	}

	/*
	 * Cache Options
	 */
	private int _cacheDomain = 0;
	private boolean _cacheEnable = false;

	public void setCacheDomain(int domain) {
		_cacheDomain = domain;
	}

	public int getCacheDomain() {
		return _cacheDomain;
	}

	private String _cacheCustomDir = "";

	public void setCacheDir(String customDir) {
		_cacheCustomDir = customDir;
	}

	public String getCacheDir() {
		String dir = null;
		// Domain 0 gives "_oven_cache_" under the app cache dir, and domain 1 gives the same
		// folder under external cache, or null if that is unavailable. Domain 2 gives the custom
		// dir, and any other value gives null.
		if (_cacheDomain == 0) {
			dir = String.format("%s/%s", mContext.getCacheDir().toString(),
					"_oven_cache_");
		} else if (_cacheDomain == 1) {
			/* Set with Android Storage... */
			File extCacheDir = mContext.getExternalCacheDir();
			dir = (extCacheDir != null) ? String.format("%s/%s", extCacheDir.toString(),
					"_oven_cache_") : null;
		} else if (_cacheDomain == 2) {
			dir = _cacheCustomDir;
		}
		else {
			dir = null;
		}

		return dir;
	}

	/**
	 * Current Running in Cache
	 * 
	 * @return Target Domain Cache Size 0 is default...
	 */
	public long getCacheUsage() {
		long cacheSize = 0;

		// Domain 0 measures the whole app cache directory, which contains the _oven_cache_ folder
		// built by getCacheDir.
		if (_cacheDomain == 0) {
			File dir = mContext.getCacheDir();
			cacheSize = OvenUtil.getFolderSize(dir);
			Log.d(TAG, String.format("Internal Cache Dir : %s,  size : %d", mContext.getCacheDir(), cacheSize));
		} else if (_cacheDomain == 1) {
			File dir = mContext.getExternalCacheDir();
			cacheSize = OvenUtil.getFolderSize(dir);
			Log.d(TAG, String.format("Get External Cache Dir : %s, size : %d", mContext.getExternalCacheDir(), cacheSize));
		} else if (_cacheDomain == 2) {
			File dir = new File(_cacheCustomDir);
			cacheSize = OvenUtil.getFolderSize(dir);
			Log.d(TAG, String.format("Get Custom Cache Dir : %s, size : %d", _cacheCustomDir, cacheSize));
		}
		else {
			// not support domain  
		}

		return cacheSize;
	}

	// prepare passes this value to setCacheInfo cast to int.
	private long _cacheSizeMax = (long)10000000;

	public void setCacheSizeMax(long max) {
		_cacheSizeMax = max;
	}

	public long getCacheSizeMax() {
		return _cacheSizeMax;
	}

	public void setCacheEnable(boolean flag) {
		_cacheEnable = flag;
		_cacheEnable = false; // force disabled cache!!!!
	}

	public boolean getCacheEnable() {
		return _cacheEnable;
	}
	
	/**
	 * Set Live Auto Bandwidth Control
	 * 
	 * limitMinKBps Minimum Limit Speed (KB) limitMaxKBps Maximum Limit Speed (KB)
	 * 
	 * This must call before prepare();
	 */
	public void setLimitBandwidth(int min, int max) {
		_limitBandwidthMin  = min;
		_limitBandwidthMax = max;
	}

	/**
	 * Set Listener and set onInitComplete event 
	 */
	public void setInitCompleteListener(AMLibInitComplete l) {
		cbInitComplete = l;
	}

	public void onInitComplete() {
		// The flag is set before setSurface so that the stored surface is passed to the native
		// side on this call.
		initializeComplete = true;
		
		setSurface(mSurface);
		if (cbInitComplete != null) {
			cbInitComplete.onInitComplete(this);
		}
	}

	public void setOnErrorListener(OvenErrorListener l) {
		cbError = l;
	}

	public void onError(int code) {
		if (cbError != null) {
			cbError.onError(this, code);
		}
	}

	public void setOnPreparedListener(AMLibPrepared l) {
		cbPrepared = l;
	}

	public void onPrepared(boolean success) {
		if (cbPrepared != null) {
			cbPrepared.onPrepared(OvenMediaPlayer.this, success);
		}
	}

	public void setOnCompletionListener(AMLibCompletion l) {
		cbCompletion = l;
	}

	public void onCompletion() {
		if (cbCompletion != null) {
			cbCompletion.onCompletion(OvenMediaPlayer.this);
		}
	}

	public void setOnBufferingUpdateListener(AMLibBuffering l) {
		cbBuffering = l;
	}

	public void onBuffering(int percent) {
		if (cbBuffering != null) {
			cbBuffering.onBuffering(OvenMediaPlayer.this, percent);
		}
	}

	public void setOnSeekCompleteListener(AMLibSeekComplete l) {
		cbSeekComplete = l;
	}

	public void onSeekComplete() {
		if (cbSeekComplete != null) {
			cbSeekComplete.onSeekComplete(OvenMediaPlayer.this);
		}
	}
	
	public void setOnLogListener(AMLibLog l) {
		cbLog = l;
	}
	
	public void onLog(int type, final String log) {
		if (cbLog != null) {
			cbLog.onLog(OvenMediaPlayer.this, type, log);
		}
	}
	
	public void setOnTimedMetadataUpdateListener(OvenTimedMetadataUpdated l) {
		cbTimedMetaUpdate = l;
	}
	
	public void onTimedMetadateUpdate(String meta) {
		if (cbTimedMetaUpdate != null) {
			cbTimedMetaUpdate.onTimedMetadataUpdate(OvenMediaPlayer.this, meta);		
		}
	}

	public void setOnAudioCaptureListener(AMLibAudioCapture l) {
		cbAudioCapture = l;
	}

	public void onAudtioCaptureInit(int rate, int channels, int encoding, int bufSize) {
		if (cbAudioCapture != null) {
			cbAudioCapture.onInit(OvenMediaPlayer.this, rate, channels, encoding, bufSize);
		}
	}

	public void onAudtioCaptureDeinit() {
		if (cbAudioCapture != null) {
			cbAudioCapture.onDeinit(OvenMediaPlayer.this);
		}
	}

	public void onAudtioCaptureWrite(byte[] buf, int bufSize) {
		if (cbAudioCapture != null) {
			cbAudioCapture.onWrite(OvenMediaPlayer.this, buf, bufSize);
		}
	}

	public void onAudtioCapturePause() {
		if (cbAudioCapture != null) {
			cbAudioCapture.onPause(OvenMediaPlayer.this);
		}
	}

	public void onAudtioCaptureResume() {
		if (cbAudioCapture != null) {
			cbAudioCapture.onResume(OvenMediaPlayer.this);
		}
	}
	
	// The last width and height reported by cbChangeSurfaceDimension.
	public int _dimsW;
	public int _dimsH;

	public static native int getSurfaceGeometry(int index);

	public static native void clearDisplaySurface();
	
	public static native void natvieSetDisplayMetrics(int width, int height);
	
	public static native void setLimitBandwidthJNI(int min, int max);

	public static native void setDisplaySurface(Surface surface);

	public static native void setSystemInfo(int arch, int sdkVersion, String release, String manufacturer, String model, String product,
			String nativeLibraryDir, String externalDir, String userAgent, String packageName, int processorCount);
	
	public static native void setCacheInfo(int enables, String dir, int maxSize);
	
	
	
	/*
	 * Native  Control
	 * 
	 */
	public native int nativeCommand(int cmd, int arg, String param);

	private native void nativeInit(String classUuid, int processorCount);

	private native void nativeSetUserAgent(String userAgent);
	
	private native int nativeAuth(String app_name, String package_name);
	
	/*
	 * Screen Info
	 */
	public void setDisplayChangeListener(OvenDisplayChange l) {
		cbDisplayChange = l;

	}

	public void onDisplayChange(int width, int height) {
		if (cbDisplayChange != null) {
			cbDisplayChange.onDisplayChange(OvenMediaPlayer.this, width, height);
		}
	}

	Handler getMessageHandler() {
		return mHandler;
	}

	/*
	 * Send request to finish
	 */
	public void requestPredestory() {
		// Used by attachTask just before nativeInit.
		nativeCommand(OvenCommandId.AM_SET_FINISH, 0, "FORCE");
	}

	/*
	 * drop-in Oven Player Lib
	 */
	public void onDestroy() {

		Log.d(TAG, "onDestory()");

		String tmp_classUuid = classUuid;
		// classUuid is replaced with a marker before teardown, and the saved value is used for the
		// native finish command.
		classUuid = "UNKNOWN_CLASS_UUID";

		// stop statux check timer
		if (mStatusCheckTimer!=null) {
			// The status timer is stopped first so its thread does not query the native side
			// during teardown.
			mStatusCheckTimer.cancel();
			mStatusCheckTimer.purge();
			mStatusCheckTimer = null;
		}
		
		if (this.mUseNative==true) {
			
			if (tmp_classUuid != "UNKNOWN_CLASS_UUID") {
				nativeCommand(OvenCommandId.AM_SET_FINISH, 0, tmp_classUuid);
			}

			
			if (mAudioThread != null) {
				mAudioThread.release();
				mAudioThread = null;
			}

		}
		else {
			if (mNativePlayer!=null) {
				mNativePlayer.reset();
				mNativePlayer.release();
				mNativePlayer = null;
			}
		}

		// Keep-screen-on is cleared before the shared surface and holder references are dropped.
		if (mSurfaceHolder!=null) {
			Log.i(TAG, "[SURFACE] turn off keep screen");
			mSurfaceHolder.setKeepScreenOn(false);
		}

		
		
		if (mSurface!=null) {
			mSurface = null;
		}

		if (mSurfaceHolder!=null) {
			mSurfaceHolder = null;
		}
		
	}

	public void onPause() {	
		
		/* reset surface handle... */
		if (mSurface!=null) {
			
			/* native */
			if (this.mUseNative==true) {
				// On pause the native side loses its surface. onResume gets it back from the
				// stored holder.
				this.clearDisplaySurface();
			}
			mSurface = null;
		}
		
		if (this.mUseNative==true) {
			// Tells the native side whether playback may continue in the background: 1 when
			// setAllowBackgroundTask(true) was called, otherwise 0.
			nativeCommand(OvenCommandId.AM_SET_BGTASK, (getAllowBackgoundTask()==true) ? (1) : (0), null);
		}
		else if (mNativePlayer!=null) {
			mNativePlaybackStatus = OvenPlaybackStatus.AM_STATUS_PAUSE;
			mNativePlayer.pause();
		}

	}

	public void onResume() {
		
		if (this.mUseNative==true) {
			
			/* native */
			if (mSurfaceHolder!=null) {
				// Gets the surface from the holder again, because onPause cleared it. It is passed
				// to the native side only if initialization has finished.
				mSurface = mSurfaceHolder.getSurface();
				if (isInitalized()==true) {
					/* native */
					Log.e(TAG, "[SURFACE] setSurfaceNative: "+mSurface);
					this.setDisplaySurface(mSurface);
				}
			}
			
			nativeCommand(OvenCommandId.AM_SET_TOPTASK, 0, null);
		}
		
	}
	
	public void setUserAgent(String userAgent) {
		mCustomUserAgent = userAgent;
		// Stored for getUserAgent and sent to the native side at once. The value sent at startup
		// through setSystemInfo was the default.
		if (mUseNative==true) {
			nativeSetUserAgent(mCustomUserAgent);
		}
    }
	
	public String getUserAgent() {
		return mCustomUserAgent;
	}
	
    public static String getDefaultUserAgent() {
        
    	StringBuilder result = new StringBuilder(64);
        
    	result.append("OvenPlayer/");
        result.append("2.1.0");

        result.append(" (Linux; U; Android ");

        // For example: "OvenPlayer/2.1.0 (Linux; U; Android <release>; <model> Build/<id>)". The
        // release falls back to "1.0" when empty, and the model is added only on builds whose
        // codename is "REL".
        String version = android.os.Build.VERSION.RELEASE;
        if (version.length() > 0) {
            result.append(version);
        } else {
            // default to "1.0"
            result.append("1.0");
        }
        if ("REL".equals(android.os.Build.VERSION.CODENAME)) {
            String model = android.os.Build.MODEL;
            if (model.length() > 0) {
                result.append("; ");
                result.append(model);
            }
        }
        String id = android.os.Build.ID;
        if (id.length() > 0) {
            result.append(" Build/");
            result.append(id);
        }
        result.append(")");
        return result.toString();
    }

    /*
	 * Evaluate Event Call Back
	 * 
	 * This will be called by OvenPlayerLib
	 */
	public void cbEvent(int evt, int param) throws InterruptedException {

		// Event 300 is dropped. Every other event is posted with both what and arg1 set to the
		// event id and the parameter in arg2, so callers on any thread are delivered on the
		// handler's thread.
		switch (evt) {
		case 300:
			break;

		default:
			Message message = getMessageHandler().obtainMessage();
			message.what = evt;
			message.arg1 = evt;
			message.arg2 = param;
			getMessageHandler().sendMessage(message);
			break;
		}

	}

	/**
	 * LibLog
	 */
	public void cbLog(String log) {

		Message message = getMessageHandler().obtainMessage();
		message.what = 2000;
		message.arg1 = 2000;
		message.arg2 = 0;
		message.obj  = log;
		getMessageHandler().sendMessage(message);
		
	}
	
	/**
	 * Timed metadata from the native player
	 */
	public void cbTimedMeta(String meta) {
		
		Message message = getMessageHandler().obtainMessage();
		message.what = 2002;
		message.arg1 = 2002;
		message.arg2 = 0;
		message.obj  = meta;
		getMessageHandler().sendMessage(message);
		
	}

	/**
	 * Surface dimension change from the native player
	 */
	public void cbChangeSurfaceDimension(int w, int h) {

		_dimsW = w;
		_dimsH = h;

		Message message = getMessageHandler().obtainMessage();
		message.what = 2001;
		// Width and height ride in arg1 and arg2, matching how case 2001 in the handler reads
		// them.
		message.arg1 = _dimsW;
		message.arg2 = _dimsH;
		message.obj  = null;
		getMessageHandler().sendMessage(message);
		return;
	}
	
	/*
	 * Multi Threaded Initialization Nativce helper class
	 * 
	 */
	class AttachThread extends Thread {

		AttachThread(String name)  {
			super(name);
		}
		
		@Override
		public void run() {
			// Runs attachTask off the constructor's thread, so nativeInit does not block the
			// caller.
			attachTask();
		}
	}
}
