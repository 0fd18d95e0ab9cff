/*
 * Response type for MyTopicListApi. It carries the pickup and topic totals, the more-pages flag,
 * maxSeq and one page of Topic entries.
 */
package com.brametro.dalvetor.v2.my.data;

import com.brametro.dalvetor.v2.topic.data.Topic;

import java.util.List;

import loen.support.io.model.ResponseBody;

public class MyTopicBody extends ResponseBody {
	public int pickupTotalCount;
	public int topicTotalCount;
	public boolean hasMore;
	public long maxSeq;
	
	public List<Topic> moduleList;
}
