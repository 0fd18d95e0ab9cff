/*
 * Gson target for one entry in the streaming-auth member list; authCnt and chnlSeq are renamed,
 * other fields keep their server names.
 */
package com.brametro.dalvetor.v2.channel.data;

import com.google.gson.annotations.SerializedName;

public class ChannelStreamingAuthMember {

    public String nickName;
    public String profileImg;
    public long memberKey;

    @SerializedName("authCnt")
    public int authCount;

    @SerializedName("chnlSeq")
    public long channelSeq;

    public String authDate;

    public String authTypeCode;

}
