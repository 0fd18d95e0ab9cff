/*
 * Shows a channel's notices as horizontal pages with a dot indicator. Each page shows the notice
 * text and its date, and tapping a page opens that notice's topic detail. createLayout inflates
 * the view and sets up the indicator images once. Each later bind builds a new pager adapter and
 * swaps the page listener, so recycled views keep only one.
 */
package com.brametro.dalvetor.v2.channel.ui;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.brametro.dalvetor.BaseActivity;
import com.brametro.dalvetor.R;
import com.brametro.dalvetor.v2.channel.data.ListChnlAncmTopicBody.NoticeModuleItem;
import com.brametro.dalvetor.v2.topic.TopicDetailActivity;
import com.brametro.dalvetor.v2.topic.data.TopicCallData;
import com.brametro.dalvetor.v2.util.DeviceScreenUtil;
import com.brametro.dalvetor.v2.widget.CirclePageIndicator;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import loen.support.app.LoenRecyclerViewFetcher;
import loen.support.app.adapter.LoenViewPagerSimpleAdapter;
import loen.support.ui.widget.LoenTextView;

public class ChannelNoticeFetcher extends LoenRecyclerViewFetcher<ArrayList<NoticeModuleItem>> {

    /**
     * Channel sequence, sent with each notice's moduleSeq when opening topic detail.
     */
    private long mChnlSeq;
    /**
     * A single Calendar shared by all page binds. Each bind sets it from regDate and formats it
     * straight away.
     */
    private Calendar cal = Calendar.getInstance();

    public ChannelNoticeFetcher(ArrayList<NoticeModuleItem> items, long chnlSeq) {
        super(items);
        this.mChnlSeq = chnlSeq;
    }

    @Override
    public View createLayout(Context context, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.topic_list_module_notice, parent, false);

        // The indicator draws bitmaps for the selected and unselected dots, with fading off.
        CirclePageIndicator mIndicator = (CirclePageIndicator) view.findViewById(R.id.main_topic_module_viewpager_indicator);
        mIndicator.setFades(false);
        mIndicator.setSelectBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.ch_notice_quee_on));
        mIndicator.setNoneSelectBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.ch_notice_quee_off));

        return view;
    }

    @Override
    public void setDataForView(LoenViewHolder holder, ArrayList<NoticeModuleItem> items, int position) {
        final Context context = holder.context;
        ViewPager mViewPager = (ViewPager) holder.get(R.id.notice_topic_module_viewpager);
        CirclePageIndicator mIndicator = (CirclePageIndicator) holder.get(R.id.main_topic_module_viewpager_indicator);

        LoenViewPagerSimpleAdapter<NoticeModuleItem> noticeAdapter
                = new LoenViewPagerSimpleAdapter<NoticeModuleItem>(mViewPager, items) {
            @Override
            public void setDataForView(LoenViewHolder holder, final NoticeModuleItem data, int position) {
                LoenTextView contentTextView = (LoenTextView) holder.get(R.id.notice_content);
                LoenTextView dateTextView = (LoenTextView) holder.get(R.id.notice_date);

                contentTextView.setTextNonHtml(data.cont);

                // regDate is read as epoch milliseconds and shown as four-digit year, month and
                // day separated by dots.
                cal.setTimeInMillis(data.regDate);
                SimpleDateFormat sdfNow = new SimpleDateFormat("yyyy.MM.dd", Locale.KOREA);
                String time = sdfNow.format(cal.getTimeInMillis());

                dateTextView.setText(time);

                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tap uses the page's own notice data and the channel sequence given
                        // at construction.
                        TopicCallData topicCallData = TopicCallData.createCall(context, data.moduleSeq, mChnlSeq);
                        topicCallData.setTopicStyle(data.topicStyle);

                        TopicDetailActivity.callStartActivity(context, topicCallData);
                    }
                });
            }

            @Override
            public int getLayoutResId() {
                return R.layout.topic_list_module_notice_item;
            }
        };

        mViewPager.setAdapter(noticeAdapter);
        // The previous listener is kept in the pager's tag under its own id. It is removed before
        // the new one is added, or listeners would pile up each time a recycled view is bound.
        Object oldListener = mViewPager.getTag(R.id.notice_topic_module_viewpager);
        if (oldListener instanceof ViewPager.OnPageChangeListener) {
            mViewPager.removeOnPageChangeListener((ViewPager.OnPageChangeListener) oldListener);
        }
        ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int i, float v, int i2) {
            }

            @Override
            public void onPageSelected(int i) {
            }

            @Override
            public void onPageScrollStateChanged(int i) {
                // While a page drag or settle is running, the host activity's swipe is turned off.
                // It comes back on only when the pager is idle, so paging does not start the host
                // swipe.
                if (context instanceof BaseActivity) {
                    ((BaseActivity) context).setSwipeEnable(i == ViewPager.SCROLL_STATE_IDLE);
                }
            }
        };
        mViewPager.setTag(R.id.notice_topic_module_viewpager, pageListener);
        mViewPager.addOnPageChangeListener(pageListener);

        // The dots are hidden when there are zero or one notices, since there is nothing to page
        // through.
        if (items.size() <= 1) {
            mIndicator.setVisibility(View.GONE);
        } else {
            mIndicator.setVisibility(View.VISIBLE);
        }

        // Set after the adapter is attached, so the indicator reads the current page count.
        mIndicator.setViewPager(mViewPager);

        int itemCount = noticeAdapter.getCount();
        // Each dot takes 6dp plus 5dp of width. Where 6dp is 12px and 5dp is 10px, three pages
        // give 66px.
        int radius = DeviceScreenUtil.convertDpToPixel(6f, context) + DeviceScreenUtil.convertDpToPixel(5f, context);

        ViewGroup.LayoutParams params = mIndicator.getLayoutParams();
        params.width = radius * itemCount;
    }

    @Override
    public int getViewType() {
        // View type 0, the same value ChannelFromStartFetcher returns.
        return 0;
    }
}
