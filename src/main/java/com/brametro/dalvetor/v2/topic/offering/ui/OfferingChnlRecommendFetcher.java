/*
 * Shows channels recommended by artist: a horizontal row of circular channel icons with names and
 * an optional artist badge, plus the signed-in user's nickname and a search button. createLayout
 * builds a RecyclerView 149dp high, once, with an adapter that holds no offer. setDataForView
 * passes each offer to that adapter, refreshes it and binds the header. The nested
 * ChnlRecyclerViewAdapter reads channels from the offer it holds, logs taps, opens the channel
 * screen and sets margin views on the first and last items.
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
import com.brametro.dalvetor.v2.common.data.AuthToken;
import com.brametro.dalvetor.v2.common.ui.DalvetorViewPressed;
import com.brametro.dalvetor.v2.search.SearchMainActivity;
import com.brametro.dalvetor.v2.topic.offering.data.OfferInfo;
import com.brametro.dalvetor.v2.util.DalvetorLoginManager;
import com.brametro.dalvetor.v2.util.DeviceScreenUtil;
import com.brametro.commonlib.utils.DalvetorClickLogBuilder;

import loen.support.app.LoenRecyclerViewFetcher;
import loen.support.ui.widget.CircularResourceImageView;
import loen.support.ui.widget.LoenImageView;
import loen.support.ui.widget.LoenTextView;

/**
 * 채널 - 아티스트 추천 채널
 */

public class OfferingChnlRecommendFetcher extends LoenRecyclerViewFetcher<OfferInfo> {

    public OfferingChnlRecommendFetcher(OfferInfo item, String offeringTemplate) {
        super(item);
    }

    @Override
    public int getViewType() {
        // A distinct view type, so recycled views come only from this fetcher's createLayout.
        return 40004;
    }

    @Override
    public View createLayout(Context context, ViewGroup parent) {

        final View convertView = LayoutInflater.from(context).inflate(R.layout.offering_list_module_chnl_recommend, parent, false);

        RecyclerView recyclerView = (RecyclerView) convertView.findViewById(R.id.recyclerView);
        // The strip height is fixed at 149dp in pixels; together with setHasFixedSize, the strip's
        // size does not follow its items.
        recyclerView.getLayoutParams().height = DeviceScreenUtil.convertDpToPixel( 149, context );
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager   = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);

        // Starts with no offer, so getItemCount returns 0 until setDataForView supplies one.
        ChnlRecyclerViewAdapter adapter  = new ChnlRecyclerViewAdapter(context, null);  // 뷰 어댑터 등록

        recyclerView.setAdapter(adapter);
        recyclerView.setNestedScrollingEnabled(false);


        return convertView;
    }

    @Override
    public void setDataForView(final LoenViewHolder holder, final OfferInfo offerData, int position) {
        // The holder's context is used both for the login lookup and for launching search.
        final Context mContext = holder.context;

        // 컨텐츠 ui 셋팅
        final RecyclerView recyclerView = (RecyclerView) holder.get(R.id.recyclerView);

        ((ChnlRecyclerViewAdapter)recyclerView.getAdapter()).setOfferInfo(offerData);
        ((ChnlRecyclerViewAdapter)recyclerView.getAdapter()).notifyDataSetChanged();

        // 사용자 이름 보여지게 하기
        LoenTextView tv_offering_recommend_user_name = (LoenTextView) holder.get(R.id.tv_offering_recommend_user_name);
        // The nickname is set only when a token exists; otherwise the text view keeps whatever it
        // already shows.
        AuthToken authToken = DalvetorLoginManager.getAuthToken(mContext);
        if( authToken != null ) {
            tv_offering_recommend_user_name.setText( authToken.nickName );
        }

        // 아티스트 검색하기
        DalvetorViewPressed.setPressedView(holder.get(R.id.iv_offering_artist_search_bt) , new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SearchMainActivity.callStartActivity(mContext);
            }
        });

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
         * Caches the item views plus the right margin's original layout params, so binding can
         * restore them before it applies the last-item width.
         */
        public static class ChnlViewHolder extends RecyclerView.ViewHolder {
            public CircularResourceImageView mIvImage;
            public LoenTextView tv_chnnel_name;
            public LoenImageView iv_artist_txt;
            public View first_margin;
            public View right_margin;
            public ViewGroup.LayoutParams right_margin_params;

            public ChnlViewHolder(View v) {
                super(v);
                mIvImage = (CircularResourceImageView) v.findViewById(R.id.iv_chnnel_icon);
                tv_chnnel_name      = (LoenTextView) v.findViewById(R.id.tv_chnnel_name);
                iv_artist_txt      = (LoenImageView) v.findViewById(R.id.iv_artist_txt);
                first_margin      = v.findViewById(R.id.circularImageView_offering_list_module_chnl_first_margin);
                right_margin      = v.findViewById(R.id.circularImageView_offering_list_module_chnl_right_margin);
                right_margin_params = right_margin.getLayoutParams();
            }
        }

        public ChnlRecyclerViewAdapter(Context context, OfferInfo current) {
            mContext = context;
            mData = current;
        }

        /**
         * Does not notify; setDataForView calls notifyDataSetChanged right after this.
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
            final View chnlView = LayoutInflater.from(mContext).inflate(R.layout.item_dalvetor_channel_recommend, parent, false);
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
            holder.tv_chnnel_name.setText( channelData.chnlTitle );

            // The click-log record is filled per bind from this channel and the offer; contentSeq
            // and offerSeq are numbers turned into strings.
            final DalvetorClickLogBuilder.ClickMainOfferingItem clickItem = new DalvetorClickLogBuilder.ClickMainOfferingItem();
            clickItem.item = channelData;
            clickItem.order = mData.offerOrder;
            clickItem.templeateType = mData.starOfferTpltCode;      // 추천 컨텐츠 타입
            clickItem.actionType = "V1";    // 이동
            clickItem.contentType = "N10006"; // 추천 컨텐츠 대상 타입
            clickItem.contentSeq = channelData.atistId + "";  // 타겟 컨텐츠 PK
            clickItem.offerSeq = mData.starofferSeq + "";      // 행사 PK
            clickItem.offerDtlSeq = channelData.offerDtlSeq;

            // A tap logs the click, then opens the channel with its sequence and this holder's
            // icon view.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // 행사 클릭 로그 남기기
                    DalvetorClickLogBuilder.clickMainOffering(view.getContext(), clickItem);

                    // 상세화면 이동
                    ChannelMainActivity.callStartActivity(view.getContext(), channelData.chnlSeq, holder.mIvImage);
                }
            });

            // The badge shows for "Y" in either case; null or any other value hides it.
            holder.iv_artist_txt.setVisibility( channelData.atistActStartYn != null && channelData.atistActStartYn.equalsIgnoreCase("Y") ? View.VISIBLE : View.GONE );
            // Both margins are reset first, because a recycled holder may still carry the first or
            // last item's settings.
            holder.first_margin.setVisibility( View.GONE );
            holder.right_margin.setLayoutParams( holder.right_margin_params );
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
