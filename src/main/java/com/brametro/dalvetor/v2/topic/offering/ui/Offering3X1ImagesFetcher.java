/*
 * Shows an offering's topics as a grid of images inside a nested RecyclerView. createLayout
 * inflates the module once and sets up the spannable grid layout manager, the spacing decoration
 * and fixed sizing. setOfferDataForView runs on each bind. It gives every topic in the offer a
 * call target and a fixed topic template, then hands the list to the nested adapter. The call
 * target is a hashtag search when the template flag set in the constructor is on, and the
 * offering's own call data otherwise. The nested adapter is created on the first bind and reused
 * with a replaced list afterwards, so a recycled module view can show another offer.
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
import com.brametro.dalvetor.v2.topic.data.TopicCallData;
import com.brametro.dalvetor.v2.topic.offering.data.OfferInfo;
import com.brametro.dalvetor.v2.util.DeviceScreenUtil;

import java.util.ArrayList;

import loen.support.app.LoenRecyclerViewAdapter;
import loen.support.app.LoenRecyclerViewFetcher;
import loen.support.app.adapter.LoenRecyclerViewSimpleAdapter;
import loen.support.ui.widget.LoenImageView;
import loen.support.util.LocalLog;

import org.lucasr.twowayview.widget.SpannableGridLayoutManager;

/**
 * 이미지 3-1(3) 01
 * 이미지 3-1(3) 02 : 이거는 해시 타이틀...
 */
public class Offering3X1ImagesFetcher  extends OfferingFetcher {

    public Offering3X1ImagesFetcher(OfferInfo bindData , String offeringTemplate) {
        super(bindData, offeringTemplate);

        // The flag is decided once, from the template code, and a null template leaves it false.
        // setOfferDataForView reads it on every bind, so one fetcher instance always follows one
        // template.
        isHashTitle = offeringTemplate != null && offeringTemplate.equals("TPLT00070005");
    }

    @Override
    public View createLayout(Context context, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.offering_list_module_3x1_image, parent, false);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler_offering_image_3x1);
        // Nested scrolling is turned off so the inner grid does not take part in the scrolling of
        // the list that hosts this module.
        recyclerView.setNestedScrollingEnabled(false);
        SpannableGridLayoutManager layoutManager = new SpannableGridLayoutManager(context);
        recyclerView.addItemDecoration(new OfferingImageDivider(context));
        recyclerView.setLayoutManager(layoutManager);
        // Fixed size lets RecyclerView skip measuring itself again when the adapter's contents
        // change.
        recyclerView.setHasFixedSize(true);
        return view;
    }



    @Override
    public void setOfferDataForView(final LoenRecyclerViewFetcher.LoenViewHolder holder, final OfferInfo data, int position) {
        RecyclerView recyclerOfferingImage = (RecyclerView) holder.get(R.id.recycler_offering_image_3x1);
        //토픽별 콜데이터 및 템플릿 설정.
        LocalLog.d("sung5" , "new offering data count : " + data.offeringTopicList.size());
        // The Topic objects are changed in place before the list reaches the adapter, so each item
        // already carries its call data and template when it is bound or clicked.
        for (Topic topic : data.offeringTopicList) {
            // 해시 타이틀이면 해시태그 검색으로 연결
            if(isHashTitle){
                //해시태그 콜데이터
                topic.setCallData(TopicCallData.createHashTagCall(holder.context, TopicCallData.TYPE_CALL_HASHTAG_DEFAULT,
                        topic.moduleSeq, topic.parentChnlSeq, data.hashTag));

            }else {
                topic.setCallData(getOfferingCallData(holder.context, topic, data));
            }
            // Every topic gets the same template code, whichever branch set its call data.
            topic.setTopicTplt("LTL13_1");
        }

        // The first bind creates the adapter. Later binds of a recycled view reuse it, swap in the
        // new list and redraw every item with notifyDataSetChanged, since no finer change
        // information is available.
        if (recyclerOfferingImage.getAdapter() == null) {
            recyclerOfferingImage.setAdapter(new LoenRecyclerViewAdapter(recyclerOfferingImage, data.offeringTopicList));
        } else {
            LoenRecyclerViewAdapter adapter = (LoenRecyclerViewAdapter) recyclerOfferingImage.getAdapter();
            adapter.setItemList(data.offeringTopicList);
            adapter.notifyDataSetChanged();
        }


    }

    @Override
    public View createOfferModuleLayout(Context context, ViewGroup parent) {
        return null;
    }



    /**
     * Cell adapter for Topic items. It loads the photo URL with a placeholder, routes clicks to
     * performClickTopicOffering together with the offer kept in mOfferInfo, and sets each cell to
     * one grid cell.
     */
    private class OfferingImageAdapter extends LoenRecyclerViewSimpleAdapter<Topic> {

        private OfferInfo mOfferInfo;

        public OfferingImageAdapter(RecyclerView parent, ArrayList<Topic> items , OfferInfo offerInfo) {
            super(parent, items);
            mOfferInfo = offerInfo;
        }


        @Override
        public int getLayoutResId() {
            return R.layout.offering_list_module_topic_3_image_item;
        }

        @Override
        public void initCreateLayout(View convertView) {
            super.initCreateLayout(convertView);
            LoenImageView imgTopic = (LoenImageView) convertView.findViewById(R.id.img_topic_photo);
            // This runs once per created cell, not once per bind. It draws a 1dp outline in the
            // given ARGB colour, a black at very low alpha, around the photo.
            imgTopic.setImageStroke(Color.parseColor("#0c000000"),DeviceScreenUtil.convertDpToPixel(1.0f, convertView.getContext()));
        }

        @Override
        public void setDataForView(final LoenViewHolder holder, final Topic data, int position) {


            LocalLog.d("sung5" , "new offering set data : " + data.getImageUrl());

            // A new listener is made on every bind and captures the current data, so a recycled
            // cell always opens the topic it currently shows.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    performClickTopicOffering(v.getContext(), data, mOfferInfo);
                }
            });

            LoenImageView imgTopic = (LoenImageView) holder.get(R.id.img_topic_photo);

            imgTopic.setImageUrl(data.getImageUrl(), R.drawable.default_photo01);

            // 각 아이템은 1x1 칸을 차지
            if (holder.itemView.getLayoutParams() instanceof SpannableGridLayoutManager.LayoutParams) {
                SpannableGridLayoutManager.LayoutParams params = (SpannableGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
                params.rowSpan = 1;
                params.colSpan = 1;
            }

        }
    }

    /**
     * Adds horizontal gaps between the grid cells, using 3dp converted to pixels once at
     * construction.
     */
    private class OfferingImageDivider extends RecyclerView.ItemDecoration {
        private final int mDividerSpacing;
        public OfferingImageDivider(Context context){
            mDividerSpacing = DeviceScreenUtil.convertDpToPixel(3.0f, context);
        }
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

            int childLayoutPosition = parent.getChildLayoutPosition(view);
            // Example with three items: position 0 gets 3dp on its right, position 2 gets 3dp on
            // its left, and position 1 gets none. The middle cell therefore sits 3dp from each
            // neighbour, and any position past 2 gets no offset.
            if(childLayoutPosition == 0){
                //맨처음아이템이면
                outRect.set(0,0,mDividerSpacing,0);
            }else if(childLayoutPosition == 2){
                //마지막이면
                outRect.set(mDividerSpacing,0,0,0);
            }else{
                //나머지는 여백 없음
                outRect.set(0,0,0,0);
            }


        }
    }

}
