/*
 * A toolbar that replaces its own content with one of many inflated layouts, chosen by a string
 * type key. setType checks the key against the registered set, clears every cached child reference
 * and removes the current children. It then inflates the matching layout into the toolbar, and
 * initComponent looks up only the children that layout is expected to have and registers the
 * toolbar as their press and click handler. onClick routes taps by view id to closing the host
 * Activity, caller-supplied listeners, or starting other screens. The public setters and getters
 * work on whatever children the current type cached, so they do nothing or return null when that
 * type lacks the view.
 */
package com.brametro.dalvetor.v2.widget;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.brametro.dalvetor.DalvetorConfig;
import com.brametro.dalvetor.BaseActivity;
import com.brametro.dalvetor.R;
import com.brametro.dalvetor.v2.common.DalvetorDialog;
import com.brametro.dalvetor.v2.common.LoginActivity;
import com.brametro.dalvetor.v2.common.data.CplanApi;
import com.brametro.dalvetor.v2.common.data.CplanBody;
import com.brametro.dalvetor.v2.common.ui.DalvetorViewPressed;
import com.brametro.dalvetor.v2.my.MyMainActivity;
import com.brametro.dalvetor.v2.search.SearchMainActivity;
import com.brametro.dalvetor.v2.util.DalvetorLoginManager;
import com.brametro.commonlib.utils.DalvetorClickLogBuilder;

import java.util.ArrayList;
import java.util.HashSet;

import loen.support.io.BaseRequest;
import loen.support.io.NetworkError;
import loen.support.io.model.Response;
import loen.support.ui.widget.CircularResourceImageView;
import loen.support.ui.widget.LoenButton;
import loen.support.ui.widget.LoenImageView;
import loen.support.ui.widget.LoenTextView;

/**
 * Adding a type takes four matching edits: a constant here, an entry in _typeMap, an inflate
 * branch in setType and a lookup branch in initComponent. A key missing from _typeMap is rejected
 * by setType before either branch runs. Type keys are compared case-sensitively by equals when
 * choosing layouts, but onClick and the icon methods compare against TYPE_MAIN_COMMON with
 * equalsIgnoreCase or equals respectively.
 */
public class DalvetorToolbar extends Toolbar implements View.OnClickListener {
    // type key info //////////////////////////////////////////////
    // my - 마이pick 커뮤니티
    public static final String TYPE_MY_COMMON = "MyCommon";
    public static final String TYPE_MY_COMMON_TITLE = "MyCommonTitle";

    // main - 메인페이지
    public static final String TYPE_MAIN_COMMON = "MainCommon";
    public static final String TYPE_MAIN_CHANNEL = "MainChannel";
    public static final String TYPE_MAIN_HASH = "MainHash";

    // setting - 설정페이지
    public static final String TYPE_SETTING = "Setting";

    // etc - 이전 타이틀
    public static final String TYPE_PREV_TITLE = "PrevTitle";
    // etc - 버튼닫기 타이틀
    public static final String TYPE_CLOSE_TITLE = "CloseTItle";

    // main etc - 스피너 타이틀
    public static final String TYPE_SPINNER = "Spinner";

    // main etc - 검색
    public static final String TYPE_SEARCH = "Search";

    // main channel - 채널 (톡)
    public static final String TYPE_CHANNEL_TITLE = "ClickChannelTitle";

    // main channel - 채널 (글쓰기)
    public static final String TYPE_WRITE_TITLE = "ClickWriteTitle";

    // main topic - 테마 주제톡
    public static final String TYPE_TOPIC_THEME = "TopicTheme";
    // main topic - 해쉬 주제톡
    public static final String TYPE_TOPIC_HASH = "TopicHash";
    // main topic - 툴바 주제톡
    public static final String TYPE_TOPIC_COMMON_TITLE = "TopicTitle";
    // main topic - 전체보기
    public static final String TYPE_TOPIC_DETAIL_GROUP = "TopicGroup";
    // main topic - 톡 보기
    public static final String TYPE_TOPIC_TALK_DETAIL = "TopicTalkDetail";

    // 1대1 채널채팅
    public static final String TYPE_CHANNEL_CHATTING = "ChannelChatting";

    // 주제톡 한붓그리기
    public static final String TYPE_TOPIC_ONE_TITLE = "TopicOneTitle";
    // 주제톡 한붓그리기2
    public static final String TYPE_TOPIC_TWO_TITLE = "TopicTwoTitle";

    // theme photo - 테마 포토 뷰...
    public static final String TYPE_THEME_PHOTO = "ThemeCategory";
    public static final String TYPE_THEME_PHOTO_DETAIL = "ThemeCategoryDetail";

    ///////////////////////////////////////////////////////////////

    private static final HashSet<String> _typeMap = new HashSet<String>();

    static {
        _typeMap.add(TYPE_MY_COMMON);
        _typeMap.add(TYPE_MY_COMMON_TITLE);

        _typeMap.add(TYPE_MAIN_COMMON);
        _typeMap.add(TYPE_MAIN_CHANNEL);
        _typeMap.add(TYPE_MAIN_HASH);

        _typeMap.add(TYPE_SETTING);

        _typeMap.add(TYPE_PREV_TITLE);
        _typeMap.add(TYPE_CLOSE_TITLE);

        _typeMap.add(TYPE_CHANNEL_TITLE);
        _typeMap.add(TYPE_WRITE_TITLE);

        _typeMap.add(TYPE_TOPIC_ONE_TITLE);
        _typeMap.add(TYPE_TOPIC_TWO_TITLE);

        _typeMap.add(TYPE_SPINNER);
        _typeMap.add(TYPE_SEARCH);

        _typeMap.add(TYPE_TOPIC_THEME);
        _typeMap.add(TYPE_TOPIC_HASH);
        _typeMap.add(TYPE_TOPIC_COMMON_TITLE);
        _typeMap.add(TYPE_TOPIC_DETAIL_GROUP);
        _typeMap.add(TYPE_TOPIC_TALK_DETAIL);
        _typeMap.add(TYPE_CHANNEL_CHATTING);

        _typeMap.add(TYPE_THEME_PHOTO);
        _typeMap.add(TYPE_THEME_PHOTO_DETAIL);
    }

    /**
     * The Context passed to the constructor. It is used for inflation, for finding the host
     * Activity and as the fallback when no Activity is found.
     */
    private Context mContext;
    /**
     * View.inflate with a non-null root attaches the layout and returns that root. This field
     * therefore holds the toolbar itself, and findViewById on it searches all current children.
     */
    protected View mTypeView;

    private View mLayoutToolbar;

    /**
     * Always one of the registered keys, because setType only assigns keys that pass supportType.
     * It starts as TYPE_MY_COMMON so the constructors have a layout to show.
     */
    private String mType = TYPE_MY_COMMON;

    private LoenButton mBtnPrev;
    private LoenButton mBtnClose;
    private LoenButton mBtnMenu;
    private LoenButton mBtnMy;
    private LoenButton mBtnSearch;
    private LoenTextView mTxtTitle;
    private LoenTextView mTxtSubTitle;
    private LoenTextView mArtistName;

    private LinearLayout mBtnPrevTouch;
    private LinearLayout mBtnCloseTouch;
    private LinearLayout mBtnMenuTouch;
    private LinearLayout mBtnMyTouch;
    private LinearLayout mBtnSearchTouch;

    private LinearLayout mLayoutTitle;
    private LinearLayout mTxtCancelTouch;
    private LinearLayout mTxtCompleteTouch;
    private LoenTextView mTxtCancel;
    private LoenTextView mTxtComplete;
    private boolean mIsArrowOpen;
    private ImageView mImgArrow;

    /**
     * The click listeners live outside the per-type view references and are not cleared by
     * setType, so a listener set before a type change still applies after it.
     */
    private View.OnClickListener mMyClickListener;
    private View.OnClickListener mMenuClickListener;
    private View.OnClickListener mPrevClickListener;

    private View.OnClickListener mTitleImgClickListener;

    private CircularResourceImageView mTxtChImage;
    private LoenImageView mImgTitle;
    private LoenImageView mImgBackground;
    private View mViewBackOverlayout;

    // spinner
    private Spinner mSpinner;
    /**
     * Rebuilt as a new list each time the spinner type is initialized, and it backs the spinner
     * adapter directly.
     */
    private ArrayList<String> mSpinnerData;

    // search
    private SearchLayout mSearchLayout;

    public DalvetorToolbar(Context context) {
        super(context);
        mContext = context;
        // Clearing the relative content insets removes the Toolbar's default start and end
        // padding, so the inflated layout can span the full width.
        setContentInsetsRelative(0, 0);
        init();
    }

    public DalvetorToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        setContentInsetsRelative(0, 0);
        init();
    }

    /**
     * A null key returns false because a HashSet holds no null here. An unknown string such as
     * "Foo" also returns false, which makes setType ignore it.
     */
    public static final boolean supportType(String type) {
        return _typeMap.contains(type);
    }

    /**
     * Walks down ContextWrapper base contexts until it reaches an Activity. For example, a theme
     * wrapper around an Activity unwraps once and returns that Activity. A context whose innermost
     * base is not an Activity, such as an application context, ends at a non-wrapper and yields
     * null.
     */
    private Activity scanForActivity(Context context) {
        if (context == null) {
            return null;
        } else if (context instanceof Activity) {
            return (Activity) context;
        } else if (context instanceof ContextWrapper) {
            // Recursion depth equals the number of nested wrappers; each step moves one level
            // inward via getBaseContext.
            return scanForActivity(((ContextWrapper) context).getBaseContext());
        }
        return null;
    }

    ///////////////////////////////////////////////////////////////
    private void init() {
        // setType immediately removes these children and inflates the same default layout again,
        // and only that second pass looks up the child views.
        mTypeView = View.inflate(mContext, R.layout.toolbar_my_common, this);
        setType(mType);
    }

    //콤포넌트 초기화...
    private void initComponent(String type) {

        // my community
        if (TYPE_MY_COMMON.equals(type)) {
            // TYPE_MY_COMMON caches just the container and a back button; that button's id is
            // btn_back, which has no case in onClick.
            mLayoutToolbar = mTypeView.findViewById(R.id.layout_toolbar);
            mBtnPrev = (LoenButton) mTypeView.findViewById(R.id.btn_back);
        } else if (TYPE_MY_COMMON_TITLE.equals(type)) {
            mLayoutToolbar = mTypeView.findViewById(R.id.layout_toolbar);
            // TYPE_MY_COMMON_TITLE is the only type that caches the background image and overlay.
            // Those are what getTitleBgView, getTitleBgOverlay and setBackgroundUrl work on.
            mBtnPrev = (LoenButton) mTypeView.findViewById(R.id.btn_prev);
            mBtnPrevTouch = (LinearLayout) mTypeView.findViewById(R.id.btn_prev_touch_layout);
            mTxtTitle = (LoenTextView) mTypeView.findViewById(R.id.txt_title);
            mImgBackground = (LoenImageView) mTypeView.findViewById(R.id.img_background);
            mViewBackOverlayout = mTypeView.findViewById(R.id.overlay);

        } else if (TYPE_MAIN_COMMON.equals(type)) { // main common
            mLayoutToolbar = mTypeView.findViewById(R.id.layout_toolbar);
            mBtnMenu = (LoenButton) mTypeView.findViewById(R.id.btn_menu);
            mBtnMenuTouch = (LinearLayout) mTypeView.findViewById(R.id.btn_menu_touch_layout);
            mBtnMy = (LoenButton) mTypeView.findViewById(R.id.btn_my);
            mBtnMyTouch = (LinearLayout) mTypeView.findViewById(R.id.btn_my_touch_layout);
            mBtnSearch = (LoenButton) mTypeView.findViewById(R.id.btn_search);
            mBtnSearchTouch = (LinearLayout) mTypeView.findViewById(R.id.btn_search_touch_layout);
        } else if (TYPE_MAIN_CHANNEL.equals(type)) { // main channel
            mLayoutToolbar = mTypeView.findViewById(R.id.layout_toolbar);
            // Only the main channel layout provides the artist name view, so setArtistName does
            // nothing for every other type.
            mArtistName = (LoenTextView) mTypeView.findViewById(R.id.txt_artist);
            mBtnMenu = (LoenButton) mTypeView.findViewById(R.id.btn_menu);
            mBtnMenuTouch = (LinearLayout) mTypeView.findViewById(R.id.btn_menu_touch_layout);
            mBtnMy = (LoenButton) mTypeView.findViewById(R.id.btn_my);
            mBtnMyTouch = (LinearLayout) mTypeView.findViewById(R.id.btn_my_touch_layout);
            mBtnSearch = (LoenButton) mTypeView.findViewById(R.id.btn_search);
            mBtnSearchTouch = (LinearLayout) mTypeView.findViewById(R.id.btn_search_touch_layout);
        } else if (TYPE_MAIN_HASH.equals(type)) { // main hash
            mLayoutToolbar = mTypeView.findViewById(R.id.layout_toolbar);
            mTxtTitle = (LoenTextView) mTypeView.findViewById(R.id.txt_title);
            mBtnPrev = (LoenButton) mTypeView.findViewById(R.id.btn_prev);
            mBtnPrevTouch = (LinearLayout) mTypeView.findViewById(R.id.btn_prev_touch_layout);
            mImgTitle = (LoenImageView) mTypeView.findViewById(R.id.img_title);
        } else if (TYPE_SETTING.equals(type)) { // setting
            mLayoutToolbar = mTypeView.findViewById(R.id.layout_toolbar);
            mBtnPrev = (LoenButton) mTypeView.findViewById(R.id.btn_prev);
            mBtnPrevTouch = (LinearLayout) mTypeView.findViewById(R.id.btn_prev_touch_layout);
            mTxtTitle = (LoenTextView) mTypeView.findViewById(R.id.txt_title);
            mBtnClose = (LoenButton) mTypeView.findViewById(R.id.btn_close);
            mBtnCloseTouch = (LinearLayout) mTypeView.findViewById(R.id.btn_close_touch_layout);
            // Setting shares its layout with the prev and close title types, and it hides the
            // close button and its touch area, leaving only the back control.
            mBtnClose.setVisibility(View.GONE);
            mBtnCloseTouch.setVisibility(View.GONE);
        } else if (TYPE_PREV_TITLE.equals(type) || TYPE_CLOSE_TITLE.equals(type)) { // prev title
            mLayoutToolbar = mTypeView.findViewById(R.id.layout_toolbar);
            mBtnPrev = (LoenButton) mTypeView.findViewById(R.id.btn_prev);
            mBtnPrevTouch = (LinearLayout) mTypeView.findViewById(R.id.btn_prev_touch_layout);
            mTxtTitle = (LoenTextView) mTypeView.findViewById(R.id.txt_title);
            mBtnClose = (LoenButton) mTypeView.findViewById(R.id.btn_close);
            mBtnCloseTouch = (LinearLayout) mTypeView.findViewById(R.id.btn_close_touch_layout);

            if (TYPE_PREV_TITLE.equals(type)) {
                // setBackgroundColor is overridden to paint mLayoutToolbar, so this must run after
                // mLayoutToolbar is assigned above; otherwise the call would be ignored. The same
                // ordering holds for the button and title-color setters, which need their fields
                // set first.
                setBackgroundColor(Color.parseColor("#ffffff"));
                mBtnClose.setVisibility(View.GONE);
                mBtnCloseTouch.setVisibility(View.GONE);
                setPrevBtnBackground(R.drawable.btn_gnb_prev);
                setTitleTextColor(Color.parseColor("#333333"));
            } else if (TYPE_CLOSE_TITLE.equals(type)) {
                setBackgroundColor(Color.parseColor("#ffffff"));
                // Close title reuses the setting layout but hides the back button and its touch
                // area, leaving the close control. That control routes to finishActivity in
                // onClick.
                mBtnPrev.setVisibility(View.GONE);
                mBtnPrevTouch.setVisibility(View.GONE);
                setCloseBtnBackground(R.drawable.btn_mych_close);
                setTitleTextColor(Color.parseColor("#333333"));
            }
        } else if (TYPE_CHANNEL_TITLE.equals(type) || TYPE_WRITE_TITLE.equals(type)) { // channel title
            mLayoutToolbar = mTypeView.findViewById(R.id.layout_toolbar);
            mBtnMenu = (LoenButton) mTypeView.findViewById(R.id.btn_menu);
            mBtnMenuTouch = (LinearLayout) mTypeView.findViewById(R.id.btn_menu_touch_layout);
            mTxtTitle = (LoenTextView) mTypeView.findViewById(R.id.txt_title);
            mImgTitle = (LoenImageView) mTypeView.findViewById(R.id.img_title);
            mBtnMy = (LoenButton) mTypeView.findViewById(R.id.btn_my);
            mBtnMyTouch = (LinearLayout) mTypeView.findViewById(R.id.btn_my_touch_layout);

            mLayoutTitle = (LinearLayout) mTypeView.findViewById(R.id.layout_title);

            // Only the channel title type caches the search button. For the write type mBtnSearch
            // stays null, so getBtnSearch returns null and no search click is registered.
            if (TYPE_CHANNEL_TITLE.equals(type)) {
                mBtnSearch = (LoenButton) mTypeView.findViewById(R.id.btn_search);
                mBtnSearchTouch = (LinearLayout) mTypeView.findViewById(R.id.btn_search_touch_layout);
            }

            if (TYPE_WRITE_TITLE.equals(type)) {
                // The write variant restyles the shared channel layout: container color, menu, my
                // and title-image drawables, and title text color. A later changeIconVisit or
                // changeIconMy call replaces those button drawables.
                setBackgroundColor(Color.parseColor("#1ebfaa"));
                setMenuBtnBackground(R.drawable.btn_gnb_visit_writing);
                setMyBtnBackground(R.drawable.btn_gnb_myartist_writing);
                setImgTitleBackground(R.drawable.btn_ch_link);
                setTitleTextColor(Color.parseColor("#333333"));
            }

        } else if (TYPE_TOPIC_ONE_TITLE.equals(type) || TYPE_TOPIC_TWO_TITLE.equals(type)) { // topic one,two title
            mLayoutToolbar = mTypeView.findViewById(R.id.layout_toolbar);
            mTxtCancel = (LoenTextView) mTypeView.findViewById(R.id.txt_cancel);
            mTxtCancelTouch = (LinearLayout) mTypeView.findViewById(R.id.txt_cancel_touch_layout);
            mTxtComplete = (LoenTextView) mTypeView.findViewById(R.id.txt_complete);
            mTxtCompleteTouch = (LinearLayout) mTypeView.findViewById(R.id.txt_complete_touch_layout);
            mTxtTitle = (LoenTextView) mTypeView.findViewById(R.id.txt_one_title);
            mImgArrow = (ImageView) mTypeView.findViewById(R.id.img_arrow);
            // The two-title variant swaps which title block is visible and re-points mTxtTitle to
            // the second block's text. setTitle and setTitleTextColor then write there. It is also
            // the only type that caches a subtitle view.
            if (TYPE_TOPIC_TWO_TITLE.equals(type)) {
                LinearLayout layoutOne = (LinearLayout) mTypeView.findViewById(R.id.layout_one_title);
                layoutOne.setVisibility(View.GONE);
                LinearLayout layoutTwo = (LinearLayout) mTypeView.findViewById(R.id.layout_two_title);
                layoutTwo.setVisibility(View.VISIBLE);
                mTxtTitle = (LoenTextView) mTypeView.findViewById(R.id.txt_two_title);
                mTxtSubTitle = (LoenTextView) mTypeView.findViewById(R.id.txt_sub_title);
            }
        } else if (TYPE_SPINNER.equals(type)) { // spinner
            mLayoutToolbar = mTypeView.findViewById(R.id.layout_toolbar);
            mSpinner = (Spinner) mTypeView.findViewById(R.id.spinner_select);
            mSpinnerData = new ArrayList<String>();
            // The spinner is filled with four fixed entries each time this type is set. Any other
            // entries would need a change here.
            mSpinnerData.add("전체");
            mSpinnerData.add("테스트1");
            mSpinnerData.add("테스트2");
            mSpinnerData.add("테스트3");
            // The same item layout serves both the closed spinner view and each dropdown row.
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext, R.layout.item_toolbar_spinner, mSpinnerData);
            adapter.setDropDownViewResource(R.layout.item_toolbar_spinner);
            mSpinner.setAdapter(adapter);
        } else if (TYPE_SEARCH.equals(type)) { // search
            mLayoutToolbar = mTypeView.findViewById(R.id.layout_toolbar);
            mBtnPrev = (LoenButton) mTypeView.findViewById(R.id.btn_prev);
            mBtnPrevTouch = (LinearLayout) mTypeView.findViewById(R.id.btn_prev_touch_layout);
            // Only the search type assigns mSearchLayout. Every search method below checks it and
            // does nothing, or returns null, for other types.
            mSearchLayout = (SearchLayout) mTypeView.findViewById(R.id.search);
        } else if (TYPE_TOPIC_THEME.equals(type) || TYPE_TOPIC_HASH.equals(type)) { // topic theme, hash
            mLayoutToolbar = mTypeView.findViewById(R.id.layout_toolbar);
            mBtnPrev = (LoenButton) mTypeView.findViewById(R.id.btn_prev);
            mBtnPrevTouch = (LinearLayout) mTypeView.findViewById(R.id.btn_prev_touch_layout);
            mTxtTitle = (LoenTextView) mTypeView.findViewById(R.id.txt_title);
            mBtnClose = (LoenButton) mTypeView.findViewById(R.id.btn_close);
            mImgArrow = (ImageView) mTypeView.findViewById(R.id.img_arrow);
            mImgTitle = (LoenImageView) mTypeView.findViewById(R.id.img_title);

            if (TYPE_TOPIC_HASH.equals(type)) {
                // Theme and hash share one layout; the hash variant hides the arrow image.
                mImgArrow.setVisibility(View.GONE);
            }

        } else if (TYPE_TOPIC_COMMON_TITLE.equals(type)) { // topic title
            mLayoutToolbar = mTypeView.findViewById(R.id.layout_toolbar);
            mBtnPrev = (LoenButton) mTypeView.findViewById(R.id.btn_prev);
            mTxtTitle = (LoenTextView) mTypeView.findViewById(R.id.txt_title);
            mImgTitle = (LoenImageView) mTypeView.findViewById(R.id.img_title);
            mImgArrow = (ImageView) mTypeView.findViewById(R.id.img_arrow);
        } else if (TYPE_TOPIC_DETAIL_GROUP.equals(type)) { // topic detail group
            mLayoutToolbar = mTypeView.findViewById(R.id.layout_toolbar);
            mBtnPrev = (LoenButton) mTypeView.findViewById(R.id.btn_prev);
            mTxtTitle = (LoenTextView) mTypeView.findViewById(R.id.txt_title);
        } else if (TYPE_TOPIC_TALK_DETAIL.equals(type)) {
            // This type caches no container, so the background setters do nothing. The view stored
            // in mBtnClose carries the id btn_prev, so its taps go to the prev branch of onClick,
            // not the close branch.
            mTxtTitle = (LoenTextView) mTypeView.findViewById(R.id.txt_title);
            mBtnClose = (LoenButton) mTypeView.findViewById(R.id.btn_prev);
        } else if (TYPE_CHANNEL_CHATTING.equals(type)) {
            // Chatting caches the menu touch area but not the menu button, so changeIconVisit and
            // getBtnLeftMenu see null. It caches no container, so the background setters are
            // ignored.
            mBtnPrev = (LoenButton) mTypeView.findViewById(R.id.btn_prev);
            mBtnPrevTouch = (LinearLayout) mTypeView.findViewById(R.id.btn_prev_touch_layout);
            mTxtTitle = (LoenTextView) mTypeView.findViewById(R.id.txt_title);
            mBtnMenuTouch = (LinearLayout) mTypeView.findViewById(R.id.btn_menu_touch_layout);
        } else if (TYPE_THEME_PHOTO.equals(type)) {
            mBtnPrev = (LoenButton) mTypeView.findViewById(R.id.btn_prev);
            mBtnPrevTouch = (LinearLayout) mTypeView.findViewById(R.id.btn_prev_touch_layout);
            mTxtTitle = (LoenTextView) mTypeView.findViewById(R.id.txt_title);
        } else if (TYPE_THEME_PHOTO_DETAIL.equals(type)) {
            mLayoutToolbar = mTypeView.findViewById(R.id.layout_toolbar);
            mBtnPrev = (LoenButton) mTypeView.findViewById(R.id.btn_prev);
            mTxtTitle = (LoenTextView) mTypeView.findViewById(R.id.txt_title);
            mBtnClose = (LoenButton) mTypeView.findViewById(R.id.btn_close);
            mImgArrow = (ImageView) mTypeView.findViewById(R.id.img_arrow);
            mImgTitle = (LoenImageView) mTypeView.findViewById(R.id.img_title);
        }

        // Each cached field is handed to DalvetorViewPressed with this toolbar as the handler. The
        // fields the current type did not look up are still null from setType when passed here.
        DalvetorViewPressed.setPressedView(mBtnPrev, this);
        DalvetorViewPressed.setPressedView(mBtnPrevTouch, this);
        DalvetorViewPressed.setPressedView(mBtnClose, this);
        DalvetorViewPressed.setPressedView(mBtnCloseTouch, this);
        DalvetorViewPressed.setPressedView(mBtnMenu, this);
        DalvetorViewPressed.setPressedView(mBtnMenuTouch, this);
        DalvetorViewPressed.setPressedView(mBtnMy, this);
        DalvetorViewPressed.setPressedView(mBtnMyTouch, this);
        DalvetorViewPressed.setPressedView(mBtnSearch, this);
        DalvetorViewPressed.setPressedView(mBtnSearchTouch, this);
        DalvetorViewPressed.setPressedView(mLayoutTitle, this);

        DalvetorViewPressed.setPressedView(mTxtCancel, this);
        DalvetorViewPressed.setPressedView(mTxtCancelTouch, this);
        DalvetorViewPressed.setPressedView(mTxtComplete, this);
        DalvetorViewPressed.setPressedView(mTxtCompleteTouch, this);

        DalvetorViewPressed.setPressedView(mImgArrow, this);
        DalvetorViewPressed.setPressedView(mImgTitle, this);
    }

    public void setSearchHint(String value) {
        // Only the search type has a search layout, so the hint is dropped for all other types.
        if (mSearchLayout != null) {
            mSearchLayout.setSearchHint(value);
        }
    }

    // 타입 변경
    public void setType(String type) {
        // An unsupported or null key returns before anything changes: the current layout, cached
        // views and mType stay as they were.
        if (!supportType(type)) return;
        mType = type;
        // Removes the previous layout's children before the new one is inflated into the same
        // toolbar, so the two layouts never stack.
        removeAllViews();
        mLayoutToolbar = mViewBackOverlayout = null;
        // Every view reference is reset so setters and getters cannot reach views from the old
        // layout. initComponent then reassigns only the fields the new type looks up.
        mBtnPrev = mBtnClose = mBtnMenu = mBtnMy = mBtnSearch = null;
        mTxtTitle = mTxtSubTitle = mArtistName = mTxtCancel = mTxtComplete = null;
        mBtnPrevTouch = mBtnCloseTouch = mBtnMenuTouch = mBtnMyTouch = mBtnSearchTouch = null;
        mLayoutTitle = mTxtCancelTouch = mTxtCompleteTouch = null;
        mImgTitle = mImgBackground = null;
        mImgArrow = null;
        mSpinner = null;
        mSearchLayout = null;
        if (TYPE_MY_COMMON.equals(type)) {
            mTypeView = View.inflate(mContext, R.layout.toolbar_my_common, this);
        } else if (TYPE_MY_COMMON_TITLE.equals(type)) {
            mTypeView = View.inflate(mContext, R.layout.toolbar_my_common_title, this);
        } else if (TYPE_MAIN_COMMON.equals(type)) {
            mTypeView = View.inflate(mContext, R.layout.toolbar_main_common, this);
        } else if (TYPE_MAIN_CHANNEL.equals(type)) {
            mTypeView = View.inflate(mContext, R.layout.toolbar_main_channel, this);
        } else if (TYPE_MAIN_HASH.equals(type)) {
            mTypeView = View.inflate(mContext, R.layout.toolbar_main_hash, this);
        } else if (TYPE_SETTING.equals(type) || TYPE_PREV_TITLE.equals(type) || TYPE_CLOSE_TITLE.equals(type)) {
            mTypeView = View.inflate(mContext, R.layout.toolbar_setting, this);
        } else if (TYPE_CHANNEL_TITLE.equals(type) || TYPE_WRITE_TITLE.equals(type)) {
            mTypeView = View.inflate(mContext, R.layout.toolbar_channel_title, this);
        } else if (TYPE_TOPIC_ONE_TITLE.equals(type) || TYPE_TOPIC_TWO_TITLE.equals(type)) {
            mTypeView = View.inflate(mContext, R.layout.toolbar_topic_title, this);
        } else if (TYPE_SPINNER.equals(type)) {
            mTypeView = View.inflate(mContext, R.layout.toolbar_spinner, this);
        } else if (TYPE_SEARCH.equals(type)) {
            mTypeView = View.inflate(mContext, R.layout.toolbar_search, this);
        } else if (TYPE_TOPIC_THEME.equals(type) || TYPE_TOPIC_HASH.equals(type)) {
            mTypeView = View.inflate(mContext, R.layout.toolbar_topic_theme_hash, this);
        } else if (TYPE_TOPIC_COMMON_TITLE.equals(type)) {
            mTypeView = View.inflate(mContext, R.layout.toolbar_topic_common_title, this);
        } else if (TYPE_TOPIC_DETAIL_GROUP.equals(type)) {
            mTypeView = View.inflate(mContext, R.layout.toolbar_topic_detail_group, this);
        } else if (TYPE_TOPIC_TALK_DETAIL.equals(type)) {
            mTypeView = View.inflate(mContext, R.layout.toolbar_topic_talk_detail, this);
        } else if (TYPE_CHANNEL_CHATTING.equals(type)) {
            mTypeView = View.inflate(mContext, R.layout.toolbar_channel_chatting, this);
        } else if (TYPE_THEME_PHOTO.equals(type)) {
            mTypeView = View.inflate(mContext, R.layout.toolbar_theme_photo, this);
        } else if (TYPE_THEME_PHOTO_DETAIL.equals(type)) {
            mTypeView = View.inflate(mContext, R.layout.toolbar_theme_photo_detail, this);
        }

        // Child lookup has to follow inflation, since findViewById on mTypeView only sees the
        // freshly attached layout.
        initComponent(mType);
    }

    // 타입별 툴바 배경 컬러
    public int getToolbarColor() {
        // Only reports a color for callers; nothing here applies it. For example, TYPE_SEARCH
        // returns the main color resource, while TYPE_SETTING falls through to the "#cccccc"
        // default.
        int defaultColor = Color.parseColor("#cccccc");
        if (this.mType == null) return defaultColor;

        if (TYPE_TOPIC_ONE_TITLE.equals(mType) || TYPE_TOPIC_TWO_TITLE.equals(mType)) {
            return ContextCompat.getColor(getContext(), R.color.dalvetor_main_color);
        } else if (TYPE_SEARCH.equals(mType)) {
            return ContextCompat.getColor(getContext(), R.color.dalvetor_main_color);
        } else if (TYPE_TOPIC_COMMON_TITLE.equals(mType)) {
            return ContextCompat.getColor(getContext(), R.color.dalvetor_main_color);
        } else if (TYPE_TOPIC_TALK_DETAIL.equals(mType)) {
            return ContextCompat.getColor(getContext(), R.color.dalvetor_main_color);
        } else if (TYPE_CHANNEL_CHATTING.equals(mType)) {
            return ContextCompat.getColor(getContext(), R.color.dalvetor_main_color);
        }

        return defaultColor;
    }

    // common
    public int getToolbarHeight() {
        // mTypeView is the toolbar itself, so this is the toolbar's measured height. It is 0 until
        // the first layout pass has run.
        return mTypeView.getHeight();
    }

    /**
     * These getters return the cached view for the current type, or null when that type's branch
     * in initComponent did not look it up.
     */
    public View getTitleView() {
        if (mTxtTitle != null) {
            return mTxtTitle;
        }
        return null;
    }

    public View getTitleBgView() {
        if (mImgBackground != null) {
            return mImgBackground;
        }
        return null;
    }

    public View getTitleBgOverlay() {
        if (mViewBackOverlayout != null) {
            return mViewBackOverlayout;
        }
        return null;
    }

    public View getTitleImg() {
        if (mImgTitle != null) {
            return mImgTitle;
        }
        return null;
    }

    public void setBackgroundUrl(String url) {
        // A null or empty url is ignored, and so is any type other than TYPE_MY_COMMON_TITLE. The
        // image is made visible before loading starts.
        if (!TextUtils.isEmpty(url) && mImgBackground != null) {
            mImgBackground.setVisibility(View.VISIBLE);
            mImgBackground.setImageUrl(url);
        }
    }

    /**
     * Closes the Activity found under mContext. It does nothing when no Activity is found, for
     * example when the toolbar was built with an application context.
     */
    private void finishActivity() {
        final Activity current = scanForActivity(mContext);
        if (current != null) {
            current.finish();
        }
    }

    @Override
    public void onClick(View v) {
        // current is found once per tap; activity is the same object typed as Context, so it can
        // be used where a Context is expected.
        final Activity current = scanForActivity(mContext);
        final Context activity = current;
        switch (v.getId()) {
            case R.id.btn_close:
            case R.id.btn_close_touch_layout:
                finishActivity();
                break;
            case R.id.btn_menu:
            case R.id.btn_menu_touch_layout:
                // The click log is written only for the main common type; the listener runs for
                // every type that has a menu button.
                if (mType.equalsIgnoreCase(DalvetorToolbar.TYPE_MAIN_COMMON))
                    DalvetorClickLogBuilder.clickMainMenu(mContext);
                if (mMenuClickListener != null) {
                    mMenuClickListener.onClick(v);
                }
                break;
            case R.id.btn_my:
            case R.id.btn_my_touch_layout:
                // Without a host Activity the tap is ignored, because the request below needs one.
                if (activity == null){
                    return;
                }
                ((BaseActivity)activity).requestApi(new CplanApi(), new BaseRequest.OnRequestCallback<CplanBody>() {
                    @Override
                    public void onResult(Response response, CplanBody result) {
                        // When the result flag matches DalvetorConfig.CPLAN_DEFAULT (case
                        // ignored), the tap proceeds. Otherwise the server message is shown in an
                        // alert on the current Activity.
                        if(DalvetorConfig.CPLAN_DEFAULT.equalsIgnoreCase(result.getCplanYn())){
                            if (mType.equalsIgnoreCase(DalvetorToolbar.TYPE_MAIN_COMMON))
                                DalvetorClickLogBuilder.clickMainMy(mContext);
                            // The caller's my listener runs first, but it does not replace
                            // navigation; login or the my page still opens afterwards.
                            if (mMyClickListener != null) {
                                mMyClickListener.onClick(v);
                            }

                            // With no stored auth token the login screen opens; with one, the my
                            // page opens with null and 0 as its extra arguments.
                            if (DalvetorLoginManager.getAuthToken(mContext) == null) {
                                LoginActivity.callStartActivity(activity == null ? mContext : activity);
                            } else {
                                MyMainActivity.callMyActivity(activity == null ? mContext : activity, null, 0);
                            }
                        }
                        else{
                            DalvetorDialog.showAlertDialog(current, current.getString(R.string.alert_title), result.getMessage(), null);
                        }
                    }

                    @Override
                    public void onError(NetworkError error) {

                    }
                });
                break;
            case R.id.btn_search:
            case R.id.btn_search_touch_layout:
                if (mType.equalsIgnoreCase(DalvetorToolbar.TYPE_MAIN_COMMON))
                    DalvetorClickLogBuilder.clickMainSearch(mContext);
                // Search opens for any type whose search views exist, using mContext when no
                // Activity can be found.
                SearchMainActivity.callStartActivity(activity == null ? mContext : activity);
                break;
            case R.id.btn_prev:
            case R.id.btn_prev_touch_layout:
                // A prev listener fully replaces the default action; only when none is set does
                // the tap close the host Activity.
                if (mPrevClickListener != null) {
                    mPrevClickListener.onClick(v);
                } else {
                    finishActivity();
                }
                break;
            case R.id.img_title:
                // The title image does nothing on tap unless a listener was set through
                // setOnTitleImgClickListener.
                if (mTitleImgClickListener != null) {
                    mTitleImgClickListener.onClick(v);
                }
                break;
        }
    }

    /**
     * Stored for use after the my-page request succeeds, not called directly on tap.
     */
    public void setOnMyClickListener(final View.OnClickListener listener) {
        mMyClickListener = listener;
    }

    public void setOnMenuClickListener(final View.OnClickListener listener) {
        mMenuClickListener = listener;
    }

    public void setOnPrevClickListener(final View.OnClickListener listener) {
        mPrevClickListener = listener;
    }

    /**
     * This String overload is chosen only for arguments typed as String; other CharSequence values
     * reach Toolbar.setTitle instead. Markup is stripped and entities decoded before trimming, so
     * "<b>A &amp; B</b> " shows as "A & B". Null text keeps the previous title.
     */
    public void setTitle(String text) {
        if (mTxtTitle != null && text != null) {
            String result = Html.fromHtml(text).toString().trim();
            mTxtTitle.setText(result);
        }
    }

    /**
     * Unlike setTitle, the text is set as given, with no markup handling or trimming.
     */
    public void setArtistName(String text) {
        if (mArtistName != null) {
            mArtistName.setText(text);
        }
    }

    /**
     * Only TYPE_TOPIC_TWO_TITLE caches the subtitle view. TextView shows null as empty text, so a
     * null argument clears it.
     */
    public void setSubTitle(String text) {
        if (mTxtSubTitle != null) {
            mTxtSubTitle.setText(text);
        }
    }

    public void setBackgroundTransparent() {
        // Targets the inner container, not the toolbar view, so a background set on the toolbar
        // itself stays visible behind it.
        if (mLayoutToolbar != null) {
            mLayoutToolbar.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    /**
     * Overrides View.setBackgroundColor to paint the inflated container instead of this view.
     * Types without a layout_toolbar view ignore the call, and initComponent relies on this
     * override for its fixed colors.
     */
    public void setBackgroundColor(final int color) {
        if (mLayoutToolbar != null) {
            mLayoutToolbar.setBackgroundColor(color);
        }
    }

    /**
     * Same redirection as setBackgroundColor, for drawable resources.
     */
    public void setBackgroundResource(final int res) {
        if (mLayoutToolbar != null) {
            mLayoutToolbar.setBackgroundResource(res);
        }
    }

    public void setMenuBtnBackground(final int res) {
        if (mBtnMenu != null) {
            mBtnMenu.setBackgroundResource(res);
        }
    }

    public void setMyBtnBackground(final int res) {
        if (mBtnMy != null) {
            mBtnMy.setBackgroundResource(res);
        }
    }

    public void setImgTitleBackground(final int res) {
        if (mImgTitle != null) {
            mImgTitle.setBackgroundResource(res);
        }
    }

    public void setImgTitleVisibility(final int visibility) {
        if (mImgTitle != null) {
            mImgTitle.setVisibility(visibility);
        }
    }

    public void setTitleTextColor(final int textColor) {
        if (mTxtTitle != null) {
            mTxtTitle.setTextColor(textColor);
        }
    }

    public void setPrevBtnBackground(final int res) {
        if (mBtnPrev != null) {
            mBtnPrev.setBackgroundResource(res);
        }
    }

    public void setCloseBtnBackground(final int res) {
        if (mBtnClose != null) {
            mBtnClose.setBackgroundResource(res);
        }
    }

    // search 관련 설정
    public void addTextEditorAction(final TextView.OnEditorActionListener listener) {
        // Attaches to the search layout, not to the toolbar; for any type other than search the
        // listener is dropped.
        if (mSearchLayout != null) {
            mSearchLayout.setOnEditorActionListener(listener);
        }
    }

    public void addTextChangedListener(final TextWatcher watcher) {
        if (mSearchLayout != null) {
            mSearchLayout.addTextChangedListener(watcher);
        }
    }

    /**
     * Overrides View.setOnFocusChangeListener so focus changes come from the search layout rather
     * than from this toolbar. For other types the listener is not registered anywhere.
     */
    public void setOnFocusChangeListener(final OnFocusChangeListener listener) {
        if (mSearchLayout != null) {
            mSearchLayout.setOnFocusChangeListener(listener);
        }
    }

    public void setSearchKeyword(String text) {
        if (mSearchLayout != null) {
            mSearchLayout.setSearchKeyword(text);
        }
    }

    public String getSearchKeyword() {
        // Stays null for every type other than search, so callers must handle a null keyword.
        String rtn = null;
        if (mSearchLayout != null) {
            rtn = mSearchLayout.getSearchKeyword();
        }

        return rtn;
    }

    public void showSearchKeyboard() {
        if (mSearchLayout != null) {
            mSearchLayout.searchWordShowKeyboard();
        }
    }

    public void focusSearchLayout() {
        if (mSearchLayout != null) {
            mSearchLayout.setSelection();
        }
    }

    public void hideSearchKeyboard() {
        if (mSearchLayout != null) {
            mSearchLayout.searchWordHideKeyboard();
        }
    }

    public void initSearch() {
        // Clears the keyword before moving focus into the edit field; for other types both steps
        // do nothing.
        setSearchKeyword("");
        if (mSearchLayout != null) {
            mSearchLayout.setFocusEdit();
        }
    }

    public View getTitleLayout() {
        // Non-null only for the channel title and write title types, the ones that look up
        // layout_title.
        return mLayoutTitle;
    }

    public void changeIconVisit(boolean isNew) {
        if (mBtnMenu != null) {
            // The main common type uses its own icon pair; any other type with a menu button (main
            // channel, channel title, write title) gets the channel-style pair. For example,
            // isNew=true on TYPE_MAIN_CHANNEL selects btn_gnb_visit_ch_new.
            if (mType.equals(TYPE_MAIN_COMMON)) {
                mBtnMenu.setBackgroundResource(isNew ? R.drawable.btn_gnb_visit_new : R.drawable.btn_gnb_visit);
            } else {
                mBtnMenu.setBackgroundResource(isNew ? R.drawable.btn_gnb_visit_ch_new : R.drawable.btn_gnb_visit_ch);
            }
        }
    }

    public void changeIconMy(boolean isNew) {
        if (mBtnMy != null) {
            // Same split as changeIconVisit: main common uses the plain my icons, and other types
            // with a my button use the channel-style pair.
            if (mType.equals(TYPE_MAIN_COMMON)) {
                mBtnMy.setBackgroundResource(isNew ? R.drawable.btn_gnb_my_new : R.drawable.btn_gnb_my);
            } else {
                mBtnMy.setBackgroundResource(isNew ? R.drawable.btn_gnb_my_ch_new : R.drawable.btn_gnb_my_ch);
            }
        }
    }

    public View.OnClickListener getTitleImgClickListener() {
        return mTitleImgClickListener;
    }

    public void setOnTitleImgClickListener(View.OnClickListener listener) {
        mTitleImgClickListener = listener;
    }

    /**
     * These return null when the current type did not cache the button, for example getBtnSearch
     * for TYPE_WRITE_TITLE.
     */
    public View getBtnMy() {
        return mBtnMy;
    }

    public View getBtnSearch() {
        return mBtnSearch;
    }

    public View getBtnLeftMenu() {
        return mBtnMenu;
    }

    public void setChIconImage(String profilePth) {
    }

}
