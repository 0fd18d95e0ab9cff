/*
 * Response model for the popular hashtag list: a count, and each tag with how often it was used.
 */
package com.brametro.dalvetor.v2.topic.hashtag.data;

import java.util.ArrayList;

import loen.support.io.model.ResponseBody;

/**
 *
 * 해시태그 인기리스트 BODY
 *
 */
public class HashTagPopListBody extends ResponseBody {



    public int hashCount;
    public ArrayList<HashList> hashList;

    public class HashList {
        public String hashTag;
        public int usedCount;
    }
}
