/*
 * Hosts the three main tabs (home, my feed, live) as fragments that are all added once to one
 * container and then switched by showing one and hiding the other two. The tab bar, launch and new
 * intents, the back key and the top button all route through setMainTabFragment. It also drives an
 * endlessly looping main banner whose pager, adapter and indicator are handed in through
 * setMainBannerPager. A Handler advances that banner every 3 seconds and is paused and resumed
 * with the lifecycle and with user drags. On creation it saves the device's maximum OpenGL ES
 * texture size to default shared preferences, requests main popups unless opened from an external
 * link, and forwards any redirect scheme.
 */
package com.brametro.dalvetor.v2.home;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.brametro.dalvetor.DalvetorEventBus;
import com.brametro.dalvetor.DalvetorSchemeHelper;
import com.brametro.dalvetor.R;
import com.brametro.dalvetor.v1.utils.Utillities;
import com.brametro.dalvetor.v2.common.ui.DalvetorViewPressed;
import com.brametro.dalvetor.v2.common.ui.GlobalAlarmShowInterface;
import com.brametro.dalvetor.v2.home.data.MainPopupApi;
import com.brametro.dalvetor.v2.home.data.MainPopupBody;
import com.brametro.dalvetor.v2.home.ui.MainHomeFragment;
import com.brametro.dalvetor.v2.home.ui.MainLiveFragment;
import com.brametro.dalvetor.v2.home.ui.MainMyFeedFragment;
import com.brametro.dalvetor.v2.topic.offering.ui.OfferingTopicTocFetcher;
import com.brametro.dalvetor.v2.util.DalvetorLoginManager;
import com.brametro.dalvetor.v2.util.DalvetorToast;
import com.brametro.dalvetor.v2.widget.DalvetorFab;
import com.brametro.dalvetor.v2.widget.DalvetorTabLayout;
import com.brametro.dalvetor.v2.widget.DalvetorToolbar;
import com.brametro.dalvetor.v2.widget.CirclePageIndicator;
import com.brametro.dalvetor.v2.widget.LayerPopup;
import com.brametro.commonlib.utils.DalvetorClickLogBuilder;

import loen.support.io.BaseRequest;
import loen.support.io.NetworkError;
import loen.support.io.model.Response;
import loen.support.ui.widget.LoenTextView;
import loen.support.util.LocalLog;

public class MainActivity extends LeftMenuActivity implements GlobalAlarmShowInterface, LoenTextView.LoenTextViewSizeUp {

    /**
     * 홈이 기본 초기화면을 따라간다.
     */
    public static final String TYPE_HOME = "home";

    /**
     * 내 피드 탭 타입
     */
    public static final String TYPE_FEED = "feed";

    /**
     * 라이브 탭 타입
     */
    public static final String TYPE_LIVE = "live";

    /**
     * 홈 메인 탭 포지션
     */
    public static final int MAIN_TAB_HOME = 0;

    /**
     * 내 피드 메인 탭 포지션
     */
    public static final int MAIN_TAB_FEED = 1;

    /**
     * 실시간 메인 탭 포지션
     */
    public static final int MAIN_TAB_LIVE = 2;

    /**
     * Starts the activity with no tab type, so onCreate falls back to home; FLAG_ACTIVITY_NEW_TASK
     * allows a non-activity context to start it.
     */
    public static void callStartActivity(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Passes the tab type in the "type" extra, read by onCreate or, for a running instance, by
     * onNewIntent; unlike the one-argument overload it adds no new-task flag.
     */
    public static void callStartActivity(Context context, String type) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("type", type);
        LocalLog.d("sung4", "start main => " + type);
        context.startActivity(intent);
    }

    /**
     * The three tab fragments are created once in onCreate and kept for the activity's life;
     * switching tabs only toggles their visibility.
     */
    private MainHomeFragment mMainFragment;
    private MainMyFeedFragment mFeedFragment;
    private MainLiveFragment mLiveFragment;
    private DalvetorFab mTopBtn;
    /**
     * Position of the shown tab; it starts at -1 so the first setMainTabFragment call in onCreate
     * is not skipped by the same-tab check.
     */
    private int mMainTabIdx = -1;
    private AppBarLayout mAppBarLayout;
    private DalvetorTabLayout mTabLayout;
    /**
     * Set by the first back press on the home tab and cleared 2.5 seconds later; a second press
     * while it is set closes the activity.
     */
    private boolean mIsClose;

    private ViewPager mMainBannerPager;
    private OfferingTopicTocFetcher.MainBannerPagerAdapter mMainBannerAdapter;
    private CirclePageIndicator mMainBannerIndicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setToolBar((DalvetorToolbar) findViewById(R.id.toolbar));

        Intent intent = getIntent();
        String type = TYPE_HOME;
        // mExtras comes from the superclass; when it is null, or the "type" key is missing, the
        // home tab is used.
        if (mExtras != null) {
            type = mExtras.getString("type", TYPE_HOME);
        }
        LocalLog.d("sung4", "main type : " + type);

        mTabLayout = (DalvetorTabLayout) findViewById(R.id.tab_main);
        mTabLayout.setTextColors(Color.parseColor("#04b39d"), Color.parseColor("#7f7f7f"));
        mTabLayout.setIndicatorColor(Color.parseColor("#09b6a0"));
        mTabLayout.setTitles(new String[]{"홈", "내 피드", "라이브"});
        mTabLayout.setOnTabClickListener(new DalvetorTabLayout.OnTabClickListener() {
            @Override
            public void onTabClick(int position, String title) {
                String logCode = "5000030101";

                // The log code follows mMainTabIdx, which still holds the tab being left because
                // setMainTabFragment updates it only after logging, while position is the tab
                // being opened.
                switch (mMainTabIdx) {
                    case MAIN_TAB_HOME:
                        logCode = "5000030101";
                        break;

                    case MAIN_TAB_FEED:
                        logCode = "5000020101";
                        break;

                    case MAIN_TAB_LIVE:
                        logCode = "5000040101";
                        break;
                }
                DalvetorClickLogBuilder.clickMainSNB(MainActivity.this, position, logCode);
                setMainTabFragment(position);
            }
        });
        mTopBtn = (DalvetorFab) findViewById(R.id.btn_top);
        // Scrolls whichever fragment is shown to its top, then expands the app bar without
        // animation; mAppBarLayout is assigned a few lines below, which is enough because it is
        // read only on a click after onCreate returns.
        DalvetorViewPressed.setPressedView(mTopBtn, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (mMainTabIdx) {
                    case MAIN_TAB_HOME:
                        mMainFragment.scrollToTop();
                        break;
                    case MAIN_TAB_FEED:
                        mFeedFragment.scrollToTop();
                        break;
                    case MAIN_TAB_LIVE:
                        mLiveFragment.scrollToTop();
                        break;
                }
                mAppBarLayout.setExpanded(true, false);
            }
        });
        // Hidden at start; fragments show or hide it through setTopButtonVisible.
        mTopBtn.hide();

        mAppBarLayout = (AppBarLayout) findViewById(R.id.appbar_main);

        mAppBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
            }
        });

        mMainFragment = MainHomeFragment.newInstance();
        mFeedFragment = MainMyFeedFragment.newInstance();
        mLiveFragment = MainLiveFragment.newInstance();

        // All three fragments go into content_frame in one transaction, so all exist at once;
        // setMainTabFromType below then shows one and hides the other two in a second transaction.
        FragmentTransaction transact = getSupportFragmentManager().beginTransaction();
        transact.add(R.id.content_frame, mMainFragment);
        transact.add(R.id.content_frame, mFeedFragment);
        transact.add(R.id.content_frame, mLiveFragment);
        transact.commit();

        setMainTabFromType(type);

        // GL 최대 텍스처 크기 저장
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // queryMaxTextureSize returns 0 when EGL setup fails or no context can be made current, so
        // only a positive result is written, leaving any earlier saved value in place.
        int[] maxTextureSize = new int[]{queryMaxTextureSize()};
        if (maxTextureSize[0] > 0) {
            SharedPreferences.Editor edit = prefs.edit();
            edit.putInt("max_texture_size", maxTextureSize[0]);
            edit.apply();
        }

        // 외부 링크로 진입한 경우가 아니면 메인 팝업 요청
        if (!intent.getBooleanExtra("outlink", false)) {
            // Popups are requested only when the "outlink" extra is absent or false; each entry in
            // the result is shown through LayerPopup, and network errors are ignored so startup
            // goes on without popups.
            requestApi(MainPopupApi.class, new BaseRequest.OnRequestCallback<MainPopupBody>() {
                @Override
                public void onResult(Response response, MainPopupBody result) {
                    for(MainPopupBody.MainPopupList popupItem : result.mainPopupList){
                        LayerPopup.callLayerPopupEvent(MainActivity.this, popupItem.ancmSeq, popupItem.imgUrl, popupItem.linkUrl);
                    }
                }

                @Override
                public void onError(NetworkError error) {
                }
            });

        }

        // Throw Scheme Msg on MainActivity
        if(!TextUtils.isEmpty(intent.getStringExtra("redirectScheme"))) {
            // A non-empty "redirectScheme" extra is handed to the scheme helper after the tabs are
            // set up and the popup request is sent.
            DalvetorSchemeHelper.actionScheme(this, intent.getStringExtra("redirectScheme"));
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only an intent carrying a non-null "type" extra changes the tab; any other intent leaves
        // the current tab as it is.
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            String type = bundle.getString("type",null);
            if (type != null) {
                setMainTabFromType(type);
            }
        }
    }

    private void setMainTabFromType(String type){
        // Any string other than the three type constants opens home; callers never pass null,
        // since onCreate defaults to home and onNewIntent checks for null before calling.
        switch (type) {
            case TYPE_HOME :
                setMainTabFragment(MAIN_TAB_HOME);
                break;

            case TYPE_FEED:
                setMainTabFragment(MAIN_TAB_FEED);
                break;

            case TYPE_LIVE:
                setMainTabFragment(MAIN_TAB_LIVE);
                break;

            default:
                //홈이 기본 초기화면을 따라간다.
                setMainTabFragment(MAIN_TAB_HOME);
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LocalLog.d(TAG, "newConfig : " + newConfig);
        // Tells event bus listeners that the screen layout changed so they can adapt to the new
        // configuration.
        DalvetorEventBus.sendBroadcastEvent(DalvetorEventBus.EVENT_TYPE_SCREEN_LAYOUT);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Three cases: a badge with an auth token shows the "new" icon, no badge shows the normal
        // icon, and a badge without an auth token leaves the icon unchanged.
        if (Utillities.isBadgeCount(this)) {
            if (DalvetorLoginManager.getAuthToken(this) != null) {
                getToolbar().setMyBtnBackground(R.drawable.btn_gnb_my_new);
            }
        }else{
            getToolbar().setMyBtnBackground(R.drawable.btn_gnb_my);
        }
        // The banner resume, pause and destroy calls do nothing until setMainBannerPager has
        // created the handler with non-null arguments.
        resumeAutoSlidingMainBanner();
    }

    @Override
    protected void onPause() {
        super.onPause();
        pauseAutoSlidingMainBanner();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyAutoSlidingMainBanner();
    }

    /**
     * Returns early if idx is already current. Otherwise it records idx, selects it on the tab
     * bar, calls onActive on the incoming fragment and commits one transaction that shows it and
     * hides the others. commitAllowingStateLoss keeps a switch from throwing if it runs after the
     * state was saved, as a call from onNewIntent can. Any index other than the three positions
     * shows home, though mMainTabIdx keeps the given value.
     */
    protected void setMainTabFragment(int idx) {
        if (mMainTabIdx == idx) {
            return;
        }

        mMainTabIdx = idx;
        mTabLayout.selectTab(mMainTabIdx);
        FragmentTransaction transact = getSupportFragmentManager().beginTransaction();
        switch (mMainTabIdx) {
            case MAIN_TAB_FEED:
                mFeedFragment.onActive();
                transact.hide(mMainFragment);
                transact.show(mFeedFragment);
                transact.hide(mLiveFragment);
                transact.commitAllowingStateLoss();
                break;

            case MAIN_TAB_HOME:
                mMainFragment.onActive();
                transact.show(mMainFragment);
                transact.hide(mFeedFragment);
                transact.hide(mLiveFragment);
                transact.commitAllowingStateLoss();
                break;

            case MAIN_TAB_LIVE:
                mLiveFragment.onActive();
                transact.hide(mMainFragment);
                transact.hide(mFeedFragment);
                transact.show(mLiveFragment);
                transact.commitAllowingStateLoss();
                break;

            default:
                mMainFragment.onActive();
                transact.show(mMainFragment);
                transact.hide(mFeedFragment);
                transact.hide(mLiveFragment);
                transact.commitAllowingStateLoss();
                break;
        }
    }

    /**
     * 라이브 뱃지를 켰다 끄는 API
     *
     * @param enabled 뱃지 표출 여부
     */
    public void enableLiveBadge(boolean enabled) {
        // Does nothing until onCreate has assigned mTabLayout.
        if (mTabLayout != null) {
            mTabLayout.setOnAirIconEnable(MAIN_TAB_LIVE, enabled);
        }
    }

    @Override
    public void onDalvetorEventReceive(DalvetorEventBus event) {
        super.onDalvetorEventReceive(event);

        switch (event.getType()) {
            case DalvetorEventBus.TYPE_ALARM_RECEIVE:
                // An alarm switches the my-button to the "new" icon only for a logged-in user;
                // nothing here switches it back, that happens in onResume from the badge count.
                if (DalvetorLoginManager.getAuthToken(this) != null) {
                    getToolbar().setMyBtnBackground(R.drawable.btn_gnb_my_new);
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // An open drawer is left to the superclass's back handling before any tab logic.
        if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
            super.onBackPressed();
            return;
        }
        // From the feed or live tab, back returns to home instead of leaving; setMainTabFragment
        // already selects the tab, so the extra selectTab only repeats it.
        if (mMainTabIdx != MAIN_TAB_HOME) {
            setMainTabFragment(MAIN_TAB_HOME);
            mTabLayout.selectTab(MAIN_TAB_HOME);
            return;
        }
        // Leaving needs two presses within 2500 ms: a second press 1 second after the first
        // finishes through super, while one after 3 seconds finds the flag reset and only shows
        // the toast again.
        if (!mIsClose) {
            mIsClose = true;

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mIsClose = false;
                }
            }, 2500);
            DalvetorToast.show(this, getString(R.string.common_notify_close), Toast.LENGTH_SHORT);
        } else {
            super.onBackPressed();
        }
    }

// 홈 : 배너 무한 전환. viewpager 0으로 가지 않도록 함. size ~ size*2 사이를 움직임
    private int mPosition;
    private boolean mBannerSlidingStart;
    private boolean mAutoSliding;

    /**
     * Keeps the banner pager between positions size and 2*size-1 so a swipe is possible in either
     * direction. onPageSelected stores each position in mPosition. When scrolling settles, a
     * position below size jumps forward by size and one at 2*size or more jumps back by size, both
     * without animation. With 3 banners, settling at 2 jumps to 5, settling at 6 jumps to 3, and 3
     * to 5 stay put.
     */
    private ViewPager.OnPageChangeListener mMainBannerPageChangedListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (position == 0 && !mBannerSlidingStart) {
                mBannerSlidingStart = true;
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                if(mMainBannerAdapter != null) {
                    final int size = mMainBannerAdapter.getItemCount();
                    if (mPosition < size) {
                        mMainBannerPager.setCurrentItem(mPosition + size, false);
                    } else if (mPosition >= size*2) {
                        mMainBannerPager.setCurrentItem(mPosition - size, false);
                    }
                }

                // After an automatic advance mAutoSliding is true and the task has already
                // reposted itself, so resuming again would queue a second copy; a user drag clears
                // the flag and pauses the task, so settling after it restarts the timer.
                if(!mAutoSliding) {
                    resumeAutoSlidingMainBanner();
                }
            } else {
                mAutoSliding = false;
                pauseAutoSlidingMainBanner();
            }
        }

        @Override
        public void onPageSelected(int position) {
            mPosition = position;
        }
    };

    private Handler mAutoScrollHandler;
    /**
     * Moves one page with animation when the pager is on screen, then reposts itself 3000 ms
     * later. It keeps rescheduling while the pager is hidden and only skips the move.
     * mAutoScrollHandler is not null when the task runs, because the destroy step removes pending
     * posts before clearing it.
     */
    private Runnable mAutoScrollTask = new Runnable() {
        @Override
        public void run() {
            if(mMainBannerPager != null) {
                if (mMainBannerPager.isShown()) {
                    mMainBannerPager.setCurrentItem(mMainBannerPager.getCurrentItem() + 1, true);
                }
            }

            mAutoSliding = true;

            mAutoScrollHandler.postDelayed(mAutoScrollTask, 3000);
        }
    };

    /**
     * Removes every pending post of the auto-scroll task from the handler.
     */
    public void pauseAutoSlidingMainBanner() {
        if(mAutoScrollHandler != null) {
            mAutoScrollHandler.removeCallbacks(mAutoScrollTask);
        }
    }

    /**
     * Schedules the next advance 3 seconds from now; it is a no-op before setMainBannerPager
     * creates the handler.
     */
    public void resumeAutoSlidingMainBanner() {
        if(mAutoScrollHandler != null) {
            mAutoScrollHandler.postDelayed(mAutoScrollTask, 3000);
        }
    }

    /**
     * Stops the timer and drops all banner references so a replaced or destroyed pager is no
     * longer advanced.
     */
    public void destroyAutoSlidingMainBanner() {
        pauseAutoSlidingMainBanner();
        mAutoScrollHandler = null;
        mMainBannerPager = null;
        mMainBannerAdapter = null;
        mMainBannerIndicator = null;
    }

    /**
     * Replaces any earlier banner: the old timer is stopped and its references cleared before the
     * new views are stored. If any argument is null, the handler stays null and auto sliding stays
     * off. Otherwise the page listener is attached through the indicator and the first advance is
     * scheduled 3 seconds later.
     */
    public void setMainBannerPager(ViewPager mainBannerPager, OfferingTopicTocFetcher.MainBannerPagerAdapter mainBannerAdapter, CirclePageIndicator mainBannerIndicator) {
        destroyAutoSlidingMainBanner();

        mMainBannerPager = mainBannerPager;
        mMainBannerAdapter = mainBannerAdapter;
        mMainBannerIndicator = mainBannerIndicator;

        // null exception crash 방지.
        if(mainBannerPager == null || mainBannerAdapter == null || mainBannerIndicator == null) {
            return;
        }

        mMainBannerIndicator.setOnPageChangeListener(mMainBannerPageChangedListener);

        mAutoScrollHandler = new Handler();
        mAutoScrollHandler.postDelayed(mAutoScrollTask, 3000);
    }

    public void setTopButtonVisible(boolean isVisible) {
        // Requires onCreate to have run, since mTopBtn is assigned there.
        mTopBtn.toggle(isVisible);
    }

    public int getCurrentTab() {
        // Returns one of the three tab positions once onCreate has selected the first tab, and -1
        // before that.
        return mMainTabIdx;
    }

    /**
     * Builds a throwaway EGL setup, with the default display, an ES2 config that supports
     * pbuffers, a 1x1 pbuffer surface and an ES2 context, because glGetIntegerv needs a current
     * context. It returns 0 if eglInitialize fails, and the size stays 0 if no config matches or
     * the context cannot be made current.
     */
    private static int queryMaxTextureSize() {
        int[] size = new int[1];
        EGLDisplay display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        int[] version = new int[2];
        if (!EGL14.eglInitialize(display, version, 0, version, 1)) {
            return 0;
        }
        int[] attribs = {EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                EGL14.EGL_SURFACE_TYPE, EGL14.EGL_PBUFFER_BIT, EGL14.EGL_NONE};
        EGLConfig[] configs = new EGLConfig[1];
        int[] num = new int[1];
        if (EGL14.eglChooseConfig(display, attribs, 0, configs, 0, 1, num, 0) && num[0] > 0) {
            EGLContext ctx = EGL14.eglCreateContext(display, configs[0], EGL14.EGL_NO_CONTEXT,
                    new int[]{EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE}, 0);
            EGLSurface surf = EGL14.eglCreatePbufferSurface(display, configs[0],
                    new int[]{EGL14.EGL_WIDTH, 1, EGL14.EGL_HEIGHT, 1, EGL14.EGL_NONE}, 0);
            if (ctx != EGL14.EGL_NO_CONTEXT && surf != EGL14.EGL_NO_SURFACE
                    && EGL14.eglMakeCurrent(display, surf, surf, ctx)) {
                GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_SIZE, size, 0);
                // Unbinds the context before the surface and context are destroyed below.
                EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
            }
            if (surf != EGL14.EGL_NO_SURFACE) {
                EGL14.eglDestroySurface(display, surf);
            }
            if (ctx != EGL14.EGL_NO_CONTEXT) {
                EGL14.eglDestroyContext(display, ctx);
            }
        }
        // The display is terminated on every path after a successful eglInitialize, including
        // those where no config matched.
        EGL14.eglTerminate(display);
        return size[0];
    }

    @Override
    public int getErrorFragmentReplaceViewId() {
        return R.id.content_frame;
    }
}
