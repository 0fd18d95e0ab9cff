/*
 * Requests the list of sticker categories and reads the reply into TalkStickerCategoryInfo. The
 * class holds no per-instance state, so every makeParam call yields the fixed category type plus
 * the current resolution.
 */
package com.brametro.dalvetor.v2.topic.talk.data;

import com.brametro.dalvetor.DalvetorApi;
import com.brametro.dalvetor.DalvetorApplication;
import com.brametro.dalvetor.v2.util.DeviceScreenUtil;

import java.util.HashMap;
import java.util.Map;

import loen.support.io.model.ResponseBody;

public class TalkStickerCategoryApi extends DalvetorApi {
    @Override
    public Map<String, Object> makeParam() {
        Map<String, Object> params = new HashMap<>();
        // TalkStickerListApi sends the same STICKER value, so both requests ask for the same
        // category type.
        params.put("stickerCateGubun", "STICKER");
        params.put("resolution", DeviceScreenUtil.getResolution(DalvetorApplication.getContext()));
        return params;
    }

    @Override
    public Class<? extends ResponseBody> getResponseBody() {
        return TalkStickerCategoryInfo.class;
    }

    @Override
    public String getPath() {
        return "sticker/web/sticker_listStickerCate.json";
    }
}
