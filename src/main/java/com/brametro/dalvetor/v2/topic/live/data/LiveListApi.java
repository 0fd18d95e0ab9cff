/*
 * Requests one page of live content from main/aztlive/list.json, always flagged live, with paging
 * set by the start index and max sequence, and parses the reply as MainStarOfferingListBody.
 */
package com.brametro.dalvetor.v2.topic.live.data;

import android.text.TextUtils;

import com.brametro.dalvetor.DalvetorApi;
import com.brametro.dalvetor.DalvetorApplication;
import com.brametro.dalvetor.v2.home.data.MainStarOfferingListBody;
import com.brametro.dalvetor.v2.util.DeviceScreenUtil;

import java.util.HashMap;
import java.util.Map;

import loen.support.io.model.ResponseBody;

public class LiveListApi extends DalvetorApi {
	protected static final String API_VERSION = "1.0";
	private static final String PATH = "main/aztlive/list.json";
	private final int mStartIndex;
	private final long mMaxSeq;
	private final String mLiveStatus;

	public LiveListApi(int startIndex, long maxSeq, String liveStatus) {
		super();
		mStartIndex = startIndex;
		mMaxSeq = maxSeq;
		mLiveStatus = liveStatus;

		// 라이브/스타방송 콘텐츠의 목록은 항상 라이브여야만 한다.
		setIsLive(true);
	}

	@Override
	public Map<String, Object> makeParam() {
		// Starts from an empty map instead of super.makeParam(), so the returned map holds only
		// the entries put below.
		Map<String, Object> map = new HashMap<String, Object>();

		// Page size is fixed at 30 whatever the start index is.
		map.put("pageSize", 30);
		map.put("startIndex", mStartIndex);
		map.put("maxSeq", mMaxSeq);
		// A null or empty status leaves the status key out.
		if (!TextUtils.isEmpty(mLiveStatus)) {
			map.put("contsStausCode", mLiveStatus);
		}
		// Resolution is read from the application context on each makeParam call, not at
		// construction.
		map.put("resolution", DeviceScreenUtil.getResolution(DalvetorApplication.getContext()));
		map.put("v", API_VERSION);

		return map;
	}

	@Override
	public Class<? extends ResponseBody> getResponseBody() {
		return MainStarOfferingListBody.class;
	}

	@Override
	public String getPath() {
		return PATH;
	}
}
