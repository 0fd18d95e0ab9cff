/*
 * Builds a paged list request with String member key and channel fields, which stay null until
 * their setters are called. The constructor sets start 1, filter NEW and resolution 2. It has the
 * same fields, defaults, map keys, path and body class as MyWriteListApi, so the two produce
 * identical requests from identical values.
 */
package com.brametro.dalvetor.v2.my.data;

import com.brametro.dalvetor.DalvetorApi;

import java.util.HashMap;
import java.util.Map;

import loen.support.io.model.ResponseBody;

public class MyWriteTalkListApi extends DalvetorApi {
	private String ChnlSeq;
	private int mStartIndex;
	private String mFilteredBy;
	private long mResolution;
    private String mMemberKey;
    
    public MyWriteTalkListApi() {
    	mStartIndex = 1;
    	mFilteredBy = "NEW";
    	mResolution = 2;    	
    }
    
    @Override
	public Map<String, Object> makeParam() {
        Map<String, Object> paramMap = new HashMap<String, Object>();
        
        // A null member key or channel is put into the map as a null value, not omitted.
        paramMap.put("memberKey", mMemberKey);
        paramMap.put("chnlSeq", ChnlSeq);
        paramMap.put("startIndex", mStartIndex);
        paramMap.put("pageSize", 30);
        paramMap.put("filteredBy", mFilteredBy);
        paramMap.put("resolution", mResolution);
        
        return paramMap;
    }
    
    @Override
    public Class<? extends ResponseBody> getResponseBody() {
        // Decodes into MyAlarmBody, the same body type MyWriteListApi uses.
        return MyAlarmBody.class;
    }

	public String getmMemberKey() {
		return mMemberKey;
	}

	public void setmMemberKey(String mMemberKey) {
		this.mMemberKey = mMemberKey;
	}

	public String getChnlSeq() {
		return ChnlSeq;
	}

	public void setChnlSeq(String chnlSeq) {
		ChnlSeq = chnlSeq;
	}

	public int getmStartIndex() {
		return mStartIndex;
	}

	/**
	 * Changes only what the next makeParam call sends. The map is rebuilt on each call, so nothing
	 * else needs resetting.
	 */
	public void setmStartIndex(int mStartIndex) {
		this.mStartIndex = mStartIndex;
	}

	public String getmFilteredBy() {
		return mFilteredBy;
	}

	public void setmFilteredBy(String mFilteredBy) {
		this.mFilteredBy = mFilteredBy;
	}

	public long getmResolution() {
		return mResolution;
	}

	/**
	 * Overrides the default of 2 that the constructor sets.
	 */
	public void setmResolution(long mResolution) {
		this.mResolution = mResolution;
	}

	@Override
    public String getPath() {
        return "topic/web/topic_listWish.json";
    }
}
