/*
 * Builds the request for a page of hashtag entries matching the given tag, parsed as
 * OfferingStarOfferingHashTagListBody. startIndex starts at 1 and is moved with setStartIndex for
 * later pages, while the page size stays fixed at 30.
 */
package com.brametro.dalvetor.v2.topic.data;

import com.brametro.dalvetor.DalvetorApi;
import com.brametro.dalvetor.DalvetorApplication;
import com.brametro.dalvetor.v2.util.DeviceScreenUtil;

import java.util.HashMap;
import java.util.Map;

import loen.support.io.model.ResponseBody;

public class OfferingStarOfferingHashTagListApi extends DalvetorApi{

    private int startIndex;
    private final String hashtag;

    public OfferingStarOfferingHashTagListApi(final String hashtag) {

        this.startIndex = 1;
        this.hashtag = hashtag;
    }

    @Override
    public Map<String, Object> makeParam() {

        final Map<String, Object> param = new HashMap<>();

        param.put("resolution", DeviceScreenUtil.getResolution(DalvetorApplication.getContext()));
        param.put("hahstag", hashtag);
        param.put("startIndex", startIndex);
        param.put("pageSize", 30);

        return param;
    }

    @Override
    public Class<? extends ResponseBody> getResponseBody() {
        return OfferingStarOfferingHashTagListBody.class;
    }

    @Override
    public String getPath() {
        return "offering/web/offering_starofferingHashTagList.json";
    }

    /**
     * Takes effect on the next makeParam call, because the parameters are rebuilt from this field
     * each time.
     */
    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }
}
