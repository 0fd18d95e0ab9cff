/*
 * Binds one offering as a horizontal strip of event cards, each with an image, a title and a
 * channel name. createLayout builds the whole row itself, and the card spacing comes from a
 * decoration sized by the offer's topic count when the row is created. On bind, the inherited
 * setDataForView handles any title views it finds and then calls setOfferDataForView, which
 * attaches an adapter over the offer's topic list. Tapping a card passes the topic and its offer
 * to the shared click helper.
 */
package com.brametro.dalvetor.v2.topic.offering.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brametro.dalvetor.R;
import com.brametro.dalvetor.v2.topic.data.Topic;
import com.brametro.dalvetor.v2.topic.offering.data.OfferInfo;
import com.brametro.dalvetor.v2.util.DeviceScreenUtil;

import java.util.ArrayList;

import loen.support.app.LoenRecyclerViewFetcher;
import loen.support.app.adapter.LoenRecyclerViewSimpleAdapter;
import loen.support.ui.widget.LoenImageView;
import loen.support.ui.widget.LoenTextView;

public class OfferingEventFetcher extends OfferingFetcher {

    public OfferingEventFetcher(OfferInfo info, String offeringTemplate) {
        super(info, offeringTemplate);
    }

    @Override
    public View createOfferModuleLayout(Context context, ViewGroup parent) {
        // No module view is supplied, because createLayout below builds the whole row without the
        // base wrapper.
        return null;
    }

    @Override
    public View createLayout(final Context context, final ViewGroup parent) {
        // Inflates the row layout directly instead of calling super, so the base container is not
        // used for this template.
        View layout = LayoutInflater.from(context).inflate(R.layout.offering_list_module_topic_event, parent, false);

        RecyclerView recyclerOffering = layout.findViewById(R.id.recycler_offering_event);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
        recyclerOffering.setLayoutManager(layoutManager);
        // The topic count is read once, when the row is created, so the offer's topic list must be
        // non-null here; the divider uses the count to find the last card.
        recyclerOffering.addItemDecoration(new OfferingEventDivider(context, getBindData().offeringTopicList.size()));
        recyclerOffering.setNestedScrollingEnabled(false);

        return layout;
    }

    /**
     * Puts 16dp outside the first and last cards and 3dp on each inner side, so neighbouring cards
     * sit 6dp apart.
     */
    private class OfferingEventDivider extends RecyclerView.ItemDecoration {
        private final int mSideMargin;
        private final int mMiddleMargin;
        private final int mDataCount;

        public OfferingEventDivider(Context context, int dataCount) {


            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            // Converts dp to pixels and truncates the result; at a density of 2.0, 16dp gives 32px
            // and 3dp gives 6px.
            mSideMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, displayMetrics);
            mMiddleMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, displayMetrics);
            mDataCount = dataCount;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int pos = parent.getChildLayoutPosition(view);


            // With four cards the left and right offsets are (16,3), (3,3), (3,3) and (3,16) in
            // dp. Position 0 is tested first, so a single card gets 16dp on the left and 3dp on
            // the right.
            if(pos == 0) {
                outRect.set(mSideMargin, 0, mMiddleMargin, 0);
            } else if(pos == mDataCount - 1) {
                outRect.set(mMiddleMargin, 0, mSideMargin, 0);
            } else {
                outRect.set(mMiddleMargin, 0, mMiddleMargin, 0);
            }
        }
    }

    @Override
    public void setOfferDataForView(LoenRecyclerViewFetcher.LoenViewHolder holder, OfferInfo data, int position) {
        // This is null when the holder's layout has no event recycler, and binding is then
        // skipped.
        RecyclerView recyclerOfferingTopic = holder.get(R.id.recycler_offering_event);
        if (recyclerOfferingTopic != null) {
            // A new adapter is attached when the view is first bound or is bound to another offering.
            // Later binds of the same offering keep the existing adapter and the list it was built with.
            RecyclerView.Adapter currentAdapter = recyclerOfferingTopic.getAdapter();
            if(!(currentAdapter instanceof OfferingEventAdapter) || ((OfferingEventAdapter) currentAdapter).mOfferInfo != data) {
                OfferingEventAdapter offeringTopicAdapter = new OfferingEventAdapter(recyclerOfferingTopic, data.offeringTopicList, data);
                recyclerOfferingTopic.setAdapter(offeringTopicAdapter);
            }
        }
    }

    /**
     * Adapter over one offer's topics. It keeps the offer so that the reuse check above can
     * compare by identity and each click can report which offer the card came from.
     */
    private class OfferingEventAdapter extends LoenRecyclerViewSimpleAdapter<Topic> {
        private OfferInfo mOfferInfo;
        public OfferingEventAdapter(RecyclerView recyclerView, ArrayList<Topic> offeringTopicList, OfferInfo offerInfo) {
            super(recyclerView, offeringTopicList);
            mOfferInfo = offerInfo;
        }

        @Override
        public void initCreateLayout(View layout) {
            // Runs when an item view is created, not on every bind, so each card view gets its 1dp
            // image stroke once.
            super.initCreateLayout(layout);

            LoenImageView imgOfferingEvent = layout.findViewById(R.id.img_offering_event);
            imgOfferingEvent.setImageStroke( Color.parseColor("#0c000000"), DeviceScreenUtil.convertDpToPixel(1, layout.getContext()));

        }


        @Override
        public int getLayoutResId() {
            return R.layout.offering_list_module_topic_event_item;
        }

        @Override
        public void setDataForView(LoenRecyclerViewFetcher.LoenViewHolder holder, final Topic data, int position) {
            // The listener is replaced on each bind so that it captures the topic now shown at
            // this position.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OfferingFetcher.performClickTopicOffering(v.getContext(), data, mOfferInfo);

                }
            });

            LoenImageView imgOfferingEvent = holder.get(R.id.img_offering_event);
            LoenTextView txtEventTitle = holder.get(R.id.txt_event_title);
            LoenTextView txtChannelName = holder.get(R.id.txt_channel_name);
            imgOfferingEvent.setImageUrl(data.getImageUrl(), R.drawable.default_photo01);
            // Falls back to the general content when the offering-specific text is null or empty.
            String contents = data.offeringCont;
            if(TextUtils.isEmpty(contents)) {
                contents = data.cont;
            }
            // An ended event gets a bracketed label in front of its text; for contents "Sale" the
            // title reads "[종료] Sale".
            if(data.isEventEnd()) {
                txtEventTitle.setText("[" + "종료" + "] " + contents);
            } else {
                txtEventTitle.setText(contents);
            }

            txtChannelName.setText(data.chnlTitle);
        }
    }
}
