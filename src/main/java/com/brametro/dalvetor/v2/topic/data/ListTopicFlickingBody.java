/*
 * Parsed result of the topic flicking list: the page of topics in moduleList, hasMore for paging,
 * and flickingTopicCnd holding query condition fields such as direction, startIndex, pageSize and
 * topicSeqs.
 */
package com.brametro.dalvetor.v2.topic.data;

import java.util.ArrayList;

import loen.support.io.model.ResponseBody;

public class ListTopicFlickingBody extends ResponseBody {

    public boolean hasMore;
    public ArrayList<TopicInfo> moduleList;

    public FlickingTopicCnd flickingTopicCnd;

    public class FlickingTopicCnd{
        public int direction;
        public String orderBy;
        public int startIndex;
        public int maxRows;
        public int limitRows;
        public long memberkey;
        public long topicSeq;
        public long chnlSeq;
        public long topicGroupSeq;
        public String filteredBy;
        public int startIndexBaseZero;
        public int pageSize;
        public long[] topicSeqs;
        public int resolution;
    }

}
