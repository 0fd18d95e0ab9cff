/*
 * Shows an offer's channels as a horizontal strip of circular icons, each with a title and a fan
 * count. createOfferModuleLayout builds the RecyclerView once with an adapter that holds no offer.
 * setOfferDataForView then hands each bound offer to that adapter and refreshes it. The nested
 * ChnlRecyclerViewAdapter reads channels straight from the OfferInfo it holds, logs taps, opens
 * the channel screen, and sets margin views at the ends of the strip.
 */
package com.brametro.dalvetor.v2.topic.offering.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brametro.dalvetor.R;
import com.brametro.dalvetor.v2.channel.ChannelMainActivity;
import com.brametro.dalvetor.v2.channel.data.ChnlList;
import com.brametro.dalvetor.v2.topic.offering.data.OfferInfo;
import com.brametro.dalvetor.v2.util.DeviceScreenUtil;
import com.brametro.commonlib.utils.DalvetorClickLogBuilder;

import loen.support.app.LoenRecyclerViewFetcher;
import loen.support.ui.widget.CircularResourceImageView;
import loen.support.ui.widget.LoenTextView;

/**
 * 채널 - 채널 리스트
 */

public class OfferingChnlFetcher extends OfferingFetcher {

    /**
     * Passes the offer and template code straight to OfferingFetcher.
     */
    public OfferingChnlFetcher(OfferInfo item, String offeringTemplate) {
        super(item, offeringTemplate);
    }

    @Override
    public View createOfferModuleLayout(final Context context, final ViewGroup parent) {

        final View convertView = LayoutInflater.from(context).inflate(R.layout.offering_list_module_chnl, parent, false);

        RecyclerView recyclerView = (RecyclerView) convertView.findViewById(R.id.recyclerView);
        // Item changes do not alter the strip's own size, so RecyclerView can skip re-measuring
        // itself.
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager   = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);

        // Starts with no offer, so getItemCount is 0 until setOfferDataForView supplies one.
        ChnlRecyclerViewAdapter adapter  = new ChnlRecyclerViewAdapter(context, null);  // 뷰 어댑터 등록

        recyclerView.setAdapter(adapter);
        recyclerView.setNestedScrollingEnabled(false);

        return convertView;
    }



    @Override
    public void setOfferDataForView(final LoenViewHolder holder, final OfferInfo offerData, int position) {

        // 간격 제거
        if( ContentsLayout != null ) {
            // ContentsLayout is inherited; clearing its padding lets the strip use the full width.
            ContentsLayout.setPadding(0,0,0,0);
        }

        // 컨텐츠 ui 셋팅
        final RecyclerView recyclerView = (RecyclerView) holder.get(R.id.recyclerView);
        // The adapter is reused across binds: only its offer is swapped, and notifyDataSetChanged
        // rebinds every item.
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if( adapter != null ){
            ((ChnlRecyclerViewAdapter)adapter).setOfferInfo(offerData);
            adapter.notifyDataSetChanged();
        }


    }


    /**
     *  리사이클러 아이템 어댑터
     */
    public static class ChnlRecyclerViewAdapter extends RecyclerView.Adapter<ChnlRecyclerViewAdapter.ChnlViewHolder> {
        /**
         * The offer whose offeringChnlInfoList backs the items; it is null until setOfferInfo is
         * called, and its list is then read without a null check.
         */
        private OfferInfo mData;

        /**
         * Caches the item views plus the right margin's original layout params, which
         * onBindViewHolder restores before it applies the last-item width.
         */
        public static class ChnlViewHolder extends RecyclerView.ViewHolder {
            public CircularResourceImageView mIvImage;
            public LoenTextView mTitle;
            public LoenTextView mSubTitle;
            public View first_margin;
            public View right_margin;
            public ViewGroup.LayoutParams right_margin_default_params;

            public ChnlViewHolder(View v) {
                super(v);
                mIvImage    = (CircularResourceImageView) v.findViewById(R.id.circularImageView_offering_list_module_chnl_item);
                mTitle      = (LoenTextView) v.findViewById(R.id.textView_offering_list_module_chnl_title);
                mSubTitle      = (LoenTextView) v.findViewById(R.id.textView_offering_list_module_chnl_subtitle);
                first_margin      = v.findViewById(R.id.circularImageView_offering_list_module_chnl_first_margin);
                right_margin      = v.findViewById(R.id.circularImageView_offering_list_module_chnl_right_margin);
                right_margin_default_params = right_margin.getLayoutParams();
            }
        }

        public ChnlRecyclerViewAdapter(Context context, OfferInfo current) {
            mContext = context;
            mData = current;
        }

        /**
         * Does not notify; the caller must call notifyDataSetChanged afterwards, as
         * setOfferDataForView does.
         */
        public void setOfferInfo(OfferInfo current){
            mData = current;
        }

        /**
         * Used only to inflate item views.
         */
        private Context mContext;

        // Create new views (invoked by the layout manager)
        @Override
        public ChnlViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // create a new view
            final View chnlView = LayoutInflater.from(mContext).inflate(R.layout.offering_list_module_chnl_item, parent, false);
            return new ChnlViewHolder(chnlView);
        }

        // Replace the contents of a view (invoked by the layout manager)
        @Override
        public void onBindViewHolder(final ChnlViewHolder holder, int position) {
            Context context = holder.itemView.getContext();
            final CircularResourceImageView chnl_img = holder.mIvImage;
            // The adapter position indexes straight into the offer's channel list.
            final ChnlList channelData = mData.offeringChnlInfoList.get(position);

            chnl_img.setCircleStrokeColor(Color.parseColor("#0C000000"));

            chnl_img.setImageUrl( channelData.offerImgUrl, R.drawable.default_profile02 );
            holder.mTitle.setText( channelData.chnlTitle );

            // The numeric fan count is turned into text for setTextNumber.
            String fanCount = channelData.fanCount + "";
            holder.mSubTitle.setTextNumber(fanCount);

            // The click-log record is filled per bind from this channel and the offer, and sent on
            // tap.
            final DalvetorClickLogBuilder.ClickMainOfferingItem clickItem = new DalvetorClickLogBuilder.ClickMainOfferingItem();
            clickItem.item = channelData;
            clickItem.order = mData.offerOrder;
            clickItem.templeateType = mData.starOfferTpltCode;      // 추천 컨텐츠 타입
            clickItem.actionType = "V1";    // 이동
            clickItem.contentType = "N10006"; // 추천 컨텐츠 대상 타입
            clickItem.contentSeq = channelData.atistId + "";  // 타겟 컨텐츠 PK
            clickItem.offerSeq = mData.starofferSeq + "";      // 행사 PK
            clickItem.offerDtlSeq = channelData.offerDtlSeq;

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Logs first, then opens the channel screen with the channel sequence and the
                    // icon view.
                    DalvetorClickLogBuilder.clickMainOffering(view.getContext(), clickItem);
                    // 상세화면 이동
                    ChannelMainActivity.callStartActivity(view.getContext(), channelData.chnlSeq, chnl_img);

                }
            });

            // Both margins are reset first, because a recycled holder may still carry the first or
            // last item's settings.
            holder.first_margin.setVisibility( View.GONE );
            holder.right_margin.setLayoutParams( holder.right_margin_default_params );
            // The first item shows the leading margin and the last gets a 19dp right margin. With
            // a single channel only the first branch runs, so that item gets no 19dp margin.
            if( position == 0 ) {
                holder.first_margin.setVisibility( View.VISIBLE );
            }else if( position == mData.offeringChnlInfoList.size() - 1 ) {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DeviceScreenUtil.convertDpToPixel(19, context), ViewGroup.LayoutParams.MATCH_PARENT);
                holder.right_margin.setLayoutParams( layoutParams );
            }

        }

        // Return the size of your dataset (invoked by the layout manager)
        @Override
        public int getItemCount() {
            // With no offer yet the strip is empty.
            if( mData == null ){
                return 0;
            }
            return mData.offeringChnlInfoList.size();
        }

    }

}
