/*
 * Builds the request parameters for posting a topic. The two required values are fixed at
 * construction and the optional public fields are set afterwards. makeParam copies only the
 * optional fields that were set into the map, along with the member key and screen resolution read
 * from the application context. Subclasses supply the endpoint path, and replies are parsed as
 * TopicPostBody.
 */
package com.brametro.dalvetor.v2.topic.post.data;

import com.brametro.dalvetor.DalvetorApi;
import com.brametro.dalvetor.DalvetorApplication;
import com.brametro.dalvetor.v2.util.DalvetorLoginManager;
import com.brametro.dalvetor.v2.util.DeviceScreenUtil;

import java.util.HashMap;
import java.util.Map;

import loen.support.io.model.ResponseBody;

public abstract class TopicPostApi extends DalvetorApi {
    // 필수
    public final String topicTypeCode;
    public final String topicCont;
    // 선택
    public long chnlSeq = -1;
    public long topicSeq = -1;
    public long stickerSeq = -1;
    /**
     * String fields are sent only when non-null; an empty string is still sent as a key with an
     * empty value.
     */
    public String imageUrl;
    public String width;
    public String height;
    public String videoUrl;
    public String accessKey;
    public String thumbUrl;
    public String srvyType;
    public String srvyClaseConts;
    public String schdlStartDt;
    public String schdlEndDt;
    public String schdlPlace;
    public String hashTags;
    
    public TopicPostApi(String topicTypeCode, String topicCont) {
        this.topicTypeCode = topicTypeCode;
        this.topicCont = topicCont;
    }

    @Override
    public Map<String, Object> makeParam() {
        // A HashMap is returned, and TopicUpdateTopicInfoApi casts the result back to HashMap to
        // add keys, so changing the map type here breaks that subclass.
        HashMap<String, Object> data = new HashMap<String, Object>();

        // memberKey, resolution and the two required values are put on every call, even when null.
        data.put("memberKey", DalvetorLoginManager.getMemberKey(DalvetorApplication.getContext()));
        data.put("resolution", DeviceScreenUtil.getResolution(DalvetorApplication.getContext()));
        data.put("topicTypeCode", topicTypeCode);
        data.put("topicCont", topicCont);

        if (chnlSeq > -1)
            data.put("chnlSeq", chnlSeq);

        if (topicSeq > -1)
            data.put("topicSeq", topicSeq);

        if (stickerSeq > -1)
            data.put("stickerSeq", stickerSeq);

        if (imageUrl != null)
            data.put("imageUrl", imageUrl);

        if (width != null)
            data.put("width", width);

     	if (height != null)
               data.put("height", height);

        if (videoUrl != null)
            data.put("videoUrl", videoUrl);

        if (accessKey != null)
        	data.put("accessKey", accessKey);
        
        if (thumbUrl != null)
            data.put("thumbUrl", thumbUrl);

        if (srvyType != null)
            data.put("srvyType", srvyType);

        if (srvyClaseConts != null)
            data.put("srvyClaseConts", srvyClaseConts);

        if (schdlStartDt != null)
            data.put("schdlStartDt", schdlStartDt);

        if (schdlEndDt != null)
            data.put("schdlEndDt", schdlEndDt);

        if (schdlPlace != null)
            data.put("schdlPlace", schdlPlace);

        if (hashTags != null)
            data.put("hashTags", hashTags);

        return data;
    }

    @Override
    public abstract String getPath();

    @Override
    public int getMethod() {
        return 1;
    }

    @Override
    public Class<? extends ResponseBody> getResponseBody() {
        return TopicPostBody.class;
    }
}
