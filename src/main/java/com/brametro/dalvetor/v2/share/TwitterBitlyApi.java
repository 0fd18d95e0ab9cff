/*
 * Builds a request for the bit.ly v3 shorten endpoint, placing the long URL in the query string
 * and asking for a text reply. It sends no parameters and declares no response body class.
 */
package com.brametro.dalvetor.v2.share;

import com.brametro.dalvetor.DalvetorApi;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import loen.support.io.model.ResponseBody;

@Deprecated
public class TwitterBitlyApi extends DalvetorApi{
    
    public String encodedURL; 
    
    public TwitterBitlyApi(String url){
        super();
        try {
            // Encoding keeps '&' and '?' in the long URL from splitting the query, so "a b&c"
            // becomes "a+b%26c"; if encoding throws, the raw URL is used.
            encodedURL = URLEncoder.encode(url,"UTF-8");
        } catch (Exception e) {
            encodedURL = url;
        }
    }
    
    @Override
    public Map<String, Object> makeParam() {
        return new HashMap<String, Object>();
    }

    @Override
    public String getUrl() {
        return "http://api.bitly.com/v3/shorten?login=YOUR_BITLY_LOGIN&apikey=YOUR_BITLY_API_KEY&longUrl="+encodedURL+"&format=txt";
    }

    @Override
    public Class<? extends ResponseBody> getResponseBody() {
        return null;
    }

    @Override
    public String getPath() {
        return null;
    }

}
