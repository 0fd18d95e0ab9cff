/*
 * Builds the request for a page of topics around a given topic. Callers set the public fields
 * after construction, and makeParam turns them into request parameters; the response is parsed as
 * ListTopicFlickingBody. Resolution, startIndex, pageSize, topicSeq and direction are always sent,
 * and the other filters only when they are set.
 */
package com.brametro.dalvetor.v2.topic.data;

import com.brametro.dalvetor.DalvetorApi;
import com.brametro.dalvetor.DalvetorApplication;
import com.brametro.dalvetor.v2.util.DalvetorLoginManager;
import com.brametro.dalvetor.v2.util.DeviceScreenUtil;

import java.util.HashMap;
import java.util.Map;

import loen.support.io.model.ResponseBody;

public class ListTopicFlickingApi extends DalvetorApi {
    public long topicSeq;
    /**
     * Set to 1 by the constructor, so paging counts from one.
     */
    public long startIndex;
    public int pageSize = 30;
    public int direction = 0;               //0:전체, 1: 이전, 2: 최신
    public long chnlSeq;
    /**
     * The -1 defaults keep these values out of the request until a caller sets them.
     */
    public long offerSeq = -1;
    public String hashTag;
    public long themePhotoSeq = -1;
    public long topicGroupSeq = -1;
    public String filteredBy;     //TEXT[B]    1 : 사진 포함 글 only

    public ListTopicFlickingApi(final long topicSeq) {
        this.topicSeq = topicSeq;
        this.startIndex = 1;
    }

    @Override
    public Map<String, Object> makeParam() {
        final Map<String, Object> param = new HashMap<>();

        param.put( "resolution", DeviceScreenUtil.getResolution( DalvetorApplication.getContext()));

        long memberKey = DalvetorLoginManager.getMemberKey( DalvetorApplication.getContext());
        // memberKey is added only when the login manager returns something other than -1.
        if (memberKey != -1) {
            param.put( "memberKey", memberKey);
        }

        if(chnlSeq != -1)
            param.put("chnlSeq", chnlSeq);
        // themePhotoSeq goes out under the parameter name offerCateSeq.
        if(themePhotoSeq != -1)
            param.put("offerCateSeq", themePhotoSeq);

        param.put("startIndex",startIndex);
        param.put("pageSize",pageSize);
        param.put("topicSeq",topicSeq);
        param.put("direction",direction);

        if(hashTag != null && hashTag.length() > 0)
            param.put("hashTag", hashTag.replaceAll("#", ""));

        // Sent only when positive, so both 0 and the -1 default are left out; topicGroupSeq below
        // follows the same rule.
        if(offerSeq > 0)       // 테마폴더에서만 생성되는 글
            param.put("offerSeq", offerSeq);

        if(topicGroupSeq > 0)     // 테마폴더에서만 생성되는 글(테마폴더 배너 클릭해서 선택 할 때)
            param.put("topicGroupSeq", topicGroupSeq);

        if(filteredBy != null)
            param.put("filteredBy", filteredBy);


        return param;
    }

    @Override
    public Class<? extends ResponseBody> getResponseBody() {
        return ListTopicFlickingBody.class;
    }

    @Override
    public String getPath() {
        return "topic/web/listTopicFlicking.json";
    }
}
