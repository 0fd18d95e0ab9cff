/*
 * Builds the request for the hash-tag auto-list endpoint, and the reply is parsed into
 * HashAutoListBody. makeParam always sends the tag. It adds the logged-in member key and the
 * channel number only when each is positive. setChnlSeq changes the channel used by the next
 * makeParam call.
 */
package com.brametro.dalvetor.v2.search.data;

import com.brametro.dalvetor.DalvetorApi;
import com.brametro.dalvetor.DalvetorApplication;
import com.brametro.dalvetor.v2.util.DalvetorLoginManager;

import java.util.HashMap;
import java.util.Map;

import loen.support.io.model.ResponseBody;

public class HashAutoListApi extends DalvetorApi {

    public final String hashTag; //필수

    private long chnlSeq;

    public HashAutoListApi(String hashTag, long chnlSeq) {
        this.hashTag = hashTag;

        this.chnlSeq = chnlSeq;
    }

    @Override
    public Map<String, Object> makeParam() {
        HashMap<String, Object> map = new HashMap<String, Object>();

        map.put("hashTag", hashTag); //필수값

        long memberKey = DalvetorLoginManager.getMemberKey(DalvetorApplication.getContext());
        // A key of 0 or below counts as not logged in, so "memberkey" is left out entirely.
        if(memberKey > 0){
            map.put("memberkey", memberKey); //로그인 정보 주입
        }
        if(chnlSeq > 0){
           map.put("chnlSeq", chnlSeq);
        }

        return map;
    }

    public void setChnlSeq(long chnlSeq) {
        this.chnlSeq = chnlSeq;
    }

    @Override
    public Class<? extends ResponseBody> getResponseBody() {
        return HashAutoListBody.class;
    }

    @Override
    public String getPath() {
        return "hash/web/hash_autolist.json";
    }
}
