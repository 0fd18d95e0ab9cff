/*
 * Builds the request for one page of talks under a topic and channel, filtered by one of the three
 * FILTER_BY_* codes. It also names the endpoint path and TalkInfo as the type the reply is read
 * into. All values are fixed in the constructor, so repeated makeParam calls build the same map
 * except for the resolution, which is read anew each time.
 */
package com.brametro.dalvetor.v2.topic.talk.data;

import com.brametro.dalvetor.DalvetorApi;
import com.brametro.dalvetor.DalvetorApplication;
import com.brametro.dalvetor.v2.util.DeviceScreenUtil;

import java.util.HashMap;
import java.util.Map;

import loen.support.io.model.ResponseBody;

public class TalkListApi extends DalvetorApi {

    long topicSeq;
    long chnlSeq;
    String filteredBy;
    int startIndex;
    int maxSeq;

    public static final String FILTER_BY_POPULAR = "PUP";   // 인기토크
    public static final String FILTER_BY_NEW = "NEW";       // 최신토크
    public static final String FILTER_BY_ATIST = "ATIST";   // 아티스트토크


    public TalkListApi(long topicSeq, long chnlSeq, String filteredBy, int startIndex, int maxSeq) {
        this.topicSeq = topicSeq;
        this.chnlSeq = chnlSeq;
        this.filteredBy = filteredBy;
        this.startIndex = startIndex;
        this.maxSeq = maxSeq;
    }

    @Override
    public Map<String, Object> makeParam() {
        Map<String, Object> params = new HashMap<>();
        params.put("chnlSeq", chnlSeq);
        params.put("topicSeq", topicSeq);
        params.put("filteredBy", filteredBy);
        params.put("startIndex", startIndex);

         // maxSeq is sent only when positive, so 0 or a negative value leaves the key out: maxSeq
         // 0 gives five keys and maxSeq 20 gives six.
         if(maxSeq > 0){
            params.put("maxSeq", maxSeq);
        }

        // Resolution is taken through the application-wide context, since this request holds no
        // context of its own.
        params.put("resolution", DeviceScreenUtil.getResolution(DalvetorApplication.getContext()));

        return params;
    }

    @Override
    public Class<? extends ResponseBody> getResponseBody() {
        return TalkInfo.class;
    }

    @Override
    public String getPath() {
        return "toc/web/toc_listTocIdPaging.json";
    }
}
