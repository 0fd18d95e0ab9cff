/*
 * Builds the request for one page of a category's offering modules: the device resolution, the
 * category id, a start index and a fixed page size of 30. makeParam reads startIndex each time it
 * is called, so callers move to another page with setStartIndex before the next request. Responses
 * are parsed as OfferingGetCategoryStarOfferListBody.
 */
package com.brametro.dalvetor.v2.topic.offering.data;

import com.brametro.dalvetor.DalvetorApi;
import com.brametro.dalvetor.DalvetorApplication;
import com.brametro.dalvetor.v2.util.DeviceScreenUtil;

import java.util.HashMap;
import java.util.Map;

import loen.support.io.model.ResponseBody;

public class OfferingGetCategoryStarOfferListApi extends DalvetorApi
{
    private final long cateSeq;
    /**
     * Starts at 1 until setStartIndex changes it.
     */
    private int startIndex = 1;

    public OfferingGetCategoryStarOfferListApi(long cateSeq)
    {
        this.cateSeq = cateSeq;
    }

    @Override
    public Map<String, Object> makeParam()
    {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("resolution", DeviceScreenUtil.getResolution(DalvetorApplication.getContext()));
        map.put("cateSeq", this.cateSeq);
        map.put("startIndex", this.startIndex);
        map.put("pageSize", 30);
        return map;
    }

    public void setStartIndex(int startIndex)
    {
        this.startIndex = startIndex;
    }

    @Override
    public String getPath()
    {
        return "offering/web/offering_getCategoryStarOfferList.json";
    }

    @Override
    public Class<? extends ResponseBody> getResponseBody()
    {
        return OfferingGetCategoryStarOfferListBody.class;
    }
}
