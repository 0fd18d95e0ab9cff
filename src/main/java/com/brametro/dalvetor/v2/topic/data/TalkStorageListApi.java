/*
 * Builds the request for a page of a member's talk storage list, 30 entries from the given start
 * index, optionally narrowed to one channel. The response is parsed as MyTalkBody. The parameters
 * also carry the screen resolution and a fixed "v" value of 1.0.
 */
package com.brametro.dalvetor.v2.topic.data;

import com.brametro.dalvetor.DalvetorApi;
import com.brametro.dalvetor.DalvetorApplication;
import com.brametro.dalvetor.v2.my.data.MyTalkBody;
import com.brametro.dalvetor.v2.util.DeviceScreenUtil;

import java.util.HashMap;
import java.util.Map;

import loen.support.io.model.ResponseBody;

public class TalkStorageListApi extends DalvetorApi {

    private long mMemberKey;
    private long mChannelSeq;
    private int	mStartIndex;

    public TalkStorageListApi(final long memberKey, final long channelSeq, final int startIndex) {
        mMemberKey = memberKey;
        mChannelSeq = channelSeq;
        mStartIndex = startIndex;
    }


    @Override
    public Map<String, Object> makeParam() {
        Map<String, Object> param = new HashMap<>();
        param.put( "memberKey", mMemberKey);
        param.put( "pageSize",  30);
        param.put( "startIndex", mStartIndex);              //오프셋

        // Any negative channel value leaves chnlSeq out; 0 is still sent.
        if(mChannelSeq >= 0)
            param.put( "chnlSeq", mChannelSeq);                //채널식별자

        param.put("resolution", DeviceScreenUtil.getResolution(DalvetorApplication.getContext()));
        param.put("v", "1.0");

        return param;
    }

    @Override
    public Class<? extends ResponseBody> getResponseBody() {
        return MyTalkBody.class;
    }

    @Override
    public String getPath() {
        return "pickup/selectToc.json";
    }

}
