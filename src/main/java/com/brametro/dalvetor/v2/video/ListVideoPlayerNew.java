/*
 * Plays one Topic's video, muted, on a TextureView by driving a LoenMediaPlayer through a state
 * machine. The public play, pause, stop and release calls store the wanted state in the inherited
 * mRequestState and then act on the player's current state. The onStateChange listener runs the
 * matching action method for each state the player reports, and that method reads mRequestState to
 * choose the next step, so a request made during a transition is carried out later. From Idle, a
 * media path is fetched through RequestVideoManager, set as the data source and prepared; the
 * pending fetch and the preparing step raise mRunningWorkingCount, and the public calls return
 * early while it is above zero. A ChargeLogTimer runs alongside playback and calls reqChargeLog,
 * which posts the extras kept from the path result along with the signed-in user's auth token.
 */
package com.brametro.dalvetor.v2.video;

import android.content.Context;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.Surface;
import android.view.TextureView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.brametro.dalvetor.v1.utils.NetworkUtil;
import com.brametro.dalvetor.v2.common.data.AuthToken;
import com.brametro.dalvetor.v2.topic.data.Topic;
import com.brametro.dalvetor.v2.util.DalvetorLoginManager;
import com.brametro.dalvetor.v2.util.ChargeLogTimer;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import loen.support.ui.video.LoenMediaPlayer;
import loen.support.ui.video.LoenMediaPlayerStatus;
import loen.support.util.LocalLog;

public class ListVideoPlayerNew extends LoenMediaPlayerStatus {
    private final static String TAG = ListVideoPlayerNew.class.getSimpleName();

    private Context mContext;
    private Topic mTargetTopic;

    /**
     * The synchronized blocks below lock on whichever instance this field holds at that moment.
     * actionReady replaces it with a fresh instance, and the Error and Complete paths set it to
     * null after a release.
     */
    private LoenMediaPlayer mLoenMediaPlayer;

    private TextureView mTargetTextureView;
    /**
     * This Surface wraps the view's SurfaceTexture and is owned here. It is released whenever a
     * new one replaces it and when the texture is destroyed.
     */
    private Surface mTargetTextureSurface;

    private ListVideoPlayerListener mPlayerListener;

    /**
     * Created lazily in actionInitalized when play is requested. It is restarted by play(), paused
     * and stopped along with the player, and dropped in actionReleased.
     */
    private ChargeLogTimer mChargeLogTimer;

    // 미디어 패스를 요청 중인지 여부 (중복 요청 방지)
    private boolean isRequestVideoPath;

    /**
     * Counts pending asynchronous steps. It goes up by one when a path request returns null (the
     * answer then comes through mRequestCallback) and by one on Preparing. It goes down in
     * mRequestCallback and on Prepared. While it is above zero, play, pause, stop and release only
     * store the request and return.
     */
    private int mRunningWorkingCount;

    private RequestVideoManager mRequestVideoManager;

    /**
     * Offset passed to seekTo once after the next prepare and then reset to 0. A value of 0 or
     * less means no seek.
     */
    private int mStartPosition;

    /**
     * The TextureView is bound once the player exists, so the surface is attached either here or
     * later when the texture becomes available.
     */
    public ListVideoPlayerNew(Context context, Topic targetTopic, TextureView textureView) {
        this.mContext = context;
        this.mTargetTopic = targetTopic;
        this.mTargetTextureView = textureView;

        // Field initializers run before this constructor body, so mRequestCallback and
        // onStateChange are already set here even though they are declared further down.
        mRequestVideoManager = new RequestVideoManager(context, mRequestCallback);
        mRequestVideoManager.setLoadingDialogEnable(false);
        mLoenMediaPlayer = new LoenMediaPlayer();
        mLoenMediaPlayer.setOnMediaStateChangeListener(onStateChange);

        // Attaches the surface now if the view's texture is available; otherwise the listener
        // installed by setTextureView attaches it later.
        setTextureView(mTargetTextureView);

        // 초기화 시 로그타이머=null
        if (mChargeLogTimer != null) {
            mChargeLogTimer.stop();
            mChargeLogTimer = null;
        }
    }

    public void play() {
        // The request is stored before the early return, so when pending work is running the state
        // handlers still see Play once the player reports its next state.
        this.mRequestState = MediaPlayerRequestState.Play;
        if (mRunningWorkingCount > 0) {
            return;
        }
        // Builds a new player when none exists, which happens after the Error or Complete paths
        // set the field to null.
        if (mLoenMediaPlayer == null) {
            actionReady();
        }
        LocalLog.d("cvrt", "request Play : " + mLoenMediaPlayer.getMediaPlayerState());

        // States up to Initalized go through the same action methods the state listener uses. A
        // player that is already prepared, started, paused or complete is started directly.
        synchronized (mLoenMediaPlayer) {
            switch (mLoenMediaPlayer.getMediaPlayerState()) {
                case Error:
                    actionError();
                    break;
                case Released:
                    actionReleased();
                    break;
                case Ready:
                    actionReady();
                    break;
                case Idle:
                    actionIdle();
                    break;
                case Initalized:
                    actionInitalized();
                    break;
                case Prepared:
                case Started:
                case Paused:
                case Complete:
                    // Restarts the timer from scratch with this topic's module type and the
                    // player's duration before playback resumes.
                    if (mChargeLogTimer != null) {
                        mChargeLogTimer.stop();
                        mChargeLogTimer.setMediaTopicType(mTargetTopic.getModuleTypeInt());
                        mChargeLogTimer.setDuration(mLoenMediaPlayer.getDuration());
                        mChargeLogTimer.start();
                    }
                    if (mLoenMediaPlayer != null) {
                        mLoenMediaPlayer.start();
                    }
                    break;
                case Stopped:
                    actionStopped();
                    break;
            }
        }
    }

    public void pause() {
        this.mRequestState = MediaPlayerRequestState.Pause;
        if (mRunningWorkingCount > 0) {
            return;
        }

        if (mLoenMediaPlayer == null) {
            return;
        }

        synchronized (mLoenMediaPlayer) {
            // Only a Started, Paused or Complete player is paused here. In any other state only
            // the stored request changes, and handlers that check for Play will then not start
            // playback.
            switch (mLoenMediaPlayer.getMediaPlayerState()) {
                case Started:
                case Paused:
                case Complete:
                    if (mChargeLogTimer != null) {
                        mChargeLogTimer.pause();
                    }
                    if (mLoenMediaPlayer != null) {
                        mLoenMediaPlayer.pause();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    public void release() {
        this.mRequestState = MediaPlayerRequestState.Release;
        LocalLog.d(TAG, "Release : " + mState + " , " + mRunningWorkingCount);
        if (mRunningWorkingCount > 0) {
            return;
        }

        if (mLoenMediaPlayer == null) {
            return;
        }

        synchronized (mLoenMediaPlayer) {
            // Players in Initalized through Error are released at once. A Stopped player goes
            // through actionStopped, which releases it because the request is now Release. Idle,
            // Ready, Preparing and Released players are left as they are.
            switch (mLoenMediaPlayer.getMediaPlayerState()) {
                case Initalized:
                case Prepared:
                case Started:
                case Complete:
                case Paused:
                case Error:
                    if (mLoenMediaPlayer != null) {
                        mLoenMediaPlayer.release();
                    }
                    break;
                case Stopped:
                    actionStopped();
                    break;
            }
        }
    }

    public void stop() {
        this.mRequestState = MediaPlayerRequestState.Stop;
        if (mRunningWorkingCount > 0) {
            return;
        }

        if (mLoenMediaPlayer == null) {
            return;
        }

        synchronized (mLoenMediaPlayer) {
            // Stopped is in this list, so a repeated stop call still stops the timer and forwards
            // the call.
            switch (mLoenMediaPlayer.getMediaPlayerState()) {
                case Started:
                case Paused:
                case Prepared:
                case Stopped:
                case Complete:
                    if (mChargeLogTimer != null) {
                        mChargeLogTimer.stop();
                    }
                    if (mLoenMediaPlayer != null) {
                        mLoenMediaPlayer.stop();
                    }
                    break;
            }
        }
    }

    public void setChangedStateAction(MediaPlayerState state) {
        // RequestReady is treated like Play by actionIdle when it decides whether to fetch the
        // path; the state is then handed to changedStateAction from the parent class.
        this.mRequestState = MediaPlayerRequestState.RequestReady;
        changedStateAction(state);
    }

    /**
     * Creates a fresh player with the same listener and clears isRequestVideoPath so the next Idle
     * state fetches a path again. The new player gets its surface later, when actionPrepared calls
     * setTextureView.
     */
    private void actionReady() {
        if (mContext != null) {
            mLoenMediaPlayer = new LoenMediaPlayer();
            mLoenMediaPlayer.setOnMediaStateChangeListener(onStateChange);
            isRequestVideoPath = false;
        }
    }

    private void actionIdle() {
        if (mLoenMediaPlayer == null) {
            actionReady();
        } else {
            LocalLog.d(TAG, "actionIdle : " + mTargetTopic.moduleSeq + " - " + mRequestState + " , " + isRequestVideoPath);

            if (mRequestState == MediaPlayerRequestState.Play || mRequestState == MediaPlayerRequestState.RequestReady) {
                if (mPlayerListener != null) {
                    mPlayerListener.onPlayStateCallback(mTargetTopic, ListVideoPlayerListener.STATE_REQUEST_PLAY);
                }

                // The flag blocks a second fetch while one is outstanding. It is cleared in
                // setPathUri or when actionReady builds a new player.
                if (!isRequestVideoPath) {
                    LocalLog.d(TAG, "mRequestVideoManager reqeust" + mTargetTopic.moduleSeq);
                    isRequestVideoPath = true;
                    mRequestVideoManager.setLoadingDialogEnable(false);
                    // The manager returns one of three things. An Intent without the
                    // requestVideoIntent flag is used as the path at once. A flagged Intent is not
                    // acted on here. A null return means the answer will arrive through
                    // mRequestCallback, and only that case is counted as pending work.
                    Intent resultIntent = mRequestVideoManager.reqeust(mTargetTopic, mRequestCallback);
                    if (resultIntent != null) {
                        boolean isRequestIntent = resultIntent.getBooleanExtra("requestVideoIntent", false);
                        if (!isRequestIntent) {
                            setPathUri(resultIntent);
                        }
                    } else {
                        mRunningWorkingCount++;
                    }
                }
            } else if (mRequestState == MediaPlayerRequestState.Release) {
                mLoenMediaPlayer.release();
            }
        }
    }

    private void actionInitalized() {
        if (mLoenMediaPlayer == null) {
            actionReady();
        } else if (mRequestState == MediaPlayerRequestState.Play) {
            if (mPlayerListener != null) {
                mPlayerListener.onPlayStateCallback(mTargetTopic, ListVideoPlayerListener.STATE_REQUEST_PLAY);
            }

            // The timer is built once per player lifetime. It reads the playback position and
            // triggers reqChargeLog through these two callbacks.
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
            mLoenMediaPlayer.prepareAsync();
        } else if (mRequestState == MediaPlayerRequestState.Release) {
            mLoenMediaPlayer.release();
        }
    }

    /**
     * When the player reports Preparing, the pending-work count goes up, so public calls made
     * during preparation only record their request.
     */
    private void actionPreparing() {
        mRunningWorkingCount++;
    }

    private void actionPrepared() {
        // The count from actionPreparing is taken back before anything else, so the public calls
        // stop returning early even when the request is not Play.
        mRunningWorkingCount--;

        if (mLoenMediaPlayer == null) {
            actionReady();
        } else if (mRequestState == MediaPlayerRequestState.Play) {
            if (mPlayerListener != null) {
                mPlayerListener.onPlayStateCallback(mTargetTopic, ListVideoPlayerListener.STATE_PREPARED);
            }
            // Rebinds the TextureView so that a surface which became available during preparation
            // is set on this player.
            setTextureView(mTargetTextureView);
            // Example: calling setStartPosition(12000) before play seeks to 12000 here and resets
            // the field to 0, so a later re-prepare starts without seeking.
            if (mStartPosition > 0) {
                mLoenMediaPlayer.seekTo(mStartPosition);
                mStartPosition = 0;
            }
            // Playback is always started muted; actionStarted and the info listener set the volume
            // to zero again.
            mLoenMediaPlayer.setVolume(0, 0);
            mLoenMediaPlayer.start();
        } else if (mRequestState == MediaPlayerRequestState.Release) {
            mLoenMediaPlayer.release();
        } else if (mRequestState == MediaPlayerRequestState.Stop) {
            mLoenMediaPlayer.stop();
        }
    }

    /**
     * Reports STATE_PLAY to the listener, then carries out any Release, Pause or Stop that arrived
     * while the player was starting.
     */
    private void actionStarted() {
        if (mLoenMediaPlayer == null) {
            actionReady();
        } else {
            if (mPlayerListener != null) {
                mPlayerListener.onPlayStateCallback(mTargetTopic, ListVideoPlayerListener.STATE_PLAY);
            }
            if (mRequestState == MediaPlayerRequestState.Play) {
                mLoenMediaPlayer.setVolume(0, 0);
            }

            if (mRequestState == MediaPlayerRequestState.Release) {
                mLoenMediaPlayer.release();
            } else if (mRequestState == MediaPlayerRequestState.Pause) {
                mLoenMediaPlayer.pause();
            } else if (mRequestState == MediaPlayerRequestState.Stop) {
                mLoenMediaPlayer.stop();
            }
        }
    }

    private void actionStopped() {
        if (mLoenMediaPlayer == null) {
            actionReady();
        } else {
            // With Play, the same data source is prepared again instead of fetching a new path;
            // with Release, which release() can set, the player is released.
            if (mRequestState == MediaPlayerRequestState.Play) {
                mLoenMediaPlayer.prepareAsync();
            } else if (mRequestState == MediaPlayerRequestState.Release) {
                mLoenMediaPlayer.release();
            }
        }
    }

    private void actionPaused() {
        if (mLoenMediaPlayer == null) {
            actionReady();
        } else {
            if (mPlayerListener != null) {
                mPlayerListener.onPlayStateCallback(mTargetTopic, ListVideoPlayerListener.STATE_PAUSE);
            }
            // A Play request that arrives while the player is paused resumes it from here.
            if (mRequestState == MediaPlayerRequestState.Play) {
                mLoenMediaPlayer.start();
            } else if (mRequestState == MediaPlayerRequestState.Release) {
                mLoenMediaPlayer.release();
            }
        }
    }

    private void actionError() {
        // STATE_COMPLETE is always reported. With a Release request the player is dropped to null;
        // otherwise the request becomes RequestReady and a new player replaces the failed one
        // without a new play call.
        if (mPlayerListener != null) {
            mPlayerListener.onPlayStateCallback(mTargetTopic, ListVideoPlayerListener.STATE_COMPLETE);
        }
        if (mRequestState == MediaPlayerRequestState.Release) {
            if (mLoenMediaPlayer != null) {
                mLoenMediaPlayer.release();
            }
            mLoenMediaPlayer = null;
        } else {
            mRequestState = MediaPlayerRequestState.RequestReady;
            if (mLoenMediaPlayer != null) {
                mLoenMediaPlayer.release();
            }
            actionReady();
        }
    }

    private void actionComplete() {
        if (mLoenMediaPlayer == null) {
            actionReady();
        } else {
            if (mChargeLogTimer != null) {
                mChargeLogTimer.stop();
            }
            if (mPlayerListener != null) {
                mPlayerListener.onPlayStateCallback(mTargetTopic, ListVideoPlayerListener.STATE_COMPLETE);
            }

            // While Play is still requested, start() is called again, so a finished clip replays
            // until another request arrives.
            if (mRequestState == MediaPlayerRequestState.Play) {
                if (mLoenMediaPlayer != null) {
                    mLoenMediaPlayer.start();
                }
            } else if (mRequestState == MediaPlayerRequestState.Release) {
                if (mLoenMediaPlayer != null) {
                    mLoenMediaPlayer.release();
                }
                mLoenMediaPlayer = null;
            }
        }
    }

    private void actionReleased() {
        // The timer is ended and dropped so that a rebuilt player gets a new one. With a Play
        // request a new player is created; otherwise the field keeps the released instance.
        if (mPlayerListener != null) {
            mPlayerListener.onPlayStateCallback(mTargetTopic, ListVideoPlayerListener.STATE_COMPLETE);
        }
        if (mChargeLogTimer != null) {
            mChargeLogTimer.stop();
            mChargeLogTimer = null;
        }

        if (mRequestState == MediaPlayerRequestState.Play) {
            mLoenMediaPlayer = null;
            actionReady();
        }
    }

    public LoenMediaPlayer getLoenMediaPlayer() {
        return mLoenMediaPlayer;
    }

    public MediaPlayer getMediaPlayer() {
        // Returns null when there is no player, so callers must check for null.
        return mLoenMediaPlayer == null ? null : mLoenMediaPlayer.getMediaPlayer();
    }

    /**
     * Binds the surface at once if the texture already exists, then installs a listener for later
     * changes. That listener replaces any listener set earlier on this view.
     */
    public void setTextureView(TextureView textureView) {
        mTargetTextureView = textureView;
        if (mTargetTextureView.isAvailable()) {
            if (mTargetTextureSurface != null) {
                mTargetTextureSurface.release();
            }
            mTargetTextureSurface = new Surface(mTargetTextureView.getSurfaceTexture());
            if (mLoenMediaPlayer != null) {
                mLoenMediaPlayer.setSurface(mTargetTextureSurface);
            }
        }

        mTargetTextureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surfaceTex, int width, int height) {
                if (mTargetTextureSurface != null) {
                    mTargetTextureSurface.release();
                }
                mTargetTextureSurface = new Surface(surfaceTex);
                if (mLoenMediaPlayer != null) {
                    mLoenMediaPlayer.setSurface(mTargetTextureSurface);
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                // Pauses before the surface goes away. Returning true lets the TextureView release
                // its own SurfaceTexture, so only the Surface wrapper is released here.
                pause();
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

    public Topic getTargetTopic() {
        return mTargetTopic;
    }

    public void setStartPosition(int _startPosition) {
        mStartPosition = _startPosition;
    }

    public boolean isPlaying() {
        return mLoenMediaPlayer != null && mLoenMediaPlayer.isPlaying();
    }
    public int getCurrentPosition() {
        // Returns 0 when there is no player. This value also feeds ChargeLogTimer through its
        // position callback.
        return mLoenMediaPlayer == null ? 0 : mLoenMediaPlayer.getCurrentPosition();
    }
    public void setPlayerListener(ListVideoPlayerListener listener) {
        mPlayerListener = listener;
    }

    /**
     * Dispatches on the state read from the current player field, not on the state argument, while
     * holding that player's lock. A Ready report also builds a new player through actionReady.
     */
    LoenMediaPlayer.OnMediaStateChangeListener onStateChange = new LoenMediaPlayer.OnMediaStateChangeListener() {
        @Override
        public void onMediaStateChange(LoenMediaPlayer player, MediaPlayerState state) {
            synchronized (mLoenMediaPlayer) {
                switch (mLoenMediaPlayer.getMediaPlayerState()) {
                    case Complete:
                        actionComplete();
                        break;
                    case Error:
                        actionError();
                        break;
                    case Idle:
                        actionIdle();
                        break;
                    case Initalized:
                        actionInitalized();
                        break;
                    case Preparing:
                        actionPreparing();
                        break;
                    case Prepared:
                        actionPrepared();
                        break;
                    case Paused:
                        actionPaused();
                        break;
                    case Stopped:
                        actionStopped();
                        break;
                    case Started:
                        actionStarted();
                        break;
                    case Ready:
                        actionReady();
                        break;
                    case Released:
                        actionReleased();
                        break;
                }
            }
        }
    };

    /**
     * Turns MediaPlayer info codes into listener states: buffering start reports STATE_BUFFERING,
     * and any other code reports STATE_PLAY. On the first rendered frame it also mutes playback
     * and refreshes the TextureView's texture. Returning false tells MediaPlayer the info was not
     * consumed.
     */
    private MediaPlayer.OnInfoListener mInfoListener = new MediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            LocalLog.d(TAG, "mInfoListener : " + mTargetTopic.moduleSeq + " , " + what + " , " + extra);
            if (MediaPlayer.MEDIA_INFO_BUFFERING_START == what) {
                if (mPlayerListener != null) {
                    mPlayerListener.onPlayStateCallback(mTargetTopic, ListVideoPlayerListener.STATE_BUFFERING);
                }
            } else {
                if (MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START == what) {
                    mp.setVolume(0, 0);
                    mTargetTextureView.invalidate();
                    mTargetTextureView.getSurfaceTexture().updateTexImage();
                    LocalLog.d(TAG, "mInfoListener render : " + mTargetTextureView.isAvailable());
                }

                if (mPlayerListener != null) {
                    mPlayerListener.onPlayStateCallback(mTargetTopic, ListVideoPlayerListener.STATE_PLAY);
                }
            }
            return false;
        }
    };

    /**
     * Receives the path result from the asynchronous request, takes back the count added in
     * actionIdle, and sets the data source.
     */
    private RequestVideoManager.OnVideoRequestCallback mRequestCallback = new RequestVideoManager.OnVideoRequestCallback() {
        @Override
        public void onResult(Topic targetTopic, Intent resultIntent) {
            LocalLog.d(TAG, "mRequestCallback : " + targetTopic.moduleSeq);
            mRunningWorkingCount--;
            setPathUri(resultIntent);
        }
    };

    private void setPathUri(Intent resultIntent) {
        // A null intent is ignored and leaves isRequestVideoPath set. Logging parameters are taken
        // from the same extras before MEDIA_URI is parsed into the data source.
        if (resultIntent != null) {
            setChargLog(resultIntent);
            Bundle data = resultIntent.getExtras();
            String sSmilUrl = data.getString("MEDIA_URI");
            try {
                mLoenMediaPlayer.setDataSource(mContext, Uri.parse(sSmilUrl));
            } catch (IOException e) {
                // On failure the stack trace is printed and an error is reported; the flag below is
                // still cleared.
                e.printStackTrace();
                if (mPlayerListener != null) {
                    mPlayerListener.onPlayStateCallback(mTargetTopic, ListVideoPlayerListener.STATE_COMPLETE);
                }
            }
            isRequestVideoPath = false;
        }
    }

    /**
     * Parameters for reqChargeLog, rebuilt on each path result. The field is null when the media
     * type does not match or no LOGGINGTOKEN came back, and then reqChargeLog sends nothing.
     */
    private Map<String, Object> mParamsForChargLog = null;


    /**
     * Copies the extras into the map and renames ctype, contentsID and metatype to cType,
     * contentsId and metaType. Missing numeric extras read as 0 and missing strings read as null,
     * which are Bundle's defaults.
     */
    private void setChargLog(Intent _resultIntent) {
        if (_resultIntent != null) {
            Bundle data = _resultIntent.getExtras();
            int nMediaType = data.getInt("MEDIA_TYPE");
            // MEDIA_TYPE 이 20010 일 경우에만 저장
            if (nMediaType == Topic.TYPE_MELONTV) {
                String sCpid = data.getString("cpid");
                String sCpKey = data.getString("cpKey");
                long nMemberKey = data.getLong("memberKey");
                int nCType = data.getInt("ctype");
                long nContentsId = data.getLong("contentsID");
                String sMenuId = data.getString("menuId");
                String sMetaType = data.getString("metatype");
                String sBitrate = data.getString("bitrate");
                String sHwKey = data.getString("hwKey");
                String sLocPl = data.getString("locPl");
                String sLoggingToken = data.getString("LOGGINGTOKEN");
                int nPeriod = data.getInt("PERIOD");
                String sOptionMessage = data.getString("MESSAGE");

                // LOGGINGTOKEN 이 없으면 param 을 null 로 둔다.
                if (sLoggingToken == null || sLoggingToken.isEmpty()) {
                    mParamsForChargLog = null;
                } else {
                    mParamsForChargLog = new HashMap<>();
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
                }

            } else {
                // 그 외 타입은 저장하지 않는다.
                mParamsForChargLog = null;
            }
        }
    }

    /**
     * ChargeLogTimer calls this through the listener set in actionInitalized.
     */
    public void reqChargeLog() {
        AQuery oAQuery = new AQuery(mContext);

        AuthToken oAuthToken = DalvetorLoginManager.getAuthToken(mContext);


        // A request is sent only when there is a token, the parameters are stored, and either
        // PERIOD is not 60 or MESSAGE is missing or empty. For example, PERIOD 60 with MESSAGE "x"
        // sends nothing, while PERIOD 60 with an empty MESSAGE, or PERIOD 30 with any MESSAGE, is
        // sent.
        if ( oAuthToken != null
                && mParamsForChargLog != null
                && (((Integer) mParamsForChargLog.get("PERIOD")).intValue() != 60
                || mParamsForChargLog.get("MESSAGE") == null
                || ((String) mParamsForChargLog.get("MESSAGE")).isEmpty()) ) {

            // PERIOD and MESSAGE are used only by the check above, so a copy without them is
            // posted and the stored map keeps them for the next call.
            Map<String, Object> chargeLogParams = new HashMap<String, Object>(mParamsForChargLog);
            chargeLogParams.remove("PERIOD"); // remove Period
            chargeLogParams.remove("MESSAGE");// remove sOptionMessage

            AjaxCallback<String> oAjaxCallback = new AjaxCallback<String>();
            oAjaxCallback.url("https://m.service.example/cds/dalvetor/mobilempoc/mediadelivery_logging.json").type(String.class);
            NetworkUtil.setHeader(oAjaxCallback, oAuthToken);
            // The handler is looked up by name on this object, so getPathResult must keep both its
            // name and its three-argument signature.
            oAjaxCallback.handler(this, "getPathResult");

            oAjaxCallback.params(chargeLogParams);
            oAQuery.ajax(oAjaxCallback);

        }
    }
    // 차지로그 요청 결과 콜백 (AQuery handler 에서 이름으로 호출)
    public void getPathResult(String jsonUrl, String json, AjaxStatus status) {
    }
}
