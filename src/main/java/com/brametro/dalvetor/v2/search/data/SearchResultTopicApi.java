/*
 * Describes the topic search request, built the same way as the channel search. makeParam sends
 * the word with a fixed TOPIC search type, the member key, page size 30 and the page number to the
 * same endpoint, and replies use SearchResultTopicBody.
 */
package com.brametro.dalvetor.v2.search.data;

import com.brametro.dalvetor.DalvetorApi;

import java.util.HashMap;
import java.util.Map;

import loen.support.io.model.ResponseBody;

/**
 * 검색결과 > 토픽 결과 API
 */

public class SearchResultTopicApi extends DalvetorApi {

    public static final String SEARCH_TYPE_CHANNEL = "CHANNEL";
    public static final String SEARCH_TYPE_TOPIC = "TOPIC";

    private String searchWord;      // 검색어
    private long memberKey;

    private int pageNo = 1;

    public SearchResultTopicApi(String searchWord,int pageNo) {
        this.searchWord = searchWord;
        this.pageNo = pageNo;
    }

    @Override
    public Map<String, Object> makeParam() {
        Map<String, Object> param = new HashMap<>();
        param.put("searchWord",searchWord);
        param.put("searchType",SEARCH_TYPE_TOPIC);
        // Sent as 0 unless setMemberKey is called before makeParam.
        param.put("memberkey",memberKey);
        param.put("pageSize",30);
        param.put("pageNo",pageNo);

        return param;
    }


    @Override
    public String getPath() {
        return "search/web/listDalvetorCont.json";
    }

    @Override
    public Class<? extends ResponseBody> getResponseBody() {
        return SearchResultTopicBody.class;
    }

    public long getMemberKey() {
        return memberKey;
    }

    public void setMemberKey(long memberKey) {
        this.memberKey = memberKey;
    }

    /**
     * Changes the page used by later makeParam calls, letting one instance fetch further pages.
     */
    public void setPageNo(int nPage){
        pageNo = nPage;
    }
}
