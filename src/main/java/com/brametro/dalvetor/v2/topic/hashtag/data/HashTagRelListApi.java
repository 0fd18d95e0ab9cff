/*
 * Builds the related-hashtag request from a tag and an optional channel. makeParam adds the member
 * key when logged in, the channel when set, and the tag with its '#' characters removed. The
 * response is parsed into HashTagRelListBody.
 */
package com.brametro.dalvetor.v2.topic.hashtag.data;

import com.brametro.dalvetor.DalvetorApi;
import com.brametro.dalvetor.DalvetorApplication;
import com.brametro.dalvetor.v2.util.DalvetorLoginManager;

import java.util.HashMap;
import java.util.Map;

import loen.support.io.model.ResponseBody;

/**
 * 해시태그 연관리스트
 */
public class HashTagRelListApi extends DalvetorApi{

    public HashTagRelListApi(String hashTag) {
        this.hashTag = hashTag;
    }

    private String hashTag;    // . optional 태그명
    /**
     * -1 leaves the channel out of the request.
     */
    private long chnlSeq = -1;    // . optional 채널일련번호

    public void setChnlSeq(long chnlSeq){
        this.chnlSeq = chnlSeq;
    }

    public void setHashTag(String hashTag){
        this.hashTag = hashTag;
    }

    @Override
    public Map<String, Object> makeParam() {
        Map<String, Object> params = new HashMap<String, Object>();
        long memberKey = DalvetorLoginManager.getMemberKey(DalvetorApplication.getContext());
        if(memberKey != -1){
            params.put("memberKey", memberKey);
        }

        if(chnlSeq != -1 ){
            params.put("chnlSeq",chnlSeq );
        }

        // Every '#' is removed and the result trimmed, e.g. "#travel " becomes "travel". The field
        // keeps the cleaned value, and a null tag is not sent.
        if(hashTag != null){
            hashTag=hashTag.replaceAll("#", "").trim() ;
            params.put("hashTag", hashTag );
        }
        return params;
    }

    @Override
    public Class<? extends ResponseBody> getResponseBody() {
        return HashTagRelListBody.class;
    }

    @Override
    public String getPath() {
        return "hash/web/hash_rellist.json";
    }

}
