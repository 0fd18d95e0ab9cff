/*
 * Response body holding a list of talks with a hasMore flag, an artist image path and maxSeq.
 */
package com.brametro.dalvetor.v2.topic.talk.data;

import java.util.ArrayList;

import loen.support.io.model.ResponseBody;

public class TalkInfo extends ResponseBody {

    public boolean hasMore;
    public ArrayList<Talk> moduleList;
    public String artistImgPath;
    public int maxSeq;
}
