/*
 * Builds and fills the topic section of an offering list module, choosing the list or grid style
 * from the offering template code held by the base fetcher. createOfferModuleLayout inflates the
 * module view and gives its RecyclerView a layout manager and spacing decoration for that
 * template. setOfferDataForView later takes the offering's topics, caps how many are shown, stamps
 * each topic with a display template and call data, and sizes the RecyclerView to fit. It then
 * hands the topics to an adapter. Both methods branch on the same template code, so the layout
 * built by the first must match what the second fills in.
 */
package com.brametro.dalvetor.v2.topic.offering.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brametro.dalvetor.R;
import com.brametro.dalvetor.v1.utils.Utillities;
import com.brametro.dalvetor.v2.common.ui.DalvetorRecyclerViewDivider;
import com.brametro.dalvetor.v2.topic.data.Topic;
import com.brametro.dalvetor.v2.topic.data.TopicCallData;
import com.brametro.dalvetor.v2.topic.offering.data.OfferInfo;
import com.brametro.dalvetor.v2.util.DeviceScreenUtil;
import com.brametro.dalvetor.v2.util.ScreenUtils;

import java.util.ArrayList;

import loen.support.app.LoenRecyclerViewAdapter;
import loen.support.app.LoenRecyclerViewFetcher;
import loen.support.app.adapter.LoenRecyclerViewSimpleAdapter;
import loen.support.ui.widget.LoenImageView;
import loen.support.ui.widget.LoenTextView;
import loen.support.util.LocalLog;

import org.lucasr.twowayview.TwoWayLayoutManager;
import org.lucasr.twowayview.widget.GridLayoutManager;
import org.lucasr.twowayview.widget.ListLayoutManager;
import org.lucasr.twowayview.widget.SpannableGridLayoutManager;

/**
 * Both overrides read the inherited offeringTemplate, so a view built here must be bound with the
 * same template code. The RecyclerView that setOfferDataForView reads is the one inflated by
 * createOfferModuleLayout, so that method must run first.
 */
public class OfferingTopicFetcher extends OfferingFetcher {

    private static DalvetorRecyclerViewDivider mDivider;

    /**
     * The bind data and template code go straight to the base fetcher; this class keeps no state
     * of its own apart from the two divider types below.
     */
    public OfferingTopicFetcher(OfferInfo bindData, String offeringTemplate) {
        super(bindData, offeringTemplate);
    }

    @Override
    public View createOfferModuleLayout(Context context, ViewGroup parent) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.offering_list_module_topic, parent, false);
        RecyclerView recyclerView = (RecyclerView) inflate.findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLongClickable(true);
        recyclerView.setNestedScrollingEnabled(false);

        // Templates 0001 and 0003 get a plain vertical list with a 1dp divider in #f2f2f2 between
        // rows.
        if (this.offeringTemplate.equalsIgnoreCase("TPLT00010001")
                || this.offeringTemplate.equalsIgnoreCase("TPLT00010003")
        ) {
            recyclerView.addItemDecoration(
                new DalvetorRecyclerViewDivider(inflate.getContext(),LinearLayoutManager.VERTICAL,
                                    DeviceScreenUtil.convertDpToPixel(1f, context),
                                    Color.parseColor("#f2f2f2")));

            recyclerView.setLayoutManager(
                    new ListLayoutManager(context, TwoWayLayoutManager.Orientation.VERTICAL));

        } else if (this.offeringTemplate.equalsIgnoreCase("TPLT00010002")) {
            // Template 0002 uses the same 1dp divider but removes it around the first and the last
            // shown row.
            recyclerView.addItemDecoration(
                    new DalvetorRecyclerViewDivider(inflate.getContext(),LinearLayoutManager.VERTICAL,
                    DeviceScreenUtil.convertDpToPixel(1f, context), Color.parseColor("#f2f2f2"))
            {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    int itemPosition = parent.getChildLayoutPosition(view);
                    // The row count is capped at 4 to match the four-topic cap in
                    // setOfferDataForView. With 6 topics lastColum is 4, so positions 0 and 3 get
                    // zero offsets. With 1 topic both tests hit position 0. With an empty list
                    // lastColum - 1 is -1, which matches no position.
                    int lastColum = OfferingTopicFetcher.this.getBindData().offeringTopicList.size();
                    if (lastColum > 4) {
                        lastColum = 4;
                    }

                    LocalLog.d("sung4","offering divider : "+itemPosition + ", " + lastColum);
                    if (itemPosition == 0 || itemPosition == (lastColum - 1)) {
                        // 첫번째 아이템과 마지막 아이템은 divider disable
                        outRect.set(0, 0, 0, 0);
                        LocalLog.d("sung4","offering divider disable : "+itemPosition );
                    } else {
                        // Middle rows fall back to the normal divider offsets of the parent
                        // decoration.
                        super.getItemOffsets(outRect, view, parent, state);
                    }
                }
            });

            recyclerView.setLayoutManager(
                    new ListLayoutManager(context, TwoWayLayoutManager.Orientation.VERTICAL));

        } else if (this.offeringTemplate.equalsIgnoreCase("TPLT00010005")) {
            // Templates 0005 and 0004 share the same spannable grid arguments and differ only in
            // their spacing decoration and, when bound, in the item template each topic gets.
            recyclerView.addItemDecoration(new Offering2x3ImageDivider(context));
            recyclerView.setLayoutManager(
                    new SpannableGridLayoutManager(
                            TwoWayLayoutManager.Orientation.VERTICAL, 3, 2));

        } else if (this.offeringTemplate.equalsIgnoreCase("TPLT00010004")) {
            recyclerView.addItemDecoration(new Offering3x2ImageDivider(context));
            recyclerView.setLayoutManager(
                    new SpannableGridLayoutManager(TwoWayLayoutManager.Orientation.VERTICAL, 3, 2));

        } else if (this.offeringTemplate.equalsIgnoreCase("TPLT00010006")) {
            // Template 0006 gets a two-column grid with no decoration. Its cell spacing comes from
            // the 106dp cell height set when the view is bound.
            recyclerView.setLayoutManager(
                    new GridLayoutManager(TwoWayLayoutManager.Orientation.VERTICAL, 2, 2));
        }


        // Templates outside the listed codes get the RecyclerView with no layout manager and no
        // decoration.
        return inflate;
    }

    @Override
    public void setOfferDataForView(LoenRecyclerViewFetcher.LoenViewHolder holder, OfferInfo item, int position) {
        Context context = holder.context;

        RecyclerView recyclerView = (RecyclerView) holder.get(R.id.recyclerView);
        // A fresh list is built on every bind. The Topic objects themselves belong to the offering
        // and are changed in place by the loops below.
        ArrayList<Topic> topicList = new ArrayList<>();

        if (this.offeringTemplate.equalsIgnoreCase("TPLT00010001")) {
            // Template 0001 hides the title divider and, when the content sits in a LinearLayout,
            // pulls it up with a -12dp top margin.
            if (titleDivider != null) titleDivider.setVisibility(View.GONE);

            if (ContentsLayout != null) {
                ViewGroup.LayoutParams layoutParams = ContentsLayout.getLayoutParams();
                if (layoutParams instanceof LinearLayout.LayoutParams) {
                    ((LinearLayout.LayoutParams) layoutParams).setMargins(0,  DeviceScreenUtil.convertDpToPixel(-12f, (holder.context)),0,0);
                }

                ContentsLayout.setPadding(
                        DeviceScreenUtil.convertDpToPixel(16, holder.context),0,
                        DeviceScreenUtil.convertDpToPixel(16, holder.context),
                        DeviceScreenUtil.convertDpToPixel(12, holder.context));
            }

            // Call data and the template are set before the cap check. With 5 topics, the fourth
            // is still changed before the loop breaks, and only the first three are shown.
            for (Topic topic : item.offeringTopicList != null ? item.offeringTopicList : new ArrayList<Topic>()) {
                topic.moduleType = String.format("G%d", Topic.TYPE_IMAGE);
                topic.setTopicTplt("LTL3");

                // The fan-talk call data is used only when both auto-search fields are set,
                // autoSerchYn is "Y" and autoSerchType is "TO_MYFAN". Every other combination,
                // including either field being null, falls through to getOfferingCallData.
                if (item.autoSerchType != null && item.autoSerchYn != null) {
                    if (item.autoSerchYn.equalsIgnoreCase("Y")) {
                        if ("TO_MYFAN".equals(item.autoSerchType)) {
                            // This call data is built from the offering's star name and sequence
                            // plus the topic's module and parent channel sequences. It is filtered
                            // by "OFFER", and the topic template LTL16 replaces the LTL3 set
                            // above.
                            TopicCallData callData = new TopicCallData(context, TopicCallData.TYPE_CALL_OFFERING_MYFAN_TALK, item.starofferName, topic.moduleSeq, topic.parentChnlSeq, item.starofferSeq, -1L, null);
                            callData.setFilteredBy("OFFER");
                            topic.setTopicTplt("LTL16");
                            topic.setCallData(callData);
                        } else {
                            topic.setCallData(getOfferingCallData(context, topic, item));
                        }

                    } else {
                        topic.setCallData(getOfferingCallData(context, topic, item));
                    }

                } else {
                    topic.setCallData(getOfferingCallData(context, topic, item));
                }

                if (topicList.size() >= 3)  {
                    break;

                } else {
                    topicList.add(topic);
                }
            }
            // The height is one photo row per shown topic, so 3 topics give three times the row
            // dimension and an empty list gives a height of zero.
            recyclerView.getLayoutParams().height = context.getResources().getDimensionPixelSize(R.dimen.topic_list_offering_photo_listitem_height) * topicList.size() ;

        } else if (this.offeringTemplate.equalsIgnoreCase("TPLT00010002")) {
            if (titleDivider != null) titleDivider.setVisibility(View.VISIBLE);

            if (ContentsLayout != null) ContentsLayout.setPadding(DeviceScreenUtil.convertDpToPixel(16, holder.context),0, DeviceScreenUtil.convertDpToPixel(16, holder.context),DeviceScreenUtil.convertDpToPixel(4, holder.context));

            if (item.offeringTopicList != null) {
                for (Topic topic : item.offeringTopicList) {

                    // Survey topics are shown with the image module type so that they use the
                    // image row layout.
                    if (topic.getModuleTypeInt() == Topic.TYPE_SRVY) {
                        topic.moduleType = String.format("G%d", Topic.TYPE_IMAGE);
                    }

                    // The template depends on how many topics were added before this one, so only
                    // the first shown topic gets LTL17_1.
                    topic.setTopicTplt(topicList.size() == 0 ? "LTL17_1" : "LTL17_2");
                    topic.setCallData(getOfferingCallData(context, topic, item));

                    if (topicList.size() >= 4)  {
                        break;

                    } else {

                        topicList.add(topic);
                    }
                }
            }


            // An empty list leaves the height unchanged here, so a recycled view keeps the height
            // set by its last bind. For 4 topics whose first is the default type, the height is
            // 162dp plus three row dimensions.
            if (!topicList.isEmpty()) {
                // 첫 아이템의 모듈 타입에 따라 첫 행 높이가 달라짐
                if (topicList.get(0).getModuleTypeInt() == Topic.TYPE_DEFAULT) {
                    recyclerView.getLayoutParams().height =  ScreenUtils.dipToPixel(holder.context, 162)
                            + context.getResources().getDimensionPixelSize(R.dimen.topic_list_offering_photo_listitem_height) * (topicList.size() - 1) ;

                } else {
                    recyclerView.getLayoutParams().height =  ScreenUtils.dipToPixel(holder.context, 206)
                            + context.getResources().getDimensionPixelSize(R.dimen.topic_list_offering_photo_listitem_height) * (topicList.size() - 1) ;
                }
            }



        } else if (this.offeringTemplate.equalsIgnoreCase("TPLT00010003")) {
            // Template 0003 shows up to 4 topics as compact LTL18 rows.
            if (titleDivider != null) titleDivider.setVisibility(View.VISIBLE);
            if (ContentsLayout != null) ContentsLayout.setPadding(DeviceScreenUtil.convertDpToPixel(16, holder.context),0, DeviceScreenUtil.convertDpToPixel(16, holder.context),DeviceScreenUtil.convertDpToPixel(12, holder.context));

            for (Topic topic : item.offeringTopicList != null ? item.offeringTopicList : new ArrayList<Topic>()) {
                topic.setCallData(getOfferingCallData(context, topic, item));
                topic.setTopicTplt("LTL18");

                if (topicList.size() >= 4) {
                    break;
                } else {
                    topicList.add(topic);
                }
            }
            // Each compact row is 40dp tall, so 4 topics give 160dp and no topics give 0.
            recyclerView.getLayoutParams().height = ScreenUtils.dipToPixel(holder.context, 40) * topicList.size();


        } else if (this.offeringTemplate.equalsIgnoreCase("TPLT00010005")
                || this.offeringTemplate.equalsIgnoreCase("TPLT00010004")) {

            if (ContentsLayout != null) ContentsLayout.setPadding(DeviceScreenUtil.convertDpToPixel(16, holder.context),0, DeviceScreenUtil.convertDpToPixel(16, holder.context),DeviceScreenUtil.convertDpToPixel(16, holder.context));

            // Both grid templates show at most 5 topics, which matches the five positions handled
            // by the spacing decorations below.
            for (Topic topic : item.offeringTopicList != null ? item.offeringTopicList : new ArrayList<Topic>()) {
                topic.setCallData(getOfferingCallData(context, topic, item));
                topic.setTopicTplt(this.offeringTemplate.equalsIgnoreCase("TPLT00010005") ? "LTL7" : "LTL6");

                if(topicList.size() >= 5) {
                    break;
                } else {
                    topicList.add(topic);
                }

            }

            // Each cell is one third of the screen width after 34dp of side space is taken off,
            // and the grid is two cells tall. On a 1080px screen where 34dp is 102px, width is 978
            // / 3 = 326, so the height is 652px whatever the topic count.
            int width = (DeviceScreenUtil.getScreenWidth(context) - Utillities.dpToPx(context, 34.0F));
            width /= 3;

            recyclerView.getLayoutParams().height = width * 2;

        } else if (this.offeringTemplate.equalsIgnoreCase("TPLT00010006")) {
            if (ContentsLayout != null) ContentsLayout.setPadding(DeviceScreenUtil.convertDpToPixel(15, holder.context),0, DeviceScreenUtil.convertDpToPixel(15, holder.context),DeviceScreenUtil.convertDpToPixel(16, holder.context));

            for (Topic topic : item.offeringTopicList != null ? item.offeringTopicList : new ArrayList<Topic>()) {
                topic.setCallData(getOfferingCallData(context, topic, item));
                topic.setTopicTplt("LTL8");

                if (topicList.size() >= 4) {
                    break;

                } else {
                    topicList.add(topic);
                }
            }

            // For template 0006 a new simple adapter is set on every bind, so the adapter check at
            // the end always finds one and takes the update path.
            recyclerView.setAdapter(new LoenRecyclerViewSimpleAdapter<Topic>(recyclerView, topicList) {
                @Override
                public void setDataForView(LoenRecyclerViewFetcher.LoenViewHolder holder, Topic topic, int position) {
                    // The listener keeps the topic and offering of this cell, so a click opens
                    // that topic through performClickTopicOffering and reports the click as
                    // handled.
                    holder.setOnItemClickListener(new LoenRecyclerViewAdapter.OnItemClickListener() {
                        @Override
                        public boolean onClick(View v, int position) {
                            performClickTopicOffering(context, topic, item);
                            return true;
                        }
                    });
                    ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();

                    // Each cell is fixed at 106dp, which matches the per-row height used for the
                    // RecyclerView below.
                    layoutParams.height = ScreenUtils.dipToPixel(holder.context, 106);

                    LoenImageView ivPhoto = (LoenImageView) holder.get(R.id.iv_i_topic_detail_module_photo_image);
                    LoenImageView viewGradient = (LoenImageView) holder.get(R.id.iv_i_topic_detail_module_photo_image_gradient);
                    LoenTextView textTitlePhotogrid = (LoenTextView) holder.get(R.id.offering_list_hash_photogrid_title);

                    // The photo-grid title and gradient are hidden, so each cell shows only the
                    // topic image, with default_photo02 as the fallback.
                    textTitlePhotogrid.setVisibility(View.GONE);
                    viewGradient.setVisibility(View.GONE);

                    ivPhoto.setImageUrl(topic.getImageUrl(), R.drawable.default_photo02);
                }

                @Override
                public int getLayoutResId() {
                    return R.layout.offering_list_module_hash_photogrid_item;
                }
            });

            // Two columns, so 3 or more topics need a second 106dp row. This reads the capped
            // list, which gives the same row count as the full one since the cap is 4.
            recyclerView.getLayoutParams().height = ScreenUtils.dipToPixel(holder.context, topicList.size() < 3 ? 106.0f : 106.0f * 2f);

        } else {
            // Unknown templates only get padding. topicList stays empty, so the adapter below is
            // given no items.
            if (ContentsLayout != null) ContentsLayout.setPadding(DeviceScreenUtil.convertDpToPixel(16, holder.context),0, DeviceScreenUtil.convertDpToPixel(16, holder.context),DeviceScreenUtil.convertDpToPixel(16, holder.context));
        }


        // The first bind creates the adapter. Later binds of a recycled view swap in the new list
        // and call notifyDataSetChanged, which redraws every row.
        if (recyclerView.getAdapter() == null) {
            recyclerView.setAdapter(new LoenRecyclerViewAdapter(recyclerView, topicList));
        } else {
            LoenRecyclerViewAdapter oAdapter = (LoenRecyclerViewAdapter) recyclerView.getAdapter();
            oAdapter.setItemList(topicList);
            oAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Spacing for the 0005 grid is set by adapter position alone. Position 0 gets right and bottom
     * gaps, 1 gets a bottom gap, 2 and 3 get right gaps and 4 gets none. Positions past 4 leave
     * outRect as RecyclerView passed it in.
     */
    protected class Offering2x3ImageDivider extends RecyclerView.ItemDecoration {
        private final int mDividerSpacing;
        public Offering2x3ImageDivider(Context context) {
            // 1.5dp is converted once, when the view is built. At a density of 2 this is 3px.
            this.mDividerSpacing = DeviceScreenUtil.convertDpToPixel(1.5f, context);
        }

        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildLayoutPosition(view);
            if (position == 0) {
                outRect.set(0,0,this.mDividerSpacing, this.mDividerSpacing);
            } else if (position == 1) {
                outRect.set(0, 0, 0, this.mDividerSpacing);
            } else if (position == 2) {
                outRect.set(0, 0, this.mDividerSpacing, 0);
            } else if (position == 3) {
                outRect.set(0, 0, this.mDividerSpacing, 0);
            } else if (position == 4) {
                outRect.set(0, 0, 0, 0);
            }
        }
    }
    
    /**
     * Spacing for the 0004 grid by position. Positions 0 and 1 get right and bottom gaps, 2 gets a
     * bottom gap, 3 gets a right gap and 4 gets none. As with the 0005 grid, later positions are
     * left untouched.
     */
    protected class Offering3x2ImageDivider extends RecyclerView.ItemDecoration {
        private final int mDividerSpacing;
        public Offering3x2ImageDivider(Context context) {
            this.mDividerSpacing = DeviceScreenUtil.convertDpToPixel(1.5f, context);
        }
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildLayoutPosition(view);
            if (position == 0) {
                outRect.set(0,0,this.mDividerSpacing, this.mDividerSpacing);
            } else if (position == 1) {
                outRect.set(0,0, this.mDividerSpacing, this.mDividerSpacing);
            } else if (position == 2) {
                outRect.set(0, 0, 0, this.mDividerSpacing);
            } else if (position == 3) {
                outRect.set(0, 0, this.mDividerSpacing, 0);
            } else if (position == 4) {
                outRect.set(0, 0, 0, 0);
            }
        }
    }

}
