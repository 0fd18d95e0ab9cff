/*
 * Shows one topic as the top row of a scrolling list of its talks, loads those talks, and provides
 * a composer for writing or editing a talk with text, mentions, one sticker and one photo.
 * onCreate turns the arguments into mTopic; onCreateView then builds the views and starts one of
 * two loads. The first is an anchored load: a forward request from a given talk, then a reverse
 * request that fills in older talks above it. The second inserts the topic row and requests
 * numbered pages. Every callback edits the shared mTopicNTalkList, which the adapter maps to rows
 * with a filter header, a no-data row and a bottom spacer around it. Writing goes through
 * uploadTalk, an optional image upload, then requestTalkWrite; its success broadcasts a refresh
 * event, after which OnRefreshTalkList reloads anchored on the new talk. A global layout listener
 * measures the soft keyboard so the sticker popup and sticker cells can be sized to match it.
 */
package com.brametro.dalvetor.v2.topic.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.brametro.dalvetor.DalvetorActivityTransOptions;
import com.brametro.dalvetor.DalvetorEventBus;
import com.brametro.dalvetor.BaseActivity;
import com.brametro.dalvetor.BaseFragment;
import com.brametro.dalvetor.R;
import com.brametro.dalvetor.v1.ui.WebViewActivity;
import com.brametro.dalvetor.v1.utils.Image;
import com.brametro.dalvetor.v1.utils.Utillities;
import com.brametro.dalvetor.v1.widget.MelonToast;
import com.brametro.dalvetor.v2.common.LoginActivity;
import com.brametro.dalvetor.v2.common.ui.ErrorFragment;
import com.brametro.dalvetor.v2.my.fragment.MyStorageBoxFragment;
import com.brametro.dalvetor.v2.topic.TopicDetailActivity;
import com.brametro.dalvetor.v2.topic.data.Topic;
import com.brametro.dalvetor.v2.topic.data.TopicCallData;
import com.brametro.dalvetor.v2.topic.data.TopicInfo;
import com.brametro.dalvetor.v2.topic.data.TopicInformTopicApi;
import com.brametro.dalvetor.v2.topic.data.TopicStorageUpdateApi;
import com.brametro.dalvetor.v2.topic.talk.TalkDetailActivity;
import com.brametro.dalvetor.v2.topic.talk.data.Talk;
import com.brametro.dalvetor.v2.topic.talk.data.TalkDeleteApi;
import com.brametro.dalvetor.v2.topic.talk.data.TalkDeleteBody;
import com.brametro.dalvetor.v2.topic.talk.data.TalkInfo;
import com.brametro.dalvetor.v2.topic.talk.data.TalkListApi;
import com.brametro.dalvetor.v2.topic.talk.data.TalkListFlickingApi;
import com.brametro.dalvetor.v2.topic.talk.data.TalkSticker;
import com.brametro.dalvetor.v2.topic.talk.data.TalkStickerCategory;
import com.brametro.dalvetor.v2.topic.talk.data.TalkStickerCategoryApi;
import com.brametro.dalvetor.v2.topic.talk.data.TalkStickerCategoryInfo;
import com.brametro.dalvetor.v2.topic.talk.data.TalkStickerInfo;
import com.brametro.dalvetor.v2.topic.talk.data.TalkStickerListApi;
import com.brametro.dalvetor.v2.topic.talk.data.TalkWriteApi;
import com.brametro.dalvetor.v2.topic.talk.data.TalkWriteBody;
import com.brametro.dalvetor.v2.topic.talk.data.WebTalkReportApi;
import com.brametro.dalvetor.v2.util.DalvetorImageUploader;
import com.brametro.dalvetor.v2.util.DalvetorLoginManager;
import com.brametro.dalvetor.v2.util.DalvetorToast;
import com.brametro.dalvetor.v2.util.Builder;
import com.brametro.dalvetor.v2.util.DeviceScreenUtil;
import com.brametro.dalvetor.v2.util.FileUtilities;
import com.brametro.dalvetor.v2.util.NetworkErrorManager;
import com.brametro.dalvetor.v2.widget.DalvetorFab;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

import loen.support.app.LoenRecyclerView;
import loen.support.app.LoenRecyclerViewAdapter;
import loen.support.app.LoenRecyclerViewFetcher;
import loen.support.app.LoenRecyclerViewItem;
import loen.support.app.LoenRecyclerViewScrollListener;
import loen.support.app.adapter.LoenRecyclerViewSimpleAdapter;
import loen.support.app.adapter.LoenViewPagerSimpleAdapter;
import loen.support.io.BaseRequest;
import loen.support.io.NetworkError;
import loen.support.io.model.Response;
import loen.support.io.model.ResponseBody;
import loen.support.io.toolbox.LoenRequest;
import loen.support.ui.widget.LoenEditText;
import loen.support.ui.widget.LoenImageView;
import loen.support.ui.widget.LoenTextView;
import loen.support.ui.widget.LoenViewPager;
import loen.support.util.LocalLog;

/**
 * Use the {@link TopicDetailListFragment#newInstance} factory method to create an instance of this fragment.
 */
public class TopicDetailListFragment extends BaseFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Request codes for startActivityForResult. onActivityResult only acts on REQUEST_ADD_PHOTO;
     * the other two are passed when opening the talk detail and login screens.
     */
    private static final int REQUEST_TALK_DETAIL = 1;
    private static final int REQUEST_ADD_PHOTO = 2;
    private static final int REQUEST_LOGIN = 3;
    /**
     * Topic placed at list index 0 by addTopicItem, and the source of the sequence numbers for
     * requestTopicInform; it is assigned through setCurrentTopicDetail.
     */
    public Topic mDetailTopic;
    private TopicDetailActivity mParentActivity;
    /**
     * Stickers on one pager page, laid out as a 4-column grid of two rows. For example, 19
     * stickers give ceil(19 / 8) = 3 pages.
     */
    private static final int STICKER_PER_PAGE_COUNT = 8;
    /**
     * Set when a reverse (older talks) request starts from the scroll listener and cleared in both
     * of its callbacks, so repeated scroll events send only one request at a time.
     */
    private boolean mReverseLoading;
    /**
     * True when the first visible row's top edge is at 0 and no older talks are left to load;
     * setBtnTopShow hides the top button while it holds.
     */
    private boolean mScrollTop;

    /**
     * Copies the topic's text and sequence numbers into the arguments. tocSeq is stored only when
     * the call type is TYPE_CALL_TALK_DETAIL, so in every other case onCreate reads its default of
     * -1 and the paged load is used. A non-null data must have a non-null menuViewInfoTopic,
     * because TOPIC_ATIST is read from it without a check.
     */
    public static TopicDetailListFragment newInstance(Topic data, boolean keyboard_focus) {
        TopicDetailListFragment fragment = new TopicDetailListFragment();
        Bundle args = new Bundle();
        if (data != null) {

            TopicCallData callData = data.getCallData();
            if (callData != null && callData.getCallType() == TopicCallData.TYPE_CALL_TALK_DETAIL) {
                args.putLong("tocSeq", callData.getTocSeq());
            }
            args.putBoolean("talk_first", true);
            args.putString("content", data.cont);
            args.putLong("moduleSeq", data.moduleSeq);
            args.putLong("topicSeq", data.parentTopicSeq);
            args.putLong("chnlSeq", data.parentChnlSeq);
            args.putString("TOPIC_ATIST", data.menuViewInfoTopic.TOPIC_ATIST);
        }
        args.putBoolean("keyboard_focus", keyboard_focus);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * getCallData() is dereferenced here, so the topic must carry call data. mCallback reads the
     * stored call type once, on its first result, to decide whether to scroll to the header row.
     */
    public void setCurrentTopicDetail(Topic topic) {
        mDetailTopic = topic;
        mCallType = mDetailTopic.getCallData().getCallType();
    }

    /**
     * Set to -1 after the one-time scroll in mCallback, so later pages do not scroll again.
     */
    private int mCallType = 0;

    public TopicDetailListFragment() {
        // Required empty public constructor
    }

    /**
     * Composer bar that setFullScreenState hides and shows.
     */
    private LinearLayout edit_talk_layout;
    /**
     * Talk Edit
     */
    private LoenEditText mTalkContentEdit;
    private View mWriteBtn;
    private LinearLayout mContentPreviewContainer;
    private LinearLayout mStickerCoverLayout;
    private LoenImageView mTalkStickerImg;
    private LoenImageView mTalkPhotoImg;
    private View mTalkStickerContainer;
    private View mTalkListContainer;
    private View mTalkPhotoContainer;
    private View mRootView;
    /**
     * Talk List
     */
    private ArrayList<LoenRecyclerViewItem> mTopicNTalkList;
    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLayoutManager;
    private SwipeRefreshLayout mRefreshLayout;
    /**
     * variable
     */
    private int mPage = 1;

    /**
     * Taken from the latest forward result; the load-more listener does nothing while it is false.
     */
    private boolean mHasMore;
    private ProgressDialog mProgressDialog;
    /**
     * Set before an image upload or write starts and cleared in each of their callbacks, so a
     * second tap on the write button while a write is pending is ignored.
     */
    private boolean mTalkWriteRequest;
    /**
     * Talk Filter Type - NEW, PUP, ATIST
     */
    private String mFilterType;
    /**
     * Talk
     */
    private Topic mTopic;
    /**
     * Anchor talk for anchored loading; -1 means plain paging. While it is 0 or more, load-more
     * continues forward from the last talk instead of requesting a numbered page.
     */
    private long mRequestTalkSeq;
    private ProgressBar mStickerLoading;
    private LoenViewPager mStickerPager;
    private PopupWindow mStickerPopupWindow;
    private View mPopupView;
    /**
     * Talk returned by the last successful write. OnRefreshTalkList anchors the reload on it and
     * then clears it.
     */
    private Talk mWriteEditTalk;
    private Talk mModifyTalk;
    /**
     * Read from the talk_first argument; when true, onCreateView starts the initial load.
     */
    private boolean mFirst;
    /**
     * True only during the first anchored load. The forward result then chains into a reverse
     * request, and that reverse result scrolls to the anchor and clears the flag.
     */
    private boolean mFirstFlickingRequest;
    /**
     * True while older talks remain above the first loaded one. During that time the topic row is
     * not yet inserted, the header row shows a spinner, and pull-to-refresh stays disabled.
     */
    private boolean mHasMoreReverse;
    /**
     * Prevents the keyboard layout listener from being added more than once.
     */
    private boolean mRegisterGlobalListener;
    /**
     * True while the photo picker is open, so that clearTalkDataIfExist keeps the current
     * attachments. It is reset in onActivityResult and onResume.
     */
    public boolean photoPickerShown;
    private SharedPreferences mPreference;
    private LoenTextView mStickerLimitTxt;
    private View mStickerLimitView;

    /**
     * INSERT sends write type 0; MODIFY sends type 1 together with mModifyTalk.
     */
    private enum TalkWriteMode {
        INSERT, MODIFY
    }

    private TalkWriteMode mTalkWriteMode = TalkWriteMode.INSERT;
    private LinearLayout mStickerIndicatorContainer;
    private DalvetorFab mBtnTop;
    /**
     * Last keyboard height measured by the layout listener. A drop of more than 50 px between two
     * layouts means the keyboard is closing, and the sticker popup is dismissed.
     */
    private int mPreviousHeightDiffrence = 0;
    /**
     * Navigation bar height from getSoftButtonsBarHeight. A covered height only counts as a
     * keyboard when it exceeds this value plus 100 px.
     */
    private int mSoftMenuHeight = 0;
    private int mUsableHeight = 0;
    /**
     * Last accepted keyboard height in pixels. It starts from the 182 dp default in onCreateView
     * and sets the sticker popup height and the sticker cell height.
     */
    private int mKeyboardHeight;
    private boolean mKeyBoardVisible;
    /**
     * While true, the adapter reports a single row, the topic.
     */
    private boolean mFullScreenState = false;
    /**
     * Set once by addTopicItem. It switches the adapter to the shifted mapping that places the
     * topic, header, no-data and footer rows.
     */
    private boolean mInsertDetailState = false;

    private LoenRecyclerViewSimpleAdapter<TalkStickerCategory> mStickerCategoryAdapter;
    private LoenViewPagerSimpleAdapter<TalkSticker> mStickerAdapter;
    private ArrayList<TalkStickerCategory> mStickerCategoryList;
    private ArrayList<TalkSticker> mStickerList;
    private TalkStickerCategory mCurrentStickerCategory;
    /**
     * Sticker lists cached by category sequence number cast to int, so each category is fetched at
     * most once until onDestroy clears the cache.
     */
    private SparseArray<TalkStickerInfo> mStickerListArray;
    private LoenRecyclerView mStickerCategoryRecyclerView;

    /**
     * Shared click handler for all category tabs. The clicked view's id holds the category's
     * position, because setDataForView sets it that way. requestStickerCategory and
     * toggleStickerKeyboard call it with a new View whose id is 0 to select the first category.
     */
    private View.OnClickListener mStickerCategoryClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int index = v.getId();
            TalkStickerCategory category = mStickerCategoryList.get(index);
            // Clicking the current category again does nothing. toggleStickerKeyboard clears
            // mCurrentStickerCategory before its synthetic click so that the click still reloads
            // the category.
            if (mCurrentStickerCategory != null && mCurrentStickerCategory.stickerCateSeq == category.stickerCateSeq) {
                return;
            }
            mCurrentStickerCategory = category;

            for (TalkStickerCategory c : mStickerCategoryList) {
                c.selected = false;
            }
            category.selected = true;
            mStickerCategoryAdapter.notifyDataSetChanged();

            // The spinner stays up until setStickerList shows the pager, or until
            // requestStickerList fails.
            mStickerPager.setVisibility(View.GONE);
            mStickerLoading.setVisibility(View.VISIBLE);
            TalkStickerInfo stickerInfo = mStickerListArray.get((int) category.stickerCateSeq);
            if (stickerInfo != null) {
                setStickerList(stickerInfo);
            } else {
                requestStickerList(category);
            }
        }
    };

    /**
     * In anchored mode, paging continues forward from the moduleSeq of the last list item, and
     * only when that item is a Talk. Otherwise the next numbered page is requested, using the page
     * number the scroll listener passes in.
     */
    private LoenRecyclerViewScrollListener.OnMoreLoad mLoadMoreListener = new LoenRecyclerViewScrollListener.OnMoreLoad() {
        @Override
        public void onMoreLoad(int page, LoenRecyclerViewItem item) {
            if (!mHasMore) {
                return;
            }
            mPage = page;
            if (mRequestTalkSeq >= 0) {
                LoenRecyclerViewItem last = mTopicNTalkList.get(mTopicNTalkList.size() - 1);
                if (last instanceof Talk) {
                    Talk talk = (Talk) last;
                    requestTalkFlickingList(talk.moduleSeq);
                }
            } else {
                requestTalkList();
            }
        }
    };
    public LoenRecyclerViewAdapter mAdapter;
    /**
     * Used for 409 errors from the forward anchored request: Retry reloads the whole list from
     * page 1, and Cancel does nothing.
     */
    private ErrorFragment.OnErrorActionListener mErrorAction = new ErrorFragment.OnErrorActionListener() {

        @Override
        public void onRetry(NetworkError error) {
            onRefresh();
        }

        @Override
        public void onCancel(NetworkError error) {

        }
    };
    private RecyclerView.RecycledViewPool mPool;
    /**
     * Taken lazily from the adapter's bound fetcher at position 0, the topic row, by onPause,
     * dispatchOnBackPressed, setOnFetcherSelected and getFetcher, then kept for later calls.
     */
    private LoenRecyclerViewFetcher mFetcher;
    // 페이지가 없어질 때(onDestroy) 취소하는 톡 목록 요청
    private LoenRequest mTalkListRequest;
    /**
     * Callback for numbered pages; it appends each result to the end of the list. With 1 item
     * present and 10 received, notifyItemRangeChanged(1, 11) rebinds adapter positions 1 to 11,
     * which are the header and the ten new talk rows.
     */
    private BaseRequest.OnRequestCallback<TalkInfo> mCallback = new BaseRequest.OnRequestCallback<TalkInfo>() {

        @Override
        public void onResult(Response response, TalkInfo result) {
            // A pull-to-refresh result replaces the list instead of adding to it, so the list is
            // trimmed back to its first item before the append.
            if (mRefreshLayout.isRefreshing()) {
                resetList();
                mRefreshLayout.setRefreshing(false);
                mAdapter.resetLoadMore();
            }
            if (mPage == 1) {
                mAdapter.resetLoadMore();
            }
            int prevSize = mTopicNTalkList.size();
            if (result.moduleList != null) {
                mTopicNTalkList.addAll(prevSize, result.moduleList);
                // After a delete, every row has to be redrawn, so the range update is replaced by
                // a full one.
                if (mTalkDelete) {
                    mAdapter.notifyDataSetChanged();
                    mTalkDelete = false;
                } else {
                    mAdapter.notifyItemRangeChanged(prevSize, result.moduleList.size() + 1);
                }
            }
            // Only a positive maxSeq replaces the stored value, which is sent with later page
            // requests; resetList sets it back to 0.
            if (result.maxSeq > 0) {
                mTalkMaxSeq = result.maxSeq;
            }

            // buildComponents disables pull-to-refresh, and it is enabled here once a page has
            // loaded.
            mRefreshLayout.setEnabled(true);
            mHasMore = result.hasMore;

            mFirst = false;

            // When the screen was opened to the talk list, the first page scrolls once to row 1,
            // the filter header.
            if (mCallType == TopicCallData.TYPE_CALL_TALK_LIST) {
                mCallType = -1;
                mRecyclerView.scrollToPosition(1);
            }

        }

        @Override
        public void onError(NetworkError networkError) {
            int statusCode = networkError.getStatusCode();
            // Only status 500 shows an error, with a retry that requests the same page again;
            // every other failure is ignored.
            if (statusCode == 500) {
                NetworkErrorManager.showError(66, networkError, new ErrorFragment.OnErrorActionListener() {
                    @Override
                    public void onRetry(NetworkError error) {
                        requestTalkList();
                    }

                    @Override
                    public void onCancel(NetworkError networkError) {

                    }
                });

            }
        }
    };
    /**
     * Maps a mention nickname to a member key. Entries come from putMentionInfo or from the talk
     * being modified. getMentionMemberKeys and changeCharacters read it, and setTalkWriteMode
     * clears it.
     */
    private HashMap<String, String> mMentionInfo = new HashMap<String, String>();
    private int mTalkMaxSeq;
    /**
     * Temporary local copy of the attached photo. It is deleted by deleteTempFile, or by
     * addTalkPhoto when another photo replaces it.
     */
    private Uri mNeedToDelImageUri;
    private Uri mPhotoUri;
    /**
     * Local copy of the picked photo that gets uploaded. While it is non-null, uploadTalk uploads
     * the image before writing the talk.
     */
    private Uri mPhotoCropUri;
    private Bitmap mBitmap;
    private TalkSticker mSticker;
    /**
     * Set after a successful delete so that the next page result in mCallback redraws every row.
     */
    private boolean mTalkDelete = false;
    /**
     * Uploaded image metadata, or the existing image of a talk being modified. It is sent as is
     * when no new local copy needs uploading.
     */
    private Topic.Image mImage;

    /**
     * Creates the lists before any view code runs, because the adapter and the sticker adapters
     * are built on these instances. It then reads the arguments; when tocSeq is absent it becomes
     * -1, which selects paged loading.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTopicNTalkList = new ArrayList<>();
        mStickerList = new ArrayList<>();
        mStickerCategoryList = new ArrayList<>();
        mStickerListArray = new SparseArray<>();
        mFilterType = "NEW";
        mPreference = PreferenceManager.getDefaultSharedPreferences(getActivity());
        mProgressDialog = new ProgressDialog(getActivity());
        mProgressDialog.setCancelable(false);
        mProgressDialog.setMessage("잠시만 기다려주세요.");

        mTalkWriteRequest = false;

        Bundle bundle = getArguments();
        if (bundle != null) {
            mTopic = new Topic();
            mTopic.cont = bundle.getString("content");
            mTopic.moduleSeq = bundle.getLong("moduleSeq");
            mTopic.parentTopicSeq = bundle.getLong("topicSeq");
            mTopic.parentChnlSeq = bundle.getLong("chnlSeq");
            mTopic.menuViewInfoTopic.TOPIC_ATIST = bundle.getString("TOPIC_ATIST");

            mFirst = bundle.getBoolean("talk_first", false);

            mRequestTalkSeq = bundle.getLong("tocSeq", -1);

            LocalLog.d("dev", "talk request seq : " + mRequestTalkSeq);
        }

        // Also sets mSoftButton and mUsableHeight, which the sticker popup sizing reads later.
        mSoftMenuHeight = getSoftButtonsBarHeight();
    }

    /**
     * The sticker popup is created before the default 182 dp keyboard height is applied, so it
     * starts with mKeyboardHeight at 0; toggleStickerKeyboard sets the real height before each
     * show. changeKeyboardHeight accepts the default only if it is larger than mSoftMenuHeight +
     * 100.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_topic_detail_item, container, false);
        mParentActivity = (TopicDetailActivity) getActivity();
        buildComponents(mRootView);
        buildStickerComponents(container);

        int keyboardHeight = DeviceScreenUtil.convertDpToPixel(182f, mParentActivity);
        changeKeyboardHeight(keyboardHeight);

        LocalLog.d("cvrt4", "Topic create: " + String.valueOf(System.currentTimeMillis() - 1461045000000L));

        // With an anchor, the forward request starts first and the topic row is added later, once
        // the reverse load reaches the oldest talk. Without one, the topic row is inserted and
        // shown right away, and page 1 is requested.
        if (mFirst) {
            if (mRequestTalkSeq >= 0) {
                mFirst = false;
                mFirstFlickingRequest = true;

                requestTalkFlickingList(mRequestTalkSeq);
            } else {
                addTopicItem();
                mAdapter.notifyDataSetChanged();
                requestTalkList();
            }
        }

        return mRootView;
    }

    /**
     * Inserts the topic row only once, and only sets the flag when the list exists; later calls do
     * nothing.
     */
    private void addTopicItem() {
        if (!mInsertDetailState && mTopicNTalkList != null) {
            mTopicNTalkList.add(0, mDetailTopic);
            mInsertDetailState = true;
        }
    }

    /**
     * Needs onCreateView to have run, because mStickerPopupWindow is dereferenced whenever the
     * edit field exists.
     */
    public void setHideKeyBoard(boolean bClearEdit) {
        if (mTalkContentEdit != null) {
            if(bClearEdit)
                mTalkContentEdit.setText("");
            mStickerPopupWindow.dismiss();
            hideKeyboard2(mTalkContentEdit);
        }
    }

    /**
     * Leaves attachments in place while the photo picker is open, since the picker result will
     * still attach its photo.
     */
    public void clearTalkDataIfExist(){
        if(photoPickerShown==false) {
            removeTalkSticker();
            removeTalkPhoto();
        }
    }

    /**
     * Deletes the temporary photo copy so that it does not outlive the view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        deleteTempFile();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mFetcher == null) {
            if (mAdapter != null && mAdapter.getItemCount() > 0) {
                mFetcher = mAdapter.getBindedViewFetcher(0);
            }
        }
        if (mFetcher != null) {
            mFetcher.onFetcherPause(getContext());
        }
    }

    /**
     * Passes the back press to the top row's fetcher and returns false when there is none.
     */
    public boolean dispatchOnBackPressed() {
        if (mFetcher == null) {
            if (mAdapter != null && mAdapter.getItemCount() > 0) {
                mFetcher = mAdapter.getBindedViewFetcher(0);
            }
        }
        if (mFetcher != null) {
            return mFetcher.dispatchOnBackPressed();
        }
        return false;
    }

    public void setOnFetcherSelected(int index) {
        if (mFetcher == null) {
            if (mAdapter != null && mAdapter.getItemCount() > 0) {
                mFetcher = mAdapter.getBindedViewFetcher(0);
            }
        }
        if (mFetcher != null) {
            mFetcher.onFetcherSelected(index);
        }
    }

    public LoenRecyclerViewFetcher getFetcher() {
        if (mFetcher == null) {
            if (mAdapter != null && mAdapter.getItemCount() > 0) {
                mFetcher = mAdapter.getBindedViewFetcher(0);
            }
        }
        return mFetcher;
    }

    /**
     * A picked photo arrives as the single_path extra and is attached as a new local copy, then
     * the keyboard reopens. A cancel from the picker only reopens the keyboard. Either way,
     * photoPickerShown is cleared at the end.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_ADD_PHOTO: // 일반 갤러리 사진 추가 > picker closed
                    addTalkPhoto(data.getStringExtra("single_path"), false);
                    showKeyboard(mTalkContentEdit);
                    break;
            }
        }else if(resultCode == Activity.RESULT_CANCELED){
            switch (requestCode) {
                case REQUEST_ADD_PHOTO: // 일반 갤러리 사진 추가 > picker closed
                    showKeyboard(mTalkContentEdit);
                    break;
            }
        }
        photoPickerShown = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        photoPickerShown = false;
    }

    /**
     * Can be called before or after the view exists; buildComponents applies a pool stored
     * earlier.
     */
    public void setRecyclerViewPool(RecyclerView.RecycledViewPool pool) {
        mPool = pool;
        if (mRecyclerView != null) {
            mRecyclerView.setRecycledViewPool(mPool);
        }
    }

    private void buildComponents(View v) {
        mRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_container);
        mRecyclerView = (RecyclerView) v.findViewById(R.id.recycler_talk);
        edit_talk_layout = (LinearLayout) v.findViewById(R.id.edit_talk_layout);
        mTalkContentEdit = (LoenEditText) v.findViewById(R.id.edit_talk_content);
        // The back key from the keyboard closes the composer: the preview is hidden when a sticker
        // is attached, the photo is dropped, the bottom bar returns, and keyboard tracking stops.
        mTalkContentEdit.setOnSoftKeyboardBackListener(new LoenEditText.SoftKeyboardBackListener() {
            @Override
            public void onBackKeyAction() {
                if (mSticker != null){
                    mContentPreviewContainer.setVisibility(View.GONE);
                }
                removeTalkPhoto();
                ((TopicDetailActivity)getActivity()).setBottomGnbVisible(true);
                mStickerPopupWindow.dismiss();
                unregisterKeyboardLayoutListener();
            }
        });
        mContentPreviewContainer = (LinearLayout) v.findViewById(R.id.content_preview_container);
        mStickerCoverLayout = (LinearLayout) v.findViewById(R.id.footer_for_stickers);
        mWriteBtn = v.findViewById(R.id.action_talk_write);
        mTalkStickerImg = (LoenImageView) v.findViewById(R.id.img_talk_content_sticker);
        mTalkPhotoImg = (LoenImageView) v.findViewById(R.id.img_talk_content_photo);
        mTalkStickerContainer = v.findViewById(R.id.talk_content_sticker_container);
        mTalkPhotoContainer = v.findViewById(R.id.talk_content_photo_container);
        mTalkListContainer = v.findViewById(R.id.talk_list_container);
        v.findViewById(R.id.action_talk_add_content).setOnClickListener(this);
        v.findViewById(R.id.action_add_emoticon).setOnClickListener(this);
        v.findViewById(R.id.img_remove_talk_photo_content).setOnClickListener(this);
        v.findViewById(R.id.img_remove_talk_sticker_content).setOnClickListener(this);
        mTalkContentEdit.setOnClickListener(this);
        mWriteBtn.setOnClickListener(this);

        mTalkStickerImg.setIsLoadingColor(false);
        mTalkPhotoImg.setIsLoadingColor(false);

        // Switches the write button's look between empty and non-empty text. Adding a sticker or
        // photo also switches it on, through addTalkSticker and addTalkPhoto.
        mTalkContentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (charSequence.length() < 1) {
                    mWriteBtn.setBackgroundResource(R.drawable.selector_write_talk);
                } else {
                    mWriteBtn.setBackgroundResource(R.drawable.btn_talk_talk_on);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        /**
         * Talk List
         */
        mLayoutManager = new LinearLayoutManager(getActivity());
        // Children are not recycled when the RecyclerView detaches from its window.
        mLayoutManager.setRecycleChildrenOnDetach(false);
        mRecyclerView.setLayoutManager(mLayoutManager);

        mRecyclerView.setItemAnimator(null);            //애니메이션 삭제
        if (mPool != null) {
            mRecyclerView.setRecycledViewPool(mPool);
        }
        // With mInsertDetailState set, the adapter reports two rows more than its base count. Row
        // 0 is the topic, row 1 is the filter header, and the last row is a spacer; any other row
        // p shows list item p - 1. For example, position 3 binds list index 2.
        mAdapter = new LoenRecyclerViewAdapter(mRecyclerView, mTopicNTalkList) {

            private static final int TYPE_NODATA = 11;
            private static final int TYPE_FOOTER = 10;
            private static final int TYPE_HEADER = 9;

            @Override
            public int getItemViewType(int position) {

                if (mInsertDetailState) {
                    if (position == 0) {
                        return super.getItemViewType(position);
                    } else if (position == 1) {
                        return TYPE_HEADER;
                    } else if (position == 2 && mTopicNTalkList.size() == 1) {
                        return TYPE_NODATA;
                    } else if (position == getItemCount() - 1) {
                        return TYPE_FOOTER;
                    } else {
                        return super.getItemViewType(position - 1);
                    }
                } else {
                    return super.getItemViewType(position);
                }
            }

            @Override
            public LoenRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                if (viewType == TYPE_HEADER) {
                    View headerLayout = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.item_filtered_by, parent, false);
                    return new LoenRecyclerViewHolder(headerLayout);
                } else if (viewType == TYPE_NODATA) {
                    View footerLayout = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.item_talk_list_no_data, parent, false);
                    return new LoenRecyclerViewHolder(footerLayout);
                } else if (viewType == TYPE_FOOTER) {
                    // A blank 76 dp view with nothing bound to it.
                    View footerLayout = new View(getActivity());
                    footerLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            DeviceScreenUtil.convertDpToPixel(76, getActivity())));
                    return new LoenRecyclerViewHolder(footerLayout);
                } else {
                    return super.onCreateViewHolder(parent, viewType);
                }
            }

            @Override
            public void onBindViewHolder(LoenRecyclerViewHolder holder, int position) {
                if (mInsertDetailState) {
                    if (position == 0) {
                        super.onBindViewHolder(holder, position);
                    } else if (position == 1) {
                        // While older talks are still loading, the header shows a spinner instead
                        // of the filter tabs.
                        if (mHasMoreReverse) {
                            holder.get(R.id.loading_container).setVisibility(View.VISIBLE);
                            holder.get(R.id.filter_container).setVisibility(View.GONE);
                        } else {
                            holder.get(R.id.loading_container).setVisibility(View.GONE);
                            holder.get(R.id.filter_container).setVisibility(View.VISIBLE);
                            final LoenTextView filterNewTxt = (LoenTextView) holder.get(R.id.txt_talk_new);
                            final LoenTextView filterPopularTxt = (LoenTextView) holder.get(R.id.txt_talk_popular);
                            final LoenTextView filterStarTxt = (LoenTextView) holder.get(R.id.txt_talk_star);
                            if (mFilterType.equals("NEW")) {
                                filterNewTxt.setSelected(true);
                                filterPopularTxt.setSelected(false);
                                filterStarTxt.setSelected(false);
                            } else if (mFilterType.equals("PUP")) {
                                filterNewTxt.setSelected(false);
                                filterPopularTxt.setSelected(true);
                                filterStarTxt.setSelected(false);
                            } else {
                                filterNewTxt.setSelected(false);
                                filterPopularTxt.setSelected(false);
                                filterStarTxt.setSelected(true);
                            }

                            Topic topic = mTopic;
                            // The star tab appears only when TOPIC_ATIST equals "Y", ignoring
                            // case.
                            if (topic != null && topic.menuViewInfoTopic != null && !TextUtils.isEmpty(topic.menuViewInfoTopic.TOPIC_ATIST) && topic.menuViewInfoTopic.TOPIC_ATIST.equalsIgnoreCase("Y")) {
                                filterStarTxt.setVisibility(View.VISIBLE);
                            } else {
                                filterStarTxt.setVisibility(View.GONE);
                            }

                            // The tab listeners are set again on every bind. A tap is ignored
                            // during a refresh or when the tab is already selected. Otherwise the
                            // list is trimmed to its first item, anchored mode is left, and page 1
                            // is requested with the new filter.
                            filterNewTxt.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (mRefreshLayout.isRefreshing()) return;
                                    if (!mFilterType.equals("NEW")) {
                                        filterNewTxt.setSelected(true);
                                        filterPopularTxt.setSelected(false);
                                        filterStarTxt.setSelected(false);

                                        resetList();
                                        mFilterType = "NEW";
                                        mRequestTalkSeq = -1;
                                        mHasMoreReverse = false;
                                        mFirstFlickingRequest = false;
                                        requestTalkList();
                                    }
                                }
                            });

                            filterPopularTxt.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (mRefreshLayout.isRefreshing()) return;
                                    if (!mFilterType.equals("PUP")) {
                                        filterNewTxt.setSelected(false);
                                        filterPopularTxt.setSelected(true);
                                        filterStarTxt.setSelected(false);

                                        resetList();
                                        mFilterType = "PUP";
                                        mRequestTalkSeq = -1;
                                        mHasMoreReverse = false;
                                        mFirstFlickingRequest = false;
                                        requestTalkList();
                                    }
                                }
                            });

                            filterStarTxt.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (mRefreshLayout.isRefreshing()) return;
                                    if (!mFilterType.equals("ATIST")) {
                                        filterNewTxt.setSelected(false);
                                        filterPopularTxt.setSelected(false);
                                        filterStarTxt.setSelected(true);

                                        resetList();
                                        mFilterType = "ATIST";
                                        mRequestTalkSeq = -1;
                                        mHasMoreReverse = false;
                                        mFirstFlickingRequest = false;
                                        requestTalkList();
                                    }
                                }
                            });

                        }
                    } else {
                        // The no-data and spacer rows have nothing to bind.
                        if ((position == 2 && mTopicNTalkList.size() == 1) || position == getItemCount() - 1) {
                        } else {
                            super.onBindViewHolder(holder, position - 1);
                        }
                    }
                } else {
                    super.onBindViewHolder(holder, position);
                }
            }

            // Full-screen mode shows only the topic row. With the topic mode on and an empty list,
            // the count is 0, so no header or spacer appears without data.
            @Override
            public int getItemCount() {
                if (mFullScreenState) {
                    return 1;
                } else {
                    if (mTopicNTalkList == null) {
                        mTopicNTalkList = new ArrayList<LoenRecyclerViewItem>();
                    }
                    if (mInsertDetailState) {
                        if (mTopicNTalkList.size() == 0) {
                            return 0;//비어있을때 안뜨도록
                        }
                        return super.getItemCount() + 2;
                    } else {
                        return super.getItemCount();
                    }
                }
            }
        };
        mAdapter.setOnItemMoreLoadListener(mLoadMoreListener);
        // The click handler returns true for every row and does nothing else.
        mAdapter.addOnItemClickListener(new LoenRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public boolean onClick(View v, int position) {
                return true;
            }
        });

        mRecyclerView.setAdapter(mAdapter);

        // Tracks whether the list is at its very top for the top button. Near the top, while older
        // talks remain, it loads the talks before the first one. A Talk at index 0 means the topic
        // row is not inserted yet.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                int firstPosition = mLayoutManager.findFirstVisibleItemPosition();
                View v = mLayoutManager.findViewByPosition(firstPosition);
                if (v != null) {
                    mScrollTop = v.getTop() == 0 && !mHasMoreReverse;
                }
                setBtnTopShow();

                // near the top while older talks remain: load them
                boolean needMore = mLayoutManager.findFirstVisibleItemPosition() <= 1;
                if (!mReverseLoading && mHasMoreReverse && needMore) {
                    LoenRecyclerViewItem item = mTopicNTalkList.get(0);
                    if (item instanceof Talk) {
                        Talk talk = (Talk) item;
                        requestTalkFlickingReverseList(talk);
                        mReverseLoading = true;
                    }
                }
            }
        });
        // In anchored mode, this button leaves anchored mode, inserts the topic row and reloads
        // from page 1 with the refresh spinner showing. Otherwise it only scrolls to the top.
        mBtnTop = (DalvetorFab) v.findViewById(R.id.button_top);
        mBtnTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBtnTop.hide();
                if (mHasMoreReverse) {
                    //reset
                    mRequestTalkSeq = -1;
                    mHasMoreReverse = false;
                    mRecyclerView.scrollToPosition(0);
                    mRefreshLayout.setRefreshing(true);
                    addTopicItem();
                    onRefresh();
                } else {
                    mRecyclerView.scrollToPosition(0);
                }
            }
        });
        mBtnTop.hide();

        // Stays disabled until mCallback enables it after the first page, or until the reverse
        // load reaches the oldest talk.
        mRefreshLayout.setEnabled(false);
        mRefreshLayout.setOnRefreshListener(this);
        mRefreshLayout.setColorSchemeColors(Color.parseColor("#1ebfaa"));

    }

    /**
     * Sends every Talk in the list (the topic row excluded), the tapped position, and the current
     * filter to the detail screen. The position is lowered by one when the topic row is present.
     */
    public void onTalkClick(int position) {
        FragmentActivity activity = getActivity();
        Intent intent = new Intent(activity, TalkDetailActivity.class);
        intent.putExtra("extra_title", mTopic.cont);
        if (mInsertDetailState) {
            intent.putExtra("extra_talk_list_position", position - 1);
        } else {
            intent.putExtra("extra_talk_list_position", position);
        }

        ArrayList<Talk> talkList = new ArrayList<Talk>();
        for (LoenRecyclerViewItem item : mTopicNTalkList) {
            if (item instanceof Talk) {
                talkList.add((Talk) item);
            }
        }
        intent.putExtra("extra_insert_detail_state", mInsertDetailState);
        intent.putParcelableArrayListExtra("extra_talk_list", talkList);
        intent.putExtra("extra_talk_filtered_by", mFilterType);
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).startActivityForResult(intent, REQUEST_TALK_DETAIL, DalvetorActivityTransOptions.TransitionType.PUSH_FROM_BOTTOM);
        } else {
            startActivityForResult(intent, REQUEST_TALK_DETAIL);
        }
    }

    /**
     * The popup is created without focus, so the edit field keeps input focus while stickers are
     * shown. Dismissing it also hides the cover view that toggleStickerKeyboard may have shown.
     */
    private void buildStickerComponents(ViewGroup container) {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        mPopupView = inflater.inflate(R.layout.talk_sticker_select_layout, container, false);
        mStickerIndicatorContainer = (LinearLayout) mPopupView.findViewById(R.id.sticker_indicator_container);
        mStickerCategoryRecyclerView = (LoenRecyclerView) mPopupView.findViewById(R.id.recycler_sticker_category);
        mStickerCategoryRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(),
                RecyclerView.HORIZONTAL, false));
        mStickerLoading = (ProgressBar) mPopupView.findViewById(R.id.progress_sticker_loading);
        mStickerLimitView = mPopupView.findViewById(R.id.sticker_limit_container);
        mStickerLimitTxt = (LoenTextView)mPopupView.findViewById(R.id.tv_sticker_limit);
        mStickerPager = (LoenViewPager) mPopupView.findViewById(R.id.pager_sticker);
        mStickerPager.setOffscreenPageLimit(3);

        mStickerPopupWindow = new PopupWindow(mPopupView, ViewGroup.LayoutParams.MATCH_PARENT,
                mKeyboardHeight, false);

        mStickerPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mStickerCoverLayout.setVisibility(View.GONE);
            }
        });

        // Each tab's view id is set to its position, which is how mStickerCategoryClickListener
        // finds the category.
        mStickerCategoryAdapter = new LoenRecyclerViewSimpleAdapter<TalkStickerCategory>(
                mStickerCategoryRecyclerView, mStickerCategoryList) {

            @Override
            public void setDataForView(LoenRecyclerViewFetcher.LoenViewHolder vh, TalkStickerCategory item, int position) {
                LoenImageView img = (LoenImageView) vh.get(R.id.img_sticker_category);
                img.setImageUrl(item.stickerCateImgPath, R.drawable.default_general01);
                img.setIsLoadingColor(false);
                vh.itemView.setId(position);
                vh.itemView.setOnClickListener(mStickerCategoryClickListener);

                if (item.selected) {
                    vh.itemView.setBackgroundResource(R.drawable.btn_talk_add_emoti_tab_on);
                } else {
                    vh.itemView.setBackgroundResource(R.drawable.btn_sticker_bg);
                }
            }

            @Override
            public int getLayoutResId() {
                return R.layout.talk_sticker_category;
            }
        };

        mStickerCategoryRecyclerView.setAdapter(mStickerCategoryAdapter);
        // Moves the highlighted page dot when the sticker page changes.
        mStickerPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                redrawStickerPagerIndicator();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    /**
     * 기본 필터 New, Popular, Admin filter
     */
    private synchronized void requestTalkList() {
        if (mTopic == null) {
            return;
        }
        long moduleSeq = mTopic.moduleSeq;
        long start = mPage == 1 ? 1L : mTopicNTalkList.size();

        TalkListApi api = new TalkListApi(moduleSeq, mTopic.parentChnlSeq, mFilterType, (int) start, mTalkMaxSeq);
        mTalkListRequest = new LoenRequest(api);
        mTalkListRequest.request(getActivity(), mCallback);
    }

    /**
     * Loads the talks that follow the given talk.
     *
     * @param talk_seq
     */
    private void requestTalkFlickingList(long talk_seq) {
        // Direction 0 asks for talks after talk_seq. The last argument is "Y" only for the first
        // anchored request.
        TalkListFlickingApi api = new TalkListFlickingApi(getActivity(), talk_seq, mTopic.moduleSeq, mTopic.parentChnlSeq, mFilterType, mFirstFlickingRequest ? "Y" : "N");
        api.setDirection(0);
        requestApi(api, new BaseRequest.OnRequestCallback<TalkInfo>() {
            @Override
            public void onResult(Response response, TalkInfo result) {
                mHasMore = result.hasMore;
                // An empty first anchored result drops back to the topic plus the normal paged
                // list.
                if (result.moduleList == null || result.moduleList.size() <= 0) {
                    if (mFirstFlickingRequest) {
                        mRequestTalkSeq = -1;
                        mHasMoreReverse = false;
                        mFirstFlickingRequest = false;
                        addTopicItem();
                        mAdapter.notifyDataSetChanged();
                        requestTalkList();
                    }
                } else {
                    // On the first anchored request, the new rows are not announced yet. The
                    // reverse request started here redraws the list and scrolls to the anchor once
                    // it completes.
                    int prevSize = mTopicNTalkList.size();
                    mTopicNTalkList.addAll(prevSize, result.moduleList);
                    if (mFirstFlickingRequest) {
                        requestTalkFlickingReverseList(result.moduleList.get(0));
                    } else {
                        mAdapter.notifyItemRangeChanged(prevSize, result.moduleList.size());
                    }
                }
            }

            @Override
            public void onError(NetworkError networkError) {
                // If the first anchored request fails, the code falls back to the topic row and
                // numbered paging. A 409 also shows an error dialog whose retry refreshes the
                // list.
                if (mFirstFlickingRequest) {
                    addTopicItem();
                    requestTalkList();
                    mFirstFlickingRequest = false;
                }
                int statusCode = networkError.getStatusCode();
                if (statusCode == 409) {
                    NetworkErrorManager.showError(66, networkError, mErrorAction);
                }
            }
        });
    }

    /**
     * Loads the talks that precede the given talk and inserts them above it.
     *
     * @param talk
     */
    private void requestTalkFlickingReverseList(final Talk talk) {
        // Direction 1 asks for talks before the given one, identified by its own moduleSeq and
        // parent sequence numbers.
        TalkListFlickingApi api = new TalkListFlickingApi(getActivity(), talk.moduleSeq, talk.parentTopicSeq, talk.parentChnlSeq, mFilterType, "N");
        api.setDirection(1);
        requestApi(api, new BaseRequest.OnRequestCallback<TalkInfo>() {
            @Override
            public void onResult(Response response, TalkInfo result) {
                mHasMoreReverse = result.hasMore;
                // Once no older talks remain, the topic row is inserted first, so that the talks
                // received below go in at index 1, right under it.
                if(!mHasMoreReverse) {
                    LocalLog.d("cvrt", "mDetailTopic : " + mDetailTopic);
                    addTopicItem();
                }
                if (result.moduleList != null && result.moduleList.size() > 0) {
                    // Each talk is inserted at the same index, so the received order is reversed
                    // in the list. For example, [a, b, c] inserted one by one at index 0 ends up
                    // as c, b, a above the existing talks.
                    for (Talk talk : result.moduleList) {
                        if (mHasMoreReverse) {
                            mTopicNTalkList.add(0, talk);
                        } else {
                            mTopicNTalkList.add(1, talk);
                        }
                    }
                    if (mFirstFlickingRequest) {
                        // The counter is increased before the test, so it holds the list index
                        // plus one. That equals the adapter position when the topic row is present
                        // (topic at 0, header at 1), and one is subtracted when it is not. An
                        // anchor at list index 5 therefore scrolls to adapter position 6, 20 dp
                        // below the top.
                        int position = 0;
                        for (LoenRecyclerViewItem item : mTopicNTalkList) {
                            position++;
                            if (item instanceof Talk) {
                                Talk talk = (Talk) item;
                                if (talk.moduleSeq == mRequestTalkSeq) {
                                    if(mInsertDetailState) {
                                        mLayoutManager.scrollToPositionWithOffset(position, DeviceScreenUtil.convertDpToPixel(20, getActivity()));
                                    } else {
                                        mLayoutManager.scrollToPositionWithOffset(position - 1, DeviceScreenUtil.convertDpToPixel(20, getActivity()));
                                    }
                                    mBtnTop.show();
                                    break;
                                }
                            }
                        }
                        mFirstFlickingRequest = false;

                        notifyAdapterDataSetChagned(0);
                    } else {
                        if (mHasMoreReverse) {
                            // The topic and header rows are still absent, so the new talks are
                            // adapter rows 0 to n - 1.
                            mAdapter.notifyItemRangeInserted(0, result.moduleList.size());
                        } else {
                            // The topic, header and footer rows came in with these talks.
                            notifyAdapterDataSetChagned(0);
                        }
                    }
                } else {
                    if (mFirstFlickingRequest) {
                        mFirstFlickingRequest = false;
                        notifyAdapterDataSetChagned(0);
                        // When the first reverse load finds nothing older, the anchor is the first
                        // talk, at adapter position 2 below the topic and header.
                        if(mRequestTalkSeq >= 0 && mInsertDetailState) {
                            mLayoutManager.scrollToPositionWithOffset(2, DeviceScreenUtil.convertDpToPixel(20, getActivity()));
                        }
                    } else if (!mHasMoreReverse) {
                        notifyAdapterDataSetChagned(0);
                    }
                }
                // Pull-to-refresh is allowed only once the oldest talks have been loaded.
                mRefreshLayout.setEnabled(!mHasMoreReverse);
                mReverseLoading = false;
            }

            @Override
            public void onError(NetworkError networkError) {
                mReverseLoading = false;
            }
        });
    }

    /**
     * The position argument is only logged; every call redraws the whole list.
     */
    private void notifyAdapterDataSetChagned(int talkPosition) {
        LocalLog.d("cvrt4", "notifyAdapterDataSetChagned : " + talkPosition);
        mAdapter.notifyDataSetChanged();
    }


    /**
     * Counts as writing when there is text, a sticker, a local photo copy, or an existing image
     * kept from a talk being modified.
     */
    public boolean isWriting() {
        return mTalkContentEdit.length() >= 1 || mSticker != null || mPhotoCropUri != null || mImage != null;
    }

    private synchronized void uploadTalk(final String content, final Topic.Image image) {

        // Nothing to send, or a write already pending, ends the call without any request.
        if (!isWriting()) {
            return;
        }

        if (mTalkWriteRequest) return;
        mTalkWriteRequest = true;

        if (mPhotoCropUri != null) {
            mProgressDialog.show();

            // From Android Q on, the copy is a content Uri that needs resolving to a file path;
            // before that it is a file Uri whose path can be used directly.
            String fullPhotoPath;
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                fullPhotoPath = FileUtilities.getRealPathFromURI(getActivity(), mPhotoCropUri);
            } else {
                fullPhotoPath = mPhotoCropUri.getPath();
            }

            DalvetorImageUploader imageUploader = new DalvetorImageUploader(getActivity(), fullPhotoPath);
            imageUploader.uploadImage(new DalvetorImageUploader.OnImageUploadListener() {
                @Override
                public void onSuccess(ArrayList<Topic.Image> list) {
                    // Only the first uploaded image is attached. The write then reads the text
                    // from the edit field again.
                    mImage = list != null && list.size() > 0 ? list.get(0) : null;
                    if (mImage != null) {
                        LocalLog.LOGD("dev", "talk image upload success :: " + mImage.toString());
                    }
                    requestTalkWrite(changeCharacters(mTalkContentEdit), mImage);
                }

                @Override
                public void onError() {
                    mTalkWriteRequest = false;
                    mProgressDialog.dismiss();
                    DalvetorToast.show(getActivity(), "이미지 업로드에 실패하였습니다. 다시 시도해 주세요.", DalvetorToast.SHORT);
                    LocalLog.LOGD("dev", "talk image upload fail");
                }
            });
        } else {
            requestTalkWrite(changeCharacters(mTalkContentEdit), mImage);
        }
    }


    /**
     * mWriteEditTalk is cleared before the request so that a failed write does not leave an old
     * anchor for OnRefreshTalkList. On success, the composer and temporary copy are cleared and a
     * refresh event carries the returned topic info.
     */
    private synchronized void requestTalkWrite(String content, Topic.Image image) {
        if (mProgressDialog != null && !mProgressDialog.isShowing())
            mProgressDialog.show();
        mWriteEditTalk = null;

        TalkWriteApi api = new TalkWriteApi(getActivity(), mTopic, mSticker, content, image);
        if (mTalkWriteMode == TalkWriteMode.MODIFY) {
            api.setType(1);
            api.setModifyTalk(mModifyTalk);
        } else {
            api.setType(0);
        }

        api.setMentionMemberKey(getMentionMemberKeys());
        requestApi(api, new BaseRequest.OnRequestCallback<TalkWriteBody>() {
            @Override
            public void onResult(Response response, TalkWriteBody result) {
                if (mTalkContentEdit != null)
                    mTalkContentEdit.setText("");
                resetTalkWriteContent();
                deleteTempFile();
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                mTalkWriteRequest = false;

                mWriteEditTalk = result.tocInfo;

                DalvetorEventBus.sendBroadcastEvent(DalvetorEventBus.TYPE_REFRESH_TALK_LIST, result.topicInfo);
            }

            @Override
            public void onError(NetworkError networkError) {
                int statusCode = networkError.getStatusCode();
                // After a 500, the composer keeps its text and attachments so that the same talk
                // can be sent again; any other failure clears them.
                if (statusCode != 500) {
                    resetTalkWriteContent();
                    deleteTempFile();
                }
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                mTalkWriteRequest = false;
                NetworkErrorManager.showError(66, networkError, null);
            }
        });
    }

    /**
     * A successful delete sets mTalkDelete so that the reload triggered by the refresh event
     * redraws every row.
     */
    public void requestTalkDelete(Talk data) {
        requestApi(new TalkDeleteApi(data), new BaseRequest.OnRequestCallback<TalkDeleteBody>() {

            @Override
            public void onResult(Response response, TalkDeleteBody result) {
                resetTalkWriteContent();
                mTalkDelete = true;
                DalvetorEventBus.sendBroadcastEvent(DalvetorEventBus.TYPE_REFRESH_TALK_LIST, result.topicInfo);
            }

            @Override
            public void onError(NetworkError networkError) {
                new Builder(getActivity()).setIcon(R.drawable.icon_popup_alert)
                        .setMessage("글 삭제 실패하였습니다.")
                        .setPositiveButton(getString(R.string.OK), null).show();
            }
        });
    }

    /**
     * Order matters here. setTalkWriteMode clears the mentions before the talk's own mentions are
     * added, and removeTalkPhoto clears mImage before the talk's image is assigned. The existing
     * image is only previewed: with no local copy, uploadTalk sends mImage without uploading
     * again.
     */
    public void setTalkModifyData(Talk talk) {
        mModifyTalk = talk;
        setTalkWriteMode(TalkWriteMode.MODIFY);
        mMentionInfo.putAll(talk.getMentionInfo());
        mTalkContentEdit.setText(talk.cont);
        showKeyboard(mTalkContentEdit);
        mTalkContentEdit.requestFocus();
        removeTalkSticker();
        removeTalkPhoto();

        if (!TextUtils.isEmpty(talk.stickerPath)) {
            TalkSticker sticker = new TalkSticker();
            sticker.stickerSeq = talk.stickerSeq;
            sticker.stickerPath = talk.stickerPath;
            addTalkSticker(sticker);
        }

        if (!TextUtils.isEmpty(talk.filePath)) {
            mImage = new Topic.Image();
            mImage.filePath = talk.getOriginFilePath();
            mImage.fileWidth = talk.fileWidth;
            mImage.fileHeight = talk.fileHeight;
            addTalkPhoto(talk.filePath, true);
        }
    }

    /**
     * Appends the categories, then selects the first one through a synthetic click with id 0,
     * which loads its stickers.
     */
    private void requestStickerCategory() {
        requestApi(new TalkStickerCategoryApi(), new BaseRequest.OnRequestCallback<TalkStickerCategoryInfo>() {
            @Override
            public void onResult(Response response, TalkStickerCategoryInfo result) {
                mStickerCategoryList.addAll(result.stickerCateList);
                mStickerCategoryAdapter.notifyDataSetChanged();

                //Request first sticker list
                View v = new View(getActivity());
                v.setId(0);

                mStickerCategoryClickListener.onClick(v);
            }

            @Override
            public void onError(NetworkError networkError) {

            }
        });
    }

    /**
     * A successful result is cached under its category. On failure, mCurrentStickerCategory is
     * cleared so that clicking the same category again retries.
     */
    private void requestStickerList(final TalkStickerCategory category) {
        if (category == null) {
            return;
        }
        requestApi(new TalkStickerListApi(getActivity(), category.stickerCateSeq, mTopic.parentChnlSeq),
                new BaseRequest.OnRequestCallback<TalkStickerInfo>() {
                    @Override
                    public void onResult(Response response, TalkStickerInfo result) {
                        mStickerListArray.put((int) category.stickerCateSeq, result);
                        setStickerList(result);
                    }

                    @Override
                    public void onError(NetworkError networkError) {
                        mStickerLoading.setVisibility(View.GONE);
                        mCurrentStickerCategory = null;
                        NetworkErrorManager.showError(66, networkError, null);
                    }
                });
    }

    /**
     * The lock notice appears when the user's temperature is below the category limit and the
     * activity has not unlocked stickers; the pager is built either way. The old adapter is
     * removed before the new one is set. Page p shows stickers p*8 to p*8+7, so with 19 stickers,
     * page 2 shows indices 16 to 18.
     */
    private void setStickerList(TalkStickerInfo result) {
        if (result == null) return;

        mStickerList.clear();
        mStickerList.addAll(result.stickerList);
        double stickerTotal = mStickerList.size();
        final int total = mStickerList.size();
        final int pageCount = (int) Math.ceil(stickerTotal / STICKER_PER_PAGE_COUNT);

        final boolean unlock = ((TopicDetailActivity) getActivity()).isStickerUnlock();
        if(result.userTemperature < result.cateLimitTemperature && !unlock) {
            mStickerLimitView.setVisibility(View.VISIBLE);
            mStickerLimitTxt.setText(getString(R.string.sticker_limit, result.cateLimitTemperature));
        } else {
            mStickerLimitView.setVisibility(View.GONE);
        }

        mStickerPager.setAdapter(null);
        mStickerAdapter = new LoenViewPagerSimpleAdapter<TalkSticker>(mStickerPager,
                mStickerList) {
            @Override
            public void setDataForView(LoenRecyclerViewFetcher.LoenViewHolder vh, final TalkSticker item, final int position) {
                LoenRecyclerView view = (LoenRecyclerView) vh.get(R.id.recycler_sticker_grid);
                view.setLayoutManager(new GridLayoutManager(vh.context, 4));

                int topIndex = position * STICKER_PER_PAGE_COUNT;
                int endIndex = topIndex + STICKER_PER_PAGE_COUNT;

                final ArrayList<TalkSticker> stickerList = new ArrayList<>();
                for (int i = topIndex; i < endIndex && i < total; i++) {
                    stickerList.add(mStickerList.get(i));
                }

                LoenRecyclerViewSimpleAdapter<TalkSticker> adpater = new LoenRecyclerViewSimpleAdapter<TalkSticker>(view, stickerList) {
                    @Override
                    public void setDataForView(LoenRecyclerViewFetcher.LoenViewHolder vh, TalkSticker item, int position) {
                        LoenImageView img = (LoenImageView) vh.get(R.id.img_sticker_item);
                        img.setIsLoadingColor(false);
                        img.setImageUrl(item.stickerPath, R.drawable.default_general01);
                    }

                    // A cell is a quarter of the window wide and half of (keyboard height - 80 dp)
                    // tall. On Lollipop and later with soft buttons, the navigation bar height is
                    // subtracted from the keyboard height first. The image side is width * 183.99
                    // / 960, so a 1080 px window gives about 207 px.
                    @Override
                    public void initCreateLayout(View v) {
                        int keyBoardHeight = mKeyboardHeight;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && mSoftButton) {
                            keyBoardHeight -= mSoftMenuHeight;
                        }
                        v.getLayoutParams().width = DeviceScreenUtil.getWindowWidth() / 4;
                        v.getLayoutParams().height = (keyBoardHeight - DeviceScreenUtil.convertDpToPixel(80f, getActivity()))/2;

                        float imgSize = DeviceScreenUtil.getWindowWidth() * 183.99f / 960f;
                        LoenImageView img = (LoenImageView) v.findViewById(R.id.img_sticker_item);
                        img.getLayoutParams().width = (int) imgSize;
                        img.getLayoutParams().height = (int) imgSize;

                        LocalLog.d("dev", "initCreateLayout : " + keyBoardHeight + ", " + imgSize);
                    }

                    @Override
                    public int getLayoutResId() {
                        return R.layout.talk_sticker_grid_item;
                    }
                };
                adpater.addOnItemClickListener(new LoenRecyclerViewAdapter.OnItemClickListener() {
                    @Override
                    public boolean onClick(View v, int position) {
                        // Tapping a sticker attaches it to the composer.
                        TalkSticker item = stickerList.get(position);
                        addTalkSticker(item);
                        return false;
                    }
                });
                view.setAdapter(adpater);
            }

            @Override
            public int getCount() {
                return pageCount;
            }

            @Override
            public int getLayoutResId() {
                return R.layout.talk_sticker_grid;
            }
        };
        mStickerPager.setAdapter(mStickerAdapter);
        mStickerPager.setVisibility(View.VISIBLE);
        mStickerLoading.setVisibility(View.GONE);

        setStickerPagerIndicator(result.stickerList.size());
    }

    /**
     * True when the real display height exceeds the window height, as computed in
     * getSoftButtonsBarHeight.
     */
    private boolean mSoftButton;


    /**
     * Rebuilds one dot per pager page, with the first dot highlighted to match the pager's
     * starting page.
     */
    private void setStickerPagerIndicator(int totalSticker) {
        if (mStickerIndicatorContainer == null) {
            return;
        }
        if (mStickerIndicatorContainer.getChildCount() > 0) {
            mStickerIndicatorContainer.removeAllViews();
        }
        LinearLayout.LayoutParams iparams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        iparams.rightMargin = DeviceScreenUtil.convertDpToPixel(5.33f, getActivity());
        for (int i = 0, len = mStickerAdapter.getCount(); i < len; i++) {
            LoenImageView indicator = new LoenImageView(getActivity());
            indicator.setBackgroundResource(i == 0 ? R.drawable.icon_flicking_on
                    : R.drawable.icon_flicking_off);
            mStickerIndicatorContainer.addView(indicator, iparams);
        }
    }

    /**
     * Switches every dot off, then highlights the dot for the current page.
     */
    private void redrawStickerPagerIndicator() {
        if (mStickerIndicatorContainer != null) {
            if (mStickerIndicatorContainer.getChildCount() < 1) return;

            for (int i = 0, len = mStickerAdapter.getCount(); i < len; i++) {
                mStickerIndicatorContainer.getChildAt(i).setBackgroundResource(R.drawable.icon_flicking_off);
            }
            mStickerIndicatorContainer.getChildAt(mStickerPager.getCurrentItem())
                    .setBackgroundResource(R.drawable.icon_flicking_on);
        }
    }

    /**
     * Picking the sticker that is already attached is ignored; any other pick replaces it and
     * shows the preview area.
     */
    private void addTalkSticker(TalkSticker item) {
        if (mSticker != null && item != null &&
                mSticker.stickerSeq == item.stickerSeq) {
            return;    //같은 스티커 선택 무시
        }

        mWriteBtn.setBackgroundResource(R.drawable.btn_talk_talk_on);
        mSticker = item;

        if (mContentPreviewContainer.getVisibility() != View.VISIBLE) {
            mContentPreviewContainer.setVisibility(View.VISIBLE);
        }
        mTalkStickerContainer.setVisibility(View.VISIBLE);
        mTalkStickerImg.setImageUrl(mSticker.stickerPath, R.drawable.default_photo01);

        setBtnTopShow();
    }

    /**
     * The preview area closes only when no photo or image is attached either.
     */
    private void removeTalkSticker() {
        mSticker = null;
        mTalkStickerContainer.setVisibility(View.GONE);
        if (mSticker == null && mPhotoUri == null && mImage == null) {
            mWriteBtn.setBackgroundResource(R.drawable.selector_write_talk);
            mContentPreviewContainer.setVisibility(View.GONE);
        }
        setBtnTopShow();
    }

    /**
     * In modify mode, only the talk's existing remote image is previewed and no local copy is
     * made. For a newly picked photo, checkOrientation may return a corrected copy. When it
     * returns null, a local copy is made here so that the upload never uses the picked file
     * itself.
     */
    private void addTalkPhoto(String path, boolean isModifyMode) {
        if (TextUtils.isEmpty(path)) {
            return;
        }

        if (isModifyMode) {
            mWriteBtn.setBackgroundResource(R.drawable.btn_talk_talk_on);
            if (mContentPreviewContainer.getVisibility() != View.VISIBLE) {
                mContentPreviewContainer.setVisibility(View.VISIBLE);
            }
            mTalkPhotoContainer.setVisibility(View.VISIBLE);

            mTalkPhotoImg.setImageUrl(path, R.drawable.default_general01);
            return;
        }

        mPhotoUri = Uri.parse(path);
        mPhotoCropUri = Image.checkOrientation(getActivity(), mPhotoUri);
        if (mPhotoCropUri == null) {
            String fullPhotoPath = mPhotoUri.getPath();

            // GIFs are copied as files rather than decoded, so the upload stays a GIF. From
            // Android Q on the copy goes through MediaStore; before that it goes to a file under
            // Pictures/DalveTor.
            if (fullPhotoPath.contains(".gif") || fullPhotoPath.contains(".GIF")) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    String fileName = getString(R.string.gif_temp_format, System.currentTimeMillis());
                    ContentValues imageValues = FileUtilities.getContentImageValue(getActivity(), fileName);
                    mPhotoCropUri = getActivity().getContentResolver().insert(MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY), imageValues);
                    Utillities.copyFile(getActivity(), fullPhotoPath, mPhotoCropUri);
                } else {
                    String imagePath = Environment.getExternalStorageDirectory() + "/Pictures/DalveTor/tmp_" + String.valueOf(System.currentTimeMillis()) + ".gif";
                    mPhotoCropUri = Uri.fromFile(new File(imagePath));
                    Utillities.copyFile(fullPhotoPath, imagePath);
                }

            } else {
                // Files that are not GIFs are decoded and saved again as a JPEG file (before Q) or
                // as a MediaStore entry (Q and later).
                Bitmap bitmap = BitmapFactory.decodeFile(FileUtilities.getRealPathFromURI(getActivity(), mPhotoUri));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    String fileName = getString(R.string.image_temp_format, System.currentTimeMillis());
                    ContentValues imageValues = FileUtilities.getContentImageValue(getActivity(), fileName);
                    mPhotoCropUri = getActivity().getContentResolver().insert(MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY), imageValues);
                    FileUtilities.saveBitmapToFile(getActivity(), mPhotoCropUri, bitmap, imageValues);
                } else {
                    String imagePath = Environment.getExternalStorageDirectory() + "/Pictures/DalveTor/tmp_" + String.valueOf(System.currentTimeMillis()) + ".jpeg";
                    mPhotoCropUri = Uri.fromFile(new File(imagePath));
                    FileUtilities.saveBitmapToFile(bitmap, imagePath);
                }
            }
        }

        String mPhotoPath = FileUtilities.getRealPathFromURI(getActivity(), mPhotoCropUri);

        // Wide images are decoded again with a smaller sample size for the preview. inSampleSize
        // is the integer quotient width / screen width, so 3000 px on a 1080 px screen gives 2.
        BitmapFactory.Options options = new BitmapFactory.Options();
        mBitmap = BitmapFactory.decodeFile(mPhotoPath);
        int deviceWidth = getResources().getDisplayMetrics().widthPixels;

        if (mBitmap != null && mBitmap.getWidth() > deviceWidth) {
            options.inSampleSize = (int) ((float) (mBitmap.getWidth() / deviceWidth));

            mBitmap = BitmapFactory.decodeFile(mPhotoPath, options);
        }

        if (mBitmap != null) {
            // When a previous photo is being replaced, its temporary copy is deleted, through the
            // content resolver for content Uris and as a file otherwise. The new copy then becomes
            // the one to delete later.
            if (mContentPreviewContainer.getVisibility() == View.VISIBLE && mNeedToDelImageUri != null) {
                if (ContentResolver.SCHEME_CONTENT.equals(mNeedToDelImageUri.getScheme())) {
                    getActivity().getContentResolver().delete(mNeedToDelImageUri, null, null);
                } else {
                    File oldFile = new File(mNeedToDelImageUri.getPath());
                    if (oldFile.exists()) {
                        oldFile.delete();
                    }
                }
                mNeedToDelImageUri = null;
            }
            mWriteBtn.setBackgroundResource(R.drawable.btn_talk_talk_on);
            if (mContentPreviewContainer.getVisibility() != View.VISIBLE) {
                mContentPreviewContainer.setVisibility(View.VISIBLE);
            }
            mTalkPhotoContainer.setVisibility(View.VISIBLE);
            mTalkPhotoImg.setImageBitmap(mBitmap);
            mNeedToDelImageUri = mPhotoCropUri;
        }
        setBtnTopShow();
    }

    /**
     * deleteTempFile also clears mPhotoUri and mImage, so the preview area closes here unless a
     * sticker is attached.
     */
    private void removeTalkPhoto() {
        deleteTempFile();
        mPhotoCropUri = null;
        mTalkPhotoContainer.setVisibility(View.GONE);
        if (mSticker == null && mPhotoUri == null) {
            mWriteBtn.setBackgroundResource(R.drawable.selector_write_talk);
            mContentPreviewContainer.setVisibility(View.GONE);
        }
        setBtnTopShow();
    }

    /**
     * From Q on, the copy is a MediaStore entry removed through the content resolver; before Q it
     * is a plain file.
     */
    public void deleteTempFile() {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (mNeedToDelImageUri != null) {
                getActivity().getContentResolver().delete(mNeedToDelImageUri, null, null);
                mNeedToDelImageUri = null;
            }
        } else {
            if (mNeedToDelImageUri != null) {
                try {
                    File oldFile = new File(mNeedToDelImageUri.getPath());
                    if (oldFile.exists()) {
                        oldFile.delete();
                    }
                } catch (Exception ex) {
                    return;
                }

                mNeedToDelImageUri = null;
            }
        }

        mPhotoUri = null;
        mBitmap = null;
        mImage = null;
    }

    /**
     * As a side effect, opens the login screen when there is no auth token.
     */
    private boolean isLogin() {
        if (DalvetorLoginManager.getAuthToken(getActivity()) == null) {
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            startActivityForResult(intent, REQUEST_LOGIN);
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The picker is opened with the implicit "ACTION_SINGLE_PICK" action and GIFs allowed;
            // photoPickerShown keeps the attachments while it is open.
            case R.id.action_talk_add_content: {
                if(!isLogin())
                    return;
                hideKeyboard2(mTalkContentEdit);
                photoPickerShown = true;
                Intent intent = new Intent("ACTION_SINGLE_PICK");
                intent.putExtra("DO_NOT_ADD_GIF", false);
                startActivityForResult(intent, REQUEST_ADD_PHOTO);
                break;
            }
            case R.id.action_add_emoticon:
                if(!isLogin())
                    return;
                toggleStickerKeyboard();
                break;
            // Tapping the edit field swaps the sticker popup back for the keyboard.
            case R.id.edit_talk_content:
                if (mStickerPopupWindow != null && mStickerPopupWindow.isShowing()) {
                    mStickerPopupWindow.dismiss();
                }
                if (mStickerCoverLayout.getVisibility() == View.VISIBLE) {
                    mStickerCoverLayout.setVisibility(View.GONE);
                }
                break;
            // Emoji in the text block the write. isMethodStop("talk") can also block the upload.
            // Either way, the bottom bar comes back and the keyboard closes while the text is
            // kept.
            case R.id.action_talk_write:
                if(!isLogin())
                    return;
                if (!checkEmoji(mTalkContentEdit)) {
                    return;
                }
                if (!((BaseActivity) getActivity()).isMethodStop("talk")) {
                    uploadTalk(changeCharacters(mTalkContentEdit), mImage);
                }
                ((TopicDetailActivity)getActivity()).setBottomGnbVisible(true);
                setHideKeyBoard(false);
                break;
            case R.id.img_remove_talk_photo_content:
                removeTalkPhoto();
                break;
            case R.id.img_remove_talk_sticker_content:
                removeTalkSticker();
                break;
        }
    }

    /**
     * Trims the list to its first item, reloads the topic summary into the activity, and requests
     * page 1 again.
     */
    @Override
    public void onRefresh() {
        LocalLog.d("dev5", "detail refresh!");
        mAdapter.resetLoadMore();
        resetList();
        requestTopicInform();
        requestTalkList();
    }

    private void requestTopicInform() {
        requestApi(new TopicInformTopicApi(mDetailTopic.parentChnlSeq, mDetailTopic.moduleSeq), new BaseRequest.OnRequestCallback<TopicInfo>() {
            @Override
            public void onResult(Response response, TopicInfo result) {
                mParentActivity.setMainTopicInfo(result, false);
            }

            @Override
            public void onError(NetworkError networkError) {

            }
        });
    }

    /**
     * The message depends on whether a new talk or an edit is being cancelled; confirming clears
     * the composer.
     */
    public void showWriteCancelDialog() {
        int cId = mTalkWriteMode == TalkWriteMode.MODIFY ? R.string.talk_modify_cancel
                : R.string.talk_write_cancel;
        String msg = getString(cId);

        Builder dialog = new Builder(getActivity());
        dialog.setIcon(R.drawable.icon_popup_alert).setMessage(msg)
                .setPositiveButton("확인", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        resetTalkWriteContent();
                    }
                }).setNegativeButton("취소", null).show();

    }

    /**
     * Every mode change clears the stored mentions.
     */
    private void setTalkWriteMode(TalkWriteMode mode) {
        this.mTalkWriteMode = mode;
        clearMentionInfo();
    }

    /**
     * After a write, the reload is anchored on the new talk, with the first-request flag set so
     * that the list scrolls to it. The assignment also sets mRequestTalkSeq, so load-more
     * continues in anchored mode.
     */
    public void OnRefreshTalkList() {
        resetList();

        if (mWriteEditTalk != null) {
            mFirstFlickingRequest = true;
            requestTalkFlickingList(mRequestTalkSeq = mWriteEditTalk.moduleSeq);
            mWriteEditTalk = null;
        } else {
            requestTalkList();
        }
    }

    /**
     * position is a list index; the adapter position is one higher when the topic row is present.
     */
    public void OnBravoChanged(Talk item, int position) {
        if(item != null && position >= 0 && position < mTopicNTalkList.size()) {
            mTopicNTalkList.set(position, item);
            int notifyPosition = mInsertDetailState ? position+1 : position;
            mAdapter.notifyItemChanged(notifyPosition);
        }

    }

    /**
     * Opens the report page in a web view, using the URL and parameters built by WebTalkReportApi.
     */
    public void requestTalkReport(Talk talk) {
        WebTalkReportApi api = new WebTalkReportApi(talk);
        HashMap<String, Object> param = (HashMap<String, Object>) api.getParam();
        WebViewActivity.callStartActivity(getContext(), api.getUrl(), "신고타입선택", param);
    }

    /**
     * A flag of "N" means the topic is added to storage (type 0); "Y", any other value, or null
     * means it is removed (type 1). On success, the activity's current topic flag is updated and
     * the storage screen gets an update event.
     */
    public void requestTopicStorage(Topic topic) {
        if (topic == null) return;

        final boolean isInsert = topic.userPickupYn != null && topic.userPickupYn.equalsIgnoreCase("N");
        requestApi(new TopicStorageUpdateApi(isInsert ? 0 : 1, DalvetorLoginManager.getMemberKey(getContext()), topic.parentChnlSeq, topic.moduleSeq), new BaseRequest.OnRequestCallback<ResponseBody>() {
            @Override
            public void onResult(Response response, ResponseBody result) {
                if (isInsert) {
                    DalvetorToast.show(getContext(), "보관함 담기 성공", DalvetorToast.SHORT);
                    ((TopicDetailActivity) getContext()).getCurrentTopic().userPickupYn = "Y";
                } else {
                    DalvetorToast.show(getContext(), "보관함 삭제 성공", DalvetorToast.SHORT);
                    ((TopicDetailActivity) getContext()).getCurrentTopic().userPickupYn = "N";
                }
                DalvetorEventBus.sendEvent(DalvetorEventBus.TYPE_STORAGE_UPDATE, MyStorageBoxFragment.class, null);
            }

            @Override
            public void onError(NetworkError networkError) {
                // A non-empty server message is added on its own line after the failure text.
                String msg = networkError.getMessage();
                if (!TextUtils.isEmpty(msg)) {
                    msg = "\n" + msg;
                }
                if (isInsert) {
                    DalvetorToast.show(getContext(), "보관함 담기 실패" + msg, DalvetorToast.SHORT);
                } else {
                    DalvetorToast.show(getContext(), "보관함 삭제 실패" + msg, DalvetorToast.SHORT);
                }
            }
        });
    }

    public void requestTalkStorage(final Talk talk) {
        if (talk == null) return;
        final boolean isInsert = talk.userPickupYn != null && talk.userPickupYn.equalsIgnoreCase("N");
        requestApi(new TopicStorageUpdateApi(isInsert ? 0 : 1, DalvetorLoginManager.getMemberKey(getContext()), talk.parentChnlSeq, talk.parentTopicSeq, talk.moduleSeq), new BaseRequest.OnRequestCallback<ResponseBody>() {
            @Override
            public void onResult(Response response, ResponseBody result) {
                // talk.index is a list index. The adapter position is one higher when the topic
                // row is inserted.
                Talk item = (Talk) mTopicNTalkList.get(talk.index);
                if (isInsert) {
                    DalvetorToast.show(getContext(), "보관함 담기 성공", DalvetorToast.SHORT);
                    item.userPickupYn = "Y";
                } else {
                    DalvetorToast.show(getContext(), "보관함 삭제 성공", DalvetorToast.SHORT);
                    item.userPickupYn = "N";
                }
                mAdapter.notifyItemChanged(mInsertDetailState ? talk.index + 1 : talk.index);

                DalvetorEventBus.sendEvent(DalvetorEventBus.TYPE_STORAGE_UPDATE, MyStorageBoxFragment.class, null);
            }

            @Override
            public void onError(NetworkError networkError) {
                String msg = networkError.getMessage();
                if (!TextUtils.isEmpty(msg)) {
                    msg = "\n" + msg;
                }
                if (isInsert) {
                    DalvetorToast.show(getContext(), "보관함 담기 실패" + msg, DalvetorToast.SHORT);
                } else {
                    DalvetorToast.show(getContext(), "보관함 삭제 실패" + msg, DalvetorToast.SHORT);
                }
            }
        });
    }

    /**
     * Keeps only the first item, which is the topic row or, in anchored mode, the earliest loaded
     * talk. The list must not be empty when this is called.
     */
    private void resetList() {
        mPage = 1;
        mTalkMaxSeq = 0;
        LoenRecyclerViewItem first = mTopicNTalkList.get(0);
        mTopicNTalkList.clear();
        mTopicNTalkList.add(first);
    }

    /**
     * Clears the attachment fields without deleting the temporary copy; the write and delete paths
     * call deleteTempFile separately where they need it. It also returns to INSERT mode, which
     * clears mentions, and hides the keyboard.
     */
    public void resetTalkWriteContent() {
        mSticker = null;
        mPhotoUri = null;
        mImage = null;
        mPhotoCropUri = null;
        mTalkWriteMode = TalkWriteMode.INSERT;
        mTalkStickerContainer.setVisibility(View.GONE);
        mTalkPhotoContainer.setVisibility(View.GONE);

        mContentPreviewContainer.setVisibility(View.GONE);

        mStickerCoverLayout.setVisibility(View.GONE);

        if (mStickerPopupWindow.isShowing()) {
            mStickerPopupWindow.dismiss();
        }

        mTalkContentEdit.setText(null);
        setTalkWriteMode(TalkWriteMode.INSERT);
        hideKeyboard(mTalkContentEdit);

        if (mStickerPopupWindow != null && mStickerPopupWindow.isShowing()) {
            mStickerPopupWindow.dismiss();
        }
        setBtnTopShow();
    }

    public void clearMentionInfo() {
        mMentionInfo.clear();
    }

    /**
     * 이모지 Edittext 불가
     */
    private boolean checkEmoji(EditText v) {
        // Shows a toast and returns false when LoenEditText.isEmojiCheck finds emoji in the text.
        if (v != null && v.length() > 0 && LoenEditText.isEmojiCheck(v.getText().toString().toString())) {
            MelonToast.makeText(getContext(), getResources().getString(R.string.hashtag_emoji_tag_msg), Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }


    /**
     * Heights up to mSoftMenuHeight + 100 are treated as no keyboard and ignored. With a 144 px
     * bar, 200 is ignored and 800 is accepted. A new height is saved under "keyboard_height", and
     * the sticker pages cached under key 0 are rebuilt so that their cells follow the new height.
     */
    private void changeKeyboardHeight(int heightDifference) {
        LocalLog.d("dev3", "change keyboard height : " + heightDifference + " // " + mSoftMenuHeight + " // " + mKeyboardHeight);

        if (!(heightDifference > mSoftMenuHeight + 100)) {
            return;
        }

        if (mKeyboardHeight != heightDifference) {
            mKeyboardHeight = heightDifference;
            mPreference.edit().putInt("keyboard_height", mKeyboardHeight).apply();

            if(mStickerListArray != null) {
                setStickerList(mStickerListArray.get(0));
            }
        }
    }

    /**
     * Adds the listener once; showKeyboard calls this every time the keyboard is shown.
     */
    public void registerKeyboardLayoutListener() {
        LocalLog.d("cvrt3", "registerKeyboardLayoutListener");
        if (mTalkListContainer != null && !mRegisterGlobalListener) {
            mRegisterGlobalListener = true;
            mTalkListContainer.getViewTreeObserver().addOnGlobalLayoutListener(mGlobalLayoutListener);
        }
    }

    /**
     * Also resets mKeyBoardVisible, since the listener stops updating it. The removal call depends
     * on the API level.
     */
    public void unregisterKeyboardLayoutListener() {
        LocalLog.d("cvrt3", "unregisterKeyboardLayoutListener");
        if (mTalkListContainer == null) return;
        mRegisterGlobalListener = false;
        mKeyBoardVisible = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            mTalkListContainer.getViewTreeObserver().removeOnGlobalLayoutListener(mGlobalLayoutListener);
        } else {
            mTalkListContainer.getViewTreeObserver().removeGlobalOnLayoutListener(mGlobalLayoutListener);
        }
    }

    /**
     * Covered height = root view height - bottom of the visible frame. For example, 2340 - 1500 =
     * 840 px, which counts as a keyboard. A new height also closes the open sticker popup, because
     * its size no longer matches.
     */
    private ViewTreeObserver.OnGlobalLayoutListener mGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {

            Rect r = new Rect();
            mTalkListContainer.getWindowVisibleDisplayFrame(r);
            int screenHeight = mTalkListContainer.getRootView().getHeight();
            int heightDifference = screenHeight - (r.bottom);

            if (mPreviousHeightDiffrence - heightDifference > 50) {
                if (mStickerPopupWindow != null) {
                    mStickerPopupWindow.dismiss();
                }
            }
            LocalLog.d("dev3", "keybaord height diffrence : " + heightDifference);
            mPreviousHeightDiffrence = heightDifference;

            if (heightDifference > mSoftMenuHeight + 100) {
                mKeyBoardVisible = true;

                if (mKeyboardHeight != heightDifference) {
                    changeKeyboardHeight(heightDifference);
                    if (mStickerPopupWindow != null && mStickerPopupWindow.isShowing()) {
                        mStickerPopupWindow.dismiss();
                    }
                }

            } else {
                mKeyBoardVisible = false;
            }
        }
    };

    /**
     * The first open loads the categories. When the keyboard is hidden on Lollipop and later, the
     * popup is placed one navigation bar height above the bottom, and a cover view of the popup's
     * height is shown in the layout. When the keyboard is visible, the cover stays hidden and the
     * popup is shown at the bottom over it. Clearing the current category makes the synthetic
     * click reload the first category.
     */
    private void toggleStickerKeyboard() {
        LocalLog.d("dev1", "showing : " + mStickerPopupWindow.isShowing() + ", " + mKeyboardHeight + ", " + mKeyBoardVisible + ", " + mSoftMenuHeight);
        if (!(mStickerPopupWindow.isShowing())) {
            if (mStickerCategoryList.size() < 1) {
                requestStickerCategory();
            }

            int IME_HEIGHT = mKeyboardHeight;
            int offset = 0;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                offset = mKeyBoardVisible ? 0 : mSoftMenuHeight;
                if (mSoftButton) {
                    IME_HEIGHT -= mSoftMenuHeight;
                }
            }

            LocalLog.d("dev1", "popup height : " + IME_HEIGHT);
            mStickerPopupWindow.setHeight(IME_HEIGHT);

            LinearLayout.LayoutParams coverParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, IME_HEIGHT);
            mStickerCoverLayout.setLayoutParams(coverParams);
            mStickerCoverLayout.setVisibility(mKeyBoardVisible ? View.GONE : View.VISIBLE);

            mStickerPopupWindow.showAtLocation(mRootView, Gravity.BOTTOM, 0,
                    offset);

            if (mCurrentStickerCategory != null) {
                mCurrentStickerCategory = null;

                View v = new View(getActivity());
                v.setId(0);
                mStickerCategoryClickListener.onClick(v);
            }
        } else {
            mStickerPopupWindow.dismiss();
        }
    }

    /**
     * Real display height minus usable height: 2400 - 2256 gives a 144 px bar. Below API 17 the
     * result is 0 and mSoftButton is not set.
     */
    private int getSoftButtonsBarHeight() {
        int softBarHeight = 0;
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            DisplayMetrics metrics = new DisplayMetrics();
            WindowManager windowManager = getActivity().getWindowManager();
            Display display = windowManager.getDefaultDisplay();

            display.getMetrics(metrics);
            mUsableHeight = metrics.heightPixels;

            display.getRealMetrics(metrics);
            int realHeight = metrics.heightPixels;
            LocalLog.d("dev1", "usableHeight : " + mUsableHeight + ", realHeight : " + realHeight + ", deviceHeight : " + DeviceScreenUtil.getWindowHeight() + ", screenHeight : " + DeviceScreenUtil.getScreenHeight(getActivity()));
            mSoftButton = ((realHeight - DeviceScreenUtil.getWindowHeight()) > 0) ? true : false;
            if (realHeight > mUsableHeight) {
                softBarHeight = realHeight - mUsableHeight;
            }
        }
        return softBarHeight;
    }


    /**
     * Hides the keyboard with HIDE_NOT_ALWAYS; any exception, such as having no focused view, is
     * ignored.
     */
    private void hideKeyboard(EditText v) {
        try {
            InputMethodManager imm = (InputMethodManager) getActivity()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus()
                    .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception ex) {
        }
    }

    /**
     * Same as hideKeyboard but with flags 0.
     */
    private void hideKeyboard2(EditText v) {
        try {
            InputMethodManager imm = (InputMethodManager) getActivity()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus()
                    .getWindowToken(), 0);
        } catch (Exception ex) {
        }
    }

    /**
     * Starts tracking keyboard height at once. After 200 ms, it hides the bottom bar, focuses the
     * field and opens the keyboard.
     */
    private void showKeyboard(final EditText view) {
        if (view == null) return;
        registerKeyboardLayoutListener();

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ((TopicDetailActivity)getActivity()).setBottomGnbVisible(false);
                view.requestFocus();
                view.requestFocusFromTouch();
                Utillities.showKeyboard(getActivity());
            }
        }, 200);
    }

    public void putMentionInfo(String nickName, String memberKey) {
        if (!TextUtils.isEmpty(nickName) && !TextUtils.isEmpty(memberKey)) {
            LocalLog.d("cvrt", "nickName:" + nickName +" , " + memberKey);
            mMentionInfo.put(nickName, memberKey);
            if (mTalkContentEdit != null) {
                Editable text = mTalkContentEdit.getText();
                String mention = "@";
                if (text.length() > 0 && text.charAt(text.length() -1) != ' ')
                        mention = " " + mention;
                mention += nickName + " ";
                text.append(mention);
            }
            mTalkContentEdit.performClick();
        }
    }

    private String getMentionMemberKeys() {
        if (mTalkContentEdit == null) return null;

        String strText = mTalkContentEdit.getText().toString();
        ArrayList<String> nickNameList = new ArrayList<>();
        for (String word : strText.split("\\s+")) {
            if (word.contains("@")) {
                // Keeps the part after the first "@", also when other text comes before it.
                nickNameList.add(word.substring(word.indexOf("@") + 1));
            }
        }
        HashSet<String> set = new HashSet<>();
        for (String nickName : nickNameList) {
            if (mMentionInfo.containsKey(nickName)) {
                set.add(mMentionInfo.get(nickName));
            }
        }

        String mentionKeys = "";
        for (Iterator<String> it = set.iterator(); it.hasNext(); ) {
            String s = it.next();
            if (!TextUtils.isEmpty(s)) {
                mentionKeys += s;
                if (it.hasNext())
                    mentionKeys += ",";
            }
        }

        if (mentionKeys.endsWith(",")) {
            mentionKeys = mentionKeys.substring(0, mentionKeys.length() - 1);
        }
        return mentionKeys;

    }

    public String changeCharacters(EditText talkContentEdit) {
        String sUmokEdt = null;
        if (talkContentEdit != null) {
            sUmokEdt = talkContentEdit.getText().toString().trim();
            if (!TextUtils.isEmpty(sUmokEdt)) {
                for(String nickName : mMentionInfo.keySet()) {
                    String tempNick = "@" + nickName;
                    int nLength = tempNick.length();
                    int nNickNameStartIndex = sUmokEdt.indexOf("@" +nickName);
                    while (nNickNameStartIndex != -1) {
                        int nNickNameEndIndex = nNickNameStartIndex + nLength;
                        if (nNickNameStartIndex >= 0) {
                            // The same check also splits a longer word that starts with a stored
                            // nickname: with "kim" stored, "@kimchi" becomes "@kim chi".
                            if (sUmokEdt.length() >= (nNickNameEndIndex + 1) && !sUmokEdt.substring(nNickNameEndIndex, nNickNameEndIndex+1).equals(" ")) {
                                sUmokEdt = sUmokEdt.substring(0, nNickNameEndIndex) +" " + sUmokEdt.substring(nNickNameEndIndex, sUmokEdt.length());
                            }

                            if (nNickNameStartIndex > 0 && !sUmokEdt.substring(nNickNameStartIndex - 1, nNickNameStartIndex).equals(" ")) {
                                sUmokEdt = sUmokEdt.substring(0, nNickNameStartIndex) + " " + sUmokEdt.substring(nNickNameStartIndex, sUmokEdt.length());
                            }
                        }
                        nNickNameStartIndex = sUmokEdt.indexOf("@" + nickName, nNickNameEndIndex); //바로 옆에 붙어 있는 구문 "@닉네임_다음닉네임"
                    }
                }

                String[] words = sUmokEdt.split("\\s+");
                sUmokEdt = "";
                for (String word : words) {
                    if (word.contains("@")) {
                        String nickName = "";
                        if (word.substring(0, 1).equals("@")) nickName = word.substring(1, word.length());
                        if (mMentionInfo.get(nickName) == null) {
                            word = word.replaceAll("@", " ");
                        }
                    }
                    sUmokEdt += word + " ";
                }
            }
            sUmokEdt = sUmokEdt.trim();
        }
        return sUmokEdt;
    }

    /**
     * The top button is hidden while the keyboard is open, while an attachment preview is shown,
     * or when the list is already at its top.
     */
    private void setBtnTopShow() {
        if (mBtnTop == null) return;
        if (mKeyBoardVisible == true || mContentPreviewContainer.getVisibility() == View.VISIBLE || mScrollTop) {
            mBtnTop.hide();
        } else {
            mBtnTop.show();
        }
    }

    /**
     * Reopens the composer: restores the write button state, shows the preview when a sticker is
     * attached, and opens the keyboard.
     */
    public void setmTalkWriteShow() {
        if (mTalkContentEdit.length() < 1) {
            mWriteBtn.setBackgroundResource(R.drawable.selector_write_talk);
        } else {
            mWriteBtn.setBackgroundResource(R.drawable.btn_talk_talk_on);
        }
        if (mSticker != null) {
            mContentPreviewContainer.setVisibility(View.VISIBLE);
        }
        showKeyboard(mTalkContentEdit);
        mTalkContentEdit.requestFocus();
    }

    public void setEditTalkLayoutGone() {
        edit_talk_layout.setVisibility(View.GONE);
    }

    public void setEditTalkLayoutShow() {
        edit_talk_layout.setVisibility(View.VISIBLE);
    }

    /**
     * Full-screen mode also blocks pull-to-refresh and hides the composer; the adapter reads the
     * same flag to show only the topic row.
     */
    public void setFullScreenState(boolean state) {
        mFullScreenState = state;
        if (mFullScreenState) {
            mRefreshLayout.setEnabled(false);
            setEditTalkLayoutGone();
        } else {
            mRefreshLayout.setEnabled(true);
            setEditTalkLayoutShow();
        }
    }

    /**
     * Only a video fetcher at the top row receives the page change.
     */
    public void onPageSelected(int position) {
        if(mFetcher != null && mFetcher instanceof TopicVideoFetcher){
            ((TopicVideoFetcher) mFetcher).setDetailPageSelected(mDetailTopic, position);
        }
    }

    /**
     * After 500 ms, scrolls so that the topic row's bottom edge lines up with the top of the list.
     * With a 900 px topic row, an offset of 1200 scrolls up 300, and an offset of 400 scrolls down
     * 500. Nothing happens when row 0 has no view holder.
     */
    public void scrollToTalkTop(boolean smooth) {
        if (mRecyclerView == null) {
            return;
        }

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                RecyclerView.ViewHolder holder = mRecyclerView.findViewHolderForAdapterPosition(0);
                if(holder == null || holder.itemView == null)
                    return;
                int toTopSize = holder.itemView.getHeight();
                int scrolledSize = mRecyclerView.computeVerticalScrollOffset();
                if(scrolledSize > toTopSize) {
                    mRecyclerView.scrollBy(0, -(scrolledSize - toTopSize));
                }
                else {
                    mRecyclerView.scrollBy(0, toTopSize - scrolledSize);
                }
            }
        }, 500);
    }

    /**
     * Cancels the pending page request, empties the sticker caches, and detaches every adapter so
     * that no callbacks reach a fragment that is gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(mTalkListRequest != null) {
            mTalkListRequest.cancel(getActivity());
        }
        if(mStickerAdapter != null) {
            mStickerList.clear();
            mStickerCategoryList.clear();
            mStickerListArray.clear();
            mStickerAdapter = null;
        }
        if(mStickerPager != null) {
            mStickerPager.setAdapter(null);
        }
        if(mStickerCategoryRecyclerView != null) {
            mStickerCategoryRecyclerView.setAdapter(null);
        }
        if(mFetcher != null) {
            mFetcher.setAdapter(null);
        }
        if(mAdapter != null) {
            mAdapter.clearAll();
            mAdapter = null;
        }
        if(mRecyclerView != null) {
            mTopicNTalkList.clear();
            mRecyclerView.setAdapter(null);
        }
    }

}
