/*
 * Builds the request for a member's wish list. Field initializers provide the defaults: channel
 * -1, start 1, filter NEW, resolution 2, view CARD and maxSeq 0. These run before either
 * constructor body, so the no-argument constructor leaves memberKey at 0 until setMemberKey is
 * called. makeParam copies the fields into a new map, and adds viewDate only when it is non-empty.
 */
package com.brametro.dalvetor.v2.my.data;

import android.text.TextUtils;

import com.brametro.dalvetor.DalvetorApi;

import java.util.HashMap;
import java.util.Map;

import loen.support.io.model.ResponseBody;

public class MyWishListApi extends DalvetorApi {
    private long chnlSeq = -1;
    private int startIndex = 1;
    private String filteredBy = "NEW";
    private long resolution = 2;
    private String viewType = "CARD";
    private long maxSeq = 0;
    private long memberKey;
    private String viewDate;

    public MyWishListApi() {

    }

    public MyWishListApi(long memberKey) {
        this.memberKey = memberKey;
    }

    @Override
    public Map<String, Object> makeParam() {
        Map<String, Object> paramMap = new HashMap<String, Object>();

        paramMap.put("memberKey", memberKey);
        paramMap.put("chnlSeq", chnlSeq);
        paramMap.put("startIndex", Integer.valueOf(startIndex));
        paramMap.put("pageSize", 30);
        paramMap.put("filteredBy", filteredBy);
        // Sends the stored value of 2, not the screen-derived resolution that the talk, topic and
        // fan-letter requests compute.
        paramMap.put("resolution", resolution);
        paramMap.put("viewType", viewType);
        paramMap.put("maxSeq", maxSeq);

        // TextUtils.isEmpty treats null and "" alike, so viewDate is left out of the map until a
        // non-empty value is set.
        if (!TextUtils.isEmpty(viewDate)) {
            paramMap.put("viewDate", viewDate);
        }

        return paramMap;
    }

    @Override
    public Class<? extends ResponseBody> getResponseBody() {
        return MyWishBody.class;
    }

    public void setMemberKey(long memberKey) {
        this.memberKey = memberKey;
    }

    public void setViewDate(String _viewDate) {
        viewDate = _viewDate;
    }

    public void setChnlSeq(long _chnlSeq) {
        chnlSeq = _chnlSeq;
    }

    /**
     * The value is stored as given. A null filter is put into the map as a null value rather than
     * being dropped.
     */
    public void setFilteredBy(String _filteredBy) {
        filteredBy = _filteredBy;
    }

    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

    /**
     * Starts at 0 from the field initializer. A caller can pass the maxSeq carried by MyWishBody.
     */
    public void setMaxSeq(long maxSeq) {
        this.maxSeq = maxSeq;
    }

    @Override
    public String getPath() {
        return "topic/web/topic_listWish.json";
    }
}
