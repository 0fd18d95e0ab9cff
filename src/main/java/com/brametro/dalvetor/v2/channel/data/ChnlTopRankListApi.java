/*
 * Requests the top-rank lists from chnl/topRankList.json with a fixed version "1.0" and the device
 * resolution, parsed as ChnlTopRankListBody. It has no setters, so its parameters depend only on
 * the screen at call time.
 */
package com.brametro.dalvetor.v2.channel.data;

import com.brametro.dalvetor.DalvetorApi;
import com.brametro.dalvetor.DalvetorApplication;
import com.brametro.dalvetor.v2.util.DeviceScreenUtil;

import java.util.HashMap;
import java.util.Map;

import loen.support.io.model.ResponseBody;

public class ChnlTopRankListApi extends DalvetorApi {

    @Override
    public java.util.Map<java.lang.String,java.lang.Object> makeParam() {
        Map<String,Object> map = new HashMap<>();
        map.put("v","1.0");
        map.put("resolution", DeviceScreenUtil.getResolution(DalvetorApplication.getContext()));
        return map;
    }

    @Override
    public Class<? extends ResponseBody> getResponseBody(){
        return ChnlTopRankListBody.class;
    }


    @Override
    public String getPath() {
        return "chnl/topRankList.json";
    }



}
