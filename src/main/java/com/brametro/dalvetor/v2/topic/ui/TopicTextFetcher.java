/*
 * Supplies the text-style topic templates for a recycler list. createTopicModuleLayout picks and
 * inflates a row layout from the template code, and setTopicDataForView fills that row with the
 * topic's channel title or content. Both methods branch on the same topicTemplate given to the
 * constructor, so binding expects the view ids of the layout chosen for that code. Apart from
 * LTL18, binding ends by tinting the text area with a color picked by item position.
 */
package com.brametro.dalvetor.v2.topic.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.brametro.dalvetor.R;
import com.brametro.dalvetor.custom.LinkifyTextView;
import com.brametro.dalvetor.v2.topic.data.Topic;
import com.brametro.dalvetor.v2.util.DeviceScreenUtil;

import loen.support.app.LoenRecyclerViewFetcher;
import loen.support.ui.widget.LoenTextView;

import org.lucasr.twowayview.widget.SpannableGridLayoutManager;

/**
 * TopicTextFetcher.java
 *
 * Class Description : TopicFetcher class에서 큰 항목인 text 탬플릿을 담당하는 class
 */
public class TopicTextFetcher extends TopicFetcher {

    private final static int[] BG_COLORS = new int[]{-4941700, -4935003, -6183271,
                                                    -8030879, -3363688, -8618888, -10723483};

    public TopicTextFetcher(Topic topicData, String topicTemplate) {
        super(topicData, topicTemplate);
    }

    @Override
    public View createTopicModuleLayout(Context context, ViewGroup parent) {
        // Matching here is exact and case-sensitive, and a null code would throw. Codes not
        // listed, such as LTL0, LTL1 and LTL17_1, fall through to the default detail layout.
        switch (topicTemplate) {
            case "LTL18" :
                return LayoutInflater.from(context).inflate(R.layout.topic_list_offering_text4_listitem,
                                                                                    parent, false);
            case "LTL2" :
                return LayoutInflater.from(context).inflate(R.layout.topic_listmain_module_text,
                        parent, false);
            case "LTL13_1" :
                return LayoutInflater.from(context).inflate(R.layout.topic_list_offering_3x1,
                                                                                    parent, false);
            // LTL16 and LTL3 share one layout.
            case "LTL16" :
            case "LTL3" :
                return LayoutInflater.from(context).inflate(R.layout.topic_list_offering_text_listitem,
                                                                                    parent, false);
            case "LTL17_2" :
                return LayoutInflater.from(context).inflate(R.layout.topic_list_offering_photo_listitem,
                                                                                    parent, false);
            case "LTL13" :
                View view = LayoutInflater.from(context).inflate(R.layout.topic_list_grid_text,
                        parent, false);

                View contentView = view.findViewById(R.id.topic_item_text);
                // 19dp margin on both sides, 1.33dp spacing, 3 items per row
                contentView.getLayoutParams().height = (DeviceScreenUtil.getWindowWidth() -
                        DeviceScreenUtil.convertDpToPixel( 19,
                                view.getContext()) * 2 -
                        DeviceScreenUtil.convertDpToPixel( 1.33f,
                                view.getContext()) * 3) / 3;
                return view;
            default:
                return LayoutInflater.from(context).inflate(R.layout.topic_detail_module_text,
                        parent, false);
        }
    }

    @Override
    public void setTopicDataForView(LoenRecyclerViewFetcher.LoenViewHolder view, Topic topicData, int itemPosition) {
        // The LTL18 layout uses its own offer_txt4 ids and gets no background tint.
        if(topicTemplate.equalsIgnoreCase("LTL18")) {
            LoenTextView chnlName = (LoenTextView)view.get(R.id.offer_txt4_ch);
            LoenTextView content = (LoenTextView)view.get(R.id.offer_txt4_content);

            chnlName.setText(topicData.chnlTitle);
            content.setText(topicData.cont);

        } else {
            // Is null when the inflated layout has no topic_item_text, and that null skips the
            // background tint at the end.
            View mainReceipt = view.get(R.id.topic_item_text);
            if (topicTemplate.equalsIgnoreCase("LTL0") ||
                    topicTemplate.equalsIgnoreCase("LTL1") ||
                    topicTemplate.equalsIgnoreCase("LTL13") ||
                    topicTemplate.equalsIgnoreCase("LTL17_1")) {
                String htmlText = topicData.cont;
                LoenTextView contentsText =
                        (LoenTextView) view.get(R.id.topic_item_text_contents);

                    // LTL0 shows the full text with tappable URL links, while LTL1, LTL13 and
                    // LTL17_1 take the shorter preview branch.
                    if (topicTemplate.equalsIgnoreCase("LTL0")) {
                        // text 탬플릿의 경우 줄 수 제한 없음
                        contentsText.setMaxLines(Integer.MAX_VALUE);

                        // 정사각형 박스 비율
                        LinearLayout layoutContainer = (LinearLayout) view.get(R.id.text_topic_container);
                        // Only layouts that contain text_topic_container get the minimum height.
                        // Window width minus 32.66dp keeps the box close to square.
                        if (layoutContainer != null) {
                            layoutContainer.setMinimumHeight(DeviceScreenUtil.getWindowWidth() - DeviceScreenUtil.convertDpToPixel(32.66f, view.context));
                        }

                        contentsText.setText(htmlText);
                        LinkifyTextView.addUrlLink(contentsText, R.color.text_link_color_text_module);
                    } else {
                        // The preview is capped at three lines, and the text view is made
                        // non-clickable with links disabled, so it does not act on taps itself.
                        contentsText.setMaxLines(3);
                        contentsText.setText(htmlText);

                        contentsText.setClickable(false);
                        contentsText.setLinksClickable(false);
                    }

                // LTL17_1 additionally fixes the text area at 150dp, overriding the height from
                // its layout.
                if(topicTemplate.equalsIgnoreCase("LTL17_1")) {
                    view.get(R.id.topic_item_text).getLayoutParams().height =
                            DeviceScreenUtil.convertDpToPixel(150f, view.context);
                }
            } else if(topicTemplate.equalsIgnoreCase("LTL13_1")) {
                // Only when a SpannableGridLayoutManager lays out the row does it force a single
                // 1x1 cell. Setting the params again makes the change take effect.
                if(view.itemView.getLayoutParams() instanceof SpannableGridLayoutManager.LayoutParams) {
                    SpannableGridLayoutManager.LayoutParams layoutParams =
                            (SpannableGridLayoutManager.LayoutParams) view.itemView.getLayoutParams();
                    layoutParams.rowSpan = 1;
                    layoutParams.colSpan = 1;

                    view.itemView.setLayoutParams(layoutParams);
                }
            }

            Context context = view.context;
            TypedArray arrr = context.getResources().obtainTypedArray(R.array.topic_background_colors);
            // The position wraps around the color array, e.g. with 5 colors position 7 uses index
            // 2. A non-color entry yields 0, and an empty array would throw on the modulo.
            int backColor = arrr.getColor(itemPosition % arrr.length(), 0);
            // Releases the TypedArray, so the color has to be read before this call.
            arrr.recycle();

            if(mainReceipt != null) {
                view.get(R.id.topic_item_text).setBackgroundColor(backColor);
            }
        }
    }

}
