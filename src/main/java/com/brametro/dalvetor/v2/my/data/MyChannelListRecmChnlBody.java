/*
 * Reply listing recommended channels, reusing MyChannelBody's entry type.
 */
package com.brametro.dalvetor.v2.my.data;

import java.util.List;

import loen.support.io.model.ResponseBody;

public class MyChannelListRecmChnlBody extends ResponseBody {
	public List<MyChannelBody.MyChannelList> recmChnlList;
}
