/*
 * Response for the wish list request: total wish count, maxSeq and hasMore for paging, notice
 * text, and two topic lists, top wishes and regular wishes.
 */
package com.brametro.dalvetor.v2.channel.data;

import com.brametro.dalvetor.v2.topic.data.Topic;

import java.util.List;

import loen.support.io.model.ResponseBody;

public class ListChnlWishBody extends ResponseBody {

	public int wishTotalCount;
	public long maxSeq;
	public String notiMesg;
    public List<Topic> topWishList;
    public List<Topic> wishList;
	public boolean hasMore;
}
