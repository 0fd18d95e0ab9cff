/*
 * Builds a report on one talk: the talk's parent channel, its parent topic and its own moduleSeq
 * are sent together with a report code, and a plain ResponseBody is expected back.
 */
package com.brametro.dalvetor.v2.topic.talk.data;

import com.brametro.dalvetor.DalvetorApi;
import com.brametro.dalvetor.DalvetorApplication;
import com.brametro.dalvetor.v2.util.DalvetorLoginManager;

import java.util.HashMap;
import java.util.Map;

import loen.support.io.model.ResponseBody;

/**
 * 톡 신고
 */
public class TalkReportApi extends DalvetorApi {

    /**
     * Must be non-null by the time makeParam runs, because its fields are read directly.
     */
    private Talk mTalk;
    private String mReportCode;

    public TalkReportApi(Talk talk, String reportCode) {
        mTalk = talk;
        mReportCode = reportCode;
    }

    @Override
    public Map<String, Object> makeParam() {
        HashMap<String, Object> params = new HashMap<>();

        long memberKey = DalvetorLoginManager.getMemberKey(DalvetorApplication.getContext());

        // Only -1 counts as "no member"; any other value, 0 included, is sent.
        if(memberKey != -1) {
            params.put("memberKey", memberKey);
        }
        params.put("chnlSeq", mTalk.parentChnlSeq);
        params.put("topicSeq", mTalk.parentTopicSeq);
        // The talk's own moduleSeq is sent under the tocSeq key.
        params.put("tocSeq", mTalk.moduleSeq);
        params.put("reprtTypeCode", mReportCode);

        return params;
    }

    @Override
    public Class<? extends ResponseBody> getResponseBody() {
        return ResponseBody.class;
    }

    @Override
    public int getMethod() {
        // Method code 1, the same as TalkWriteApi and Toc_InsertTocViewHistInfo, while
        // WebTalkReportApi uses 0.
        return 1;
    }

    @Override
    public String getPath() {
        return "toc/web/toc_insertTopicTocReprtInfo.json";
    }

}
