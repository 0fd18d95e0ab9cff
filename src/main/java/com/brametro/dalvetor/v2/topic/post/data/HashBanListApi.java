/*
 * Describes a request to hash/web/hash_banlist.json for one channel, with the reply parsed as
 * HashBanListBody. makeParam always sends chnlSeq and adds memberKey only when the logged-in
 * member key is positive.
 */
package com.brametro.dalvetor.v2.topic.post.data;

import com.brametro.dalvetor.DalvetorApi;
import com.brametro.dalvetor.DalvetorApplication;
import com.brametro.dalvetor.v2.util.DalvetorLoginManager;

import java.util.HashMap;
import java.util.Map;

import loen.support.io.model.ResponseBody;

public class HashBanListApi extends DalvetorApi {


    public HashBanListApi(long chnlSeq){
        this.chnlSeq = chnlSeq;
    }

    /**
     * Final and set once in the constructor, so every makeParam call sends the same channel.
     */
    public final long chnlSeq;

    @Override
    public Map<String, Object> makeParam() {
        Map<String, Object> params = new HashMap<String, Object>();
        long memberKey = DalvetorLoginManager.getMemberKey(DalvetorApplication.getContext());
        // A key of 0 or below is left out rather than sent.
        if (memberKey > 0) {
            params.put("memberKey", memberKey);
        }
        params.put("chnlSeq", chnlSeq);
        return params;
    }

    @Override
    public Class<? extends ResponseBody> getResponseBody() {
        return HashBanListBody.class;
    }

    @Override
    public String getPath() {
        return "hash/web/hash_banlist.json";
    }
}
