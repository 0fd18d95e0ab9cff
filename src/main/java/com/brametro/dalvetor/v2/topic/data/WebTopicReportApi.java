/*
 * Builds a request for a topic web page from a Topic. makeParam takes the channel from the topic's
 * parentChnlSeq and the topic number from its moduleSeq, after adding the member key. The
 * overrides return the response type, method code and path.
 */
package com.brametro.dalvetor.v2.topic.data;

import com.brametro.dalvetor.DalvetorApi;
import com.brametro.dalvetor.DalvetorApplication;
import com.brametro.dalvetor.v2.util.DalvetorLoginManager;

import java.util.HashMap;
import java.util.Map;

import loen.support.io.model.ResponseBody;

public class WebTopicReportApi extends DalvetorApi {

    private Topic mTopic;

    public WebTopicReportApi(Topic topic) {
        mTopic = topic;
    }

    @Override
    public Map<String, Object> makeParam() {
        HashMap<String, Object> param = new HashMap<String, Object>();
        long memberKey = DalvetorLoginManager.getMemberKey(DalvetorApplication.getContext());

        // Only -1 is excluded here, unlike a greater-than-zero test, so a key of 0 is still sent.
        if(memberKey != -1) {
            param.put("memberKey", memberKey);
        }
        // mTopic must be non-null when makeParam runs, or this line throws NullPointerException.
        param.put("chnlSeq", mTopic.parentChnlSeq);
        param.put("topicSeq", mTopic.moduleSeq);

        return param;
    }

    @Override
    public Class<? extends ResponseBody> getResponseBody() {
        return ResponseBody.class;
    }

    @Override
    public int getMethod() {
        return 0;
    }

    @Override
    public String getPath() {
        return "setting/web/toc_webView.htm";
    }

}
