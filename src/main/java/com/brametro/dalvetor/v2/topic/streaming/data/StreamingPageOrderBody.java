/*
 * Gson target for the page order reply: the ordered StreamingPage list, the channel title and a
 * default background image url.
 */
package com.brametro.dalvetor.v2.topic.streaming.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import loen.support.io.model.ResponseBody;

public class StreamingPageOrderBody extends ResponseBody {

    @SerializedName("smingPageOrderList")
    public List<StreamingPage> pageList;

    @SerializedName("chnlTitle")
    public String channelTitle;

    @SerializedName("smingauthDefaultBgImg")
    public String bgImageUrl;
}
