/*
 * Asks artist/web/isartist.json whether a member is an artist, with the reply read into the nested
 * IsArtistBody. makeParam always sends version 2.0 and leaves out chnlSeq, artistId or memberKey
 * when that value equals -1.
 */
package com.brametro.dalvetor.v2.topic.post.data;

import com.brametro.dalvetor.DalvetorApi;
import com.brametro.dalvetor.DalvetorApplication;
import com.brametro.dalvetor.v2.util.DalvetorLoginManager;

import java.util.HashMap;
import java.util.Map;

import loen.support.io.model.ResponseBody;

public class IsArtistApi extends DalvetorApi {
	public static final String API_VERSION = "2.0";

	/**
	 * -1 marks an unset value; the constructor always overwrites both fields, so passing -1 is how
	 * a caller omits a parameter.
	 */
	long chnlSeq = -1;
	long artistId = -1;
	public IsArtistApi(long chnlSeq, long artistId){
		this.chnlSeq = chnlSeq;
		this.artistId = artistId;
	}
	
	public static class IsArtistBody extends ResponseBody {
		public boolean isArtist;
	}
	
	@Override
	public Map<String, Object> makeParam() {
		Map<String, Object> params = new HashMap<String, Object>();

		params.put("v", API_VERSION);
		if(chnlSeq != -1) {
			params.put("chnlSeq", chnlSeq);
		}
		if(artistId != -1) {
			params.put("artistId", artistId);
		}
		long memberKey = DalvetorLoginManager.getMemberKey(DalvetorApplication.getContext());
		// Only -1 is skipped here, unlike HashBanListApi, so a member key of 0 is still sent.
		if (memberKey != -1) {
            params.put("memberKey", memberKey);
        }
        return params;
	}

	@Override
	public Class<? extends ResponseBody> getResponseBody() {
		return IsArtistBody.class;
	}

	@Override
	public String getPath() {
		return "artist/web/isartist.json";
	}
}
