/*
 * Builds a channel-ranking module for the offering list: a title, a formatted date, and a
 * ViewPager whose pages each show up to five ranked channels in a vertical list, with a dot
 * indicator when there is more than one page. createLayout inflates the view and sizes the pager
 * from the bound data. setDataForView copies the channel list into mList, which the pager adapter
 * reads for its page count and page contents. Each ranked row shows rank, movement, channel icon
 * and name, and an optional score label chosen by the offer's search type, and it opens the
 * channel screen after logging the click.
 */
package com.brametro.dalvetor.v2.topic.offering.ui;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import androidx.viewpager.widget.ViewPager;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.brametro.dalvetor.DalvetorApplication;
import com.brametro.dalvetor.BaseActivity;
import com.brametro.dalvetor.R;
import com.brametro.dalvetor.v1.ui.WebViewActivity;
import com.brametro.dalvetor.v2.channel.DalvetorChannelRankActivity;
import com.brametro.dalvetor.v2.channel.ChannelMainActivity;
import com.brametro.dalvetor.v2.channel.data.ChnlList;
import com.brametro.dalvetor.v2.common.ui.DalvetorViewPressed;
import com.brametro.dalvetor.v2.topic.offering.data.OfferInfo;
import com.brametro.dalvetor.v2.util.DeviceScreenUtil;
import com.brametro.dalvetor.v2.widget.CirclePageIndicator;
import com.brametro.commonlib.utils.DalvetorClickLogBuilder;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import loen.support.app.LoenRecyclerView;
import loen.support.app.LoenRecyclerViewFetcher;
import loen.support.app.adapter.LoenRecyclerViewSimpleAdapter;
import loen.support.app.adapter.LoenViewPagerSimpleAdapter;
import loen.support.ui.widget.CircularResourceImageView;
import loen.support.ui.widget.LoenImageView;
import loen.support.ui.widget.LoenTextView;

public class OfferingChnlRankFetcher extends LoenRecyclerViewFetcher<OfferInfo> {

    /**
     * Parses the offer's eight-digit year-month-day value; convertDateFormat below rewrites that
     * value with dots between the parts.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat(
            "yyyyMMdd", Locale.KOREA);

    private static final SimpleDateFormat convertDateFormat = new SimpleDateFormat(
            "yyyy.MM.dd", Locale.KOREA);

    /**
     * Page size used by createLayout for the pager height, by the page count, and by the slice
     * each page shows.
     */
    int mPageCnt = 5; // 한 페이지에 들어갈 게시물 갯수

    /**
     * Shared by the fetcher and its pager adapter. It is cleared and refilled on every bind and
     * read by getCount and by each page bind, so pages always show the most recent bind.
     */
    private ArrayList<ChnlList> mList = new ArrayList<>();

    /**
     * Indicator width per page, 11dp in pixels; setDataForView multiplies it by the page count.
     */
    private final int mCircleWidth;

    public OfferingChnlRankFetcher(OfferInfo data, String starOfferTpltCode) {
        super(data);

        Context context = DalvetorApplication.getContext();

        // Converted once here, so each bind reuses the same pixel width.
        mCircleWidth = DeviceScreenUtil.convertDpToPixel(11.0F, context);

    }

    @Override
    public int getViewType() {
        return 40003;
    }

    @Override
    public boolean isNotRecycler(Context context) {
        return true;
    }

    /**
     * Inflates the module, sets the indicator's selected and unselected bitmaps once, and fixes
     * the pager height at 67dp per visible row, capped at mPageCnt rows. For example, 3 channels
     * give 3 × 67dp, 8 channels give 5 × 67dp, and an empty list gives a height of zero. The
     * height comes from the data bound at creation, and setDataForView does not change it.
     */
    @Override
    public View createLayout(final Context context, ViewGroup viewGroup) {

        View view = LayoutInflater.from(context).inflate(
                R.layout.offering_list_module_chnl_rank, viewGroup, false);

        final CirclePageIndicator indicator = (CirclePageIndicator) view.findViewById(R.id.offering_module_viewpager_indicator);
        indicator.setFades(false);
        indicator.setSelectBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.ch_notice_quee_on));
        indicator.setNoneSelectBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.ch_notice_quee_off));

        final OfferInfo offerData = getBindData();
        ViewPager pager = (ViewPager) view.findViewById(R.id.offering_module_viewpager);
        ViewGroup.LayoutParams layoutParams = pager.getLayoutParams();
        
        int convertDpToPixel = DeviceScreenUtil.convertDpToPixel(67.0F, context);
        layoutParams.height = convertDpToPixel * (offerData.offeringChnlInfoList.size() > mPageCnt ? mPageCnt : offerData.offeringChnlInfoList.size());

        return view;
    }

    /**
     * Binds the header, footer and pager for one offer. The header and buttons are rebound every
     * time, the pager adapter is created once per view, and the indicator is shown or hidden
     * according to the page count computed here.
     */
    @Override
    public void setDataForView(final LoenViewHolder holder, final OfferInfo offer_data, int position) {
        final Context context = holder.context;
        final ViewPager viewpager = (ViewPager) holder.get(R.id.offering_module_viewpager);
        final CirclePageIndicator main_topic_module_viewpager_indicator = (CirclePageIndicator) holder.get(R.id.offering_module_viewpager_indicator);

        LoenTextView tv_title = (LoenTextView) holder.get(R.id.tv_offering_chnl_rank_title);
        tv_title.setTextHtml(offer_data.starofferName);
        
        LoenTextView tv_date = (LoenTextView) holder.get(R.id.tv_offering_chnl_rank_date);

        // A null monthDay leaves the date text as it was. An unparseable value prints the stack
        // trace and also leaves the text unchanged, because ParseException is thrown before
        // setText runs.
        if(offer_data.monthDay != null) {
            
            try {
                tv_date.setText(convertDateFormat.format(dateFormat.parse(offer_data.monthDay)));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        
        // The bottom area opens a help page in the in-app web view, titled with the help string
        // resource.
        holder.get(R.id.offering_bottom_layout).setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {

                WebViewActivity.callStartActivity(context, "http://help.example/setting/web/setting_informFaq.htm?ancmSeq=99", context.getString(R.string.leftmenu_help));
            }
        });
        
        // The rank button opens the full channel ranking screen.
        DalvetorViewPressed.setPressedView(holder.get(R.id.iv_offering_chnl_rank_bt), new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                
                DalvetorChannelRankActivity.callStartActivity(context);
            }
        });

        /* 랭킹 채널의 텍스트를 그리드로 */
        mList.clear();
        mList.addAll(offer_data.offeringChnlInfoList); // 전체 데이터를 담은 리스트
        final int rankingTotalCount = mList.size();
        // Page count rounds up: 12 channels give ceil(12 / 5) = 3 pages, 5 channels give 1, and an
        // empty list gives 0.
        final int rankingPageCount = (int) Math.ceil((double)rankingTotalCount / (double)mPageCnt);
        // The pager adapter and the page listener are created only on the first bind of this
        // view, so listeners do not stack up on later binds. Later binds set the same adapter
        // again so every page is rebuilt from the current list.
        if (viewpager.getAdapter() != null) {

            viewpager.setAdapter(viewpager.getAdapter());
        } else {

            // Each pager page is a chnl_rank_grid layout whose vertical list shows the slice of
            // mList for that page position.
            LoenViewPagerSimpleAdapter<ChnlList> pagerAdapter = new LoenViewPagerSimpleAdapter<ChnlList>(viewpager, mList) {

                @Override
                public int getLayoutResId() {
                    return R.layout.chnl_rank_grid;
                }

                @SuppressWarnings("unchecked")
                @Override
                public void setDataForView(final LoenViewHolder holder, final ChnlList data, int position) {

                    LoenRecyclerView recyclerView = (LoenRecyclerView) holder.get(R.id.recycler_chnl_rank_grid);
                    // Nested scrolling is turned off, so scrolls in the inner list are not
                    // dispatched to a nested-scrolling parent.
                    recyclerView.setNestedScrollingEnabled(false);

                    LinearLayoutManager layout = new LinearLayoutManager(holder.context);
                    layout.setOrientation(LinearLayoutManager.VERTICAL);
                    recyclerView.setLayoutManager(layout);

                    // position 0일땐 0부터 4까지담고, position 1일땐 5~9까지 담는다.
                    int startPosition = position * mPageCnt;
                    // The end is clamped to the list size: with 12 channels, page 2 starts at 10
                    // and its end of 15 becomes 12, so the last page shows two rows.
                    int endPosition = startPosition + mPageCnt;

                    if (endPosition > mList.size()) {

                        endPosition = mList.size();
                    }
                    
                    // The slice is copied into a new list, so later changes to mList do not alter
                    // a page that is already bound.
                    final ArrayList<ChnlList> rankingList = new ArrayList<ChnlList>(mList.subList(startPosition, endPosition));

                    // Binds one ranked channel row; this adapter is rebuilt on every page bind and
                    // replaces the previous one.
                    LoenRecyclerViewSimpleAdapter<ChnlList> adapter = new LoenRecyclerViewSimpleAdapter<ChnlList>(recyclerView, rankingList) {

                        @Override
                        public void setDataForView(final LoenViewHolder holder, final ChnlList data, int position) {

                            LoenTextView tv_number = (LoenTextView) holder.get(R.id.tv_number);
                            LoenImageView iv_updown_icon = (LoenImageView) holder.get(R.id.iv_updown_icon);
                            LoenTextView tv_count = (LoenTextView) holder.get(R.id.tv_count);
                            final CircularResourceImageView iv_chnnel_icon = (CircularResourceImageView) holder.get(R.id.iv_chnnel_icon);
                            LoenTextView tv_chnnel_name = (LoenTextView) holder.get(R.id.tv_chnnel_name);
                            LoenTextView tv_total_count_name = (LoenTextView) holder.get(R.id.tv_total_count_name);
                            LoenTextView tv_total_count = (LoenTextView) holder.get(R.id.tv_total_count);

                            iv_chnnel_icon.setCircleStrokeColor(Color.parseColor("#0C000000"));
                            iv_chnnel_icon.setImageUrl(data.offerImgUrl, R.drawable.default_profile06);
                            
                            tv_number.setText(""+data.rank);

                            // A "Y" flag shows the NEW label at 9dp and hides the arrow, and the
                            // movement calculation is skipped.
                            if (data.newRankYn != null && "Y".equals(data.newRankYn)) {

                                iv_updown_icon.setVisibility(View.GONE);
                                tv_count.setVisibility(View.VISIBLE);
                                tv_count.setText("NEW");
                                tv_count.setTextColor(-897423);
                                tv_count.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
                            } else {

                                // Movement is afterFixRank minus rank. Values of 7 and 4 give +3,
                                // which shows an up arrow and "3"; 2 and 4 give -2, which shows a
                                // down arrow and "2"; equal values show the equal arrow and hide
                                // the count.
                                int updown = data.afterFixRank - data.rank;

                                if (updown == 0) { // 변동 없음

                                    iv_updown_icon.setImageResource(R.drawable.ic_arrow_equal);
                                    iv_updown_icon.setVisibility(View.VISIBLE);
                                    tv_count.setText("");
                                    tv_count.setVisibility(View.GONE);
                                } else if (updown > 0) { // 상승

                                    iv_updown_icon.setImageResource(R.drawable.ic_arrow_up);
                                    iv_updown_icon.setVisibility(View.VISIBLE);
                                    tv_count.setText(""+Math.abs(updown));
                                    // Rises reuse the NEW label's text color, and falls below use
                                    // a different color; both are shown at 11dp.
                                    tv_count.setTextColor(-897423);
                                    tv_count.setVisibility(View.VISIBLE);
                                    tv_count.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
                                } else {

                                    iv_updown_icon.setImageResource(R.drawable.ic_arrow_down);
                                    iv_updown_icon.setVisibility(View.VISIBLE);
                                    tv_count.setText(""+Math.abs(updown));
                                    tv_count.setTextColor(-15156571);
                                    tv_count.setVisibility(View.VISIBLE);
                                    tv_count.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
                                }
                            }

                            tv_chnnel_name.setIncludeFontPadding(true);
                            tv_chnnel_name.setText(data.chnlTitle);

                            ((LinearLayout) holder.get(R.id.total_count_layout)).setVisibility(View.VISIBLE);

                            // The count row is first made visible because rows are reused and an
                            // earlier bind may have hidden it. It is hidden again for RK_TOT and
                            // for any type not listed, and each other type sets its own label.
                            if ("RK_TOT".equals(offer_data.autoSerchType)) { // 종합 랭킹이면 안보여줌

                                ((LinearLayout) holder.get(R.id.total_count_layout)).setVisibility(View.GONE);
                            } else if ("RK_FUP".equals(offer_data.autoSerchType)) { // 팬증가 수 랭킹

                                tv_total_count_name.setText("팬증가 수");
                            } else if ("RK_TOC".equals(offer_data.autoSerchType)) { // 톡 수 랭킹

                                tv_total_count_name.setText("톡 수");
                            } else if ("RK_FAV".equals(offer_data.autoSerchType)) { // 하트 수 랭킹

                                tv_total_count_name.setText("하트 수");
                            } else if ("RK_FAN".equals(offer_data.autoSerchType)) { // 팬레터 수 랭킹

                                tv_total_count_name.setText("팬레터 수");
                            } else if ("RK_TOP".equals(offer_data.autoSerchType)) { // 글 수 랭킹

                                tv_total_count_name.setText("글 수");
                            } else {

                                ((LinearLayout) holder.get(R.id.total_count_layout)).setVisibility(View.GONE);
                            }
                            
                            // The score is shown with a sign: 0 gives a bare "-", 15 gives "+15"
                            // and -15 gives "-15". Positive and negative scores use the colors of
                            // the up and down arrows.
                            if(data.rankScore == 0) {
                                
                                tv_total_count.setTextColor(-9408400);
                                tv_total_count.setText("-");
                            }else if(data.rankScore > 0) {
                                
                                tv_total_count.setTextColor(-897423);
                                tv_total_count.setText("+"+Math.abs(data.rankScore));
                            }else {
                                
                                tv_total_count.setTextColor(-15156571);
                                tv_total_count.setText("-"+Math.abs(data.rankScore));
                            }
                            
                            // The log entry is built for each row and captured by the click
                            // listener below, which logs it before opening the channel.
                            DalvetorClickLogBuilder.ClickMainOfferingItem item = new DalvetorClickLogBuilder.ClickMainOfferingItem();
                            item.item = data;
                            item.order = offer_data.offerOrder;
                            item.templeateType = offer_data.starOfferTpltCode;
                            item.actionType = "V1";
                            item.contentType = "N10006";
                            item.contentSeq = "" + data.atistId;
                            item.offerSeq = "" + offer_data.starofferSeq;
                            item.offerDtlSeq = data.offerDtlSeq;

                            holder.itemView.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {

                                    Context context = v.getContext();

                                    DalvetorClickLogBuilder.clickMainOffering(context, item);

                                    // item.item holds this row's ChnlList, so the cast recovers
                                    // it; the channel icon view is passed along with the channel
                                    // sequence.
                                    ChannelMainActivity.callStartActivity(context, ((ChnlList) item.item).chnlSeq, iv_chnnel_icon);
                                }
                            });

                        }

                        @Override
                        public int getLayoutResId() {

                            return R.layout.item_dalvetor_channel_rank;
                        }
                    };

                    recyclerView.setAdapter(adapter);
                }

                @Override
                public int getCount() {

                    // Recomputed from mList on each call, so it matches the list set by the latest
                    // bind.
                    return (int) Math.ceil((double) mList.size() / (double) mPageCnt);
                }
            };

            viewpager.setAdapter(pagerAdapter);
            viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageSelected(int position) {

                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageScrollStateChanged(int state) {

                    // The activity's swipe is enabled only while the pager is idle and is turned
                    // off while a page is dragged or settling, so the two gestures do not compete.
                    // A context that is not a BaseActivity is left untouched.
                    if (context instanceof BaseActivity) {

                        ((BaseActivity) context).setSwipeEnable(state == ViewPager.SCROLL_STATE_IDLE);
                    }
                }
            });
        }

        // Zero or one page hides the indicator. Otherwise the indicator is attached to the pager
        // and sized at one mCircleWidth per page, so 3 pages give 33dp.
        if (rankingPageCount <= 1) {
            
            main_topic_module_viewpager_indicator.setVisibility(View.GONE);
        } else {
            
            main_topic_module_viewpager_indicator.setVisibility(View.VISIBLE);
            main_topic_module_viewpager_indicator.setViewPager(viewpager);
            main_topic_module_viewpager_indicator.getLayoutParams().width = mCircleWidth * rankingPageCount;
        }
    }
}
