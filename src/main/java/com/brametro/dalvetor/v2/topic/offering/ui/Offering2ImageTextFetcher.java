/*
 * Binds an offering module that shows up to two topic images side by side, each with an optional
 * caption, from the offer's topic list. Image sizing happens once when the layout is inflated.
 * Each bind fills the left and right slots and wires each slot's tap to open its topic. The
 * template id sets two flags at construction: whether captions show, and whether a tap opens the
 * topic through a hashtag call built from the offer's hashTag. One template id sets both flags.
 */
package com.brametro.dalvetor.v2.topic.offering.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brametro.dalvetor.R;
import com.brametro.dalvetor.v2.topic.data.Topic;
import com.brametro.dalvetor.v2.topic.data.TopicCallData;
import com.brametro.dalvetor.v2.topic.offering.data.OfferInfo;
import com.brametro.dalvetor.v2.util.DeviceScreenUtil;

import loen.support.app.LoenRecyclerViewFetcher;
import loen.support.ui.widget.LoenImageView;
import loen.support.ui.widget.LoenTextView;

/**
 * 2Image(2 imageview with text) 뷰 처리
 */
public class Offering2ImageTextFetcher extends OfferingFetcher {

    /**
     * Set once per fetcher from the template id; when false, both caption views are set to GONE.
     */
    private final boolean isTextShown;

    public Offering2ImageTextFetcher(OfferInfo offerInfo, String templateId) {
        super(offerInfo, templateId);
        // Only the two template ids listed here show captions.
        isTextShown = (templateId != null && (templateId.equals("TPLT00010014") || templateId.equals("TPLT00070003")));

        // isHashTitle is not declared in this class and is assigned here. Two template ids turn it
        // on, and one of them is shared with isTextShown.
        isHashTitle = (templateId != null && (templateId.equals("TPLT00070003") || templateId.equals("TPLT00070004")));
    }

    @Override
    public View createLayout(Context context, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.offering_list_module_2_image_text, parent, false);
        int marginWidth = DeviceScreenUtil.convertDpToPixel(42f, context);
        int screenWidth = DeviceScreenUtil.getScreenWidth(context);
        // Each image gets half of the screen width left after 42dp of margins, and a 4:3 height.
        // Example: a 1080px screen at a density where 42dp is 126px gives (1080 - 126) / 2 = 477px
        // wide and 477 * 3 / 4 = 357px high after integer division. Only the heights are set here;
        // widths come from the layout file.
        int imageWidth = (screenWidth - marginWidth) / 2;
        LoenImageView left = (LoenImageView) view.findViewById(R.id.img_offering_left);
        LoenImageView right = (LoenImageView) view.findViewById(R.id.img_offering_right);
        // Both images get a 1dp stroke in the same color.
        left.setImageStroke(Color.parseColor("#0c000000"), DeviceScreenUtil.convertDpToPixel(1f,context));
        right.setImageStroke(Color.parseColor("#0c000000"), DeviceScreenUtil.convertDpToPixel(1f,context));
        int imageHeight = imageWidth * 3 / 4;
        left.getLayoutParams().height = imageHeight;
        right.getLayoutParams().height = imageHeight;
        return view;
    }

    @Override
    public void setOfferDataForView(LoenViewHolder holder, OfferInfo offerInfo, int position) {
        // The right container is hidden first. With a null list the left container is not
        // touched. With one topic only the left slot is bound. Topics past the second are ignored.
        holder.get(R.id.offering_right_container).setVisibility(View.INVISIBLE);
        if (offerInfo.offeringTopicList == null)
            return;

        int size = offerInfo.offeringTopicList.size();
        if (size >= 1) {
            setLeftOfferingTopic(holder, offerInfo.offeringTopicList.get(0));
        }
        if (size > 1) {
            setRightOfferingTopic(holder, offerInfo.offeringTopicList.get(1));
        }
    }

    /**
     * Binds the first topic: it shows the left container, sets its tap handler, loads the image,
     * then fills or hides the caption.
     */
    private void setLeftOfferingTopic(LoenViewHolder holder, final Topic topic) {
        View container = holder.get(R.id.offering_left_container);
        container.setVisibility(View.VISIBLE);
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The slot number is written onto the topic at tap time, before the topic is
                // passed on: "1" here and "2" for the right slot.
                topic.offerDtlSeq = "1";

                if(isHashTitle) {
                    // The offer is read from getBindData() at tap time. Its hashTag goes into the
                    // hashtag call along with the topic's module and parent channel sequences.
                    OfferInfo offerInfo = getBindData();
                    performClickTopicOffering(v.getContext(), topic, offerInfo, TopicCallData.createHashTagCall(v.getContext(), TopicCallData.TYPE_CALL_HASHTAG_DEFAULT, topic.moduleSeq, topic.parentChnlSeq, offerInfo.hashTag));
                } else {
                    performClickTopicOffering(v.getContext(), topic, getBindData());
                }
            }
        });
        LoenImageView image = (LoenImageView) holder.get(R.id.img_offering_left);
        LoenTextView text = (LoenTextView) holder.get(R.id.txt_offering_left);

        image.setImageUrl(topic.getImageUrl());
        if (isTextShown) {
            text.setVisibility(View.VISIBLE);
            // The caption uses offeringCont and falls back to cont when offeringCont is null or
            // empty.
            String txt = (TextUtils.isEmpty(topic.offeringCont))?topic.cont:topic.offeringCont;
            text.setTextNonHtml(txt);
        } else {
            text.setVisibility(View.GONE);
        }
    }

    /**
     * Repeats the left-slot steps for the second topic, using the right-side views.
     */
    private void setRightOfferingTopic(LoenViewHolder holder, final Topic topic) {
        View container = holder.get(R.id.offering_right_container);
        container.setVisibility(View.VISIBLE);
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                topic.offerDtlSeq = "2";

                if(isHashTitle) {
                    OfferInfo offerInfo = getBindData();
                    performClickTopicOffering(v.getContext(), topic, offerInfo, TopicCallData.createHashTagCall(v.getContext(), TopicCallData.TYPE_CALL_HASHTAG_DEFAULT, topic.moduleSeq, topic.parentChnlSeq, offerInfo.hashTag));
                } else {
                    performClickTopicOffering(v.getContext(), topic, getBindData());
                }
            }
        });
        LoenImageView image = (LoenImageView) holder.get(R.id.img_offering_right);
        LoenTextView text = (LoenTextView) holder.get(R.id.txt_offering_right);
        image.setImageUrl(topic.getImageUrl());
        if (isTextShown) {
            text.setVisibility(View.VISIBLE);
            String txt = (TextUtils.isEmpty(topic.offeringCont))?topic.cont:topic.offeringCont;
            text.setTextNonHtml(txt);
        } else {
            text.setVisibility(View.GONE);
        }
    }

    @Override
    public View createOfferModuleLayout(Context context, ViewGroup parent) {
        return null;
    }
}
