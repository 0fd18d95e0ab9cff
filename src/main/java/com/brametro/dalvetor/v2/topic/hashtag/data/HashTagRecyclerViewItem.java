/*
 * One row of the hashtag list, either a single topic or a strip of related hashtags, depending on
 * which constructor built it. getViewFetcher returns the topic's own fetcher in topic mode and a
 * HashTagMainRelFetcher in related-hash mode. That fetcher fills one row with as many tag chips as
 * fit the screen width. Tapping a chip opens HashTagMainActivity for that tag within the parent
 * channel stored on the item.
 */
package com.brametro.dalvetor.v2.topic.hashtag.data;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import com.brametro.dalvetor.R;
import com.brametro.dalvetor.v2.common.ui.DalvetorViewPressed;
import com.brametro.dalvetor.v2.topic.data.Topic;
import com.brametro.dalvetor.v2.topic.hashtag.HashTagMainActivity;
import com.brametro.dalvetor.v2.topic.hashtag.data.HashTagRelListBody.HashList;
import com.brametro.dalvetor.v2.util.DeviceScreenUtil;

import java.util.ArrayList;

import loen.support.app.LoenRecyclerViewAdapter.OnItemClickListener;
import loen.support.app.LoenRecyclerViewFetcher;
import loen.support.app.LoenRecyclerViewItem;
import loen.support.ui.widget.LoenTextView;

/**
 * 해시태그에서 사용함
 * 일반 게시글 한줄 또는 연관 해시태그 영역을 나타낸다.
 *
 */
public class HashTagRecyclerViewItem implements LoenRecyclerViewItem {

    /**
     * Values of moduleGubunType. The constructor fixes the value, and getViewFetcher uses it to
     * pick the fetcher.
     */
    public static final String MODULE_GUBUN_TYPE_TOPIC = "MODULE_GUBUN_TYPE_TOPIC";
    public static final String MODULE_GUBUN_TYPE_REL_HASH = "MODULE_GUBUN_TYPE_REL_HASH";

    private OnItemClickListener mItemClick;

    // ----------------------------------------------
    // Model Data
    // ----------------------------------------------
    public Topic topic;

    // ----------------------------------------------
    // Attributes
    // ----------------------------------------------
    private Context mContext;

    private String moduleGubunType;

    private boolean isSelected;

    // ----------------------------------------------
    // 연관 해시태그 영역에 사용
    // ----------------------------------------------
    private ArrayList<HashList> mRelHash;

    // ----------------------------------------------
    // 연관 해시태그 영역에도 PARENT 채널 정보가 있으므로 저장함
    // ----------------------------------------------
    private long parentChnlSeq;
    private String parentChnlTitle;


    public String getModuleGubunType(){
        return moduleGubunType;
    }

    /**
     * Topic item: mRelHash stays null, so only the topic branch of getViewFetcher applies.
     */
    public HashTagRecyclerViewItem(Context context, Topic topic) {
        this.topic = topic;
        mContext = context;
        moduleGubunType = MODULE_GUBUN_TYPE_TOPIC;

        this.isSelected = false;

    }

    //연관 해시태그 영역
    public HashTagRecyclerViewItem(Context context, ArrayList<HashList> relHash,
                                   long parentChnlSeq, String parentChnlTitle ){
        this.moduleGubunType = MODULE_GUBUN_TYPE_REL_HASH;
        mContext = context;
        this.mRelHash = relHash;
        this.parentChnlSeq = parentChnlSeq;
        this.parentChnlTitle = parentChnlTitle;
    }

    /**
     * Also writes the flag into the topic's tag. It needs a topic, so it applies to topic items.
     */
    public void setSelected(boolean isSelected){
        this.isSelected = isSelected;
        topic.setTag(isSelected);
    }


    public void setOnFetcherItemClickListener(OnItemClickListener itemClick) {
        mItemClick = itemClick;
    }

    @Override
    public LoenRecyclerViewFetcher getViewFetcher() {

        switch (moduleGubunType){
            case MODULE_GUBUN_TYPE_TOPIC:

                // Forces the topic's template and clears its tag each time a fetcher is built,
                // replacing any tag set earlier through setSelected.
                topic.setTopicTplt("LTL13");
                topic.setTag(false);

                LoenRecyclerViewFetcher fetcher = topic.getViewFetcher();
                // The listener is copied into the new fetcher, so it must be set through
                // setOnFetcherItemClickListener before this call.
                fetcher.setOnFetcherItemClickListener(mItemClick);
                fetcher.setEnableAttachView(false);

                return fetcher;


            case MODULE_GUBUN_TYPE_REL_HASH:
                return new HashTagMainRelFetcher(this);

        }
        // Reached only for a type other than the two constants the constructors set.
        return null;
    }


    /**
     *  연관 해시태그 모듈
     */
    private class HashTagMainRelFetcher extends LoenRecyclerViewFetcher<HashTagRecyclerViewItem> {

        /**
         * Usable row width: the window width minus 19 dp on each side.
         */
        private final int mMaxWidth = DeviceScreenUtil.getWindowWidth() - DeviceScreenUtil.convertDpToPixel(19, mContext) * 2;
        private final int mPadding = DeviceScreenUtil.convertDpToPixel(18, mContext);
        private final int mMargin = DeviceScreenUtil.convertDpToPixel(7, mContext); //간격 PX
        private final int mHashTagPadding = DeviceScreenUtil.convertDpToPixel(12, mContext); //태그 패딩 PX
        private final int mHashTagMinimumWidth = DeviceScreenUtil.convertDpToPixel(23, mContext);

        @Override
        public SpanType getSpanType() {
            return SpanType.FullSpan;
        }

        public HashTagMainRelFetcher(HashTagRecyclerViewItem item) {
            super(item);
        }

        @Override
        public View createLayout(Context context, ViewGroup parent) {
            View view = LayoutInflater
                    .from(context)
                    .inflate(R.layout.offering_list_module_hash, parent, false);
            //적용
            view.setPadding(0, mPadding, 0, mPadding);
            return view;
        }

        @Override
        public void setDataForView(LoenViewHolder holder, final HashTagRecyclerViewItem item, int t) {
            //데이터 적용
            LinearLayout linearLayout_hash = (LinearLayout) holder.get(R.id.linearLayout_offering_list_module_hash); //전체 레이아웃
            // Holders are reused, so chips from a previous bind are removed before the row is
            // rebuilt.
            linearLayout_hash.removeAllViews();

            // All chips go into this one centered row; tags that do not fit are dropped, never
            // wrapped to a new line.
            LinearLayout linearLayout_hashtag = new LinearLayout(holder.context); //줄별 레이아웃
            LayoutParams lytp = new LayoutParams(LayoutParams.WRAP_CONTENT ,LayoutParams.WRAP_CONTENT);
            lytp.gravity = Gravity.CENTER|Gravity.CENTER_HORIZONTAL;

            linearLayout_hash.addView(linearLayout_hashtag, lytp);
            int currentWidth = 0;
            for (final HashList tag : item.mRelHash) {
                LoenTextView textView_hashtag = new LoenTextView(holder.context);
                textView_hashtag.setPadding(mHashTagPadding, 0, mHashTagPadding ,0);
                textView_hashtag.setMinimumWidth(mHashTagMinimumWidth);
                textView_hashtag.setAutoSizeUp(false);
                textView_hashtag.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                textView_hashtag.setTextNonHtml("#" + tag.hashTag);
                textView_hashtag.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
                textView_hashtag.setTextColor(Color.parseColor("#51c2b3"));
                textView_hashtag.setBackgroundResource(R.drawable.bg_hashtag); //둥근모양 지정

                // measure(0,0) measures with no size limit, giving the chip's natural width before
                // it is added.
                textView_hashtag.measure(0, 0); //뷰의 폭을 구하기 위함
                // The running width counts each chip plus its right margin. For example, with a
                // 300 px limit, chips of 120 and 120 reach 254; a third chip of 80 makes 341, so
                // it is dropped and the loop stops, even if later tags are shorter.
                currentWidth += textView_hashtag.getMeasuredWidth() + mMargin;

                if (mMaxWidth < currentWidth) { //최대 길이를 넘으면 더 이상 태그를 넣지 않음
                    break;
                }

                LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT ,LayoutParams.WRAP_CONTENT);
                lp.rightMargin = mMargin;
                linearLayout_hashtag.addView(textView_hashtag, lp);

                DalvetorViewPressed.setPressedView(textView_hashtag, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the tapped tag in the parent channel with no topic to select. When
                        // this runs from the hashtag page, that page is finished first.
                        HashTagMainActivity.callStartActivity(v.getContext(), parentChnlSeq,
                                tag.hashTag,
                                parentChnlTitle
                                ,-1);
                    }
                });

            }
        }

        @Override
        public int getViewType() {
            // Fixed view type for this fetcher's layout.
            return 314;
        }
    }

}
