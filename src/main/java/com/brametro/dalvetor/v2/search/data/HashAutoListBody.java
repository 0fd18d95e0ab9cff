/*
 * Response of the hash-tag auto-list request: a count and the tag rows, reusing the HashSearch row
 * type.
 */
package com.brametro.dalvetor.v2.search.data;

import java.util.ArrayList;

import loen.support.io.model.ResponseBody;

public class HashAutoListBody extends ResponseBody {

    public int hashCount;

    public ArrayList<SearchResultAllBody.HashSearch> hashList;
}
