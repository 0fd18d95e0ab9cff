/*
 * Shows the signed-in user's page: a collapsing header with the profile image, nickname and
 * background, above a ViewPager of tab fragments linked to a sliding tab strip. Intent extras
 * choose the tab titles and the starting tab and sub-tab, and onResume reloads the profile from
 * DalvetorLoginManager. The app bar offset drives the header and toolbar fades, and it allows
 * pull-to-refresh only while the bar is fully expanded. A refresh goes to the current fragment and
 * blocks pager swipes with a fake drag until onRefreshEnd. Auth refresh events from the event bus
 * jump to the write tab and set a one-shot flag that the adapter reads when it builds that
 * fragment.
 */
package com.brametro.dalvetor.v2.my;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.github.ksoichiro.android.observablescrollview.CacheFragmentStatePagerAdapter;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.brametro.dalvetor.DalvetorActivityTransOptions;
import com.brametro.dalvetor.DalvetorEventBus;
import com.brametro.dalvetor.DalvetorEventBusListener;
import com.brametro.dalvetor.BaseActivity;
import com.brametro.dalvetor.BaseFragment;
import com.brametro.dalvetor.R;
import com.brametro.dalvetor.v1.utils.Utillities;
import com.brametro.dalvetor.v2.common.data.AuthToken;
import com.brametro.dalvetor.v2.common.data.SimpleProfileBody;
import com.brametro.dalvetor.v2.my.fragment.MyAlarmFragment;
import com.brametro.dalvetor.v2.my.fragment.MyChannelFragment;
import com.brametro.dalvetor.v2.my.fragment.MyStorageBoxFragment;
import com.brametro.dalvetor.v2.my.fragment.MyToStarFragment;
import com.brametro.dalvetor.v2.my.fragment.MyTopicFragment;
import com.brametro.dalvetor.v2.topic.streaming.StreamingAuthRegisterActivity;
import com.brametro.dalvetor.v2.topic.vote.VoteAuthRegisterActivity;
import com.brametro.dalvetor.v2.util.DalvetorImage;
import com.brametro.dalvetor.v2.util.DalvetorLoginManager;
import com.brametro.dalvetor.v2.widget.DalvetorFab;
import com.brametro.dalvetor.v2.widget.DalvetorToolbar;

import java.util.ArrayList;
import java.util.Collections;

import loen.support.ui.widget.CircularResourceImageView;
import loen.support.ui.widget.LoenImageView;
import loen.support.ui.widget.SlidingTabLayout;

/**
 * Scroll callbacks from the fragments only show or hide the top button, and event bus callbacks
 * only handle the two auth refresh types.
 */
public class MyMainActivity extends BaseActivity implements ObservableScrollViewCallbacks, DalvetorEventBusListener {
    /**
     * An empty or missing open type becomes OPEN_TYPE_MY. Any other value makes the adapter use
     * the other_category titles.
     */
    public static final String OPEN_TYPE = "open_type";
    public static final String OPEN_TYPE_MY = "open_type_my";
    public static final String OPEN_TYPE_OTHER = "open_type_other";

    /**
     * OPEN_POS is the first tab to show, defaulting to 0. OPEN_SUB_POS reaches MyTopicFragment
     * only when it is above 0, and -1 means no sub-tab.
     */
    public static final String OPEN_POS = "open_pos";
    public static final String OPEN_SUB_POS = "open_sub_pos";

    public static final String OPEN_OTHER_SEQ = "open_other_seq";
    public static final String OPEN_OTHER_NICK = "open_other_nick";

    /**
     * Pager positions as matched by createItem and the event handler. The tab count itself comes
     * from the size of the title string array.
     */
    public static final int MY_ALARM = 0;
    public static final int MY_CHANNEL = 1;
    public static final int MY_WRITE = 2;
    public static final int MY_STORAGE = 3;
    public static final int MY_TOSTAR = 4;


    private Context mContext;
    private ViewPager mPager;
    private String mOpenType;
    private int mOpenPos;
    private int mOpenSubPos;
    private NavigationAdapter mPagerAdapter;

    private CollapsingToolbarLayout mCollapsingLayout;
    private DalvetorFab mBtnTop;
    private TextView mTitleView;
    private CircularResourceImageView mImageView;
    private View mOverlayView;
    private String mUserNickName;
    private String mUserBgImage;
    private String mUserImage;
    private long mOtherSeq;

    /**
     * Set by onDalvetorEventReceive and read once by createItem for MY_WRITE, which clears it
     * again.
     */
    private boolean mRequestTabIndex = false;

    private RelativeLayout mLayoutHeaderContents;
    private LinearLayout  mAuthStreamingView;
    private LinearLayout  mAuthVoteView;

    /**
     * The order matters. handleIntent must run before buildComponents because the adapter reads
     * mOpenType, and initRefresh must run first because the app bar and pager listeners call
     * mRefreshLayout.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(Color.BLACK);
        }

        setContentView(R.layout.activity_my_support);
        mContext = this;

        // Real app bar offsets are 0 or negative, so 1 acts as a sentinel. The first offset change
        // is only recorded and starts no fade.
        mPrevAppBarOffset = 1;
        mIsTheTitleContainerVisible = true;

        handleIntent(getIntent());
        initRefresh();
        buildComponents();

        // Position 0 is already the default page, so the pager is moved only for other positions.
        if(mOpenPos != 0) {
            mPager.setCurrentItem(mOpenPos, true);
        }

        Utillities.sendBroadcastBadgeCount(this, 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The profile is read again on every resume, so changes made in another screen appear when
        // the user returns here.
        initData();
    }

    /**
     * Intent extras fill the fields read later by the adapter and by onCreate. A null intent
     * leaves them untouched.
     */
    private void handleIntent(Intent intent) {
        if (intent != null) {
            mOpenType = intent.getStringExtra(OPEN_TYPE);
            if (TextUtils.isEmpty(mOpenType)) {
                mOpenType = OPEN_TYPE_MY;
            }

            mOpenPos = intent.getIntExtra(OPEN_POS, 0);
            mOpenSubPos = intent.getIntExtra(OPEN_SUB_POS, -1);
        }
    }

    /**
     * Finds and wires the header, tabs, buttons and scroll listeners. It needs mOpenType from
     * handleIntent and mRefreshLayout from initRefresh.
     */
    private void buildComponents() {
        mLayoutHeaderContents = (RelativeLayout) findViewById(R.id.layout_header_contents);

        findViewById(R.id.btn_profile_change).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ProfileChangeActivity.callActivity(MyMainActivity.this, mImageView, view);
            }
        });

        ViewCompat.setElevation(findViewById(R.id.header), getResources().getDimension(R.dimen.toolbar_elevation));
        mPagerAdapter = new NavigationAdapter(mContext, getSupportFragmentManager(), mOpenType);
        mPager = (ViewPager)findViewById(R.id.pager);
        mPager.setAdapter(mPagerAdapter);
        // Keeps up to four pages on each side alive, so with the five tab indices above, every
        // page stays attached once it is created.
        mPager.setOffscreenPageLimit(4);

        mImageView = (CircularResourceImageView) findViewById(R.id.image);
        mImageView.setCircleStrokeColor(Color.parseColor("#0C000000"));

        mOverlayView = findViewById(R.id.overlay);
        mOverlayView.setVisibility(View.INVISIBLE);


        SlidingTabLayout slidingTabLayout = (SlidingTabLayout)findViewById(R.id.sliding_tabs);
        slidingTabLayout.setCustomTabView(R.layout.item_channel_main_tab, R.id.txt_tab);
        int tabViewSelectedColor = Color.parseColor("#04b39d");
        slidingTabLayout.setSelectedIndicatorColors(tabViewSelectedColor);
        slidingTabLayout.setDistributeEvenly(true);
        // Called after the adapter is set, so the tab strip builds its tabs from getPageTitle.
        slidingTabLayout.setViewPager(mPager);

        mAuthStreamingView = (LinearLayout)findViewById(R.id.auth_streaming);
        mAuthStreamingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Returns early when isMethodStop reports true for this key, and no registration
                // screen opens.
                if (isMethodStop("streaming")) return;

                StreamingAuthRegisterActivity.callStartActivity(mContext);
            }
        });

        mAuthVoteView = (LinearLayout)findViewById(R.id.auth_vote);
        mAuthVoteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (isMethodStop("vote")) return;

                VoteAuthRegisterActivity.callStartActivity(mContext);
            }
        });

        // Forwards a tap to selectTopButton on the visible fragment. Only the four listed fragment
        // types react, and a page that has no fragment yet is ignored.
        mBtnTop = (DalvetorFab) findViewById(R.id.button_top);
        mBtnTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Fragment fragment = getCurrentFragment();
                if(fragment == null) return;

                if (fragment instanceof MyAlarmFragment) {
                    ((MyAlarmFragment) fragment).selectTopButton();
                }
                else if (fragment instanceof MyChannelFragment) {
                    ((MyChannelFragment) fragment).selectTopButton();
                }
                else if (fragment instanceof MyTopicFragment) {
                    ((MyTopicFragment) fragment).selectTopButton();
                }
                else if (fragment instanceof MyToStarFragment) {
                    ((MyToStarFragment) fragment).selectTopButton();
                }
            }
        });
        // Hidden until onScrollChanged reports a positive scroll.
        mBtnTop.hide();

        mCollapsingLayout = (CollapsingToolbarLayout)findViewById(R.id.collapsing_toolbar_my);
        mCollapsingLayout.setExpandedTitleColor(Color.BLACK);
        mCollapsingLayout.setExpandedTitleGravity(Gravity.CENTER_HORIZONTAL);
        mCollapsingLayout.setExpandedTitleTextAppearance(R.style.ToolbarText);
        mCollapsingLayout.setCollapsedTitleTextColor(Color.WHITE);
        mCollapsingLayout.setCollapsedTitleGravity(Gravity.CENTER_HORIZONTAL);


        mHeaderLayout = findViewById(R.id.header);
        mHeaderOverlayLayout = findViewById(R.id.toolbar_overlay_view);
        mAppBarLayout = (AppBarLayout) findViewById(R.id.appbar_my);
        // Offset 0 means the bar is fully expanded, and refresh is enabled only then. For example,
        // with a total scroll range of 300, offset -285 gives 0.95 and fades the header out, and
        // offset -300 gives 1.0 and fades the toolbar title in.
        mAppBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {

                mRefreshLayout.setEnabled((offset == 0) ? true : false);
                if(mPrevAppBarOffset == offset) return;

                // Since offsets are never positive, this branch runs only on the first change
                // after the sentinel 1. It stores the offset without fading.
                if(mPrevAppBarOffset > 0) {
                    mPrevAppBarOffset = offset;
                    return;
                }else{
                    mPrevAppBarOffset = offset;

                    final int totalScrollRange = appBarLayout.getTotalScrollRange();

                    float scrollPercentage = (float) Math.abs(offset) / totalScrollRange;
                    MyMainActivity.this.handleAlphaOnTitle(scrollPercentage);
                    MyMainActivity.this.handleAlphaOnToolbar(scrollPercentage);
                }
            }
        });

        mPager.addOnPageChangeListener( new ViewPager.OnPageChangeListener() {
            @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
            @Override public void onPageSelected(int position) {}
            @Override
            public void onPageScrollStateChanged(int state) {
                // Refresh stays off during horizontal swipes and turns back on only when the pager
                // is idle and the app bar is fully expanded.
                boolean refreshEnabled = (state == ViewPager.SCROLL_STATE_IDLE && mPrevAppBarOffset == 0) ? true : false;
                mRefreshLayout.setEnabled(refreshEnabled);
            }
        });


    }


    /**
     * The fraction of collapse at which the expanded header starts to fade out.
     */
    private final static float START_ALPHA = 0.95f;

    /**
     * Assigned in initData from the toolbar. handleAlphaOnToolbar uses them, so initData must run
     * before the first collapse.
     */
    private View mToolbarTitleView;
    private View mToolbarOverlayView;

    private View mHeaderLayout;
    private View mHeaderOverlayLayout;
    private AppBarLayout mAppBarLayout;

    /**
     * The last app bar offset seen. Equal offsets are skipped, so repeated callbacks do no work.
     */
    private int mPrevAppBarOffset;
    /**
     * These flags hold the current visibility, so each fade starts once per threshold crossing and
     * not on every offset callback.
     */
    private boolean mIsTheTitleContainerVisible;
    private boolean mIsTheToolbarContainerVisible;

    /**
     * Fades the header out at 95% collapse or more, and fades it back in once the collapse drops
     * below that.
     */
    private void handleAlphaOnTitle(float percentage) {
        if (percentage >= START_ALPHA) {
            if (mIsTheTitleContainerVisible) {
                startAlphaAnimation(mHeaderLayout, View.INVISIBLE);
                mIsTheTitleContainerVisible = false;
            }
        } else {
            if (!mIsTheTitleContainerVisible) {
                startAlphaAnimation(mHeaderLayout, View.VISIBLE);
                mIsTheTitleContainerVisible = true;
            }
        }
    }

    /**
     * The toolbar title and its overlay appear only at full collapse (1.0), and they fade out as
     * soon as the bar opens at all.
     */
    private void handleAlphaOnToolbar(float percentage) {
        if (percentage >= 1.0f) {
            if (!mIsTheToolbarContainerVisible) {
                startAlphaAnimation(mToolbarTitleView, View.VISIBLE);
                startAlphaAnimation(mToolbarOverlayView, View.VISIBLE);
                mIsTheToolbarContainerVisible = true;
            }
        } else {
            if (mIsTheToolbarContainerVisible) {
                startAlphaAnimation(mToolbarTitleView, View.INVISIBLE);
                startAlphaAnimation(mToolbarOverlayView, View.INVISIBLE);
                mIsTheToolbarContainerVisible = false;
            }
        }
    }

    /**
     * The visibility argument picks the fade direction. A fade-in also makes the view VISIBLE,
     * and setFillAfter keeps the final alpha after the 150 ms fade.
     */
    private void startAlphaAnimation(View view, int visibility) {
        AlphaAnimation alphaAnimation;
        if (visibility == View.VISIBLE) {
            view.setVisibility(View.VISIBLE);
            alphaAnimation = new AlphaAnimation(0f, 1f);
        } else {
            alphaAnimation = new AlphaAnimation(1f, 0f);
        }

        alphaAnimation.setDuration(150);
        alphaAnimation.setFillAfter(true);
        view.startAnimation(alphaAnimation);
    }

    /**
     * Falls back to the auth token nickname when the profile has none. The title and background
     * change only for non-empty values, while the profile image is always set, with a default
     * drawable as fallback. Each call hides the toolbar title views again and clears their flag.
     */
    public void initData() {
        SimpleProfileBody profileBody = DalvetorLoginManager.getProfile(this);
        if (profileBody != null) {
            mUserNickName = profileBody.getNickName();
            if(TextUtils.isEmpty(mUserNickName)) {
                AuthToken authToken = DalvetorLoginManager.getAuthToken(this);
                if (authToken != null) {
                    mUserNickName = authToken.nickName;
                }
            }

            if (!TextUtils.isEmpty(mUserNickName)) {
                mTitleView = (TextView) findViewById(R.id.title);
                mTitleView.setText(mUserNickName);
            }

            mUserBgImage = profileBody.BGIMAGE;
            if (!TextUtils.isEmpty(mUserBgImage)) {
                final LoenImageView bg = (LoenImageView)findViewById(R.id.header_background);
                bg.setImageUrl(mUserBgImage);
            }

            mUserImage = profileBody.MYPAGEIMG;

            mImageView.setImageUrl(mUserImage, R.drawable.default_profile03);
        }

        // With no toolbar, the toolbar fields keep any earlier values and the back button gets no
        // listener.
        final DalvetorToolbar toolbar  = getToolbar();
        if(toolbar != null) {
            mToolbarTitleView = toolbar.getTitleView();
            mToolbarOverlayView = toolbar.getTitleBgOverlay();
            mToolbarTitleView.setVisibility(View.INVISIBLE);
            mToolbarOverlayView.setVisibility(View.INVISIBLE);
            mIsTheToolbarContainerVisible = false;

            toolbar.setOnPrevClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyMainActivity.this.onBackPressed();
                }
            });
        }


    }


    /**
     * Titles come from one of two string arrays, picked by the open type, and the tab count equals
     * the number of titles.
     */
    private class NavigationAdapter extends CacheFragmentStatePagerAdapter {
        private String mOpenType;
        private ArrayList<String> mTitle;

        private final int OTHER_CHANNEL = 0;
        private final int OTHER_WRITE = 1;

        public NavigationAdapter(Context context, FragmentManager fm, String openType) {
            super(fm);
            mOpenType = openType;
            mTitle = new ArrayList<String>();

            Resources resources = context.getResources();
            if (mOpenType.equals(OPEN_TYPE_MY)) {
                Collections.addAll(mTitle, resources.getStringArray(R.array.my_category));
            } else {
                Collections.addAll(mTitle, resources.getStringArray(R.array.other_category));
            }
        }

        /**
         * For MY_WRITE the request flag wins over the sub position, and both are cleared after use
         * so a recreated fragment opens at its default. For example, callMyActivity(ctx,
         * OPEN_TYPE_MY, 2, 1) builds MyTopicFragment.newInstance(1). A sub position of 0 or less
         * gives the default instance.
         */
        @Override
        protected Fragment createItem(int position) {

            Fragment fragment = null;

            switch(position) {
                case MY_ALARM: {
                    fragment = new MyAlarmFragment();
                    break;
                }
                case MY_CHANNEL: {
                    fragment = new MyChannelFragment();
                    break;
                }
                case MY_WRITE: {
                    if(mRequestTabIndex) {
                        fragment = MyTopicFragment.newInstance("my_auth");
                        mRequestTabIndex = false;
                        // Also discards the sub position that the event handler stored, because
                        // "my_auth" replaces it.
                        mOpenSubPos = -1;
                    }
                    else if(mOpenSubPos > 0) {
                        fragment = MyTopicFragment.newInstance(mOpenSubPos);
                        mOpenSubPos = -1;
                    }
                    else {
                        fragment = MyTopicFragment.newInstance();
                    }
                    break;
                }
                case MY_STORAGE: {
                    fragment = MyStorageBoxFragment.newInstance();
                    break;
                }
                case MY_TOSTAR: {
                    fragment = new MyToStarFragment();
                    break;
                }
            }
            return fragment;
        }

        /**
         * The position must be below the title count, or the list lookup throws.
         */
        @Override
        public CharSequence getPageTitle(int position) {
            return mTitle.get(position);
        }

        @Override
        public int getCount() {
            return mTitle.size();
        }
    }


    /**
     * mRefreshLayout and mIsRefresh are inherited fields. A pull calls onRefresh on the current
     * fragment, which must be a BaseFragment, only once until onRefreshEnd. It then starts a fake
     * drag so the pager cannot be swiped meanwhile.
     */
    private void initRefresh() {
        mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        if(mRefreshLayout != null) {
            mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    if (!mIsRefresh) {
                        ((BaseFragment)getCurrentFragment()).onRefresh ();
                        mIsRefresh = true;
                        mPager.beginFakeDrag();
                    }
                }
            });
        }
        // The layout is handed to BaseActivity even when it is null.
        setRefreshLayout(mRefreshLayout);
    }

    /**
     * Called when the fragment's refresh finishes. It clears the guard flag, releases the pager
     * and stops the spinner.
     */
    public void onRefreshEnd() {
        mIsRefresh = false;

        // endFakeDrag throws when no fake drag is in progress, so the exception is swallowed and
        // repeated calls do no harm.
        try{
            if(mPager!=null)
                mPager.endFakeDrag();
        }catch (Exception ex) {
            //nothing to do
        }

        if(mRefreshLayout!=null)
            mRefreshLayout.setRefreshing(false);
    }

    /**
     * Returns the adapter's cached fragment for the current page. This can be null if that page
     * has not been created yet.
     */
    @Override
    public Fragment getCurrentFragment() {
        return mPagerAdapter.getItemAt(mPager.getCurrentItem());
    }

    @Override
    public void onDalvetorEventReceive(DalvetorEventBus event) {
        // Events that arrive before buildComponents has created the pager are dropped.
        if(mPager==null) return;

        if(event.getType()==DalvetorEventBus.TYPE_REFRESH_MY_AUTH
                ||event.getType()==DalvetorEventBus.TYPE_REFRESH_MY_VOTE_AUTH) {
            // Switches to the write tab and asks createItem to open MyTopicFragment with "my_auth"
            // the next time that page is built.
            mRequestTabIndex = true;
            mOpenSubPos = MY_WRITE;
            mPager.setCurrentItem(MY_WRITE);
        }
    }


    /**
     * Shows the top button for any scroll below the top and hides it at scrollY 0.
     */
    @Override
    public void onScrollChanged( int scrollY, boolean firstScroll, boolean dragging ) {
        if(mBtnTop !=null) {
            if (scrollY > 0)
                mBtnTop.toggle(true);
            else
                mBtnTop.toggle(false);
        }
    }

    @Override
    public void onDownMotionEvent() {

    }

    @Override
    public void onUpOrCancelMotionEvent( ScrollState scrollState ) {

    }

    @Override
    protected String onGetToolbarType() {
        return "MyCommonTitle";
    }


    /**
     * Needs the header view found in buildComponents. It passes 0 and the measured height less
     * 100, so the header must already be measured.
     */
    public byte[] captureSnsImage() {
        return DalvetorImage.captureView(mLayoutHeaderContents, 0, mLayoutHeaderContents.getMeasuredHeight()-100);
    }


    /**
     * Reads the current member key and profile. It sends the real nickname and the profile image,
     * falling back to MYPAGEIMGORG when MYPAGEIMG is empty, and passes them to MyPlayMainActivity
     * along with the other user's data.
     */
    public static void callMyPlayActivity (Context context, int whereFrom,  long otherUserSeq, String otherNickName, String otherUserImage, long seq) {
        long memberKey = DalvetorLoginManager.getMemberKey(context);
        SimpleProfileBody profileBody = DalvetorLoginManager.getProfile(context);
        String nickname = profileBody.REALNICKNAME;
        String userBgImage = profileBody.BGIMAGE;
        String userProfileImage = profileBody.MYPAGEIMG;
        if (TextUtils.isEmpty(userProfileImage)) {
            userProfileImage = profileBody.MYPAGEIMGORG;
        }

        MyPlayMainActivity.callStartActivity(context, whereFrom, nickname, userProfileImage, userBgImage,
                otherUserSeq,  memberKey ,otherNickName, otherUserImage, seq);
    }

    /**
     * Uses -1 for the sub position, which means no sub-tab.
     */
    public static void callMyActivity (Context context, String type, int pos) {
        callMyActivity(context, type, pos, -1);
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets a non-activity context start this screen. A BaseActivity caller
     * gets the push-from-right transition instead of a plain start.
     */
    public static void callMyActivity (Context context, String type, int pos, int subPos) {
        Intent intent = new Intent(context, MyMainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(OPEN_TYPE, type);
        intent.putExtra(OPEN_POS, pos);
        intent.putExtra(OPEN_SUB_POS, subPos);

        if(context instanceof BaseActivity ) {
            ((BaseActivity)context).startActivity(intent, DalvetorActivityTransOptions.TransitionType.PUSH_FROM_RIGHT);
        }else {
            context.startActivity(intent);
        }
    }

}
