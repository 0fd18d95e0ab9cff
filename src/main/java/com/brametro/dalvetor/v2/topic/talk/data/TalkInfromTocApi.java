/*
 * Requests a single talk by its tocSeq within a channel and topic, and parses the reply directly
 * as a Talk.
 */
package com.brametro.dalvetor.v2.topic.talk.data;

import com.brametro.dalvetor.DalvetorApi;
import com.brametro.dalvetor.DalvetorApplication;
import com.brametro.dalvetor.v2.util.DalvetorLoginManager;
import com.brametro.dalvetor.v2.util.DeviceScreenUtil;

import java.util.HashMap;
import java.util.Map;

import loen.support.io.model.ResponseBody;

public class TalkInfromTocApi extends DalvetorApi {

    private long tocSeq;
    private long chnlSeq;
    private long topicSeq;

    public TalkInfromTocApi(long tocSeq, long chnlSeq, long topicSeq) {
        this.tocSeq = tocSeq;
        this.chnlSeq = chnlSeq;
        this.topicSeq = topicSeq;
    }

    @Override
    public Map<String, Object> makeParam() {
        Map<String, Object> map = new HashMap<String, Object>();

        map.put("tocSeq", tocSeq);
        map.put("chnlSeq", chnlSeq);
        map.put("topicSeq", topicSeq);
        // memberKey is put unconditionally, so a logged-out value is sent as is; TalkDeleteApi
        // leaves the key out in that case.
        map.put("memberKey", DalvetorLoginManager.getMemberKey(DalvetorApplication.getContext()));
        map.put("resolution", DeviceScreenUtil.getResolution(DalvetorApplication.getContext()));

        return map;
    }

    @Override
    public Class<? extends ResponseBody> getResponseBody() {
        // Talk itself serves as the response body type, since it extends ResponseBody.
        return Talk.class;
    }

    @Override
    public String getPath() {
        // Unlike the delete and bravo requests there is no getMethod override here, so the
        // inherited value applies.
        return "toc/web/toc_informToc.json";
    }
}
