/*
 * Renders a module of up to five topics linked to one hashtag as a RecyclerView grid. For the two
 * known template codes, createOfferModuleLayout inflates the module and installs a vertical
 * spannable grid. setOfferDataForView then rewrites each topic's call data and topic template and
 * hands the capped list to the adapter, which is created on the first bind and reused after that.
 * The two templates differ only in the topic template string given to each topic; any other code
 * gets no layout manager here and an empty list. SpannableGridAdapter gives each position a column
 * span and a row span taken from two arrays.
 */
package com.brametro.dalvetor.v2.topic.offering.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.brametro.dalvetor.R;
import com.brametro.dalvetor.v2.home.MainActivity;
import com.brametro.dalvetor.v2.topic.data.Topic;
import com.brametro.dalvetor.v2.topic.data.TopicCallData;
import com.brametro.dalvetor.v2.topic.offering.data.OfferInfo;
import com.brametro.dalvetor.v2.util.ScreenUtils;

import java.util.ArrayList;

import loen.support.app.LoenRecyclerViewAdapter;
import loen.support.app.LoenRecyclerViewFetcher;
import loen.support.app.LoenRecyclerViewItem;
import loen.support.ui.widget.LoenImageView;
import loen.support.ui.widget.LoenTextView;
import loen.support.util.LocalLog;

import org.lucasr.twowayview.TwoWayLayoutManager;
import org.lucasr.twowayview.widget.SpannableGridLayoutManager;

/**
 * 해시태그와 연관된 토픽리스트 모듈
 */
public class OfferingHashTopicFetcher extends OfferingFetcher {

    public OfferingHashTopicFetcher(OfferInfo offerInfo, String offeringTemplate ) {
        super(offerInfo, offeringTemplate);
    }


    @Override
    public View createOfferModuleLayout(Context context, ViewGroup parent) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.offering_list_module_hashtopic, parent, false);
        RecyclerView recyclerView = (RecyclerView) contentView.findViewById(R.id.recyclerView);

        // Fixed size holds because the RecyclerView's height is set explicitly on each bind rather
        // than following its content.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLongClickable(false);

        // 템플릿 구분
        if (offeringTemplate.equalsIgnoreCase("TPLT00070002")) {

            // A spannable grid of three columns and two rows; the TPLT00070001 branch below
            // installs the same settings.
            SpannableGridLayoutManager lm = new SpannableGridLayoutManager(
                    TwoWayLayoutManager.Orientation.VERTICAL, 3, 2);
            recyclerView.setLayoutManager(lm);

        }

        else if (offeringTemplate.equalsIgnoreCase("TPLT00070001")) {

            SpannableGridLayoutManager lm = new SpannableGridLayoutManager(
                    TwoWayLayoutManager.Orientation.VERTICAL, 3, 2);
            recyclerView.setLayoutManager(lm);

        }

        return contentView;
    }

    @Override
    public void setOfferDataForView(LoenRecyclerViewFetcher.LoenViewHolder holder, OfferInfo offerInfo, int i) {
        RecyclerView recyclerView = (RecyclerView) holder.get(R.id.recyclerView);

        ArrayList<Topic> items = new ArrayList<>();

        LocalLog.d("cvrt", "HashTag : " + offerInfo.hashTag);

        // 템플릿 구분
        if (offeringTemplate.equalsIgnoreCase("TPLT00070002")) {

            // The topics are the objects held by the offer and are changed in place, so the call
            // data and template set here remain on offerInfo.offeringTopicList.
            if (offerInfo.offeringTopicList != null) {
                for (Topic topic : offerInfo.offeringTopicList) {
                    // Hosted in MainActivity a topic gets the default hashtag call type, and
                    // anywhere else the channel call type; both carry the topic's module and
                    // parent channel sequences and the offer's hashtag.
                    if (holder.context instanceof MainActivity) {
                        topic.setCallData(TopicCallData.createHashTagCall(holder.context, TopicCallData.TYPE_CALL_HASHTAG_DEFAULT,
                                topic.moduleSeq, topic.parentChnlSeq, offerInfo.hashTag));
                    } else {
                        topic.setCallData(TopicCallData.createHashTagCall(holder.context, TopicCallData.TYPE_CALL_HASHTAG_CHNL,
                                topic.moduleSeq, topic.parentChnlSeq, offerInfo.hashTag));
                    }
                    topic.setTopicTplt("LTL7");
                    // The cap is checked after the topic is updated, so with six or more topics
                    // the sixth is also changed before the loop stops; at most five are added.
                    if (items.size() < 5) {
                        items.add(topic);
                    } else {
                        break;
                    }
                }
            }

        }

        else if (offeringTemplate.equalsIgnoreCase("TPLT00070001")) {

            if (offerInfo.offeringTopicList != null) {
                for (Topic topic : offerInfo.offeringTopicList) {

                    if (holder.context instanceof MainActivity) {
                        topic.setCallData(TopicCallData.createHashTagCall(holder.context, TopicCallData.TYPE_CALL_HASHTAG_DEFAULT,
                                topic.moduleSeq, topic.parentChnlSeq, offerInfo.hashTag));
                    } else {
                        topic.setCallData(TopicCallData.createHashTagCall(holder.context, TopicCallData.TYPE_CALL_HASHTAG_CHNL,
                                topic.moduleSeq, topic.parentChnlSeq, offerInfo.hashTag));
                    }
                    // Same steps as the TPLT00070002 branch; only the topic template string
                    // differs.
                    topic.setTopicTplt("LTL6");
                    if (items.size() < 5) {
                        items.add(topic);
                    } else {
                        break;
                    }
                }
            }

        }

        // Height is set on every bind, whatever the number of topics bound.
        recyclerView.getLayoutParams().height = ScreenUtils.dipToPixel(holder.context, 210.67f);

        if (recyclerView.getAdapter() == null) {
            recyclerView.setAdapter(new LoenRecyclerViewAdapter(recyclerView, items));
        } else {
            // The cast assumes any adapter already present is a LoenRecyclerViewAdapter; its list
            // is replaced and a full refresh is requested instead of building a new adapter.
            LoenRecyclerViewAdapter adapter = (LoenRecyclerViewAdapter) recyclerView.getAdapter();
            adapter.setItemList(items);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Adapter that inflates the photo-grid item layout and reads each item's spans from the arrays
     * by position, so every bound position must be below the length of both arrays.
     */
    public class SpannableGridAdapter extends LoenRecyclerViewAdapter {

        /**
         * These initial values are replaced by the arrays passed to the constructor.
         */
        private int[] colSpans = {1, 2, 1, 2, 1};
        private int[] rowSpans = {1, 2, 1, 1, 1};

        private ArrayList<Topic> mItemList;

        public SpannableGridAdapter(RecyclerView recyclerView, ArrayList<? extends LoenRecyclerViewItem> itemList,
                                    int[] colSpans, int[] rowSpans) {
            super(recyclerView, itemList);

            // Unchecked cast: the items are assumed to be Topic instances, as onBindViewHolder
            // reads them as such.
            mItemList = (ArrayList<Topic>) itemList;
            this.colSpans = colSpans;
            this.rowSpans = rowSpans;
        }

        @Override
        public LoenRecyclerViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.offering_list_module_hash_photogrid_item, viewGroup, false);

            return new LoenRecyclerViewHolder(view);
        }

        /**
         * Keeps mItemList and the base adapter's list pointing at the same list, since
         * onBindViewHolder reads from mItemList.
         */
        public void setList(ArrayList<Topic> topicArrayList) {
            mItemList = topicArrayList;
            super.setItemList(mItemList);
        }

        @Override
        public void onBindViewHolder(LoenRecyclerViewHolder holder, int position) {
            LoenImageView imageView = (LoenImageView) holder.get(R.id.iv_i_topic_detail_module_photo_image);
            LoenTextView title = (LoenTextView) holder.get(R.id.offering_list_hash_photogrid_title);

            if (mItemList == null) return;

            Topic topic = mItemList.get(position);

            title.setTextHtml(topic.cont);
            imageView.setImageUrl(topic.getImageUrl(), R.drawable.default_photo02);

            // With arrays like the field initialisers, position 0 is one column by one row while
            // position 1 spans two columns and two rows.
            SpannableGridLayoutManager.LayoutParams lp = (SpannableGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
            int colSpan = colSpans[position];
            int rowSpan = rowSpans[position];

            lp.rowSpan = rowSpan;
            lp.colSpan = colSpan;

            holder.itemView.setLayoutParams(lp);
        }
    }


}
