/*
 * Shows one member's page inside a channel: a collapsing header with profile image, background,
 * nickname and channel badge, above a tabbed ViewPager of that member's fragments. handleIntent
 * must run before buildComponents, because the fields it fills feed the header, the pager adapter
 * (which reads mUserType in its constructor) and requestChnlInfo. Whether the page owner's key
 * equals the logged-in member key decides everything else: the "M" or "T" user type, which tab
 * titles load, whether the auth and profile-change buttons are active, and whether the profile is
 * read locally or fetched from the server. Sharing runs in two steps: shareActive keeps a captured
 * image and opens a share dialog, and onActivityResult later builds the share for the SNS the user
 * picked. Scroll callbacks from the fragments show or hide the scroll-to-top button.
 */
package com.brametro.dalvetor.v2.my;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.github.ksoichiro.android.observablescrollview.CacheFragmentStatePagerAdapter;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.brametro.dalvetor.DalvetorActivityTransOptions;
import com.brametro.dalvetor.BaseActivity;
import com.brametro.dalvetor.R;
import com.brametro.dalvetor.v2.channel.ChannelMainActivity;
import com.brametro.dalvetor.v2.channel.data.ChnlInfo;
import com.brametro.dalvetor.v2.channel.data.ChnlInformChnlApi;
import com.brametro.dalvetor.v2.common.DalvetorDialog;
import com.brametro.dalvetor.v2.common.LoginActivity;
import com.brametro.dalvetor.v2.common.data.SimpleProfileApi;
import com.brametro.dalvetor.v2.common.data.SimpleProfileBody;
import com.brametro.dalvetor.v2.my.data.MyArtistHistoryBody;
import com.brametro.dalvetor.v2.my.fragment.MyPlayInfoFragment;
import com.brametro.dalvetor.v2.my.fragment.MyStorageBoxFragment;
import com.brametro.dalvetor.v2.my.fragment.MyTopicFragment;
import com.brametro.dalvetor.v2.share.FacebookManager;
import com.brametro.dalvetor.v2.share.KakaoManager;
import com.brametro.dalvetor.v2.share.ShareData;
import com.brametro.dalvetor.v2.share.ShareManagerActivity;
import com.brametro.dalvetor.v2.share.TwitterManager;
import com.brametro.dalvetor.v2.topic.streaming.StreamingAuthRegisterActivity;
import com.brametro.dalvetor.v2.topic.vote.VoteAuthRegisterActivity;
import com.brametro.dalvetor.v2.util.DalvetorLoginManager;
import com.brametro.dalvetor.v2.util.Builder;
import com.brametro.dalvetor.v2.util.NetworkErrorManager;
import com.brametro.dalvetor.v2.widget.DalvetorFab;

import java.util.ArrayList;
import java.util.Collections;

import loen.support.io.BaseRequest;
import loen.support.io.NetworkError;
import loen.support.io.model.Response;
import loen.support.ui.widget.CircularResourceImageView;
import loen.support.ui.widget.LoenImageView;
import loen.support.ui.widget.LoenTextView;
import loen.support.ui.widget.SlidingTabLayout;
import loen.support.util.LocalLog;

/**
 * 내플레이 서포터 페이지
 */
public class MyPlayMainActivity extends BaseActivity implements ObservableScrollViewCallbacks {

    public static final String TYPE = "type";
    /**
     * OPEN_POS carries the starting tab index. MY_INTIMACY (0) is the default first tab, and
     * MY_TOPIC (1) matches the topic tab that setTopicTab selects.
     */
    public static final String OPEN_POS = "open_pos";
    public static final int MY_INTIMACY = 0;
    public static final int MY_TOPIC = 1;

    /**
     * Intent extra keys that callStartActivity writes and handleIntent reads. Both sides must use
     * the same key for each value.
     */
    public static final String USER_KEY       = "user_key";
    public static final String USER_ARTIST_ID = "user_artist_id";
    public static final String USER_NICKNAME  = "user_nick";
    public static final String USER_IMAGE     = "user_image";
    public static final String USER_BG_IMAGE     = "user_background_image";
    public static final String CHNANEL_NAME      = "chnl_name";
    public static final String CHANNEL_URL       = "chnl_image_url";
    public static final String CHANNEL_SEQ    = "chnl_seq";

    public static final int TYPE_MY = 0;
    public static final int TYPE_OTHER = 1;

    private Context mContext;

    private ViewPager mPager;

    private DalvetorFab mBtnTop;
    private float mLastDiffY;

    private AppBarLayout mAppBarLayout;

    private TextView mTitleView;
    private CollapsingToolbarLayout mCollapsingLayout;
    RelativeLayout mHeaderBgLayout;

    /**
     * Tab index taken from the intent. It is applied only after the pager has an adapter, at the
     * end of onCreate.
     */
    private int mOpenPos;
    /**
     * Key of the member whose page is shown. Comparing it with the logged-in member key selects
     * "my page" or "other member" behaviour.
     */
    private long mUserKey;
    private long mArtistId;
    /**
     * Channel sequence from the intent, or -1 when the extra is absent.
     */
    private long mChnlSeq;
    /**
     * "M" when the page owner is the logged-in member, "T" otherwise. It picks the tab title array
     * and is passed to the fragments.
     */
    private String mUserType;
    private String mUserNick;
    private String mUserImage;
    private String mUserBgImage;
    private String mChnlName;
    private String mChnlImageUrl;
    private LinearLayout mAuthStreamingView;
    private LinearLayout mAuthVoteView;

    private NavigationAdapter mPagerAdapter;
    /**
     * Holds the captured image between shareActive and onActivityResult, because the dialog result
     * carries only the chosen SNS.
     */
    private byte[] mCaptureImage;

    private CircularResourceImageView mProfileImageView;
    private RelativeLayout mLayoutHeaderContents;

    private CircularResourceImageView mChnlImg;

    private View mOverlayView;
    private View mHeaderBottomView;

    /**
     * Shown when there is no profile image URL, and passed as the fallback while a URL loads.
     * requestChnlInfo also uses it as the channel image fallback.
     */
    private static final int PROFILE_DEFAULT_IMAGE = R.drawable.default_profile03;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            getWindow().setNavigationBarColor(Color.BLACK);
        }

        setContentView(R.layout.activity_my_play_support);

        mContext = this;

        // Must come before buildComponents: the pager adapter's constructor reads mUserType, and
        // the header reads the nickname and image fields set here.
        handleIntent(getIntent());

        buildComponents();

        // Runs after buildComponents because its callback writes into mChnlImg and the channel
        // title view, which are looked up there.
        requestChnlInfo();

        // Tab 0 is already current after setAdapter, so only a non-zero position needs moving, and
        // it moves with a smooth scroll.
        if (mOpenPos != 0)
            mPager.setCurrentItem(mOpenPos, true);
    }

    /**
     * 인탠트를 처리
     * @param intent
     */
    private void handleIntent(Intent intent) {
        // With no intent every field keeps its default: keys 0, channel sequence 0 and null
        // strings.
        if (intent == null)
            return;

        mOpenPos = intent.getIntExtra(OPEN_POS, MY_INTIMACY);
        mUserNick = intent.getStringExtra(USER_NICKNAME);
        mUserImage = intent.getStringExtra(USER_IMAGE);
        mUserBgImage = intent.getStringExtra(USER_BG_IMAGE);
        mArtistId = intent.getLongExtra(USER_ARTIST_ID, 0L);
        mUserKey = intent.getLongExtra(USER_KEY, 0L);

        // For example, when userKey 1234 equals the logged-in member key 1234 the type is "M". Any
        // other key, including 0, gives "T".
        if (mUserKey == DalvetorLoginManager.getMemberKey(mContext)) {
            mUserType = "M";
        } else {
            mUserType = "T";
        }

        mChnlImageUrl = intent.getStringExtra(CHANNEL_URL);
        mChnlName     = intent.getStringExtra(CHNANEL_NAME);
        mChnlSeq      = intent.getLongExtra(CHANNEL_SEQ, -1);

        // getLongExtra returns 0 for a missing extra, so 0 means the artist id or user key was not
        // passed. The error is reported but setup still continues with these values.
        if (mArtistId == 0L || mUserKey == 0L) {
            errorNoti(mContext, "파라메타가 잘못됐습니다");
        }
    }

    /**
     * UI 설정
     */
    private void buildComponents() {

        setSwipeEnable(false);

        mLayoutHeaderContents = (RelativeLayout) findViewById(R.id.layout_header_contents);

        mHeaderBgLayout = (RelativeLayout) findViewById(R.id.header_bg_layout);

        // pager
        mPagerAdapter = new NavigationAdapter(mContext, getSupportFragmentManager());
        mPager = (ViewPager) findViewById(R.id.pager);
        mPager.setAdapter(mPagerAdapter);
        // A limit of 3 keeps up to three pages on each side of the current one. With three tabs,
        // every created fragment therefore stays alive while the user switches tabs.
        mPager.setOffscreenPageLimit(3);

        // profile image
        mProfileImageView = (CircularResourceImageView) findViewById(R.id.profile_image);
        // ARGB colour with alpha 0x0C, giving a faint black ring around the profile image.
        mProfileImageView.setCircleStrokeColor(Color.parseColor("#0C000000"));
        // header overlay
        mOverlayView = findViewById(R.id.overlay);

        // header title
        mTitleView = (TextView) findViewById(R.id.title);
        // This temporary title is replaced by the nickname further down in this method.
        mTitleView.setText(getTitle());

        // tab
        final SlidingTabLayout tabs = (SlidingTabLayout) findViewById(R.id.sliding_tabs);
        tabs.setCustomTabView(R.layout.item_channel_main_tab, R.id.txt_tab);
        tabs.setSelectedIndicatorColors(Color.parseColor("#09b6a0"));
        tabs.setDistributeEvenly(true);
        tabs.setIsUnderline(false);
        // Bound after the adapter is set, so the tab labels come from
        // NavigationAdapter.getPageTitle.
        tabs.setViewPager(mPager);
        // Raises the tab strip in z-order so overlapping header views do not cover it.
        tabs.bringToFront();

        // toolbar
        final Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar_my_play);
        // Configured only when the layout contains this toolbar. The default title, home, logo and
        // icon are removed so only the layout's own views show.
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            ActionBar actionBar = getSupportActionBar();
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayUseLogoEnabled(false);
            actionBar.setDefaultDisplayHomeAsUpEnabled(false);
            actionBar.setIcon(null); // 기본 아이콘 삭제
            actionBar.setLogo(null); // 기본 로고 삭제
            toolbar.setContentInsetsAbsolute(0, 0); // toolbar margin 삭제
        }

        mHeaderBottomView = findViewById(R.id.header_bottom);

        mAppBarLayout = (AppBarLayout)findViewById(R.id.appbar_my_play);

        findViewById(R.id.btn_prev).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        mCollapsingLayout = (CollapsingToolbarLayout)findViewById(R.id.collapsing_toolbar_my_play);
        // The collapsing title uses the intent nickname only. The later server fetch updates
        // mTitleView but not this title.
        mCollapsingLayout.setTitle(mUserNick);

        mAuthStreamingView = (LinearLayout)findViewById(R.id.auth_streaming);
        mAuthVoteView = (LinearLayout)findViewById(R.id.auth_vote);

        // On the member's own page the streaming and vote auth buttons become active. On another
        // member's page the footer holding them is hidden instead.
        if (mUserKey == DalvetorLoginManager.getMemberKey(mContext)) { // 내 스튜디오일 경우

            mAuthStreamingView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Context context = v.getContext();
                    final long loginId =  DalvetorLoginManager.getMemberKey(context);

                    // When isMethodStop returns true for "streaming", the click does nothing.
                    if (isMethodStop("streaming"))
                        return;
                    // A negative member key is treated as not logged in, so the login screen opens
                    // instead. An activity context gets the push-from-bottom transition.
                    if (loginId < 0) {
                        if (context instanceof MyPlayMainActivity) {
                            ((MyPlayMainActivity) context).startActivity(new Intent(context, LoginActivity.class), DalvetorActivityTransOptions.TransitionType.PUSH_FROM_BOTTOM);
                        } else {
                            context.startActivity(new Intent(context, LoginActivity.class));
                        }
                    } else {
                        // mChnlName is read at click time, so it may already hold the title set by
                        // requestChnlInfo.
                        StreamingAuthRegisterActivity.callStartActivity(context, mChnlSeq, mChnlName);
                    }
                }
            });
            mAuthVoteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Context context = v.getContext();
                    final long loginId =  DalvetorLoginManager.getMemberKey(context);

                    // Same flow as the streaming button, but keyed "vote" and leading to vote
                    // registration.
                    if (isMethodStop("vote"))
                        return;
                    if (loginId < 0) { // 로그인을 해야만 한다.
                        if (context instanceof MyPlayMainActivity) {
                            ((MyPlayMainActivity) context).startActivity(new Intent(context, LoginActivity.class), DalvetorActivityTransOptions.TransitionType.PUSH_FROM_BOTTOM);
                        } else {
                            context.startActivity(new Intent(context, LoginActivity.class));
                        }
                    } else {
                        VoteAuthRegisterActivity.callStartActivity(context, mChnlSeq, mChnlName);
                    }
                }
            });
        } else { // 타인의스튜디오
            // Besides hiding the footer, its CoordinatorLayout behavior is removed so no scroll
            // behavior keeps acting on the hidden view.
            final ViewGroup footerWrapper = (ViewGroup)findViewById(R.id.footer_action_button);
            if (footerWrapper != null) {
                footerWrapper.setVisibility(View.GONE);
                CoordinatorLayout.LayoutParams footerLp = (CoordinatorLayout.LayoutParams) footerWrapper.getLayoutParams();
                footerLp.setBehavior(null);
            }
        }

        mBtnTop = (DalvetorFab)findViewById(R.id.button_top);
        mBtnTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The top button forwards to the current fragment. Only the info and topic tabs
                // react; on any other tab the click does nothing.
                Fragment f = getCurrentFragment();
                if (f instanceof MyPlayInfoFragment) {
                    ((MyPlayInfoFragment) getCurrentFragment()).selectTopButton();
                }
                else if (f instanceof MyTopicFragment) {
                    ((MyTopicFragment) getCurrentFragment()).selectTopButton();
                }
            }
        });
        // Starts hidden; onScrollChanged shows it once content is scrolled.
        mBtnTop.hide();

        mTitleView = (TextView) findViewById(R.id.title);
        // Overwrites the activity title set earlier with the intent nickname, which may be null
        // until the server fetch fills it.
        mTitleView.setText(mUserNick);

        // 프로필 이미지 변경 추가
        View btnProfileChange = findViewById(R.id.btn_profile_change);

        // On the member's own page, images come from the intent or the locally stored login
        // profile, and no network request is made.
        if (mUserKey == DalvetorLoginManager.getMemberKey(mContext)) { // 내 스튜디오일 경우
            // profile bg
            LoenImageView bgImg = (LoenImageView)findViewById(R.id.header_background);

            bgImg.setImageUrl(mUserBgImage);
            LocalLog.d("cvrt2", "mUserBgImage: " + mUserBgImage);

            // When the intent had no image, the stored login profile image is used if a profile
            // exists.
            if (mUserImage == null || mUserImage.length() == 0) {
                SimpleProfileBody user = DalvetorLoginManager.getProfile(this);
                if (user != null) {
                    mUserImage = user.MYPAGEIMG;
                }
            }

            // Both a null and an empty URL fall back to the default drawable.
            if ((mUserImage == null || mUserImage.length() < 1)) {
                mProfileImageView.setImageCircleResource(PROFILE_DEFAULT_IMAGE);
            } else {
                mProfileImageView.setImageUrl(mUserImage, PROFILE_DEFAULT_IMAGE);
            }

            // 프로필이미지 변경 추가
            btnProfileChange.setVisibility(View.VISIBLE);
            btnProfileChange.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ProfileChangeActivity.callActivity(MyPlayMainActivity.this, null, null);
                }
            });
        }
        else { // 타인의 스튜디오인 경우
            // For another member, the profile change button is hidden and the profile is fetched
            // from the server by user key.
            btnProfileChange.setVisibility(View.GONE);
            SimpleProfileApi api = new SimpleProfileApi(mUserKey);
            requestApi(api, new BaseRequest.OnRequestCallback<SimpleProfileBody>() {
                @Override
                public void onResult(Response response, SimpleProfileBody responseBody) {
                    // MEMBERSTATUS "1" means the member has left. A non-cancelable dialog appears,
                    // the activity finishes on OK, and none of the header views are updated.
                    if (responseBody.MEMBERSTATUS != null && responseBody.MEMBERSTATUS.equals("1")) {
                        final Builder builder = new Builder(MyPlayMainActivity.this);
                        builder.setIcon(R.drawable.icon_alert)
                                .setMessage("탈퇴한 회원입니다.")
                                .setPositiveButton(getString(R.string.OK), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        finish();
                                    }
                                })
                                .setCancelable(false)
                                .setCanceledOnTouchOutside(false)
                                .show();
                        return;
                    }

                    // img
                    mUserImage = responseBody.MYPAGEIMG;
                    LocalLog.d("cvrt", "mUserImage : " + mUserImage);

                    if ((mUserImage == null || mUserImage.length() < 1)) {
                        mProfileImageView.setImageCircleResource(PROFILE_DEFAULT_IMAGE);
                    } else {
                        mProfileImageView.setImageUrl(mUserImage, PROFILE_DEFAULT_IMAGE);
                    }
                    mProfileImageView.requestLayout();

                    mUserBgImage = responseBody.BGIMAGE;
                    // An empty background URL leaves the header background as the layout defines
                    // it.
                    if (!TextUtils.isEmpty(mUserBgImage)) {
                        LoenImageView bgImg = (LoenImageView)findViewById(R.id.header_background);
                        bgImg.setImageUrl(mUserBgImage);
                        bgImg.requestLayout();
                    }

                    // nick
                    if ((mUserNick == null || mUserNick.length() < 1)) {
                        mUserNick = responseBody.REALNICKNAME;
                        mTitleView.setText(mUserNick);
                    }
                } // onResult(Response response, SimpleProfileBody responseBody)

                @Override
                public void onError(NetworkError error) {

                    // A request-type error with status 413 is dropped silently. Every other error
                    // goes to NetworkErrorManager.
                    if (error.getErrorType() == NetworkError.TYPE_REQUEST) {
                        if (error.getStatusCode() == 413) {
                            return;
                        }
                    }

                    NetworkErrorManager.showError(66, error, null);
                } // onError(NetworkError error)
            });
        } // else

        // ch
        mChnlImg = (CircularResourceImageView)findViewById(R.id.img_thumbnail);
        // The same faint stroke as the profile image, written as an int literal.
        mChnlImg.setCircleStrokeColor(0x0C000000); // 초기 테두리 색상
        // Intent values are shown at once; requestChnlInfo replaces them when its response
        // arrives.
        if (!TextUtils.isEmpty(mChnlImageUrl)) {
            mChnlImg.setImageUrl(mChnlImageUrl);
        }
        final LoenTextView txtCh = (LoenTextView)findViewById(R.id.txt_ch_title);
        if (!TextUtils.isEmpty(mChnlName))
            txtCh.setText(mChnlName);

        findViewById(R.id.layout_ch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the channel with mChnlSeq, which is -1 if the intent had no channel
                // sequence.
                ChannelMainActivity.callStartActivity(mContext, mChnlSeq);
            }
        });
    }

    @Override
    public void onDownMotionEvent() {
    }

    /**
     * 레프레시가 끝났을때
     */
    public void onRefreshEnd() {

        // mIsRefresh and mRefreshLayout are inherited members, reset here when a refresh finishes.
        mIsRefresh = false;

        try {
            // ViewPager.endFakeDrag throws when no fake drag is in progress. The exception is
            // swallowed so the refresh indicator below is still cleared.
            if (mPager != null)
                mPager.endFakeDrag();
        } catch (Exception e) { }

        if (mRefreshLayout != null)
            mRefreshLayout.setRefreshing(false);
    }

    @Override
    protected String onGetToolbarType() {
        return null;
    }

    @Override
    public void onUpOrCancelMotionEvent(ScrollState scrollState) {

    }

    /**
     * topic 화면 호출
     */
    public void setTopicTab() {
        // Index 1 is the topic tab (MY_TOPIC), selected without animation.
        mPager.setCurrentItem(1, false);
    }

    /**
     * 컨텐츠 영역 높이 반환
     */
    private int getScreenHeight(){
        // The content view's height, which is 0 before the first layout pass.
        return findViewById(android.R.id.content).getHeight();
    }

    /**
     * 프래그먼트를 반환한다. 현재 활성화 되있는 프래그먼트를 반환한다.
     */
    @Override
    public Fragment getCurrentFragment() {
        // The adapter returns its cached fragment for this index. Callers test it with instanceof,
        // which is false when no fragment is cached.
        int index = mPager.getCurrentItem();

        return mPagerAdapter.getItemAt(index);
    }

    /**
     * 채널 정보를 가져온다.
     */
    private void requestChnlInfo() {
        // mChnlSeq comes from the intent and is -1 when that extra was missing.
        ChnlInformChnlApi api = new ChnlInformChnlApi(mChnlSeq);
        requestApi(api, new BaseRequest.OnRequestCallback<ChnlInfo>() {
            @Override
            public void onResult(Response response, ChnlInfo responseBody) {
                // A null body leaves the intent-provided channel image and name on screen.
                if (responseBody == null)
                    return;

                // The UI update is posted with a 500 ms delay rather than applied inside the
                // callback.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mChnlImg.setImageUrl(responseBody.imgUrl, PROFILE_DEFAULT_IMAGE);

                        // mChnlName is replaced even when the new title is empty, but the label is
                        // updated only for a non-empty title.
                        mChnlName = responseBody.chnlTitle;
                        LoenTextView txtCh = (LoenTextView)findViewById(R.id.txt_ch_title);
                        if (!TextUtils.isEmpty(mChnlName))
                            txtCh.setText(mChnlName);
                    }
                }, 500);
            }

            // Errors are ignored, so the intent-provided channel values remain.
            @Override
            public void onError(NetworkError error) {

            }
        });
    }

    /**
     * 쉐어룰 실행한다.
     * @param captureImage
     */
    public void shareActive(byte[] captureImage) {
        // Stored for onActivityResult, which attaches it to whichever SNS share the user picks.
        mCaptureImage = captureImage;
        // share
        Intent intent = new Intent(mContext, DalvetorDialog.class);
        intent.putExtra("dialog_modal", false);
        intent.putExtra("dialog_type", DalvetorDialog.SHARE_SNS);
        // The dialog's choice comes back to onActivityResult under DalvetorDialog.REQUEST_CODE.
        startActivityForResult(intent, DalvetorDialog.REQUEST_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled dialog or an unrelated request code shares nothing.
        if (resultCode != Activity.RESULT_OK)
            return;
        if (requestCode != DalvetorDialog.REQUEST_CODE)
            return;

        // The share carries the channel sequence, -1, the page owner's key and the artist id.
        final ShareData shareData = new ShareData("share_intimacy", mChnlSeq, -1, mUserKey, mArtistId);
        final Fragment f = getCurrentFragment();

        // Rank details are available only while the info tab is current. Otherwise the share texts
        // leave them out.
        MyArtistHistoryBody item = null;
        if (f instanceof MyPlayInfoFragment) {
            MyPlayInfoFragment infoFragemnt = (MyPlayInfoFragment) f;
            item = infoFragemnt.getHistoryItem();
        }

        Intent intent = null;
        // A missing or unknown click_sns value matches no case, so intent stays null and nothing
        // starts.
        switch (data.getIntExtra("click_sns", 0)) {
            case DalvetorDialog.SHARE_CLICK_FACEBOOK:
                // facebook share
                intent = new Intent(mContext, FacebookManager.class);

                if (item != null)
                    shareData.setName(getString(R.string.share_intimacy_description, item.ARTISTNAME, item.getTotalRank(), item.getUserRank(), item.getShareDate()));
                shareData.setDescription(getString(R.string.dalvetor_slogan));
                shareData.setCaption(getString(R.string.dalvetor_slogan));
                shareData.setCaptureImage(mCaptureImage);
                break;
            case DalvetorDialog.SHARE_CLICK_TWITTER:
                // twitter share
                intent = new Intent(mContext, TwitterManager.class);

                // For Twitter the channel name becomes the share name, and the rank sentence goes
                // into the description.
                shareData.setName(mChnlName);
                shareData.setCaption(getString(R.string.dalvetor_slogan));
                if (item != null)
                    shareData.setDescription(item.ARTISTNAME + "의 " + item.getTotalRank() +"명중 " + item.getUserRank() +"번째 팬입니다. (" + item.getShareDate() + ")");
                shareData.setCaptureImage(mCaptureImage);
                break;
            case DalvetorDialog.SHARE_CLICK_KAKAO:
                // kakao Share
                intent = new Intent(mContext, KakaoManager.class);

                if (item != null)
                    shareData.setDescription(getString(R.string.share_intimacy_description,item.ARTISTNAME, item.getTotalRank(), item.getUserRank(), item.getShareDate()) + "\n" + getString(R.string.dalvetor_slogan));
                shareData.setCaptureImage(mCaptureImage);
                break;
        }

        if(intent != null) {

            // mChnlSeq is passed in two argument positions of the bundle.
            Bundle extras = ShareManagerActivity.toShareBundle(shareData, "INTIMACY", "chn", mChnlSeq, mChnlSeq, false);
            intent.putExtras(extras);
            startActivity(intent);
        }
    }

    /**
     * The page count comes from the title string array. createItem builds fragments only for
     * positions 0 to 2 and returns null for any other position.
     */
    private class NavigationAdapter extends CacheFragmentStatePagerAdapter {
        private ArrayList<String> mTitle;

        public NavigationAdapter(Context context, FragmentManager fm) {
            super(fm);

            mTitle = new ArrayList<String>();
            Resources res = context.getResources();

            // Reads mUserType, which must already be set when the adapter is constructed in
            // buildComponents.
            if (mUserType.equalsIgnoreCase("M")) {
                Collections.addAll(mTitle, res.getStringArray(R.array.my_play));
            } else {
                Collections.addAll(mTitle, res.getStringArray(R.array.my_play_other));
            }
        }

        @Override
        protected Fragment createItem(int position) {
            Fragment f = null;
            switch (position) {
                case 0:
                    // The info tab receives the owner key, user type, artist, nickname and channel
                    // values as they stand when the page is created.
                    f = MyPlayInfoFragment.newInstance(mUserKey, mUserType, mArtistId, mUserNick, mChnlSeq, mChnlName);
                    break;
                case 1:
                    // Unlike the info tab, the topic tab takes no nickname or artist id, and gets
                    // true as its last argument.
                    f = MyTopicFragment.newInstance(mUserKey, mChnlSeq, mUserType, true);
                    break;
                case 2:
                    f = MyStorageBoxFragment.newInstance(mUserKey, mChnlSeq);
                    break;
            }
            return  f;
        }

        @Override
        public int getCount() {
            return mTitle.size();
        }

        @Override
        public CharSequence getPageTitle(int pos) {
            return mTitle.get(pos);
        }
    }

    public static void callStartActivity(Context context, int openPos, String nickName, String image, String bgImage,
                                         long artistId, long userKey,
                                         String chnnelImageUrl, String channelName, long channelSeq) {
        // A null context is ignored.
        if (context == null)
            return;

        final Intent intent = new Intent(context, MyPlayMainActivity.class);
        // FLAG_ACTIVITY_NEW_TASK lets non-activity contexts start this screen. A BaseActivity gets
        // the push-from-right transition.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        intent.putExtra(MyPlayMainActivity.OPEN_POS, openPos);
        intent.putExtra(MyPlayMainActivity.USER_NICKNAME, nickName);
        intent.putExtra(MyPlayMainActivity.USER_IMAGE, image);
        intent.putExtra(MyPlayMainActivity.USER_BG_IMAGE, bgImage);
        intent.putExtra(MyPlayMainActivity.USER_KEY, userKey);
        intent.putExtra(MyPlayMainActivity.USER_ARTIST_ID, artistId);

        intent.putExtra(MyPlayMainActivity.CHANNEL_URL, chnnelImageUrl);
        intent.putExtra(MyPlayMainActivity.CHNANEL_NAME, channelName);
        intent.putExtra(MyPlayMainActivity.CHANNEL_SEQ, channelSeq);

        if (context instanceof BaseActivity)
            ((BaseActivity) context).startActivity(intent, DalvetorActivityTransOptions.TransitionType.PUSH_FROM_RIGHT);
        else
            context.startActivity(intent);
    }

    @Override
    public void onScrollChanged(int newScrollY, boolean firstScroll, boolean dragging) {
        // Any positive scroll offset shows the top button, and scrolling back to 0 hides it.
        if (mBtnTop != null) {
            if (newScrollY > 0)
                mBtnTop.show();
            else
                mBtnTop.hide();
        }
    }
}
