/*
 * Asks the server's "common/url/shortener.json" endpoint to shorten one URL. It sends the URL as
 * longUrl together with the fixed version "1.0", and parses the reply into ShortenUrlBody, whose
 * shortenUrl holds the result.
 */
package com.brametro.dalvetor.v2.share;

import com.brametro.dalvetor.DalvetorApi;

import java.util.HashMap;
import java.util.Map;

import loen.support.io.model.ResponseBody;

public class ShortenUrlApi extends DalvetorApi {

    private String mLongUrl;
    
    public ShortenUrlApi(String longUrl) {
        mLongUrl = longUrl;
    }
    
    @Override
    public int getMethod() {
        return 1;
    }

    @Override
    public Map<String, Object> makeParam() {
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("longUrl", mLongUrl);
        param.put("v", "1.0");
        return param;
    }

    @Override
    public Class<? extends ResponseBody> getResponseBody() {
        return ShortenUrlBody.class;
    }

    @Override
    public String getPath() {
        return "common/url/shortener.json";
    }
}
