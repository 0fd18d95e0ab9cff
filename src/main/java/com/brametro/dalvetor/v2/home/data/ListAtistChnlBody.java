/*
 * Reply shape for chnl_listAtistChnl: a count plus channel entries, reusing MyChannelBody's list
 * entry type.
 */
package com.brametro.dalvetor.v2.home.data;

import com.brametro.dalvetor.v2.my.data.MyChannelBody;

import java.util.List;

import loen.support.io.model.ResponseBody;

public class ListAtistChnlBody extends ResponseBody{

	public int listCnt;
	public List<MyChannelBody.MyChannelList> chnlList;
}
