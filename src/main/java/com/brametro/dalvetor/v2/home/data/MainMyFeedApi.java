/*
 * Builds a request for one page of the channel feed. startIndex and maxSeq are fixed at
 * construction, and makeParam adds the current screen resolution and a page size of 30. Replies
 * are parsed as MainMyFeedBody.
 */
package com.brametro.dalvetor.v2.home.data;

import com.brametro.dalvetor.DalvetorApi;
import com.brametro.dalvetor.DalvetorApplication;
import com.brametro.dalvetor.v2.util.DeviceScreenUtil;

import java.util.HashMap;
import java.util.Map;

import loen.support.io.model.ResponseBody;

public class MainMyFeedApi extends DalvetorApi {

    private final int startIndex;
    private final long maxSeq;

    public MainMyFeedApi(int startIndex, long maxSeq) {
        this.startIndex = startIndex;
        this.maxSeq = maxSeq;
    }

    @Override
    public String getPath() {
        return "main/list/mychnltopic.json";
    }

    @Override
    public Class<? extends ResponseBody> getResponseBody() {
        return MainMyFeedBody.class;
    }

    @Override
    public Map<String, Object> makeParam() {
        HashMap<String, Object> param = new HashMap<>();
        // The resolution is looked up from the application context each time makeParam runs, so
        // that context must be reachable at that moment.
        param.put("resolution", DeviceScreenUtil.getResolution(DalvetorApplication.getContext()));
        param.put("pageSize", 30);
        param.put("startIndex", startIndex);
        param.put("maxSeq", maxSeq);
        param.put("v", "1.0");
        return param;
    }
}
