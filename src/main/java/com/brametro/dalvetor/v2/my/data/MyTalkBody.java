/*
 * Response type for MyTalkListApi. It carries two totals, the more-pages flag, a maxSeq value and
 * one page of Talk entries.
 */
package com.brametro.dalvetor.v2.my.data;

import com.brametro.dalvetor.v2.topic.talk.data.Talk;

import java.util.List;

import loen.support.io.model.ResponseBody;

public class MyTalkBody extends ResponseBody {
	public int pickupTotalCount;
	public int tocTotalCount;
	public boolean hasMore;
	public long maxSeq;
	
	public List<Talk> moduleList;
}
