/*
 * Binds one topic search result into a row of the search result list and opens its detail screen
 * on tap. The thumbnail falls back through three image paths, and the name line falls back through
 * two names. The content is either rendered as HTML or shown with the search keyword highlighted.
 * The keyword is taken from SearchResultActivity on the first bind that can supply it and is kept
 * in mSearch for later binds of this fetcher.
 */
package com.brametro.dalvetor.v2.search.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.brametro.dalvetor.R;
import com.brametro.dalvetor.v1.utils.Utillities;
import com.brametro.dalvetor.v2.search.SearchResultActivity;
import com.brametro.dalvetor.v2.search.data.SearchResultAllBody;
import com.brametro.dalvetor.v2.topic.TopicDetailActivity;
import com.brametro.dalvetor.v2.topic.data.TopicCallData;

import loen.support.app.LoenRecyclerViewAdapter;
import loen.support.app.LoenRecyclerViewFetcher;
import loen.support.ui.widget.LoenImageView;
import loen.support.ui.widget.LoenTextView;

public class SearchTopicFetcher extends LoenRecyclerViewFetcher<SearchResultAllBody.TopicSearch> {

	public SearchTopicFetcher(SearchResultAllBody.TopicSearch data) {
		super(data);
	}

	@Override
	public int getViewType() {
		return 3;
	}

	@Override
	public View createLayout(Context context, ViewGroup viewGroup) {
		return LayoutInflater.from(context).inflate(R.layout.item_search_result_topic, viewGroup, false);
	}


	private String mSearch;

	@Override
	public void setDataForView(LoenViewHolder holder, final SearchResultAllBody.TopicSearch item, int position) {
		final Context context = holder.context;

		// The listener captures this bind's item and context. It builds the detail call from the
		// topic and channel sequences and the topic style, and returns false.
		holder.setOnItemClickListener(new LoenRecyclerViewAdapter.OnItemClickListener() {
			@Override
			public boolean onClick(View view, int position) {
				TopicCallData tc = TopicCallData.createChannelCall(context, 40, item.topicSeq, "", item.chnlSeq, -1L);
				tc.setTopicStyle(item.topicStyle);
				TopicDetailActivity.callStartActivity(context, tc);
				return false;
			}
		});

		// Looked up once. If the context is not a SearchResultActivity, mSearch stays null and
		// changeSearchResult uses an empty keyword.
		if (mSearch == null) {
			if (holder.context instanceof SearchResultActivity) {
				mSearch = (((SearchResultActivity) holder.context).getSearchKeyword());
			}
		}

		RelativeLayout imgThumbnailLayout = (RelativeLayout)holder.get(R.id.layout_thumbnail);
		LoenImageView imgThumbnail = (LoenImageView)holder.get(R.id.img_thumbnail);
		LoenTextView txtArtist = (LoenTextView)holder.get(R.id.txt_artist);
		LoenTextView txtContents = (LoenTextView)holder.get(R.id.txt_contents);
		LoenTextView txtDate = (LoenTextView)holder.get(R.id.txt_date);

		String url = item.atachFilePath;
		//설문형일 경우
		if(item.atachFilePath == null || item.atachFilePath.length() < 1){
			url = item.srvyImg1Path;
			if(url == null || url.length() < 1){
				url = item.srvyImg2Path;
			}
		}
		
		// 게시물 첨부이미지 
		if (url != null && url.length() >= 1){
			imgThumbnailLayout.setVisibility(View.VISIBLE);
			imgThumbnail.setImageUrl(url, R.drawable.default_photo02);

		}else{
			imgThumbnailLayout.setVisibility(View.GONE);
		}
		

		// The channel title takes precedence over the artist name; with neither, the text is
		// cleared.
		if (!TextUtils.isEmpty(item.chnlTitle)) {
			txtArtist.setText(item.chnlTitle); //채널타이틀
		} else if (!TextUtils.isEmpty(item.contsAtistName)) {
			txtArtist.setText(item.contsAtistName);
		} else {
			txtArtist.setText("");
		}

		if (!TextUtils.isEmpty(item.topicCont)) {
			//등록자 유형 G30005 는 HTML 로 표시
			if (!TextUtils.isEmpty(item.regerTypeCode) && item.regerTypeCode.equals("G30005")) {
				txtContents.setTextHtml(item.topicCont);
			} else {
				txtContents.setText(changeSearchResult(item.topicCont));
			}
		}

		// A regDate of 0 leaves the date text unchanged.
		if(item.regDate != 0) {
			txtDate.setText(Utillities.convertdateFormat(item.regDate));
		}
	}

	private SpannableStringBuilder changeSearchResult(String msg) {
		//검색어가 없으면 빈 문자열로 처리
		if(mSearch == null)
			mSearch = "";
		SpannableStringBuilder sp = new SpannableStringBuilder(msg);
		// With an empty keyword, indexOf returns 0 and the span covers no characters, so nothing
		// is coloured. Otherwise only the first case-sensitive match is coloured.
		int nStartIndex = msg.indexOf(mSearch);
		if (nStartIndex != -1) {
			int nEndIndex = nStartIndex + mSearch.length();
			sp.setSpan(new ForegroundColorSpan(Color.parseColor("#1a1a1a")), nStartIndex, nEndIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		return sp;
	}
}
