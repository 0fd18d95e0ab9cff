/*
 * Gson target for a channel's daily auth member list and its total auth count, mapped from server
 * field names.
 */
package com.brametro.dalvetor.v2.channel.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ChannelStreamingAuthInfo {
    @SerializedName("chnlMemDailyList")
    public List<ChannelStreamingAuthMember> authMemberList;

    @SerializedName("chnlTotalAuthCnt")
    public int totalAuthCount;
}
