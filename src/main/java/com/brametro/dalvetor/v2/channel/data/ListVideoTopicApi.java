/*
 * Builds the request for a channel's video topics and maps the reply to the shared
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

public class ListVideoTopicApi extends DalvetorApi {
    private final long chnlSeq;
    private String orderBy;
    private int startIndex;
    /**
     * Has no default here, so pageSize is sent as 0 unless setPageSize is called; startIndex also
     * starts at 0.
     */
    private int pageSize;
    private long maxSeq;

    public ListVideoTopicApi(long seq) {
        chnlSeq = seq;
    }

    @Override
    public Map<String, Object> makeParam() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("chnlSeq", chnlSeq);
        params.put("orderBy", orderBy);
        params.put("startIndex", startIndex);
        params.put("pageSize", pageSize);
        params.put("maxSeq", maxSeq);
        // Resolution is looked up from DeviceScreenUtil on each makeParam call; no member key is
        // added.
        params.put("resolution", DeviceScreenUtil.getResolution(DalvetorApplication.getContext()));
        return params;
    }

    @Override
    public String getPath() {
        return "topic/web/topic_listVideoTopic.json";
    }

    @Override
    public Class<? extends ResponseBody> getResponseBody() {
        return ListChnlTopicBody.class;
    }

	public void setOrderBy(String orderBy) {
		this.orderBy = orderBy;
	}

	public void setStartIndex(int startIndex) {
		this.startIndex = startIndex;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public void setMaxSeq(long maxSeq) {
		this.maxSeq = maxSeq;
	}

}
