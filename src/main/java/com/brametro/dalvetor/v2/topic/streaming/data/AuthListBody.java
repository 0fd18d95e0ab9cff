/*
 * Gson target for the auth list reply: one page of AuthInfo records read from listAuthMemHist, the
 * total count, the max sequence and whether more records exist.
 */
package com.brametro.dalvetor.v2.topic.streaming.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import loen.support.io.model.ResponseBody;

public class AuthListBody extends ResponseBody {
    public boolean hasMore;

    public int authTotalCount;

    public long maxSeq;

    @SerializedName("listAuthMemHist")
    public List<AuthInfo> authList;
}
