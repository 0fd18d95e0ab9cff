/*
 * Builds the request for one page of topics tagged with a hashtag, optionally limited to one
 * channel, and names HashTopicListChnlTopicBody as the type the reply is parsed into. Callers
 * construct it with the tag and may set the channel sequence and start index. makeParam then reads
 * these fields into the request parameters.
 */
package com.brametro.dalvetor.v2.topic.hashtag.data;

import com.brametro.dalvetor.DalvetorApi;
import com.brametro.dalvetor.DalvetorApplication;
import com.brametro.dalvetor.v2.util.DalvetorLoginManager;
import com.brametro.dalvetor.v2.util.DeviceScreenUtil;

import java.util.HashMap;
import java.util.Map;

import loen.support.io.model.ResponseBody;

public class HashTopicListChnlTopicApi extends DalvetorApi {

    private final String hashtag; // 필수파라미터

    /**
     * Starts at -1, and makeParam sends it even while it is still -1.
     */
    private int startIndex; // 필수파라미터
    /**
     * -1 means no channel, and the chnlSeq parameter is then left out.
     */
    private long chnlSeq; // 선택파라미터


    public HashTopicListChnlTopicApi(String hashtag) {
        this.hashtag = hashtag;
        this.startIndex = -1;
        this.chnlSeq = -1;
    }

    public void setChnlSeq(final long chnlSeq) {
        this.chnlSeq = chnlSeq;
    }

    public void setStartIndex(final int startIndex) {
        this.startIndex = startIndex;
    }

    @Override
    public Map<String, Object> makeParam() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("resolution", DeviceScreenUtil.getResolution(DalvetorApplication.getContext()));

        // A member key of -1 is treated as no signed-in member, so no memberkey is sent.
        long memberKey = DalvetorLoginManager.getMemberKey(DalvetorApplication.getContext());
        if (memberKey != -1) {
            params.put("memberkey", memberKey);
        }

        if (hashtag != null) {
            // Every '#' is removed and the ends are trimmed, so "#travel " is sent as "travel".
            params.put("hashTag", hashtag.replaceAll("#", "").trim());
        }

        // The page size is fixed at 30 topics per request.
        params.put("pageSize", 30);
        params.put("startIndex", startIndex);
        if (chnlSeq != -1) {
            params.put("chnlSeq", chnlSeq);
        }

        return params;
    }

    @Override
    public Class<? extends ResponseBody> getResponseBody() {
        return HashTopicListChnlTopicBody.class;
    }

    @Override
    public String getPath() {
        return "hash/web/topic_listChnlTopic.json";
    }

}
