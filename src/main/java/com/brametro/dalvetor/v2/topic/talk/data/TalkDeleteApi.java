/*
 * Builds the delete request for one talk. It sends the talk's topic, channel and module sequence,
 * the screen resolution and, for a logged-in member, the member key. The reply is parsed as
 * TalkDeleteBody, which carries a TopicInfo.
 */
package com.brametro.dalvetor.v2.topic.talk.data;

import com.brametro.dalvetor.DalvetorApi;
import com.brametro.dalvetor.DalvetorApplication;
import com.brametro.dalvetor.v2.util.DalvetorLoginManager;
import com.brametro.dalvetor.v2.util.DeviceScreenUtil;

import java.util.HashMap;
import java.util.Map;

import loen.support.io.model.ResponseBody;

public class TalkDeleteApi extends DalvetorApi {

    /**
     * Only its three sequence fields are read, at the time makeParam runs.
     */
    private Talk mTalk;

    public TalkDeleteApi(Talk talk) {
        mTalk = talk;
    }

    @Override
    public Map<String, Object> makeParam() {
        Map<String, Object> map = new HashMap<String, Object>();

        map.put("topicSeq", mTalk.parentTopicSeq);
        map.put("chnlSeq", mTalk.parentChnlSeq);
        map.put("tocSeq", mTalk.moduleSeq);
        map.put("resolution", DeviceScreenUtil.getResolution(DalvetorApplication.getContext()));

        // Uses the application context, so unlike TalkBravoApi no Context is needed at
        // construction.
        long memberKey = DalvetorLoginManager.getMemberKey(DalvetorApplication.getContext());
        // -1 means no logged-in member
        if(memberKey != -1L) {
            map.put("memberKey", memberKey);
        }

        return map;
    }

    @Override
    public Class<? extends ResponseBody> getResponseBody() {
        return TalkDeleteBody.class;
    }

    @Override
    public int getMethod() {
        return 1;
    }

    @Override
    public String getPath() {
        return "toc/web/toc_deleteTocInfo.json";
    }
}
