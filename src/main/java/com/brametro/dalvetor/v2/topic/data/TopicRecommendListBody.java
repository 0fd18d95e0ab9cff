/*
 * Response body of TopicRecommendListApi, holding recommended topics in three lists: group, single
 * and hash.
 */
package com.brametro.dalvetor.v2.topic.data;

import java.util.ArrayList;

import loen.support.io.model.ResponseBody;

public class TopicRecommendListBody extends ResponseBody {

    public ArrayList<Topic> groupList;
    public ArrayList<Topic> singleList;
    public ArrayList<Topic> hashList;

}
