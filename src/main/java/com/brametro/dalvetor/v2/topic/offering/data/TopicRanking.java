/*
 * Data holder for one ranked topic; boxed Long ids may be null.
 */
package com.brametro.dalvetor.v2.topic.offering.data;

public class TopicRanking {
	public Long chnlSeq;
	public String chnlTitle;
	public String cropImgPath;
	public String topicCont;
	public Long topicSeq;
}
