/*
 * Response body of the sticker category request, carrying the categories as stickerCateList.
 */
package com.brametro.dalvetor.v2.topic.talk.data;

import java.util.ArrayList;

import loen.support.io.model.ResponseBody;

public class TalkStickerCategoryInfo extends ResponseBody {
    public ArrayList<TalkStickerCategory> stickerCateList;
}
