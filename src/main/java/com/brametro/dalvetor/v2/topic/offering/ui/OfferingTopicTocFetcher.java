/*
 * Builds and binds an offering row in one of three forms, chosen by the template string: a
 * swipeable banner pager, a single-topic card, or a two-image survey card. createLayout inflates
 * and sizes the view first, and setOfferDataForView then fills it. For the banner template, each
 * bind puts a new MainBannerPagerAdapter, the page indicator and a slower reflective scroller on
 * the pager kept in mMainBannerPager, and passes them to a MainActivity host. The inner adapter
 * repeats the topic list three times so swiping appears to wrap, and the inner scroller forces one
 * fixed scroll duration.
 */
package com.brametro.dalvetor.v2.topic.offering.ui;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import androidx.viewpager.widget.ViewPager;

import com.brametro.dalvetor.R;
import com.brametro.dalvetor.custom.ParallaxPagerTransformer;
import com.brametro.dalvetor.v1.utils.Utillities;
import com.brametro.dalvetor.v2.home.MainActivity;
import com.brametro.dalvetor.v2.topic.data.Topic;
import com.brametro.dalvetor.v2.topic.offering.data.OfferInfo;
import com.brametro.dalvetor.v2.util.DeviceScreenUtil;
import com.brametro.dalvetor.v2.widget.CirclePageIndicator;

import java.lang.reflect.Field;
import java.util.ArrayList;

import loen.support.app.LoenRecyclerViewAdapter;
import loen.support.app.LoenRecyclerViewFetcher;
import loen.support.app.adapter.LoenViewPagerSimpleAdapter;
import loen.support.ui.widget.LoenImageView;
import loen.support.ui.widget.LoenTextView;
import loen.support.util.LocalLog;

public class OfferingTopicTocFetcher extends OfferingFetcher {
    /**
     * Replaced with a new instance on every banner bind, so it always matches the most recently
     * bound OfferInfo.
     */
    private MainBannerPagerAdapter mMainBannerAdapter;
    /**
     * Assigned in createLayout and again in setOfferDataForView, so it refers to whichever banner
     * view was inflated or bound last.
     */
    private ViewPager mMainBannerPager;
	private Handler mAutoScrollHandler;

    private boolean mBannerSlidingStart;

	/* ======================================================================= */
	/* Public 					                                               */
	/* ======================================================================= */
    /* Main Banner attrs*/
    public static final int MAIN_BANNER_AUTO_SLIDING_TIME = 1000 * 3;
    /**
     * Duration in milliseconds that the banner scroller uses for every page change, whatever
     * duration the pager asks for.
     */
    private static final int MAIN_BANNER_SPEED = 1000; // 1초
	
    public OfferingTopicTocFetcher(OfferInfo offerData, String offeringTemplate ){
        super( offerData,  offeringTemplate );
	}
    

    /**
     * Only the banner template inflates the banner layout. Every other template falls through to
     * the _vs layout, which the single-topic and survey templates both bind.
     */
    @Override
    public View createLayout(Context context, ViewGroup parent) {
        View view = null;
        CirclePageIndicator indicator;
        if ( offeringTemplate.equalsIgnoreCase( "TPLT00050001" ) ) {

            view = LayoutInflater.from(context).inflate(R.layout.offering_list_module_topictoc, parent, false);
            // The height is kept at 16:9 of the window width using integer math, for example 1080
            // * 9 / 16 = 607 px.
            view.getLayoutParams().height = DeviceScreenUtil.getWindowWidth() * 9 / 16;
            indicator = (CirclePageIndicator) view.findViewById(R.id.main_topic_module_viewpager_indicator);
            indicator.setFades( false );
            indicator.setCircular( true );

            indicator.setSelectBitmap(BitmapFactory.decodeResource( context.getResources(), R.drawable.ch_notice_quee_on));
            indicator.setNoneSelectBitmap(BitmapFactory.decodeResource( context.getResources(), R.drawable.ch_notice_quee_off));
            indicator.setNoneSelectedIndicatorAlpha(63);
        
            OfferInfo offerData = getBindData(); 
            if ( offerData != null ) {
                ArrayList<Topic> offeringTopicList = offerData.offeringTopicList; 
                // With one topic or none, the indicator keeps its layout width, and
                // setOfferDataForView hides it anyway.
                if ( offeringTopicList != null && offeringTopicList.size() > 1 ) {
                    int count = offeringTopicList.size();
                    final int width = DeviceScreenUtil.convertDpToPixel(6.0F, context);
                    final int margin =  DeviceScreenUtil.convertDpToPixel(5.0F, context);
                    // The width is one dot per topic plus a gap between neighbours. For 4 topics
                    // that is 4 × 6dp + 3 × 5dp, converted to pixels separately.
                    final int moduleWidth = width * count + (count - 1) * margin;
                                        
                    indicator.getLayoutParams().width = moduleWidth;
                } 
            }

            mMainBannerPager = (ViewPager) view.findViewById(R.id.main_topic_module_viewpager);               
            // Keeps up to four pages on each side of the current one alive, so nearby banners
            // don't reload while sliding.
            mMainBannerPager.setOffscreenPageLimit(4);
            mMainBannerPager.setPageTransformer(false, new ParallaxPagerTransformer(R.id.imageView_offering_list_module_topictoc));
            mBannerSlidingStart = false;
            
        }

        if (view == null) {
            // This is reached for every non-banner template, including unknown ones, which
            // setOfferDataForView then leaves unbound.
            view = LayoutInflater.from(context).inflate(R.layout.offering_list_module_topictoc_vs, parent, false);
        }

		return view;
	}

    @Override
    public View createOfferModuleLayout(Context context, ViewGroup parent) {
        // createLayout 을 직접 구현하므로 쓰이지 않는다.
        return null;
    }

    @Override
    public void setOfferDataForView( LoenRecyclerViewFetcher.LoenViewHolder holder, OfferInfo offerData, int position) {
        LoenTextView titleTxt = null;
        LoenTextView contentTxt = null;
        LoenTextView joinInfoTxt = null;
        LoenTextView countTxt = null;
        LoenImageView leftImg = null;
        LoenImageView rightImg = null;
        
        
        // 컨텐츠 레이아웃 padding 초기화
        if (ContentsLayout != null) {
        	// The inherited container's padding is cleared before any template is bound, whichever
        	// branch runs.
        	ContentsLayout.setPadding(0, 0, 0, 0);
        }
        
        if ( offeringTemplate.equalsIgnoreCase( "TPLT00050001" ) ) {
            
            mMainBannerPager = (ViewPager) holder.get(R.id.main_topic_module_viewpager);
            // A new adapter is built on each bind, which discards pages from earlier data.
            // getItemPosition returning POSITION_NONE also makes the pager rebuild its pages.
            mMainBannerAdapter = new MainBannerPagerAdapter( mMainBannerPager, offerData );
            mMainBannerPager.setAdapter( mMainBannerAdapter );
            // This is the real topic count, not the tripled page count the adapter reports.
            mMainBannerCount = offerData.offeringTopicList == null ? 0 : offerData.offeringTopicList.size(); 

            CirclePageIndicator indicator = (CirclePageIndicator) holder.get(R.id.main_topic_module_viewpager_indicator);
            indicator.setViewPager( mMainBannerPager );

            // This must run after the adapter is set. If reflection fails, the pager keeps its
            // default scroller and only a log line is written.
            setMainBannerPagingSpeed( mMainBannerPager, MAIN_BANNER_SPEED );
            
            // 메인 배너 자동 슬라이딩 재설정
            if ( holder.context instanceof MainActivity ) {
                MainActivity mainActivity = (MainActivity)holder.context;
                // Any sliding the host already had for a previous pager is torn down before the
                // new pager, adapter and indicator are registered.
                mainActivity.destroyAutoSlidingMainBanner();

                mainActivity.setMainBannerPager(mMainBannerPager, mMainBannerAdapter, indicator);
            }
            
            if ( offerData.offeringTopicList == null || offerData.offeringTopicList.size() <= 1) {
                indicator.setVisibility(View.GONE);
            } else {
                indicator.setVisibility(View.VISIBLE);
            }

        } else if ( offeringTemplate.equalsIgnoreCase( "TPLT00050002" ) ) {
            // In the single-topic form only the left image is used, so the right one is hidden.
            leftImg = (LoenImageView) holder.get(R.id.left_img);	
            rightImg = (LoenImageView) holder.get(R.id.right_img);
            rightImg.setVisibility(View.GONE);

            titleTxt = (LoenTextView) holder.get(R.id.title_txt);
            joinInfoTxt = (LoenTextView) holder.get(R.id.join_info_txt);
            titleTxt.setText(R.string.offer_topictoc_txt);

            // Nothing below runs unless the first topic exists. In that case the title is set, but
            // the content, image, count and click handling stay as they were.
            if ( offerData != null && offerData.offeringTopicList != null
                && offerData.offeringTopicList.size() > 0 && offerData.offeringTopicList.get(0) != null ) {
                
                contentTxt = (LoenTextView) holder.get(R.id.content_txt);
                final Topic offeringTopicData = offerData.offeringTopicList.get(0);

                // The offering-specific text wins when it is non-empty. Otherwise the topic's
                // general content is shown.
                if ( offeringTopicData.offeringCont != null && offeringTopicData.offeringCont.length() > 0 ) {
                    contentTxt.setTextHtml(offeringTopicData.offeringCont);
                } else {
                    contentTxt.setTextHtml(offeringTopicData.cont);
                }
                
                leftImg.setImageUrl( offeringTopicData.getImageUrl() );
                countTxt = (LoenTextView) holder.get(R.id.count_txt);

                // A zero count shows an empty count and the join prompt. Any other count, for
                // example 12, shows "12" with the other label string.
                if ( offeringTopicData.tocCnt == 0 ) { 
                    countTxt.setText("");
                    joinInfoTxt.setText(R.string.offer_topictoc_join_info_txt);
                }
                else {
                    countTxt.setText(offeringTopicData.tocCnt + "");
                    joinInfoTxt.setText(R.string.topic_vs_txt);
                }

                holder.setOnItemClickListener(new LoenRecyclerViewAdapter.OnItemClickListener() {
                    @Override
                    public boolean onClick(View v, int position) {
                        performClickTopicOffering(holder.context, offeringTopicData, offerData);
                        // Returning false after handling the click lets the adapter's own click
                        // handling go ahead as well.
                        return false;
                    }
                });
            }
        } else if ( offeringTemplate.equalsIgnoreCase( "TPLT00050003" ) ) {
            leftImg = (LoenImageView) holder.get(R.id.left_img);	
            rightImg = (LoenImageView) holder.get(R.id.right_img);

            titleTxt = (LoenTextView) holder.get(R.id.title_txt);
            joinInfoTxt = (LoenTextView) holder.get(R.id.join_info_txt);
            titleTxt.setText(R.string.offer_topictoc_vs_txt);			

            // This guard reads srvyInfo from the first list entry directly.
            if ( offerData != null && offerData.offeringTopicList != null 
                && offerData.offeringTopicList.size() > 0 && offerData.offeringTopicList.get(0).srvyInfo != null ) {
                
                final Topic offeringTopicData = offerData.offeringTopicList.get(0);
                final Topic.Srvy.SrvyClaseList[] imageList = offeringTopicData.srvyInfo.srvyClaseInfoList;
                // Both images need at least two survey entries. With fewer, the images and the
                // content text are skipped, but the count and the click are still bound.
                if ( imageList  != null && imageList.length > 1 ) {
                    leftImg.setImageUrl( imageList[0].srvyClaseImageUrl );
                    rightImg.setImageUrl( imageList[1].srvyClaseImageUrl );
                    
                    contentTxt = (LoenTextView) holder.get(R.id.content_txt);
                    if ( offeringTopicData.offeringCont != null && offeringTopicData.offeringCont.length() > 0 ) {
                        contentTxt.setTextHtml(offeringTopicData.offeringCont);
                    } else {
                        contentTxt.setTextHtml(offeringTopicData.cont);
                    }
                }

                countTxt = (LoenTextView) holder.get(R.id.count_txt);
                // This mirrors the single-topic branch but counts survey participants instead of
                // tocCnt.
                if( offeringTopicData.srvyInfo.totalPtcpCnt == 0 ) {
                    countTxt.setText("");
                    joinInfoTxt.setText(R.string.offer_topictoc_join_info_txt);
                }
                else {
                    countTxt.setText(offeringTopicData.srvyInfo.totalPtcpCnt + "");
                    joinInfoTxt.setText(R.string.topic_vs_txt);
                }

                holder.setOnItemClickListener(new LoenRecyclerViewAdapter.OnItemClickListener() {
                    @Override
                    public boolean onClick(View v, int position) {
                        performClickTopicOffering(holder.context, offeringTopicData, offerData);
                        return false;
                    }
                });
            }
        }
    }
	
	
	/* ======================================================================= */
	/* Private                                                                 */
	/* ======================================================================= */	
	/* mainBanner viewPager 스크롤 속도 설정 */
	private void setMainBannerPagingSpeed(ViewPager viewPager, int speed) {
        // This reaches into ViewPager's private mScroller and sInterpolator fields by reflection.
        // A scroller that keeps the pager's own interpolator replaces the default scroller, and
        // only the duration changes.
        Field mScroller;
        try {
            mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);

            Field sInterpolator = ViewPager.class.getDeclaredField("sInterpolator");
            sInterpolator.setAccessible(true);

            MainBannerScroller scroller = new MainBannerScroller(viewPager.getContext(), (Interpolator)sInterpolator.get(null));
            scroller.setSpeed(speed);
            
            mScroller.set(viewPager, scroller);
        } catch (Exception ex) {
            LocalLog.d("sung", "set scroller : " + ex.getMessage());
        }
    }
    
    
    
	/* ======================================================================= */
	/* View_adapter                                                                 */
	/* ======================================================================= */
    public class MainBannerPagerAdapter extends LoenViewPagerSimpleAdapter<Topic>{
        private ArrayList<Topic> mTopicDataList;
        private OfferInfo mOfferData;
        
        public MainBannerPagerAdapter(ViewPager pagerView, OfferInfo offerData) {
            // The base adapter receives the offer's topic list as its data, and this class keeps
            // its own reference to that same list for index wrapping and counting.
            super(pagerView, offerData.offeringTopicList);
            mOfferData = offerData;
            mTopicDataList = offerData.offeringTopicList;
        }
        
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The pager position is folded back onto the real list. With 4 topics there are 12
            // pages, and page 5 shows topic 1.
            return super.instantiateItem(container, position % mTopicDataList.size() );
        }

        @Override
        public int getLayoutResId() {
            return R.layout.offering_list_module_topictoc_item;
        }
        
        @Override
        public void setDataForView( final LoenRecyclerViewFetcher.LoenViewHolder holder, final Topic topicData, final int position) {
            LoenImageView bgImg = (LoenImageView) holder.get(R.id.imageView_offering_list_module_topictoc);
            LoenTextView centerTxt  = (LoenTextView) holder.get(R.id.textView_offering_list_module_center);
            LoenTextView topTxt  = (LoenTextView) holder.get(R.id.textView_offering_list_module_top);
            LoenTextView txtFromStar = (LoenTextView) holder.get(R.id.txt_main_banner_from_star);

            // offerImgPath is used when it is set. An empty or null value falls back to the
            // topic's general image URL.
            String bgUrl = topicData.offerImgPath;
            if ( TextUtils.isEmpty(bgUrl) ) {
                bgUrl = topicData.getImageUrl();
            }

            // offering detail view위한 오퍼링의 NUM 전달
            topicData.offerDtlSeq = (position + 1) + "";
            // 이미지 로딩.
            bgImg.setImageUrl(bgUrl, R.drawable.default_photo01);

            // 이미지 클릭 이벤트 처리.
            bgImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                     performClickTopicOffering(holder.context, topicData, mOfferData);
                } 
            });

            // 스타출신여부
            txtFromStar.setVisibility(topicData.isArtist() ? View.VISIBLE : View.GONE);

            // 문구 설정.
            if ( topicData.offeringCont != null && topicData.offeringCont.length() > 0 ) {
                centerTxt.setTextHtml(topicData.offeringCont);
            } else {
                centerTxt.setTextHtml(topicData.cont);
            }

            // 반응 수 또는 참여 수 표시
            int likeCnt = topicData.favorCnt + topicData.tocCnt;

            topTxt.setVisibility(View.VISIBLE);
            String likeCntText  = Utillities.convertNumberFormat(likeCnt, 999999999);
            // The suffix depends on isLive: one label for live topics and the other for the rest.
            topTxt.setText(likeCntText + ( topicData.isLive() ? "개의 반응" : "명의 참여" ));
        } 
        
        /**
         * Unlike getCount, this reports the real number of topics, with a null list counting as 0.
         */
        public int getItemCount() {
            return mTopicDataList == null ? 0 : mTopicDataList.size();
        }
        
        @Override
        public int getItemPosition(Object object) {
            // Telling the pager that every page is gone makes it recreate all visible pages
            // whenever the data set changes.
            return POSITION_NONE;
        }
        
        @Override
        public int getCount() {
            int count = super.getCount();
            // For example, 4 topics give 12 pages. One topic or none are left as they are, so a
            // single banner does not swipe.
            return (count > 1) ? count * 3 : count;
        }
        
    }

/**
 * Set on each banner bind to the size of the topic list, or 0 when that list is null.
 */
private int mMainBannerCount;
    /**
     * Replaces ViewPager's scroller so that every page scroll takes mDuration, whether the scroll
     * was started with or without its own duration.
     */
    private class MainBannerScroller extends Scroller {
        private static final int DURATION = 1000; // 1초
        private int mDuration = DURATION;
        
        public MainBannerScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        /**
         * Zero or negative values are ignored, and the 1000 ms default stays.
         */
        public void setSpeed(int duration) {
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
            // The caller's duration is ignored on purpose, which also overrides the shorter
            // durations the pager picks for short or flung scrolls.
            super.startScroll(startX, startY, dx, dy, mDuration);
        }
    }

}
