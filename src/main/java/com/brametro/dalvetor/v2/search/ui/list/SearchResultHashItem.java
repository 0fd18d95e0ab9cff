/*
 * Shows one hashtag search hit as "#tag" with the search keyword emphasized, and opens the hashtag
 * screen when tapped. The item is constructed with a keyword and a channel sequence, but bindData
 * reads only the keyword and the bound HashSearch.
 */
package com.brametro.dalvetor.v2.search.ui.list;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.brametro.dalvetor.R;
import com.brametro.dalvetor.v1.utils.Utillities;
import com.brametro.dalvetor.v2.list.DalvetorRecyclerViewItem;
import com.brametro.dalvetor.v2.search.data.SearchResultAllBody;
import com.brametro.dalvetor.v2.topic.hashtag.HashTagMainActivity;

import loen.support.ui.widget.LoenTextView;

public class SearchResultHashItem extends DalvetorRecyclerViewItem<SearchResultHashItem.SearchHashHolder> {

    private final String mKeyword;
    private long mChannelSeq;

    public SearchResultHashItem(Context context, String keyword, long chnlSeq) {
        super(context);
        this.mKeyword = keyword;
        this.mChannelSeq = chnlSeq;
    }

    @Override
    public SearchHashHolder onCreateItemHolder(ViewGroup parent) {
        return new SearchHashHolder(inflateItemView(parent));
    }

    @Override
    public void bindData(SearchHashHolder holder, int position, int viewType, Object data) {
        // The "#" prefix is added before emphasis, so the keyword is matched against the prefixed
        // text. The same prefixed string is used on click, so tag "cat" is shown as "#cat" and
        // also launched as "#cat".
        final String hashTag = String.format("#%s", ((SearchResultAllBody.HashSearch)data).hashTag);
        holder.hashTxt.setText(Utillities.getKeywordEmphasis(hashTag, mKeyword));

        // The listener is replaced on every bind so that a recycled row opens its own tag.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashTagMainActivity.callStartActivity(v.getContext(), hashTag);
            }
        });
    }

    @Override
    public int getLayoutResId() {
        return R.layout.list_item_search_hash;
    }

    class SearchHashHolder extends RecyclerView.ViewHolder {
        LoenTextView hashTxt;

        SearchHashHolder(View itemView) {
            super(itemView);
            hashTxt = (LoenTextView)itemView.findViewById(R.id.txt_search_hash);
        }
    }
}
