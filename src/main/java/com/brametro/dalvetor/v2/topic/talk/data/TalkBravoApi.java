/*
 * Builds the request that adds or removes a bravo on a talk. The talk's topic, channel and module
 * sequence are sent as topicSeq, chnlSeq and tocSeq. setType picks the insert or delete endpoint,
 * and the reply is parsed as BravoInfo.
 */
package com.brametro.dalvetor.v2.topic.talk.data;

import android.content.Context;

import com.brametro.dalvetor.DalvetorApi;
import com.brametro.dalvetor.DalvetorApplication;
import com.brametro.dalvetor.v2.common.data.AuthToken;
import com.brametro.dalvetor.v2.util.DalvetorLoginManager;
import com.brametro.dalvetor.v2.util.DeviceScreenUtil;

import java.util.HashMap;
import java.util.Map;

import loen.support.io.model.ResponseBody;

public class TalkBravoApi extends DalvetorApi {

    public static final int TYPE_BRAVO_INSERT = 0;
    public static final int TYPE_BRAVO_DELETE = 1;

    private Context mContext;
    /**
     * Stays TYPE_BRAVO_INSERT (0) until setType is called, so it must be set before getPath is
     * read.
     */
    private int mType;
    private Talk mTalk;

    public TalkBravoApi(Context context, Talk talk) {
        mContext = context;
        mTalk = talk;
    }

    public void setType(int type) {
        mType = type;
    }

    @Override
    public Map<String, Object> makeParam() {
        Map<String, Object> map = new HashMap<String, Object>();

        map.put("topicSeq", mTalk.parentTopicSeq);
        map.put("chnlSeq", mTalk.parentChnlSeq);
        map.put("tocSeq", mTalk.moduleSeq);

        AuthToken authToken = DalvetorLoginManager.getAuthToken(mContext);
        // memberKey is sent only when an auth token exists. The resolution comes from the
        // application context, not from mContext.
        if(authToken != null) {
            map.put("memberKey", authToken.memberKey);
        }

        map.put("resolution", DeviceScreenUtil.getResolution(DalvetorApplication.getContext()));

        return map;
    }

    @Override
    public String getPath() {
        return mType == TYPE_BRAVO_INSERT ? "toc/web/toc_insertTopicTocFavorInfo.json" : "toc/web/toc_deleteTopicTocFavorInfo.json";
    }

    @Override
    public Class<? extends ResponseBody> getResponseBody() {
        return BravoInfo.class;
    }

    @Override
    public int getMethod() {
        return 1;
    }
}
