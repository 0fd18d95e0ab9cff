/*
 * Response model for related hashtags: a count, and each tag with its usage count. HashList is the
 * item type HashTagRecyclerViewItem shows as chips.
 */
package com.brametro.dalvetor.v2.topic.hashtag.data;

import java.util.ArrayList;

import loen.support.io.model.ResponseBody;

/**
 * 해시태그 연관 리스트 BODY
 */
public class HashTagRelListBody extends ResponseBody {

    public int hashCount;
    public ArrayList<HashList> hashList;

    public class HashList {
        public String hashTag;
        public int usedCount;
    }
}
