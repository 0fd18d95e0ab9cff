/*
 * Builds the request for one member's fan-letter list. The constructor fixes chnlSeq at -1,
 * startIndex at 1 and viewType at CARD. The setters change the member, the start index and the
 * view date. Each makeParam call builds a fresh map from the current field values, and getPath and
 * getResponseBody supply the endpoint path and MyFanLetterBody as the decode target.
 */
package com.brametro.dalvetor.v2.my.data;

import android.text.TextUtils;

import com.brametro.dalvetor.DalvetorApi;
import com.brametro.dalvetor.DalvetorApplication;
import com.brametro.dalvetor.v2.util.DeviceScreenUtil;

import java.util.HashMap;
import java.util.Map;

import loen.support.io.model.ResponseBody;

public class MyFanLetterListApi extends DalvetorApi {
	private String viewDate;
	private long chnlSeq;
	private int startIndex;	
	private String viewType;
	private long memberKey;
	
    public MyFanLetterListApi(long memberKey) {
    	// The value -1 is sent as an ordinary parameter; it is not left out of the map.
    	this.chnlSeq = -1;
    	this.startIndex = 1;            
        this.viewType = "CARD";
    	
        this.memberKey = memberKey;
    }
    
    @Override
	public Map<String, Object> makeParam() {
        Map<String, Object> paramMap = new HashMap<String, Object>();
        
        paramMap.put("memberKey", memberKey);
        paramMap.put("chnlSeq", chnlSeq);
        // startIndex is the only value that the setters move between pages. It starts at 1 and is
        // sent boxed as an Integer.
        paramMap.put("startIndex", Integer.valueOf(startIndex));
        paramMap.put("pageSize", 30);        
        // Resolution is read from the application context on every call, not stored in a field, so
        // each request reflects the current screen.
        paramMap.put("resolution", DeviceScreenUtil.getResolution(DalvetorApplication.getContext()));
        paramMap.put("viewType", viewType);
        // TextUtils.isEmpty is true for both null and "", so viewDate is sent only after a
        // non-empty value has been set.
        if (!TextUtils.isEmpty(viewDate)) {
        	paramMap.put("viewDate", viewDate);
        }
        
        return paramMap;
    }
    
    public void setMemberKey(long memberKey) {
        this.memberKey = memberKey;
    }
    
    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }
    
    /**
     * The value is stored as given. Setting null or "" later removes the key from the next
     * makeParam call.
     */
    public void setViewDate(String viewDate) {
    	this.viewDate = viewDate;
    }
    
    @Override
    public Class<? extends ResponseBody> getResponseBody() {
        return MyFanLetterBody.class;
    }

    @Override
    public String getPath() {
        return "topic/web/topic_listFanLetter.json";
    }	
}
