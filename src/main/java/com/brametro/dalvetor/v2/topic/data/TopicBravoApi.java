/*
 * Adds or removes the user's heart on a topic with a POST. setType picks the endpoint, and
 * makeParam sends the topic's channel and sequence, plus memberKey when a login token exists. The
 * response is parsed as TopicBravoBody.
 */
package com.brametro.dalvetor.v2.topic.data;

import android.content.Context;

import com.brametro.dalvetor.DalvetorApi;
import com.brametro.dalvetor.DalvetorApplication;
import com.brametro.dalvetor.v2.common.data.AuthToken;
import com.brametro.dalvetor.v2.util.DalvetorLoginManager;
import com.brametro.dalvetor.v2.util.DeviceScreenUtil;

import java.util.HashMap;
import java.util.Map;

import loen.support.io.model.ResponseBody;

public class TopicBravoApi extends DalvetorApi {

    public static final int TYPE_BRAVO_INSERT = 0;   // 브라보 추가
    public static final int TYPE_BRAVO_DELETE = 1;   // 브라보 해제


    private Context mContext;
    /**
     * Defaults to 0, which equals TYPE_BRAVO_INSERT, so without setType the insert endpoint is
     * used.
     */
    private int mType;
    private Topic mTopic;

    public TopicBravoApi(Context context, Topic topic) {
        mContext = context;
        mTopic = topic;
    }

    public void setType(int type) {
        this.mType = type;
    }

    @Override
    public Map<String, Object> makeParam() {

        Map<String, Object> param = new HashMap<>();

        // mTopic must be non-null here; parentChnlSeq goes out as chnlSeq and moduleSeq as
        // topicSeq.
        param.put("chnlSeq", mTopic.parentChnlSeq);
        param.put("topicSeq", mTopic.moduleSeq);

        AuthToken authToken = DalvetorLoginManager.getAuthToken(mContext);

        if(authToken!=null)
            param.put("memberKey", authToken.memberKey);


        param.put("resolution", DeviceScreenUtil.getResolution(DalvetorApplication.getContext()));

        return param;
    }

    @Override
    public String getPath() {
        // Any type other than TYPE_BRAVO_INSERT, not only TYPE_BRAVO_DELETE, selects the delete
        // endpoint.
        if(mType == TYPE_BRAVO_INSERT)
            return "topic/web/topic_insertTopicTocFavorInfo.json";
        else
            return "topic/web/topic_deleteTopicTocFavorInfo.json";
    }

    @Override
    public Class<? extends ResponseBody> getResponseBody() {
        return TopicBravoBody.class;
    }

    @Override
    public int getMethod() {
        return com.android.volley.Request.Method.POST;
    }
}
