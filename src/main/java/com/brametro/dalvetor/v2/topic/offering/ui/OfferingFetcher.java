/*
 * Abstract base for one offering row in a recycler list: every offering spans the full width, and
 * its view type comes from its template code. createLayout places the subclass's module view
 * inside a shared container. setDataForView binds the title row, pads the body, calls
 * setOfferDataForView and then copies offer fields onto each topic. The title views it finds are
 * kept in fields, so subclasses can read them during setOfferDataForView. The static
 * performClickTopicOffering helpers log the click when asked to and open the topic detail screen
 * with call data built from the offer.
 */
package com.brametro.dalvetor.v2.topic.offering.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.brametro.dalvetor.DalvetorSchemeHelper;
import com.brametro.dalvetor.R;
import com.brametro.dalvetor.v2.channel.ChannelMainActivity;
import com.brametro.dalvetor.v2.common.ui.DalvetorViewPressed;
import com.brametro.dalvetor.v2.theme.data.ThemePhotoItem;
import com.brametro.dalvetor.v2.topic.TopicDetailActivity;
import com.brametro.dalvetor.v2.topic.data.Topic;
import com.brametro.dalvetor.v2.topic.data.TopicCallData;
import com.brametro.dalvetor.v2.topic.offering.data.OfferInfo;
import com.brametro.dalvetor.v2.topic.ui.TopicFetcher;
import com.brametro.dalvetor.v2.util.DeviceScreenUtil;
import com.brametro.commonlib.utils.DalvetorClickLogBuilder;

import loen.support.app.LoenRecyclerViewFetcher;
import loen.support.ui.widget.LoenTextView;
import loen.support.util.LocalLog;

public abstract class OfferingFetcher extends LoenRecyclerViewFetcher<OfferInfo> {
    /**
     * Title modes for setTitleType: only ONELINE shows the single-line title row, and the other
     * two hide it.
     */
    protected static final int TYPE_TITLE_NONE    = 0;
    protected static final int TYPE_TITLE_ONELINE = 1;
    protected static final int TYPE_TITLE_TWOLINE = 2;

    private static final String TAG = LocalLog.makeLogTag(TopicFetcher.class);
    protected boolean isHashTitle = false;
    /**
     * These header views are looked up again on each setDataForView and hold the most recent
     * bind's views; each is null where the layout lacks it.
     */
    protected LoenTextView monthWeek;
    private View oneTitle;
    protected View titleDivider;
    /**
     * Template code such as "TPLT00030004". It decides the view type and the title and padding
     * rules in setDataForView, and it must be non-null because getViewType and setDataForView call
     * methods on it.
     */
    protected String                    offeringTemplate;
    protected RelativeLayout ContentsLayout;

    public OfferingFetcher(OfferInfo info, String offeringTemplate) {
        super(info);
        this.offeringTemplate = offeringTemplate;
    }

    public abstract View createOfferModuleLayout(Context context, ViewGroup parent);
    public abstract void setOfferDataForView(LoenRecyclerViewFetcher.LoenViewHolder holder, OfferInfo data, int position);

    @Override
    public LoenRecyclerViewFetcher.SpanType getSpanType() {
        return LoenRecyclerViewFetcher.SpanType.FullSpan;
    }

    @Override
    public int getViewType() {
        // Removes every "TPLT000" occurrence and parses what remains, so "TPLT00030004" becomes
        // 30004. A remainder that is not an integer gives -1. This line runs outside the try, so
        // the template must be non-null.
        String value = offeringTemplate.replaceAll("TPLT000", "");
        try{
            return Integer.parseInt(value);
        }catch (Exception e){
            return -1;
        }


    }

    @Override
    public boolean isNotRecycler(Context context) {
        return true;
    }

    @Override
    public View createLayout(final Context context, final ViewGroup parent) {

        View layout = LayoutInflater.from(context).inflate(R.layout.offer_list_main, parent, false);
        // A module view from the subclass is added to the common body container; a null module
        // view leaves the container empty.
        View moduleLayout = createOfferModuleLayout(context, parent);
        ViewGroup bodyLayout = layout.findViewById(R.id.layout_topic_item_body_container);
        if(moduleLayout != null){
            bodyLayout.addView(moduleLayout);
        }

        return layout;
    }

    @Override
    public void setDataForView(LoenRecyclerViewFetcher.LoenViewHolder holder, OfferInfo data, int position) {
        final OfferInfo offerData = data;
        LocalLog.LOGD(LocalLog.LEVEL_DEBUG, "cvrt", "data : "+position+" , " + data.starOfferTpltCode);
        // These lookups refresh the shared fields before setTitleType and setOfferDataForView read
        // them, so they must come first.
        monthWeek = (LoenTextView) holder.get(R.id.textView_main_list_title_header);
        oneTitle = holder.get(R.id.offering_list_onetitle);
        titleDivider = holder.get(R.id.layout_title_divider);


        // Shows the one-line title row on every bind. setOfferDataForView runs later, so a
        // subclass can call setTitleType from it to change this.
        setTitleType(TYPE_TITLE_ONELINE);


        if(titleDivider != null)titleDivider.setVisibility(View.GONE);


        LoenTextView textViewMainListTitle = (LoenTextView) holder.get(R.id.textView_main_list_title);
        if (textViewMainListTitle != null && oneTitle != null) {
            // Template TPLT00030003 hides the title text, though the text is still set.
            textViewMainListTitle.setVisibility(offeringTemplate.equalsIgnoreCase("TPLT00030003") ? View.GONE : View.VISIBLE);
            textViewMainListTitle.setTextHtml(offerData.starofferName);

            // A non-empty link adds a more arrow and makes the whole title row open the link.
            // Without a link the arrow is removed and the title row's touch listener is cleared.
            if (TextUtils.isEmpty(offerData.titleLinkUrlAnd) == false) {
                textViewMainListTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.btn_more_view, 0);
                DalvetorViewPressed.setPressedView(oneTitle, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DalvetorSchemeHelper.actionScheme(holder.context, offerData.titleLinkUrlAnd);
                    }
                });
            } else {
                textViewMainListTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                oneTitle.setOnTouchListener(null);
            }
        }

        // Parent layout that holds each module's own content layout
        ContentsLayout = (RelativeLayout) holder.get(R.id.layout_topic_item_body_container);
        // TPLT00030004 bodies have no padding; every other template gets 16dp on the left, right
        // and bottom. Both paths then call setOfferDataForView, so in this method subclass binding
        // follows the title setup.
        if(offeringTemplate.equalsIgnoreCase("TPLT00030004")) {
            if (ContentsLayout != null) ContentsLayout.setPadding(0, 0, 0, 0);
            setOfferDataForView(holder, data, position);
        } else {
            if (ContentsLayout != null) ContentsLayout.setPadding(DeviceScreenUtil.convertDpToPixel(16f, holder.context), 0, DeviceScreenUtil.convertDpToPixel(16f, holder.context), DeviceScreenUtil.convertDpToPixel(16f, holder.context));
            setOfferDataForView(holder, data, position);
        }

        // On each bind, every topic is stamped with the offer's order, template code and sequence.
        // The loop runs after setOfferDataForView.
        if(data.offeringTopicList != null && data.offeringTopicList.size() > 0){
            for (Topic topic:data.offeringTopicList) {
                topic.offerOrder = data.offerOrder;
                topic.starOfferTpltCode = data.starOfferTpltCode;
                topic.offerSeq = data.starofferSeq;
            }
        }

    }

    /**
     * Only TYPE_TITLE_ONELINE shows the row, and any other value hides it. Nothing happens until
     * setDataForView has found the row.
     */
    protected void setTitleType(int type){
        if(oneTitle != null)oneTitle.setVisibility(TYPE_TITLE_ONELINE == type ? View.VISIBLE : View.GONE);
    }

    /**
     * Both short forms set isClick to true, so they always send the click log.
     */
    public static void performClickTopicOffering(Context context, Topic topic, OfferInfo offerInfo) {
        performClickTopicOffering(context, topic, offerInfo, true);
    }

    public static void performClickTopicOffering(Context context, Topic topic, OfferInfo offerInfo, TopicCallData callData) {
        performClickTopicOffering(context, topic, offerInfo, true, callData);
    }

    /**
     * With isClick false the click is not logged and only navigation happens; getOfferingCallData
     * builds the call data from the topic and the offer.
     */
    public static void performClickTopicOffering(Context context, Topic topic, OfferInfo offerInfo, boolean isClick) {
        LocalLog.d("devlog","performClickTopicOffering : "+offerInfo.offerOrder + ", " +offerInfo.starOfferTpltCode+", "+topic.moduleSeq+", "+offerInfo.starofferSeq+ ", "+topic.offerDtlSeq);
        if(isClick)DalvetorClickLogBuilder.clickMainOffering(context,offerInfo.offerOrder , offerInfo.starOfferTpltCode, "V1", "N10012" ,topic.moduleSeq+"" , offerInfo.starofferSeq+"", topic.offerDtlSeq);

        TopicDetailActivity.callStartActivity(context, getOfferingCallData(context, topic, offerInfo));
    }

    /**
     * Opens the screen with the caller's call data as given; the topic and offer are used only for
     * the debug log and the click log.
     */
    public static void performClickTopicOffering(Context context, Topic topic, OfferInfo offerInfo, boolean isClick, TopicCallData callData) {
        LocalLog.d("devlog","performClickTopicOffering : "+offerInfo.offerOrder + ", " +offerInfo.starOfferTpltCode+", "+topic.moduleSeq+", "+offerInfo.starofferSeq+ ", "+topic.offerDtlSeq);
        if(isClick)DalvetorClickLogBuilder.clickMainOffering(context,offerInfo.offerOrder , offerInfo.starOfferTpltCode, "V1", "N10012" ,topic.moduleSeq+"" , offerInfo.starofferSeq+"", topic.offerDtlSeq);

        TopicDetailActivity.callStartActivity(context, callData);
    }

    /**
     * Picks one of three call kinds: a theme photo call when themePhotoSeq is above 0, otherwise a
     * channel offer call when the context is ChannelMainActivity, otherwise a plain offer call.
     * For example, themePhotoSeq 0 with any other context gives the plain offer call. The topic's
     * style is then copied onto whichever call was made.
     */
    protected static TopicCallData getOfferingCallData(Context context, Topic topic, OfferInfo offerInfo) {
        TopicCallData topicCallData = offerInfo.themePhotoSeq > 0 ? TopicCallData.createThemePhotoCall(context, ThemePhotoItem.create(offerInfo.themePhotoSeq, offerInfo.themePhotoName, offerInfo.starofferSeq, topic.moduleSeq, topic.parentChnlSeq)) : context instanceof ChannelMainActivity ? TopicCallData.createChannelOfferCall(context, topic.moduleSeq, offerInfo.starofferName, topic.parentChnlSeq, offerInfo.starofferSeq) : TopicCallData.createOfferCall(context, topic.moduleSeq, offerInfo.starofferName, topic.parentChnlSeq, offerInfo.starofferSeq);


        topicCallData.setTopicStyle(topic.topicStyle);

        return topicCallData;
    }

}
