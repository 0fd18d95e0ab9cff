/*
 * Reply to the cheer-up request; Gson fills stats from the JSON key stat.
 */
package com.brametro.dalvetor.v2.topic.live.data;

import com.google.gson.annotations.SerializedName;
import com.brametro.dalvetor.v2.chat.data.ChatStat;

import loen.support.io.model.ResponseBody;

public class LiveCheerUpBody extends ResponseBody {
	@SerializedName("stat")
	public ChatStat stats;
}
