/*
 * Shows one channel's page: a collapsing header with the channel image, temperature, rank, fan
 * count and action buttons, above a tab pager of ChannelTabListFragment lists. onCreate reads the
 * channel sequence and the optional tab, sub-tab and action type from the intent and binds the
 * header views. It then requests channel info at once or, when launched with a shared element
 * transition, only after the postponed enter transition ends. Each ChnlInformChnlApi result fills
 * mChnlData, which the header, the NavigationAdapter, the write flow, sharing and chatting all
 * read, and a result that arrives while no pager adapter exists builds the tabs. App bar offset
 * and pager scroll state together decide when pull-to-refresh is allowed, and the static
 * callStartActivity overloads build the intents this activity reads.
 */
package com.brametro.dalvetor.v2.channel;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.transition.Transition;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.app.SharedElementCallback;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.drawerlayout.widget.DrawerLayout;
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
import com.brametro.dalvetor.DalvetorApplication;
import com.brametro.dalvetor.DalvetorEventBus;
import com.brametro.dalvetor.BaseActivity;
import com.brametro.dalvetor.R;
import com.brametro.dalvetor.TutorialActivity;
import com.brametro.dalvetor.v1.utils.StringUtils;
import com.brametro.dalvetor.v1.utils.Utillities;
import com.brametro.dalvetor.v2.channel.data.ChnlFanJoinApi;
import com.brametro.dalvetor.v2.channel.data.ChnlFanJoinBody;
import com.brametro.dalvetor.v2.channel.data.ChnlInfo;
import com.brametro.dalvetor.v2.channel.data.ChnlInformChnlApi;
import com.brametro.dalvetor.v2.channel.data.Chnl_InsertChnlViewHistInfo;
import com.brametro.dalvetor.v2.channel.ui.ChannelTabListFragment;
import com.brametro.dalvetor.v2.common.DalvetorDialog;
import com.brametro.dalvetor.v2.common.data.AuthToken;
import com.brametro.dalvetor.v2.common.ui.DalvetorViewPressed;
import com.brametro.dalvetor.v2.common.ui.ErrorFragment;
import com.brametro.dalvetor.v2.common.ui.GlobalAlarmShowInterface;
import com.brametro.dalvetor.v2.home.LeftMenuActivity;
import com.brametro.dalvetor.v2.my.MyMainActivity;
import com.brametro.dalvetor.v2.search.SearchMainActivity;
import com.brametro.dalvetor.v2.share.FacebookManager;
import com.brametro.dalvetor.v2.share.KakaoManager;
import com.brametro.dalvetor.v2.share.ShareData;
import com.brametro.dalvetor.v2.share.ShareManagerActivity;
import com.brametro.dalvetor.v2.share.TwitterManager;
import com.brametro.dalvetor.v2.topic.post.PostTopicMultiContentActivity;
import com.brametro.dalvetor.v2.topic.post.data.IsArtistApi;
import com.brametro.dalvetor.v2.util.DalvetorImage;
import com.brametro.dalvetor.v2.util.DalvetorLoginManager;
import com.brametro.dalvetor.v2.util.DalvetorToast;
import com.brametro.dalvetor.v2.util.Builder;
import com.brametro.dalvetor.v2.util.CompatUtils;
import com.brametro.dalvetor.v2.util.DeviceScreenUtil;
import com.brametro.dalvetor.v2.util.NetworkErrorManager;
import com.brametro.dalvetor.v2.widget.DalvetorFab;
import com.brametro.dalvetor.v2.widget.DalvetorToolbar;
import com.brametro.dalvetor.v2.widget.TemperatureDegreeResource;
import com.brametro.dalvetor.v2.widget.WindowInsetsFrameLayout;
import com.nineoldandroids.view.ViewHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import loen.support.io.BaseRequest;
import loen.support.io.NetworkError;
import loen.support.io.model.Response;
import loen.support.io.model.ResponseBody;
import loen.support.io.toolbox.LoenRequest;
import loen.support.ui.image.FrescoImageRequest;
import loen.support.ui.image.ImageRequestListener;
import loen.support.ui.widget.CircularResourceImageView;
import loen.support.ui.widget.LoenImageView;
import loen.support.ui.widget.LoenTextView;
import loen.support.ui.widget.SlidingTabLayout;
import loen.support.util.LocalLog;

/**
 * Registers itself as the click listener for the header buttons and the write button, and receives
 * list scroll callbacks through ObservableScrollViewCallbacks to drive the top button.
 */
public class ChannelMainActivity extends LeftMenuActivity implements OnClickListener, GlobalAlarmShowInterface, ObservableScrollViewCallbacks {

    /**
     * Formats artistActStartDate (epoch milliseconds) as year, month and day separated by dots,
     * for the first-visit line in the header.
     */
    private static final SimpleDateFormat FORMAT_ARTIST_VISIT_DATE = new SimpleDateFormat("yyyy.MM.dd", Locale.KOREA);
    /**
     * Length in milliseconds of the fade and scale animations that bring the header back in after
     * a shared element entry.
     */
    private static final long SHARED_ELEMENT_TRANSITION_DURATION = 500L;

    /**
     * Intent extra keys read in onCreate; a missing sequence becomes -1, a missing tab index -1, a
     * missing sub-tab index 0 and a missing action type -1.
     */
    public static final String INTENT_KEY_CHANNEL_SEQ = "INTENT_KEY_CHANNEL_SEQ";
    public static final String INTENT_KEY_CHANNEL_TAB_INDEX = "INTENT_KEY_CHANNEL_TABINDEX";
    public static final String INTENT_KEY_CHANNEL_SUB_TAB_INDEX = "INTENT_KEY_CHANNEL_SUB_TABINDEX";
    public static final String INTENT_KEY_CHANNEL_ACTION_TYPE = "ACTION_TYPE";

    /**
     * Values for INTENT_KEY_CHANNEL_ACTION_TYPE; the first channel info result acts on write,
     * ranking and chatting, then clears the action so it runs once.
     */
    public static final int ACTION_TYPE_WRITE = 0;
    public static final int ACTION_TYPE_RANKING = 1;
    public static final int ACTION_TYPE_CHATTING = 2;
    public static final int ACTION_TYPE_SHORTCUT = 3;

    /**
     * Compared with chnlTypeCode; the marketing code switches the header to a reduced layout and
     * the pager to three tabs.
     */
    private final String CHANNEL_TYPE_ARTIST = "G10001";
    private final String CHANNEL_TYPE_MARKETING = "G10002";

    private Context mContext;
    private ChnlInfo mChnlData;
    /**
     * Channel sequence from the intent; values below 1 make requestChannelInfo return without a
     * request.
     */
    private long mChnlSeq;

    private View mVerticalDivider;
	private ViewPager mPager;
	private CircularResourceImageView mImageView;
	private LoenTextView mFanCountTxt;
    private LoenTextView mFanTxt;
	private SlidingTabLayout mSlidingTabLayout;
	/**
	 * Tab titles backing the adapter's count and titles; each info result that carries
	 * menuMessageList replaces its contents, and the adapter falls back to string arrays when it
	 * is still empty.
	 */
	private ArrayList<String> mTitle = new ArrayList<>();
    private View mLoadingView;
    private AlphaAnimation mFadeOutAnimation;
    private DalvetorFab mBtnTop;
    private boolean mPause;
    /**
     * Last vertical offset reported by the app bar; 0 means the header is fully expanded, which
     * gates pull-to-refresh and the expand step before sharing.
     */
    private int mPrevAppBarOffset;
	private LinearLayout mFirstVisitInfoContainer;
	private LinearLayout mRankingInfoContainer;

    /**
     * Stays null until the tabs are built, so requestChannelInfo uses it to build the tabs on the
     * first successful result only.
     */
    private NavigationAdapter mPagerAdapter;
    /**
     * Set by a swipe refresh so the next info result updates only the fan and temperature views
     * instead of rebuilding the header and running the pending action; cleared on both result and
     * error.
     */
    private boolean CheckChnllnformChnlApi = false;
    /**
     * When true, the adapter lets page 0 be destroyed once; set when the requested start tab is 2
     * or 5.
     */
    private boolean mNowListDelete = false;

    /**
     * Pending action from the intent, consumed and reset to -1 after the first full info result.
     */
    private int mActionType;

    private LoenImageView mImageHeader;
    private LinearLayout mLayoutShopping;
    private AppBarLayout mAppBarLayout;
    private CollapsingToolbarLayout mCollapsingToolbar;
    private RelativeLayout mHeaderBgLayout;
    private LoenTextView mChannelChatTxt;
    private LoenImageView mFanIconImg;
    private View mArtistChatCircle;
    private DalvetorFab mBtnWrite;

    /**
     * True when launched through the shared element path; decides whether requests wait for the
     * transition and how the tabs are revealed.
     */
    private boolean isSharedElementTransition;
    /**
     * Requested start tab and sub-tab; buildTabComponents applies the tab and then resets both to
     * -1.
     */
    private int mRequestTabIndex;
    private int mRequestSubTabIndex;
    private WindowInsetsFrameLayout mHeader;
    private LinearLayout mLayoutInfo;
    private LinearLayout mTemperatureContainer;
    private LinearLayout mFanCountContainer;
    /**
     * Whether the logged-in user is this channel's artist; checkIsArtist sets it from the token
     * and may overwrite it later with the server's answer, and write() reads it.
     */
    private boolean isChnlArtist;
    /**
     * After joining as a fan, reloads channel info in full (the refresh flag is false here), shows
     * a toast and broadcasts a fan status refresh so other screens can update.
     */
    private BaseRequest.OnRequestCallback<ChnlFanJoinBody> mFanJoinCallback = new BaseRequest.OnRequestCallback<ChnlFanJoinBody>() {
        @Override
        public void onResult(Response response, ChnlFanJoinBody body) {
            hideLoadingDialog();
            requestChannelInfo();
            DalvetorToast.show(ChannelMainActivity.this, getString(R.string.getFan), Toast.LENGTH_LONG);
            DalvetorEventBus.sendBroadcastEvent(DalvetorEventBus.TYPE_CHANNEL_PAN_STATUS_REFRESH);
        }

        @Override
        public void onError(NetworkError error) {
            hideLoadingDialog();
        }
    };
    private View mButtonContainer;

    @Override
    protected String onGetToolbarType() {
        return "MainChannel";
    }

	@Override
    protected void onCreate(Bundle savedInstanceState) {

		final Bundle bundle = getIntent().getExtras();
        // The assignment inside the condition stores the flag for later use; the window feature
        // must be requested before any content is set, which is why this runs before
        // super.onCreate and setContentView.
        if (isSharedElementTransition = bundle.getBoolean("transition_shared_element", false)) {
            requestTransitionFeature();
            // Holds the enter transition until the circular image has been laid out;
            // startSharedElementTransition releases it on the next frame.
            ActivityCompat.postponeEnterTransition(this);
        }

        super.onCreate(savedInstanceState);
        mContext = this;

		setContentView(R.layout.activity_channel_main_support);

        Intent intent = getIntent();
        // Extras are read only after the layout is set, but before any request uses mChnlSeq.
        mChnlSeq = intent.getLongExtra(INTENT_KEY_CHANNEL_SEQ, -1L);
        mRequestTabIndex = intent.getIntExtra(INTENT_KEY_CHANNEL_TAB_INDEX, -1);
        mRequestSubTabIndex = intent.getIntExtra(INTENT_KEY_CHANNEL_SUB_TAB_INDEX, 0);
        mActionType = intent.getIntExtra(INTENT_KEY_CHANNEL_ACTION_TYPE, -1);

        DalvetorToolbar toolbar = (DalvetorToolbar) findViewById(R.id.toolbar);
        setToolBar(toolbar);

        // Binds the header views; the shared element setup below and setStatusBar both depend on
        // these fields.
        buildComponents();

        // Loads the image URL handed over by the caller into both the circle and the blurred
        // header at once, so the shared element lands on a filled image before channel info
        // arrives.
        if (isSharedElementTransition) {
            String channelImgUrl = bundle.getString("channel_img_url", null);
            if (!TextUtils.isEmpty(channelImgUrl)) {
                mImageHeader.setIsBlur(true, 5);
                mImageView.setImageUrl(channelImgUrl, R.drawable.default_profile02);
                mImageHeader.setImageUrl(channelImgUrl, R.drawable.bg_ch_default02);
            }
            startSharedElementTransition();
        }

        mFadeOutAnimation = new AlphaAnimation(1, 0);
        mFadeOutAnimation.setDuration(300);

        DalvetorViewPressed.setPressedView(getToolbar().getBtnSearch(), new OnClickListener() {

            @Override
            public void onClick(View v) {
                SearchMainActivity.callStartActivity(ChannelMainActivity.this, mChnlSeq);
            }
        });

        setStatusBar();

        initRefresh();
        // Pull-to-refresh starts disabled; the app bar offset listener enables it whenever the
        // header reports offset 0.
        setSwipeEnable(false);

        // In the shared element case the same two requests run from onTransitionEnd instead, so
        // network work does not compete with the entry animation.
        if (!isSharedElementTransition) {
            requestChannelViewLog();
            requestChannelInfo();
        }
        DalvetorLoginManager.startCheckAuth(this);
    }

    /**
     * Re-applies the write button rule for the pager, hiding it on tab 1 and showing it elsewhere;
     * before the tabs are built the slider is null and nothing changes.
     */
    private void checkWriteButton() {
        if (mSlidingTabLayout != null) {
            if (mSlidingTabLayout.getViewPager() != null) {
                ViewPager pager = mSlidingTabLayout.getViewPager();
                if (pager != null) {
                    if (pager.getCurrentItem() == 1) {
                        mBtnWrite.hide();
                    } else {
                        mBtnWrite.show();
                    }
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mPause = true;
    }

    /**
     * Enables content transitions on the window; only called before content is set in onCreate.
     */
    private void requestTransitionFeature() {
        getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
    }

    /**
     * Prepares the shared element entry: registers a listener that starts loading when the shared
     * element transition ends, maps the transition name onto the circular image, moves the loading
     * view below the header, hides the header parts that endSharedElementTransition later fades
     * in, and releases the postponed transition once the image is ready to draw.
     */
    private void startSharedElementTransition() {
        Transition transition = getWindow().getSharedElementEnterTransition();
        if (transition != null) {
            transition.addListener(new Transition.TransitionListener() {

                @Override
                public void onTransitionStart(Transition transition) {
                }

                @Override
                public void onTransitionEnd(Transition transition) {
                    // The channel view log and info are requested only here in the shared element
                    // case; the listener removes itself so a later run of the same transition does
                    // not request again.
                    requestChannelViewLog();
                    requestChannelInfo();
                    transition.removeListener(this);
                }

                @Override
                public void onTransitionCancel(Transition transition) {
                }

                @Override
                public void onTransitionPause(Transition transition) {
                }

                @Override
                public void onTransitionResume(Transition transition) {
                }
            });
        }

        // The caller's shared view is matched by the transition_channel name, so that name is
        // bound to mImageView as the target.
        setEnterSharedElementCallback(new SharedElementCallback() {

            @Override
            public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
                // map the first shared element name to the child ImageView.
                sharedElements.put(getString(R.string.transition_channel), mImageView);

                super.onMapSharedElements(names, sharedElements);
            }
        });

        // Places the loading indicator 240 dp plus the status bar height below the top; for
        // example 240 dp at density 3 with a 72 px status bar gives a 792 px margin.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mLoadingView.getLayoutParams();
        params.topMargin = DeviceScreenUtil.convertDpToPixel(240.0f, this) + getStatusBarHeight();

		// Starts these header parts invisible and the fan icon at zero scale;
		// endSharedElementTransition animates them to full alpha and scale once channel info
		// arrives.
		mTemperatureContainer.setAlpha(0.0f);
		mRankingInfoContainer.setAlpha(0.0f);
        mLayoutInfo.setAlpha(0.0f);
		mButtonContainer.setAlpha(0.0f);
        mFanIconImg.setScaleX(0.0f);
        mFanIconImg.setScaleY(0.0f);

        DalvetorToolbar toolbar = getToolbar();
        if (toolbar != null) {
            toolbar.setAlpha(0.0f);
        }

        // Waits for the first pre-draw of the image, removes the listener so this runs once, and
        // starts the postponed transition one frame later through post.
        mImageView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {
                // We only need to wait for the ImageView to be laid out and drawn before starting the postponed
                // Animation.
                mImageView.getViewTreeObserver().removeOnPreDrawListener(this);

                // It's advisable to always start the transition from the next frame
                final View view = mImageView;
                view.post(new Runnable() {

                    @Override
                    public void run() {
                        ActivityCompat.startPostponedEnterTransition(ChannelMainActivity.this);
                    }
                });
                // Returning true lets the current frame draw normally.
                return true;
            }
        });
    }

    /**
     * Needs mChnlData, so it runs only after a full info result; returns without change when
     * nobody is logged in.
     */
    private void checkIsArtist() {
        AuthToken authToken = DalvetorLoginManager.getAuthToken(this);

        if (authToken == null) {
            return;
        }

        // First guess from the token's artist id; for artist accounts the request below replaces
        // it with the server's answer when it returns, and an error leaves the guess in place.
        isChnlArtist = authToken.atistID == mChnlData.atistId;

        if (authToken.atistYn.equalsIgnoreCase("Y")) {
            IsArtistApi api = new IsArtistApi(mChnlSeq, mChnlData.atistId);
            new LoenRequest(api).request(this, new BaseRequest.OnRequestCallback<IsArtistApi.IsArtistBody>() {
                @Override
                public void onResult(Response response, IsArtistApi.IsArtistBody result) {
                    isChnlArtist = result.isArtist;
                }

                @Override
                public void onError(NetworkError result) {
                }
            });
        }
    }

    /**
     * Draws the header under a transparent status bar: the collapsing toolbar grows by the status
     * bar height and every child except the header background gets that height as top margin, so
     * the background fills the status bar area while the content starts below it; the left menu
     * list gets the same top margin.
     */
    public void setStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { // statusBar
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
            int statusbarheight = getStatusBarHeight();

            // For example a 240 px header with a 72 px status bar becomes 312 px, and each
            // non-background child moves down 72 px.
            final ViewGroup.LayoutParams headerParams = mCollapsingToolbar.getLayoutParams();
            headerParams.height += statusbarheight;

            int childCount = mCollapsingToolbar.getChildCount();
            for (int index = 0; index < childCount; index++) {
                View childView = mCollapsingToolbar.getChildAt(index);
                if (childView.getId() != mHeaderBgLayout.getId()) {
                    final CollapsingToolbarLayout.LayoutParams params = (CollapsingToolbarLayout.LayoutParams) childView.getLayoutParams();
                    params.setMargins(0, statusbarheight, 0, 0);
                }

            }

            DrawerLayout.LayoutParams mLeftnaviParams = (DrawerLayout.LayoutParams)mLeftMenuRecycler.getLayoutParams();
            mLeftnaviParams.setMargins(0,statusbarheight,0,0);
        }
    }

    /**
     * Reads the platform's status_bar_height dimension; returns 0 when the resource id is not
     * found.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }


	/**
	 * Loads channel info and routes the result: a swipe refresh result only updates fan data,
	 * anything else rebuilds the header, checks the artist state, builds the tabs on the first
	 * result and runs the pending action.
	 */
	private void requestChannelInfo() {
        // Guards the default of -1 and any other sequence below 1.
        if (mChnlSeq < 1) {
            return;
        }

        ChnlInformChnlApi api = new ChnlInformChnlApi(mChnlSeq);
        requestApi(api, new BaseRequest.OnRequestCallback<ChnlInfo>() {

			@Override
			public void onResult(Response result, ChnlInfo response) {
                hideLoadingDialog();

                // Server-provided menu titles replace the tab titles; without them the adapter
                // falls back to its string arrays.
                if (response.menuMessageList != null) {
                    mTitle.clear();
                    mTitle.addAll(response.menuMessageList);
                }

                if (response.chatInfo != null) {
                    setChannelChatInfo(response.chatInfo);
                }

                // The flag is cleared before use so only the result that follows a swipe refresh
                // takes the light path.
                if(CheckChnllnformChnlApi){
                    CheckChnllnformChnlApi = false;
                    setDataFanInfo(response);
                }else {
                    setChannelData(response);
                    checkIsArtist();

                    // Tabs are built once; in the shared element case building waits for the fan
                    // icon animation to end, otherwise the loading view is hidden and the tabs are
                    // built at once.
                    if (mPagerAdapter == null) {
                        if (isSharedElementTransition) {
                            endSharedElementTransition();
                        } else {
                            mLoadingView.setVisibility(View.GONE);
                            buildTabComponents();
                        }
                    }

                    // Runs the action requested by callStartActivityAction now that mChnlData
                    // exists; chatting shows a toast instead when the chat is missing or not
                    // displayed.
                    switch (mActionType) {
                        case ACTION_TYPE_WRITE:
                            write();
                            break;
                        case ACTION_TYPE_RANKING:
                            DalvetorChannelRankActivity.callStartActivity(mContext);
                            break;
                        case ACTION_TYPE_CHATTING:
                            if (response.chatInfo == null || !response.chatInfo.display) {
                                DalvetorToast.show(ChannelMainActivity.this, "채팅이 열려있지않은 채널입니다.", Toast.LENGTH_SHORT);
                            } else {
                                openChatting();
                            }
                            break;
                    }

                    // Cleared so later reloads (retry, login refresh, fan join) do not repeat the
                    // action.
                    mActionType = -1;
                }
			}

			@Override
			public void onError(NetworkError error) {
                // A failed load shows the shared error UI, whose retry calls this method again;
                // the refresh flag is cleared so the next result takes the full path.
                hideLoadingDialog();
                showError(error);
                CheckChnllnformChnlApi=false;
			}
		});
	}

    /**
     * Records a view of this channel; both outcomes are ignored.
     */
    private void requestChannelViewLog() {
        Chnl_InsertChnlViewHistInfo api = new Chnl_InsertChnlViewHistInfo(mChnlSeq);
        requestApi(api, new BaseRequest.OnRequestCallback<ResponseBody>() {
            @Override
            public void onResult(Response response, ResponseBody result) {

            }

            @Override
            public void onError(NetworkError error) {
            }
        });
    }
    
    // 채널 채팅방 입장
    private void openChatting() {
        // Requires mChnlData and its chatInfo; callers check that chatInfo is present and
        // displayed first.
        ChannelChattingActivity.callStartActivity(mContext, mChnlData.chnlTitle, mChnlData.imgUrl, mChnlSeq,
                mChnlData.chatInfo.topicSeq, mChnlData.atistId, mChnlData.chatInfo.chatStatus);
    }

    /**
     * Returns null until the first channel info result arrives.
     */
    public ChnlInfo getChnlInfo() {
    	return mChnlData;
    }

    /**
     * Chat status "S" shows the highlighted chat button with the artist circle visible; any other
     * status, including null, shows the plain button with the circle gone.
     */
    private void setChannelChatInfo(ChnlInfo.ChannelChatInfo chatInfo) {
        if (chatInfo == null) {
            return;
        }

        if (chatInfo.chatStatus != null && chatInfo.chatStatus.equals("S")) {
            mChannelChatTxt.setText("스타채팅중");
            mChannelChatTxt.setBackgroundResource(R.drawable.btn_ch_top_chat);
            mChannelChatTxt.setTextColor(0xff00ffdd);
            mArtistChatCircle.setVisibility(View.VISIBLE);
        } else {
            mChannelChatTxt.setText("채팅하기");
            mChannelChatTxt.setBackgroundResource(R.drawable.btn_ch_top_chat_w);
            mChannelChatTxt.setTextColor(0xffeeeeee);
            mArtistChatCircle.setVisibility(View.GONE);
        }
    }
	/**
	 * Light update used after a swipe refresh: replaces mChnlData and redraws only the temperature
	 * and fan icon; the click listeners set earlier read mChnlData when clicked, so they see the
	 * new data.
	 */
	private void setDataFanInfo(ChnlInfo chnlInfo){
        mChnlData = chnlInfo;
        LoenTextView temperature = (LoenTextView) findViewById(R.id.txt_temperature);
        LoenImageView temperature_img = (LoenImageView) findViewById(R.id.img_temperature);
        // An empty relatLevel shows a dash in white with no icon; otherwise the parsed number
        // picks the text color and icon.
        if (TextUtils.isEmpty(mChnlData.relatLevel)) {
            temperature.setText("-");
            temperature.setTextColor(Color.WHITE);
            temperature_img.setVisibility(View.GONE);
        } else {
            temperature.setTextColor(getResources().getColor(TemperatureDegreeResource.getChnlTemperatureTextColor(Integer.parseInt(mChnlData.relatLevel))));
            temperature.setText(mChnlData.relatLevel);
            temperature_img.setImageResource(TemperatureDegreeResource.getChnlTemperatureResourceId(Integer.parseInt(mChnlData.relatLevel)));
            temperature_img.setVisibility(View.VISIBLE);
        }

        // Without a login the temperature reads "?" and the fan icon leads to login; with a login
        // the icon only reflects fan status.
        AuthToken authToken = DalvetorLoginManager.getAuthToken(this);
        if (authToken == null) {
            temperature.setText("?");
            temperature.setTextColor(Color.WHITE);
            mFanIconImg.setImageResource(R.drawable.btn_ch_fan_off);
            mFanIconImg.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    DalvetorLoginManager.startLogin(ChannelMainActivity.this);
                }
            });
        } else {
            mFanIconImg.setImageResource(mChnlData.isFan() ? R.drawable.btn_ch_fan_on : R.drawable.btn_ch_fan_off);
        }

    }
	/**
	 * Full header update from a channel info result: title, temperature, rank, first visit date,
	 * fan count, the write and top buttons, images, the marketing or normal layout, and the fan
	 * icon state for the current login.
	 */
	private void setChannelData(ChnlInfo chnlInfo) {
        LoenTextView temperature;
        LoenImageView temperature_img;

        mChnlData = chnlInfo;

        LoenTextView txt_capture_title = (LoenTextView)findViewById(R.id.txt_capture_title);

        if (!TextUtils.isEmpty(mChnlData.chnlTitle)) {
            getToolbar().setArtistName(mChnlData.chnlTitle);
            txt_capture_title.setText(mChnlData.chnlTitle);
        }


        temperature = (LoenTextView) findViewById(R.id.txt_temperature);
        temperature_img = (LoenImageView) findViewById(R.id.img_temperature);
        if (TextUtils.isEmpty(mChnlData.relatLevel)) {
            temperature.setText("-");
            temperature.setTextColor(Color.WHITE);
            temperature_img.setVisibility(View.GONE);
        } else {
            temperature.setTextColor(getResources().getColor(TemperatureDegreeResource.getChnlTemperatureTextColor(Integer.parseInt(mChnlData.relatLevel))));
            temperature.setText(mChnlData.relatLevel);
            temperature_img.setImageResource(TemperatureDegreeResource.getChnlTemperatureResourceId(Integer.parseInt(mChnlData.relatLevel)));
            temperature_img.setVisibility(View.VISIBLE);
        }

        LoenTextView chRanking = (LoenTextView) findViewById(R.id.txt_ch_ranking);
        // Ranks up to 100 are shown as numbers and anything larger as a dash; for example 57 shows
        // "57" and 101 shows "-".
        String chnlRank = mChnlData.chRank <= 100 ? Integer.toString(mChnlData.chRank) : "-";
        chRanking.setText(chnlRank);

        LoenTextView artistStartDate = (LoenTextView) findViewById(R.id.txt_first_date);
        // A start date of 0 means none, and the first visit row is hidden.
        if (mChnlData.artistActStartDate != 0) {
            artistStartDate.setText(FORMAT_ARTIST_VISIT_DATE.format(new Date(mChnlData.artistActStartDate)));
        } else {
        	mFirstVisitInfoContainer.setVisibility(View.GONE);
        }
        
        mFanCountTxt.setTextNumber(Integer.toString(mChnlData.fanCount));

        // The write and top buttons are looked up here rather than in buildComponents, so they
        // stay null until the first full info result.
        mBtnWrite = (DalvetorFab) findViewById(R.id.button_topic_list_write_channel);
        // Writing is disabled for channel sequence 1 and when writeDsplyYn is "N" in any case;
        // setEnabled below keeps a disabled button from reacting even if a later step shows it.
        boolean disableWriteButton = mChnlData.chnlSeq == 1L || "N".equalsIgnoreCase(mChnlData.writeDsplyYn);

        if (disableWriteButton) {
            mBtnWrite.hide();
        } else {
            mBtnWrite.show();
        }
        mBtnWrite.setEnabled(!disableWriteButton);
        mBtnWrite.setOnClickListener(this);

        // The top button scrolls the current tab's list to the top and starts hidden;
        // onScrollChanged and onPageSelected show it again.
        mBtnTop = (DalvetorFab) findViewById(R.id.button_top_channel);
        mBtnTop.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ChannelTabListFragment fragment = (ChannelTabListFragment) getCurrentFragment();
                fragment.selectTopButton();
            }
        });
        mBtnTop.hide();

        // shopping button
        mLayoutShopping.setVisibility(TextUtils.isEmpty(mChnlData.storeUrl) ? View.GONE : View.VISIBLE);

        // Marketing channels load both images directly and hide temperature, ranking, first visit,
        // fan count, divider, shopping and fan icon; other channels load images only if not
        // already loaded.
        if (mChnlData.chnlTypeCode.equals(CHANNEL_TYPE_MARKETING)) {
            mImageView.setImageUrl(mChnlData.imgUrl, R.drawable.default_profile02);
            if (!TextUtils.isEmpty(mChnlData.imgUrl)) {
                mImageHeader.setIsBlur(true, 5);
                // Skips reloading a header image that is already complete, such as one set during
                // the shared element entry.
                if (!mImageHeader.isCompleteImage()) {
                    mImageHeader.setImageUrl(mChnlData.imgUrl, R.drawable.bg_ch_default02);
                }

                mImg_header_mask.setVisibility(View.VISIBLE);
            } else {
                mImageHeader.setBackgroundResource(R.drawable.bg_ch_default02);
                mImg_header_mask.setVisibility(View.GONE);
            }


            mTemperatureContainer.setVisibility(View.INVISIBLE);
            mRankingInfoContainer.setVisibility(View.INVISIBLE);
            mFirstVisitInfoContainer.setVisibility(View.GONE);
            mFanTxt.setVisibility(View.GONE);
            mFanCountTxt.setVisibility(View.GONE);
            mFanCountContainer.setVisibility(View.GONE);
            mVerticalDivider.setVisibility(View.GONE);
            mLayoutShopping.setVisibility(View.GONE);
            // the word over the fan icon hides with it
            ((View) mFanIconImg.getParent()).setVisibility(View.GONE);

        } else {
            // Each image is requested only when not yet complete, and the loaded drawable is also
            // set as the view background.
            if (!TextUtils.isEmpty(mChnlData.imgUrl)) {
                LocalLog.d(TAG, "#### getDrawable()_" + mImageView.getDrawable().toString());
                if (!mImageView.isCompleteImage()) {
                    mImageView.setImageUrl(mChnlData.imgUrl, new ImageRequestListener() {
						@Override
						public void onResourceReady(String url, boolean cached, Drawable drawable) {
							mImageView.setBackgroundDrawable(drawable);
						}

						@Override
						public void onException(Exception e, boolean inVisibled) {

						}
					});
                }

                if (!mImageHeader.isCompleteImage()) {
                    mImageHeader.setIsBlur(true,5);
                    mImageHeader.setImageUrl(mChnlData.imgUrl, R.drawable.bg_ch_default01, new ImageRequestListener() {
						@Override
						public void onResourceReady(String url, boolean cached, Drawable drawable) {
							mImageHeader.setBackgroundDrawable(drawable);
						}

						@Override
						public void onException(Exception e, boolean inVisibled) {

						}
					});
                }


                mImg_header_mask.setVisibility(View.VISIBLE);
            } else {
                mImageView.setImageResource(R.drawable.default_profile01);
                mImageHeader.setBackgroundResource(R.drawable.bg_ch_default01);
                mImg_header_mask.setVisibility(View.GONE);
            }

			mTemperatureContainer.setVisibility(View.VISIBLE);
			mRankingInfoContainer.setVisibility(View.VISIBLE);
            ((View) mFanIconImg.getParent()).setVisibility(View.VISIBLE);


        }

        // Without a login the temperature reads "?" and the fan icon opens login.
        AuthToken authToken = DalvetorLoginManager.getAuthToken(this);
        if (authToken == null) {
            temperature.setText("?");
            temperature.setTextColor(Color.WHITE);
            mFanIconImg.setImageResource(R.drawable.btn_ch_fan_off);
            mFanIconImg.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    DalvetorLoginManager.startLogin(ChannelMainActivity.this);
                }
            });
        } else {

            // The channel's own artist account sees its temperature as 100.
            if (mChnlData.atistId == authToken.atistID && "Y".equalsIgnoreCase(authToken.atistYn)) {
                temperature.setText("100");
            }

            mFanIconImg.setImageResource(mChnlData.isFan() ? R.drawable.btn_ch_fan_on : R.drawable.btn_ch_fan_off);

            // Tapping the fan icon offers to join only when the user is not yet a fan; for fans
            // the tap does nothing.
            mFanIconImg.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (!mChnlData.isFan()) {
                        setFanJoinPopup();
                    }
                }
            });


        }
        // Runs last so the pager's tab-1 rule is applied after the show or hide above.
        checkWriteButton();
	}

    @Override
    protected void onResume() {
        super.onResume();
        mPause = false;

        // A pending badge switches the my button to its new-item image for logged-in users;
        // without a badge the plain image is restored, and a badge without login leaves the button
        // unchanged.
        if (Utillities.isBadgeCount(this)) {
            if (DalvetorLoginManager.getAuthToken(this) != null) {
                getToolbar().setMyBtnBackground(R.drawable.btn_gnb_my_ch_new);
            }
        } else {
            getToolbar().setMyBtnBackground(R.drawable.btn_gnb_my_ch);
        }

        // Called on every resume; any decision whether the tutorial is shown lies in
        // TutorialActivity.
        TutorialActivity.callStartActivity(this);
    }

    @Override
    public void onBackPressed() {
        // The header content's alpha is one minus the scroll ratio, so 0.2 or more means the
        // header is at most 80 percent collapsed; for example a ratio of 0.9 leaves alpha 0.1 and
        // takes the finish path with the exit animation.
        if (mHeaderContentView.getAlpha() >= 0.2f) {
            super.onBackPressed();
        } else {
            finish();
            if (mTransOptions != null) {
                mTransOptions.startExitAnimation(this);
            }
        }
    }

    /**
     * Fades the hidden header parts and toolbar back in over the transition duration and scales
     * the fan icon to full size; when that scale ends the tabs are built and the loading view is
     * hidden.
     */
    private void endSharedElementTransition() {
        ViewCompat.animate(mTemperatureContainer).alpha(1.0f).setDuration(SHARED_ELEMENT_TRANSITION_DURATION).start();
        ViewCompat.animate(mRankingInfoContainer).alpha(1.0f).setDuration(SHARED_ELEMENT_TRANSITION_DURATION).start();
        ViewCompat.animate(mLayoutInfo).alpha(1.0f).setDuration(SHARED_ELEMENT_TRANSITION_DURATION).start();
        ViewCompat.animate(mButtonContainer).alpha(1.0f).setDuration(SHARED_ELEMENT_TRANSITION_DURATION).start();

        DalvetorToolbar toolbar = getToolbar();
        if (toolbar != null) {
            ViewCompat.animate(toolbar).alpha(1.0f).setDuration(SHARED_ELEMENT_TRANSITION_DURATION).start();
        }

        // The scale-by calls add nothing; the absolute scale and alpha targets drive the
        // animation, and its end action is where the shared element case builds the tabs.
        ViewCompat.animate(mFanIconImg).scaleXBy(0.0f).scaleYBy(0.0f).scaleX(1.0f).scaleY(1.0f).alpha(1.0f).withEndAction(new Runnable() {

            @Override
            public void run() {
                buildTabComponents();
                mLoadingView.setVisibility(View.GONE);
            }
        }).setDuration(SHARED_ELEMENT_TRANSITION_DURATION).start();
    }

    /**
     * Dark mask over the header image, shown only when a channel image URL exists.
     */
    private View mImg_header_mask;
    /**
     * Header content faded by the app bar offset listener; onBackPressed reads its alpha.
     */
    private View mHeaderContentView;


    /**
     * Called one time at initialization.
     */
    private void buildComponents() {
        mLoadingView = findViewById(R.id.layout_loading);
        mImageHeader = (LoenImageView) findViewById(R.id.img_header);
        mImg_header_mask = findViewById(R.id.img_header_mask);
        mImageView = (CircularResourceImageView) findViewById(R.id.image);
        mLayoutInfo = (LinearLayout) findViewById(R.id.layout_info);
        mButtonContainer = findViewById(R.id.layout_button_container);
        mLayoutShopping = (LinearLayout) findViewById(R.id.layout_shop);
        mTemperatureContainer = (LinearLayout)findViewById(R.id.layout_temperature);
        mRankingInfoContainer = (LinearLayout) findViewById(R.id.layout_ranking);
        mFirstVisitInfoContainer = (LinearLayout) findViewById(R.id.layout_first_visit);
        mFanCountTxt = (LoenTextView) findViewById(R.id.txt_fan_count);
        mFanCountContainer = (LinearLayout)findViewById(R.id.txt_fan_count_layout);
        mFanTxt = (LoenTextView) findViewById(R.id.txt_fan);
        mVerticalDivider = findViewById(R.id.vertical_line);
        mHeaderContentView = findViewById(R.id.header_content);
        mAppBarLayout = (AppBarLayout) findViewById(R.id.appbar_chnl);
        mCollapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        mHeaderBgLayout = (RelativeLayout) findViewById(R.id.header_bg_layout);
        mHeader = (WindowInsetsFrameLayout) findViewById(R.id.header);
        mChannelChatTxt = (LoenTextView) findViewById(R.id.txt_channel_chat);
        mArtistChatCircle = findViewById(R.id.circle_artist_chat);
        mFanIconImg = (LoenImageView)findViewById(R.id.img_fan);

        // These views route taps to onClick through their view ids.
        DalvetorViewPressed.setPressedView(findViewById(R.id.btn_share), this);
        DalvetorViewPressed.setPressedView(findViewById(R.id.btn_shop), this);
        DalvetorViewPressed.setPressedView(mChannelChatTxt, this);
        DalvetorViewPressed.setPressedView(mTemperatureContainer,this);
        DalvetorViewPressed.setPressedView(mRankingInfoContainer, this);

        // Maps the app bar offset to a collapse ratio, enables pull-to-refresh only at offset 0,
        // informs the header scroll listener, fades the header content and stores the offset.
        mAppBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {

			@Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                final float headerViewHeight = appBarLayout.getTotalScrollRange();
                setSwipeEnable(i == 0);

                float scrollRatio = 0.0f;
                int value = Math.abs(i);
                if (value > 0) {
                    // The offset is clamped to the scroll range before dividing; for example
                    // offset -150 with a range of 600 gives value 150, ratio 0.25 and header alpha
                    // 0.75.
                    scrollRatio = Math.min(Math.max(value, 0), headerViewHeight) / headerViewHeight;
                }

                if (mHeaderScrollListener != null) {
                    mHeaderScrollListener.onHeaderScrolled(value, headerViewHeight, scrollRatio);
                }

                ViewHelper.setAlpha(mHeaderContentView, 1.0f - scrollRatio);
                mPrevAppBarOffset = i;

			}
		});


    }

    /**
     * Called one time at initialization the tab components.
     */
	private void buildTabComponents() {
        // Needs mChnlData to be set, because the adapter reads the channel type for titles,
        // weights and tab mapping.
        mPager = (ViewPager) findViewById(R.id.pager);

        mPagerAdapter = new NavigationAdapter(mContext, getSupportFragmentManager());
        mPager.setAdapter(mPagerAdapter);
        // Keeps up to five pages on each side of the current one, so with six tabs every page
        // stays alive once created.
        mPager.setOffscreenPageLimit(5);

        mSlidingTabLayout = (SlidingTabLayout) findViewById(R.id.sliding_tabs);
        mSlidingTabLayout.setCustomTabView(R.layout.item_channel_main_tab, R.id.txt_tab);
        mSlidingTabLayout.setSelectedIndicatorColors(ContextCompat.getColor(this, R.color.slide_tab_indicator));
        mSlidingTabLayout.setDistributeEvenly(true);
        mSlidingTabLayout.showIcon(true);
        mSlidingTabLayout.setViewPager(mPager);
        mSlidingTabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The top button follows the newly selected list's own state; before
                // setChannelData has run mBtnTop is still null.
                ChannelTabListFragment fragment = (ChannelTabListFragment) getCurrentFragment();
                if (fragment != null && fragment.isTopButtonShow()) {
                    mBtnTop.show();
                } else {
                    mBtnTop.hide();
                }

                // Channel sequence 1 never shows the write button on any tab.
                if (mChnlData.chnlSeq == 1L) {
                    mBtnWrite.hide();
                    return;
                }

                // The default label falls through to the show case, so positions not listed show
                // the button; tab 1 shows it only for an artist account whose id matches the
                // channel's artist.
                switch (position) {
                    default:
                    case 0:
                    case 3:
                    case 4:
                        mBtnWrite.show();
                        break;
                    case 1:
                        AuthToken authToken = DalvetorLoginManager.getAuthToken(mContext);
                        if (authToken != null && authToken.atistYn.equalsIgnoreCase("Y") &&
                                authToken.atistID == mChnlData.atistId) {
                            mBtnWrite.show();
                        } else {
                            mBtnWrite.hide();
                        }
                        break;
                    case 2:
                        mBtnWrite.show();
                        // Tabs 2 and 5 also call the tutorial screen when selected.
                        TutorialActivity.callStartActivity(ChannelMainActivity.this);

                        break;
                    case 5:
                        mBtnWrite.show();
                        TutorialActivity.callStartActivity(ChannelMainActivity.this);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Refresh is allowed only while the pager is idle and the header is fully
                // expanded, so a sideways swipe or a collapsed header does not start a refresh.
                mRefreshLayout.setEnabled(state == ViewPager.SCROLL_STATE_IDLE && mPrevAppBarOffset == 0);
            }
        });

        // A requested tab is applied once; tabs 2 and 5 also allow page 0 to be destroyed through
        // mNowListDelete.
        if (mRequestTabIndex != -1) {
            if (mRequestTabIndex == 2 || mRequestTabIndex == 5) {
                mNowListDelete = true;
            }
            mPager.setCurrentItem(mRequestTabIndex);
            // Cleared after use; createItem passes the requested sub-tab only to a page created
            // while the request is still set, and page 0 otherwise.
            mRequestTabIndex = -1;
            mRequestSubTabIndex = -1;
        }
	}

    /**
     * A pull reloads channel info on the light path and refreshes the current list with fixed
     * parameters: menu index 1, sub-menu 0, order "NEW".
     */
    public void initRefresh() {
        SwipeRefreshLayout layout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        if (layout != null) {
            layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

                @Override
                public void onRefresh() {
                    CheckChnllnformChnlApi=true;
                    requestChannelInfo();
                    onRefreshList(false, 1, 0, "NEW");
                }
            });
        }

        // Passes the layout to the base class, which holds it as mRefreshLayout, even when the
        // lookup returns null.
        setRefreshLayout(layout);
    }

    public SwipeRefreshLayout getRefreshLayout() {
        return mRefreshLayout;
    }

    /**
     * Starts a list refresh unless one is already running; onRefreshEnd clears mIsRefresh and ends
     * the fake drag begun here.
     */
    public void onRefreshList(boolean forceRefresh, int menuIndex, int subMenuIndex, String orderfield) {
        // Non-list fragments still set mIsRefresh and start the fake drag, so onRefreshEnd must
        // follow in every case.
        if (!mIsRefresh) {
            Fragment fragment = getCurrentFragment();
            if (fragment instanceof ChannelTabListFragment) {
                ((ChannelTabListFragment) fragment).setRequestParam(forceRefresh, menuIndex, subMenuIndex, orderfield);
            }

            mIsRefresh = true;
            if (fragment != null && fragment instanceof ChannelTabListFragment) {
                ((ChannelTabListFragment) fragment).onRefresh();
            }
            if (mPager != null) {
                // Fake drag mode on the pager is started here and ended only in onRefreshEnd.
                mPager.beginFakeDrag();
            }
        }
    }

    /**
     * Ends the fake drag, stops the refresh spinner when a refresh was running, and clears the
     * running flag in every case.
     */
    public void onRefreshEnd() {
        // ViewPager.endFakeDrag throws IllegalStateException when no fake drag is active, so the
        // call is guarded and any exception only logged.
        try {
            if (mPager != null && mIsRefresh && mPager.getAdapter() != null) {
                mPager.endFakeDrag();
            }
        } catch (Exception e) {
            LocalLog.e(TAG, "refresh error : " + e.getMessage());
        }

        if (mRefreshLayout != null && mIsRefresh) {
            mRefreshLayout.setRefreshing(false);
        }

        mIsRefresh = false;
    }

    /**
     * Creates ChannelTabListFragment pages for the tabs, keeps created pages cached for
     * getCurrentFragment, and sizes itself by mTitle.
     */
    private class NavigationAdapter extends CacheFragmentStatePagerAdapter {

        public NavigationAdapter(Context context, FragmentManager fm) {
            super(fm);

            Resources res = context.getResources();

            // The adapter may run before the slider field is set, so it looks the view up itself
            // to apply the tab weights.
            if (mSlidingTabLayout == null) {
                mSlidingTabLayout = (SlidingTabLayout) findViewById(R.id.sliding_tabs);
            }

            // Fallback titles from resources when the server sent none: the marketing array for
            // marketing channels, the normal array otherwise.
            if (mTitle.size() == 0) {
                if(mChnlData.chnlTypeCode.equals(CHANNEL_TYPE_MARKETING)) {
                    Collections.addAll(mTitle, res.getStringArray(R.array.channel_category_marketing));
                } else {
                    Collections.addAll(mTitle, res.getStringArray(R.array.channel_category));
                }
            }

            // One weight per tab: three equal weights for marketing channels and six fixed weights
            // otherwise.
            if(mChnlData.chnlTypeCode.equals(CHANNEL_TYPE_MARKETING)) {
                mSlidingTabLayout.setWeight(new float[]{1f, 1f, 1f});

            } else {
                mSlidingTabLayout.setWeight(new float[]{16.08f, 23.39f, 17.54f, 14.33f, 14.33f, 14.33f});
            }
        }

        @Override
        protected Fragment createItem(int position) {
            // Position 1 becomes menu 3 and position 2 becomes menu 4; position 0 and any later
            // position keep their value.
            boolean bMarketingTab = mChnlData.chnlTypeCode.equals(CHANNEL_TYPE_MARKETING);

            // marketing channels map their three tabs onto the menu indexes 0, 3 and 4
            if(bMarketingTab){

                if(position ==0){
                    position =0;
                }else if(position==1){
                    position=3;
                } else if(position==2){
                    position=4;
                }
            }

            // The requested tab is compared with the mapped menu index, so for a marketing channel
            // a request for tab 3 matches position 1.
            int subTabIndex = mRequestTabIndex == position ? mRequestSubTabIndex : 0;
            return ChannelTabListFragment.newInstance(position, mChnlData, null, subTabIndex);
        }

        @Override
        public int getCount() {
            // Page count follows the title list, which the server result can change.
            return mTitle.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitle.get(position);
        }

        /**
         * Pages are kept alive: super is called only for page 0 and only once after mNowListDelete
         * was set; all other destroy requests are ignored.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (mNowListDelete && position == 0) {
                mNowListDelete = false;
                super.destroyItem(container, position, object);
            }
        }

        /**
         * The View-based overload ignores every destroy request.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {

        }
    }
    
    /**
     * Returns the cached page for the current position, or null before the tabs are built or when
     * that page was not created.
     */
    @Override
    public Fragment getCurrentFragment() {
        if (mPagerAdapter != null && mPager != null) {
            return mPagerAdapter.getItemAt(mPager.getCurrentItem());
        }
        return null;
    }
    
    /**
     * Returns -1 before the pager exists.
     */
    public int getCurrentItem() {
    	if (mPager == null) {
    		return -1;
    	}
    	return mPager.getCurrentItem();
    }


    /**
     * Captures the header for sharing: hides tabs, shopping, toolbar and share buttons, shows the
     * capture title, captures the collapsing toolbar, then restores the views and returns the
     * captured bytes.
     */
    public byte[] captureSnsImage() {
        mSlidingTabLayout.setVisibility(View.GONE);
        mLayoutShopping.setVisibility(View.GONE);

        DalvetorToolbar toolbar = getToolbar();
        toolbar.setVisibility(View.INVISIBLE);

        View view = findViewById(R.id.layout_capture_title);
        view.setVisibility(View.VISIBLE);
        View share = findViewById(R.id.layout_share);
        share.setVisibility(View.GONE);

        // The capture starts at the absolute value of the toolbar's top margin and uses its
        // measured height.
        AppBarLayout.LayoutParams appbarLayoutParams = (AppBarLayout.LayoutParams) mCollapsingToolbar.getLayoutParams();
        int scrollRange = appbarLayoutParams.topMargin;
        byte[] result = DalvetorImage.captureView(mCollapsingToolbar, Math.abs(scrollRange), mCollapsingToolbar.getMeasuredHeight());

        // Shopping visibility is restored from storeUrl rather than from its previous state.
        if (TextUtils.isEmpty(mChnlData.storeUrl)) {
            mLayoutShopping.setVisibility(View.GONE);
        } else {
            mLayoutShopping.setVisibility(View.VISIBLE);
        }

        mSlidingTabLayout.setVisibility(View.VISIBLE);
        view.setVisibility(View.INVISIBLE);
        share.setVisibility(View.VISIBLE);
        toolbar.setVisibility(View.VISIBLE);
        return result;
    }

    /**
     * Handles the share dialog's result, launching a share manager or adding a shortcut, and
     * reloads channel info for request code 1; any result other than RESULT_OK is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }

        if (requestCode == DalvetorDialog.REQUEST_CODE) {

            long memberKey = DalvetorLoginManager.getMemberKey(DalvetorApplication.getContext());
            ShareData shareData = new ShareData("share_channel", mChnlData.chnlSeq, -1L, memberKey, 0L);
            Intent intent = null;

            // The "click_sns" extra picks the target; a missing extra reads as 0, and unknown
            // values fall to the default and share nothing.
            switch (data.getIntExtra("click_sns", 0)) {
                case DalvetorDialog.SHARE_CLICK_FACEBOOK:
                    intent = new Intent(mContext, FacebookManager.class);
                    shareData.setName(getString(R.string.share_channel_description, mChnlData.chnlTitle));
                    shareData.setCaption(getString(R.string.dalvetor_slogan));
                    shareData.setDescription(getString(R.string.dalvetor_slogan));
                    shareData.setCaptureImage(captureSnsImage());


                    break;

                case DalvetorDialog.SHARE_CLICK_TWITTER:
                    intent = new Intent(mContext, TwitterManager.class);
                    shareData.setName(mChnlData.chnlTitle);
                    shareData.setCaption(getString(R.string.dalvetor_slogan));
                    shareData.setDescription(getString(R.string.share_channel_description, mChnlData.chnlTitle));
                    shareData.setCaptureImage(captureSnsImage());

                    break;
                case DalvetorDialog.SHARE_CLICK_KAKAO:
                    intent = new Intent(mContext, KakaoManager.class);
                    shareData.setDescription(getString(R.string.share_channel_description, mChnlData.chnlTitle) + " " + getString
                            (R.string.dalvetor_slogan));
                    shareData.setCaptureImage(captureSnsImage());

                    break;
                // The shortcut path downloads the channel image on a new thread and adds the
                // shortcut only when a bitmap came back; it starts no activity.
                case DalvetorDialog.SHARE_CLICK_SHORTCUT:
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Bitmap bitmap = FrescoImageRequest.getBitmapFromURL(mChnlData.imgUrl);
                            if (bitmap == null) {
                                return;
                            }
                            CompatUtils.addChannelShortcut(mContext, mChnlData, bitmap);
                        }
                    }).start();
                    break;

                default:
                    break;
            }

            // Only the activity-based targets set an intent, so the shortcut and default cases
            // stop here.
            if (intent != null) {
                intent.putExtras(ShareManagerActivity.toShareBundle(shareData, "CHNL", "chn", mChnlData.chnlSeq, mChnlData.chnlSeq, false));

                startActivity(intent);
            }
        } else if (requestCode == 1) {
            // Request code 1 reloads channel info, which redraws the header with the full path.
            requestChannelInfo();
        }
    }

    /**
     * Dispatches header and write button taps by view id; most cases need mChnlData and check it
     * first.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_share:
                // A collapsed header is expanded first, so it is fully laid out when
                // captureSnsImage later reads it.
                if (mPrevAppBarOffset != 0) {
                    mAppBarLayout.setExpanded(true, true);
                }

            	// Sharing requires a login; otherwise the share dialog opens for a result handled
            	// in onActivityResult.
            	if(DalvetorLoginManager.getAuthToken(this) == null)
            	{
					DalvetorLoginManager.startLogin(this);
            	}
            	else
            	{
                    Intent shareIntent = new Intent(mContext, DalvetorDialog.class);
                    shareIntent.putExtra("dialog_modal", false);
                    shareIntent.putExtra("dialog_type", DalvetorDialog.SHARE_SNS_CHNL);
                    startActivityForResult(shareIntent, DalvetorDialog.REQUEST_CODE);
            	}
            	break;
        	case R.id.btn_shop:
        		if(mChnlData != null)
        		{
        			// An artist id of 0 shows a toast and opens no store.
        			if (mChnlData.atistId == 0) {
        				DalvetorToast.show(this, "아티스트 정보를 찾을 수 없습니다.", Toast.LENGTH_SHORT, Gravity.CENTER_VERTICAL);
        				return;
        			} else {

	        			// Opens storeScheme first; if starting it throws, the storeUrl page is
	        			// tried, and a second failure is ignored.
	        			try {
	        				Intent shopScheme = new Intent(Intent.ACTION_VIEW, Uri.parse(mChnlData.storeScheme));
	        				startActivity(shopScheme);
						} catch (Exception e) {
							try {
								Intent store = new Intent(Intent.ACTION_VIEW, Uri.parse(mChnlData.storeUrl));
								startActivity(store);
							} catch (Exception e2) {
							}
	                    }
        			}
            	}
            	break;

            case R.id.button_topic_list_write_channel:
                write();
                break;

            // Opens chatting only when chat info exists and is displayed; otherwise a toast is
            // shown.
            case R.id.txt_channel_chat:
                if (mChnlData != null) {
                    if (mChnlData.chatInfo == null || !mChnlData.chatInfo.display) {
                        DalvetorToast.show(ChannelMainActivity.this, "채팅이 열려있지않은 채널입니다.", Toast.LENGTH_SHORT);
                    } else {
                        openChatting();
                    }
                }
                break;

            case R.id.layout_ranking:
            	if (mChnlData != null) {
            		DalvetorChannelRankActivity.callStartActivity(mContext);
            	}
                break;

            // A logged-in user opens the activity screen for this channel's artist; others are
            // sent to login.
            case R.id.layout_temperature:
            	if (DalvetorLoginManager.getAuthToken(mContext) != null) {
            		if (mChnlData != null) {
            			MyMainActivity.callMyPlayActivity(mContext, 0, mChnlData.atistId, mChnlData.imgUrl,
                                mChnlData.chnlTitle, mChnlData.chnlSeq);
                    }
            	} else {
                    DalvetorLoginManager.startLogin(mContext);
                }
                break;

            default:
                break;
        }
    }

    /**
     * Each getter asks the current list fragment and falls back to -1, "NEW" or 0 when there is
     * none.
     */
    public int getCurrentCategory() {
        ChannelTabListFragment f = (ChannelTabListFragment) getCurrentFragment();
        if (f != null) {
            return f.getCategory();
        }
        return -1;
    }

    public String getCurrentOrderBy() {
        ChannelTabListFragment f = (ChannelTabListFragment) getCurrentFragment();
        if (f != null) {
            return f.getOrderBy();
        }
        return "NEW";
    }
    public int getCurrentMenuIndex() {
        ChannelTabListFragment f = (ChannelTabListFragment) getCurrentFragment();
        if (f != null) {
            return f.getMenuIndex();
        }
        return 0;
    }

    /**
     * Decides what writing means on the current tab: login when logged out; for the channel's
     * artist, alerts on tabs 2 and 5 and a plain topic elsewhere; for others, checks for a wish
     * limit, fan status and temperature limits before posting or offering to join.
     */
    public void write() {
        AuthToken authToken = DalvetorLoginManager.getAuthToken(this);
        if (authToken == null) {
            DalvetorLoginManager.startLogin(this);
        } else {

            // Tab 0 is assumed while the pager does not exist.
            int currentitem = 0;
            if(mPager != null) {
                currentitem = mPager.getCurrentItem();
            }

            // The artist path needs both an artist account and isChnlArtist from checkIsArtist.
            if ("Y".equalsIgnoreCase(authToken.atistYn) && isChnlArtist) {
                PostTopicMultiContentActivity.TOPIC_STYLE style = PostTopicMultiContentActivity.TOPIC_STYLE.TOPIC;
                // Tabs 2 and 5 show an alert and post nothing for the artist.
                if (currentitem == 2) {
                    new Builder(ChannelMainActivity.this).setIcon(R.drawable.icon_alert).setMessage(getString(R.string.channel_star_fanletter_write)).setPositiveButton(getString(R.string.OK),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).show();
                    return;
                } else if (currentitem == 5) {

                    new Builder(ChannelMainActivity.this).setIcon(R.drawable.icon_alert).setMessage(getString(R.string.channel_star_wish_write)).setPositiveButton(getString(R.string.OK),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).show();
                    return;
                }

                PostTopicMultiContentActivity.callStartActivity(mContext, mChnlData.chnlTitle, mChnlSeq,
                        mChnlData.atistId, null, style, -1L);
            } else {

                // On tab 5 a negative wishLimitTemperat shows wishLimitMessage and stops, fan or
                // not.
                if (currentitem == 5 && mChnlData.wishLimitTemperat < 0) {
                    new Builder(ChannelMainActivity.this).setIcon(R.drawable.img_pop_emoti).setMessage(mChnlData.wishLimitMessage).setPositiveButton(getString(R.string.OK),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).show();
                    return;
                }

                // Non-fans are offered to join instead of posting.
                if (mChnlData.isFan()) {
                    final int tostarWriteTemperature = StringUtils.getParseInt(mChnlData.tostarWriteTemperature);
                    // Missing temperature needed to write on tab 2; for example a requirement of
                    // 30 with relatLevel 12 gives 18, shown in the dialog title while the message
                    // states 30.
                    final int needTemperature = tostarWriteTemperature - StringUtils.getParseInt(mChnlData.relatLevel);
                    // Tab 2 needs relatLevel of at least tostarWriteTemperature and tab 5 at least
                    // wishLimitTemperat; otherwise a dialog explains the limit and nothing is
                    // posted.
                    if (StringUtils.getParseInt(mChnlData.relatLevel) < tostarWriteTemperature && currentitem == 2) {
                        new Builder(ChannelMainActivity.this).setIcon(R.drawable.img_pop_emoti).setTitle(getString(R.string.channel_intimacy_title, needTemperature))
                                .setTitleColor(Color.parseColor("#888888")).setMessage(getString(R.string.channel_intimacy_info, tostarWriteTemperature))
                                .setPositiveButton(getString(R.string.OK), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }).show();
                    } else if (StringUtils.getParseInt(mChnlData.relatLevel) < mChnlData.wishLimitTemperat && currentitem == 5) {
                        new Builder(ChannelMainActivity.this).setIcon(R.drawable.img_pop_emoti).setMessage(mChnlData.wishLimitMessage).setPositiveButton(getString(R
                                .string.OK), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).show();
                    } else {

                        // Tab 2 posts a FANLETTER and tab 5 a WISH, both in fanTopicGroupSeq;
                        // other tabs post a TOPIC with group -1.
                        PostTopicMultiContentActivity.TOPIC_STYLE style = PostTopicMultiContentActivity.TOPIC_STYLE.TOPIC;
                        int topicGroupSeq = -1;
                        if (currentitem == 2) {
                            style = PostTopicMultiContentActivity.TOPIC_STYLE.FANLETTER;
                            topicGroupSeq = mChnlData.fanTopicGroupSeq;
                        } else if (currentitem == 5) {
                            style = PostTopicMultiContentActivity.TOPIC_STYLE.WISH;
                            topicGroupSeq = mChnlData.fanTopicGroupSeq;
                        }

                        PostTopicMultiContentActivity.callStartActivity(mContext, mChnlData.chnlTitle, mChnlSeq,
                                mChnlData.atistId, null, style, topicGroupSeq);
                    }
                } else {
                    setFanJoinPopup();
                }
            }
        }
    }

    /**
     * List refresh and survey events go to the current list fragment only when it is a
     * ChannelTabListFragment; a login refresh reloads channel info; an alarm marks the my button
     * for logged-in users.
     */
    @Override
    public void onDalvetorEventReceive(DalvetorEventBus event) {
        super.onDalvetorEventReceive(event);

        switch (event.getType()) {
            case DalvetorEventBus.TYPE_REFRESH:
                Fragment fragment = getCurrentFragment();
                if (fragment != null && fragment instanceof ChannelTabListFragment) {
		            onRefreshList(false, 1, 0, "NEW");
                }
                break;
            case DalvetorEventBus.TYPE_REFRESH_LOGIN:
                requestChannelInfo();
                break;
            case DalvetorEventBus.TYPE_ALARM_RECEIVE:
                if (DalvetorLoginManager.getAuthToken(this) != null) {
                    getToolbar().setMyBtnBackground(R.drawable.btn_gnb_my_ch_new);
                }
                break;
            case DalvetorEventBus.TYPE_REFRESH_SRVY_LIST:
            	fragment = getCurrentFragment();
                if (fragment != null && fragment instanceof ChannelTabListFragment) {
                    ((ChannelTabListFragment) fragment).onDalvetorEventReceive(event);
                }
                break;
        }
    }
    
    /**
     * Asks to join as a fan; confirming sends ChnlFanJoinApi for the channel's artist id and
     * mFanJoinCallback reloads the page on success.
     */
    private void setFanJoinPopup() {   	
    	new Builder(ChannelMainActivity.this).setIcon(R.drawable.img_pop_emoti).setMessage(getString(R.string.fan_info_msg))
        .setNegativeButton(getString(R.string.next_time), null)
        .setPositiveButton(getString(R.string.fan_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                ChnlFanJoinApi api = new ChnlFanJoinApi();
                api.setAtistId(mChnlData.atistId);
                requestApi(api, mFanJoinCallback);
            }
        }).show();   	
    }

    /**
     * Retry from the error screen reloads channel info; cancel closes the activity.
     */
    private ErrorFragment.OnErrorActionListener mErrorAction = new ErrorFragment.OnErrorActionListener() {

		@Override
		public void onRetry(NetworkError error) {
			requestChannelInfo();
		}

		@Override
		public void onCancel(NetworkError error) {
			finish();
		}
	};

	public void showError(NetworkError error) {

        // A request-type error with status 413 shows nothing.
        if (error.getErrorType() == NetworkError.TYPE_REQUEST && error.getStatusCode() == 413) {
            return;
        }

		// Response-type errors use code 81; other errors use 66 for status 405 and 33 for any
		// other status.
		if (error.getErrorType() == NetworkError.TYPE_RESPONSE) {
			NetworkErrorManager.showError(81, error, mErrorAction);
		} else {
			NetworkErrorManager.showError((error.getStatusCode() == 405) ? 66 : 33, error, mErrorAction);
		}
	}  
    
    @Override
    public void onDownMotionEvent() {
    }

    @Override
    public void onUpOrCancelMotionEvent(ScrollState scrollState) {
    }

    /**
     * Shows the top button whenever the list is scrolled below its top and hides it at scroll 0;
     * it is null before the first full info result.
     */
    @Override
    public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
        if (mBtnTop != null) {
            mBtnTop.toggle(scrollY > 0);
        }
    }


    /**
     * Optional listener informed from the app bar offset listener; null means nobody is told.
     */
    private OnHeaderScrollListener mHeaderScrollListener;

    public void setOnHeaderScrollListener(OnHeaderScrollListener mHeaderScrollListener) {
        this.mHeaderScrollListener = mHeaderScrollListener;
    }

    /**
     * interface to listen for scrolling action of header view.
     * <p/>
     * When AppBarLayout is scrolling, onHeaderScrolled is called with the computed values.
     *
     */
    public interface OnHeaderScrollListener {

        /**
         * called while AppBarLayout is scrolling.
         *
         * @param offset      absolute offset value
         * @param scrollRange total scroll range of the AppBarLayout.
         * @param scrollRatio ratio value(0~1) of offset value / total scroll range.
         */
        void onHeaderScrolled(int offset, float scrollRange, float scrollRatio);
    }

    /**
     * All overloads end in the five-argument version; tab -1 means no requested tab and sub-tab 0
     * the first sub-tab.
     */
    public static void callStartActivity(Context context, long channelSeq, View headerImageView) {
        callStartActivity(context, channelSeq, -1, 0, headerImageView);
    }

    public static void callStartActivity(Context context, long channelSeq) {
        callStartActivity(context, channelSeq, -1);
    }

    public static void callStartActivity(Context context, long channelSeq, int tabIndex) {
        callStartActivity(context, channelSeq, tabIndex, 0);
    }

    public static void callStartActivity(Context context, long channelSeq, int tabIndex, int subTabIndex) {
        callStartActivity(context, channelSeq, tabIndex, subTabIndex, null);
    }

    /**
     * Builds the channel intent and starts it with a shared element transition, the base
     * activity's push animation, or a plain start.
     */
    public static void callStartActivity(Context context, long channelSeq, int tabIndex, int subTabIndex, View headerImageView) {

        // An existing channel page is finished first, so opening another channel does not stack
        // pages.
        if (context instanceof ChannelMainActivity) {
            ((ChannelMainActivity) context).finish();
        }

        // The null check comes after the instanceof test, which is false for null.
        if (context == null) {
            return;
        }

        Intent intent = new Intent(context, ChannelMainActivity.class);
        // NEW_TASK allows a non-activity context to start it, and CLEAR_TOP brings an existing
        // instance in the task forward with the activities above it cleared.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(INTENT_KEY_CHANNEL_SEQ, channelSeq);
        intent.putExtra(INTENT_KEY_CHANNEL_TAB_INDEX, tabIndex);
        intent.putExtra(INTENT_KEY_CHANNEL_SUB_TAB_INDEX, subTabIndex);

        // The shared element path needs Lollipop or later, a CircularResourceImageView source and
        // an activity context; any other case falls back to the push animation or a plain start.
        if (hasLollipop() && headerImageView != null && headerImageView instanceof CircularResourceImageView
                && context instanceof Activity) {
            // shared element transition from the channel icon
            CircularResourceImageView channelIconView = (CircularResourceImageView) headerImageView;
            String transitionSpecName = context.getString(R.string.transition_channel);

            // onCreate reads these two extras to preload the image and postpone the entry.
            intent.putExtra("channel_img_url", channelIconView.getImageUrl());
            intent.putExtra("transition_shared_element", true);
            intent.putExtras(DalvetorActivityTransOptions
                    .makeSceneTransition(DalvetorActivityTransOptions.TransitionType.PUSH_FROM_RIGHT)
                    .toBundle());

            Activity activity = (Activity) context;
            // The view's transition_channel name is the one onMapSharedElements binds to
            // mImageView on arrival.
            ActivityCompat.startActivity(activity, intent,
                    ActivityOptionsCompat.makeSceneTransitionAnimation(activity, channelIconView, transitionSpecName).toBundle());

        } else if (context instanceof BaseActivity) {
            ((BaseActivity) context).startActivity(intent, DalvetorActivityTransOptions.TransitionType.PUSH_FROM_RIGHT);
        } else {
            context.startActivity(intent);
        }
    }

    /**
     * Content and shared element transitions need API 21 or later.
     */
    private static boolean hasLollipop() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

	/**
	 * Starts the channel with a pending action that runs after the first channel info result; no
	 * tab extras are set, so onCreate uses tab -1 and sub-tab 0.
	 */
	public static void callStartActivityAction(Context context, long channelSeq, int actionType) {
        if (context instanceof ChannelMainActivity) {
            ((ChannelMainActivity) context).finish();
        }

        Intent intent = new Intent(context, ChannelMainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Unlike callStartActivity, a null context is not checked before the intent is built.
        intent.putExtra(INTENT_KEY_CHANNEL_ACTION_TYPE, actionType);
        intent.putExtra(INTENT_KEY_CHANNEL_SEQ, channelSeq);

        if(context instanceof BaseActivity) {
            ((BaseActivity)context).startActivity(intent, DalvetorActivityTransOptions.TransitionType.PUSH_FROM_RIGHT);
        }else{
            context.startActivity(intent);
        }
	}
}
