/*
 * Builds the fan-status update request for chnl/web/chnl_updateFanStatus.json, parsed as
 * ChnlFanJoinBody. Artist ID, menu ID and resolution come from fields with defaults that the
 * setters may change before makeParam runs. The member key is read from the login manager each
 * time makeParam is called.
 */
package com.brametro.dalvetor.v2.channel.data;

import com.brametro.dalvetor.DalvetorApi;
import com.brametro.dalvetor.DalvetorApplication;
import com.brametro.dalvetor.v2.util.DalvetorLoginManager;

import java.util.HashMap;
import java.util.Map;

import loen.support.io.model.ResponseBody;

public class ChnlFanJoinApi extends DalvetorApi {

    private long atistId;
    private String menuId = "5003050101";
    private String existUserFan = "Y";
    /**
     * Defaults to 2; the other requests here send the screen resolution from DeviceScreenUtil
     * instead.
     */
    private long resolution = 2;


    @Override
    public Map<String, Object> makeParam() {
        Map<String,Object> map = new HashMap<>();
        long memberKey = DalvetorLoginManager.getMemberKey(DalvetorApplication.getContext());
        // Only a positive member key is added; otherwise the request goes without one.
        if(memberKey > 0) {
            map.put("memberKey", memberKey);
        }

        // atistId is sent even when setAtistId was never called, as 0.
        map.put("atistId",atistId);
        map.put("menuId",menuId);
        map.put("resolution",resolution);

        return map;

    }

    @Override
    public Class<? extends ResponseBody> getResponseBody() {
        return ChnlFanJoinBody.class;
    }

    @Override
    public String getPath() {
        return "chnl/web/chnl_updateFanStatus.json";
    }

    public void setAtistId(long atistId) {
        this.atistId = atistId;
    }

    public void setMenuId(String menuId) {
        this.menuId = menuId;
    }

    public void setExistUserFan(String existUserFan) {
        this.existUserFan = existUserFan;
    }


    public void setResolution(long resolution) {
        this.resolution = resolution;
    }
}
