/*
 * Describes the block-member check, built from an alarm sequence, from channel, topic and toc
 * sequences, or from a TopicCallData. makeParam sends only the values that were set plus the
 * logged-in member key, and the reply is parsed into UserBlockCheckApiBody.
 */
package com.brametro.dalvetor.v2.common.data;

import com.brametro.dalvetor.DalvetorApi;
import com.brametro.dalvetor.DalvetorApplication;
import com.brametro.dalvetor.v2.topic.data.TopicCallData;
import com.brametro.dalvetor.v2.util.DalvetorLoginManager;

import java.util.HashMap;
import java.util.Map;

import loen.support.io.model.ResponseBody;

/**
 * 사용자 Block 여부 체크
 */

public class UserBlockCheckApi extends DalvetorApi {

    /**
     * -1 marks a sequence as unset and makeParam leaves it out, so a real value of -1 cannot be
     * sent.
     */
    private long mAlarmSeq = -1;
    private long chnlSeq = -1;
    private long topicSeq = -1;
    private long tocSeq = -1;

    public UserBlockCheckApi(long alarmSeq) {
        mAlarmSeq = alarmSeq;
    }

    public UserBlockCheckApi(long chnlseq, long topicseq, long tocseq) {
        topicSeq = topicseq;
        chnlSeq = chnlseq;
        tocSeq = tocseq;
    }

    /**
     * data must be non-null; its three sequences are read once, here.
     */
    public UserBlockCheckApi(TopicCallData data) {
        topicSeq = data.getTopicSeq();
        chnlSeq = data.getChnlSeq();
        tocSeq = data.getTocSeq();

    }

    @Override
    public Map<String, Object> makeParam() {
        Map<String, Object> param = new HashMap<>();

        // Looked up on each makeParam call, not at construction, and left out when -1. Example:
        // new UserBlockCheckApi(5) with member key 7 sends memberKey 7 and alarmSeq 5 only.
        long memberkey = DalvetorLoginManager.getMemberKey(DalvetorApplication.getContext());
        if (memberkey != -1)
            param.put("memberKey", memberkey);
        if (mAlarmSeq != -1)
            param.put("alarmSeq", mAlarmSeq);
        if (chnlSeq != -1)
            param.put("chnlSeq", chnlSeq);
        if (topicSeq != -1)
            param.put("topicSeq", topicSeq);
        if (tocSeq != -1)
            param.put("tocSeq", tocSeq);
        return param;
    }

    @Override
    public Class<? extends ResponseBody> getResponseBody() {
        return UserBlockCheckApiBody.class;
    }

    @Override
    public int getMethod() {
        return 0;
    }

    @Override
    public String getPath() {
        return "reprt/web/check_blockMemberList.json";
    }
}
