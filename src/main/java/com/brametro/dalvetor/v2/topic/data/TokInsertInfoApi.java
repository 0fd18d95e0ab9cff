/*
 * Save request for talk info, sent as a POST with an empty parameter map and parsed as PostTopic.
 * The address is the talk host plus a relative path given by the caller, so getPath returns null.
 */
package com.brametro.dalvetor.v2.topic.data;

import com.brametro.dalvetor.DalvetorApi;
import com.brametro.dalvetor.v2.topic.post.data.PostTopic;

import java.util.HashMap;
import java.util.Map;

import loen.support.io.model.ResponseBody;

public class TokInsertInfoApi extends DalvetorApi {
    private String token;
    public String urlToSaveTalkInfo;

    public TokInsertInfoApi(String urlToSaveTalkInfo) {
        this.urlToSaveTalkInfo = urlToSaveTalkInfo;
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
    public String getUrl() {
        // A slash is inserted between host and path, so urlToSaveTalkInfo is expected without a
        // leading slash; "a/b.json" ends the URL in "/a/b.json".
        return "http://talk.musicservice.example/" + urlToSaveTalkInfo;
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
    public int getMethod() {
        return com.android.volley.Request.Method.POST;
    }
}
