/*
 * Binds an offering module that lays out topic images in a nested span grid, in which the second
 * image spans two rows and two columns. The outer row inflates a RecyclerView once, with a
 * SpannableGridLayoutManager and a spacing decoration. Each bind hands the offer's topic list to
 * an inner adapter and keeps that adapter while the offer stays the same. The inner adapter loads
 * each image, sets spans for the first three positions and opens the tapped topic with the
 * adapter's own offer.
 */
package com.brametro.dalvetor.v2.topic.offering.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.brametro.dalvetor.R;
import com.brametro.dalvetor.v2.topic.data.Topic;
import com.brametro.dalvetor.v2.topic.offering.data.OfferInfo;
import com.brametro.dalvetor.v2.util.DeviceScreenUtil;

import java.util.ArrayList;

import loen.support.app.LoenRecyclerViewFetcher;
import loen.support.app.adapter.LoenRecyclerViewSimpleAdapter;
import loen.support.ui.widget.LoenImageView;

import org.lucasr.twowayview.widget.SpannableGridLayoutManager;

/**
     * 3Image 뷰 처리
     */
    public class Offering3ImagesFetcher extends OfferingFetcher {
        public Offering3ImagesFetcher(OfferInfo offerInfo, String templateId) {
            super(offerInfo, templateId);
        }

        @Override
        public View createLayout(Context context, ViewGroup parent) {
            View view = LayoutInflater.from(context).inflate(R.layout.offering_list_module_topic_3_image, parent, false);
            RecyclerView recycler = (RecyclerView) view.findViewById(R.id.recycler_offering_image_3);
            // Nested scrolling is off so the inner grid does not scroll on its own inside the
            // outer list.
            recycler.setNestedScrollingEnabled(false);
            SpannableGridLayoutManager layoutManager = new SpannableGridLayoutManager(context);
            recycler.addItemDecoration(new OfferingImageDivider(context));
            recycler.setLayoutManager(layoutManager);
            // setHasFixedSize tells the RecyclerView that adapter changes do not alter its own
            // size.
            recycler.setHasFixedSize(true);
            return view;
        }

        @Override
        public void setOfferDataForView(LoenViewHolder holder, OfferInfo offerInfo, int position) {
            RecyclerView recycler = (RecyclerView) holder.get(R.id.recycler_offering_image_3);
            // The adapter is attached when this view is first bound, and replaced when the view
            // is bound to a different offer.
            if (recycler.getAdapter() == null
                    || ((OfferingImageAdapter) recycler.getAdapter()).mOfferInfo != offerInfo) {
                // The offer is compared by reference, so a different OfferInfo object with equal
                // contents still gets a new adapter. The cast assumes only this fetcher sets
                // adapters on this view.
                recycler.setAdapter(new OfferingImageAdapter(recycler, offerInfo.offeringTopicList, offerInfo));
            }
        }

        @Override
        public View createOfferModuleLayout(Context context, ViewGroup parent) {
            return null;
        }

        /**
         * Spans are looked up by position, and only the first three positions get spans from
         * these arrays. Both arrays hold the same values, so item 1 is 2x2 and
         * items 0 and 2 are 1x1.
         */
        private final static int[] COL_SPANS = { 1, 2, 1 };
        private final static int[] ROW_SPANS = { 1, 2, 1 };
        private class OfferingImageAdapter extends LoenRecyclerViewSimpleAdapter<Topic> {
            /**
             * The offer this adapter was built for. setOfferDataForView compares it with the newly
             * bound offer, and tap handlers pass it on with the tapped topic.
             */
            private OfferInfo mOfferInfo;

            public OfferingImageAdapter(RecyclerView recyclerView, ArrayList<Topic> items, OfferInfo offerInfo) {
                super(recyclerView, items);
                mOfferInfo = offerInfo;
            }

            @Override
            public void initCreateLayout(View view) {
                super.initCreateLayout(view);
                LoenImageView loenImageView = (LoenImageView) view.findViewById(R.id.img_topic_photo);
                // The 1dp stroke is applied once, when an item view is created, not on each bind.
                loenImageView.setImageStroke(Color.parseColor("#0c000000"), DeviceScreenUtil.convertDpToPixel(1f,view.getContext()));
            }

            @Override
            public int getLayoutResId() {
                return R.layout.offering_list_module_topic_3_image_item;
            }

            @Override
            public void setDataForView(LoenViewHolder holder, final Topic data, int position) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the tapped topic with the adapter's own offer rather than the
                        // outer fetcher's bound data.
                        performClickTopicOffering(v.getContext(), data, mOfferInfo);
                    }
                });
                LoenImageView image = (LoenImageView) holder.get(R.id.img_topic_photo);
                // default_photo01 is passed with the URL as the fallback image.
                image.setImageUrl(data.getImageUrl(), R.drawable.default_photo01);
                // Positions from 3 on, and views whose params are not SpannableGridLayoutManager
                // params, keep whatever spans they already have.
                if (position < COL_SPANS.length
                        && holder.itemView.getLayoutParams() instanceof SpannableGridLayoutManager.LayoutParams) {
                    SpannableGridLayoutManager.LayoutParams layoutParams = (SpannableGridLayoutManager.LayoutParams)holder.itemView.getLayoutParams();
                    layoutParams.rowSpan = COL_SPANS[position];
                    layoutParams.colSpan = ROW_SPANS[position];
                }
            }
        }
        /**
         * Spacing for the first cells by layout position. Position 0 gets a double gap on the
         * right and a single gap at the bottom. Position 2 gets a double gap on the right and a
         * single gap at the top. Position 1 and all later positions get none. Example: where 1.5dp
         * is 3px, position 0 gets right 6 and bottom 3.
         */
        private class OfferingImageDivider extends RecyclerView.ItemDecoration {
            private final int mDividerSpacing;
            public OfferingImageDivider(Context context) {
                // 1.5dp is converted to pixels once, at construction.
                mDividerSpacing = DeviceScreenUtil.convertDpToPixel(1.5f, context);
            }

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int position = parent.getChildLayoutPosition(view);
                if (position == 0) {
                    outRect.set(0, 0, mDividerSpacing * 2, mDividerSpacing);
                } else if (position == 2) {
                    outRect.set(0, mDividerSpacing, mDividerSpacing * 2, 0);
                } else {
                    outRect.set(0, 0, 0, 0);
                }
            }
        }
    }
