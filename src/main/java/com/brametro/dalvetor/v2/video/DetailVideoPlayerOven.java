/*
 * Drives an OvenMediaPlayer that draws onto a SurfaceView, and links it to on-screen controls,
 * audio focus, screen-orientation changes and a ChargeLogTimer that triggers a logging request.
 * The caller constructs it, passes the controls to setUiControlers, calls createPlayer or
 * createVideoPlayer, and then calls openPlay with an Intent. If the player has not finished
 * initializing, openPlay sets isRequestInit and the init-complete listener repeats the open later.
 * When the player is prepared it starts playing, the charge timer restarts, the current screen
 * mode is applied again and the listener receives PLAY_START. A task running every 500 ms polls
 * the player to move the seek bar and time labels, and a delayed message hides the controls 5
 * seconds after the last interaction.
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
import android.view.TextureView;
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

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import loen.support.util.LocalLog;

public class DetailVideoPlayerOven implements AudioManager.OnAudioFocusChangeListener {
    private String TAG = DetailVideoPlayerOven.class.getSimpleName();

    private Context m_context                       = null;
    private String m_uri                            = null;
    private OvenMediaPlayer m_mediaPlayer           = null;
    private RelativeLayout m_fullControlsBody       = null;
    private ToggleButton m_playButton               = null;
    private View.OnClickListener m_onClickListener  = null;
    private ToggleButton m_fullScreenButton         = null;
    private SurfaceView m_surfaceView;
    private TextureView m_textureView;
    private SeekBar m_sbMediaProgress               = null;
    private TextView m_tvCurrentTime                = null;
    private TextView m_tvDurationTime               = null;
    /**
     * Last seek-bar progress value, read as a percentage of the duration (MediaSeek multiplies
     * duration/100 by it). It is also updated when SetProgress moves the bar from code.
     */
    private int m_currentProgressPosition           = 0;
    /**
     * Progress when a touch on the seek bar starts. onStopTrackingTouch compares it with the final
     * value to tell a tap from a drag.
     */
    private int m_preProgressPosition               = 0;
    private AudioManager m_AudioManager;

    private ChargeLogTimer  m_ChargeLogTimer;
    private int             m_MediaTopicType;

    /**
     * Action codes sent through MediaPlayerActionListener. VIDEO_PLAY_REQUEST (0) and the
     * screen-mode values (5 to 7) go through the same callback, so all of these values must stay
     * distinct.
     */
    public static final int PLAY_START      = 1;
    public static final int PLAY_STOP       = 2;
    public static final int PLAY            = 3;
    public static final int PAUSE           = 4;

    /**
     * -1 means no mode has been chosen yet. createPlayer replaces it with SCREEN_MODE_NORMAL and
     * keeps any mode set earlier.
     */
    private int mCurScreenMode              = -1;
    public static final int SCREEN_MODE_NORMAL = 5;
    public static final int SCREEN_MODE_PORTRAIT_FULL   = 6;
    public static final int SCREEN_MODE_LANDSCAPE_FULL  = 7;

    private static final int DELAY_TIME     = 5000; // 5sec
    private static final int CLOSE_MAINUI   = 1000; // Message.what

    /**
     * Mode that was current before the last changeScreenMode call. The orientation listener also
     * overwrites it after every sensor event.
     */
    private int mPreScreenMode;
    private OrientationEventListener mOrientationListener;

    private AlphaAnimation mFadeOutAnimation;

    /**
     * PAUSE_ICON_STATE checks the toggle button, which is its state while playing. PLAY_ICON_STATE
     * unchecks it.
     */
    private static final int PAUSE_ICON_STATE  = 0;
    private static final int PLAY_ICON_STATE   = 1;

    /**
     * Built in openPlay(Intent) only when a non-empty logging token arrives, and set to null
     * otherwise. While it is null, reqChargeLog sends nothing.
     */
    Map<String, Object> m_ParamsForChargLog = null;

    public interface MediaPlayerActionListener {
        void onChangeAction(int nAction);
    }

    private MediaPlayerActionListener mMediaPlayerActionListener;

    private Topic mTargetTopic;

    /**
     * Player errors are only logged. No UI or state is changed here.
     */
    OvenErrorListener mErrorListener = new OvenErrorListener() {
        @Override
        public void onError(OvenMediaPlayer oOvenMediaPlayer, int nErrorCode) {
            LocalLog.LOGD(TAG, "error code = " + nErrorCode);
        }
    };

    /**
     * Start offset used by the next open. It is set back to 0 once it has been used, so a later
     * open starts from 0 unless setStartPosition is called again.
     */
    private int mStartPosition = 0;

    /**
     * Its only job is the auto-hide message. A no-argument Handler binds to the looper of the
     * thread that builds this object, so the object must be constructed on a looper thread,
     * normally the main thread.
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
     * Reschedules itself every 500 ms while updateStatus returns true, which is whenever a player
     * exists. After releasePlayer sets the player to null, the chain stops by itself.
     */
    private Runnable updateTimeTask = new Runnable() {
        @Override
        public void run() {
            if (updateStatus()) {
                mStatusHandler.postDelayed(this, 500);
            }
        }
    };

    /**
     * The surface passed here is where the player draws and is the tap target for showing or
     * hiding the controls. setSurfaceView can replace it later.
     */
    public DetailVideoPlayerOven(Context _context, SurfaceView _surfaceView)
    {
        m_context   = _context;
        m_surfaceView = _surfaceView;

        m_ChargeLogTimer    = new ChargeLogTimer(m_context);

        //-----------------------------------//
        // SubUI Fade Out Animation
        //-----------------------------------//
        mFadeOutAnimation = new AlphaAnimation (1.0f,0.0f);
        mFadeOutAnimation.setDuration(150);

        if (m_ChargeLogTimer != null)
        {
            // The timer reads the playback position through this callback. It gets 0 while no
            // player exists.
            m_ChargeLogTimer.setGettingCurPosCallback(new ChargeLogTimer.GettingCurPosCallback()
            {
                @Override
                public long getCurPositionCB()
                {
                    return DetailVideoPlayerOven.this.getCurrentPosition();
                }
            });
            // When the timer decides a log is due, it calls reqChargeLog on this object.
            m_ChargeLogTimer.setCallReqChargeLogListener(new ChargeLogTimer.CallReqChargeLogListener()
            {
                @Override
                public void onReqChargeLog()
                {
                    reqChargeLog();
                }
            });
        }
    }

    public void setMediaTopicType(int nMediaTopicType)
    {
        m_MediaTopicType = nMediaTopicType;
    }

    /**
     * Any of the views may be null; each one is guarded before use. The click listener built here
     * is stored so that reqPlay can call it directly.
     */
    public void setUiControlers(RelativeLayout rlFullControlBody, ToggleButton tbPlayButton, ToggleButton tbFullScreenButton, SeekBar sbMediaControllProgress, TextView tvCurrentTime, TextView tvDurationTime)
    {
        m_fullControlsBody	 = rlFullControlBody;
        m_playButton		 = tbPlayButton;
        m_fullScreenButton	 = tbFullScreenButton;
        m_sbMediaProgress	 = sbMediaControllProgress;
        m_tvCurrentTime      = tvCurrentTime;
        m_tvDurationTime     = tvDurationTime;

        // A click on a ToggleButton has already flipped its checked state, so isChecked is the
        // state the user wants. When no player exists or it is stopped, the button is reset to
        // unchecked and the listener is asked to start playback through VIDEO_PLAY_REQUEST.
        m_onClickListener = new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // status 0: stopped
                if ( m_mediaPlayer != null && m_mediaPlayer.getStatus() != OvenPlaybackStatus.AM_STATUS_STOP ) {
                    LocalLog.d("dev", "video play 22 " + m_playButton.isChecked());
                    controlPlayPause(m_playButton.isChecked());
                } else {
                    LocalLog.d("dev", "video play 11");
                    ((ToggleButton) v).setChecked(false);
                    if (mMediaPlayerActionListener != null) {
                        mMediaPlayerActionListener.onChangeAction(VIDEO_PLAY_REQUEST);
                    }
                }
            }
        };

        if ( m_playButton != null ) m_playButton.setOnClickListener( m_onClickListener );

        if ( m_fullScreenButton != null )
        {
            // Disable FullScreenButton.
            m_fullScreenButton.setVisibility(View.GONE);

            m_fullScreenButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    // From normal mode it goes to landscape or portrait full screen depending on
                    // the video's aspect ratio. From either full mode it goes back to normal.
                    int nScreenMode;
                    if( isLandscapeVideo() ) {
                        nScreenMode = (mCurScreenMode == SCREEN_MODE_NORMAL) ? SCREEN_MODE_LANDSCAPE_FULL : SCREEN_MODE_NORMAL;
                    } else {
                        nScreenMode = (mCurScreenMode == SCREEN_MODE_NORMAL) ? SCREEN_MODE_PORTRAIT_FULL : SCREEN_MODE_NORMAL;
                    }
                    changeScreenMode(nScreenMode);
                }
            });
        }

        if ( m_sbMediaProgress != null )
        {
            m_sbMediaProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
                {
                    m_currentProgressPosition = progress;

                    // Only user drags restart the auto-hide timer. Progress set from code by
                    // SetProgress does not keep the controls visible.
                    if ( fromUser ) {
                        updateDelayedMainUiClose();
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar)
                {
                    m_preProgressPosition = seekBar.getProgress();
                    updateDelayedMainUiClose();
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar)
                {
                    // A movement of less than 3 percent counts as a tap. Play is toggled and the
                    // bar is put back: if it started at 40 and ended at 41, it becomes 41 + (40 −
                    // 41) = 40. A larger movement seeks instead.
                    if( Math.abs(m_preProgressPosition - m_currentProgressPosition) < 3 ) {
                        MediaTogglePlayPause();
                        seekBar.setProgress(seekBar.getProgress() + (m_preProgressPosition - m_currentProgressPosition));
                    } else {
                        MediaSeek(m_currentProgressPosition);
                    }

                    updateDelayedMainUiClose();

                    if (m_ChargeLogTimer != null && m_mediaPlayer != null)
                    {
                        // Percentage to milliseconds, the same formula as MediaSeek: a 200000 ms
                        // duration at progress 25 gives 2000 × 25 = 50000 ms. The timer is told
                        // this position.
                        int nSeekTargetMSec = (int)(((float)m_mediaPlayer.getDuration() / 100.0f) * m_currentProgressPosition);
                        m_ChargeLogTimer.seekTo(nSeekTargetMSec);
                    }
                }
            });
        }

        if ( m_surfaceView != null ) {
            // A tap on the video shows the controls with auto-hide when they are hidden, and hides
            // them when they are visible.
            m_surfaceView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    if (m_fullControlsBody != null) {
                        if ( m_fullControlsBody.getVisibility() == View.VISIBLE ) {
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
     * Same path as a user checking the play button: the display is reattached, audio focus is
     * requested, and the player starts.
     */
    public void forcePlay()
    {
        controlPlayPause(true);
    }

    /**
     * Sets the button first so it matches the requested state even if audio focus is then refused.
     * When focus is refused, the play path changes nothing else. The pause path keeps audio focus
     * and shows the controls without auto-hide.
     */
    private void controlPlayPause(boolean isChecked)
    {
        m_playButton.setChecked( isChecked );

        if( isChecked )
        {
            // resume() posts a reattach of the surface holder and enables the orientation listener
            // again before playback restarts.
            resume();

            // m_AudioManager is first set in createPlayer. Here, in openPlay and in
            // MediaTogglePlayPause it is used without a null check, so createPlayer must run
            // before these.
            if(AudioManager.AUDIOFOCUS_REQUEST_GRANTED == m_AudioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN)) {
                if( m_ChargeLogTimer != null )
                    m_ChargeLogTimer.resume();

                m_mediaPlayer.start();
                updateDelayedMainUiClose();

                if (mMediaPlayerActionListener != null) {
                    mMediaPlayerActionListener.onChangeAction(PLAY);
                }
            }
        }
        else
        {
            if( m_ChargeLogTimer != null )
                m_ChargeLogTimer.pause();

            m_mediaPlayer.pause();
            showMainUi(false);

            if (mMediaPlayerActionListener != null) {
                mMediaPlayerActionListener.onChangeAction(PAUSE);
            }
        }
    }

    /**
     * Records the current mode as the previous one and then starts listening. releaseVideoPlayer
     * and pause disable the listener, and resume enables it again.
     */
    public void setOrientationListener()
    {
        mPreScreenMode = mCurScreenMode;
        mOrientationListener =
            new OrientationEventListener(m_context, SensorManager.SENSOR_DELAY_UI) {

            @Override
            public void onOrientationChanged(int orientation) {
                if(orientation == ORIENTATION_UNKNOWN)
                    return;
                // Angles strictly between 80 and 100 or between 260 and 280 count as landscape,
                // and angles below 20 or above 340 count as portrait. Other angles request
                // nothing.
                if((orientation > 80 && orientation < 100) || (orientation > 260 && orientation < 280)) {
                    // A change is requested only while the previous and current modes differ.
                    // Because the last line sets them equal after every event, this happens on at
                    // most the first event after they diverge.
                    if(mPreScreenMode != mCurScreenMode)
                        changeScreenMode(SCREEN_MODE_LANDSCAPE_FULL);
                } else if ((orientation < 20 || orientation > 340)) {
                    if(mPreScreenMode != mCurScreenMode)
                        changeScreenMode(SCREEN_MODE_NORMAL);
                }

                mPreScreenMode = mCurScreenMode;
            }
        };

        mOrientationListener.enable();
    }

    public void setMediaPlayerActionListener(MediaPlayerActionListener l) {
        mMediaPlayerActionListener = l;
    }

    /**
     * Does nothing if a player already exists, so repeated calls keep the current player and its
     * listeners.
     */
    public void createPlayer()
    {
        LocalLog.LOGD(TAG, "Media Player::init in");

        if ( m_mediaPlayer == null ) {
            m_AudioManager	= (AudioManager)m_context.getSystemService(Context.AUDIO_SERVICE);
            // Keeps a mode chosen before a player was released and recreated, so the same screen
            // mode is applied again in onPrepared.
            mCurScreenMode	= (mCurScreenMode == -1) ? SCREEN_MODE_NORMAL : mCurScreenMode;
            m_currentProgressPosition = 0;

            m_mediaPlayer = new OvenMediaPlayer(m_context);

            m_mediaPlayer.setInitCompleteListener(mInitCompleteListener);
            m_mediaPlayer.setOnPreparedListener(mPreparedListener);
            m_mediaPlayer.setOnCompletionListener(mCompletionListener);
            m_mediaPlayer.setOnErrorListener(mErrorListener);
            m_mediaPlayer.setScreenMode(OvenScreenMode.AM_SCREEN_NORMAL);
            m_mediaPlayer.setSystemLogDisable(false);
            m_mediaPlayer.setScreenOnWhilePlaying(true);

            m_mediaPlayer.setDisplay(m_surfaceView.getHolder());

            // Removing before posting keeps only one status-polling chain, even when a player is
            // created again after a release.
            mStatusHandler.removeCallbacks(updateTimeTask);
            mStatusHandler.postDelayed(updateTimeTask, 500);

            // Clears an open request left over from an earlier player. A new one can only come
            // from a later openPlay(Intent).
            isRequestInit = false;
        }
    }

    /**
     * Can be called when no player exists. It then only abandons focus and still reports
     * PLAY_STOP. The charge timer is left to releaseVideoPlayer and the completion listener.
     */
    public void releasePlayer()
    {
        LocalLog.LOGD(TAG, "Media Player::finalizePlayer in");

        if( mStatusHandler != null ) {
            mStatusHandler.removeCallbacks(updateTimeTask);
        }
        if ( m_mediaPlayer != null )
        {
            m_mediaPlayer.stop();
            m_mediaPlayer.onDestroy();
            m_mediaPlayer = null;
        }
        if ( m_AudioManager != null ) {
            m_AudioManager.abandonAudioFocus(this);
        }

        if (mMediaPlayerActionListener != null) {
            mMediaPlayerActionListener.onChangeAction(PLAY_STOP);
        }
    }

    public OvenMediaPlayer getMediaPlayer()
    {
        return m_mediaPlayer;
    }

    public boolean isPlaying()
    {
        // status 3: playing
        return ( m_mediaPlayer != null && m_mediaPlayer.getStatus() == OvenPlaybackStatus.AM_STATUS_PLAY );
    }

    public boolean isPause()
    {
        // status 4: paused
        return (m_mediaPlayer != null && m_mediaPlayer.getStatus() == OvenPlaybackStatus.AM_STATUS_PAUSE);
    }

    public void createVideoPlayer()
    {
        createPlayer();
    }

    /**
     * Stops the timer before the player, so the timer cannot ask for a position or send a log
     * while the player is being torn down.
     */
    public void releaseVideoPlayer()
    {
        if( m_ChargeLogTimer != null )
            m_ChargeLogTimer.stop();

        releasePlayer();

        if( mOrientationListener != null ) {
            mOrientationListener.disable();
        }
    }

    public void setStartPosition(int startPosition) {
        mStartPosition = startPosition;
    }

    /**
     * Calls the stored listener directly, without a real click, so the button is not flipped. The
     * listener therefore sees the button's current checked state, or raises VIDEO_PLAY_REQUEST
     * when no player exists or it is stopped.
     */
    public void reqPlay() {
        if( m_playButton != null ) {
            m_onClickListener.onClick(m_playButton);
        }
    }

    public void setCurrentPosition(int pos) {
        if( m_mediaPlayer != null ) {
            m_mediaPlayer.seekTo( pos );
        }
    }

    /**
     * Reads the playback and logging extras, then either opens right away or marks the request for
     * the init-complete listener. A null intent keeps the previous URI, so the last stream is
     * opened again.
     */
    public void openPlay(Intent intent)
    {
        if(intent != null) {
            Bundle oBundle = intent.getExtras();

            int nMediaType = oBundle.getInt("MEDIA_TYPE", 0);
            // Only this media type can produce logging parameters. Any other type clears them, so
            // no log is sent for it.
            if( nMediaType == Topic.TYPE_MELONTV ) {
                String sCpid  = null;
                String sCpKey = null;
                long nMemberKey = 0;
                int nCType = 0;
                long nContentsId = 0;
                String sMenuId = null;
                String sMetaType = null;
                String sBitrate = null;
                String sHwKey = null;
                String sLocPl = null;
                String sLoggingToken = null;
                int nPeriod   = 60;
                String sOptionMessage = null;

                sCpid = oBundle.getString("cpid");
                sCpKey = oBundle.getString("cpKey");
                nMemberKey = oBundle.getLong("memberKey");
                nCType = oBundle.getInt("ctype");
                nContentsId = oBundle.getLong("contentsID");
                sMenuId = oBundle.getString("menuId");
                sMetaType = oBundle.getString("metatype");
                sBitrate = oBundle.getString("bitrate");
                sHwKey = oBundle.getString("hwKey");
                sLocPl = oBundle.getString("locPl");
                sLoggingToken = oBundle.getString("LOGGINGTOKEN");
                nPeriod = oBundle.getInt("PERIOD");
                sOptionMessage = oBundle.getString("MESSAGE");

                // Every parameter, including PERIOD and MESSAGE, goes into one map. reqChargeLog
                // removes those two from a copy before sending.
                if(sLoggingToken != null && !sLoggingToken.isEmpty()) {
                    m_ParamsForChargLog = new HashMap<String, Object>();
                    // Setting Parameters.
                    m_ParamsForChargLog.put("cpid", sCpid);
                    m_ParamsForChargLog.put("cpKey", sCpKey);
                    m_ParamsForChargLog.put("memberKey", nMemberKey);
                    m_ParamsForChargLog.put("cType", nCType);
                    m_ParamsForChargLog.put("contentsId", nContentsId);
                    m_ParamsForChargLog.put("menuId", sMenuId);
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

        if(intent != null)
            m_uri = intent.getExtras().getString("MEDIA_URI");

        // When the player is ready, the stored start offset is used now and then cleared.
        // Otherwise onInitComplete repeats this open with the same URI and offset.
        if( m_mediaPlayer != null && m_mediaPlayer.isInitalized() ) {
            openPlay(m_uri, mStartPosition);
            mStartPosition = 0;
        } else {
            isRequestInit = true;
        }
    }

    /**
     * Without audio focus nothing happens: the button state, data source and auto-hide stay as
     * they were. Once prepare finishes, onPrepared starts playback.
     */
    public void openPlay(final String uri, final int nStartPosition)
    {
        if(uri == null)
            return;

        if( AudioManager.AUDIOFOCUS_REQUEST_GRANTED == m_AudioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN) )
        {
            // The button is checked before preparation finishes, so the controls show the playing
            // state during loading.
            if( m_playButton != null )
                m_playButton.setChecked( true );

            if( m_mediaPlayer != null ) {
                m_mediaPlayer.setDataSource(uri);
                m_mediaPlayer.setStartPosition(nStartPosition);
                m_mediaPlayer.prepare();
            }

            LocalLog.d("dev", "openPlay : " + nStartPosition);
            updateDelayedMainUiClose();
        }
    }

    /**
     * The toggle is posted to a new Handler on the current thread's looper, so it runs after the
     * current work and only acts if the player is still playing then. The orientation listener is
     * disabled immediately.
     */
    public void pause()
    {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if(m_mediaPlayer != null && m_mediaPlayer.getStatus() == OvenPlaybackStatus.AM_STATUS_PLAY)
                {
                    MediaTogglePlayPause();
                }
            }
        });

        if(mOrientationListener != null) {
            mOrientationListener.disable();
        }
    }

    public void setSurfaceViewHolder( final SurfaceHolder holder  )
    {
        if( m_mediaPlayer != null )
        {
            m_mediaPlayer.setDisplay(holder);
        }
    }

    /**
     * Replaces the stored view and points an existing player at the new holder. Later, resume and
     * tap handling use this view.
     */
    public void setSurfaceView(SurfaceView view) {
        m_surfaceView = view;

        setSurfaceViewHolder(view.getHolder());
    }

    /**
     * The holder is attached in a posted step, so it uses m_surfaceView as it is when that step
     * runs.
     */
    public void resume()
    {
        new Handler().post(new Runnable()
        {
            @Override
            public void run()
            {
                if( m_mediaPlayer != null ) {
                    m_mediaPlayer.setDisplay(m_surfaceView.getHolder());
                }
            }
        });

        if(mOrientationListener != null) {
            mOrientationListener.enable();
        }
    }

    public int getCurrentPosition()
    {
        return (m_mediaPlayer == null) ? 0 : m_mediaPlayer.getCurrentPosition();
    }

    /**
     * lockCanvas may return null when the surface is not ready. Unlocking happens only after a
     * successful lock, and an exception is printed and not thrown on.
     */
    public void clearSurfaceView()
    {
        SurfaceHolder holder = m_surfaceView.getHolder();
        Canvas canvas = null;

        try {

            canvas = holder.lockCanvas();
            if (canvas != null) {
                canvas.drawColor(0x00000000, PorterDuff.Mode.CLEAR);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            if(canvas != null)
                holder.unlockCanvasAndPost(canvas);
        }
    }

    private void setPlayPauseBtnState(final int state)
    {
        if ( m_playButton != null ) {
            if ( state == PAUSE_ICON_STATE ) {
                m_playButton.setChecked( true );
            } else if  ( state == PLAY_ICON_STATE ) {
                m_playButton.setChecked( false );
            }
        }
    }

    public void setSurfaceViewSize(Context context, int nScreenMode)
    {
        int nWidth;
        int nHeight;

        // Portrait full screen keeps the screen as it is; landscape full screen turns it, so the
        // measured width and height are swapped. Normal mode uses the full width and a height
        // from getHeightByRatio.
        if( nScreenMode == SCREEN_MODE_PORTRAIT_FULL ) {
            nWidth	= Utillities.getWidthPixels(context);
            nHeight	= Utillities.getHeightPixels(context);
        } else if( nScreenMode == SCREEN_MODE_LANDSCAPE_FULL ) {
            nHeight	= Utillities.getWidthPixels(context);
            nWidth	= Utillities.getHeightPixels(context);
        } else {
            nWidth	= Utillities.getWidthPixels(context);
            nHeight	= Utillities.getHeightByRatio( context, 1 );
        }

        // The size is worked out even without a player, but it is applied only to an existing one.
        if( m_mediaPlayer != null ) {
            m_mediaPlayer.setSurfaceFixedSize( nWidth, nHeight );
        }
    }

    /**
     * Casts the context to FragmentActivity, so the object must be built with one. Portrait full
     * screen changes neither orientation nor window flags. The listener then receives the mode
     * value (5, 6 or 7) as its action.
     */
    public void changeScreenMode(int mode)
    {
        FragmentActivity ctxActivity = (FragmentActivity) m_context;

        if( mode == SCREEN_MODE_NORMAL ) {
            ctxActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

            ctxActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            ctxActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        } else if (mode == SCREEN_MODE_PORTRAIT_FULL) {

        } else if (mode == SCREEN_MODE_LANDSCAPE_FULL) {
            ctxActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            ctxActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

            ctxActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        if (mMediaPlayerActionListener != null) {
            mMediaPlayerActionListener.onChangeAction(mode);
        }

        setSurfaceViewSize(m_context, mode);

        // Keeps the old mode as previous. The orientation listener compares this pair.
        mPreScreenMode = mCurScreenMode;
        mCurScreenMode = mode;
    }

    private void displayFullScreenButton( final boolean display ) {
        if ( m_fullScreenButton != null ) {
            m_fullScreenButton.setVisibility( display ? View.VISIBLE : View.GONE );
        }
    }

    /**
     * Reports landscape when no player exists. A square video (equal width and height) counts as
     * portrait.
     */
    private boolean isLandscapeVideo()
    {
        return (m_mediaPlayer == null) ? true : m_mediaPlayer.getVideoWidth() > m_mediaPlayer.getVideoHeight();
    }

    public int getCurrentScreenMode() {
        return mCurScreenMode;
    }

    /**
     * Cancels any pending hide and schedules a new one, so the controls hide 5000 ms after the
     * most recent interaction.
     */
    private void updateDelayedMainUiClose()
    {
        if( mUiHandler.hasMessages(CLOSE_MAINUI) ) {
            mUiHandler.removeMessages(CLOSE_MAINUI);
        }
        mUiHandler.sendEmptyMessageDelayed(CLOSE_MAINUI, DELAY_TIME);
    }


    private void showMainUi(boolean bDelayClose) {
        if( m_fullControlsBody != null ) {
            m_fullControlsBody.setVisibility(View.VISIBLE);
        }
        // Any pending hide is always cancelled. When bDelayClose is false, as on pause, the
        // controls stay until tapped or until a later auto-hide.
        mUiHandler.removeMessages(CLOSE_MAINUI);

        if( bDelayClose ) {
            updateDelayedMainUiClose();
        }
    }

    private void hideMainUi() {
        if( m_fullControlsBody != null ) {
            // The fade starts before the view is set to GONE, so the 150 ms fade-out plays while
            // the view is being hidden.
            m_fullControlsBody.startAnimation(mFadeOutAnimation);
            m_fullControlsBody.setVisibility(View.GONE);
        }
    }

    /**
     * Returns true whenever a player exists, whatever its state, which keeps the polling task
     * going. Only an on-demand stream that is playing (non-zero duration) moves the seek bar. A
     * duration of 0 is treated as live.
     */
    @SuppressLint("DefaultLocale")
    private boolean updateStatus()
    {
        String mesg = "";

        if( m_mediaPlayer != null )
        {
            int status = m_mediaPlayer.getStatus();
            int durationTm = 0;
            int currentTm = 0;

            switch(status)
            {
            case OvenPlaybackStatus.AM_STATUS_STOP: // stopped
                mesg = String.format("Stop");
                break;
            case OvenPlaybackStatus.AM_STATUS_PLAY: // playing
                durationTm = m_mediaPlayer.getDuration();
                currentTm = m_mediaPlayer.getCurrentPosition();
                if(durationTm != 0)
                {
                    mesg = String.format("Playing[OnDemand] %d/%d", currentTm, durationTm);
                    SetProgress(currentTm);
                }
                else
                {
                    mesg = String.format("Playing[Live]");
                }
                break;
            case OvenPlaybackStatus.AM_STATUS_PREPARING: // preparing
                mesg = String.format("Preparing");
                break;
            case OvenPlaybackStatus.AM_STATUS_BUFFERING: // buffering
                mesg = String.format("Buffering");
                break;
            case OvenPlaybackStatus.AM_STATUS_PAUSE: // paused
                durationTm = m_mediaPlayer.getDuration();
                currentTm = m_mediaPlayer.getCurrentPosition();
                if(durationTm != 0)
                    mesg = String.format("Pause[OnDemand] %d/%d", currentTm, durationTm);
                else
                    mesg = String.format("Pause[Live]");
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
     * When playing, it gives up audio focus, pauses the timer and the player, shows the controls
     * without auto-hide and shows the play icon. When paused, it resumes only if focus is granted.
     * In any other state it does nothing.
     */
    private void MediaTogglePlayPause()
    {
        if (m_mediaPlayer != null) {
        if ( m_mediaPlayer.getStatus() == OvenPlaybackStatus.AM_STATUS_PLAY ) {
                m_AudioManager.abandonAudioFocus(this);

                if( m_ChargeLogTimer != null )
                    m_ChargeLogTimer.pause();

                m_mediaPlayer.pause();

                showMainUi(false);
                setPlayPauseBtnState(PLAY_ICON_STATE);
            } else if ( m_mediaPlayer.getStatus() == OvenPlaybackStatus.AM_STATUS_PAUSE ) {
                if(AudioManager.AUDIOFOCUS_REQUEST_GRANTED == m_AudioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN)) {
                    if( m_ChargeLogTimer != null )
                        m_ChargeLogTimer.resume();

                    m_mediaPlayer.start();
                    updateDelayedMainUiClose();

                    setPlayPauseBtnState(PAUSE_ICON_STATE);
                }
            }
        }
    }

    /**
     * Seeks only while playing or paused, using progress as a percentage: a 240000 ms duration at
     * progress 50 gives 2400 × 50 = 120000 ms.
     */
    private void MediaSeek(int progress)
    {
        if ( m_mediaPlayer != null &&
            ( m_mediaPlayer.getStatus() == OvenPlaybackStatus.AM_STATUS_PLAY || m_mediaPlayer.getStatus() == OvenPlaybackStatus.AM_STATUS_PAUSE ) ) {
            int nSeekTargetMSec = (int)(((float)m_mediaPlayer.getDuration() / 100.0f) * progress);
            m_mediaPlayer.seekTo(nSeekTargetMSec);
        }
    }

    /**
     * The percentage is 100 / (duration in seconds) × (position in seconds): 240000 ms and 60000
     * ms give 100 / 240 × 60 = 25. updateStatus calls this only when the duration is not 0.
     */
    private void SetProgress(int currentTm)
    {
        if(m_mediaPlayer.getStatus() == OvenPlaybackStatus.AM_STATUS_PLAY) {
            int nProgressPosition = (int)((100.0f / (m_mediaPlayer.getDuration()/1000.0f)) * (currentTm/1000.0f));

            m_sbMediaProgress.setProgress(nProgressPosition);

            if(m_tvDurationTime != null)
            {
                int durationTime = m_mediaPlayer.getDuration();
                // Minutes are taken mod 60 and seconds mod 60, so the label shows mm:ss only. A
                // time of 1:05:10 is shown as 05:10.
                String ms = String.format("%02d:%02d",
                    TimeUnit.MILLISECONDS.toMinutes(durationTime) % TimeUnit.HOURS.toMinutes(1),
                    TimeUnit.MILLISECONDS.toSeconds(durationTime) % TimeUnit.MINUTES.toSeconds(1));
                m_tvDurationTime.setText(ms);
            }

            if(m_tvCurrentTime != null)
            {
                int currentTime = m_mediaPlayer.getCurrentPosition();
                String ms = String.format("%02d:%02d",
                    TimeUnit.MILLISECONDS.toMinutes(currentTime) % TimeUnit.HOURS.toMinutes(1),
                    TimeUnit.MILLISECONDS.toSeconds(currentTime) % TimeUnit.MINUTES.toSeconds(1));
                m_tvCurrentTime.setText(ms);
            }
        }
    }

    public void setMute()
    {
        if ( m_mediaPlayer != null ) {
            m_mediaPlayer.setVolume(0);
        }
    }

    /**
     * Repeats an open that openPlay(Intent) parked before the player was ready, using the same URI
     * and start offset, and then clears both the offset and the flag.
     */
    OvenInitCompleteListener mInitCompleteListener = new OvenInitCompleteListener() {

        @Override
        public void onInitComplete(OvenMediaPlayer oOvenMediaPlayer) {
            if( isRequestInit ) {
                openPlay(m_uri, mStartPosition);
                mStartPosition = 0;

                isRequestInit = false;
            }
        }
    };

    /**
     * Set when openPlay(Intent) arrives before the player is initialized. Cleared by createPlayer
     * and after onInitComplete repeats the open.
     */
    private boolean isRequestInit = false;

    /**
     * Each preparation restarts the timer from scratch with the new duration and topic type,
     * starts playback and applies the current screen mode again. That call also sizes the surface
     * and tells the listener the mode before PLAY_START.
     */
    OvenPreparedListener mPreparedListener = new OvenPreparedListener() {

        @Override
        public void onPrepared(OvenMediaPlayer oOvenMediaPlayer, boolean result) {
            if (m_ChargeLogTimer != null)
            {
                m_ChargeLogTimer.stop();
                m_ChargeLogTimer.setMediaTopicType(m_MediaTopicType);
                m_ChargeLogTimer.setDuration(oOvenMediaPlayer.getDuration());
                m_ChargeLogTimer.start();
            }

            if( m_mediaPlayer != null )
                m_mediaPlayer.start();

            changeScreenMode(mCurScreenMode);

            if(mMediaPlayerActionListener != null) {
                mMediaPlayerActionListener.onChangeAction(PLAY_START);
            }

            super.onPrepared(oOvenMediaPlayer, result);
        }
    };

    /**
     * The end of playback tears down the whole player, so a new createPlayer is needed before the
     * next open.
     */
    OvenCompletionListener mCompletionListener = new OvenCompletionListener() {

        @Override
        public void onCompletion(OvenMediaPlayer oOvenMediaPlayer) {
            if( m_ChargeLogTimer != null )
                m_ChargeLogTimer.stop();

            releasePlayer();
        }
    };

    @Override
    public void onAudioFocusChange(int focusChange) {
    }

    /**
     * Sends nothing without an auth token or without the parameters built in openPlay. The request
     * goes through AQuery, and the reply comes back to the method named in handler on this object.
     */
    public void reqChargeLog()
    {
        LocalLog.LOGD(TAG, "reqChargeLog");

        AQuery oAQuery = new AQuery(m_context);
        AuthToken oAuthToken = DalvetorLoginManager.getAuthToken(m_context);

        if( oAuthToken != null && m_ParamsForChargLog != null ) {

            // Skip when the period is one minute and an option message is present
            int nPERIOD = (Integer)m_ParamsForChargLog.get("PERIOD");
            // Skips the log when PERIOD is 60 and the option message is non-empty. With any other
            // period or an empty message, the request is sent.
            if( nPERIOD == 60 && m_ParamsForChargLog.get("MESSAGE") != null && !((String)m_ParamsForChargLog.get("MESSAGE")).isEmpty() ) {
                return;
            }

            // Sends a copy so that PERIOD and MESSAGE stay in the stored map for later calls. The
            // server receives every other key unchanged.
            Map<String, Object> chargeLogParams = new HashMap<String, Object>(m_ParamsForChargLog);
            chargeLogParams.remove("PERIOD");
            chargeLogParams.remove("MESSAGE");

            AjaxCallback<String> oAjaxCallback = new AjaxCallback<String>();
            oAjaxCallback.url( "https://cds.example/mobilempoc/mediadelivery_logging.json" ).type(String.class);
            NetworkUtil.setHeader(oAjaxCallback, oAuthToken);
            // AQuery finds this callback by method name, so renaming getPathResult stops the reply
            // from being delivered.
            oAjaxCallback.handler(this, "getPathResult");
            oAjaxCallback.params(chargeLogParams);

            oAQuery.ajax(oAjaxCallback);
        }

    }
    /* Callback from api query */
    public void getPathResult(String url, String json, AjaxStatus status) {
        // Only logs the URL, the status and any body. The reply is not parsed and changes no
        // state.
        LocalLog.LOGD(TAG, "getPathResult : " + url);
        LocalLog.LOGD(TAG, status.toString());
        if(json != null)
            LocalLog.LOGD(TAG, json);
    }

    public SurfaceView getSurfaceView(){
        return m_surfaceView;
    }

    public void setTargetTopic(Topic topic){
        mTargetTopic = topic;
    }
    public Topic getTargetTopic(){
        return mTargetTopic;
    }

    /**
     * Action code sent when play is pressed with no player or a stopped player. It asks the
     * listener to start playback itself.
     */
    public static final int VIDEO_PLAY_REQUEST = 0;
}
