/*
 * Gson target for the related channel list, read from chnlList.
 */
package com.brametro.dalvetor.v2.topic.streaming.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import loen.support.io.model.ResponseBody;

public class StreamingChannelListBody extends ResponseBody {
	@SerializedName("chnlList")
	public List<StreamingChannel> channelList;
}
