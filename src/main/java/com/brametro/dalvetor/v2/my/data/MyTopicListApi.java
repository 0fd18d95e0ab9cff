/*
 * Builds the request for a member's topic list. The constructor sets the paging, filter and view
 * defaults. Setters change the member, channel, paging, topic styles and auth type codes.
 * makeParam always sends the fixed set of keys, and adds topicStyle and authTypeCodes only when
 * their arrays hold at least one element. Multiple values are joined with commas into one string.
 */
package com.brametro.dalvetor.v2.my.data;

import com.brametro.dalvetor.DalvetorApi;
import com.brametro.dalvetor.DalvetorApplication;
import com.brametro.dalvetor.v2.util.DeviceScreenUtil;

import java.util.HashMap;
import java.util.Map;

import loen.support.io.model.ResponseBody;

public class MyTopicListApi extends DalvetorApi {
	private long chnlSeq;
	private int startIndex;
	private String filteredBy;
	private long resolution;
	private String viewType;
	private long maxSeq;
	private long memberKey;
	private String[] topicStyles;
	private String topicStyle;
	private String[] authTypeCodes;	
	
	public MyTopicListApi(long memberKey) {    	
    	startIndex = 1;            
        // NEW is the default filter, and no setter here changes it.
        filteredBy = "NEW";
        resolution = 2;
        viewType = "CARD";
        maxSeq = 0;
        
        this.memberKey = memberKey;
        this.chnlSeq = -1;
    }
    
    @Override
	public Map<String, Object> makeParam() {
        Map<String, Object> paramMap = new HashMap<String, Object>();
        
        paramMap.put("memberKey", memberKey);
        paramMap.put("chnlSeq", chnlSeq);
        paramMap.put("startIndex", Integer.valueOf(startIndex));
        paramMap.put("pageSize", 30);
        paramMap.put("filteredBy", filteredBy);
        // The screen-derived value is sent, not the resolution field set to 2 in the constructor.
        paramMap.put("resolution", DeviceScreenUtil.getResolution(DalvetorApplication.getContext()));
        paramMap.put("viewType", viewType);        
        paramMap.put("maxSeq", maxSeq);
        
        // A null or empty array adds no key. A single element is sent as it is. Several elements
        // are joined, so {"A","B","C"} builds "A,B,C," in the loop, and then substring drops the
        // last character to give "A,B,C".
        if (topicStyles != null && topicStyles.length > 0) {
        	if (topicStyles.length == 1) {
        		paramMap.put("topicStyle", topicStyles[0]);
        	} else {
        		String useTopicStyle = "";
        		
	        	for (String str : topicStyles) {
	        		useTopicStyle += str;
	        		useTopicStyle += ",";
	        	}	        	
	        	// The length is at least 2 here, so the string is never empty, and removing one
	        	// character only strips the trailing comma.
	        	paramMap.put("topicStyle", useTopicStyle.substring(0, useTopicStyle.length() - 1));
        	}
        }
        
        // Follows the same rules as topicStyles. Null or empty sends nothing, one code is sent
        // alone, and several are comma-joined with the last comma cut off.
        if (authTypeCodes != null && authTypeCodes.length > 0) {
        	if (authTypeCodes.length == 1) {
        		paramMap.put("authTypeCodes", authTypeCodes[0]);
        	} else {
        		String useAuthTypeCodes = "";
        		
	        	for (String str : authTypeCodes) {
	        		useAuthTypeCodes += str;
	        		useAuthTypeCodes += ",";
	        	}	        	
	        	paramMap.put("authTypeCodes", useAuthTypeCodes.substring(0, useAuthTypeCodes.length() - 1));
        	}
        }
        
        return paramMap;
    }
    
    @Override
    public Class<? extends ResponseBody> getResponseBody() {
        return MyTopicBody.class;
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
    
    public void setChnlSeq(long chnlSeq) {
        this.chnlSeq = chnlSeq;
    }
    
    /**
     * Forwards a single value as a one-element array. Passing null produces an array holding null,
     * so topicStyle is then put in the map with a null value.
     */
    public void setTopicStyle(String topicStyle) {
    	setTopicStyles(topicStyle);
    }
    
    /**
     * The varargs array is stored as passed, not copied. Later changes to that array by the caller
     * appear in the next makeParam call. Calling with no arguments stores an empty array, which
     * sends no topicStyle.
     */
    public void setTopicStyles(String... topicStyles) {
    	this.topicStyles = topicStyles;
    }
    
    /**
     * Follows the same storage rules as setTopicStyles. The array is kept by reference, and an
     * empty call adds no key.
     */
    public void setAuthTypeCodes(String... authTypeCodes) {
    	this.authTypeCodes = authTypeCodes;
    }    

    @Override
    public String getPath() {
        return "topic/web/topic_listMyTopic.json";
    }
}
