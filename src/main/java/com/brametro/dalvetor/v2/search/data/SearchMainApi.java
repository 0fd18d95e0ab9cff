/*
 * Builds the offering list request and parses the reply into SearchMainBody. makeParam sends the
 * screen resolution, the stored member key, a channel of -1, a page size of 30 and a fixed
 * position code. Unlike the other requests here, memberkey and chnlSeq are always sent. chnlSeq
 * has no setter, so it stays -1.
 */
package com.brametro.dalvetor.v2.search.data;

import com.brametro.dalvetor.DalvetorApi;
import com.brametro.dalvetor.DalvetorApplication;
import com.brametro.dalvetor.v2.util.DeviceScreenUtil;

import java.util.HashMap;
import java.util.Map;

import loen.support.io.model.ResponseBody;

@Deprecated
public class SearchMainApi extends DalvetorApi {

    private long memberKey;
    private int chnlSeq; //-1

    public SearchMainApi(long memberKey) {
        this.memberKey = memberKey;
        this.chnlSeq = -1; // 최초는 -1
    }

    public long getMemberKey() {
        return memberKey;
    }

    /**
     * makeParam reads the field at call time, so a new key applies to the next request built.
     */
    public void setMemberKey(long memberKey) {
        this.memberKey = memberKey;
    }

    @Override
    public Map<String, Object> makeParam() {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("resolution", DeviceScreenUtil.getResolution(DalvetorApplication.getContext()));
        map.put("memberkey", memberKey);

        map.put("chnlSeq", chnlSeq);

        map.put("pageSize", 30);
        map.put("starofferPosiGubun", "SERCH");

        return map;
    }

    @Override
    public Class<? extends ResponseBody> getResponseBody() {
        return SearchMainBody.class;
    }

    @Override
    public String getPath() {
        return "offering/web/offering_offeringList.json";
    }
}
