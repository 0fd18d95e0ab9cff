/*
 * Deprecated request for the older star-offering list endpoint. It sends the same resolution,
 * member key, page size and start index parameters as MainListApi, but without the version field.
 * Replies are parsed as MainStarOfferingListBody.
 */
package com.brametro.dalvetor.v2.home.data;

import com.brametro.dalvetor.DalvetorApi;

import java.util.HashMap;
import java.util.Map;

import loen.support.io.model.ResponseBody;

/**
 * Home(메인) - 현재 주목 송과 스타 Offer 리스트
 *
 */
@Deprecated
public class MainStarOfferingListApi extends DalvetorApi{

    private final long resolution;
    private long memberKey;
    private int pageSize;
    private int startIndex;

    public MainStarOfferingListApi(long resolution, int startIndex) {
        this.resolution = resolution;
        this.startIndex = startIndex;
    }

    @Override
    public Map<String, Object> makeParam() {
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("resolution", resolution);
        // memberKey stays 0 unless setMemberKey runs first, and each request asks for a fixed page
        // of 30.
        param.put("memberKey", memberKey);
        param.put("pageSize", 30);
        param.put("startIndex", startIndex);

        return param;
    }

    @Override
    public Class<? extends ResponseBody> getResponseBody() {
        return MainStarOfferingListBody.class;
    }

    @Override
    public String getPath() {
        return "main/web/main_starofferingList.json";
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
