/*
 * Builds the request for paging talks for a given chicTocSeq within a topic and channel, with a
 * start index and a direction that can change between calls. The identifiers are fixed in the
 * constructor, while setStartIndex and setDirection change the instance. Call the setters before
 * makeParam so the next request picks up the new values. The reply is read into TalkInfo, the same
 * type the plain list request uses.
 */
package com.brametro.dalvetor.v2.topic.talk.data;

import android.content.Context;

import com.brametro.dalvetor.DalvetorApi;
import com.brametro.dalvetor.DalvetorApplication;
import com.brametro.dalvetor.v2.common.data.AuthToken;
import com.brametro.dalvetor.v2.util.DalvetorLoginManager;
import com.brametro.dalvetor.v2.util.DeviceScreenUtil;

import java.util.HashMap;
import java.util.Map;

import loen.support.io.model.ResponseBody;

public class TalkListFlickingApi extends DalvetorApi {


    public static final int DIRECTION_NORMAL = 0;
    public static final int DIRECTION_REVERSE = 1;
    private Context mContext;
    private long chicTocSeq;
    private long topicSeq;
    private long chnlSeq;
    private String filteredBy;
    private String inclToc;

    /**
     * These defaults apply until the setters run: index 1 and DIRECTION_NORMAL.
     */
    private int startIndex = 1;
    private int direction = DIRECTION_NORMAL;

    public TalkListFlickingApi(Context context, long chicTocSeq, long topicSeq, long chnlSeq, String filteredBy, String inclToc) {
        mContext = context;
        this.chicTocSeq = chicTocSeq;
        this.topicSeq = topicSeq;
        this.chnlSeq = chnlSeq;
        this.filteredBy = filteredBy;
        this.inclToc = inclToc;

    }

    @Override
    public Map<String, Object> makeParam() {
        Map<String, Object> params = new HashMap<>();
        // The token is looked up on every makeParam call; when none exists the memberKey key is
        // left out and every other parameter is still sent.
        AuthToken authToken = DalvetorLoginManager.getAuthToken(mContext);
        if (authToken != null) {
            params.put("memberKey", authToken.memberKey);
        }
        params.put("chicTocSeq", chicTocSeq);
        params.put("topicSeq", topicSeq);
        params.put("chnlSeq", chnlSeq);
        params.put("filteredBy", filteredBy);
        // Resolution uses the application context, while the token lookup above uses the context
        // passed to the constructor.
        params.put("resolution", DeviceScreenUtil.getResolution(DalvetorApplication.getContext()));
        params.put("startIndex", startIndex);
        params.put("direction", direction);
        params.put("inclToc", inclToc);

        return params;
    }

    /**
     * Not range-checked; the value is sent as given on the next makeParam call.
     */
    public void setStartIndex(int index) {
        this.startIndex = index;
    }

    /**
     * Any int is accepted, but only DIRECTION_NORMAL (0) and DIRECTION_REVERSE (1) are defined
     * here, and the number itself is sent.
     */
    public void setDirection(int direction) {
        this.direction = direction;
    }


    @Override
    public Class<? extends ResponseBody> getResponseBody() {
        return TalkInfo.class;
    }

    @Override
    public String getPath() {
        return "toc/web/toc_listTocFlocking.json";
    }
}
