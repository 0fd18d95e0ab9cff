/*
 * Response body of the sticker list request: the stickers of one category along with
 * cateLimitTemperature, userTemperature and informStickerCnt.
 */
package com.brametro.dalvetor.v2.topic.talk.data;

import java.util.ArrayList;

import loen.support.io.model.ResponseBody;

public class TalkStickerInfo extends ResponseBody {
    public int cateLimitTemperature;
    public int userTemperature;
    public int informStickerCnt;
    public ArrayList<TalkSticker> stickerList;
}
