/*
 * Holds one sticker category from a TalkStickerCategoryInfo list, as a recycler item whose
 * getViewFetcher returns null.
 */
package com.brametro.dalvetor.v2.topic.talk.data;

import loen.support.app.LoenRecyclerViewFetcher;
import loen.support.app.LoenRecyclerViewItem;

public class TalkStickerCategory implements LoenRecyclerViewItem {

    /**
     * This is the category value that TalkStickerListApi takes to fetch the stickers in this
     * category.
     */
    public long stickerCateSeq;
    public String stickerCateName;
    public String stickerCateImgPath;
    public String stickerCateLimitTemperature;

    /**
     * Defaults to false, and nothing in this code sets it.
     */
    public boolean selected;

    @Override
    public LoenRecyclerViewFetcher getViewFetcher() {
        return null;
    }
}
