/*
 * Requests the channels related to one song. It sends the song id, the device resolution and the
 * fixed value "1.0" under "v", and parses the reply into StreamingChannelListBody.
 */
package com.brametro.dalvetor.v2.topic.streaming.data;

import com.brametro.dalvetor.DalvetorApi;
import com.brametro.dalvetor.DalvetorApplication;
import com.brametro.dalvetor.v2.util.DeviceScreenUtil;

import java.util.HashMap;
import java.util.Map;

import loen.support.io.model.ResponseBody;

public class StreamingChannelListApi extends DalvetorApi {
	private String mSongId;
	
	public StreamingChannelListApi(String songId) {
		mSongId = songId;
	}
	
	@Override
	public Map<String, Object> makeParam() {
		Map<String, Object> params = new HashMap<String, Object>();
		// The song id from the constructor is sent as it is, even when it is null.
		params.put("songId", mSongId);
		params.put("resolution", DeviceScreenUtil.getResolution(DalvetorApplication.getContext()));
		params.put("v", "1.0");
		
		return params;
	
	}

	@Override
	public Class<? extends ResponseBody> getResponseBody() {
		return StreamingChannelListBody.class;
	}

	@Override
	public String getPath() {
		return "chnl/chnl_listSongRelationArtist.json";
	}
}
