/*
 * Binds the hashtag section of the search results: a header with the total count and an optional
 * more control, and a nested list of hashtag results shown through SearchResultAdapter. Call
 * setTotalCount before binding, because both the count text and the more icon read it. The outer
 * row height is computed from the number of results so every nested row has room.
 */
package com.brametro.dalvetor.v2.search.ui;

import android.content.Context;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.brametro.dalvetor.R;
import com.brametro.dalvetor.v2.search.data.SearchResultRecyclerViewItem;
import com.brametro.dalvetor.v2.search.data.SearchResultAllBody;
import com.brametro.dalvetor.v2.util.ScreenUtils;
import com.brametro.dalvetor.v2.widget.MyRecyclerView;

import loen.support.app.LoenRecyclerViewFetcher;
import loen.support.ui.widget.LoenImageView;
import loen.support.ui.widget.LoenTextView;

public class ResultHashFetcher extends LoenRecyclerViewFetcher<SearchResultRecyclerViewItem> {

    /**
     * Total number of hashtag results shown in the header; it does not depend on the size of the
     * bound list.
     */
    private int totalCnt = 0;
    private String mSearch, mType;
    private View.OnClickListener mMoreClickListener;

    public ResultHashFetcher(SearchResultRecyclerViewItem data, String search, String type, View.OnClickListener listener) {
        super(data);
        mSearch = search;
        mType = type;
        mMoreClickListener = listener;
    }

    public void setOnClickMoreListener(View.OnClickListener listener) {
        mMoreClickListener = listener;
    }

    public void setTotalCount(int cnt) {
        totalCnt = cnt;
    }

    @Override
    public int getViewType() {
        return 1;
    }

    @Override
    public View createLayout(Context context, ViewGroup viewGroup) {
        View view = View.inflate(context, R.layout.search_result_hash, null);
        return view;
    }

    @Override
    public void setDataForView(LoenViewHolder holder, SearchResultRecyclerViewItem data, int position) {
        // Without a hashtag list nothing is laid out, and a recycled view keeps its previous
        // content.
        if (data == null || data.mHashResultList == null)
            return;
        LoenTextView txtCount = (LoenTextView) holder.get(R.id.txt_count);
        MyRecyclerView recyclerView = (MyRecyclerView) holder.get(R.id.recycler);
        LoenImageView imgMore = (LoenImageView) holder.get(R.id.img_more);
        View headerView = (View) holder.get(R.id.layout_header);
        final Context context = holder.context;
        // A missing view or context stops binding before any view is touched.
        if (recyclerView == null || txtCount == null || context == null || imgMore == null)
            return;

        // 해시태그 검색은 더보기 버튼이 없기 때문에 클릭리스너 해제한다.
        if (mType.equals("search_hash")) {
            imgMore.setVisibility(View.INVISIBLE);
            headerView.setOnClickListener(null);

        } else {
            if (totalCnt < 4)
                imgMore.setVisibility(View.INVISIBLE);
            else
                imgMore.setVisibility(View.VISIBLE);
            imgMore.setOnClickListener(mMoreClickListener);
            headerView.setOnClickListener(mMoreClickListener);
        }

        txtCount.setText(Integer.toString(totalCnt));
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(false);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // A 33.5dp header plus one item dimension per result, and only the float product is
        // truncated. For example, 2 results at a 50.75px dimension add (int)101.5 = 101px.
        int nHeight = ScreenUtils.dipToPixel(context, 33.5f) + (int) (context.getResources().getDimension(R.dimen.item_search_result_hash_height) * data.mHashResultList.size());
        layoutParams.height = nHeight;
        holder.itemView.setLayoutParams(layoutParams);

        // A fresh adapter per bind keeps the nested list in step with this item's results and
        // keyword.
        SearchResultAdapter<SearchResultAllBody.HashSearch> adapter = new SearchResultAdapter<SearchResultAllBody.HashSearch>(context, data.mHashResultList, 1, mSearch);
        recyclerView.setAdapter(adapter);
    }
}
