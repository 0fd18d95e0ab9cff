/*
 * Sends a survey vote as a POST for one chosen survey option, with the response parsed as
 * TopicSrvyBody. The login token is read in makeParam, when the parameters are built, not in the
 * constructor. The option supplies both the option sequence and its topic sequence.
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

public class SrvyVoteApi extends DalvetorApi {

    private Context mContext;
    private Topic.Srvy.SrvyClaseList mSrvyClase;

    public SrvyVoteApi(Context context, Topic.Srvy.SrvyClaseList srvyClaseList) {
        mContext = context;
        mSrvyClase = srvyClaseList;
    }

    @Override
    public Map<String, Object> makeParam() {

        Map<String, Object> param = new HashMap<>();

        // memberKey is left out when no token is stored at the moment the parameters are built.
        AuthToken authToken = DalvetorLoginManager.getAuthToken(mContext);

        if(authToken!=null)
            param.put("memberKey", authToken.memberKey);

        // With a null option, only memberKey (if logged in) and resolution are sent.
        if(mSrvyClase!=null){
            param.put("srvyClaseSeq", mSrvyClase.srvyClaseSeq);
            param.put("topicSeq", mSrvyClase.topicSeq);
        }
        param.put("resolution", DeviceScreenUtil.getResolution(DalvetorApplication.getContext()));

        return param;
    }

    @Override
    public Class<? extends ResponseBody> getResponseBody() {
        return TopicSrvyBody.class;
    }

    @Override
    public int getMethod() {
        return com.android.volley.Request.Method.POST;
    }

    @Override
    public String getPath() {
        return "topic/web/topic_insertSrvyResultInfo.json";
    }

}
