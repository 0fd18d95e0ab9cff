/*
 * Binds the topic section of the search results: a header with the total count and an optional
 * more control, and a nested list of topic modules rendered by LoenRecyclerViewAdapter. Tapping a
 * nested row opens the topic detail screen for that topic. The item touch listener is stored as a
 * tag on the nested list so each bind can remove the previous one before adding a fresh listener
 * tied to the current data. The outer row height is computed from the topic count.
 */
package com.brametro.dalvetor.v2.search.ui;

import android.content.Context;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.brametro.dalvetor.R;
import com.brametro.dalvetor.v2.my.ui.MyRecyclerClickListener;
import com.brametro.dalvetor.v2.search.data.SearchResultAllBody;
import com.brametro.dalvetor.v2.search.data.SearchResultRecyclerViewItem;
import com.brametro.dalvetor.v2.topic.TopicDetailActivity;
import com.brametro.dalvetor.v2.topic.data.TopicCallData;
import com.brametro.dalvetor.v2.util.ScreenUtils;
import com.brametro.dalvetor.v2.widget.MyRecyclerView;

import loen.support.app.LoenRecyclerViewAdapter;
import loen.support.app.LoenRecyclerViewFetcher;
import loen.support.ui.widget.LoenImageView;
import loen.support.ui.widget.LoenTextView;

public class ResultTopicFetcher extends LoenRecyclerViewFetcher<SearchResultRecyclerViewItem> {
    /**
     * Total shown in the header; set it with setTotalCount before binding.
     */
    private int totalCnt = 0;
    private String mSearch, mType;
    private View.OnClickListener mMoreClickListener;

    public ResultTopicFetcher(SearchResultRecyclerViewItem data, String search, String type, View.OnClickListener listener) {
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
        return 2;
    }

    @Override
    public View createLayout(Context context, ViewGroup viewGroup) {
        View view = View.inflate(context, R.layout.search_result_topic, null);
        return view;
    }

    @Override
    public void setDataForView(LoenViewHolder holder, final SearchResultRecyclerViewItem data, int position) {
        // Without topic modules there is nothing to bind, and a recycled view keeps its old
        // content.
        if (data == null || data.mTopicModules == null)
            return;
        LoenTextView txtCount = (LoenTextView) holder.get(R.id.txt_count);
        MyRecyclerView recyclerView = (MyRecyclerView) holder.get(R.id.recycler);
        LoenImageView imgMore = (LoenImageView) holder.get(R.id.img_more);
        View headerView = (View) holder.get(R.id.layout_header);
        final Context context = holder.context;
        if (recyclerView == null || txtCount == null || context == null || imgMore == null)
            return;
        // 통합 검색결과일 경우에만 더보기를 추가한다.
        if (mType.equals("search_topic")) {
            imgMore.setVisibility(View.INVISIBLE);
            headerView.setOnClickListener(null);
        } else {
            if (totalCnt < 15)
                imgMore.setVisibility(View.INVISIBLE);
            else
                imgMore.setVisibility(View.VISIBLE);
            headerView.setOnClickListener(mMoreClickListener);
            imgMore.setOnClickListener(mMoreClickListener);
        }
        txtCount.setText(Integer.toString(totalCnt));
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(false);
        // A recycled holder still carries the listener from its previous bind. Without removing
        // it, one tap would fire both listeners, and the old one would index the previous item's
        // topic list.
        Object oldClickListener = recyclerView.getTag(R.id.recycler);
        if (oldClickListener instanceof MyRecyclerClickListener)
            recyclerView.removeOnItemTouchListener((MyRecyclerClickListener) oldClickListener);
        MyRecyclerClickListener clickListener = new MyRecyclerClickListener(context, recyclerView, new MyRecyclerClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // position is the tapped row in the nested list and indexes mTopicModules
                // directly, because the adapter below is filled from the same list.
                SearchResultAllBody.TopicSearch topicData = data.mTopicModules.get(position);
                // Builds the call from the topic's sequence, its channel sequence and its style;
                // the literal 40 and -1L are passed as given.
                TopicCallData callData = TopicCallData.createChannelCall(context, 40, topicData.topicSeq, "", topicData.chnlSeq, -1L);
                callData.setTopicStyle(topicData.topicStyle);
                TopicDetailActivity.callStartActivity(context, callData);
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });
        // Keeping the listener under the R.id.recycler tag key lets the next bind find and remove
        // it.
        recyclerView.setTag(R.id.recycler, clickListener);
        recyclerView.addOnItemTouchListener(clickListener);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Each dp value is converted separately: 13.33dp and 32dp for the header area plus 78dp
        // per topic. So 2 topics give dipToPixel(13.33) + dipToPixel(32) + 2 × dipToPixel(78)
        // pixels.
        int nHeight = ScreenUtils.dipToPixel(context, 13.33f) + ScreenUtils.dipToPixel(context, 32.f) + ScreenUtils.dipToPixel(context, 78.f) * data.mTopicModules.size();
        layoutParams.height = nHeight;
        holder.itemView.setLayoutParams(layoutParams);
        LoenRecyclerViewAdapter adapter = new LoenRecyclerViewAdapter(recyclerView);
        adapter.setItemList(data.mTopicModules);
        recyclerView.setAdapter(adapter);
    }
}
