/*
 * Holds the parameters of a post request, read once from an Intent's extras by getInstance and
 * then exposed through getters, with no setters. It carries the target Topic, the channel title
 * and numeric ids, the post type and topic style, plus an OsShareData and a MelonCont parcelable.
 * The extra keys used in getInstance must match the ones the sending code puts into the Intent.
 */
package com.brametro.dalvetor.v2.post.data;

import android.content.Intent;

import com.brametro.dalvetor.v2.post.data.PostConstants.PostTopicStyle;
import com.brametro.dalvetor.v2.post.data.PostConstants.PostType;
import com.brametro.dalvetor.v2.topic.data.MelonCont;
import com.brametro.dalvetor.v2.topic.data.Topic;
import com.brametro.dalvetor.v2.topic.post.data.OsShareData;

public class PostRequestData {
	
	private Topic topic;
	
	private String chnlTitle;
	private long chnlSeq;
	private long chnlArtistId;
	private long topicGroupSeq;
	
	private PostType postType;
	private PostTopicStyle postStyle;
	
	private OsShareData shareData;
	
	private MelonCont melonCont;
	

	/***
	 * Intent의 extra에서 게시 요청값을 읽어온다.
	 *    
	 *    @param data
	 * @return PostRequestData
	 */
	public static PostRequestData getInstance(Intent data) {
		
		PostRequestData postData =  new PostRequestData();
		
		postData.topic = (Topic)data.getSerializableExtra("topic");
		postData.chnlTitle  = data.getStringExtra("channel_title");
		// A missing long extra comes back as -1, so -1 in chnlSeq, chnlArtistId or topicGroupSeq
		// means the sender did not supply that value.
		postData.chnlSeq =  data.getLongExtra("channel_seq",-1);
		postData.chnlArtistId = data.getLongExtra("channel_artistid",-1);
		postData.topicGroupSeq = data.getLongExtra("channel_topicgroupseq",-1);
		// Serializable and parcelable extras come back null when absent. The casts require the
		// sender to have stored exactly these types under these keys.
		postData.postType = (PostType)data.getSerializableExtra("postType");
		postData.postStyle=  (PostTopicStyle)data.getSerializableExtra("channel_topicstyle");
		
		postData.shareData  = (OsShareData)data.getParcelableExtra("shareData");
		postData.melonCont  = (MelonCont)data.getParcelableExtra("melonCont");
		
		return postData;
	}

	public Topic getTopic() {
		return topic;
	}

	public String getChnlTitle() {
		return chnlTitle;
	}

	public long getChnlSeq() {
		return chnlSeq;
	}

	public long getChnlArtistId() {
		return chnlArtistId;
	}

	public long getTopicGroupSeq() {
		return topicGroupSeq;
	}

	public PostType getPostType() {
		return postType;
	}

	public PostTopicStyle getPostStyle() {
		return postStyle;
	}

	public OsShareData getShareData() {
		return shareData;
	}

	public MelonCont getMelonCont() {
		return melonCont;
	}
	
	

}
