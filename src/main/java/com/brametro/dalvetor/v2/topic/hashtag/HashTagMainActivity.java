/*
 * Shows the posts for one hashtag, optionally limited to a channel, under a collapsing header.
 * onCreate reads the channel, tag, title and topic-to-select from the launching intent.
 * buildComponents then sets up the header, toolbar and back buttons and places a
 * HashTagMainListFragment in content_frame. As the app bar collapses, its offset decides whether
 * pull-to-refresh is allowed (only when fully expanded) and fades the subtitle and channel title.
 * List scrolling shows or hides the scroll-to-top button. setHashTagCount, setHeaderBackground and
 * onRefreshEnd are public hooks that fill the header and end a refresh, and callStartActivity
 * builds the intent that opens this screen.
 */
package com.brametro.dalvetor.v2.topic.hashtag;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.brametro.dalvetor.DalvetorActivityTransOptions;
import com.brametro.dalvetor.BaseActivity;
import com.brametro.dalvetor.R;
import com.brametro.dalvetor.v2.topic.hashtag.ui.HashTagMainListFragment;
import com.brametro.dalvetor.v2.widget.DalvetorFab;

import loen.support.ui.image.ImageRequestListener;
import loen.support.ui.widget.LoenImageView;
import loen.support.ui.widget.LoenTextView;

public class HashTagMainActivity extends BaseActivity implements ObservableScrollViewCallbacks {

    /**
     * Intent extra keys read in onCreate and written by callStartActivity; for the channel and
     * topic values, -1 means none.
     */
    public static final String INTENT_KEY_CHANNEL_SEQ = "INTENT_KEY_CHANNEL_SEQ";
    public static final String INTENT_KEY_HASHTAG = "INTENT_KEY_HASHTAG";
    public static final String INTENT_KEY_CHANNEL_TITLE = "INTENT_KEY_CHANNEL_TITLE";
    public static final String INTENT_KEY_SELECT_TOPICSEQ = "selectTopicSeq";

    /**
     * Created in buildComponents. The refresh listener from initRefresh reads it only when a pull
     * fires, which is after buildComponents has run.
     */
    private HashTagMainListFragment mHashListFragment;

    private Context mContext;
    private String mChnlTitle;
    private long mChnlSeq;
    private String mHashTag;
    private long mSelectTopicSeq;

    private View mChnlTitleContainer;
    private LoenTextView mTitleText;
    private LoenTextView mSubTitleText;
    private DalvetorFab mBtnTop;
    /**
     * Toolbar height in pixels. It is subtracted from the app bar's scroll range to get the
     * distance over which the header titles fade.
     */
    private int mToolbarHeight;

    private AppBarLayout mAppBarLayout; // 접었다 폈다 하는 header 전체 영역의 부모 앱바
    private CollapsingToolbarLayout mCollapsingLayout; // 헤더 타이틀
    private View mLoadingView;          // 샤이닝
    private View mOverlayView;
    private LinearLayout mLayoutInfo;

    private LoenImageView mHeaderImage; // 헤더 배경 이미지
    private View mHeaderImgCover;       // 헤더 배경 이미지에 씌울 CoverView

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hashtag_main_support);

        mContext = this;

        // A missing channel extra gives -1, which means the page is not limited to a channel.
        mChnlSeq = getIntent().getLongExtra(INTENT_KEY_CHANNEL_SEQ, -1);
        mHashTag = getIntent().getStringExtra(INTENT_KEY_HASHTAG);
        mChnlTitle = getIntent().getStringExtra(INTENT_KEY_CHANNEL_TITLE);
        mSelectTopicSeq = getIntent().getLongExtra(INTENT_KEY_SELECT_TOPICSEQ, -1);

        // Without a channel, any passed title is dropped, so the fragment and header get an empty
        // title.
        if (mChnlSeq == -1) {
            mChnlTitle = "";
        }

        mToolbarHeight = getResources().getDimensionPixelSize(R.dimen.toolbar_height);

        // initRefresh runs before buildComponents; its listener touches mHashListFragment only
        // when a refresh fires, not during setup.
        initRefresh();
        buildComponents();
    }

    @Override
    public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
        // The button shows whenever the list is scrolled away from the top and hides again at
        // scrollY 0.
        if (mBtnTop != null) mBtnTop.toggle(scrollY > 0);
    }

    @Override
    public void onDownMotionEvent() {
    }

    @Override
    public void onUpOrCancelMotionEvent(ScrollState scrollState) {
    }

    @Override
    protected String onGetToolbarType() {
        return "MainHash";
    }


    private void buildComponents() {

        // Pull-to-refresh starts off; the app bar listener below turns it on once the header is
        // fully expanded.
        setSwipeEnable(false);

        View headerLayout = findViewById(R.id.header);
        ViewCompat.setElevation(headerLayout, this.getResources().getDimension(R.dimen.toolbar_elevation)); //그림자효과

        mLoadingView = findViewById(R.id.layout_loading);
        mOverlayView = findViewById(R.id.overlay);
        mLayoutInfo = (LinearLayout) findViewById(R.id.layout_info);

        // 타이틀 (해시태그명)
        mTitleText = (LoenTextView) findViewById(R.id.textView_activity_hashtag_title);
        // 서브 타이틀(게시글수)
        mSubTitleText = (LoenTextView) findViewById(R.id.textView_activity_hashtag_subtitle);

        String title;

        // Adds a leading '#' unless one is already there: "travel" becomes "#travel", "#travel"
        // stays as is, and a null or empty tag is shown unchanged.
        if (!TextUtils.isEmpty(mHashTag) && !mHashTag.startsWith("#")) {
            title = "#" + mHashTag;
        } else {
            title = mHashTag;
        }

        mTitleText.setText(title);

        mChnlTitleContainer = findViewById(R.id.chnl_title_container);
        // The channel line is shown only when a channel was given.
        if (mChnlSeq == -1) {
            mChnlTitleContainer.setVisibility(View.GONE);
        } else {
            mChnlTitleContainer.setVisibility(View.VISIBLE);
            ((LoenTextView) findViewById(R.id.txt_chnl_title)).setText(mChnlTitle);
        }

        //게시글 리스트 프래그먼트
        mHashListFragment = HashTagMainListFragment.newInstance(mHashTag, mChnlSeq, mChnlTitle);
        mHeaderImage = (LoenImageView) findViewById(R.id.header_image);
        mHeaderImgCover = findViewById(R.id.header_image_cover);

        // Hands the topic to select to the fragment before replace attaches it at the end of this
        // method.
        mHashListFragment.setSelectTopicSeq(mSelectTopicSeq);
        mBtnTop = (DalvetorFab) findViewById(R.id.button_top);
        mBtnTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Relies on content_frame holding a HashTagMainListFragment, which replace puts
                // there at the end of buildComponents.
                HashTagMainListFragment hashTagMainListFragment = (HashTagMainListFragment) getCurrentFragment();
                hashTagMainListFragment.selectTopButton();
            }
        });
        // Starts hidden until onScrollChanged reports a positive scroll.
        mBtnTop.hide();


        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_hashtag);
        if (toolbar != null) {
            setSupportActionBar(toolbar);

            ActionBar actionBar = getSupportActionBar();
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayUseLogoEnabled(false);
            actionBar.setDefaultDisplayHomeAsUpEnabled(false);
            actionBar.setIcon(null);
            actionBar.setLogo(null);

            int toolbarPaddingPixel = 0;
            // Zero insets let the custom toolbar content start at the toolbar's edges.
            toolbar.setContentInsetsAbsolute(toolbarPaddingPixel, toolbarPaddingPixel);
        }

        mAppBarLayout = (AppBarLayout) findViewById(R.id.appbar_hashtag);

        mAppBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {

                // Distance the header moves before only the toolbar is left. For example, a 400 px
                // scroll range with a 100 px toolbar gives 300.
                float appbarMovedRangePixel = appBarLayout.getTotalScrollRange() - mToolbarHeight;

                // The offset is 0 only when the header is fully expanded. That is the only state
                // where a downward pull should refresh instead of expanding the header.
                if (offset == 0) {
                    setSwipeEnable(true);
                } else {
                    setSwipeEnable(false);
                }

                // The offset is negative while collapsing. With the 300 px range above, an offset
                // of -60 gives a ratio of 0.2, which hides the subtitles.
                float ratio = Math.abs(offset) / appbarMovedRangePixel;
                handleAlphaOnTitle(ratio);

            }
        });

        mCollapsingLayout = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar_hashtag);
        mCollapsingLayout.setTitle(title);

        findViewById(R.id.btn_prev).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashTagMainActivity.this.onBackPressed();
            }
        });

        findViewById(R.id.btn_prev_touch_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashTagMainActivity.this.onBackPressed();
            }
        });

        replace(mHashListFragment);
    }

    /**
     * Starts false, so the first offset callback with a ratio under 0.2 fades the subtitles in.
     */
    private boolean mIsTheTitleContainerVisible;

    /**
     * Fades the subtitle and channel title out once the header is at least 20% collapsed, and back
     * in below that. The flag makes each fade run once per crossing of the threshold, not on every
     * offset callback.
     */
    private void handleAlphaOnTitle(float ratio) {

        if (ratio >= 0.2f) {
            if (mIsTheTitleContainerVisible) {
                startAlphaAnimation(mSubTitleText, View.INVISIBLE);
                startAlphaAnimation(mChnlTitleContainer, View.INVISIBLE);
                mIsTheTitleContainerVisible = false;
            }
        } else {
            if (!mIsTheTitleContainerVisible) {
                startAlphaAnimation(mSubTitleText, View.VISIBLE);
                startAlphaAnimation(mChnlTitleContainer, View.VISIBLE);
                mIsTheTitleContainerVisible = true;
            }
        }
    }

    /**
     * Only the alpha is animated; the view's real visibility is never changed. setFillAfter keeps
     * the final alpha, so for any value other than VISIBLE the view stays fully transparent.
     */
    private void startAlphaAnimation(View v, int visibility) {

        final AlphaAnimation appearAlpha = new AlphaAnimation(0.0f, 1.0f);
        final AlphaAnimation disAppearAlpha = new AlphaAnimation(1.0f, 0.0f);

        AlphaAnimation alphaAnimation;

        if (visibility == View.VISIBLE) {
            alphaAnimation = appearAlpha;
        } else {
            alphaAnimation = disAppearAlpha;
        }

        alphaAnimation.setDuration(150);
        alphaAnimation.setFillAfter(true);
        v.startAnimation(alphaAnimation);
    }


    @Override
    public Fragment getCurrentFragment() {
        // content_frame 에 붙은 해시태그 게시글 리스트
        return getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    protected void replace(Fragment f) {
        // The transaction is committed asynchronously, so content_frame holds the fragment only
        // after it executes.
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, f).commit();
    }


    public void initRefresh() {
        SwipeRefreshLayout swipeRefreshlayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        if (swipeRefreshlayout != null) {

            swipeRefreshlayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // While a refresh is already running, another pull is ignored; onRefreshEnd
                    // clears the flag.
                    if (mIsRefresh) {
                    } else {
                        mHashListFragment.onRefresh();
                    }
                }
            });
        }
        // Handed to the base class even when the layout has no swipe_container, in which case the
        // value is null.
        setRefreshLayout(swipeRefreshlayout);
    }

    /**
     * Clears the refresh flag and stops the spinner, so the next pull starts a new load.
     */
    public void onRefreshEnd() {
        mIsRefresh = false; //초기화
        if (mRefreshLayout != null) {
            mRefreshLayout.setRefreshing(false);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Loads the image at the given path and, once it is ready, sets it as the header image view's
     * background drawable. A failed load is ignored and leaves the current background.
     */
    public void setHeaderBackground(String imgPath) {
        mHeaderImage.setImageUrl(imgPath, new ImageRequestListener() {
            @Override
            public void onResourceReady(String imgPath, boolean isInstantReady, Drawable drawable) {

                mHeaderImage.setBackgroundDrawable(drawable);
            }

            @Override
            public void onException(Exception e, boolean isInstantException) {
            }
        });
    }


    /**
     * The fade-out is started, but the view is set to GONE straight away.
     */
    private void hideLoadingView() {
        final AlphaAnimation shiningAnim = new AlphaAnimation(1.0f, 0.0f);
        shiningAnim.setDuration(300);

        mLoadingView.startAnimation(shiningAnim);
        mLoadingView.setVisibility(View.GONE);
    }

    /**
     * The int goes straight to setBackgroundColor, so it acts as a color value, not as a resource
     * id.
     */
    public void setHeaderBackground(int resourceId) {
        mHeaderImage.setBackgroundColor(resourceId);
    }

    /**
     * Takes the post count, removes the loading shimmer and shows the count as text, e.g. 42
     * becomes "42".
     */
    public void setHashTagCount(int postCount) {
        hideLoadingView();
        mSubTitleText.setTextNumber(postCount + "");
    }

    /**
     * Reads the theme's actionBarSize in pixels and returns -1 if the attribute has no value.
     */
    public int getActionBarSize() {

        TypedValue typedValue = new TypedValue();

        int[] textSizeAttr = null;
        textSizeAttr = new int[]{R.attr.actionBarSize};
        TypedArray a = obtainStyledAttributes(typedValue.data, textSizeAttr);
        int actionbarHeight = a.getDimensionPixelSize(0, -1);
        a.recycle();
        return actionbarHeight;
    }


    // ----------------------------------------------
    // 기타 custom Events
    // ----------------------------------------------
    public static void callStartActivity(final Context context, final String hashTag) {
        if (context instanceof HashTagMainActivity) {
            final HashTagMainActivity hashTagMainActivity = (HashTagMainActivity) context;
            hashTagMainActivity.finish(); // 해시태그 화면에서 다시 호출하면 현재 화면을 닫는다
        }
        final Intent intent = new Intent(context, HashTagMainActivity.class);
        intent.putExtra(HashTagMainActivity.INTENT_KEY_CHANNEL_SEQ, -1);
        intent.putExtra(HashTagMainActivity.INTENT_KEY_HASHTAG, hashTag);
        intent.putExtra(HashTagMainActivity.INTENT_KEY_CHANNEL_TITLE, "");
        if (context instanceof BaseActivity)
            ((BaseActivity) context).startActivity(intent, DalvetorActivityTransOptions.TransitionType.PUSH_FROM_RIGHT);
        else
            context.startActivity(intent);
    }

    /**
     * Same as the overload above, but limited to a channel and topic; pass -1 for chnlSeq or
     * selectTopicSeq to mean none.
     */
    public static void callStartActivity(final Context context, final long chnlSeq, final String hashTag, final String chnlTitle, final long selectTopicSeq) {
        if (context instanceof HashTagMainActivity) {
            final HashTagMainActivity hashTagMainActivity = (HashTagMainActivity) context;
            hashTagMainActivity.finish(); // 해시태그 화면에서 다시 호출하면 현재 화면을 닫는다
        }
        final Intent intent = new Intent(context, HashTagMainActivity.class);
        intent.putExtra(HashTagMainActivity.INTENT_KEY_CHANNEL_SEQ, chnlSeq);
        intent.putExtra(HashTagMainActivity.INTENT_KEY_HASHTAG, hashTag);
        intent.putExtra(HashTagMainActivity.INTENT_KEY_CHANNEL_TITLE, chnlTitle);
        intent.putExtra(HashTagMainActivity.INTENT_KEY_SELECT_TOPICSEQ, selectTopicSeq);
        if (context instanceof BaseActivity)
            ((BaseActivity) context).startActivity(intent, DalvetorActivityTransOptions.TransitionType.PUSH_FROM_RIGHT);
        else
            context.startActivity(intent);
    }
}
