/*
 * Sends a channel view-history record to chnl/web/chnl_insertChnlViewHistInfo.json, using the base
 * ResponseBody since no extra reply fields are read. Like the tutorial request, it overrides
 * getMethod to return 1.
 */
package com.brametro.dalvetor.v2.channel.data;

import com.brametro.dalvetor.DalvetorApi;
import com.brametro.dalvetor.DalvetorApplication;
import com.brametro.dalvetor.v2.util.DalvetorLoginManager;

import java.util.HashMap;
import java.util.Map;

import loen.support.io.model.ResponseBody;

public class Chnl_InsertChnlViewHistInfo extends DalvetorApi {
    private long chnlSeq;

    public Chnl_InsertChnlViewHistInfo(long chnlSeq) {
        this.chnlSeq = chnlSeq;
    }

    @Override
    public Map<String, Object> makeParam() {
        Map<String, Object> map = new HashMap<>();

        long memberKey = DalvetorLoginManager.getMemberKey(DalvetorApplication.getContext());
        // The member key is read per call and added only when positive, so otherwise only chnlSeq
        // is sent.
        if(memberKey > 0) {
            map.put("memberKey", memberKey);
        }
        map.put("chnlSeq", chnlSeq);
        return map;
    }

    @Override
    public Class<? extends ResponseBody> getResponseBody() {
        return ResponseBody.class;
    }

    @Override
    public int getMethod() {
        return 1;
    }

    @Override
    public String getPath() {
        return "chnl/web/chnl_insertChnlViewHistInfo.json";
    }
}
