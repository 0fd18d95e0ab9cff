/*
 * Builds the request for a member's recent song list. The list can be narrowed to a channel, the
 * device screen resolution is attached, and the reply is parsed as StreamingSongListBody.
 */
package com.brametro.dalvetor.v2.topic.streaming.data;

import com.brametro.dalvetor.DalvetorApi;
import com.brametro.dalvetor.DalvetorApplication;
import com.brametro.dalvetor.v2.util.DeviceScreenUtil;

import java.util.HashMap;
import java.util.Map;

import loen.support.io.model.ResponseBody;

public class StreamingSongListApi extends DalvetorApi {

    private long mMemberKey;
    private long mChannelSeq;

    public StreamingSongListApi(long memberKey) {
        // Defaults the channel to 0, which makeParam still sends.
        this(memberKey, 0);
    }

    public StreamingSongListApi(long memberKey, long channelSeq) {
        super();
        mMemberKey = memberKey;
        mChannelSeq = channelSeq;
    }

    @Override
    public Map<String, Object> makeParam() {
        Map<String, Object> params = new HashMap<>();
        params.put("memberKey", mMemberKey);

        // Unlike the other requests here, 0 passes this check, and only a negative channel leaves
        // chnlSeq out.
        if (mChannelSeq >= 0) {
            params.put("chnlSeq", mChannelSeq);
        }

        // Resolution is read from the application context each time the parameters are built.
        params.put("resolution", DeviceScreenUtil.getResolution(DalvetorApplication.getContext()));

        return params;
    }

    @Override
    public Class<? extends ResponseBody> getResponseBody() {
        return StreamingSongListBody.class;
    }

    @Override
    public String getPath() {
        return "web/contauth/listTodayRecentSong.json";
    }
}
