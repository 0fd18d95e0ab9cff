/*
 * Binds one channel row of the search results: a circular thumbnail, the channel title with the
 * search keyword colored, and a click that opens the channel's main screen. The keyword is taken
 * from the hosting search result screen on the first bind and cached in mSearch for later binds
 * and for highlighting.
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

import com.brametro.dalvetor.R;
import com.brametro.dalvetor.v2.channel.ChannelMainActivity;
import com.brametro.dalvetor.v2.search.SearchResultActivity;
import com.brametro.dalvetor.v2.search.data.SearchResultAllBody;

import loen.support.app.LoenRecyclerViewFetcher;
import loen.support.ui.widget.CircularResourceImageView;
import loen.support.ui.widget.LoenTextView;
import loen.support.util.LocalLog;

public class SearchChannelFetcher extends LoenRecyclerViewFetcher<SearchResultAllBody.ChannelSearch> {
    private String mSearch;

    public SearchChannelFetcher(SearchResultAllBody.ChannelSearch data) {
        super(data);
    }

    @Override
    public int getViewType() {
        // View type 1 is returned for every channel row.
        return 1;
    }

    @Override
    public View createLayout(Context context, ViewGroup viewGroup) {
        return LayoutInflater.from(context).inflate(R.layout.item_search_result_channel, viewGroup, false);
    }

    @Override
    public void setDataForView(LoenViewHolder holder, final SearchResultAllBody.ChannelSearch item, int position) {
        // Read only while still null, so a fetcher keeps the first keyword it sees. Contexts other
        // than SearchResultActivity leave it null, and changeSearchResult then turns it into an
        // empty string.
        if (mSearch == null && holder.context instanceof SearchResultActivity) {
            mSearch = ((SearchResultActivity) holder.context).getSearchKeyword();
        }
        final CircularResourceImageView imgThumbnail = (CircularResourceImageView) holder.get(R.id.img_thumbnail);
        LoenTextView txtResult = (LoenTextView) holder.get(R.id.txt_result);

        LocalLog.d("cvrt", "item.artistImgPath : " + item.artistImgPath);
        // 리사이즈 경로가 붙어 있으면 그 앞부분만 사용한다
        String img = item.artistImgPath;
        // When the resize marker starts after index 0, the path is cut one character before it,
        // which drops the separator as well. A marker at index 10 keeps characters 0 to 8. A
        // marker at index 0, or no marker, leaves the path whole.
        int idx = img.indexOf("melon/resize");
        if (idx > 0) {
            img = img.substring(0, idx - 1);
        }

        imgThumbnail.setImageUrl(img, R.drawable.default_profile06);

        // Cleared first because a recycled row would otherwise append to its previous title; an
        // empty title leaves the text blank.
        txtResult.setText("");
        if (!TextUtils.isEmpty(item.chnlTitle)) {
            txtResult.append(changeSearchResult(item.chnlTitle));
        }
        holder.itemView.setTag(item.chnlSeq);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChannelMainActivity.callStartActivity(v.getContext(), item.chnlSeq, imgThumbnail);
            }

        });
    }

    private SpannableStringBuilder changeSearchResult(String msg) {

        if (mSearch == null)
            mSearch = "";

        SpannableStringBuilder sp = new SpannableStringBuilder(msg);
        // Only the first, case-sensitive match is colored, with a fixed color. For a title "Blue
        // Sky Blue" and keyword "Blue", indexOf gives 0 and the end is 4, so characters 0 to 3 are
        // colored.
        int nStartIndex = msg.indexOf(mSearch);

        // With no match the title is returned uncolored.
        if (nStartIndex == -1)
            return sp;

        int nEndIndex = nStartIndex + mSearch.length();
        sp.setSpan(new ForegroundColorSpan(Color.parseColor("#1a1a1a")), nStartIndex, nEndIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return sp;
    }

}
