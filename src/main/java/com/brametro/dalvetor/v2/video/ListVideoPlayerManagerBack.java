/*
 * Runs muted list video playback on a fixed pool of two media players that are shared among
 * per-topic play sets. addPlayer creates a set for a topic and requests its media intent. Once
 * that intent is available, either at once or later through mRequestCallback, preparePlay binds a
 * pool player to the set's surface and opens the media URI. requestPlay makes a set current and
 * either starts the player already showing its surface or prepares one, after which the prepared
 * listener starts it. Starting stops every pool player, restarts the set's charge-log timer and
 * reports the state to the single registered listener; the timer's ticks post charge logs built
 * from the last opened intent.
 */
package com.brametro.dalvetor.v2.video;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.SurfaceView;

import com.pelbedex.android.ovenmediaplayer.OvenCompletionListener;
import com.pelbedex.android.ovenmediaplayer.OvenErrorListener;
import com.pelbedex.android.ovenmediaplayer.OvenInitCompleteListener;
import com.pelbedex.android.ovenmediaplayer.OvenMediaPlayer;
import com.pelbedex.android.ovenmediaplayer.OvenPreparedListener;
import com.pelbedex.android.ovenmediaplayer.OvenScreenMode;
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

public class ListVideoPlayerManagerBack {
    public static final String TAG = ListVideoPlayerManagerBack.class.getSimpleName();

    /**
     * Pool size; preparePlay takes the first index other than the current set's, so with two
     * players that is the other one.
     */
    private static final int OVENPLAYER_CAPACITY = 2;

    /**
     * Shared instance; unlike ListVideoPlayerManager, the context from the first call is kept from
     * then on.
     */
    private static ListVideoPlayerManagerBack mListVideoPlayer;
    private Context mContext;
    /**
     * A set's playerIndex points into this array; -1 means no player is bound yet.
     */
    private OvenMediaPlayer[] mOvenPlayer;
    /**
     * Overwritten by each intent-based openPlayUri, so reqChargeLog posts the values of the most
     * recently opened media, whichever set that was.
     */
    private Map<String, Object> mParamsForChargLog = null;
    /**
     * One set per topic moduleSeq; nothing here ever removes a set.
     */
    private Map<Long, ListVideoPlaySet> mSetList;
    private ListVideoPlayerListener mPlayerListener;
    private RequestVideoManager mRequestVideoManager;

    /**
     * The most recently requested set; the prepared listener auto-starts only its player, and
     * completion clears it.
     */
    private ListVideoPlaySet mCurrentPlayerSet;

    public static ListVideoPlayerManagerBack getCurrentListVideoPlayer(Context context){
        if (mListVideoPlayer == null){
            mListVideoPlayer = new ListVideoPlayerManagerBack(context);
        }
        return mListVideoPlayer;
    }

    private ListVideoPlayerManagerBack(Context context){
        this.mContext = context;
        this.mSetList = new HashMap<Long, ListVideoPlaySet>();
        this.mCurrentPlayerSet = null;
        // Field initializers run before this body, so mRequestCallback is already assigned when it
        // is passed here.
        this.mRequestVideoManager = new RequestVideoManager(context, mRequestCallback);
        createPlayer();

    }

    public void setPlayerListener(ListVideoPlayerListener playerListener){
        this.mPlayerListener = playerListener;
    }

    public void addPlayer(Topic data, SurfaceView surfaceView){
        // A set is built only once per moduleSeq, so a later call keeps the first surfaceView and
        // ignores the new one, but the video is still requested again on every call.
        ListVideoPlaySet set = mSetList.get(data.moduleSeq);
        if (set == null){
            set = new ListVideoPlaySet();
            set.topic = data;
            set.surfaceView = surfaceView;
            LocalLog.d("cvrt3", "addPlayer : " + surfaceView.getHolder());

            set.chargeLogTimer = new ChargeLogTimer(mContext);
            // The timer reads the position of the current set's player, which need not be this
            // set's.
            set.chargeLogTimer.setGettingCurPosCallback(new ChargeLogTimer.GettingCurPosCallback() {
                @Override
                public long getCurPositionCB() {
                    return getCurrentPosition();
                }
            });
            set.chargeLogTimer.setCallReqChargeLogListener(new ChargeLogTimer.CallReqChargeLogListener() {
                @Override
                public void onReqChargeLog() {
                    reqChargeLog();
                }
            });

            set.playerIndex = -1;
            mSetList.put(data.moduleSeq, set);
        }

        // A non-null intent means the result is ready now; otherwise it comes through
        // mRequestCallback, which also calls preparePlay.
        Intent resultIntent = mRequestVideoManager.reqeust(data, null);
        if (resultIntent != null){
            set.resultIntent = resultIntent;
            preparePlay(set);
        }
    }

    public ListVideoPlaySet getSet(Topic data) {
        return mSetList.get(data.moduleSeq);
    }

    private void preparePlay(ListVideoPlaySet set) {

        // use a player that is not bound to the currently playing set
        if (mCurrentPlayerSet != null){
            int i;
            for (i = 0 ; i < OVENPLAYER_CAPACITY ; i++){
                if (mCurrentPlayerSet.playerIndex != i){
                    mOvenPlayer[i].setDisplay(set.surfaceView.getHolder());
                    set.playerIndex = i;
                    break;
                }
            }
        }else{
            set.playerIndex = 0;
            mOvenPlayer[set.playerIndex].setDisplay(set.surfaceView.getHolder());
        }

        LocalLog.d("cvrt3", "preparePlay : " + set.playerIndex + " , " + set.topic.moduleSeq);

        // PREPARED is reported before openPlayUri runs.
        if (mPlayerListener != null){
            mPlayerListener.onPlayStateCallback(set, ListVideoPlayerListener.STATE_PREPARED);
        }
        openPlayUri(set.playerIndex, set.resultIntent);
    }

    public void requestPlay(Topic data){
        // Returns without any callback if the topic was never added or its set has no surface.
        ListVideoPlaySet set = mSetList.get(data.moduleSeq);
        if (set == null)
            return;

        LocalLog.d("cvrt3", "requestPlay : " + data.moduleSeq);

        SurfaceView surfaceView = set.surfaceView;
        int playIndex = -1;

        if (surfaceView == null)
            return;

        int i;
        for (i = 0 ; i < OVENPLAYER_CAPACITY ; i++){
            // Compares holders by identity to find the player that already renders this surface,
            // whatever index the set last recorded.
            if (mOvenPlayer[i].getDisplayHolder() == surfaceView.getHolder()){
                playIndex = i;
                break;
            }
        }

        if (mPlayerListener != null){
            mPlayerListener.onPlayStateCallback(set, ListVideoPlayerListener.STATE_REQUEST_PLAY);
        }

        // When no player shows the surface, one is prepared and the prepared listener starts it,
        // because mCurrentPlayerSet, assigned below, will match.
        if (playIndex == -1){
            preparePlay(set);
        }else{
            LocalLog.d("cvrt3", "play : " + playIndex);
            set.playerIndex = playIndex;
            playStart(mOvenPlayer[set.playerIndex], set);
        }

        // Assigned after preparing, so a prepare that completes later is recognized as belonging
        // to this set.
        mCurrentPlayerSet = set;
    }
    public void playCurrent(){

        // The current set may be null; play and stop then return at once.
        play(mCurrentPlayerSet);

    }
    public void stopCurrent(){

        stop(mCurrentPlayerSet);

    }
    public void play(ListVideoPlaySet set){
        if (set == null) return;

        // A set with no bound player (-1) is skipped.
        if (set.playerIndex != -1){
            playStart(mOvenPlayer[set.playerIndex], set);
        }
    }
    public void stop(ListVideoPlaySet set){
        if (set == null) return;
        // The timer is stopped before the player, so no further charge log fires for this set.
        if (set.chargeLogTimer != null){
            set.chargeLogTimer.stop();
        }
        mOvenPlayer[set.playerIndex].stop();
        set.isPlaying = false;

        if (mPlayerListener != null){
            // The cast selects the ListVideoPlaySet overload; a bare null would match both
            // callbacks and not compile.
            mPlayerListener.onPlayStateCallback((ListVideoPlaySet)null, ListVideoPlayerListener.STATE_COMPLETE);
        }
    }

    public void createPlayer(){

        // Each call builds a new array, so the null check always passes; every player gets the
        // same listener objects, which tell players apart by instance.
        mOvenPlayer = new OvenMediaPlayer[OVENPLAYER_CAPACITY];

        int i;
        for (i = 0 ; i < OVENPLAYER_CAPACITY ; i++){
            if (mOvenPlayer[i] == null){
                mOvenPlayer[i] = new OvenMediaPlayer(mContext);
                mOvenPlayer[i].setInitCompleteListener(mInitCompleteListener);
                mOvenPlayer[i].setOnPreparedListener(mPreparedListener);
                mOvenPlayer[i].setOnCompletionListener(mCompletionListener);
                mOvenPlayer[i].setOnErrorListener(mErrorListener);
                mOvenPlayer[i].setScreenMode(OvenScreenMode.AM_SCREEN_NORMAL);
                mOvenPlayer[i].setSystemLogDisable(true);
                mOvenPlayer[i].setScreenOnWhilePlaying(true);
                mOvenPlayer[i].setVolume(0);
            }
        }

    }

    private void playStart(OvenMediaPlayer oOvenPlayer, ListVideoPlaySet set){

        // Order: the timer is restarted with this player's duration, then every pool player, this
        // one included, is stopped, then this one is started, so at most one plays at a time.
        if (set != null && set.chargeLogTimer != null){
            set.chargeLogTimer.stop();
            set.chargeLogTimer.setMediaTopicType(set.topic.getModuleTypeInt());
            set.chargeLogTimer.setDuration(oOvenPlayer.getDuration());
            set.chargeLogTimer.start();
        }

        set.isPlaying = true;

        int i;
        for (i = 0 ; i < OVENPLAYER_CAPACITY ; i++){
            mOvenPlayer[i].stop();
        }

        LocalLog.d("cvrt3", "playStart : " + set.topic.moduleSeq + " , " + set.playerIndex);
        oOvenPlayer.start();
        // Muted again after start; volume is also set to 0 at creation and after each prepare.
        oOvenPlayer.setVolume(0);
        if (mPlayerListener != null){
            mPlayerListener.onPlayStateCallback(set, ListVideoPlayerListener.STATE_PLAY);
        }

    }

    public void openPlayUri(int playerIndex, Intent resultIntent)
    {
        // Charge-log params are kept only for TYPE_MELONTV media with a non-empty LOGGINGTOKEN;
        // any other intent clears them. The MEDIA_URI extra is then opened from position 0, and a
        // null intent changes nothing.
        if (resultIntent != null)
        {
            Bundle oBundle = resultIntent.getExtras();
            int nMediaType = oBundle.getInt("MEDIA_TYPE");

            if (nMediaType == Topic.TYPE_MELONTV)
            {
                String sCpid = oBundle.getString("cpid");
                String sCpKey = oBundle.getString("cpKey");
                String sMemberKey = oBundle.getString("memberKey");
                int nCType = oBundle.getInt("ctype");
                long nContentsId = oBundle.getLong("contentsID");
                long nMenuId = oBundle.getLong("menuId");
                String sMetaType = oBundle.getString("metatype");
                String sBitrate = oBundle.getString("bitrate");
                String sHwKey = oBundle.getString("hwKey");
                String sLocPl = oBundle.getString("locPl");
                String sLoggingToken = oBundle.getString("LOGGINGTOKEN");
                int nPeriod = oBundle.getInt("PERIOD");
                String sOptionMessage = oBundle.getString("MESSAGE");

                // 차지 로그를 위해....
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
            }
            else
            {
                mParamsForChargLog = null;
            }
        }
        if (resultIntent != null)
        {
            String sMediaUri = resultIntent.getExtras().getString("MEDIA_URI");
            openPlayUri(playerIndex, sMediaUri, 0);
        }
    }

    public void openPlayUri(int playerIndex, String sPlayUri, int startPos) {
        // A null URI does nothing; otherwise the source and start position are set before prepare,
        // whose outcome reaches mPreparedListener.
        if (sPlayUri != null) {
            mOvenPlayer[playerIndex].setDataSource(sPlayUri);
            mOvenPlayer[playerIndex].setStartPosition(startPos);
            mOvenPlayer[playerIndex].prepare();
            mOvenPlayer[playerIndex].setVolume(0);
        }
    }

    public int getCurrentPosition() {
        // Returns 0 when no set is current.
        if (mCurrentPlayerSet != null && mOvenPlayer[mCurrentPlayerSet.playerIndex] != null){
            return mOvenPlayer[mCurrentPlayerSet.playerIndex].getCurrentPosition();
        }else{
            return 0;
        }
    }

    public void reqChargeLog() {
        // Called by each set's charge-log timer. It posts only with an auth token and saved
        // params, and skips when PERIOD is exactly 60 and MESSAGE is non-empty. Example: PERIOD 60
        // with MESSAGE "" posts; PERIOD 30 posts whatever the message.
        AQuery oAQuery = new AQuery(mContext);

        AuthToken oAuthToken = DalvetorLoginManager.getAuthToken(mContext);

        if (oAuthToken != null && mParamsForChargLog != null) {
            int nPeriod = (Integer) mParamsForChargLog.get("PERIOD");
            String sOptionMessage = (String) mParamsForChargLog.get("MESSAGE");

            if (nPeriod != 60 || sOptionMessage.isEmpty()) {
                // PERIOD and MESSAGE are removed from a copy, so they are not posted.
                Map<String, Object> chargeLogParams = new HashMap<String, Object>(mParamsForChargLog);
                chargeLogParams.remove("PERIOD");
                chargeLogParams.remove("MESSAGE");

                AjaxCallback<String> oAjaxCallback = new AjaxCallback<String>();
                oAjaxCallback.url("https://media.example/cds/dalvetor/mobilempoc/mediadelivery_logging.json").type(String.class);
                NetworkUtil.setHeader(oAjaxCallback, oAuthToken);
                // AQuery calls back by method name on this object, so renaming getPathResult stops
                // result delivery.
                oAjaxCallback.handler(this, "getPathResult");
                oAjaxCallback.params(chargeLogParams);
                oAQuery.ajax(oAjaxCallback);
            }
        }
    }

    /**
     * Only logs the response; nothing is retried or stored.
     */
    public void getPathResult(String sUrl, String sJsonString, AjaxStatus oStatus) {
        LocalLog.LOGD(TAG, "getPathResult : " + sUrl);
        LocalLog.LOGD(TAG, oStatus.toString());
        if (sJsonString != null) {
            LocalLog.LOGD(TAG, sJsonString);
        }
    }

    private RequestVideoManager.OnVideoRequestCallback mRequestCallback = new RequestVideoManager.OnVideoRequestCallback() {
        @Override
        public void onResult(Topic bindData, Intent resultIntent) {

            // The set is expected to have been registered by addPlayer before the request was
            // made.
            ListVideoPlaySet set = mSetList.get(bindData.moduleSeq);

            if (resultIntent != null){
                set.resultIntent = resultIntent;
                preparePlay(set);
            }

        }
    };

    private OvenInitCompleteListener mInitCompleteListener = new OvenInitCompleteListener() {
        @Override
        public void onInitComplete(OvenMediaPlayer oOvenMediaPlayer) {

            LocalLog.d("cvrt3", "mInitCompleteListener : " + mCurrentPlayerSet);

        }
    };

    private OvenPreparedListener mPreparedListener = new OvenPreparedListener() {
        @Override
        public void onPrepared(OvenMediaPlayer oOvenMediaPlayer, boolean success) {

            // A current set with no player yet would index the array with -1 below, so it is
            // dropped instead.
            if (mCurrentPlayerSet != null && mCurrentPlayerSet.playerIndex == -1){
                mCurrentPlayerSet = null;
            }

            // Players prepared for sets that are not current stay prepared until requestPlay finds
            // their surface and starts them.
            if (mCurrentPlayerSet != null && mOvenPlayer[mCurrentPlayerSet.playerIndex] == oOvenMediaPlayer){

                LocalLog.d("cvrt3", "mPreparedListener : " + mCurrentPlayerSet.playerIndex + " , " + success);
                playStart(oOvenMediaPlayer, mCurrentPlayerSet);

            }

            super.onPrepared(oOvenMediaPlayer, success);
        }
    };

    private OvenCompletionListener mCompletionListener = new OvenCompletionListener() {
        @Override
        public void onCompletion(OvenMediaPlayer oOvenMediaPlayer) {
            LocalLog.d("cvrt3", "mCompletionListener : " + mCurrentPlayerSet);

            // Acts on the current set whichever player completed; afterwards no set is current
            // until the next requestPlay.
            if (mCurrentPlayerSet != null){
                if (mCurrentPlayerSet.chargeLogTimer != null){
                    mCurrentPlayerSet.chargeLogTimer.stop();
                }

                if (mPlayerListener != null){
                    mPlayerListener.onPlayStateCallback(mCurrentPlayerSet, ListVideoPlayerListener.STATE_COMPLETE);
                }
                mCurrentPlayerSet.isPlaying = false;
                mCurrentPlayerSet = null;
            }

        }
    };

    private OvenErrorListener mErrorListener = new OvenErrorListener() {
        @Override
        public void onError(OvenMediaPlayer oOvenMediaPlayer, int errorCode) {
        }
    };


}
