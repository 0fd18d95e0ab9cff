/*
 * Plain holder for a channel and topic pair with its title, content and cropped image path.
 */
package com.brametro.dalvetor.v2.topic.data;

public class TopicRanking {

    public Long chnlSeq;
    public Long topicSeq;
    public String chnlTitle;
    public String topicCont;
    public String cropImgPath;

}
