/*
 * Response for the announcement topic request, holding a list of notice modules, each with a
 * module sequence, style, content text and registration time.
 */
package com.brametro.dalvetor.v2.channel.data;

import java.util.ArrayList;

import loen.support.app.LoenRecyclerViewFetcher;
import loen.support.app.LoenRecyclerViewItem;
import loen.support.io.model.ResponseBody;

public class ListChnlAncmTopicBody extends ResponseBody {

	public ArrayList<NoticeModuleItem> noticeModuleList;

	public class NoticeModuleItem implements LoenRecyclerViewItem {

		public int moduleSeq;
		public String topicStyle;
		public String cont;
		public long regDate;

		@Override
		public LoenRecyclerViewFetcher getViewFetcher() {
			return null;
		}
	}
}
