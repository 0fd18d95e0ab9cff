/*
 * Response of a topic-only search: a total count, a page of topic rows and a block whose fields
 * mirror the request parameters.
 */
package com.brametro.dalvetor.v2.search.data;

import java.util.ArrayList;

import loen.support.io.model.ResponseBody;

public class SearchResultTopicBody extends ResponseBody {
    public int totalCount;
    public DalvetorContCmd dalvetorContCmd;
    public ArrayList<SearchResultAllBody.TopicSearch> resultList;

    public class DalvetorContCmd {
        public String pocId;
        public String searchWord;
        public int resolution;
        public int pageSize;
        public String searchType;
        public int pageNo;
    }
}
