/*
 * Delete request for talk info, sent as a POST with an empty parameter map and parsed as
 * PostTopic. getUrl supplies the whole absolute address, which is why getPath returns null.
 */
package com.brametro.dalvetor.v2.topic.data;

import com.brametro.dalvetor.DalvetorApi;
import com.brametro.dalvetor.v2.topic.post.data.PostTopic;

import java.util.HashMap;
import java.util.Map;

import loen.support.io.model.ResponseBody;

public class TokDelApi extends DalvetorApi {
    private String token;
    public String urlToDelTalkInfo;

    public static final String topic_deleteTocInfo = "/dalvetor/toc/web/toc_deleteTocInfo.json";

    public TokDelApi() {
        super();
    }

    public void setToken(String token) {
        this.token = token;
    }

    @Override
    public Map<String, Object> makeParam() {
        Map<String, Object> param = new HashMap<>();

        return param;
    }

    @Override
    public Class<? extends ResponseBody> getResponseBody() {
        return PostTopic.class;
    }

    @Override
    public String getPath() {
        return null;
    }

    @Override
    public String getUrl() {
        return "https://talk.musicservice.example" + topic_deleteTocInfo;
    }

    @Override
    public int getMethod() {
        return com.android.volley.Request.Method.POST;
    }

}
