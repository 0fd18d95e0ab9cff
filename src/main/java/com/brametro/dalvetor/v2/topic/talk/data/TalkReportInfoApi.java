/*
 * Requests report information on one talk for a given member and reads the reply into
 * TopicReportInfoBody.
 */
package com.brametro.dalvetor.v2.topic.talk.data;

import com.brametro.dalvetor.DalvetorApi;
import com.brametro.dalvetor.v2.topic.data.TopicReportInfoBody;

import java.util.HashMap;
import java.util.Map;

import loen.support.io.model.ResponseBody;

/**
 * 톡 신고 정보
 */
public class TalkReportInfoApi extends DalvetorApi {

    private long mTalkSeq;
    private long mMemberKey;

    public TalkReportInfoApi(long talkSeq, long memberKey) {
        mTalkSeq = talkSeq;
        mMemberKey = memberKey;
    }

    @Override
    public Map<String, Object> makeParam() {
        HashMap<String, Object> params = new HashMap<>();
        // The talk sequence is sent under the tocSeq key.
        params.put("tocSeq", mTalkSeq);
        // The member key comes from the caller and is always sent, even -1 or 0, with no lookup in
        // the login manager, unlike the other report requests.
        params.put("memberKey", mMemberKey);

        return params;
    }

    @Override
    public Class<? extends ResponseBody> getResponseBody() {
        return TopicReportInfoBody.class;
    }

    @Override
    public String getPath() {
        return "toc/web/toc_informTocReprt.json";
    }

}
