/*
 * Builds a paged request for the main list endpoint. The constructor fixes the resolution and
 * start offset, and setMemberKey can add a member key before makeParam turns them into the
 * parameter map. getResponseBody has replies parsed as MainStarOfferingListBody.
 */
package com.brametro.dalvetor.v2.home.data;

import com.brametro.dalvetor.DalvetorApi;

import java.util.HashMap;
import java.util.Map;

import loen.support.io.model.ResponseBody;

public class MainListApi extends DalvetorApi{

    private final long resolution;
    private long memberKey;
    private int pageSize;
    private int startIndex;

    public MainListApi(long resolution, int startIndex) {
        this.resolution = resolution;
        this.startIndex = startIndex;
    }

    @Override
    public Map<String, Object> makeParam() {
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("resolution", resolution);
        // A long field starts at zero, so memberKey is sent as 0 unless setMemberKey ran before
        // makeParam.
        param.put("memberKey", memberKey);
        param.put("pageSize", 30);
        param.put("startIndex", startIndex);
        param.put("v", "1.0");

        return param;
    }

    @Override
    public Class<? extends ResponseBody> getResponseBody() {
        return MainStarOfferingListBody.class;
    }

    @Override
    public String getPath() {
        return "main/list/poptopic.json";
    }

    public long getMemberKey() {
        return memberKey;
    }

    public void setMemberKey(long memberKey) {
        this.memberKey = memberKey;
    }

    public long getResolution() {
        return resolution;
    }
}
