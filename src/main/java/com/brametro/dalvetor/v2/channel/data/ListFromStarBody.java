/*
 * Response for the star post request: hasMore and maxSeq for paging, the topics in moduleList, and
 * a notice message.
 */
package com.brametro.dalvetor.v2.channel.data;

import com.brametro.dalvetor.v2.topic.data.Topic;

import java.util.List;

import loen.support.io.model.ResponseBody;

public class ListFromStarBody extends ResponseBody {

	public boolean hasMore;
	public int maxSeq;
	public List<Topic> moduleList;
	public String notiMesg;

}
