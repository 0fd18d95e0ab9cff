/*
 * Gson maps the reply's "url" field into shortenUrl; other fields come from ResponseBody.
 */
package com.brametro.dalvetor.v2.share;

import com.google.gson.annotations.SerializedName;

import loen.support.io.model.ResponseBody;

public class ShortenUrlBody extends ResponseBody{
    @SerializedName("url")
    public String shortenUrl;
}
