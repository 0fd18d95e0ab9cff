/*
 * Shows a paged banner of live topics from an offering, with a circle indicator, a parallax page
 * transform and an automatic advance every 3 seconds. The adapter repeats the list three times
 * when it holds more than one item. Whenever the pager settles, the position is moved without
 * animation into the middle copy, so the user can keep scrolling in either direction.
 * setOfferingData replaces the list and restarts the auto-advance only while the view is attached,
 * and attach and detach start and stop the timer. The page animation is slowed by swapping the
 * ViewPager's internal scroller through reflection.
 */
package com.brametro.dalvetor.v2.topic.live.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.Scroller;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.brametro.dalvetor.R;
import com.brametro.dalvetor.custom.ParallaxPagerTransformer;
import com.brametro.dalvetor.v2.topic.data.Topic;
import com.brametro.dalvetor.v2.topic.offering.data.OfferInfo;
import com.brametro.dalvetor.v2.topic.offering.ui.OfferingFetcher;
import com.brametro.dalvetor.v2.util.DeviceScreenUtil;
import com.brametro.dalvetor.v2.widget.CirclePageIndicator;
import com.brametro.commonlib.utils.DalvetorClickLogBuilder;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;

import loen.support.ui.widget.LoenImageView;
import loen.support.ui.widget.LoenTextView;
import loen.support.util.LocalLog;

public class MainLiveBannerView extends FrameLayout {

    private ViewPager mPager;
    private CirclePageIndicator mIndicator;

    private BannerPagerAdapter mAdapter;
    private List<Topic> mDataList = new ArrayList<>();

    private Handler mAutoScrollHandler = new Handler();
    /**
     * Set by the auto task after it queues its next run, so the idle handler does not queue
     * another one. Any non-idle scroll state clears it, which makes the end of a user drag the
     * case that resumes sliding.
     */
    private boolean mAutoSliding;

    private boolean mBannerSlidingStart;

    /**
     * Last selected page index in the adapter's tripled range, not an index into mDataList.
     */
    private int mPosition;

    private Timer mTimer;

    private int mIndicatorCircleSize;
    private int mIndicatorCirclePadding;

    /**
     * Formats a live start time as month, day and 24-hour time with Korean labels. The k pattern
     * counts hours from 1 to 24, so midnight prints as 24:00.
     */
    private static final SimpleDateFormat liveStartFormat = new SimpleDateFormat("M월 d일 k:mm", Locale.KOREA);

    public MainLiveBannerView(Context context) {
        this(context, null);
    }

    public MainLiveBannerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MainLiveBannerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Dot size and gap in pixels, used by setOfferingData to size the indicator to exactly the
        // number of topics.
        mIndicatorCircleSize = DeviceScreenUtil.convertDpToPixel(6, context);
        mIndicatorCirclePadding = DeviceScreenUtil.convertDpToPixel(5, context);

        View root = LayoutInflater.from(context).inflate(R.layout.layout_offering_banner, this, false);
        mPager = (ViewPager) root.findViewById(R.id.pager_offering_banner);
        mPager.setPageTransformer(false, new ParallaxPagerTransformer(R.id.img_live_banner_offering));
        // Each animated page change takes 1000 ms because BannerScroller ignores the duration the
        // pager asks for.
        setBannerPagingSpeed(mPager, 1000);

        mAdapter = new BannerPagerAdapter();
        mPager.setAdapter(mAdapter);

        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (position == 0 && !mBannerSlidingStart) {
                    mBannerSlidingStart = true;
                }
            }

            @Override
            public void onPageSelected(int position) {
                mPosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    if (mAdapter != null) {
                        // 가운데 구간으로 위치를 옮겨 무한 스크롤처럼 보이게 함
                        int dataCount = mDataList.size();
                        // Re-centers into the middle copy. For example, with 4 topics (12 pages),
                        // settling on page 2 jumps to page 6, and settling on page 9 jumps to page
                        // 5, which shows the same topic.
                        if (mPosition < dataCount) {
                            mPager.setCurrentItem(mPosition + dataCount, false);
                        } else if (mPosition >= dataCount * 2) {
                            mPager.setCurrentItem(mPosition - dataCount, false);
                        }
                    }

                    // After an automatic advance the task has already queued its next run, so a
                    // new run is queued only when the settle followed a user drag.
                    if (!mAutoSliding) {
                        resumeBannerSliding();
                    }
                } else {
                    // Dragging or settling cancels the pending advance, so the banner never jumps
                    // while the user is swiping.
                    mAutoSliding = false;
                    pauseBannerSliding();
                }
            }
        });

        mIndicator = (CirclePageIndicator) root.findViewById(R.id.indicator_offering_banner);
        mIndicator.setFades(false);
        mIndicator.setCircular(true);
        Resources res = context.getResources();
        mIndicator.setSelectBitmap(BitmapFactory.decodeResource(res, R.drawable.ch_notice_quee_on));
        mIndicator.setNoneSelectBitmap(BitmapFactory.decodeResource(res, R.drawable.ch_notice_quee_off));
        mIndicator.setNoneSelectedIndicatorAlpha(63);

        mIndicator.setViewPager(mPager);

        addView(root, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    private OfferInfo mOfferData;

    /**
     * A null offering keeps the old list but clears mOfferData, so clicks on the pages shown then
     * do nothing.
     */
    public void setOfferingData(OfferInfo data) {
        mOfferData = data;

        if (data != null) {
            int width;
            mDataList.clear();
            mDataList.addAll(data.offeringTopicList);
            int count = mDataList.size();
            if (count < 1) {
                mIndicator.setVisibility(GONE);
            } else {
                mIndicator.setVisibility(VISIBLE);
                // For example, 3 topics give 3 × 6dp + 2 × 5dp = 28dp of width in pixels.
                width = mIndicatorCircleSize * count + mIndicatorCirclePadding * (count - 1);
                mIndicator.getLayoutParams().width = width;
            }
            // getItemPosition returns POSITION_NONE, so this rebuilds every page from the new
            // list.
            mAdapter.notifyDataSetChanged();
            // Pausing first keeps at most one task queued. The timer restarts here only when
            // attached, because onAttachedToWindow restarts it otherwise.
            pauseBannerSliding();
            if (getWindowToken() != null) {
                resumeBannerSliding();
            }
        }
    }

    /**
     * Replaces the private mScroller with a BannerScroller that uses ViewPager's own private
     * interpolator. If either field cannot be found or set, the exception is only logged and the
     * default paging speed stays.
     */
    private void setBannerPagingSpeed(ViewPager pager, int duration) {
        try {
            Field scroller = ViewPager.class.getDeclaredField("mScroller");
            scroller.setAccessible(true);
            Field sInterpolator = ViewPager.class.getDeclaredField("sInterpolator");
            sInterpolator.setAccessible(true);
            BannerScroller bannerScroller = new BannerScroller(pager.getContext(), (Interpolator) sInterpolator.get(null));
            bannerScroller.setSpeed(duration);
            scroller.set(pager, bannerScroller);
        } catch (Exception e) {
            LocalLog.d("sung", "set scroller : " + e.getMessage());
        }
    }

    /**
     * Both startScroll overloads drop the caller's duration and use mDuration, so every animated
     * page change, including one released from a fling, takes the same time.
     */
    private class BannerScroller extends Scroller {
        private static final int DURATION = 1000;

        private int mDuration = DURATION;

        public BannerScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        public void setSpeed(int duration) {
            // Zero or negative durations are ignored, leaving the 1000 ms default.
            if (duration > 0) {
                mDuration = duration;
            }
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy) {
            super.startScroll(startX, startY, dx, dy, mDuration);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            super.startScroll(startX, startY, dx, dy, mDuration);
        }
    }

    /**
     * Advances one page and queues itself again after 3 seconds. The idle re-centering keeps the
     * rising page index inside the middle copy.
     */
    private Runnable mAutoScrollTask = new Runnable() {

        @Override
        public void run() {
            // When the banner is not shown the task returns without queuing itself, so sliding
            // stays stopped until a data set, an attach or the end of a drag resumes it.
            if (isShown() == false) {
                return;
            }
            if (mPager != null && mPager.isShown()) {
                mPager.setCurrentItem(mPager.getCurrentItem() + 1, true);
            }
            mAutoSliding = true;

            mAutoScrollHandler.postDelayed(mAutoScrollTask, 3000);
        }
    };

    /**
     * Restarts the timer paused on detach, then re-centers in case the pager was left in an outer
     * copy.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        resumeBannerSliding();

        int dataCount = mDataList.size();
        if (mPosition < dataCount) {
            mPager.setCurrentItem(mPosition + dataCount, false);
        } else if (mPosition >= dataCount * 2) {
            mPager.setCurrentItem(mPosition - dataCount, false);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        pauseBannerSliding();

        if (mPager != null) {
            mPager.setCurrentItem(mPager.getCurrentItem(), false);
        }
    }

    private void pauseBannerSliding() {
        if (mAutoScrollHandler != null) {
            mAutoScrollHandler.removeCallbacks(mAutoScrollTask);
        }
    }

    /**
     * Does nothing for an empty list. It does not cancel a queued task, so callers pause first.
     */
    private void resumeBannerSliding() {
        if (mAutoScrollHandler == null || mDataList.size() <= 0) {
            return;
        }
        mAutoScrollHandler.postDelayed(mAutoScrollTask, 3000);
    }

    private class BannerPagerAdapter extends PagerAdapter {

        /** 무한 스크롤을 위해 데이터 리스트를 복붙하는 수 */
        public static final int FAKE_MULTIPLIER = 3;

        @Override
        public int getCount() {
            int count = mDataList.size();
            // Four topics give 12 pages. A single topic gives 1 page, with no copies and so no
            // looping, and an empty list gives 0.
            return count > 1 ? count * FAKE_MULTIPLIER : count;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Maps each copy back to its topic; with 4 topics, page 9 shows topic 1.
            final int offerIndex = position % mDataList.size();
            final Topic topicData = mDataList.get(offerIndex);
            // Writes the 1-based slot into the shared Topic object, and the click log below sends
            // that value.
            topicData.offerDtlSeq = "" + (offerIndex + 1);

            View v = LayoutInflater.from(container.getContext()).inflate(R.layout.layout_live_banner_offering_item, container, false);
            v.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOfferData == null) {
                        return;
                    }
                    OfferingFetcher.performClickTopicOffering(v.getContext(), topicData, mOfferData, false);
                    DalvetorClickLogBuilder.clickMainLiveBannerOffering(v.getContext(), mOfferData.offerOrder, mOfferData.starOfferTpltCode, "" + topicData.moduleSeq,
                            "" + mOfferData.starofferSeq, topicData.offerDtlSeq);
                }
            });

            LoenImageView thumbnailView = (LoenImageView) v.findViewById(R.id.img_live_banner_offering);
            LoenTextView topicTitleView = (LoenTextView) v.findViewById(R.id.txt_live_title);
            LoenTextView liveTimeView = (LoenTextView) v.findViewById(R.id.txt_live_time);
            TopicLiveStateTextView liveStateView = (TopicLiveStateTextView) v.findViewById(R.id.txt_live_state);

            thumbnailView.setImageUrl(topicData.getImageUrl());
            String title = topicData.title;
            // Falls back to melonContsTitle when the title is null or empty.
            if (TextUtils.isEmpty(title)) {
                title = topicData.melonContsTitle;
            }
            topicTitleView.setText(title);
            liveStateView.setLiveInfo(topicData.liveCont);
            if (topicData.liveCont != null) {
                String time = "";
                // LS0003 is shown as on air, with the time elapsed since the start. Any other
                // status shows the scheduled start time.
                if (topicData.liveCont.contsStausCode.equals("LS0003")) {
                    long playTime = (System.currentTimeMillis() - topicData.liveCont.startDate);
                    time = "지금 방송중 " + TopicLiveFetcher.getPlayTime(playTime);
                } else {
                    time = getLiveStartDate(topicData.liveCont.startDate) + " 방송 예정";
                }
                liveTimeView.setText(time);
            }

            container.addView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return v;
        }

        @Override
        public int getItemPosition(Object object) {
            // Makes notifyDataSetChanged drop and recreate every page instead of keeping stale
            // ones.
            return POSITION_NONE;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        private String getLiveStartDate(long start) {
            Date date = new Date(start);
            return liveStartFormat.format(date);
        }
    }
}
