/*
 * Builds the paged request for the notification list at noti/web/noti_listNotiNew.json, with the
 * reply read as a MyAlarmBody. The page size is fixed at 30, while the member key, start index and
 * start key can be changed between calls. MyAlarmBody carries a startKey and a hasMore flag that
 * line up with this request's startKey.
 */
package com.brametro.dalvetor.v2.my.data;

import com.brametro.dalvetor.DalvetorApi;

import java.util.HashMap;
import java.util.Map;

import loen.support.io.model.ResponseBody;

public class MyAlarmListApi extends DalvetorApi {
	private long memberKey;
	/**
	 * Paging starts at 1, not 0.
	 */
	private int startIndex = 1;
	private String startKey;

	public MyAlarmListApi(long memberKey) {
		super();
		this.memberKey = memberKey;
	}

	@Override
	public Map<String, Object> makeParam() {

		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("memberKey", memberKey);
		params.put("pageSize", 30);
		// Null until setStartKey is called, so a first request puts a null value under this key.
		params.put("startKey", startKey);
		params.put("startIndex", startIndex);
		return params;
	}

	@Override
	public Class<? extends ResponseBody> getResponseBody() {
		return MyAlarmBody.class;
	}

	public long getMemberKey() {
		return memberKey;
	}

	public void setMemberKey(long memberKey) {
		this.memberKey = memberKey;
	}

	public String getStartKey() {
		return startKey;
	}

	public void setStartKey(String startKey) {
		this.startKey = startKey;
	}

	public int getStartIndex() {
		return startIndex;
	}

	public void setStartIndex(int startIndex) {
		this.startIndex = startIndex;
	}

	@Override
	public String getPath() {
		return "noti/web/noti_listNotiNew.json";
	}

}
