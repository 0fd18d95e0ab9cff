/*
 * Binds a group card in the to-star channel list, either a group fan letter or one of three wish
 * types, chosen by the listType captured at construction. Both kinds take a background from the
 * seven-colour palette at data.mRandomNum, then fill a status label, subtitle and message. Fan
 * letters compare their registration month with the current month held in shared Calendar fields
 * that createLayout refreshes. A bottom button is shown when getmAtistBtYn is "Y". Depending on
 * mMenuIdx, tapping it posts a message through data.mHandler that requests the other menu index.
 */
package com.brametro.dalvetor.v2.channel.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.brametro.dalvetor.R;
import com.brametro.dalvetor.v2.channel.data.GroupTopic;
import com.brametro.dalvetor.v2.widget.TemperatureDegreeResource;

import java.util.Calendar;

import loen.support.app.LoenRecyclerViewFetcher;
import loen.support.ui.widget.LoenButton;
import loen.support.ui.widget.LoenImageView;
import loen.support.ui.widget.LoenTextView;

public class ChannelToStarGroupFetcher extends LoenRecyclerViewFetcher<GroupTopic> {

    /**
     * Fixed at construction from data.listType and returned as the view type, so one fetcher
     * instance always binds one card kind.
     */
    private int mType;
    /**
     * Set in createLayout; setDataForView uses a local context taken from the bound layout
     * instead.
     */
    private Context context;

    public ChannelToStarGroupFetcher(GroupTopic data) {
        super(data);
        mType = data.listType;
    }

    @Override
    public int getViewType() {
        return mType;
    }

    @Override
    public View createLayout(Context context, ViewGroup parent) {
        // Re-reads the current year and month, so the this-month test in setDataForView uses the
        // time of the latest inflation.
        cal = Calendar.getInstance();
        currentYear = cal.get(Calendar.YEAR);
        currentMonth = cal.get(Calendar.MONTH);
        this.context = context;

        return LayoutInflater.from(context).inflate(R.layout.item_channel_tostar_fanletter_group, parent, false);
    }

    /**
     * These view references are overwritten on every bind and point at whichever holder was bound
     * last.
     */
    private LinearLayout layout_noti;
    private RelativeLayout layout_letter_body;
    private LoenTextView tv_noti_txt, tv_title_date_txt, tv_title_subtitle_txt, tv_message_txt;
    private LoenImageView iv_bottom_icon;
    private LoenButton bt_all_star;

    /**
     * cal is reused: setDataForView overwrites it with each regDate, while currentYear and
     * currentMonth keep the values read at construction or in the latest createLayout.
     */
    private Calendar cal = Calendar.getInstance();
    private int currentYear = cal.get(Calendar.YEAR);
    private int currentMonth = cal.get(Calendar.MONTH);

    /**
     * Indexed by data.mRandomNum, which must lie in 0 to 6; the same number also picks the tail
     * image through TemperatureDegreeResource.getBannerTail.
     */
    private int[] mBgColor = {
            0xFF8F82BC,
            0xFF7ECEF4,
            0xFFACD598,
            0xFF89C997,
            0xFFF29C9F,
            0xFFAA89BD,
            0xFF84CCC9,
    };


    @Override
    public void setDataForView(LoenViewHolder holder, final GroupTopic data, int position) {
        layout_letter_body = (RelativeLayout)holder.get(R.id.layout_letter_body);
        tv_noti_txt = (LoenTextView)holder.get(R.id.tv_noti_txt);
        tv_title_date_txt = (LoenTextView)holder.get(R.id.tv_title_date_txt);
        tv_title_subtitle_txt = (LoenTextView)holder.get(R.id.tv_title_subtitle_txt);
        tv_message_txt = (LoenTextView)holder.get(R.id.tv_message_txt);
        iv_bottom_icon = (LoenImageView)holder.get(R.id.iv_bottom_icon);
        bt_all_star = (LoenButton)holder.get(R.id.bt_all_star);

        Context context = layout_letter_body.getContext();

        if(getViewType() == GroupTopic.GROUP_TYPE_LIST_GROUP_FANLETTER){

            // 그룹 토픽 배경색 및 꼬리표 설정
            layout_letter_body.setBackgroundColor(mBgColor[data.mRandomNum]);
            if(data.iconVisibility){
                iv_bottom_icon.setVisibility(View.VISIBLE);
                iv_bottom_icon.setImageResource(TemperatureDegreeResource.getBannerTail(data.mRandomNum));
            }else{
                iv_bottom_icon.setVisibility(View.GONE);
            }

            // 이번달에 해당하는 그룹팬레터 여부 판별
            cal.setTimeInMillis(data.regDate);
            // Calendar.MONTH is zero-based, hence the +1 wherever a month is shown.
            int targetYear = cal.get(Calendar.YEAR);
            int targetMonth = cal.get(Calendar.MONTH);

            String year_postfix = context.getResources().getString(R.string.year);
            String month_postfix = context.getResources().getString(R.string.month);

            // A letter registered in the current month and year is still running, and its
            // description is shown as HTML.
            if(currentYear == targetYear && currentMonth == targetMonth){    // 이번달이면

                tv_noti_txt.setText(R.string.channel_tostar_group_run);
                tv_title_date_txt.setText(targetMonth+1+month_postfix);
                tv_message_txt.setTextHtml(data.topicGroupDesc);

            }else{

                tv_noti_txt.setText(R.string.channel_tostar_group_completion);

                // Only an earlier year adds the year and its postfix; e.g. a March letter from
                // last year shows the year, then 3 and the month postfix, while an earlier month
                // of this year shows just the month.
                if(currentYear > targetYear){
                    tv_title_date_txt.setText(targetYear + year_postfix + (targetMonth+1) + month_postfix);
                }else{
                    tv_title_date_txt.setText(targetMonth+1+month_postfix);
                }

                // Past letters show the topic count followed by a fixed string instead of the
                // description.
                tv_message_txt.setText(data.topicCount+context.getResources().getString(R.string.channel_tostar_str1));
            }

            if(!TextUtils.isEmpty(data.topicGroupTitle)){
                tv_title_subtitle_txt.setText(data.topicGroupTitle);
            }else{
                tv_title_subtitle_txt.setText("");
            }

            // Status replaces the running/completed text, and fanltrStatus "A" wins over
            // fanltrConfirmYn "Y".
            if(data.fanltrStatus != null && "A".equals(data.fanltrStatus)) {
                tv_noti_txt.setText(R.string.channel_tostar_group_reply);
            }else if(data.fanltrConfirmYn != null && "Y".equals(data.fanltrConfirmYn)){
                tv_noti_txt.setText(R.string.channel_tostar_group_view);
            }

            // 상태 텍스트 없을 시 안보이도록
            if(tv_noti_txt.getText().length() == 0){

                // INVISIBLE rather than GONE keeps the label's space in the card.
                layout_noti = (LinearLayout)holder.get(R.id.layout_noti);
                layout_noti.setVisibility(View.INVISIBLE);
            }

        }else if(getViewType() == GroupTopic.GROUP_TYPE_LIST_GROUP_WISH || getViewType() == GroupTopic.GROUP_TYPE_LIST_GROUP_TOP_WISH || getViewType() == GroupTopic.GROUP_TYPE_LIST_GROUP_STAR_PICK_WISH){

            layout_letter_body.setBackgroundColor(mBgColor[data.mRandomNum]);
            iv_bottom_icon.setVisibility(View.GONE);

            // Cleared first; pickupYn "Y" (any case) is checked last, so it replaces the
            // mission-success text set for topicStyle "WR".
            tv_noti_txt.setText("");
            if(data.topic.topicStyle != null && "WR".equals(data.topic.topicStyle)) {
                tv_noti_txt.setText(R.string.channel_tostar_group_mission_sucess);
            }

            if(data.topic.pickupYn != null && "Y".equalsIgnoreCase(data.topic.pickupYn)) {
                tv_noti_txt.setText(R.string.channel_tostar_group_mission_run);
            }

            // Wish cards use a fixed subtitle and put the topic's group title, as HTML, in the
            // message.
            tv_title_subtitle_txt.setText(R.string.channel_tostar_menu_wish_star);

            if(!TextUtils.isEmpty(data.topic.topicGroupTitle)){
                tv_message_txt.setTextHtml(data.topic.topicGroupTitle);
            }else{
                tv_message_txt.setText("");
            }
        }

        // 전체 별 일 경우
        if(data.getmAtistBtYn() != null && "Y".equalsIgnoreCase(data.getmAtistBtYn())){
            // The getmAtistBtYn check ignores case; any other value, null included, removes the
            // button from the layout.
            bt_all_star.setVisibility(View.VISIBLE);
        }else{
            bt_all_star.setVisibility(View.GONE);
        }

        // mMenuIdx 0 and 1 each wire the button to request the other index, so taps toggle between
        // them; any other value leaves the button's background and listener untouched.
        if(data.mMenuIdx == 0){
            if(getViewType() == GroupTopic.GROUP_TYPE_LIST_GROUP_FANLETTER) {
                bt_all_star.setBackgroundResource(R.drawable.btn_fanletter_view);
            }else{
                bt_all_star.setBackgroundResource(R.drawable.btn_tostar_star_pick);
            }
            bt_all_star.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {

                    Bundle bundle = new Bundle();
                    // message.what is 0 in both branches, so the receiver tells the two requests
                    // apart only by this MENU_IDX value.
                    bundle.putInt("MENU_IDX", 1);

                    // 전체 팬레터 및 전체 별 글 보기
                    Message message = new Message();
                    message.what = 0;
                    message.setData(bundle);
                    data.mHandler.sendMessage(message);
                }
            });
        }else if(data.mMenuIdx == 1){
            // Both branches set the same background for menu 1.
            if(getViewType() == GroupTopic.GROUP_TYPE_LIST_GROUP_FANLETTER) {
                bt_all_star.setBackgroundResource(R.drawable.btn_tostar_veiw_whole);
            }else{
                bt_all_star.setBackgroundResource(R.drawable.btn_tostar_veiw_whole);
            }
            bt_all_star.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {

                    Bundle bundle = new Bundle();
                    bundle.putInt("MENU_IDX", 0);

                    // 추천 팬레터 및 담당 별 글 보기
                    Message message = new Message();
                    message.what = 0;
                    message.setData(bundle);
                    data.mHandler.sendMessage(message);
                }
            });
        }
    }
}
