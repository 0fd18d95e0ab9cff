/*
 * Builds the request for one member's history with an artist or channel at
 * chnl/web/artistuserhistory_view.json, read back as a MyArtistHistoryBody. The artist id chooses
 * which key identifies the target: any value other than -1 is sent as atistId, and -1 sends
 * chnlSeq instead. The device resolution is read at the moment makeParam runs.
 */
package com.brametro.dalvetor.v2.my.data;

import android.content.Context;

import com.brametro.dalvetor.DalvetorApi;
import com.brametro.dalvetor.DalvetorApplication;
import com.brametro.dalvetor.v2.util.DeviceScreenUtil;

import java.util.HashMap;
import java.util.Map;

import loen.support.io.model.ResponseBody;

public class MyArtistHistoryApi extends DalvetorApi {
    private long memberKey;
    private long atistId;
    private String memType;
    private String memberNickName;
    /**
     * Only sent when atistId is -1. It stays 0 unless setChnlSeq is called before makeParam.
     */
    private long chnlSeq;

    public MyArtistHistoryApi(long memberKey, long atistId, String memType, String memberNick) {
        this.memberKey = memberKey;
        this.atistId = atistId;
        this.memType = memType;
        this.memberNickName = memberNick;
    }

    public void setChnlSeq(long chnlSeq) {
        this.chnlSeq = chnlSeq;
    }

    @Override
    public Map<String, Object> makeParam() {
        Context c = DalvetorApplication.getContext();
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("memberKey", memberKey);
        // Example: atistId -1 with setChnlSeq(42) sends chnlSeq=42 and no atistId; atistId 7 sends
        // atistId=7 and no chnlSeq.
        if (atistId != -1) {
            params.put("atistId", atistId);
        } else {
            params.put("chnlSeq", chnlSeq);
        }
        params.put("memType", memType);
        params.put("memberNickName", memberNickName);
        params.put("resolution", DeviceScreenUtil.getResolution(c));
        return params;
    }

    @Override
    public Class<? extends ResponseBody> getResponseBody() {
        return MyArtistHistoryBody.class;
    }

    @Override
    public String getPath() {
        return "chnl/web/artistuserhistory_view.json";
    }

}
