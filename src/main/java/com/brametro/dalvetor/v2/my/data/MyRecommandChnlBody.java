/*
 * Response body holding a single list of Topic entries in moduleList.
 */
package com.brametro.dalvetor.v2.my.data;

import com.brametro.dalvetor.v2.topic.data.Topic;

import java.util.List;

import loen.support.io.model.ResponseBody;

public class MyRecommandChnlBody extends ResponseBody {
	public List<Topic> moduleList;
}
