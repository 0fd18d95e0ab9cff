/*
 * Keeps a shared, bounded pool of list video players keyed by each topic's moduleSeq. addPlayer
 * creates or rebinds a player for a topic, and once four are held it evicts and releases the
 * oldest. requestPlay pauses every other player, starts the requested one and records it as
 * current. The methods ending in Cur then act on that current player and do nothing when there is
 * none. The static accessor returns one shared instance whose context is replaced on every call;
 * that context is used only when new players are built.
 */
package com.brametro.dalvetor.v2.video;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Build;
import android.view.TextureView;

import com.brametro.dalvetor.DalvetorApplication;
import com.brametro.dalvetor.v2.topic.data.Topic;
import com.brametro.commonlib.utils.MelonSettingInfo;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

import loen.support.util.LocalLog;

public class ListVideoPlayerManager {
    public static final String TAG = ListVideoPlayerManager.class.getSimpleName();

    /**
     * Maximum number of live players; addPlayer releases the oldest one before going past this.
     */
    private static final int PLAYER_CAPACITY = 4;

    private static ListVideoPlayerManager mListVideoPlayerManager;

    private Context mContext;
    /**
     * Players by topic moduleSeq; every key put here is also appended to mPlayListKeyQueue, and
     * clear empties both together.
     */
    private HashMap<Long, ListVideoPlayerNew> mPlayerList;
    /**
     * Keys in insertion order, used as a FIFO so the first registered player is the first one
     * evicted.
     */
    private Queue<Long> mPlayListKeyQueue;

    /**
     * Set by requestPlay or setCurrentPlayer; clear leaves it unchanged.
     */
    private ListVideoPlayerNew mCurrentPlayPlayer;

    public static ListVideoPlayerManager getCurrentListVideoManager(Context context){
        // The instance is created on the first call; later calls only swap the context, so players
        // built afterwards use the latest one.
        if (mListVideoPlayerManager == null){
            mListVideoPlayerManager = new ListVideoPlayerManager(context);
        }else{
            mListVideoPlayerManager.setContext(context);
        }
        return mListVideoPlayerManager;
    }

    public void setContext(Context context) {
        this.mContext = context;
    }

    public ListVideoPlayerManager(Context context){
        this.mContext = context;
        this.mPlayerList = new HashMap<Long, ListVideoPlayerNew>();
        this.mPlayListKeyQueue = new LinkedBlockingQueue<>();
    }

    public void addPlayer(Topic data, TextureView textureView, ListVideoPlayerListener playerListener){

        if (data == null || textureView == null)
            return;

        // release the oldest player once the capacity is reached
        if (mPlayListKeyQueue.size() >= PLAYER_CAPACITY){
            // Eviction runs before the lookup below. Example: with keys A,B,C,D queued, adding E
            // polls A, releases its player and leaves B,C,D,E; re-adding B at capacity also evicts
            // A first.
            Long key = mPlayListKeyQueue.poll();
            ListVideoPlayerNew player = mPlayerList.remove(key);
            player.release();
        }

        // For a topic already held, only the listener and surface are swapped; the player's topic
        // and its place in the queue stay as they were.
        if (mPlayerList.containsKey(data.moduleSeq)){
            LocalLog.d("cvrt3", "addPlayer exist: " + data.moduleSeq + " , " + mPlayerList.size());
            ListVideoPlayerNew player = mPlayerList.get(data.moduleSeq);
            player.setPlayerListener(playerListener);
            player.setTextureView(textureView);
        } else {
            LocalLog.d("cvrt3", "addPlayer new: " + data.moduleSeq + " , " + mPlayerList.size());
            ListVideoPlayerNew player = new ListVideoPlayerNew(mContext, data, textureView);
            player.setPlayerListener(playerListener);
            mPlayerList.put(data.moduleSeq, player);
            mPlayListKeyQueue.add(data.moduleSeq);
        }
    }

    public ListVideoPlayerNew getCurrentPlayer() {
        return mCurrentPlayPlayer;
    }

    public void setCurrentPlayer(ListVideoPlayerNew player) {
        mCurrentPlayPlayer = player;
    }

    public void requestPlay(Topic data) {

        ListVideoPlayerNew player = mPlayerList.get(data.moduleSeq);
        Iterator<Map.Entry<Long, ListVideoPlayerNew>> item = mPlayerList.entrySet().iterator();

        while(item.hasNext()){
            Map.Entry<Long, ListVideoPlayerNew> entry = item.next();
            // Each player whose own topic differs from the requested one is paused; the requested
            // player itself is left alone here.
            if (data.moduleSeq != entry.getValue().getTargetTopic().moduleSeq) {
                entry.getValue().pause();
            }
        }
        LocalLog.d("cvrt3", "requestPlay : " + data.moduleSeq + " , " + player + " , " + mPlayerList.size());

        // If the topic was never added, the other players are still paused but the current player
        // stays as it was.
        if (player != null){
            player.play();
            mCurrentPlayPlayer = player;
        }
    }

    public void clear(){

        if (mPlayerList != null){
            Iterator<Map.Entry<Long, ListVideoPlayerNew>> item = mPlayerList.entrySet().iterator();
            while(item.hasNext()){
                Map.Entry<Long, ListVideoPlayerNew> entry = item.next();
                entry.getValue().release();
            }

            // Both collections are emptied after the releases, so a released player can no longer
            // be looked up or evicted again.
            mPlayerList.clear();
            mPlayListKeyQueue.clear();
        }
    }

    public static boolean isCheckEnableListAutoPlay(Context context, Topic data) {
        // 자동재생 기능 삭제
        return false;
    }

    /*----------------------------------------------
      	* 사용자 설정에 따라 동영상 목록에서 자동재생 여부를 판단한다.
    ----------------------------------------------*/
    private static boolean isEnableListAutoPlay(Context context) {
        // Stays false unless the autoplay setting is on, Wi-Fi is connected or the 3G/LTE setting
        // returns true, and the SDK level is KitKat or newer.
        boolean ret = false;

        boolean isAutoplay = MelonSettingInfo.getSettingVideoAutoplay(context);
        if (isAutoplay) {
            // 연결된 네트워크 체크
            ConnectivityManager connMgr = (ConnectivityManager) DalvetorApplication.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            boolean isWifi = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected();
            boolean is3gLteConnected = MelonSettingInfo.getSetting3gLteCheck(context);

            if (is3gLteConnected || isWifi) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    ret = true;
                }
            }
        }

        return ret;
    }

    public void setCurStartPosition(int startPosition) {
        // Each of these forwarding methods acts on the current player and is a no-op when none has
        // been chosen yet.
        if (mCurrentPlayPlayer != null) mCurrentPlayPlayer.setStartPosition(startPosition);
    }

    public void pauseCur() {
        if (mCurrentPlayPlayer != null) mCurrentPlayPlayer.pause();
    }

    public void playCur() {
        if (mCurrentPlayPlayer != null) mCurrentPlayPlayer.play();
    }

    public void setCurTextureView(TextureView textureView) {
        if (mCurrentPlayPlayer != null) mCurrentPlayPlayer.setTextureView(textureView);
    }

    public void stopCur() {
        if (mCurrentPlayPlayer != null) mCurrentPlayPlayer.stop();
    }


    public void releaseCur() {
        if (mCurrentPlayPlayer != null) mCurrentPlayPlayer.release();
    }

    public boolean isPlayingCur() {
        return mCurrentPlayPlayer != null ? mCurrentPlayPlayer.isPlaying() : false;
    }

    public int getCurrentPosition() {
        // Returns 0 when there is no current player.
        return  mCurrentPlayPlayer !=null ? mCurrentPlayPlayer.getCurrentPosition() : 0;
    }

    public boolean isBindDataCurPlayerEqual(Topic bindata) {
        // True only when the given topic, the current player and its topic all exist and the two
        // moduleSeq values match; any null gives false.
        if (bindata != null && mCurrentPlayPlayer != null && mCurrentPlayPlayer.getTargetTopic() != null && bindata.moduleSeq == mCurrentPlayPlayer.getTargetTopic().moduleSeq) return true;
        else return false;
    }

}
