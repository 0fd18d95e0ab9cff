/*
 * Builds the request for chnl/web/chnl_informDetailChnl.json and has the response parsed as
 * ChnlDetailInfoBody. The channel sequence is fixed at construction, while artist ID and member
 * key are optional setters that must run before makeParam.
 */
package com.brametro.dalvetor.v2.channel.data;

import com.brametro.dalvetor.DalvetorApi;

import java.util.HashMap;
import java.util.Map;

import loen.support.io.model.ResponseBody;

public class ChnlDetailInfoApi extends DalvetorApi {

    private long chnlSeq;
    private long artistId;
    private long memberKey;

    public ChnlDetailInfoApi(long chnlSeq) {
        this.chnlSeq = chnlSeq;
    }

    public void setArtistId(long artistId) {
        this.artistId = artistId;
    }

    public void setMemberKey(long memberKey) {
        this.memberKey = memberKey;
    }

    @Override
    public Map<String, Object> makeParam() {
        Map<String,Object> map = new HashMap<>();
        map.put("chnlSeq",chnlSeq);
        // An artistId of 0 counts as unset and is left out, whereas memberKey is always sent, as 0
        // when never set.
        if(artistId != 0) {
            map.put("artistId", artistId);
        }
        // The key is spelled "memberkey" here, lower-case, unlike "memberKey" in the fan and
        // ranking requests.
        map.put("memberkey", memberKey);
        return map;
    }

    @Override
    public Class<? extends ResponseBody> getResponseBody() {
        return ChnlDetailInfoBody.class;
    }

    @Override
    public String getPath() {
        return "chnl/web/chnl_informDetailChnl.json";
    }
}
