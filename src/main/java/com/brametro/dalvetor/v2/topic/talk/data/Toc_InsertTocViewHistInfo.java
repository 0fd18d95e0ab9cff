/*
 * Sends the view-history insert for one talk within a topic, adding the member key when one is
 * known, and expects a plain ResponseBody.
 */
package com.brametro.dalvetor.v2.topic.talk.data;

import com.brametro.dalvetor.DalvetorApi;
import com.brametro.dalvetor.DalvetorApplication;
import com.brametro.dalvetor.v2.util.DalvetorLoginManager;

import java.util.HashMap;
import java.util.Map;

import loen.support.io.model.ResponseBody;

public class Toc_InsertTocViewHistInfo extends DalvetorApi {

    private long tocSeq;
    private long topicSeq;

    public Toc_InsertTocViewHistInfo(long tocSeq, long topicSeq) {
        this.tocSeq = tocSeq;
        this.topicSeq = topicSeq;
    }

    @Override
    public Map<String, Object> makeParam() {
        HashMap<String, Object> params = new HashMap<>();
        long memberKey = DalvetorLoginManager.getMemberKey(DalvetorApplication.getContext());

        // Only positive keys are sent, so both 0 and -1 are dropped, whereas the report requests
        // drop only -1.
        if (memberKey > 0) {
            params.put("memberKey", memberKey);
        }

        params.put("tocSeq", tocSeq);
        params.put("topicSeq", topicSeq);

        return params;
    }

    @Override
    public Class<? extends ResponseBody> getResponseBody() {
        return ResponseBody.class;
    }

    @Override
    public int getMethod() {
        // Method code 1, the same as the report and write requests.
        return 1;
    }

    @Override
    public String getPath() {
        return "toc/web/toc_insertTocViewHistInfo.json";
    }
}
