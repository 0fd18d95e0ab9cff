/*
 * Response of a channel-only search: the total match count and one page of channel rows.
 */
package com.brametro.dalvetor.v2.search.data;

import java.util.ArrayList;

import loen.support.io.model.ResponseBody;

public class SearchResultChannelBody extends ResponseBody {
    public int totalCount;

    public ArrayList<SearchResultAllBody.ChannelSearch> resultList;
}
