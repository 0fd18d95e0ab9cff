/*
 * Requests base channel info from chnl/web/chnl_informBaseChnl.json for a channel fixed at
 * construction, parsing the reply straight into ChnlInfo. makeParam reads the device resolution
 * from the application context each time it runs.
 */
package com.brametro.dalvetor.v2.channel.data;

import com.brametro.dalvetor.DalvetorApi;
import com.brametro.dalvetor.DalvetorApplication;
import com.brametro.dalvetor.v2.util.DeviceScreenUtil;

import java.util.HashMap;
import java.util.Map;

import loen.support.io.model.ResponseBody;

public class ChnlInformChnlApi extends DalvetorApi {
    /**
     * Public and final, so callers can read which channel is requested but cannot change it.
     */
    public final long chnlSeq;

    public ChnlInformChnlApi(long chnlSeq) {
        this.chnlSeq = chnlSeq;
    }

    @Override
    public Map<String, Object> makeParam() {
        Map<String, Object> map = new HashMap<>();
        map.put("chnlSeq", chnlSeq);
        map.put("resolution", DeviceScreenUtil.getResolution(DalvetorApplication.getContext()));
        return map;
    }

    @Override
    public Class<? extends ResponseBody> getResponseBody() {
        return ChnlInfo.class;
    }

    @Override
    public String getPath() {
        return "chnl/web/chnl_informBaseChnl.json";
    }

}
