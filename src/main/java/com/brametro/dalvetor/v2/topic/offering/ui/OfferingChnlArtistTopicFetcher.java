/*
 * Builds an offer module that lists an artist's topics in a horizontal RecyclerView. createLayout
 * inflates the module, applies edge and gap spacing, and inside ChannelMainActivity switches
 * pull-to-refresh off while a finger is on the list. setOfferDataForView then attaches one adapter
 * per offer, whose items show either a text card or an image card and open the topic detail screen
 * when tapped. The blockRefresh flag is shared by every layout this fetcher creates.
 */
package com.brametro.dalvetor.v2.topic.offering.ui;

import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.brametro.dalvetor.R;
import com.brametro.dalvetor.v2.channel.ChannelMainActivity;
import com.brametro.dalvetor.v2.topic.TopicDetailActivity;
import com.brametro.dalvetor.v2.topic.data.Topic;
import com.brametro.dalvetor.v2.topic.data.TopicCallData;
import com.brametro.dalvetor.v2.topic.offering.data.OfferInfo;

import java.util.ArrayList;

import loen.support.app.LoenRecyclerViewFetcher;
import loen.support.app.adapter.LoenRecyclerViewSimpleAdapter;
import loen.support.ui.widget.LoenImageView;
import loen.support.ui.widget.LoenTextView;

public class OfferingChnlArtistTopicFetcher extends OfferingFetcher {

    public OfferingChnlArtistTopicFetcher(OfferInfo bindData, String offeringTemplate) {
        super(bindData, offeringTemplate);
    }

    @Override
    public View createOfferModuleLayout(Context contents, ViewGroup parent) {
        // This fetcher supplies no separate offer-module layout and returns null.
        return null;
    }

    @Override
    public View createLayout(Context context, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.offering_list_module_topic_channel_artist_topic, parent, false);

        final RecyclerView recyclerView = view.findViewById(R.id.recycler_channel_artist_topic);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);

        // The divider reads the item count from the bind data when the layout is created and keeps
        // it fixed for this layout.
        OfferingChannelDivider divider = new OfferingChannelDivider(context
                , getBindData().offeringTopicList.size());
        recyclerView.addItemDecoration(divider);

        // With nested scrolling off, the horizontal list does not dispatch its scrolls to a
        // nested-scrolling parent.
        recyclerView.setNestedScrollingEnabled(false);

        // recyclerview drag 와 refresh 충돌 대응
        if (context instanceof ChannelMainActivity) {
            final SwipeRefreshLayout refreshLayout = ((ChannelMainActivity) context).getRefreshLayout();
            if (refreshLayout != null) {
                recyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
                    @Override
                    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                        switch (e.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                // Refresh is disabled only if it was enabled, and that is
                                // recorded, so the release events re-enable only what this
                                // listener turned off.
                                if (refreshLayout.isEnabled()) {
                                    refreshLayout.setEnabled(false);
                                    blockRefresh = true;
                                }
                                break;
                            case MotionEvent.ACTION_UP:
                            case MotionEvent.ACTION_CANCEL:
                            case MotionEvent.ACTION_OUTSIDE:
                                if (blockRefresh) {
                                    refreshLayout.setEnabled(true);
                                    blockRefresh = false;
                                }
                                break;
                        }

                        // Returning false leaves every event to the RecyclerView, so scrolling and
                        // item clicks still work.
                        return false;
                    }

                    @Override
                    public void onTouchEvent(RecyclerView rv, MotionEvent e) {

                    }

                    @Override
                    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

                    }
                });
            }
        }


        return view;
    }

    /**
     * Set while this fetcher is holding the refresh layout disabled during a touch on the list.
     */
    boolean blockRefresh = false;

    /**
     * Spacing: 16dp on the outer edge of the first and last items and 4dp on each inner side, so
     * neighbouring items sit 8dp apart.
     */
    private class OfferingChannelDivider extends RecyclerView.ItemDecoration {
        private final int mSideMargin;
        private final int mMiddleMargin;
        private final int mDataCount;

        public OfferingChannelDivider(Context context, int dataCount) {
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            mSideMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, displayMetrics);
            mMiddleMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, displayMetrics);
            mDataCount = dataCount;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

            int itemPos = parent.getChildLayoutPosition(view);

            // Checked first, so a single item gets 16dp on the left and 4dp on the right.
            if (itemPos == 0) {
                outRect.set(mSideMargin, 0, mMiddleMargin, 0);
            } else if (itemPos == mDataCount - 1) {
                outRect.set(mMiddleMargin, 0, mSideMargin, 0);
            } else {
                outRect.set(mMiddleMargin, 0, mMiddleMargin, 0);
            }
        }
    }


    @Override
    public void setOfferDataForView(LoenRecyclerViewFetcher.LoenViewHolder vh, OfferInfo data, int position) {
        RecyclerView recyclerView = (RecyclerView) vh.get(R.id.recycler_channel_artist_topic);

        // The adapter is attached on the first bind, and replaced when the view is bound to a
        // different offer.
        if (recyclerView.getAdapter() == null
                || ((OfferingArtistTopicAdapter) recyclerView.getAdapter()).mOfferInfo != data) {
            // Offers are compared by reference, so a new OfferInfo object with the same contents
            // still gets a new adapter; the cast assumes no other adapter type has been set on
            // this list.
            OfferingArtistTopicAdapter adapter = new OfferingArtistTopicAdapter(recyclerView, data.offeringTopicList, data);
            recyclerView.setAdapter(adapter);
        }
    }


    /**
     * Adapter over the offer's topics; it keeps the OfferInfo both to detect rebinding and to
     * supply the offer name and sequence for tap navigation.
     */
    private class OfferingArtistTopicAdapter extends LoenRecyclerViewSimpleAdapter<Topic> {

        private OfferInfo mOfferInfo;

        public OfferingArtistTopicAdapter(RecyclerView recyclerView, ArrayList<Topic> list, OfferInfo offerInfo) {
            super(recyclerView, list);
            mOfferInfo = offerInfo;
        }

        @Override
        public int getLayoutResId() {
            return R.layout.offering_list_module_topic_channel_artist_topic_item;
        }

        @Override
        public void setDataForView(final LoenRecyclerViewFetcher.LoenViewHolder vh, final Topic data, int position) {
            // A tap opens topic detail with the topic's module and parent channel sequences, the
            // offer's name and sequence, and a fixed filter value.
            vh.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TopicCallData callData = TopicCallData.createChannelOfferCall(vh.context
                            , data.moduleSeq, mOfferInfo.starofferName
                            , data.parentChnlSeq, mOfferInfo.starofferSeq);
                    callData.setFilteredBy("NOW_ATIST");

                    TopicDetailActivity.callStartActivity(vh.context, callData);
                }
            });

            View imgTopicView = vh.get(R.id.artist_photo_topic_container);
            View txtTopicView = vh.get(R.id.artist_text_topic_container);

            // module 20001, and 20006 with a text survey, are shown as text-only topics
            int moduleType = data.getModuleTypeInt();
            // Both branches put data.cont into a title; they differ only in which container is
            // shown and which text view is used, plus the image URL in the image branch.
            if (moduleType == Topic.TYPE_DEFAULT
                    || (moduleType == Topic.TYPE_SRVY && data.srvyInfo !=null && data.srvyInfo.srvyKind.equals("TXT"))) {
                imgTopicView.setVisibility(View.GONE);
                txtTopicView.setVisibility(View.VISIBLE);

                LoenTextView title = (LoenTextView) vh.get(R.id.txt_artist_topic_text);
                title.setText(data.cont);

            } else {
                imgTopicView.setVisibility(View.VISIBLE);
                txtTopicView.setVisibility(View.GONE);

                LoenImageView imgView = (LoenImageView) vh.get(R.id.img_topic_artist);
                imgView.setImageUrl(data.getImageUrl());


                LoenTextView title = (LoenTextView) vh.get(R.id.txt_artist_topic_img);
                title.setText(data.cont);
            }
        }
    }
}
