/*
 * Renders a horizontally scrolling strip of live topics for an offer. createLayout inflates the
 * module, sets a horizontal linear layout and a spacing decoration sized from the bound offer's
 * topic count, and turns off nested scrolling, while createOfferModuleLayout returns null. On each
 * bind, setOfferDataForView makes sure an OfferingLiveAdapter for the current offer is installed.
 * Each of its items shows an image, the live state, the channel name and a title, and passes taps
 * to performClickTopicOffering along with the offer.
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
import com.brametro.dalvetor.v2.topic.live.ui.TopicLiveStateTextView;
import com.brametro.dalvetor.v2.topic.offering.data.OfferInfo;
import com.brametro.dalvetor.v2.util.DeviceScreenUtil;

import java.util.ArrayList;

import loen.support.app.LoenRecyclerViewFetcher;
import loen.support.app.adapter.LoenRecyclerViewSimpleAdapter;
import loen.support.ui.widget.LoenImageView;
import loen.support.ui.widget.LoenTextView;

public class OfferingMainLiveFetcher extends OfferingFetcher {

    public OfferingMainLiveFetcher(OfferInfo offerInfo, String offeringTemplate) {
        super(offerInfo, offeringTemplate);
    }

    @Override
    public View createLayout(Context context, ViewGroup parent) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.offering_list_module_topic_live, parent, false);

        RecyclerView recyclerView = (RecyclerView) contentView.findViewById(R.id.recycler_offering_live);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        // The topic count is read once here from getBindData(), so the decoration keeps the count
        // of the offer bound at creation; offeringTopicList must be non-null at this point.
        recyclerView.addItemDecoration(new OfferingLiveDivider(context, getBindData().offeringTopicList.size()));
        recyclerView.setNestedScrollingEnabled(false);

        return contentView;
    }

    @Override
    public void setOfferDataForView(LoenRecyclerViewFetcher.LoenViewHolder holder, OfferInfo offerInfo, int i) {
        RecyclerView recyclerView = (RecyclerView) holder.get(R.id.recycler_offering_live);
        // The adapter is installed on the first bind, and replaced when the view is bound to a
        // different offer.
        if (recyclerView != null && (recyclerView.getAdapter() == null
                || ((OfferingLiveAdapter) recyclerView.getAdapter()).mOfferInfo != offerInfo)) {
            // The offer is compared by reference, so a different object with the same content
            // still gets a new adapter; the cast above assumes any adapter present is an
            // OfferingLiveAdapter.
            recyclerView.setAdapter(new OfferingLiveAdapter(recyclerView, offerInfo.offeringTopicList, offerInfo));
        }
    }

    @Override
    public View createOfferModuleLayout(Context context, ViewGroup parent) {
        // Returns null; this fetcher inflates its view in createLayout.
        return null;
    }

    private class OfferingLiveDivider extends RecyclerView.ItemDecoration {
        private final int mSideMargin;
        private final int mMiddleMargin;
        private final int mDataCount;

        public OfferingLiveDivider(Context context, int dataCount) {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            // A 16dp side margin and a 3dp gap converted to pixels; applyDimension returns a
            // float, which the int cast truncates.
            mSideMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, metrics);
            mMiddleMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, metrics);
            mDataCount = dataCount;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildLayoutPosition(view);

            // The first item gets 16dp on the left and the last 16dp on the right, and inner items
            // 3dp on each side, so neighbours sit 6dp apart; with a single item, position 0 takes
            // the first branch and gets 16dp left and 3dp right.
            if (position == 0) {
                outRect.set(mSideMargin, 0, mMiddleMargin, 0);
            } else if (position == mDataCount - 1) {
                outRect.set(mMiddleMargin, 0, mSideMargin, 0);
            } else {
                outRect.set(mMiddleMargin, 0, mMiddleMargin, 0);
            }
        }
    }

    private class OfferingLiveAdapter extends LoenRecyclerViewSimpleAdapter<Topic> {

        /**
         * The offer this adapter was built for; setOfferDataForView compares it to decide whether
         * to replace the adapter, and taps pass it to performClickTopicOffering.
         */
        private OfferInfo mOfferInfo;

        public OfferingLiveAdapter(RecyclerView recyclerView, ArrayList<Topic> items, OfferInfo offerInfo) {
            super(recyclerView, items);
            mOfferInfo = offerInfo;
        }

        @Override
        public void initCreateLayout(View layout) {
            // Runs once for each created item view, so the 1dp image stroke is set only at
            // creation and not on every bind.
            super.initCreateLayout(layout);

            LoenImageView imageView = (LoenImageView) layout.findViewById(R.id.img_offering_live);
            imageView.setImageStroke(Color.parseColor("#0c000000"), DeviceScreenUtil.convertDpToPixel(1, layout.getContext()));
        }

        @Override
        public int getLayoutResId() {
            return R.layout.offering_list_module_topic_live_item;
        }

        @Override
        public void setDataForView(LoenRecyclerViewFetcher.LoenViewHolder holder, Topic data, int position) {
            // A new listener is set on every bind, so a tap refers to the topic currently bound to
            // this recycled view.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    performClickTopicOffering(holder.context, data, mOfferInfo);
                }
            });

            LoenImageView imageView = (LoenImageView) holder.get(R.id.img_offering_live);
            TopicLiveStateTextView liveStateTextView = (TopicLiveStateTextView) holder.get(R.id.txt_live_state);
            LoenTextView channelTextView = (LoenTextView) holder.get(R.id.txt_live_channel_name);
            channelTextView.setIncludeFontPadding(true);
            LoenTextView titleTextView = (LoenTextView) holder.get(R.id.txt_live_title);

            // 이미지
            imageView.setImageUrl(data.getImageUrl());

            // LIVE 상태 표시
            liveStateTextView.setLiveInfo(data.liveCont);

            // 채널이름
            channelTextView.setText(data.chnlTitle);

            // 타이틀
            if (!TextUtils.isEmpty(data.getTitle())) {
                // A null or empty title falls back to the topic's offeringCont.
                titleTextView.setText(data.getTitle());
            } else {
                titleTextView.setText(data.offeringCont);
            }
        }
    }
}
