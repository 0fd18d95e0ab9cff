/*
 * Requests tutorial info for a channel from chnl/web/chnl_tutorialInfo.json, parsed as
 * ChnlTutorialInfoBody. The channel is fixed at construction and the member key is optional, set
 * before makeParam runs.
 */
package com.brametro.dalvetor.v2.channel.data;

import com.brametro.dalvetor.DalvetorApi;

import java.util.HashMap;
import java.util.Map;

import loen.support.io.model.ResponseBody;

public class ChnlTutorialInfoApi extends DalvetorApi {
    private final long chnlSeq;
    private long memberKey;

    public ChnlTutorialInfoApi(long chnlSeq) {
        this.chnlSeq = chnlSeq;
    }

    public void setMemberKey(long memberKey) {
        this.memberKey = memberKey;
    }

    @Override
    public Map<String, Object> makeParam() {
        Map<String,Object> map = new HashMap<>();
        map.put("chnlSeq",chnlSeq);
        // Sent under "memberkey" even when unset, as 0.
        map.put("memberkey",memberKey);
        return map;
    }

    @Override
    public Class<? extends ResponseBody> getResponseBody() {
        return ChnlTutorialInfoBody.class;
    }

    /**
     * Returns 1 where most requests here keep the base class method; what 1 selects is defined in
     * DalvetorApi.
     */
    @Override
    public int getMethod() {
        return 1;
    }

    @Override
    public String getPath() {
        return "chnl/web/chnl_tutorialInfo.json";
    }
}
