/*
 * Binds the channel section of the search results: a header with the total count and an optional
 * more control, and a nested list that shows every channel module through SearchResultAdapter.
 * Call setTotalCount before binding, because both the count text and the more icon read it. The
 * outer row height is set by hand from the module count so the nested list gets room for every
 * module.
 */
package com.brametro.dalvetor.v2.search.ui;

import android.content.Context;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.brametro.dalvetor.R;
import com.brametro.dalvetor.v2.search.data.SearchResultAllBody;
import com.brametro.dalvetor.v2.search.data.SearchResultRecyclerViewItem;
import com.brametro.dalvetor.v2.util.ScreenUtils;
import com.brametro.dalvetor.v2.widget.MyRecyclerView;

import loen.support.app.LoenRecyclerViewFetcher;
import loen.support.ui.widget.LoenImageView;
import loen.support.ui.widget.LoenTextView;

public class ResultChannelFetcher extends LoenRecyclerViewFetcher<SearchResultRecyclerViewItem> {

    /**
     * Total number of results shown in the header; it does not depend on how many modules the
     * bound item holds.
     */
    private int totalCnt = 0;
    private String mSearch, mType;
    private View.OnClickListener mMoreClickListener;

    public ResultChannelFetcher(SearchResultRecyclerViewItem data, String search, String type, View.OnClickListener listener) {
        super(data);
        mSearch = search;
        mType = type;
        mMoreClickListener = listener;
    }

    public void setTotalCount(int cnt) {
        totalCnt = cnt;
    }

    public void setOnClickMoreListener(View.OnClickListener listener) {
        mMoreClickListener = listener;
    }

    @Override
    public int getViewType() {
        return 0;
    }

    @Override
    public View createLayout(Context context, ViewGroup viewGroup) {
        View view = View.inflate(context, R.layout.search_result_channel, null);
        return view;
    }

    @Override
    public void setDataForView(LoenViewHolder holder, SearchResultRecyclerViewItem data, int position) {
        // With no channel modules there is nothing to lay out, so binding stops and a recycled
        // view keeps what it showed before.
        if (data == null || data.mChannelModules == null)
            return;
        LoenTextView txtCount = (LoenTextView) holder.get(R.id.txt_count);
        MyRecyclerView recyclerView = (MyRecyclerView) holder.get(R.id.recycler);
        LoenImageView imgMore = (LoenImageView) holder.get(R.id.img_more);
        View headerView = (View) holder.get(R.id.layout_header);
        final Context context = holder.context;
        // A missing view or context ends binding before anything is changed.
        if (recyclerView == null || txtCount == null || context == null || imgMore == null)
            return;
        // 통합 검색결과일 경우에만 더보기를 추가한다.
        if (mType.equals("search_channel")) {
            imgMore.setVisibility(View.INVISIBLE);
            headerView.setOnClickListener(null);
        } else {
            headerView.setOnClickListener(mMoreClickListener);
            if (totalCnt < 3)
                imgMore.setVisibility(View.INVISIBLE);
            else
                imgMore.setVisibility(View.VISIBLE);
            imgMore.setOnClickListener(mMoreClickListener);
        }
        txtCount.setText(Integer.toString(totalCnt));
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(false);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Height is a 32dp header plus one item dimension per module, and only the float product
        // is truncated. For example, 3 modules with a 60.5px dimension add (int)181.5 = 181px to
        // the header.
        int nHeight = ScreenUtils.dipToPixel(context, 32.f) + (int) (context.getResources().getDimension(R.dimen.item_search_result_channel_height) * data.mChannelModules.size());
        layoutParams.height = nHeight;
        holder.itemView.setLayoutParams(layoutParams);

        // A new adapter is built on every bind, so the nested list always matches this item's
        // modules and keyword.
        SearchResultAdapter<SearchResultAllBody.ChannelSearch> adapter = new SearchResultAdapter<SearchResultAllBody.ChannelSearch>(context, data.mChannelModules, 0, mSearch);
        recyclerView.setAdapter(adapter);
    }
}
