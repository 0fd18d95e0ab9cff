/*
 * Toggles the current user's heart on a topic. requestTopicHeart checks login, flips the topic's
 * userFavorYn flag and favorCnt on the local object, and plays the heart animation dialog. Only
 * when the animation ends does requestHeartOnOff send the insert or delete request through the
 * hosting BaseActivity. A successful result is broadcast on the event bus with the returned topic
 * and then passed to the caller's callback; errors go only to the callback. The context passed in
 * must be a BaseActivity, because the request step casts it.
 */
package com.brametro.dalvetor.v2.topic;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.brametro.dalvetor.DalvetorEventBus;
import com.brametro.dalvetor.BaseActivity;
import com.brametro.dalvetor.v2.common.LoginActivity;
import com.brametro.dalvetor.v2.common.data.AuthToken;
import com.brametro.dalvetor.v2.topic.data.Topic;
import com.brametro.dalvetor.v2.topic.data.TopicBravoApi;
import com.brametro.dalvetor.v2.topic.data.TopicBravoBody;
import com.brametro.dalvetor.v2.util.DalvetorLoginManager;
import com.brametro.dalvetor.v2.widget.HeartAnimDialog;

import loen.support.io.BaseRequest;
import loen.support.io.NetworkError;
import loen.support.io.model.Response;

public class TopicHeartManager {

    /*
     * 일상이슈 토픽 하트 요청 / 응답
     */

    private Context mContext;
    /**
     * Created once in the constructor and reused for every toggle made through this manager.
     */
    private HeartAnimDialog mHeartAnimDialog;

    public TopicHeartManager(Context context) {
        mContext = context;
        mHeartAnimDialog = new HeartAnimDialog(mContext);
    }

    /**
     * Returns without doing anything, and never calls the callback, when the context or topic is
     * null or the topic has no userFavorYn value. When no auth token is stored, it opens
     * LoginActivity and returns, and the heart tap is not carried on after login.
     */
    public void requestTopicHeart(final Topic topic, final BaseRequest.OnRequestCallback<TopicBravoBody> callback) {
        if(mContext==null || topic==null || TextUtils.isEmpty(topic.userFavorYn)) {
            return;
        }

        // 로그인 체크
        AuthToken userKey = DalvetorLoginManager.getAuthToken(mContext);
        if(userKey==null) {
            Intent i = new Intent(mContext, LoginActivity.class);
            mContext.startActivity(i);

            //TODO 로그인 후 좋아요 계속 되는 부분 구현 필요

            return;
        }

        // The local state changes before the server call so the UI shows the toggle at once; for
        // example "Y" with favorCnt 5 becomes "N" with 4. Any value other than "Y" is treated as
        // not hearted. The error path below only forwards the error.
        if (!TextUtils.isEmpty(topic.userFavorYn) && topic.userFavorYn.equals("Y")) {
            // Heart 해제
            topic.userFavorYn = "N";
            topic.favorCnt--;
            mHeartAnimDialog.setHeartOn(false);
        } else {
            // Heart 설정
            topic.userFavorYn = "Y";
            topic.favorCnt++;
            mHeartAnimDialog.setHeartOn(true);
        }

        // The server request is sent from onHeartEnd, using the isHeartOn value the dialog reports
        // rather than re-reading topic.userFavorYn.
        mHeartAnimDialog.show();
        mHeartAnimDialog.setOnHeartListener(new HeartAnimDialog.OnHeartListener() {
            @Override
            public void onHeartStart() {}

            @Override
            public void onHeartEnd(boolean isHeartOn) {
                requestHeartOnOff(isHeartOn, topic, callback);
            }
        });
    }

    private void requestHeartOnOff(boolean isHeartOn, final Topic topic, final BaseRequest.OnRequestCallback<TopicBravoBody> callback) {
        TopicBravoApi api = new TopicBravoApi(mContext, topic);
        // True selects the insert endpoint and false the delete endpoint; see
        // TopicBravoApi.getPath.
        api.setType(isHeartOn ? TopicBravoApi.TYPE_BRAVO_INSERT : TopicBravoApi.TYPE_BRAVO_DELETE);

        ((BaseActivity) mContext).requestApi(api, new BaseRequest.OnRequestCallback<TopicBravoBody>() {
            @Override
            public void onResult(Response response, TopicBravoBody result) {
                // Broadcasts the topic from the response as TYPE_BRAVO_TOPIC before the caller's
                // callback runs.
                DalvetorEventBus.sendBroadcastEvent(DalvetorEventBus.TYPE_BRAVO_TOPIC, result.module);

                if(callback!=null) {
                    callback.onResult(response, result);
                }
            }

            @Override
            public void onError(NetworkError e) {
                if(callback!=null) {
                    callback.onError(e);
                }
            }
        });
    }
}
