/*
 * Reply of the random auth message request, with the "mesg" text kept in message.
 */
package com.brametro.dalvetor.v2.topic.vote.data;

import com.google.gson.annotations.SerializedName;

import loen.support.io.model.ResponseBody;

public class AuthRandomMsgBody extends ResponseBody {

	@SerializedName("mesg")
	public String message;
	
}
