/*
 * Renders a hashtag offer module in one of three ways chosen by the template code. The first is a
 * two-by-two photo grid of up to four tags in a RecyclerView. The second is a wrapped set of up to
 * five styled tag buttons that only show a toast. The third is a wrapped set of every tag as
 * buttons that open the hashtag screen. createOfferModuleLayout inflates the module once and gives
 * its RecyclerView the grid layout manager, and setOfferDataForView runs on each bind and rebuilds
 * the content from the offer. Both button layouts share one flow method: each button is measured
 * before it is attached, then goes on the current centred row while the running width stays within
 * a fixed bound, and otherwise starts a new row.
 */
package com.brametro.dalvetor.v2.topic.offering.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.brametro.dalvetor.R;
import com.brametro.dalvetor.v2.channel.ChannelMainActivity;
import com.brametro.dalvetor.v2.channel.data.ChnlInfo;
import com.brametro.dalvetor.v2.common.ui.DalvetorViewPressed;
import com.brametro.dalvetor.v2.topic.hashtag.HashTagMainActivity;
import com.brametro.dalvetor.v2.topic.offering.data.OfferInfo;
import com.brametro.dalvetor.v2.util.DalvetorToast;
import com.brametro.dalvetor.v2.util.DeviceScreenUtil;
import com.brametro.dalvetor.v2.util.ScreenUtils;
import com.brametro.commonlib.utils.DalvetorClickLogBuilder;

import java.util.ArrayList;

import loen.support.app.LoenRecyclerViewAdapter;
import loen.support.app.LoenRecyclerViewFetcher;
import loen.support.app.adapter.LoenRecyclerViewSimpleAdapter;
import loen.support.ui.widget.LoenImageView;
import loen.support.ui.widget.LoenTextView;

import org.lucasr.twowayview.TwoWayLayoutManager;
import org.lucasr.twowayview.widget.GridLayoutManager;

/**
 * 해시태그 모듈
 */
public class OfferingHashFetcher extends OfferingFetcher {

    public OfferingHashFetcher(OfferInfo offerInfo, String offeringTemplate) {
        super(offerInfo, offeringTemplate);
    }

    @Override
    public View createOfferModuleLayout(Context context, ViewGroup parent) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.offering_list_module_hash, parent, false);
        RecyclerView recyclerView = (RecyclerView) contentView.findViewById(R.id.recyclerView);
        // A vertical twowayview grid of two columns and two rows, which fits the at most four tags
        // the photo-grid template binds.
        recyclerView.setLayoutManager(new GridLayoutManager(
                TwoWayLayoutManager.Orientation.VERTICAL, 2, 2));
        return contentView;
    }

    @Override
    public void setOfferDataForView(LoenRecyclerViewFetcher.LoenViewHolder holder, OfferInfo offerInfo, int i) {

        LinearLayout linearLayout = (LinearLayout) holder.get(R.id.linearLayout_offering_list_module_hash);
        // Views are recycled, so the rows built on a previous bind are dropped first; without this
        // each bind would append another copy of the buttons.
        linearLayout.removeAllViews();

        // Largest pixel width a row of buttons may reach; a button whose width plus spacing would
        // push curRowWidth past this goes to a new row.
        int boundariesWidth = DeviceScreenUtil.convertDpToPixel(282.67f, holder.context);

        // The first row is created and attached before any template check, so it exists even when
        // the tag list is empty or the grid template hides this layout.
        LinearLayout rowLayout = new LinearLayout(holder.context);
        LinearLayout.LayoutParams rowLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        rowLayoutParams.gravity = Gravity.CENTER;
        linearLayout.addView(rowLayout, rowLayoutParams);
        // Running width of the current row in pixels; each placed button adds its width plus the
        // spacing used as its right margin.
        int curRowWidth = 0;
        Context context = holder.context;
        if (offerInfo.offeringHashList != null && offerInfo.offeringHashList.size() > 0) {

            // Photo-grid template: the flow layout is hidden and the tags are shown as image tiles
            // in the RecyclerView instead.
            if (offeringTemplate.equalsIgnoreCase("TPLT00030002")) {

                linearLayout.setVisibility(View.GONE);

                RecyclerView recyclerView = (RecyclerView) holder.get(R.id.recyclerView);
                recyclerView.setVisibility(View.VISIBLE);
                ArrayList<OfferInfo.HashTag> items = new ArrayList<>();
                int recyclerViewHeight = ScreenUtils.dipToPixel(holder.context, 212.67f);

                // A row of tiles holds two tags, so one or two tags need only a single 106.33dp
                // row, while three or four need both rows; e.g. 2 tags give 106.33dp and 3 tags
                // give 212.67dp.
                if (offerInfo.offeringHashList.size() < 3) {
                    recyclerViewHeight = ScreenUtils.dipToPixel(holder.context, 106.33f);
                }

                recyclerView.getLayoutParams().height = recyclerViewHeight;

                for (OfferInfo.HashTag offerinfo : offerInfo.offeringHashList) {
                    if (items.size() >= 4) break; // 사이즈는 최대 4개로 설정
                    items.add(offerinfo);
                }

                // Tiles are bound from the capped copy rather than offerInfo.offeringHashList, so
                // a fifth or later tag never appears in the grid.
                LoenRecyclerViewSimpleAdapter<OfferInfo.HashTag> adapter = new LoenRecyclerViewSimpleAdapter<OfferInfo.HashTag>(recyclerView, items) {
                    @Override
                    public int getLayoutResId() {
                        return R.layout.offering_list_module_hash_photogrid_item;
                    }

                    @Override
                    public void setDataForView(LoenRecyclerViewFetcher.LoenViewHolder holder, OfferInfo.HashTag hashTag, int i) {
                        holder.setOnItemClickListener(new LoenRecyclerViewAdapter.OnItemClickListener() {
                            @Override
                            public boolean onClick(View view, int position) {

                                // Logs the tap with the offer's order, template code and sequence
                                // plus the tapped tag's detail sequence, before the hashtag screen
                                // opens.
                                DalvetorClickLogBuilder.clickMainOffering(
                                        view.getContext(),
                                        offerInfo.offerOrder,
                                        offerInfo.starOfferTpltCode,
                                        "V2",
                                        "",
                                        "",
                                        offerInfo.starofferSeq + "",
                                        hashTag.offerDtlSeq
                                );

                                // Opens the hashtag screen for the tapped tag, with -1L in both id
                                // slots and a null title.
                                HashTagMainActivity.callStartActivity(view.getContext(), -1L, hashTag.hashTag, null, -1L);

                                return true;
                            }
                        });

                        // Each tile is pinned to 106.33dp, the same unit used for the module
                        // height above, so two rows fill about 212.67dp.
                        holder.itemView.getLayoutParams().height = ScreenUtils.dipToPixel(holder.context, 106.33f);

                        LoenImageView imageView = (LoenImageView) holder.get(R.id.iv_i_topic_detail_module_photo_image);
                        LoenImageView imageViewGradient = (LoenImageView) holder.get(R.id.iv_i_topic_detail_module_photo_image_gradient);


                        LoenTextView title = (LoenTextView) holder.get(R.id.offering_list_hash_photogrid_title);
                        title.setText(hashTag.hashTag);
                        imageView.setImageUrl(hashTag.hashTagImg, R.drawable.default_photo02);
                        imageViewGradient.setVisibility(View.VISIBLE);

                    }
                };

                // An adapter is built and installed on every bind, so its click handler uses the
                // current offer.
                if (recyclerView.getAdapter() == null) {
                    recyclerView.setAdapter(adapter);
                } else {
                    recyclerView.swapAdapter(adapter, false);
                }

            } else if (offeringTemplate.equalsIgnoreCase("TPLT00030004")) {

                // 해시태그 리스트 모듈: 타이틀만 있고 스타일 보여줌.. 검색화면으로 이동 안됨.
                int margin_14_82 = DeviceScreenUtil.convertDpToPixel(6.67f, context);

                // count runs from 0 to 4 before the check stops it at 5, so at most five tags are
                // placed in this template.
                int count = 0;
                for (OfferInfo.HashTag offerinfo : offerInfo.offeringHashList) {
                    if (count > 4)
                        break;

                    LoenTextView hashtagButton = new LoenTextView(context);
                    hashtagButton.setMinimumWidth(DeviceScreenUtil.convertDpToPixel(23.33f, holder.context));
                    hashtagButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.27f);
                    int padding_16_8_8 = DeviceScreenUtil.convertDpToPixel(12, holder.context);
                    hashtagButton.setPadding(padding_16_8_8, 0, padding_16_8_8, 0);
                    hashtagButton.setTextHtml(offerinfo.hashTag);
                    hashtagButton.setGravity(Gravity.CENTER);
                    hashtagButton.setTextColor(context.getResources().getColor(R.color.selector_hashtag));
                    hashtagButton.setBackgroundResource(R.drawable.hash_main_keywords_selector);
                    hashtagButton.setClickable(true);
                    // The tag text is stored on the view so the click listener can read it back
                    // through v.getTag() without capturing the loop variable.
                    hashtagButton.setTag(offerinfo.hashTag);
                    hashtagButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DalvetorToast.show(context, ((String) v.getTag()), Toast.LENGTH_SHORT);
                        }
                    });
                    // onMeasure 콜을 위해 measure 함수 강제 호출
                    hashtagButton.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                    // MeasureSpec.UNSPECIFIED is the constant 0, so passing it directly is a spec
                    // of size 0 with no limit and gives the button's natural width even before it
                    // is attached.
                    int viewWidth = hashtagButton.getMeasuredWidth();

                    // Example in pixels: with a bound of 848, spacing 20, curRowWidth 700 and a
                    // 150-wide button, the expected width is 870, which is over 848, so the button
                    // wraps.
                    int expectRowWidth = viewWidth + margin_14_82 + curRowWidth;

                    if (boundariesWidth >= expectRowWidth) {
                        curRowWidth += viewWidth + margin_14_82;
                    } else {
                        // Wrap: a new centred row with a top margin equal to the spacing; its
                        // running width restarts at this button's width, and the margin is not
                        // added until the next button fits.
                        rowLayout = new LinearLayout(context);
                        rowLayoutParams = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT);
                        rowLayoutParams.gravity = Gravity.CENTER;
                        rowLayoutParams.topMargin = margin_14_82;
                        linearLayout.addView(rowLayout, rowLayoutParams);
                        curRowWidth = viewWidth;
                    }

                    LinearLayout.LayoutParams hashtagButtonLayoutParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    hashtagButtonLayoutParams.rightMargin = margin_14_82;
                    // Button height is fixed at 23.33dp, the same value used as its minimum width.
                    hashtagButtonLayoutParams.height = DeviceScreenUtil.convertDpToPixel(23.33f, context);
                    rowLayout.addView(hashtagButton, hashtagButtonLayoutParams);

                    ++count;
                }


            } else {

                // Default template: every tag is placed with no count limit, using 8dp spacing,
                // and each button opens the hashtag screen when tapped.
                int margin_14_82 = DeviceScreenUtil.convertDpToPixel(8, holder.context);
                int padding_16_8_8 = DeviceScreenUtil.convertDpToPixel(12, holder.context);
                int minimumWidth = DeviceScreenUtil.convertDpToPixel(23.33f, holder.context);

                for (OfferInfo.HashTag offerinfo : offerInfo.offeringHashList) {

                    LoenTextView hashtagButton = new LoenTextView(holder.context);
                    hashtagButton.setMinimumWidth(minimumWidth);
                    hashtagButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11.66f);
                    hashtagButton.setTextHtml(offerinfo.hashTag);
                    hashtagButton.setGravity(Gravity.CENTER);
                    hashtagButton.setTextColor(Color.parseColor("#444444"));
                    hashtagButton.setBackgroundResource(R.drawable.btn_main_keyword);

                    // onMeasure 콜을 위해 measure 함수 강제 호출
                    hashtagButton.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                    // padding_16_8_8 is not set as padding on this button; instead twice its value
                    // is added to the measured width, e.g. measured 100px with 12dp equal to 36px
                    // gives 172px.
                    int viewWidth = hashtagButton.getMeasuredWidth() + (padding_16_8_8 * 2);

                    int expectRowWidth = viewWidth + margin_14_82 + curRowWidth;

                    if (boundariesWidth >= expectRowWidth) {
                        curRowWidth += viewWidth + margin_14_82;
                    } else {
                        rowLayout = new LinearLayout(holder.context);
                        rowLayoutParams = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT);
                        rowLayoutParams.gravity = Gravity.CENTER;
                        rowLayoutParams.topMargin = margin_14_82;
                        linearLayout.addView(rowLayout, rowLayoutParams);
                        curRowWidth = viewWidth;
                    }

                    // The reserved width is used as the exact layout width, so the width counted
                    // in the row arithmetic matches the width laid out.
                    LinearLayout.LayoutParams hashtagButtonLayoutParams = new LinearLayout.LayoutParams(
                            viewWidth,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    hashtagButtonLayoutParams.rightMargin = margin_14_82;
                    rowLayout.addView(hashtagButton, hashtagButtonLayoutParams);

                    // Click handling is registered through DalvetorViewPressed; the loop variable
                    // offerinfo is effectively final, so each button's listener keeps its own tag.
                    DalvetorViewPressed.setPressedView(hashtagButton, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            // Inside a channel screen, the hashtag screen opens scoped to that
                            // channel's sequence and title and no click log is sent; elsewhere the
                            // tap is logged and the screen opens with -1L and an empty title.
                            if (view.getContext() instanceof ChannelMainActivity) {

                                ChnlInfo chnlInfo = ((ChannelMainActivity) view.getContext()).getChnlInfo();
                                HashTagMainActivity.callStartActivity(view.getContext(), chnlInfo.chnlSeq, offerinfo.hashTag, chnlInfo.chnlTitle, -1L);

                            } else {
                                DalvetorClickLogBuilder.clickMainOffering(
                                        view.getContext(),
                                        offerInfo.offerOrder,
                                        offerInfo.starOfferTpltCode,
                                        "V2",
                                        "",
                                        "",
                                        offerInfo.starofferSeq + "",
                                        offerinfo.offerDtlSeq
                                );

                                HashTagMainActivity.callStartActivity(view.getContext(), -1L, offerinfo.hashTag, "", -1L);
                            }
                        }
                    });
                }
            }
        }
    }
}
