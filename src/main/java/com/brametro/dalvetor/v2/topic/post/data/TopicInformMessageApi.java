/*
 * Requests topic/web/topic_informMessage.json for a channel and message type code, reading the
 * reply as TopicInformMessageBody. Both values are fixed in the constructor and sent on every
 * call.
 */
package com.brametro.dalvetor.v2.topic.post.data;

import com.brametro.dalvetor.DalvetorApi;
import com.brametro.dalvetor.DalvetorApplication;
import com.brametro.dalvetor.v2.util.DalvetorLoginManager;

import java.util.HashMap;
import java.util.Map;

import loen.support.io.model.ResponseBody;

public class TopicInformMessageApi extends DalvetorApi {

    public final String mesgTypeCode;
    public final long chnlSeq;

    public TopicInformMessageApi(long chnlSeq, String mesgTypeCode) {
        this.mesgTypeCode = mesgTypeCode;
        this.chnlSeq = chnlSeq;
    }

    @Override
    public Map<String, Object> makeParam() {
        Map<String, Object> params = new HashMap<String, Object>();
        // memberKey is sent whatever value the login manager returns, including 0 or -1, unlike
        // the other request classes here.
        params.put("memberKey", DalvetorLoginManager.getMemberKey(DalvetorApplication.getContext()));
        // A null mesgTypeCode is still stored, as a null value, since HashMap accepts nulls.
        params.put("mesgTypeCode", mesgTypeCode);
        params.put("chnlSeq", chnlSeq);
        return params;
    }

    @Override
    public Class<? extends ResponseBody> getResponseBody() {
        return TopicInformMessageBody.class;
    }

    @Override
    public String getPath() {
        return "topic/web/topic_informMessage.json";
    }

}
