/*
 * Builds a single-section search request against the paged search endpoint. It always sends word,
 * type, page size 30 and page number. The member key and the channel are added only when positive.
 * The same type string also picks the response class, so one value drives both the query and the
 * parsing.
 */
package com.brametro.dalvetor.v2.search.data;

import com.brametro.dalvetor.DalvetorApi;

import java.util.HashMap;
import java.util.Map;

import loen.support.io.model.ResponseBody;

public class SearchResultApi extends DalvetorApi {
    public static final String TYPE_SEARCH_CHANNEL = "CHANNEL";
    public static final String TYPE_SEARCH_TOPIC = "TOPIC";

    private final String mType;
    private final int mPageNum;
    private final String mKeyword;
    private final long mMemberKey;
    private long mChannelSeq;

    public SearchResultApi(String type, String keyword, int pageNum, long memberKey, long channelSeq) {
        mType = type;
        mKeyword = keyword;
        mPageNum = pageNum;
        mMemberKey = memberKey;
        mChannelSeq = channelSeq;
    }

    @Override
    public Map<String, Object> makeParam() {
        Map<String, Object> params = new HashMap<>();
        params.put("searchWord", mKeyword);
        params.put("searchType", mType);
        params.put("pageSize", 30);
        params.put("pageNo", mPageNum);

        if (mMemberKey > 0) {
            params.put("memberkey", mMemberKey);
        }
        if (mChannelSeq > 0) {
            params.put("chnlSeq", mChannelSeq);
        }

        return params;
    }

    @Override
    public Class<? extends ResponseBody> getResponseBody() {
        // equals is called on mType, so the type must not be null. CHANNEL selects the channel
        // body, and every other value, not only TOPIC, selects the topic body.
        return mType.equals(TYPE_SEARCH_CHANNEL) ? SearchResultChannelBody.class
                : SearchResultTopicBody.class;
    }

    @Override
    public String getPath() {
        return "search/web/listDalvetorCont.json";
    }
}
