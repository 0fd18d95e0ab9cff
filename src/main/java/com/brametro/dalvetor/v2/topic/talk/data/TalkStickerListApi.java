/*
 * Requests the stickers of one category for a channel and reads the reply into TalkStickerInfo.
 * The category and channel are fixed at construction. The login token is looked up on each
 * makeParam call, and the member key is added only when a token exists.
 */
package com.brametro.dalvetor.v2.topic.talk.data;

import android.content.Context;

import com.brametro.dalvetor.DalvetorApi;
import com.brametro.dalvetor.v2.common.data.AuthToken;
import com.brametro.dalvetor.v2.util.DalvetorLoginManager;

import java.util.HashMap;
import java.util.Map;

import loen.support.io.model.ResponseBody;

public class TalkStickerListApi extends DalvetorApi {

    /**
     * Used only for the token lookup in makeParam.
     */
    private Context mContext;
    private long mStickerCateSeq;
    private long mChnlSeq;

    public TalkStickerListApi(Context context, long stickerCateSeq, long chnlSeq) {
        mContext = context;
        mStickerCateSeq = stickerCateSeq;
        mChnlSeq = chnlSeq;
    }

    @Override
    public Map<String, Object> makeParam() {
        Map<String, Object> params = new HashMap<>();
        params.put("stickerCateGubun", "STICKER");
        params.put("stickerCateSeq", mStickerCateSeq);
        params.put("chnlSeq", mChnlSeq);

        // Without a token the map holds just the three fixed keys.
        AuthToken authToken = DalvetorLoginManager.getAuthToken(mContext);
        if (authToken != null) {
            params.put("memberKey", authToken.memberKey);
        }
        return params;
    }

    @Override
    public Class<? extends ResponseBody> getResponseBody() {
        return TalkStickerInfo.class;
    }

    @Override
    public String getPath() {
        return "sticker/web/sticker_listSticker.json";
    }
}
