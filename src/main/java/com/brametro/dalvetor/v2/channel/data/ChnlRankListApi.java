/*
 * Builds the ranking list request for chnl/web/chnl_listRanking.json, parsed as ChnlRankListBody.
 * Page size and filter come from setters called beforehand; resolution and member key are read
 * when makeParam runs.
 */
package com.brametro.dalvetor.v2.channel.data;

import com.brametro.dalvetor.DalvetorApi;
import com.brametro.dalvetor.DalvetorApplication;
import com.brametro.dalvetor.v2.util.DalvetorLoginManager;
import com.brametro.dalvetor.v2.util.DeviceScreenUtil;

import java.util.HashMap;
import java.util.Map;

import loen.support.io.model.ResponseBody;

public class ChnlRankListApi extends DalvetorApi {

    private int pageSize;
    private String filteredBy;

    public ChnlRankListApi(){
    }

    public void setFilteredBy(String filteredBy) {
        this.filteredBy = filteredBy;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    @Override
    public Map<String, Object> makeParam() {
        Map<String,Object> map = new HashMap<>();
        // If the setters were never called, pageSize goes out as 0 and filteredBy as null.
        map.put("pageSize",pageSize);
        map.put("resolution", DeviceScreenUtil.getResolution(DalvetorApplication.getContext()));
        map.put("filteredBy",filteredBy);
        long memberKey = DalvetorLoginManager.getMemberKey(DalvetorApplication.getContext());
        // Any key other than -1 is sent, including 0, unlike the positive-only check in the fan
        // and view-history requests.
        if(memberKey != -1){
            map.put("memberKey", memberKey);
        }

        return map;
    }

    @Override
    public Class<? extends ResponseBody> getResponseBody() {
        return ChnlRankListBody.class;
    }

    @Override
    public String getPath() {
        return "chnl/web/chnl_listRanking.json";
    }

}
