/*
 * Shows an offering as a horizontal gallery of small topic cards. Each card is either a coloured
 * text card or an image under a gradient, with an optional SNS icon and, on the main screen, a
 * channel name. createLayout sets up the list, its spacing and its height, and on the channel
 * screen it pauses pull-to-refresh while the list is touched. setDataForView replaces the base
 * binding without calling it: it binds its own title and attaches a new adapter over the offer's
 * topics on every bind. The blockRefresh field records whether this fetcher's touch listener
 * turned refresh off, so only that listener turns it back on.
 */
package com.brametro.dalvetor.v2.topic.offering.ui;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.brametro.dalvetor.DalvetorSchemeHelper;
import com.brametro.dalvetor.R;
import com.brametro.dalvetor.v2.channel.ChannelMainActivity;
import com.brametro.dalvetor.v2.common.ui.DalvetorViewPressed;
import com.brametro.dalvetor.v2.home.MainActivity;
import com.brametro.dalvetor.v2.topic.data.Topic;
import com.brametro.dalvetor.v2.topic.offering.data.OfferInfo;
import com.brametro.dalvetor.v2.util.DeviceScreenUtil;

import loen.support.app.LoenRecyclerViewAdapter;
import loen.support.app.LoenRecyclerViewFetcher;
import loen.support.app.adapter.LoenRecyclerViewSimpleAdapter;
import loen.support.ui.widget.LoenImageView;
import loen.support.ui.widget.LoenTextView;

public class OfferingFromStarFetcher extends OfferingFetcher {

    /**
     * Background colours for text cards, picked by item position modulo the table length; position
     * 9 uses the third entry because 9 % 7 is 2.
     */
    private static final int[] BG_COLORS = {-4941700, -4935003, -6183271, -8030879, -3363688, -8618888, -10723483};

    public OfferingFromStarFetcher(OfferInfo info, String offeringTemplate) {
        super(info, offeringTemplate);
    }

    @Override
    public View createOfferModuleLayout(Context context, ViewGroup parent) {
        // Returns null because createLayout builds the whole row itself.
        return null;
    }

    @Override
    public View createLayout(final Context context, final ViewGroup parent) {
        // Inflated directly without calling super, so the base wrapper and its body container are
        // not used here.
        View layout = LayoutInflater.from(context).inflate(R.layout.offering_list_module_topic_from_star, parent, false);

        RecyclerView recyclerSnsGallery = layout.findViewById(R.id.recycler_topic_sns);
        recyclerSnsGallery.setNestedScrollingEnabled(false);

        // Only a ChannelMainActivity host supplies a refresh layout here; on other screens, or
        // when that layout is null, no touch listener is added.
        if(context instanceof ChannelMainActivity){
            SwipeRefreshLayout swipeRefreshLayout = ((ChannelMainActivity)context).getRefreshLayout();
            if(swipeRefreshLayout != null){
                // Keep pull-to-refresh off while the horizontal list is being touched
                recyclerSnsGallery.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
                    @Override
                    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                        // ACTION_DOWN disables refresh only if it was enabled, and records that in
                        // blockRefresh. Up, cancel and outside events re-enable refresh only when
                        // that record is set, so refresh that was already disabled stays disabled.
                        // Other actions, such as moves, change nothing.
                        int action = e.getAction();
                        switch(action) {
                            case MotionEvent.ACTION_DOWN:
                                if(swipeRefreshLayout.isEnabled()) {
                                    swipeRefreshLayout.setEnabled(false);
                                    blockRefresh = true;
                                }
                                break;

                            case MotionEvent.ACTION_CANCEL:
                            case MotionEvent.ACTION_UP:
                            case MotionEvent.ACTION_OUTSIDE:
                                if(blockRefresh) {
                                    swipeRefreshLayout.setEnabled(true);
                                    blockRefresh = false;
                                }
                                break;

                        }

                        // The listener never intercepts, so the list handles every gesture as
                        // usual.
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
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
        recyclerSnsGallery.setLayoutManager(layoutManager);
        // The topic count is read once, when the row is created, so the offer's topic list must be
        // non-null at that point.
        recyclerSnsGallery.addItemDecoration(new SnsOfferingDivider(context, getBindData().offeringTopicList.size()));
        ViewGroup.LayoutParams params = recyclerSnsGallery.getLayoutParams();
        // Rows hosted in MainActivity get 128dp, and their cards also show the channel name; rows
        // on other screens get 105dp.
        params.height = DeviceScreenUtil.convertDpToPixel(context instanceof MainActivity ? 128 : 105, context);

        return layout;
    }


    /**
     * Spacing goes only on the right of each card, plus 16dp before the first card. With three
     * cards the left and right offsets are (16,3), (0,3) and (0,16) in dp, so neighbours sit 3dp
     * apart.
     */
    private class SnsOfferingDivider extends RecyclerView.ItemDecoration {

        private int mEdgeMargin;
        private int mMiddleMargin;
        private int mTotalCount;

        public SnsOfferingDivider(Context context, int totalCount) {
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            mEdgeMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, displayMetrics);
            mMiddleMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, displayMetrics);
            mTotalCount = totalCount;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {

            int index = parent.getLayoutManager().getPosition(view);

            if (index == 0) {
                // A single card is both first and last, so it gets 16dp on both sides.
                outRect.set(mEdgeMargin, 0, index == mTotalCount - 1 ? mEdgeMargin : mMiddleMargin, 0);
            } else if (index > 0 && index == mTotalCount - 1) {
                outRect.set(0, 0, mEdgeMargin, 0);
            } else {
                outRect.set(0, 0, mMiddleMargin, 0);
            }
        }
    }


    /**
     * Left empty: this class overrides setDataForView without calling the base version, which is
     * the caller of this method.
     */
    @Override
    public void setOfferDataForView(LoenRecyclerViewFetcher.LoenViewHolder holder, OfferInfo data, int position) {

    }

    @Override
    public void setDataForView(LoenRecyclerViewFetcher.LoenViewHolder holder, final OfferInfo offerData, int position) {

        View offeringTitleContainer = holder.get(R.id.offering_title_container);
        LoenTextView txtSnsOfferingTitle = holder.get(R.id.txt_sns_offering_title);

        // A null or empty name hides the title. A non-empty name is shown as HTML, and if there is
        // also a link it gets a more arrow and the whole title container becomes a tap target.
        if(!TextUtils.isEmpty(offerData.starofferName)) {
            txtSnsOfferingTitle.setVisibility(View.VISIBLE);
            txtSnsOfferingTitle.setTextHtml(offerData.starofferName);
            if(!TextUtils.isEmpty(offerData.titleLinkUrlAnd)) {
                txtSnsOfferingTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.btn_more_view, 0);
                DalvetorViewPressed.setPressedView(offeringTitleContainer, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DalvetorSchemeHelper.actionScheme(holder.context, offerData.titleLinkUrlAnd);
                    }
                });
            } else {
                txtSnsOfferingTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                // With no link, the title container's touch listener is cleared.
                offeringTitleContainer.setOnTouchListener(null);
            }
        } else {
            txtSnsOfferingTitle.setVisibility(View.GONE);
        }

        RecyclerView recyclerSnsGallery = holder.get(R.id.recycler_topic_sns);

        // A new anonymous adapter is built on every bind over the current offer's topic list. The
        // offerData it captures is the offer that every card click reports.
        LoenRecyclerViewSimpleAdapter<Topic> offeringTopicAdapter = new LoenRecyclerViewSimpleAdapter<Topic>(recyclerSnsGallery, offerData.offeringTopicList) {
            @Override
            public int getLayoutResId() {
                return R.layout.offering_list_module_topic_from_star_item;
            }

            @Override
            public void setDataForView(LoenRecyclerViewFetcher.LoenViewHolder itemHolder, final Topic dataTopic, int position) {
                // The click reports this topic together with the offer that was bound when this
                // adapter was made.
                itemHolder.setOnItemClickListener(new LoenRecyclerViewAdapter.OnItemClickListener() {
                    @Override
                    public boolean onClick(View v, int position) {
                        performClickTopicOffering(itemHolder.context, dataTopic, offerData);
                        return true;
                    }
                });

                ImageView imgSnsType = itemHolder.get(R.id.img_sns_type);

                View offeringSnsTextLayout = itemHolder.get(R.id.offering_sns_text_container);
                TextView textBannerSns = itemHolder.get(R.id.txt_offering_banner_sns);

                View channelInfoContainer = itemHolder.get(R.id.channel_info_container);

                TextView channelTextView = itemHolder.get(R.id.txt_channel_name);
                // The channel name row is shown only when the host is MainActivity, and is hidden
                // everywhere else.
                if(itemHolder.context instanceof MainActivity) {
                    channelInfoContainer.setVisibility(View.VISIBLE);
                    channelTextView.setText(dataTopic.chnlTitle);
                } else {
                    channelInfoContainer.setVisibility(View.GONE);
                }

                // A value below 1 means no known SNS style, so the icon is hidden.
                int resSnsIcon = getSnsIcon(dataTopic);
                if(resSnsIcon < 1) {
                    imgSnsType.setVisibility(View.GONE);
                } else {
                    imgSnsType.setVisibility(View.VISIBLE);
                    imgSnsType.setImageResource(resSnsIcon);
                }

                // Plain topics and text surveys become text cards: the image and gradient are
                // hidden and the card gets a position-based colour. Anything else, including
                // surveys of another kind or with no survey info, shows the thumbnail under a
                // gradient with the text hidden.
                int topicType = dataTopic.getModuleTypeInt();
                if(topicType == Topic.TYPE_DEFAULT) {
                    offeringSnsTextLayout.setVisibility(View.VISIBLE);
                    itemHolder.get(R.id.offering_from_star_gradient).setVisibility(View.GONE);
                    LoenImageView snsThumbImage = itemHolder.get(R.id.img_offering_from_star_sns);
                    snsThumbImage.setVisibility(View.GONE);
                    itemHolder.get(R.id.content_container).setBackgroundColor(BG_COLORS[position % BG_COLORS.length]);
                    textBannerSns.setText(dataTopic.cont);
                } else if(topicType == Topic.TYPE_SRVY && dataTopic.srvyInfo != null && dataTopic.srvyInfo.srvyKind.equals("TXT")) {
                    offeringSnsTextLayout.setVisibility(View.VISIBLE);
                    View offeringGradient = itemHolder.get(R.id.offering_from_star_gradient);
                    offeringGradient.setVisibility(View.GONE);
                    itemHolder.get(R.id.img_offering_from_star_sns).setVisibility(View.GONE);
                    itemHolder.get(R.id.content_container).setBackgroundColor(BG_COLORS[position % BG_COLORS.length]);
                    textBannerSns.setText(dataTopic.cont);
                } else {
                    offeringSnsTextLayout.setVisibility(View.GONE);
                    View offeringGradient = itemHolder.get(R.id.offering_from_star_gradient);
                    offeringGradient.setVisibility(View.VISIBLE);
                    LoenImageView snsThumbImage =  itemHolder.get(R.id.img_offering_from_star_sns);
                    snsThumbImage.setVisibility(View.VISIBLE);
                    snsThumbImage.setImageUrl(dataTopic.getImageUrl(), R.drawable.default_photo02);
                }
            }
        };
        // Setting the new adapter makes the list rebind all of its cards from this offer's topics.
        recyclerSnsGallery.setAdapter(offeringTopicAdapter);
    }


    /**
     * Maps the topicStyle codes "IG", "FB" and "TW" to white SNS icon drawables. A null topic, a
     * null style or any other code gives -1.
     */
    private int getSnsIcon(Topic topic) {
        if(topic == null || topic.topicStyle == null) return -1;
        String topicStyle = topic.topicStyle;

        switch (topicStyle) {
            case "IG" : return R.drawable.ic_sns_crawling_instagram_w;
            case "FB" : return R.drawable.ic_sns_crawling_facebook_w;
            case "TW" : return R.drawable.ic_sns_crawling_twitter_w;
            default:
                return -1;
        }
    }

    /**
     * True only between a touch-down that disabled refresh and the release that re-enables it. It
     * belongs to the fetcher, so every gesture on this fetcher's list shares it.
     */
    boolean blockRefresh = false;

}
