/*
 * Builds the combined search request, whose reply carries channel, hash and topic results together
 * and is parsed into SearchResultAllBody. It always sends the word, a fixed page size of 30 and
 * the page number. The member key and the channel are added only when not -1. setPageNo and
 * setChnlSeq let one instance be reused for later pages before makeParam is called again.
 */
package com.brametro.dalvetor.v2.search.data;

import com.brametro.dalvetor.DalvetorApi;
import com.brametro.dalvetor.DalvetorApplication;
import com.brametro.dalvetor.v2.util.DalvetorLoginManager;

import java.util.HashMap;
import java.util.Map;

import loen.support.io.model.ResponseBody;

public class SearchResultAllApi extends DalvetorApi {

    private String searchWord; // 검색어, 필수
    /**
     * The constructor always overwrites both of these defaults.
     */
    private int pageNo = 1; //필수
    private long chnlSeq = -1; // 선택

    public SearchResultAllApi(String searchWord, int pageNo, long chnlSeq) {
        this.searchWord = searchWord; //검색어
        this.chnlSeq = chnlSeq;

        this.pageNo = pageNo; // 페이지 번호
    }

    @Override
    public Map<String, Object> makeParam() {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("searchWord", searchWord); // 필수 값
        map.put("pageSize", 30); // 고정값 30
        map.put("pageNo", pageNo); // 필수값

        long memberKey = DalvetorLoginManager.getMemberKey(DalvetorApplication.getContext());
        // Only -1 counts as absent here, so a key of 0 is still sent, unlike the positive-only
        // check in HashAutoListApi.
        if(memberKey != -1){
            map.put("memberkey", memberKey); //로그인 정보 주입
        }
        // Same rule: any channel other than -1, including 0, is sent.
        if(chnlSeq != -1){
            map.put("chnlSeq", chnlSeq);
        }

        return map;
    }

    public void setChnlSeq(long chnlSeq) {
        this.chnlSeq = chnlSeq;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    @Override
    public Class<? extends ResponseBody> getResponseBody() {
        return SearchResultAllBody.class;
    }

    @Override
    public String getPath() {
        return "search/web/listAllDalvetorCont.json";
    }
}
