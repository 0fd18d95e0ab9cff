/*
 * Builds the request for the popular hashtag list. makeParam sends the member key only for a
 * logged-in user and the channel only after setChnlSeq. The response is parsed into
 * HashTagPopListBody, and the request path is fixed.
 */
package com.brametro.dalvetor.v2.topic.hashtag.data;

import com.brametro.dalvetor.DalvetorApi;
import com.brametro.dalvetor.DalvetorApplication;
import com.brametro.dalvetor.v2.util.DalvetorLoginManager;

import java.util.HashMap;
import java.util.Map;

import loen.support.io.model.ResponseBody;

/**
 *
 * 해시태그 인기순 리스트
 *
 */
public class HashTagPopListApi extends DalvetorApi{

    public HashTagPopListApi() {
    }

    /**
     * -1 means no channel filter, so chnlSeq is left out of the params.
     */
    private long chnlSeq = -1;

    public void setChnlSeq(long chnlSeq){
        this.chnlSeq = chnlSeq;
    }


    @Override
    public Map<String, Object> makeParam() {
        Map<String, Object> params = new HashMap<String, Object>();
        // A key of -1 means no member is logged in, so no key is sent.
        long memberKey = DalvetorLoginManager.getMemberKey(DalvetorApplication.getContext());
        if(memberKey != -1){
            params.put("memberKey", memberKey);
        }

        if(chnlSeq != -1 ){
            params.put("chnlSeq",chnlSeq );
        }

        return params;

    }

    @Override
    public Class<? extends ResponseBody> getResponseBody() {
        return HashTagPopListBody.class;
    }

    @Override
    public String getPath() {
        return "hash/web/hash_poplist.json";
    }

}
