/*
 * Builds a banner offering module in one of three shapes, chosen by the template code: a
 * horizontally scrolling shop strip, a paged TOC banner with a circle indicator, or a default
 * paged banner. createOfferModuleLayout, createLayout and setOfferDataForView each branch on the
 * same offeringTemplate string. The view ids looked up at bind time therefore have to match what
 * the layout step inflated for that template. The shop and default shapes route clicks through the
 * shared static bannerClick listener, which reads its click-log item from the view's tag, while
 * the TOC shape attaches its own listener to each page. A failure while opening a link ends in a
 * request error shown through NetworkErrorManager.
 */
package com.brametro.dalvetor.v2.topic.offering.ui;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.facebook.drawee.drawable.ScalingUtils;
import com.brametro.dalvetor.DalvetorSchemeHelper;
import com.brametro.dalvetor.R;
import com.brametro.dalvetor.v2.topic.offering.data.OfferInfo;
import com.brametro.dalvetor.v2.util.DeviceScreenUtil;
import com.brametro.dalvetor.v2.util.NetworkErrorManager;
import com.brametro.dalvetor.v2.widget.CirclePageIndicator;
import com.brametro.commonlib.utils.DalvetorClickLogBuilder;

import loen.support.app.LoenRecyclerViewFetcher;
import loen.support.app.adapter.LoenRecyclerViewSimpleAdapter;
import loen.support.app.adapter.LoenViewPagerSimpleAdapter;
import loen.support.io.NetworkError;
import loen.support.ui.widget.LoenImageView;
import loen.support.ui.widget.LoenTextView;
import loen.support.util.LocalLog;

/**
 * 1. 샵타입 이미지 배너
 * 2. TOC 타입 이미지 배너
 * 3. 가로스크롤 배너
 * 이렇게 총 3개의 타입이 있다.
 */

public class OfferingBannerFetcher extends OfferingFetcher {

    public OfferingBannerFetcher(OfferInfo bindData , String offeringTemplate) {
        super(bindData, offeringTemplate);
    }

    /**
     * The listener is static and shared by every banner, so it keeps no state of its own. Each
     * bind must first tag the view with a ClickMainOfferingItem whose item is an OfferInfo.Banner.
     */
    private static View.OnClickListener bannerClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Every exception here ends in the same error dialog instead of a crash. That includes
            // a missing or wrongly typed tag, a null item, and a failing scheme action.
            try {
                DalvetorClickLogBuilder.ClickMainOfferingItem clickItem = (DalvetorClickLogBuilder.ClickMainOfferingItem) v.getTag();
                // The click is logged before the link opens, so the log records it even when the
                // scheme action then fails.
                DalvetorClickLogBuilder.clickMainOffering(v.getContext(),clickItem);
                OfferInfo.Banner bannerData =(OfferInfo.Banner)clickItem.item;
                String linkUrl = bannerData.linkUrl;


                DalvetorSchemeHelper.actionScheme(v.getContext(), linkUrl);

            } catch (Exception e) {
                NetworkError networkError = new NetworkError(NetworkError.TYPE_REQUEST, 0, "\uc6d0\ud558\ub294 \ud398\uc774\uc9c0\ub97c \ucc3e\uc744 \uc218 \uc5c6\uc2b5\ub2c8\ub2e4.");
                networkError.setRequestContext(v.getContext());
                NetworkErrorManager.showError(66, networkError, null);
            }
        }
    };

    @Override
    public View createOfferModuleLayout(Context context, ViewGroup parent) {
        // Only the shop template gets a separate module body: a RecyclerView with nested scrolling
        // off and edge-aware spacing. Its adapter and layout manager are attached later, at bind
        // time. Every other template gets null here.
        if (offeringTemplate.equalsIgnoreCase("TPLT00020004")) {
            View view = LayoutInflater.from(context).inflate(R.layout.offering_list_module_banner_shopping, parent, false);
            RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.addItemDecoration(new ShoppingRecyclerDivider());
            return view;
        }

        return null;
    }

    @Override
    public View createLayout(Context context, ViewGroup parent) {
        // For the shop template, the base class layout is used unchanged.
        if (offeringTemplate.equalsIgnoreCase("TPLT00020004")) {
            return super.createLayout(context, parent);
        } else if (offeringTemplate.equalsIgnoreCase("TPLT00020002")) {  // TOC 템플릿
            View view = LayoutInflater.from(context).inflate(R.layout.offering_list_module_topictoc, parent, false);
            CirclePageIndicator indicator = (CirclePageIndicator) view.findViewById(R.id.main_topic_module_viewpager_indicator);
            indicator.setFades(false);
            indicator.setCircular(true);
            // The indicator draws the two given bitmaps for the selected and unselected pages,
            // with fading off and circular paging on.
            indicator.setSelectBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.ch_notice_quee_on));
            indicator.setNoneSelectBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.ch_notice_quee_off));
            // An alpha of 63 out of 255 draws the unselected dots at about 25% opacity.
            indicator.setNoneSelectedIndicatorAlpha(63);

            OfferInfo bindData = getBindData();
            if (bindData!= null) {
                // The indicator is sized from the constructor's bind data, not from data bound
                // later, so that it exactly fits the dots. Example: 4 banners with 6dp dots and
                // 5dp gaps give 4*6 + 3*5 = 39dp, in pixels. With no list, or one banner, the
                // inflated width is kept.
                if (bindData.offeringBanerList != null && bindData.offeringBanerList.size() > 1) {
                    int count = bindData.offeringBanerList.size();
                    int imageWidth = DeviceScreenUtil.convertDpToPixel(6.0f, context);
                    int imageMargin = DeviceScreenUtil.convertDpToPixel(5.0f, context);
                    indicator.getLayoutParams().width = (imageWidth * count) + (imageMargin * (count-1));
                }
            }

            ViewPager viewpager = (ViewPager) view.findViewById(R.id.main_topic_module_viewpager);
            // The pager gets a 16:9 frame from the window width. Example: 1080px gives 1080*9/16 =
            // 607px, because integer division drops the .5.
            viewpager.getLayoutParams().height = (DeviceScreenUtil.getWindowWidth() * 9) / (16);

            return view;
        }

        // Any template other than the two codes above falls through to the default paged banner
        // layout.
        return LayoutInflater.from(context).inflate(R.layout.offering_list_module_banner, parent, false);
    }


    @Override
    public void setOfferDataForView(final LoenRecyclerViewFetcher.LoenViewHolder holder, final OfferInfo data, int position) {
        if (offeringTemplate.equalsIgnoreCase("TPLT00020004")) {

            // Each branch zeroes the base class's ContentsLayout padding when it exists, so the
            // banner content reaches the module's edges.
            if(ContentsLayout != null){
                ContentsLayout.setPadding(0, 0, 0,0);
            }

            RecyclerView recyclerView = (RecyclerView) holder.get(R.id.recyclerView);
            // A new layout manager and adapter are created on every bind, so a recycled view never
            // keeps the previous offer's banners.
            LinearLayoutManager layoutManager = new LinearLayoutManager(holder.context);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);


            recyclerView.setAdapter(new LoenRecyclerViewSimpleAdapter<OfferInfo.Banner>(recyclerView, data.offeringBanerList) {
                @Override
                public void setDataForView(LoenViewHolder holder, OfferInfo.Banner item, int i) {
                    LoenImageView imageView = (LoenImageView) holder.get(R.id.imageView_offering_list_module_banner_shopping);
                    LoenTextView textView = (LoenTextView) holder.get(R.id.textView_offering_list_module_banner_shopping);


                    imageView.setImageUrl(item.imgUrl, R.drawable.default_photo02);
                    textView.setTextHtml(item.contName);
                    // The shared listener reads the tag that is set a few lines below. Both are in
                    // place on the itemView before any click can happen.
                    holder.itemView.setOnClickListener(bannerClick);
                    //click Log 정보 셋팅
                    DalvetorClickLogBuilder.ClickMainOfferingItem clickItem = new DalvetorClickLogBuilder.ClickMainOfferingItem();
                    clickItem.item = item;
                    clickItem.order = data.offerOrder;
                    clickItem.actionType = "E1";
                    clickItem.templeateType = data.starOfferTpltCode;
                    clickItem.contentSeq = "";
                    clickItem.contentType = "";
                    clickItem.offerSeq = "" + data.starofferSeq;
                    // String concatenation turns these values into text, so a null offerDtlSeq
                    // here becomes the text "null".
                    clickItem.offerDtlSeq = "" + item.offerDtlSeq;

                    holder.itemView.setTag(clickItem);
                }

                @Override
                public int getLayoutResId() {
                    return R.layout.offering_list_module_banner_shopping_item;
                }
            });
            recyclerView.setLayoutManager(layoutManager);
        }else if (offeringTemplate.equalsIgnoreCase("TPLT00020002")) {
            if(ContentsLayout != null){
                ContentsLayout.setPadding(0, 0, 0,0);
            }
            ViewPager viewPager = (ViewPager) holder.get(R.id.main_topic_module_viewpager);
            viewPager.setAdapter(new LoenViewPagerSimpleAdapter<OfferInfo.Banner>(viewPager, data.offeringBanerList) {
                @Override
                public void setDataForView(final LoenViewHolder holder, final OfferInfo.Banner bannerData, int i) {
                    LoenImageView imageView = (LoenImageView) holder.get(R.id.imageView_offering_list_module_topictoc);

                    // A colour is applied only for a non-empty value. A string that fails to parse
                    // is ignored, and the image keeps its existing background.
                    if(bannerData.bgColor != null && bannerData.bgColor.length() > 0){
                        try {
                            imageView.setBackgroundColor(Color.parseColor(bannerData.bgColor));
                        } catch (Exception e) {
                        }
                    }

                    // This runs for every page: when there are fewer than two banners, the shadow
                    // overlay on that page is hidden.
                    if(data.offeringBanerList != null && data.offeringBanerList.size() < 2){
                        holder.get(R.id.imageView_offering_list_module_topictoc_shadow).setVisibility(View.GONE);
                    }

                    imageView.setIsCacheHigh(true);
                    imageView.setImageUrl(bannerData.imgUrl, R.drawable.default_photo01);

                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                // The link is opened first and logged afterwards. A null linkUrl
                                // makes Uri.parse throw, so the code jumps to the error dialog and
                                // logs nothing.
                                DalvetorSchemeHelper.actionScheme(v.getContext(), Uri.parse(bannerData.linkUrl));
                                // Links that start with "aztalkapp" are logged with action type
                                // "V1", and all others with "E1".
                                if (bannerData.linkUrl != null && !bannerData.linkUrl.startsWith("aztalkapp")) {
                                    DalvetorClickLogBuilder.clickMainOffering(v.getContext(), data.offerOrder, data.starOfferTpltCode, "E1","", "", "" + data.starofferSeq, bannerData.offerDtlSeq);
                                }else{
                                    DalvetorClickLogBuilder.clickMainOffering(v.getContext(), data.offerOrder, data.starOfferTpltCode, "V1","", "", "" + data.starofferSeq, bannerData.offerDtlSeq);
                                }

                            } catch (Exception e) {
                                NetworkError networkError = new NetworkError(NetworkError.TYPE_REQUEST, 0, "\uc6d0\ud558\ub294 \ud398\uc774\uc9c0\ub97c \ucc3e\uc744 \uc218 \uc5c6\uc2b5\ub2c8\ub2e4.");
                                networkError.setRequestContext(v.getContext());
                                NetworkErrorManager.showError(66, networkError, null);
                            }
                        }
                    });
                }

                @Override
                public int getLayoutResId() {
                    return R.layout.offering_list_module_topictoc_item;
                }
            });

            CirclePageIndicator indicator = (CirclePageIndicator) holder.get(R.id.main_topic_module_viewpager_indicator);
            // The indicator follows the pager's page changes. It is hidden when the list holds one
            // banner or none.
            indicator.setViewPager(viewPager);
            if (data.offeringBanerList != null && data.offeringBanerList.size() <= 1) {
                indicator.setVisibility(View.GONE);
            }
        } else {
            if(ContentsLayout != null){
                ContentsLayout.setPadding(0, 0, 0,0);
            }

            // The default banner shows no module title.
            setTitleType(TYPE_TITLE_NONE);
            ViewPager viewPager = (ViewPager) holder.get(R.id.main_offering_module_viewpager);
            viewPager.setAdapter(new LoenViewPagerSimpleAdapter<OfferInfo.Banner>(viewPager, data.offeringBanerList) {
                @Override
                public void setDataForView(final LoenViewHolder holder, OfferInfo.Banner banner, int i) {
                    LoenImageView imageView = (LoenImageView) holder.get(R.id.multi_image);
                    LoenTextView textView = (LoenTextView) holder.get(R.id.multi_text);

                    // FIT_CENTER scales the whole image to fit inside its bounds. The parent's
                    // background colour, set just below, fills the space the image leaves.
                    imageView.setFrescoScaleType(ScalingUtils.ScaleType.FIT_CENTER);
                    imageView.setIsCacheHigh(true);
                    LocalLog.d("cvrt", "Banner : " + banner.imgUrl);

                    imageView.setImageUrl(banner.imgUrl, R.drawable.default_photo02);
                    // A null or malformed bgColor throws, and the exception is ignored. The parent
                    // then keeps whatever background it already had.
                    try {
                        ((View)imageView.getParent()).setBackgroundColor(Color.parseColor(banner.bgColor));
                    } catch (Exception e) {
                    }

                    //click Log 정보 셋팅
                    DalvetorClickLogBuilder.ClickMainOfferingItem clickItem = new DalvetorClickLogBuilder.ClickMainOfferingItem();
                    clickItem.item = banner;
                    clickItem.order = data.offerOrder;
                    clickItem.actionType = "E1";
                    clickItem.templeateType = data.starOfferTpltCode;
                    clickItem.contentSeq = "";
                    clickItem.contentType = "";
                    clickItem.offerSeq = "" + data.starofferSeq;
                    clickItem.offerDtlSeq = banner.offerDtlSeq;

                    // Both the item and the image get the same tag and listener. The image has its
                    // own click listener, so it handles taps on itself, and a tap anywhere
                    // therefore leads to the same banner action.
                    holder.itemView.setTag(clickItem);
                    holder.itemView.setOnClickListener(bannerClick);

                    imageView.setTag(clickItem);
                    imageView.setOnClickListener(bannerClick);

                    textView.setTextHtml(banner.contName);
                }



                @Override
                public int getLayoutResId() {
                    return R.layout.offering_list_module_banner_item;
                }
            });
        }




    }


    /**
     * Sets the edge and gap spacing of the shop strip: 19dp at the outer edges and 8dp between
     * items.
     */
    private class ShoppingRecyclerDivider extends RecyclerView.ItemDecoration {

        @Override
        public void getItemOffsets(Rect outRect, int position, RecyclerView parent) {
            // Example with 3 items: position 0 gets 19dp left and 8dp right, position 1 gets 8dp
            // right, and position 2 gets 19dp right. With a single item, position 0 takes the
            // first branch, so it ends with 8dp on the right, not 19dp.
            int lastPosition = parent.getAdapter().getItemCount() - 1;

            if (position == 0) {
                outRect.set(DeviceScreenUtil.convertDpToPixel(19.0f, parent.getContext()), 0, DeviceScreenUtil.convertDpToPixel(8.0f, parent.getContext()), 0);
            } else if (position == lastPosition) {
                outRect.set(0, 0, DeviceScreenUtil.convertDpToPixel(19.0f, parent.getContext()), 0);
            } else {
                outRect.set(0, 0, DeviceScreenUtil.convertDpToPixel(8.0f, parent.getContext()), 0);
            }
        }
    }
}
