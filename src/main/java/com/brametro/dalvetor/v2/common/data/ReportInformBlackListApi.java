/*
 * Requests the report and blacklist record for one member key, sends that key as the only
 * parameter, and reads the reply into ReportInformBlackListBody.
 */
package com.brametro.dalvetor.v2.common.data;

import com.brametro.dalvetor.DalvetorApi;

import java.util.HashMap;
import java.util.Map;

import loen.support.io.model.ResponseBody;

public class ReportInformBlackListApi extends DalvetorApi {
    private long memberKey;

    /**
     * With this constructor memberKey stays 0, and 0 is what gets sent.
     */
    public ReportInformBlackListApi() {
        super();
    }

    public ReportInformBlackListApi(long memberKey) {
        super();

        this.memberKey = memberKey;
    }

    @Override
    public Map<String, Object> makeParam() {
        final Map<String, Object> params = new HashMap<String, Object>();
        // The key is put as a boxed long, not as a string.
        params.put("memberKey", memberKey);

        return params;
    }

    @Override
    public Class<? extends ResponseBody> getResponseBody() {
        return ReportInformBlackListBody.class;
    }
    
    @Override
    public String getPath() {
        return "reprt/web/reprt_informBlackList.json";
    }
}
