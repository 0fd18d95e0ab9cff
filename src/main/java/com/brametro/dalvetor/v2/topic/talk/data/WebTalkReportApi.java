/*
 * Builds the parameters for the talk report page at an .htm path. It uses the same member,
 * channel, topic and talk keys as TalkReportApi but sends no report code, and its method code is 0
 * instead of 1.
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
public class WebTalkReportApi extends DalvetorApi {

    /**
     * Must be non-null when makeParam runs, since its fields are read directly.
     */
    private Talk mTalk;

    public WebTalkReportApi(Talk talk) {
        mTalk = talk;
    }

    @Override
    public Map<String, Object> makeParam() {
        HashMap<String, Object> params = new HashMap<>();

        long memberKey = DalvetorLoginManager.getMemberKey(DalvetorApplication.getContext());

        // As in TalkReportApi, only -1 leaves the member key out, so 0 is still sent.
        if(memberKey != -1) {
            params.put("memberKey", memberKey);
        }
        params.put("chnlSeq", mTalk.parentChnlSeq);
        params.put("topicSeq", mTalk.parentTopicSeq);
        params.put("tocSeq", mTalk.moduleSeq);

        return params;
    }

    @Override
    public Class<? extends ResponseBody> getResponseBody() {
        return ResponseBody.class;
    }

    @Override
    public int getMethod() {
        // Method code 0, unlike the other requests in this package that override getMethod with 1.
        return 0;
    }

    @Override
    public String getPath() {
        return "setting/web/toc_webView.htm";
    }


}
