/*
 * Describes the channel search request. makeParam builds the query from the word, a fixed CHANNEL
 * search type, the member key and paging. getPath gives the endpoint, and getResponseBody gives
 * the class used for the reply body.
 */
package com.brametro.dalvetor.v2.search.data;

import com.brametro.dalvetor.DalvetorApi;

import java.util.HashMap;
import java.util.Map;

import loen.support.io.model.ResponseBody;

/**
 * 검색결과 > 채널 결과 API
 */

public class SearchResultChannelApi extends DalvetorApi {

    public static final String SEARCH_TYPE_CHANNEL = "CHANNEL";

    private String searchWord;      // 검색어
    private long memberKey;

    private int pageNo = 1;

    public SearchResultChannelApi(String searchWord,int pageNo) {
        this.searchWord = searchWord;
        this.pageNo = pageNo;
    }

    @Override
    public Map<String, Object> makeParam() {
        Map<String, Object> param = new HashMap<>();
        param.put("searchWord",searchWord);
        param.put("searchType",SEARCH_TYPE_CHANNEL);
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
        return SearchResultChannelBody.class;
    }

    public long getMemberKey() {
        return memberKey;
    }

    public void setMemberKey(long memberKey) {
        this.memberKey = memberKey;
    }

    /**
     * Changes the page for later makeParam calls, so one instance can request further pages of 30.
     */
    public void setPageNo(int nPage){
        pageNo =nPage;
    }
}
