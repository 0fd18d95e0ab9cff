/*
 * Holds one sticker from a TalkStickerInfo list, as a recycler item whose getViewFetcher returns
 * null.
 */
package com.brametro.dalvetor.v2.topic.talk.data;

import loen.support.app.LoenRecyclerViewFetcher;
import loen.support.app.LoenRecyclerViewItem;

public class TalkSticker implements LoenRecyclerViewItem {

    public long stickerCateSeq;
    public String stickerPath;
    public String stickerName;
    public String delYn;
    /**
     * TalkWriteApi sends this value to attach the sticker to a talk.
     */
    public long stickerSeq;


    @Override
    public LoenRecyclerViewFetcher getViewFetcher() {
        return null;
    }
}
