/*
 * Plays one audio stream at a time through ExoAudioPlayer inside a sticky, bindable Android
 * service, shows an ongoing foreground notification with play/pause and stop buttons, and posts
 * charge-log requests to a server. A bound client calls setDataSource, then prepare, then start;
 * the player's event listener reports ready, ended and error states back to the service and to the
 * registered listeners. The flags mCompleted and isStopped are shared by start, stop, pause,
 * restart, the phone-call listener and the event listener, and decide whether start reloads the
 * source or resumes. ChargeLogTimer reads the player position through a callback and calls
 * requestChargeLog when it decides a log is due. Each pause posts a release that runs one minute
 * later unless start cancels it.
 */
package com.brametro.dalvetor.v2.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;
import com.brametro.dalvetor.DalvetorApi;
import com.brametro.dalvetor.R;
import com.brametro.dalvetor.v1.utils.Utillities;
import com.brametro.dalvetor.v2.common.data.AuthToken;
import com.brametro.dalvetor.v2.topic.TopicDetailActivity;
import com.brametro.dalvetor.v2.topic.data.Topic;
import com.brametro.dalvetor.v2.topic.data.TopicCallData;

import java.util.HashMap;
import java.util.Map;

import loen.support.io.BaseRequest;
import loen.support.io.NetworkError;
import loen.support.io.model.Response;
import loen.support.io.model.ResponseBody;
import loen.support.io.toolbox.VolleyRequest;
import loen.support.player.ExoAudioPlayer;
import loen.support.player.IPlayerStatusListener;
import loen.support.util.LocalLog;

/**
 * Dalvetor - Music Player 용 Service class
 */
public class MusicService extends Service implements AudioManager.OnAudioFocusChangeListener {
    private static final String LOG_TAG = "MusicService";

    private final static String TAG = "MusicService";

    /**
     * Intent actions that the notification buttons send to onStartCommand through the
     * PendingIntents built in createRemoteViews.
     */
    public final static String ACTION_PLAY_PAUSE = "com.brametro.dalvetor.v2.util.MusicService.ACTION_PLAY_PAUSE";
    public final static String ACTION_STOP = "com.brametro.dalvetor.v2.util.MusicService.ACTION_STOP";
    /**
     * The notification code sends MODE_NOTIFICATION_PLAY and MODE_NOTIFICATION_STOP through
     * NotificationActionListener.onAction.
     */
    public final static int MODE_SERVICE_BINDED = 0;
    public final static int MODE_NOTIFICATION_PLAY = 1;
    public final static int MODE_NOTIFICATION_STOP = 2;
    public final static int MODE_PLAY = 3;
    public final static int MODE_STOP = 4;
    public final static int MODE_COMPLETION = 5;
    public final static int ERROR_TYPE_DUPLICATED_STREAMING = 5000;

    /**
     * The builder in showControllerInNotification and the channel registered in
     * createNotificationChannel must use this same id; on API 26+ a notification posted to an
     * unregistered channel is not shown.
     */
    private static final String CHANNEL_ID = "music_player";
    /**
     * True until playback begins; start, restart, the post-call resume and the ready callback set
     * it false, while stop, pause and the ended state set it true.
     */
    public boolean isStopped = true;

    private ExoAudioPlayer exoAudioPlayer;

    private NotificationManager mNotificationManager = null;
    private Notification mNotification = null;
    /**
     * One id is shared by notify, cancel and startForeground, so each new notification replaces
     * the previous one.
     */
    private static final int NOTIFICATION_ID = 91234;
    /**
     * Both request codes are 1, but the two PendingIntents stay distinct because their Intents
     * carry different actions, and PendingIntent matching compares actions.
     */
    private static final int REQUEST_CODE_PLAY_PAUSE = 1;
    private static final int REQUEST_CODE_STOP = 1;
    private final IBinder mBinder = new ServiceBinder();

    private Uri mUri;
    /**
     * Supplies the logging token, period, options, meta type and bitrate that requestChargeLog
     * checks and sends.
     */
    private AudioPlayListener.Path mPath;
    private String mCid = null;
    /**
     * Captured in setDataSource; it keeps its previous value when no auth token is available at
     * that moment.
     */
    private String mToken;
    private Topic mTopic;
    private String mArtistName;
    private String mTitle;
    private String mClickScheme;
    private Bitmap mAlbumThumbnail;
    /**
     * Set by stop and by the ended state; when true, start reloads mUri into the player instead of
     * resuming the charge-log timer.
     */
    private boolean mCompleted = false;
    /**
     * Ensures setChargeLogTimer runs only on the first STATE_READY after a load; reset and release
     * clear it so the next load sets the timer up again.
     */
    private boolean isSetChargeLogTimer = false;
    /**
     * Bound to the looper of the thread that constructs the service, which is the main thread; it
     * holds only the delayed release posted by pause.
     */
    private Handler mHandler = new Handler();

    private OnPlayerPreparedListener mPreparedListener;
    private IPlayerStatusListener mIPlayerStatusListener;
    public NotificationActionListener mNotificationActionListener;

    private AudioManager mAudioManager;

    private PhoneStateListener mPhoneStateListener;

    private ChargeLogTimer mChargeLogTimer;

    /**
     * Called from the event listener when the player reaches STATE_READY with playWhenReady set.
     */
    public interface OnPlayerPreparedListener {
        public void onPrepared();
    }

    @Override
    public void onCreate() {
        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);


        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // Listens for call-state changes so that a ringing phone pauses playback and the end of
        // the call resumes it.
        tm.listen(mPhoneStateListener = new PhoneStateListener() {
            // Set only when ringing interrupted active playback. OFFHOOK leaves it unchanged, so
            // after ringing while playing, answering and hanging up, IDLE clears the flag and
            // restarts playback.
            boolean mResumeAfterCall = false;

            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                switch (state) {
                    case TelephonyManager.CALL_STATE_IDLE:
                        if (mResumeAfterCall) {
                            mResumeAfterCall = false;
                            if (exoAudioPlayer != null) {
                                // Focus is requested again because the ringing branch abandoned
                                // it.
                                mAudioManager.requestAudioFocus(MusicService.this,
                                        AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
                                exoAudioPlayer.play();
                                isStopped = false;
                                mCompleted = false;
                            }
                        }
                        break;
                    case TelephonyManager.CALL_STATE_RINGING:
                        if (exoAudioPlayer != null && exoAudioPlayer.isPlaying()) {
                            LocalLog.LOGD(LOG_TAG, "CALL_STATE_RINGING");
                            mResumeAfterCall = true;
                            // Abandoning focus first removes this listener from focus updates, so
                            // the call taking focus does not reach onAudioFocusChange, which would
                            // clear mTopic and mCid.
                            mAudioManager.abandonAudioFocus(MusicService.this);
                            exoAudioPlayer.pause();
                        }
                        break;
                    case TelephonyManager.CALL_STATE_OFFHOOK:
                    default:
                        break;
                }
                super.onCallStateChanged(state, incomingNumber);
            }
        }, PhoneStateListener.LISTEN_CALL_STATE);


        // The timer reads the player position through the first callback and triggers
        // requestChargeLog through the second; the service owns it for its whole life.
        mChargeLogTimer = new ChargeLogTimer(this);
        mChargeLogTimer.setGettingCurPosCallback(new ChargeLogTimer.GettingCurPosCallback() {
            @Override
            public long getCurPositionCB() {
                return getCurrentPosition();
            }
        });

        mChargeLogTimer.setCallReqChargeLogListener(new ChargeLogTimer.CallReqChargeLogListener() {
            @Override
            public void onReqChargeLog() {
                requestChargeLog();
            }
        });
        super.onCreate();
    }

    @Override
    public IBinder onBind(Intent arg0) {
        return mBinder;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // LISTEN_NONE unregisters the call-state listener, so no callback reaches the service
        // after it is destroyed.
        if (mPhoneStateListener != null) {
            TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            tm.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
            mPhoneStateListener = null;
        }
        if (exoAudioPlayer != null) {
            // The finally block nulls the player even if reset or release throws, so no later call
            // reaches a released instance.
            try {
                reset();
                release();
            } finally {
                exoAudioPlayer = null;
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action;
        if (intent != null) {
            action = intent.getAction();
            LocalLog.d("music","music request action : "+action);
            if(ACTION_PLAY_PAUSE.equals(action)){
                changeControllerInNotification();
            }else if(ACTION_STOP.equals(action)){
                // The stop button calls release, which stops playback, drops the notification and
                // foreground state, and clears all track data.
                release();
                mCid = null;
            }
        }
        return START_STICKY;
    }

    public class ServiceBinder extends Binder {
        public MusicService getService() {
            return MusicService.this;
        }
    }

    /**
     * A new player is built on every call and loaded with mUri, so setDataSource must run first;
     * STATE_READY later fires the prepared listener and sets up the charge-log timer.
     */
    public void prepare() {
        exoAudioPlayer = new ExoAudioPlayer(this);
        exoAudioPlayer.initializePlayer();
        exoAudioPlayer.setEventListener(eventListener);

        exoAudioPlayer.setData(mUri);
    }

    /**
     * Any running timer is stopped before its duration is set from the player and it is started
     * again; it runs only once a player exists.
     */
    public void setChargeLogTimer() {
        if(exoAudioPlayer != null && mChargeLogTimer != null) {
            if(mTopic != null)
                mChargeLogTimer.setMediaTopicType(mTopic.getModuleTypeInt());
            mChargeLogTimer.stop();
            if(mTopic != null)
                mChargeLogTimer.setMediaTopicType(mTopic.getModuleTypeInt());
            mChargeLogTimer.setDuration((int)exoAudioPlayer.getDuration());
            mChargeLogTimer.start();
            isSetChargeLogTimer = true;
        }
    }


    /**
     * Returns false only when audio focus is refused; it also returns true when nothing happens
     * because there is no player or URI. After stop, mCompleted is true and mUri is kept, so this
     * reloads the source; after a pause it resumes the timer instead.
     */
    public boolean start() {
        if (exoAudioPlayer != null && mUri != null) {

            final int audioFocusresult = mAudioManager.requestAudioFocus(MusicService.this,
                                                        AudioManager.STREAM_MUSIC,
                                                        AudioManager.AUDIOFOCUS_GAIN);
            if(audioFocusresult != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                // could not get audio focus.
                return false;
            }

            // 재생이 끝난 상태면 데이터를 다시 설정하고, 아니면 과금 로그 타이머를 이어간다.
            if (mCompleted) {
                exoAudioPlayer.setData(mUri);
            } else {
                if (mChargeLogTimer != null) {
                    mChargeLogTimer.resume();
                }
            }

            isStopped = false;
            mCompleted = false;
            exoAudioPlayer.play();

            // Builds a fresh notification and enters the foreground; updateNotification then sets
            // the pause icon on it.
            showControllerInNotification();
            updateNotification(true);

            // Cancels the delayed release that an earlier pause posted.
            mHandler.removeCallbacks(mRunnable);
        }
        return true;
    }

    /**
     * Marks the track completed, so the next start() reloads the source rather than resuming.
     * Listeners get onCompleted() here unless the track has already completed.
     */
    public void stop() {
        LocalLog.LOGD(LOG_TAG, "play stop");

        cancelNotification();

        mAudioManager.abandonAudioFocus(MusicService.this);

        if (exoAudioPlayer != null) {
            if (mChargeLogTimer != null) {
                mChargeLogTimer.stop();
            }
            boolean wasCompleted = mCompleted;
            mCompleted = true;
            isStopped = true;
            exoAudioPlayer.reset();
            if (mIPlayerStatusListener != null && !wasCompleted) {
                mIPlayerStatusListener.onCompleted();
            }
        }
    }

    /**
     * Listeners get onCompleted here as well, the same callback used at the end of a track. The
     * player is released 60000 ms, one minute, after the pause unless start removes the pending
     * runnable first.
     */
    public void pause() {
        LocalLog.LOGD(LOG_TAG, "play pause");
        mAudioManager.abandonAudioFocus(MusicService.this);
        if (exoAudioPlayer != null) {
            if (mChargeLogTimer != null) {
                mChargeLogTimer.pause();
            }
            isStopped = true;
            exoAudioPlayer.pause();
            if (mIPlayerStatusListener != null) {
                mIPlayerStatusListener.onCompleted();
            }

            mHandler.removeCallbacks(mRunnable);
            mHandler.postDelayed(mRunnable, 60000);
        }

        // This only redraws an existing notification; when stop has already cancelled it, the call
        // just logs.
        updateNotification(false);
    }

    /**
     * The resume path used by the notification toggle: it never reloads the source and does not
     * build a new notification, it only redraws the current one.
     */
    private void restart() {
        LocalLog.LOGD(LOG_TAG, "play restart");
        if (exoAudioPlayer != null) {

            final int audioFocusresult = mAudioManager.requestAudioFocus(MusicService.this,
                                                        AudioManager.STREAM_MUSIC,
                                                        AudioManager.AUDIOFOCUS_GAIN);
            if(audioFocusresult != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                // could not get audio focus.
                return;
            }

            if (mChargeLogTimer != null)
                mChargeLogTimer.resume();

            isStopped = false;
            mCompleted = false;
            exoAudioPlayer.play();
        }

        updateNotification(true);
    }

    public boolean isPlaying() {
        return exoAudioPlayer != null && exoAudioPlayer.isPlaying();
    }

    /**
     * The same value goes to the timer so that its tracked position follows the player's jump.
     */
    public void seekTo(int progress) {
        if (exoAudioPlayer != null) {
            exoAudioPlayer.seekTo(progress);
        }

        if (mChargeLogTimer != null) {
            mChargeLogTimer.seekTo(progress);
        }
    }

    /**
     * This only stores the track data and touches no player; prepare then loads mUri.
     */
    public void setDataSource(Uri data, Topic topic, String title, String artist, Bitmap image, AudioPlayListener.Path path, String cid) {
        mUri = data;
        mTopic = topic;
        mTitle = title;
        mArtistName = artist;
        mAlbumThumbnail = image;
        mPath = path;
        mCid = cid;
        AuthToken authToken = DalvetorLoginManager.getAuthToken(this);
        if (authToken != null) {
            mToken = authToken.authToken;
        }
    }

    public void setClickScheme(String scheme) {
        mClickScheme = scheme;
    }

    public void setThumbnail(Bitmap thumbnail) {
        mAlbumThumbnail = thumbnail;
    }

    public String getToken() {
        return mToken;
    }

    public Uri getUri() {
        return mUri;
    }

    /**
     * Returns 0 when there is no player; the player's long position is truncated to int.
     */
    public int getCurrentPosition() {
        return (exoAudioPlayer != null) ? (int)exoAudioPlayer.getCurrentPosition() : 0;
    }

    public int getDuration() {
        return (exoAudioPlayer != null) ? (int)exoAudioPlayer.getDuration() : 0;
    }

    /**
     * Returns an empty string for both null and empty ids, so callers never get null.
     */
    public String getCid() {
        if (!TextUtils.isEmpty(mCid)) {
            return mCid;
        }
        return "";
    }

    /**
     * stop runs first to cancel the notification, drop focus, stop the timer and notify listeners,
     * and then the track data is cleared. The player reference is kept, so hasObject still returns
     * true afterwards.
     */
    public void release() {
        stop();
        mUri = null;
        mTopic = null;
        mTitle = null;
        mArtistName = null;
        mAlbumThumbnail = null;
        mPath = null;
        mCid = null;

        isSetChargeLogTimer = false;

        if (exoAudioPlayer != null) {
            exoAudioPlayer.releasePlayer();
        }
    }

    /**
     * Clearing the flag makes the next STATE_READY set up the charge-log timer again for the
     * reloaded source.
     */
    public void reset() {
        if (exoAudioPlayer != null) {
            isSetChargeLogTimer = false;
            exoAudioPlayer.reset();
        }
    }

    public void setOnPlayerPreparedListener(OnPlayerPreparedListener listener) {
        mPreparedListener = listener;
    }

    public void setOnNotificationActionListener(NotificationActionListener listener) {
        mNotificationActionListener = listener;
    }

    public void setOnPlayerStatusListener(IPlayerStatusListener listener) {
        mIPlayerStatusListener = listener;
    }

    public interface NotificationActionListener {
        public void onAction(int mode);
    }

    /**
     * All three loss kinds, including transient and duckable losses, are handled alike. A later
     * focus gain is only logged, so playback does not resume by itself.
     */
    @Override
    public void onAudioFocusChange(int focusChange) {
        switch (focusChange) {

            case AudioManager.AUDIOFOCUS_LOSS:
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                // Lost focus: pause playback and clear the current topic and content id
                LocalLog.LOGD(LOG_TAG, "AUDIOFOCUS_LOSS");
                // pause also schedules the one-minute release.
                pause();
                if (mTopic != null) mTopic = null;
                if (mCid != null) mCid = null;
                break;

            default:
                LocalLog.LOGD(LOG_TAG, "focusChange = "+ focusChange);
                break;
        }

    }

    /**
     * The request is skipped when there is no login, no path or no logging token. It is also
     * skipped when PERIOD is 60 or less and the first option has a message: PERIOD 30 with
     * OPTION[0].MESSAGE set sends nothing, while PERIOD 90 sends the request.
     */
    public void requestChargeLog() {
        LocalLog.LOGD(LOG_TAG, "requestChargeLog : " + (mPath != null ? mPath.PATH : null));
        AuthToken authToken = DalvetorLoginManager.getAuthToken(this);
        if (authToken == null) return;
        if (mPath == null || mPath.LOGGINGTOKEN == null || mPath.LOGGINGTOKEN.isEmpty()) return;

        if (mPath.PERIOD <= 60 && mPath.OPTION != null && mPath.OPTION[0] != null && mPath.OPTION[0].MESSAGE != null) {
            return;
        }

        // The double-brace initializer creates an anonymous HashMap subclass that captures
        // authToken and the enclosing service; mCid and the path fields are read when the map is
        // built.
        Map<String, Object> params = new HashMap<String, Object>()
            {
                {
                    put("cpId", "YOUR_CP_ID");
                    put("cpKey", "YOUR_CP_KEY");
                    put("memberKey", authToken.memberKey);
                    put("cType", 1);
                    put("contentsId", mCid);
                    put("menuId", "15010101");
                    put("metaType", mPath.METATYPE);
                    put("bitrate", mPath.BITRATE);
                    put("hwKey", Utillities.getAppVersion(MusicService.this));
                    put("locPl", "");
                    put("LOGGINGTOKEN", mPath.LOGGINGTOKEN);
                }
            };

        final String LOGGING_URL = "https://m.streaming.example/cds/dalvetor/mobilempoc/mediadelivery_logging.json";

        VolleyRequest<ResponseBody> request = new VolleyRequest<ResponseBody>(LOGGING_URL, ResponseBody.class, params, DalvetorApi.getDalvetorHeader());
        request.setMethod(1);

        // Both outcomes are only logged; a failed request is not retried.
        request.request(this, new BaseRequest.OnRequestCallback<ResponseBody>(){
            @Override
            public void onResult(Response<ResponseBody> response, ResponseBody data) {
                LocalLog.LOGD(LOG_TAG, "charge log result " + response.getStatus());
            }

            @Override
            public void onError(NetworkError error) {
                LocalLog.LOGD(LOG_TAG, "charge log error " + error.getStatusCode());
            }
        });
    }

    /**
     * Posted by pause and removed by start; when it runs, it releases the idle player and clears
     * the track data.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            release();
        }
    };

    private Player.EventListener eventListener = new Player.EventListener() {

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            // The prepared listener fires only when playWhenReady is set and a listener is
            // registered, and only then are the flags reset. The timer is set up on the first
            // ready state either way.
            if (playbackState == Player.STATE_READY) {
                LocalLog.LOGD(LOG_TAG, "onPlayerStateChanged - Player.STATE_READY");
                if (playWhenReady) {
                    if(exoAudioPlayer != null && mPreparedListener != null) {
                        isStopped = false;
                        mCompleted = false;
                        mPreparedListener.onPrepared();
                    }

                }

                if(!isSetChargeLogTimer)
                    setChargeLogTimer();
            }else if (playbackState == Player.STATE_ENDED) {
                LocalLog.LOGD(LOG_TAG, "onPlayerStateChanged - Player.STATE_ENDED");

                cancelNotification();
                mAudioManager.abandonAudioFocus(MusicService.this);

                mCompleted = true;
                isStopped = true;
                if (mChargeLogTimer != null) {
                    mChargeLogTimer.stop();
                }
                if (mIPlayerStatusListener != null) {

                    mIPlayerStatusListener.onCompleted();
                }

                release();

            }else if(playbackState == Player.STATE_IDLE) {
                Log.d(TAG, "onPlayerStateChanged - Player.STATE_IDLE");
            }
        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {
            Log.w(TAG, "onPlayerError - " + error.getMessage());
            // The unexpected-type message is the default, so any other error type also shows it.
            String errorMsg = getString(R.string.player_error_message_type_unexpected);
            switch (error.type) {
                case ExoPlaybackException.TYPE_SOURCE:
                    errorMsg = getString(R.string.player_error_message_type_source);
                    break;
                case ExoPlaybackException.TYPE_RENDERER:
                    errorMsg = getString(R.string.player_error_message_type_renderer);
                    break;
                case ExoPlaybackException.TYPE_UNEXPECTED:
                    errorMsg = getString(R.string.player_error_message_type_unexpected);
                    break;
            }

            LocalLog.LOGD(LOG_TAG, errorMsg);
            DalvetorToast.show(MusicService.this, errorMsg, Toast.LENGTH_LONG);
            if(mIPlayerStatusListener != null) {
                mIPlayerStatusListener.onError();
            }
            // release clears mUri before prepare builds a new player, so start has no source to
            // play until setDataSource supplies one.
            release();

            prepare();
        }
    };

    /**
     * GINGERBREAD_MR1 is API 10, so the buttons are wired on API 11 and above and hidden below it.
     * Each call returns new views, so callers must set the image and text again.
     */
    private RemoteViews createRemoteViews(){
        Context context = getApplicationContext();
        RemoteViews rv = new RemoteViews(getPackageName(), R.layout.custom_notification);

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
            Intent pauseIntent = new Intent(context, MusicService.class);
            pauseIntent.setAction(ACTION_PLAY_PAUSE);
            rv.setOnClickPendingIntent(R.id.btn_play_pause, PendingIntent.getService(context, REQUEST_CODE_PLAY_PAUSE, pauseIntent, PendingIntent.FLAG_UPDATE_CURRENT));

            Intent stopIntent = new Intent(context, MusicService.class);
            stopIntent.setAction(ACTION_STOP);
            rv.setOnClickPendingIntent(R.id.btn_stop, PendingIntent.getService(context, REQUEST_CODE_STOP, stopIntent, PendingIntent.FLAG_UPDATE_CURRENT));
        } else {
            rv.setViewVisibility(R.id.btn_play_pause, View.GONE);
            rv.setViewVisibility(R.id.btn_stop, View.GONE);
        }

        return rv;
    }

    private void showControllerInNotification() {
        Context context = getApplicationContext();
        // A time-based request code gives each build its own PendingIntent, so a new topic's
        // extras are not lost to an earlier matching one.
        int requestCode = (int) System.currentTimeMillis();

        AlarmData ad = new AlarmData();
        PendingIntent pendingIntent = null;

        // The content intent opens the topic detail screen when a topic is set, otherwise the
        // click scheme's URI, otherwise it stays null and a tap does nothing.
        if(mTopic != null) {
            ad.chnlSeq = mTopic.parentChnlSeq;
            ad.topicSeq = mTopic.moduleSeq;

            LocalLog.LOGD("music", "data.chnlSeq "+ad.chnlSeq);
            LocalLog.LOGD("music", "data.topicSeq "+ad.topicSeq);

            Intent intent = new Intent(this, TopicDetailActivity.class);
            intent.putExtra("INTENT_KEY_CALLDATA", TopicCallData.createCall(this, ad.topicSeq, ad.chnlSeq));
            pendingIntent = PendingIntent.getActivity(context, requestCode, intent, 0);
        } else if(mClickScheme != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mClickScheme));
            pendingIntent = PendingIntent.getActivity(context, requestCode, intent, 0);
        }


        // The manager is fetched before createNotificationChannel, which skips registration while
        // it is null.
        mNotificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);

        createNotificationChannel();

        mNotification = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setDefaults(Notification.DEFAULT_LIGHTS)
                .setSmallIcon(R.drawable.icon_noti)
                .setOngoing(true)
                .setWhen(System.currentTimeMillis())
                .setContentIntent(pendingIntent)
                .build();

        RemoteViews rv = createRemoteViews();
        // The custom layout is assigned directly to contentView after build, so the image and text
        // calls below write into that same RemoteViews.
        mNotification.contentView = rv;

        if(mAlbumThumbnail != null){
            mNotification.contentView.setImageViewBitmap(R.id.iv_thumbnail, mAlbumThumbnail);
        }else {
            mNotification.contentView.setImageViewBitmap(R.id.iv_thumbnail, BitmapFactory.decodeResource(getResources(), R.drawable.img_default02_n));
        }

        mNotification.contentView.setTextViewText(R.id.tv_music_title, mTitle);
        mNotification.contentView.setTextViewText(R.id.tv_music_singer, mArtistName);

        mNotificationManager.notify(NOTIFICATION_ID, mNotification);
        // Posting under NOTIFICATION_ID and then starting foreground with the same id keeps a
        // single notification tied to the service's foreground state.
        startForeground(NOTIFICATION_ID, mNotification);
    }

    /**
     * Also tells the listener MODE_NOTIFICATION_STOP; stopForeground(true) drops foreground state
     * and removes the notification.
     */
    private void cancelNotification(){
        if(mNotificationManager == null) {
            mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        mNotificationManager.cancel(NOTIFICATION_ID);
        mNotification = null;

        if(mNotificationActionListener != null)
            mNotificationActionListener.onAction(MODE_NOTIFICATION_STOP);

        stopForeground(true);
    }

    /**
     * Toggles on the player's live state: pausing while playing, otherwise resuming with restart,
     * and telling the listener before each. Both paths already redraw through updateNotification;
     * the final notify posts the notification again.
     */
    private void changeControllerInNotification() {
        LocalLog.d(TAG,"changeControllerInNotification : "+isPlaying());
        if(isPlaying()) {
            if(mNotificationActionListener != null)
                mNotificationActionListener.onAction(MODE_NOTIFICATION_STOP);
            pause();
        }else {
            if(mNotificationActionListener != null)
                mNotificationActionListener.onAction(MODE_NOTIFICATION_PLAY);
            restart();
        }

        if(mNotificationManager!=null) {
            mNotificationManager.notify(NOTIFICATION_ID, mNotification);
        }
    }

    /**
     * Rebuilds the whole RemoteViews rather than editing the old one, because createRemoteViews
     * returns fresh views; isPlaying picks the pause icon when true and the play icon when false.
     */
    private void updateNotification(boolean isPlaying){
        LocalLog.d(TAG,"updateNotification : "+mNotification);
        if(mNotification != null) {
            RemoteViews rv = createRemoteViews();
            if (mAlbumThumbnail != null) {
                rv.setImageViewBitmap(R.id.iv_thumbnail, mAlbumThumbnail);
            } else {
                rv.setImageViewBitmap(R.id.iv_thumbnail, BitmapFactory.decodeResource(getResources(), R.drawable.img_default02_n));
            }

            rv.setTextViewText(R.id.tv_music_title, mTitle);
            rv.setTextViewText(R.id.tv_music_singer, mArtistName);
            mNotification.contentView = rv;
            rv.setImageViewResource(R.id.btn_play_pause, isPlaying ? R.drawable.btn_music_pause : R.drawable.btn_music_play);

            if(mNotificationManager!=null) {
                mNotificationManager.notify(NOTIFICATION_ID, mNotification);
            }
        }else{
            LocalLog.d(TAG,"updateNotification mNotification is null");
        }
    }

    /**
     * True from the first prepare onwards, including after release, and false only after onDestroy
     * nulls the player.
     */
    public boolean hasObject() {
        return exoAudioPlayer != null;
    }

    public boolean isCompleted() {
        return mCompleted;
    }

    private void createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            // Create the NotificationChannel, but only on API 26+ because
            // the NotificationChannel class is new and not in the support library
            CharSequence name = getString(R.string.app_name);
            String description = getString(R.string.dalvetor_slogan);
            // Low importance makes the channel silent, and vibration is turned off as well.
            int importance = NotificationManager.IMPORTANCE_LOW;
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, name, importance);
            channel.setDescription(description);
            channel.enableVibration(false);
            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            if(mNotificationManager != null) {
                mNotificationManager.createNotificationChannel(channel);
            }
        }
    }

}
