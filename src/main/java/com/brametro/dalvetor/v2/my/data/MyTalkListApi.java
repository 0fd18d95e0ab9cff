/*
 * Builds the request for a member's talk list. The constructor sets startIndex to 1, maxSeq to 0
 * and chnlSeq to -1. The setters move the member, channel, start index and maxSeq, and makeParam
 * copies the current values into a new map on each call. The reply decodes into MyTalkBody.
 */
package com.brametro.dalvetor.v2.my.data;

import com.brametro.dalvetor.DalvetorApi;
import com.brametro.dalvetor.DalvetorApplication;
import com.brametro.dalvetor.v2.util.DeviceScreenUtil;

import java.util.HashMap;
import java.util.Map;

import loen.support.io.model.ResponseBody;

public class MyTalkListApi extends DalvetorApi {
	private long chnlSeq;
	private int startIndex;
	private long resolution;
	private long maxSeq;
	private long memberKey;
	
	public MyTalkListApi(long memberKey) {    	
    	resolution = 2;
    	startIndex = 1;           
        maxSeq = 0;
        
        this.memberKey = memberKey;
        this.chnlSeq = -1;
    }
    
    @Override
	public Map<String, Object> makeParam() {
        Map<String, Object> paramMap = new HashMap<String, Object>();
        
        // Every key is always present in the map. Unlike the fan-letter request, no optional
        // parameter is added here.
        paramMap.put("memberKey", memberKey);
        paramMap.put("chnlSeq", chnlSeq);
        paramMap.put("startIndex", Integer.valueOf(startIndex));
        paramMap.put("pageSize", 30);        
        // The resolution sent comes from DeviceScreenUtil at call time, not from the resolution
        // field.
        paramMap.put("resolution", DeviceScreenUtil.getResolution(DalvetorApplication.getContext()));
        // Sent as 0 until setMaxSeq is called. MyTalkBody carries its own maxSeq, which a caller
        // can hand back through setMaxSeq.
        paramMap.put("maxSeq", maxSeq);
        
        return paramMap;
    }
    
    @Override
    public Class<? extends ResponseBody> getResponseBody() {
        return MyTalkBody.class;
    }    
    
    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }    
    
    public void setMemberKey(long memberKey) {
        this.memberKey = memberKey;
    }
    
    public void setMaxSeq(long maxSeq) {
        this.maxSeq = maxSeq;
    }
    
    /**
     * The default of -1 from the constructor is sent as a value. Nothing here omits a negative
     * channel.
     */
    public void setChnlSeq(long chnlSeq) {
        this.chnlSeq = chnlSeq;
    }    

    @Override
    public String getPath() {
        return "toc/web/toc_listMyToc.json";
    }
}
