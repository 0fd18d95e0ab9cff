/*
 * Builds a request that adds a topic, or one talk in it, to a member's storage, or removes it. The
 * type chosen in the constructor decides the path, and makeParam sends the same fields for both.
 */
package com.brametro.dalvetor.v2.topic.data;

import com.brametro.dalvetor.DalvetorApi;

import java.util.HashMap;
import java.util.Map;

import loen.support.io.model.ResponseBody;

/**
 * 보관함 등록/삭제
 *
 */
public class TopicStorageUpdateApi extends DalvetorApi {

    public static final int TYPE_INSERT = 0;
    public static final int TYPE_DELETE = 1;

    private long mMemberKey;
    private long mChannelSeq;
    private long mTopicSeq;
    private long mTalkSeq;
    private final int mType;

    public TopicStorageUpdateApi(int type, long memberKey, long channelSeq, long topicSeq) {
        // The four-argument form passes talkSeq -1, which makeParam then leaves out.
        this(type, memberKey, channelSeq, topicSeq, -1);
    }

    public TopicStorageUpdateApi(int type, long memberKey, long channelSeq, long topicSeq, long talkSeq) {
        mType = type;
        mMemberKey = memberKey;
        mChannelSeq = channelSeq;
        mTopicSeq = topicSeq;
        mTalkSeq = talkSeq;
    }

    @Override
    public Map<String, Object> makeParam() {
        Map<String, Object> params = new HashMap<>();

        params.put("memberKey", mMemberKey);
        params.put("chnlSeq", mChannelSeq);
        params.put("topicSeq", mTopicSeq);
        // tocSeq is sent only when it is 0 or above.
        if(mTalkSeq >= 0) {
            params.put("tocSeq", mTalkSeq);
        }

        // REST V1 API
        params.put("v", "1.0");

        return params;
    }

    @Override
    public Class<? extends ResponseBody> getResponseBody() {
        return ResponseBody.class;
    }

    /**
     * TYPE_INSERT selects pickup/insert.json; TYPE_DELETE and any other value select
     * pickup/delete.json.
     */
    @Override
    public String getPath() {
        return mType == TYPE_INSERT
                ? "pickup/insert.json"
                : "pickup/delete.json";
    }
}
