/*
 * Response body type that HashBanListApi names for its reply: a list of hash strings and a count.
 */
package com.brametro.dalvetor.v2.topic.post.data;

import java.util.ArrayList;

import loen.support.io.model.ResponseBody;

public class HashBanListBody extends ResponseBody {
    public ArrayList<String> hashList;
    public int hashCount;
}
