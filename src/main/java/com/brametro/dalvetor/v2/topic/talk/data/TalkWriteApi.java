/*
 * Builds the request that creates a new talk or, after setType(TYPE_MODIFY) and setModifyTalk,
 * updates an existing one, using one parameter map for both. The constructor fixes the topic, the
 * content and the optional sticker and image. Call the setters before makeParam and getPath, since
 * both read mType. The reply is read into TalkWriteBody.
 */
package com.brametro.dalvetor.v2.topic.talk.data;

import android.content.Context;

import com.brametro.dalvetor.DalvetorApi;
import com.brametro.dalvetor.DalvetorApplication;
import com.brametro.dalvetor.v2.common.data.AuthToken;
import com.brametro.dalvetor.v2.topic.data.Topic;
import com.brametro.dalvetor.v2.util.DalvetorLoginManager;
import com.brametro.dalvetor.v2.util.DeviceScreenUtil;

import java.util.HashMap;
import java.util.Map;

import loen.support.io.model.ResponseBody;

public class TalkWriteApi extends DalvetorApi {

    /**
     * Any other value passed to setType behaves like TYPE_INSERT in both makeParam and getPath.
     */
    public static final int TYPE_INSERT = 0;
    public static final int TYPE_MODIFY = 1;

    private Context mContext;

    private Topic mTopic;
    private TalkSticker mSticker;
    private String mContent;
    private Topic.Image mImage;
    private String mentionMemberKey;

    private int mType = TYPE_INSERT;
    private Talk mTalk;

    public TalkWriteApi(Context context, Topic topic, TalkSticker sticker, String content, Topic.Image image) {
        mContext = context;
        mTopic = topic;
        mSticker = sticker;
        mContent = content;
        mImage = image;
    }

    /**
     * 톡 수정 모드 설정
     */
    public void setType(int type) {
        mType = type;
    }

    /**
     * 수정할 톡 셋팅
     */
    public void setModifyTalk(Talk talk) {
        mTalk = talk;
    }

    @Override
    public Map<String, Object> makeParam() {
        Map<String, Object> params = new HashMap<>();
        // The topic's own moduleSeq becomes topicSeq and its parentChnlSeq becomes chnlSeq, so
        // mTopic must be non-null.
        params.put("topicSeq", mTopic.moduleSeq);
        params.put("chnlSeq", mTopic.parentChnlSeq);
        params.put("resolution", DeviceScreenUtil.getResolution(DalvetorApplication.getContext()));
        params.put("tocCont", mContent);

        AuthToken authToken = DalvetorLoginManager.getAuthToken(mContext);
        if (authToken != null) {
            params.put("memberKey", authToken.memberKey);
        }
        // stickerSeq is sent only when a sticker was given and does not change tocTypeCode.
        if (mSticker != null) {
            params.put("stickerSeq", mSticker.stickerSeq);
        }
        // An image selects G20002 and adds its path and size; without one the type is G20001. A
        // sticker plus an image therefore goes out as G20002 carrying both stickerSeq and
        // imageUrl.
        if (mImage != null) {
            params.put("tocTypeCode", "G20002");
            params.put("imageUrl", mImage.filePath);
            params.put("width", mImage.fileWidth);
            params.put("height", mImage.fileHeight);
        } else {
            params.put("tocTypeCode", "G20001");    // 스티커 or 톡 타입
        }
        // tocSeq is added only when modify mode and a target talk are both set; otherwise the key
        // is absent.
        if (mType == TYPE_MODIFY && mTalk != null) {
            params.put("tocSeq", mTalk.moduleSeq);
        }

        // Null and empty strings are both skipped, so setting "" is the same as never calling
        // setMentionMemberKey.
        if(mentionMemberKey != null && mentionMemberKey.length() > 0){
            params.put("mentionMemberKey", mentionMemberKey);
        }

        return params;
    }

    public void setMentionMemberKey(String mentionMemberKey){
        this.mentionMemberKey = mentionMemberKey;
    }



    @Override
    public String getPath() {
        // The path depends on mType alone, not on whether a talk was given to setModifyTalk.
        if (mType == TYPE_MODIFY) {
            return "toc/web/toc_updateTocInfo.json";
        }
        return "toc/web/toc_insertTocInfo.json";
    }

    @Override
    public Class<? extends ResponseBody> getResponseBody() {
        return TalkWriteBody.class;
    }

    @Override
    public int getMethod() {
        return 1;
    }

}
