/*
 * Builds the request for a channel's photo topics and maps the reply to the shared
 * ListChnlTopicBody. The channel is fixed at construction; ordering, start index, page size and
 * maxSeq come from setters, and resolution is read from the device at request time.
 */
package com.brametro.dalvetor.v2.channel.data;

import com.brametro.dalvetor.DalvetorApi;
import com.brametro.dalvetor.DalvetorApplication;
import com.brametro.dalvetor.v2.util.DeviceScreenUtil;

import java.util.HashMap;
import java.util.Map;

import loen.support.io.model.ResponseBody;

public class ListPhotoTopicApi extends DalvetorApi {

    private final long chnlSeq;
    private String orderBy;
    /**
     * startIndex defaults to 0 and pageSize to 30; orderBy stays null unless set.
     */
    private int startIndex;
    private int pageSize = 30;
    private long maxSeq;

    public ListPhotoTopicApi(long chnlSeq) {
        this.chnlSeq = chnlSeq;
    }

    @Override
    public Map<String, Object> makeParam() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("chnlSeq", chnlSeq);
        params.put("orderBy", orderBy);
        params.put("startIndex", startIndex);
        params.put("pageSize", pageSize);
        params.put("maxSeq", maxSeq);
        // Resolution is read from DeviceScreenUtil for the application context when makeParam
        // runs; no member key is sent.
        params.put("resolution", DeviceScreenUtil.getResolution(DalvetorApplication.getContext()));

        return params;
    }

    @Override
    public String getPath() {
        return "topic/web/topic_listPhotoTopic.json";
    }

    @Override
    public Class<? extends ResponseBody> getResponseBody() {
        return ListChnlTopicBody.class;
    }

    public void setOrderBy(String orderBy) {
        this.orderBy = orderBy;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

    public void setMaxSeq(long maxSeq) {
        this.maxSeq = maxSeq;
    }

}
