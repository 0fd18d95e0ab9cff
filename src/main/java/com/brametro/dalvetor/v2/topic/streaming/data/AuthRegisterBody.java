/*
 * Gson target for the register reply: the stored AuthInfo and the related channel info read from
 * chnlInfo.
 */
package com.brametro.dalvetor.v2.topic.streaming.data;

import com.google.gson.annotations.SerializedName;
import com.brametro.dalvetor.v2.channel.data.ChnlInfo;

import loen.support.io.model.ResponseBody;

public class AuthRegisterBody extends ResponseBody {
	public AuthInfo authInfo;
	
	@SerializedName("chnlInfo")
	public ChnlInfo channelInfo;
}
