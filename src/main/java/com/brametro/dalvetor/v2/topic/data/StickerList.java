/*
 * Holds a sticker count and an array of stickers, each with category, id, path, name and delete
 * flag.
 */
package com.brametro.dalvetor.v2.topic.data;

public class StickerList {

    public int informStickerCnt;

    public Sticker[] stickerList;

    public static class Sticker {
        public String stickerCateSeq;
        public int stickerSeq;
        public String stickerPath;
        public String stickerName;
        public String delYn;
    }
}
