/*
 * Request that records an outgoing share at "common/web/outPostingLog.json". It is built from the
 * ref network name, page code, content type, sid, channel sequence and wish flag given at
 * construction. makeParam turns these into request parameters. It also adds the member key from
 * the login manager and adds optional fields only when they apply. The reply is parsed as a plain
 * ResponseBody.
 */
package com.brametro.dalvetor.v2.share;

import android.text.TextUtils;

import com.brametro.dalvetor.DalvetorApi;
import com.brametro.dalvetor.DalvetorApplication;
import com.brametro.dalvetor.v2.util.DalvetorLoginManager;

import java.util.HashMap;
import java.util.Map;

import loen.support.io.model.ResponseBody;

public class ShareOutPostingLogApi extends DalvetorApi {
    
    public static final String REF_FACEBOOK = "facebook";
    public static final String REF_TWIITER = "twitter";
    public static final String REF_KAKAO = "kakao";
    
    public static final String PAGE_CHNL = "CHNL";
    public static final String PAGE_TOPIC = "WRT_DTL";
    public static final String PAGE_VOTE_TOPIC = "VT_WRT_DTL";
    public static final String PAGE_STREAMING_TOPIC = "ST_WRT_DTL";
    public static final String PAGE_STREAMING_BOARD = "ST_BOARD";
    public static final String PAGE_INTIMACY = "INTIMACY";
    
    public static final String CONTS_CHNL = "chn";
    public static final String CONTS_TOPIC = "tpc";
    public static final String CONTS_AUTH = "amh";
    
    private String mRef;
    private String mPage;
    private String mConts;
    private long mSid;
    private long mChnlSeq;
    private boolean mIsWish;

    public ShareOutPostingLogApi(String ref, String page, String conts, long sid, long chnlSeq, boolean isWish) {
        mRef = ref;
        mPage = page;
        mConts = conts;
        mSid = sid;
        mChnlSeq = chnlSeq;
        mIsWish = isWish;
    }

    @Override
    public Map<String, Object> makeParam() {
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("ref", mRef);
        param.put("page", mPage);
        param.put("contsType", mConts);
        param.put("sId", mSid);
        // When the login manager returns -1, the member key is left out of the request entirely.
        long memberKey = DalvetorLoginManager.getMemberKey(DalvetorApplication.getContext());
        if (memberKey != -1) {
            param.put("memberKey", memberKey);
        }
        // The channel sequence is sent only when positive, whereas sId is always sent, even when
        // 0.
        if(mChnlSeq > 0) {
            param.put("chnlSeq", mChnlSeq);
        }

        // responseYn is "N" only when ref equals "kakao", as REF_KAKAO does; a null, empty or any
        // other ref sends "Y".
        param.put("responseYn", (!TextUtils.isEmpty(mRef) && mRef.equals("kakao")) ? "N" : "Y"); //기본값은 Y로 설정, kakao맵핑시 N
        
        // topicStyle "W" is added only for wish shares; otherwise the key is absent.
        if(mIsWish) {
            param.put("topicStyle", "W");
        }
        
        return param;
    }

    @Override
    public Class<? extends ResponseBody> getResponseBody() {
        return ResponseBody.class;
    }

    @Override
    public String getPath() {
        return "common/web/outPostingLog.json";
    }

}
