/*
 * Displays an offering's topics as a looping, auto-advancing banner pager with a circle indicator.
 * setOfferingData copies the topics into mDataList, which the adapter, the indicator sizing and
 * the recentring steps all read. With two or more topics the adapter reports three copies of the
 * list. Whenever the pager comes to rest outside the middle copy, it jumps one list length back
 * into it without animation, so swipes in either direction never reach an end. A Handler runs a
 * task that advances one page every 3 seconds; attaching, detaching, visibility changes and user
 * drags pause or restart it.
 */
package com.brametro.dalvetor.v2.topic.offering.ui;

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
import com.brametro.dalvetor.v1.utils.Utillities;
import com.brametro.dalvetor.v2.topic.data.Topic;
import com.brametro.dalvetor.v2.topic.offering.data.OfferInfo;
import com.brametro.dalvetor.v2.util.DeviceScreenUtil;
import com.brametro.dalvetor.v2.widget.CirclePageIndicator;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import loen.support.ui.widget.LoenImageView;
import loen.support.ui.widget.LoenTextView;
import loen.support.util.LocalLog;

public class OfferingTopicBannerView extends FrameLayout {

    private List< Topic > mDataList = new ArrayList<>();
    private OfferInfo mOfferData;
    private BannerPagerAdapter mAdapter;
    private ViewPager mPager;
    private CirclePageIndicator mIndicator;

    private int mIndicatorCircleSize;
    private int mIndicatorCirclePadding;

    /**
     * Last selected page in the adapter's tripled range, set by onPageSelected and read by every
     * recentring step.
     */
    private int mPosition;

    private boolean mBannerSlidingStart;
    /**
     * The idle handler resumes sliding only while this flag is false; any non-idle scroll state
     * clears it and cancels the pending advance, so sliding restarts with a full 3-second wait
     * once the pager settles.
     */
    private boolean mAutoSliding;
    private boolean mAttachedToWindow;

    private Handler mAutoScrollHandler = new Handler();
    private Runnable mAutoScrollTask = new Runnable() {
        @Override
        public void run() {
            // When the banner is not shown the task returns without re-posting, so sliding stops
            // until resumeBannerSliding is called again.
            if( !OfferingTopicBannerView.this.isShown() ){
                return;
            }
            if( mPager != null && mPager.isShown() ){
                mPager.setCurrentItem( mPager.getCurrentItem() + 1, true );
            }
            mAutoSliding = true;
            mAutoScrollHandler.postDelayed( this, 3000 );
        }
    };

    public OfferingTopicBannerView( Context context ){
        this( context, null );
    }

    public OfferingTopicBannerView( Context context, AttributeSet attrs ){
        this( context, attrs, 0 );
    }

    public OfferingTopicBannerView( Context context, AttributeSet attrs, int defStyle ){
        super( context, attrs, defStyle );

        mIndicatorCircleSize = DeviceScreenUtil.convertDpToPixel( 6, context );
        mIndicatorCirclePadding = DeviceScreenUtil.convertDpToPixel( 5, context );

        View view = LayoutInflater.from( context ).inflate( R.layout.layout_offering_banner, this, false );
        
        mPager = (ViewPager) view.findViewById( R.id.pager_offering_banner );
        ParallaxPagerTransformer transformer = new ParallaxPagerTransformer( R.id.imageView_offering_list_module_topictoc );
        mPager.setPageTransformer( false, transformer );
        // Every page change, the automatic advance included, animates over 1000 ms through the
        // replacement scroller.
        setBannerPagingSpeed( mPager, 1000 );
        mAdapter = new BannerPagerAdapter();
        mPager.setAdapter( mAdapter );
        mPager.addOnPageChangeListener( new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled( int position, float positionOffset, int positionOffsetPixel ){
                if( position == 0 ){
                    if( !mBannerSlidingStart ){
                        mBannerSlidingStart = true;
                    }
                }
            }
            @Override
            public void onPageSelected( int position ){
                mPosition = position;
            }
            @Override
            public void onPageScrollStateChanged( int state ){
                // Recentring with 4 topics (12 pages): swiping back from page 4 settles on 3,
                // below 4, so the pager jumps to 7; advancing from 7 settles on 8, at least 8, so
                // it jumps to 4. Each pair shows the same topic because pages map to position % 4.
                if( state == ViewPager.SCROLL_STATE_IDLE ){
                    if( mAdapter != null ){
                        int size = mDataList.size();
                        if( mPosition < size ){
                            mPager.setCurrentItem( mPosition + size, false );
                        } else if( mPosition >= size * 2 ){
                            mPager.setCurrentItem( mPosition - size, false );
                        }
                    }
                    if( !mAutoSliding ){
                        resumeBannerSliding();
                    }
                } else {
                    // Cancelling here means a pending advance cannot fire while the pager is being
                    // dragged or settling.
                    mAutoSliding = false;
                    pauseBannerSliding();
                }
            }
        } );

        mIndicator = (CirclePageIndicator) view.findViewById( R.id.indicator_offering_banner );
        mIndicator.setFades( false );
        mIndicator.setCircular( true );
        Resources res = context.getResources();
        mIndicator.setSelectBitmap( BitmapFactory.decodeResource( res, R.drawable.ch_notice_quee_on ) );
        mIndicator.setNoneSelectBitmap( BitmapFactory.decodeResource( res, R.drawable.ch_notice_quee_off ) );
        mIndicator.setNoneSelectedIndicatorAlpha( 63 );
        mIndicator.setViewPager( mPager );
        
        addView( view, new FrameLayout.LayoutParams( FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT ) );
    }

    /**
     * A null argument leaves everything unchanged. The topics are copied into mDataList, so later
     * changes to the OfferInfo's list reach the pager only through another call.
     */
    public void setOfferingData( OfferInfo offeringData ){
        mOfferData = offeringData;
        if( mOfferData != null ){
            mDataList.clear();
            mDataList.addAll( mOfferData.offeringTopicList );
            int size = mDataList.size();
            if( size < 1 ){
                mIndicator.setVisibility( View.GONE );
            } else {
                mIndicator.setVisibility( View.VISIBLE );
                // One circle per topic plus a gap between each pair: with 4 topics, if 6dp and 5dp
                // come to 18px and 15px, the width is 4 × 18 + 3 × 15 = 117px.
                mIndicator.getLayoutParams().width = ( mIndicatorCircleSize * size ) + ( ( size - 1 ) * mIndicatorCirclePadding );
            }
            // Because getItemPosition returns POSITION_NONE, this destroys and rebuilds every page
            // instead of keeping existing views.
            mAdapter.notifyDataSetChanged();
            if( mAttachedToWindow ){
                // Pausing first removes any pending advance, so restarting leaves at most one
                // queued task with a fresh 3-second delay; the pager is then moved into the middle
                // copy of the new list.
                pauseBannerSliding();
                resumeBannerSliding();
                if( mPosition < size ){
                    mPager.setCurrentItem( mPosition + size, false );
                } else if( mPosition >= size * 2 ){
                    mPager.setCurrentItem( mPosition - size, false );
                }
            }
        }
    }

    /**
     * Swaps ViewPager's private scroller, found by reflection, for a BannerScroller built on the
     * pager's own interpolator, so only the duration changes. If either field cannot be read or
     * set, the exception is logged and the pager keeps its default scroller and speed.
     */
    private void setBannerPagingSpeed( ViewPager pager, int duration ){
        try {
            Field scrollerField = ViewPager.class.getDeclaredField( "mScroller" );
            scrollerField.setAccessible( true );
            Field interpolatorField = ViewPager.class.getDeclaredField( "sInterpolator" );
            interpolatorField.setAccessible( true );
            BannerScroller scroller = new BannerScroller( pager.getContext(), ( Interpolator )interpolatorField.get( null ) );
            scroller.setSpeed( duration );
            scrollerField.set( pager, scroller );
        } catch ( Exception e ){
            LocalLog.d( "dev", "set scroller : " + e.getMessage() );
        }
    }

    @Override
    protected void onAttachedToWindow(){
        super.onAttachedToWindow();
        mAttachedToWindow = true;
        // Starts sliding and moves the pager into the middle copy, using the same bounds as the
        // idle handler.
        resumeBannerSliding();
        int size = mDataList.size();
        if( mPosition < size ){
            mPager.setCurrentItem( mPosition + size, false );
        } else if( mPosition >= size * 2 ){
            mPager.setCurrentItem( mPosition - size, false );
        }
    }

    @Override
    protected void onDetachedFromWindow(){
        super.onDetachedFromWindow();
        mAttachedToWindow = false;
        pauseBannerSliding();
        if( mPager != null ){
            mPager.setCurrentItem( mPager.getCurrentItem(), false );
        }
    }

    @Override
    protected void dispatchVisibilityChanged( View view, int visibility ){
        super.dispatchVisibilityChanged( view, visibility );
        // Visibility changes are only acted on while attached; attach and detach handle sliding
        // otherwise.
        if( mAttachedToWindow ){
            if( visibility == VISIBLE ){
                resumeBannerSliding();
            } else {
                pauseBannerSliding();
            }
        }
    }

    private void pauseBannerSliding(){
        if( mAutoScrollHandler != null ){
            mAutoScrollHandler.removeCallbacks( mAutoScrollTask );
        }
    }

    private void resumeBannerSliding(){
        // An empty list posts nothing, so a banner without topics never starts the task.
        if( mAutoScrollHandler != null && mDataList.size() > 0 ){
            mAutoScrollHandler.postDelayed( mAutoScrollTask, 3000 );
        }
    }

    private class BannerPagerAdapter extends PagerAdapter {

        @Override
        public Object instantiateItem( ViewGroup container, int position ){
            // Maps a page in the tripled range back to a topic: page 9 with 4 topics shows topic
            // 1. This runs only when getCount is non-zero, so the list is not empty here.
            int index = position % mDataList.size();
            final Topic topicData = mDataList.get( index );
            View view = LayoutInflater.from( container.getContext() ).inflate( R.layout.offering_list_module_topictoc_item, container, false );

            LoenImageView imageView = view.findViewById( R.id.imageView_offering_list_module_topictoc );
            LoenTextView txtFromStar = view.findViewById( R.id.txt_main_banner_from_star );

            LoenTextView txtcenter = (LoenTextView) view.findViewById(R.id.textView_offering_list_module_center);
            LoenTextView txtTop = (LoenTextView) view.findViewById(R.id.textView_offering_list_module_top);

            imageView.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick( View v ){
                    // Clicks are ignored until offering data has been set.
                    if( mOfferData == null ){
                        return;
                    }
                    OfferingFetcher.performClickTopicOffering( v.getContext(), topicData, mOfferData );
                }
            });

            // 이미지 세팅
            String imageUrl = topicData.offerImgPath;
            // A topic with no offering image path falls back to its general image URL.
            if( TextUtils.isEmpty( imageUrl ) ){
                String mediaPath = topicData.getImageUrl();
                imageUrl = mediaPath;
            }
            imageView.setImageUrl( imageUrl, R.drawable.default_photo01 );
            txtFromStar.setVisibility( topicData.isArtist() ? View.VISIBLE : View.GONE );

            // offeringCont takes precedence over cont, and the chosen text is rendered as HTML.
            txtcenter.setTextHtml( !TextUtils.isEmpty( topicData.offeringCont ) ? topicData.offeringCont : topicData.cont );

            txtTop.setVisibility(View.VISIBLE);

            // Favour and toc counts are summed; live topics label the total as reactions, other
            // topics as participants.
            int reactionCnt = topicData.favorCnt + topicData.tocCnt;
            String reactionCntString = Utillities.convertNumberFormat(reactionCnt, 999999999);

                if (topicData.isLive()) {
                    txtTop.setText(reactionCntString + "개의 반응");
                } else {
                    txtTop.setText(reactionCntString + "명의 참여");
                }

            container.addView( view, new ViewGroup.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT ) );

            return view;
        }

        @Override
        public void destroyItem( ViewGroup container, int position, Object view ){
            container.removeView( ( View )view );
        }

        @Override
        public int getCount(){
            // Two or more topics are repeated three times so the pager can loop; one topic gives a
            // single page, and none leaves the pager empty.
            int size = mDataList.size();
            return ( size > 1 ? size * 3 : size );
        }

        @Override
        public int getItemPosition( Object view ){
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject( View view, Object object ){
            return view == object;
        }

    }

    /**
     * Scroller that ignores the duration ViewPager requests and uses mDuration in both startScroll
     * forms; mDuration stays 1000 ms unless setSpeed receives a positive value.
     */
    private class BannerScroller extends Scroller {

        private static final int DURATION = 1000;
        private int mDuration = DURATION;

        public BannerScroller( Context context, Interpolator interpolator ){
            super( context, interpolator );
        }

        public void setSpeed( int duration ){
            if( duration > 0 ){
                mDuration = duration;
            }
        }

        @Override
        public void startScroll( int startX, int startY, int dx, int dy ){
            super.startScroll( startX, startY, dx, dy, mDuration );
        }

        @Override
        public void startScroll( int startX, int startY, int dx, int dy, int duration ){
            super.startScroll( startX, startY, dx, dy, mDuration );
        }

    }

}
