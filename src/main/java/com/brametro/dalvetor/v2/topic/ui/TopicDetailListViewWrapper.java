/*
 * Builds and drives the talk list for one topic inside a TopicDetailActivity, together with a
 * composer for text, one sticker and one photo. newViewInstance packs the topic into a Bundle,
 * initalize unpacks it into fresh state, and onCreateView builds the views and starts the first
 * load. That load is either a normal paged list or a "flicking" load centred on a requested talk,
 * followed by a reverse load of the items before it. Every request goes through the host
 * activity's requestApi. The callbacks mutate the shared mTopicNTalkList and the flags
 * mInsertDetailState, mHasMore and mHasMoreReverse before notifying one adapter, which lays out a
 * topic row, a filter header, talk rows and a footer. A global layout listener measures the soft
 * keyboard so a sticker popup can take its place, and writes go through uploadTalk, then
 * requestTalkWrite, then a refresh broadcast.
 */
package com.brametro.dalvetor.v2.topic.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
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
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.brametro.dalvetor.DalvetorEventBus;
import com.brametro.dalvetor.R;
import com.brametro.dalvetor.v1.utils.Image;
import com.brametro.dalvetor.v1.utils.Utillities;
import com.brametro.dalvetor.v1.widget.MelonToast;
import com.brametro.dalvetor.v2.common.LoginActivity;
import com.brametro.dalvetor.v2.common.ui.ErrorFragment;
import com.brametro.dalvetor.v2.topic.TopicDetailActivity;
import com.brametro.dalvetor.v2.topic.data.Topic;
import com.brametro.dalvetor.v2.topic.data.TopicCallData;
import com.brametro.dalvetor.v2.topic.talk.TalkDetailActivity;
import com.brametro.dalvetor.v2.topic.talk.data.Talk;
import com.brametro.dalvetor.v2.topic.talk.data.TalkDeleteApi;
import com.brametro.dalvetor.v2.topic.talk.data.TalkDeleteBody;
import com.brametro.dalvetor.v2.topic.talk.data.TalkInfo;
import com.brametro.dalvetor.v2.topic.talk.data.TalkListApi;
import com.brametro.dalvetor.v2.topic.talk.data.TalkListFlickingApi;
import com.brametro.dalvetor.v2.topic.talk.data.TalkReportApi;
import com.brametro.dalvetor.v2.topic.talk.data.TalkSticker;
import com.brametro.dalvetor.v2.topic.talk.data.TalkStickerCategory;
import com.brametro.dalvetor.v2.topic.talk.data.TalkStickerCategoryApi;
import com.brametro.dalvetor.v2.topic.talk.data.TalkStickerCategoryInfo;
import com.brametro.dalvetor.v2.topic.talk.data.TalkStickerInfo;
import com.brametro.dalvetor.v2.topic.talk.data.TalkStickerListApi;
import com.brametro.dalvetor.v2.topic.talk.data.TalkWriteApi;
import com.brametro.dalvetor.v2.topic.talk.data.TalkWriteBody;
import com.brametro.dalvetor.v2.util.DalvetorImageUploader;
import com.brametro.dalvetor.v2.util.DalvetorLoginManager;
import com.brametro.dalvetor.v2.util.DalvetorToast;
import com.brametro.dalvetor.v2.util.Builder;
import com.brametro.dalvetor.v2.util.DeviceScreenUtil;
import com.brametro.dalvetor.v2.util.FileUtilities;
import com.brametro.dalvetor.v2.util.NetworkErrorManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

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
import loen.support.ui.widget.CircularResourceImageView;
import loen.support.ui.widget.LoenButton;
import loen.support.ui.widget.LoenEditText;
import loen.support.ui.widget.LoenImageView;
import loen.support.ui.widget.LoenTextView;
import loen.support.ui.widget.LoenViewPager;
import loen.support.util.LocalLog;

@Deprecated
public class TopicDetailListViewWrapper implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * INSERT posts a new talk. MODIFY makes requestTalkWrite send type 1 together with
     * mModifyTalk. resetTalkWriteContent returns the mode to INSERT.
     */
    private enum TalkWriteMode {INSERT, MODIFY}

    /**
     * Request codes for the activities started from here. Results arrive only if the host forwards
     * them to onActivityResult, which acts on REQUEST_TALK_DETAIL and REQUEST_ADD_PHOTO.
     */
    private final static int REQUEST_TALK_DETAIL = 1;
    private final static int REQUEST_ADD_PHOTO = 2;
    private final static int REQUEST_LOGIN = 3;
    /**
     * Stickers per pager page, which is two rows of the four-column grid. For 20 stickers,
     * setStickerList makes ceil(20 / 8) = 3 pages holding 8, 8 and 4.
     */
    private final static int STICKER_PER_PAGE_COUNT = 8;

    private Bundle mBundle;
    private Context mContext;
    /**
     * Static, so it spans every instance. The first instance built stores its own RecyclerView's
     * pool here, and every later instance adopts it, so talk rows recycle between instances. It is
     * never cleared in this class.
     */
    private static RecyclerView.RecycledViewPool mPool;

    private View mRootView;
    private ProgressDialog mProgressDialog;

    private SwipeRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    private LoenButton mBtnTop;

    private LoenRecyclerViewAdapter mAdapter;
    /**
     * Backing list for the talk adapter, mutated by every load callback. When mInsertDetailState
     * is true, index 0 holds mDetailTopic and the rest are Talk items. Otherwise it holds only
     * talks, as in flicking mode while older talks are still unloaded.
     */
    private ArrayList<LoenRecyclerViewItem> mTopicNTalkList;

    /**
     * The topic shown as the first row. mTopic, by contrast, is a copy rebuilt from the bundle and
     * used for requests.
     */
    private Topic mDetailTopic;

    /**
     * Page number from the load-more listener. Only 1 is special: requestTalkList sends 1 for it
     * and sends the current list size for any other page.
     */
    private int mPage = 1;
    /**
     * Largest talk seq from the last list response that reported a value above 0. It is sent with
     * every list request and reset to 0 by onRefresh.
     */
    private int mTalkMaxSeq;
    /**
     * Taken from the bundle's talk_first flag; when true, onCreateView starts the first load. It
     * turns false once a list result arrives, or at once when a flicking load starts.
     */
    private boolean mFirst;
    /**
     * Whether more items follow the last loaded one, as the latest forward response reported. The
     * load-more listener does nothing while it is false.
     */
    private boolean mHasMore;
    /**
     * True while items above the first loaded talk are still unloaded in flicking mode. While it
     * is set, the topic row is absent and the header row shows a spinner instead of filters.
     * mScrollTop also stays false, and the top button reloads instead of scrolling.
     */
    private boolean mHasMoreReverse;
    /**
     * True when the first visible row's top edge is at 0 and nothing remains above it;
     * setBtnTopShow then hides the top button.
     */
    private boolean mScrollTop;

    // for requesting by flicking
    private long mRequestTalkSeq;
    /**
     * True only during the first flicking sequence. It makes the forward request send "Y", chains
     * the reverse request, and makes the reverse callback scroll to mRequestTalkSeq. Each path
     * that ends the sequence clears it.
     */
    private boolean mFirstFlickingRequest;
    /**
     * Keeps the scroll listener from starting a second reverse request while one is in flight;
     * both reverse callbacks clear it.
     */
    private boolean mReverseLoading;

    /**
     * Filter code sent with every list request: "NEW", "PUP" or "ATIST". The header highlights the
     * star filter for any value other than the first two.
     */
    private String mFilterType;
    /**
     * True when index 0 of mTopicNTalkList is the topic. It switches the adapter to the layout
     * with topic, header, talk rows and footer. In that layout list indices are shifted by one
     * against adapter positions.
     */
    private boolean mInsertDetailState = false;

    private boolean mRequestKeyboardFocus;

    private LoenEditText mTalkContentEdit;
    private LinearLayout mStickerCoverLayout;
    private LoenImageView mTalkStickerImg;
    private LoenImageView mTalkPhotoImg;
    private View mTalkStickerContainer;
    private View mTalkPhotoContainer;
    private View mTalkListContainer;
    private View mWriteBtn;
    private LinearLayout mContentPreviewContainer;

    /**
     * Talk being edited; it is sent along with MODIFY writes.
     */
    private Talk mModifyTalk;
    private Talk mWriteEditTalk; // 글 등록 후 edit 에 의해 갱신하기 위해 필요
    private TalkWriteMode mTalkWriteMode = TalkWriteMode.INSERT;

    private Topic mTopic;
    private TalkSticker mSticker;
    private TopicDetailActivity mParentActivity;

    /**
     * Height difference from the previous global layout pass. A drop of more than 50 px between
     * passes dismisses the sticker popup.
     */
    private int mPreviousHeightDiffrence = 0;
    /**
     * Set when the real display is taller than the window. On Lollipop and later, the popup height
     * and sticker cell height then subtract mSoftMenuHeight.
     */
    private boolean mSoftButton;

    private PopupWindow mStickerPopupWindow;
    private View mPopupView;
    private LinearLayout mStickerIndicatorContainer;
    private boolean mRegisterGlobalListener;

    private int mScrollY = 0;
    /**
     * Real display height minus usable height, or 0 before API 17. A height difference counts as a
     * keyboard only when it exceeds this value plus 100 px.
     */
    private int mSoftMenuHeight = 0;
    private int mUsableHeight = 0; // 소프트 메뉴의 표시 여부, 높이 차이로 판단.
    /**
     * Last accepted keyboard height in px. It is seeded with 290 dp in onCreateView, replaced by
     * measurements and saved to preferences as "keyboard_height". It sizes the sticker popup and
     * the grid cells.
     */
    private int mKeyboardHeight;
    /**
     * Set by the global layout listener. It decides whether the popup covers the keyboard or the
     * cover layout reserves space, and it hides the top button.
     */
    private boolean mKeyBoardVisible;
    /**
     * When true, the adapter reports exactly one row, so only the topic shows.
     */
    private boolean mFullScreenState = false;
    private TopicDetailActivity mTopicDetailActivity;

    /**
     * mPhotoUri is the picker's result. mPhotoCropUri is the local file actually uploaded: either
     * the orientation-corrected file or a temporary copy. A non-null mPhotoCropUri makes
     * uploadTalk upload before writing.
     */
    private Uri mPhotoUri;
    private Uri mPhotoCropUri;
    private Uri mNeedToDelImageUri; // 크롭한 이미지 지울 uri
    private Bitmap mBitmap;
    /**
     * Image to attach to the write: the upload result, or in modify mode the talk's existing
     * image. A non-null value counts as content in isWriting.
     */
    private Topic.Image mImage;
    /**
     * Sticker lists cached by category seq cast to int. The cache is checked before a category is
     * requested again.
     */
    private SparseArray<TalkStickerInfo> mStickerListArray;
    private ArrayList<TalkSticker> mStickerList;
    private ArrayList<TalkStickerCategory> mStickerCategoryList;
    private TalkStickerCategory mCurrentStickerCategory;
    private SharedPreferences mPreference;

    /**
     * Blocks a second submit. It is set at the start of uploadTalk and cleared on upload failure
     * and in both write callbacks.
     */
    private boolean mTalkWriteRequest;
    /**
     * Maps nickname to member key for mentions added by putMentionInfo or loaded from an edited
     * talk. getMentionMemberKeys and changeCharacters read it, and every setTalkWriteMode call
     * clears it.
     */
    private HashMap<String, String> mMentionInfo = new HashMap<String, String>();
    private ProgressBar mStickerLoading;
    private LoenRecyclerView mStickerCategoryRecyclerView;
    private LoenViewPager mStickerPager;
    private View mStickerLimitView;
    private LoenTextView mStickerLimitTxt;
    private LoenViewPagerSimpleAdapter<TalkSticker> mStickerAdapter;
    private LoenRecyclerViewSimpleAdapter<TalkStickerCategory> mStickerCategoryAdapter;

    private LinearLayout edit_talk_layout;
    private LinearLayoutManager mLayoutManager;

    /**
     * Call type copied from the topic's call data. TYPE_CALL_TALK_LIST makes the first list result
     * scroll to position 1 once, after which the value is set to -1.
     */
    private int mCallType = 0;

    /**
     * Packs the topic into a Bundle the way a fragment receives arguments, then runs initalize and
     * onCreateView. item must not be null: the bundle code checks it, but setCurrentTopicDetail
     * reads item.getCallData().getCallType() without a check.
     */
    public View newViewInstance(Context context, ViewGroup container, Topic item, boolean requestKeyboardFocus) {
        Bundle bundle = new Bundle();

        if (item != null) {
            TopicCallData callData = item.getCallData();

            if (callData != null) {
                // Only a talk-detail call carries a target talk. Without the key, initalize reads
                // -1 and the first load is a normal paged one.
                if (callData.getCallType() == TopicCallData.TYPE_CALL_TALK_DETAIL) {
                    bundle.putLong("tocSeq", callData.getTocSeq());
                }
            }

            // Always true here, so onCreateView always starts a first load.
            bundle.putBoolean("talk_first", true);
            bundle.putString("content", item.cont);
            bundle.putLong("moduleSeq", item.moduleSeq);
            bundle.putLong("topicSeq", item.parentTopicSeq);
            bundle.putLong("chnlSeq", item.parentChnlSeq);
            // Decides whether the star filter shows in the header.
            bundle.putString("TOPIC_ATIST", item.menuViewInfoTopic.TOPIC_ATIST);
        }

        bundle.putBoolean("keyboard_focus", requestKeyboardFocus);

        this.mContext = context;
        setArguments(bundle);
        // The context must be set first, because initalize casts it to the activity and builds the
        // dialog and preferences from it.
        setCurrentTopicDetail(item);

        initalize();
        return onCreateView(container);
    }

    public Bundle getArguments() {
        return this.mBundle;
    }

    public void setArguments(Bundle bundle) {
        this.mBundle = bundle;
    }

    public Context getContext() {
        return this.mContext;
    }

    /**
     * Keeps the original topic object, which is the row inserted at list index 0.
     */
    public void setCurrentTopicDetail(Topic item) {
        this.mDetailTopic = item;
        this.mCallType = item.getCallData().getCallType();
    }

    /**
     * Must run before onCreateView. It creates the lists the adapters wrap and sets
     * mTopicDetailActivity, which onCreateView and getSoftButtonsBarHeight use.
     */
    public void initalize() {
        mTopicDetailActivity = (TopicDetailActivity) getContext();

        mTopicNTalkList = new ArrayList<LoenRecyclerViewItem>();
        mStickerList = new ArrayList<TalkSticker>();
        mStickerCategoryList = new ArrayList<TalkStickerCategory>();
        mStickerListArray = new SparseArray<TalkStickerInfo>();
        mFilterType = "NEW";
        mPreference = PreferenceManager.getDefaultSharedPreferences(getContext());

        mProgressDialog = new ProgressDialog(this.getContext());
        mProgressDialog.setCancelable(false);
        mProgressDialog.setMessage("잠시만 기다려주세요.");

        mTalkWriteRequest = false;

        Bundle bundle = getArguments();
        if (bundle != null) {
            // mTopic is rebuilt from the bundle and holds only these fields. List, sticker and
            // write requests read it, while mDetailTopic is what the first row shows.
            mTopic = new Topic();
            mTopic.cont = bundle.getString("content");
            mTopic.moduleSeq = bundle.getLong("moduleSeq");
            mTopic.parentTopicSeq = bundle.getLong("topicSeq");
            mTopic.parentChnlSeq = bundle.getLong("chnlSeq");
            mTopic.menuViewInfoTopic.TOPIC_ATIST = bundle.getString("TOPIC_ATIST");
            mFirst = bundle.getBoolean("talk_first", false);
            mRequestKeyboardFocus = bundle.getBoolean("keyboard_focus", false);

            // -1 when no tocSeq was stored, meaning there is no target talk.
            mRequestTalkSeq = bundle.getLong("tocSeq", -1);
            LocalLog.d("sung", "talk request seq : " + mRequestTalkSeq);
        }

        // Runs last because it needs mTopicDetailActivity, set on this method's first line.
        mSoftMenuHeight = getSoftButtonsBarHeight();
    }

    @SuppressWarnings("deprecation")
    public LoenRecyclerViewAdapter getAdapter() {
        return mAdapter;
    }

    /**
     * Inflates the layout, builds the talk list and composer, then the sticker popup. It then
     * starts keyboard measurement and seeds the keyboard height with 290 dp. Finally it starts the
     * first load when mFirst is set.
     */
    public View onCreateView(ViewGroup container) {
        mRootView = mTopicDetailActivity.getLayoutInflater().inflate(R.layout.fragment_topic_detail_item, container, false);

        mParentActivity = (TopicDetailActivity) getContext();

        buildComponents(mRootView);
        // The popup is created while mKeyboardHeight is still 0; toggleStickerKeyboard sets its
        // real height before each show.
        buildStickerComponents(container);
        registerKeyboardLayoutListener();
        // The seed is accepted only when it exceeds mSoftMenuHeight + 100 px. The call also saves
        // the value and tries to rebuild the sticker pager from cache key 0, which is still empty
        // here, so nothing is drawn.
        changeKeyboardHeight(DeviceScreenUtil.convertDpToPixel(290, mParentActivity));

        if (mFirst) {
            // With a target talk, a flicking load starts from it and mFirst is cleared at once;
            // the reverse load adds the topic row later. Otherwise the topic row goes in first, so
            // mCallback sees a non-empty list, and page 1 is requested.
            if (mRequestTalkSeq >= 0) {
                mFirst = false;
                mFirstFlickingRequest = true;
                requestTalkFlickingList(mRequestTalkSeq);
            } else {
                mTopicNTalkList.add(mDetailTopic);
                mInsertDetailState = true;
                requestTalkList();
            }
        }

        return mRootView;
    }

    public View getView() {
        return mRootView;
    }

    /**
     * Deletes the temporary upload files, passes destroy on to the topic row's fetcher and drops
     * the lists. The instance is not usable afterwards, because the lists are null.
     */
    public void onDestroyView() {
        deleteTempFile();
        if (mFetcher != null) {
            mFetcher.onDestroy(getContext());
        }

        mTopicNTalkList = null;
        mStickerList = null;
        mStickerCategoryList = null;
        mStickerListArray = null;

        // Emptying the adapter's list and detaching the adapter releases the bound rows.
        mAdapter.setItemList(null);
        mRecyclerView.setAdapter(null);
    }

    /**
     * Tears down a view tree recursively. It detaches the background callback, clears drawables,
     * recurses into the children and then empties the group. AdapterView is skipped because it
     * does not support removeAllViews.
     */
    private void unbindDrawables(View view) {
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }

        nullViewDrawable(view);

        if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View childView = ((ViewGroup) view).getChildAt(i);
                LocalLog.d("cvrt1", "unbindDrawables : " + childView);
                unbindDrawables(childView);
            }

            ((ViewGroup) view).removeAllViews();
        }
    }

    /**
     * Recycles the bitmap of every image view except CircularResourceImageView, then clears
     * backgrounds and image drawables. Each step has its own try, so one failure does not stop the
     * rest.
     */
    private void nullViewDrawable(View view) {
        try {
            if (view instanceof LoenImageView && !(view instanceof CircularResourceImageView)) {
                Drawable drawable = ((LoenImageView) view).getDrawable();

                if (drawable instanceof BitmapDrawable) {
                    ((BitmapDrawable) drawable).getBitmap().recycle();
                }
            }
        } catch (Exception e) {/*ignore*/}

        try {
            view.setBackgroundDrawable(null);
        } catch (Exception e) {/*ignore*/}

        try {
            if (view instanceof ImageView) {
                ((ImageView) view).setImageDrawable(null);
                ((ImageView) view).setBackgroundDrawable(null);
            }
        } catch (Exception e) {/*ignore*/}
    }

    /**
     * Optionally clears the text, then drops focus and hides the keyboard.
     */
    public void setHideKeyBoard(boolean clear) {
        if (mTalkContentEdit != null) {
            if (clear) {
                mTalkContentEdit.setText("");
            }
            mTalkContentEdit.clearFocus();
            hideKeyboard2(mTalkContentEdit);
        }
    }

    public void onPause() {
        if (mFetcher != null) {
            mFetcher.onPause(getContext());
        }
    }

    /**
     * The topic row's fetcher gets the back key first. Returns false while no fetcher has been
     * bound.
     */
    public boolean dispatchOnBackPressed() {
        return mFetcher != null && mFetcher.dispatchOnBackPressed();
    }

    public void setOnFetcherSelected(int position) {
        if (mFetcher != null) {
            mFetcher.onFetcherSelected(position);
        }
    }

    /**
     * Fetcher of the topic row, captured in onBindViewHolder when position 0 binds in the topic
     * layout. It is null until then.
     */
    private LoenRecyclerViewFetcher mFetcher;

    public LoenRecyclerViewFetcher getFetcher() {
        return mFetcher;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_TALK_DETAIL:
                    // The detail screen returns the talk list that onTalkClick sent, plus a
                    // position and an insert state. The shown list is replaced by that list, with
                    // the topic re-added in front when the state is set.
                    ArrayList<Talk> talkList = data.getParcelableArrayListExtra("extra_talk_list");
                    int talkListPosition = data.getIntExtra("extra_talk_list_position", -1);
                    mInsertDetailState = data.getBooleanExtra("extra_insert_detail_state", false);

                    if (talkList != null && talkList.size() > 0) {
                        mTopicNTalkList.clear();
                        if (mInsertDetailState) {
                            mTopicNTalkList.add(mDetailTopic);
                            mInsertDetailState = true;
                            // With the topic row present, nothing can remain above it.
                            mHasMoreReverse = false;
                        }
                        mTopicNTalkList.addAll(talkList);
                        mAdapter.notifyDataSetChanged();

                        if (talkListPosition >= 0) {
                            // Adds 2 for the topic and header rows, so talk index 0 lands on
                            // adapter position 2.
                            mRecyclerView.scrollToPosition(talkListPosition + 2);
                        }

                    }
                    break;

                case REQUEST_ADD_PHOTO:
                    // The picker's "single_path" extra becomes the attached photo. The keyboard,
                    // hidden before the picker launched, is shown again after 200 ms.
                    addTalkPhoto(data.getStringExtra("single_path"), false);
                    showKeyboard(mTalkContentEdit);
                    break;

            }

        } else if (resultCode == Activity.RESULT_CANCELED) {
            switch (requestCode) {
                case REQUEST_ADD_PHOTO:
                    // A cancelled pick only restores the keyboard.
                    showKeyboard(mTalkContentEdit);
            }
        }
    }

    public void onDestroy() {
        LocalLog.d("cvrt3", "onDestroy()");
    }

    private void buildComponents(View root) {
        mRecyclerView = (RecyclerView) root.findViewById(R.id.recycler_talk);
        // The first instance donates its pool; later instances share it.
        if (mPool == null) {
            mPool = mRecyclerView.getRecycledViewPool();
        } else {
            mRecyclerView.setRecycledViewPool(mPool);
        }

        edit_talk_layout = (LinearLayout) root.findViewById(R.id.edit_talk_layout);
        mTalkContentEdit = (LoenEditText) root.findViewById(R.id.edit_talk_content);
        // Pressing back with the keyboard up in the edit box discards the attached sticker and
        // photo and restores the bottom navigation. The typed text stays.
        mTalkContentEdit.setOnSoftKeyboardBackListener(new LoenEditText.SoftKeyboardBackListener() {
            @Override
            public void onBackKeyAction() {
                removeTalkSticker();
                removeTalkPhoto();

                ((TopicDetailActivity) getContext()).setBottomGnbVisible(true);
            }
        });

        mContentPreviewContainer = (LinearLayout) root.findViewById(R.id.content_preview_container);
        mStickerCoverLayout = (LinearLayout) root.findViewById(R.id.footer_for_stickers);
        mWriteBtn = root.findViewById(R.id.action_talk_write);
        mTalkStickerImg = (LoenImageView) root.findViewById(R.id.img_talk_content_sticker);
        mTalkPhotoImg = (LoenImageView) root.findViewById(R.id.img_talk_content_photo);
        mTalkStickerContainer = root.findViewById(R.id.talk_content_sticker_container);
        mTalkPhotoContainer = root.findViewById(R.id.talk_content_photo_container);
        mTalkListContainer = root.findViewById(R.id.talk_list_container);
        root.findViewById(R.id.action_talk_add_content).setOnClickListener(this);
        root.findViewById(R.id.action_add_emoticon).setOnClickListener(this);
        root.findViewById(R.id.img_remove_talk_photo_content).setOnClickListener(this);
        root.findViewById(R.id.img_remove_talk_sticker_content).setOnClickListener(this);

        mTalkContentEdit.setOnClickListener(this);
        mWriteBtn.setOnClickListener(this);

        mTalkStickerImg.setIsLoadingColor(false);
        mTalkPhotoImg.setIsLoadingColor(false);

        mTalkContentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The write button shows its active background only while text exists. Attaching a
                // sticker or photo sets the active background directly.
                if (s.length() < 1) {
                    mWriteBtn.setBackgroundResource(R.drawable.selector_write_talk);
                } else {
                    mWriteBtn.setBackgroundResource(R.drawable.btn_talk_talk_on);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        mLayoutManager = new LinearLayoutManager(getContext());
        // Lets detached rows go back to the shared pool.
        mLayoutManager.setRecycleChildrenOnDetach(true);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // Adapter over mTopicNTalkList that adds a header and a footer in the topic layout. For
        // [topic, t1, t2] it reports 3 + 2 = 5 rows: 0 topic, 1 header, 2 t1, 3 t2, 4 footer. For
        // [topic] alone it reports 3 rows: topic, header, and the no-data row at 2, which is
        // checked before the footer test.
        mAdapter = new LoenRecyclerViewAdapter(mRecyclerView, mTopicNTalkList) {
            // View types for the added rows. getItemViewType returns them before handing over to
            // the base adapter.
            private static final int TYPE_HEADER = 9;
            private static final int TYPE_FOOTER = 10;
            private static final int TYPE_NODATA = 11;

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
                        // Rows after the header read list index position - 1; for example, adapter
                        // position 2 reads index 1.
                        return super.getItemViewType(position - 1);
                    }
                } else {
                    return super.getItemViewType(position);
                }
            }

            @Override
            public LoenRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                if (viewType == TYPE_HEADER) {
                    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_filtered_by, parent, false);
                    return new LoenRecyclerViewHolder(view);
                } else if (viewType == TYPE_NODATA) {
                    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_talk_list_no_data, parent, false);
                    return new LoenRecyclerViewHolder(view);
                } else if (viewType == TYPE_FOOTER) {
                    View view = new View(TopicDetailListViewWrapper.this.getContext());
                    // Empty 76 dp spacer after the last talk.
                    view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DeviceScreenUtil.convertDpToPixel(76, TopicDetailListViewWrapper.this.getContext())));
                    return new LoenRecyclerViewHolder(view);
                } else {
                    return super.onCreateViewHolder(parent, viewType);
                }
            }

            @Override
            public void onBindViewHolder(LoenRecyclerViewHolder holder, int position) {
                if (mInsertDetailState) {
                    if (position == 0) {
                        super.onBindViewHolder(holder, position);
                        // Captured here so lifecycle and back-key calls can reach the topic row.
                        TopicDetailListViewWrapper.this.mFetcher = super.getBindedViewFetcher(position);
                    } else if (position == 1) {
                        // While older talks are still unloaded, the header shows a spinner instead
                        // of the filters.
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

                            // The star filter shows only when TOPIC_ATIST equals "Y", ignoring
                            // case.
                            if (mTopic != null && mTopic.menuViewInfoTopic != null && !TextUtils.isEmpty(mTopic.menuViewInfoTopic.TOPIC_ATIST)) {
                                if (mTopic.menuViewInfoTopic.TOPIC_ATIST.equalsIgnoreCase("Y")) {
                                    filterStarTxt.setVisibility(View.VISIBLE);
                                } else {
                                    filterStarTxt.setVisibility(View.GONE);
                                }
                            } else {
                                filterStarTxt.setVisibility(View.GONE);
                            }

                            filterNewTxt.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Filter taps are ignored during a refresh and when the tapped
                                    // filter is already active.
                                    if (mRefreshLayout.isRefreshing()) {
                                        return;
                                    }
                                    if (!mFilterType.equals("NEW")) {
                                        filterNewTxt.setSelected(true);
                                        filterPopularTxt.setSelected(false);
                                        filterStarTxt.setSelected(false);
                                        // resetList empties the list and leaves the topic layout,
                                        // so mCallback sees an empty list and re-inserts the
                                        // topic. The flicking fields are reset so that later pages
                                        // use normal paging.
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
                                public void onClick(View v) {
                                    if (mRefreshLayout.isRefreshing()) {
                                        return;
                                    }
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
                                public void onClick(View v) {
                                    if (mRefreshLayout.isRefreshing()) {
                                        return;
                                    }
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
                    } else if ((position != 2 || mTopicNTalkList.size() != 1) && position != getItemCount() - 1) {
                        super.onBindViewHolder(holder, position - 1);
                    }
                } else {
                    super.onBindViewHolder(holder, position);
                }

            }

            @Override
            public int getItemCount() {
                // Full-screen mode shows only the topic row.
                if (mFullScreenState) {
                    return 1;
                }

                if (mInsertDetailState) {
                    // With no items, neither the header nor the footer appears.
                    if (mTopicNTalkList.size() == 0) {
                        return 0;
                    } else {
                        return super.getItemCount() + 2;
                    }
                } else {
                    return super.getItemCount();
                }
            }
        };
        mAdapter.setOnItemMoreLoadListener(mLoadMoreListener);
        mAdapter.addOnItemClickListener(new LoenRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public boolean onClick(View v, int position) {
                if (mRefreshLayout.isRefreshing()) {
                    return true;
                }

                return true;
            }
        });

        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // On each scroll, updates mScrollTop and the top button. In flicking mode, it
                // starts loading older talks once the first visible position is 1 or less.
                int firstVisibleItem = mLayoutManager.findFirstVisibleItemPosition();
                View view = mLayoutManager.findViewByPosition(firstVisibleItem);
                if (view != null) {
                    mScrollTop = view.getTop() == 0 && !mHasMoreReverse;
                }
                setBtnTopShow();

                if (!mReverseLoading && mHasMoreReverse && mLayoutManager.findFirstVisibleItemPosition() <= 1) {
                    // request reverse talk list
                    LoenRecyclerViewItem item = mTopicNTalkList.get(0);
                    if (item instanceof Talk) {
                        requestTalkFlickingReverseList((Talk) item);
                        mReverseLoading = true;
                    }
                }
            }
        });

        mRecyclerView.getItemAnimator();

        mBtnTop = (LoenButton) root.findViewById(R.id.button_top);
        mBtnTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setVisibility(View.GONE);
                // In flicking mode the rows above are not loaded, so instead of scrolling it
                // leaves flicking mode and reloads from page 1. Because the refreshing flag is on,
                // mCallback clears the list before adding the result.
                if (mHasMoreReverse) {
                    mRequestTalkSeq = -1;
                    mHasMoreReverse = false;
                    mRecyclerView.scrollToPosition(0);
                    mRefreshLayout.setRefreshing(true);
                    onRefresh();
                }else{
					// Scrolls smoothly first; if the list is still settling after 700 ms, it jumps
					// straight to the top.
					mRecyclerView.smoothScrollToPosition(0);
					mRecyclerView.postDelayed( new Runnable() {
						@Override
						public void run() {
							if(mRecyclerView.getScrollState() == RecyclerView.SCROLL_STATE_SETTLING) {
								mRecyclerView.scrollToPosition(0);
							}
						}
					} , 700);
				}
            }
        });
        mBtnTop.setVisibility(View.GONE);

        mRefreshLayout = (SwipeRefreshLayout) root.findViewById(R.id.swipe_container);
        // Stays disabled until a list result arrives, or until a reverse load finds nothing left
        // above.
        mRefreshLayout.setEnabled(false);
        mRefreshLayout.setOnRefreshListener(this);
        mRefreshLayout.setColorSchemeColors(Color.parseColor("#1ebfaa"));
    }

    /**
     * Keeps loading below the last item. In flicking mode it sends a flicking request from the
     * last talk's seq; otherwise it requests the next page. The item argument is replaced by the
     * last list element.
     */
    private LoenRecyclerViewScrollListener.OnMoreLoad mLoadMoreListener = new LoenRecyclerViewScrollListener.OnMoreLoad() {

        @Override
        public void onMoreLoad(int page, LoenRecyclerViewItem item) {
            if (!mHasMore) {
                return;
            }
            mPage = page;

            if (mRequestTalkSeq >= 0) {
                item = mTopicNTalkList.get(mTopicNTalkList.size() - 1);
                if (item instanceof Talk) {
                    requestTalkFlickingList(((Talk) item).moduleSeq);
                }
            } else {
                requestTalkList();
            }
        }
    };

    /**
     * Opens the talk detail screen with every loaded talk. In the topic layout the topic is
     * removed from mTopicNTalkList here and the position is reduced by 1. onActivityResult later
     * rebuilds the list and re-adds the topic when the returned insert state is set.
     */
    public void onTalkClick(int position) {
        Intent intent = new Intent(getContext(), TalkDetailActivity.class);
        intent.putExtra("extra_title", mTopic.cont);

        if (mInsertDetailState) {
            mTopicNTalkList.remove(0);
            intent.putExtra("extra_talk_list_position", position - 1);
        } else {
            intent.putExtra("extra_talk_list_position", position);
        }

        ArrayList<Talk> talkList = new ArrayList<Talk>();
        for (LoenRecyclerViewItem talkItem : mTopicNTalkList) {
            if (talkItem instanceof Talk) {
                talkList.add((Talk) talkItem);
            }
        }

        intent.putExtra("extra_insert_detail_state", mInsertDetailState);
        intent.putParcelableArrayListExtra("extra_talk_list", talkList);
        intent.putExtra("extra_talk_filtered_by", mFilterType);

        ((Activity) getContext()).startActivityForResult(intent, REQUEST_TALK_DETAIL);
    }

    /**
     * Builds the sticker popup: a category strip, a loading bar, a limit notice and a pager of
     * sticker grids. All of it sits in a PopupWindow that toggleStickerKeyboard places at the
     * bottom.
     */
    private void buildStickerComponents(ViewGroup container) {
        mPopupView = LayoutInflater.from(getContext()).inflate(R.layout.talk_sticker_select_layout, container, false);
        mStickerIndicatorContainer = (LinearLayout) mPopupView.findViewById(R.id.sticker_indicator_container);
        mStickerCategoryRecyclerView = (LoenRecyclerView) mPopupView.findViewById(R.id.recycler_sticker_category);
        mStickerCategoryRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));

        mStickerLoading = (ProgressBar) mPopupView.findViewById(R.id.progress_sticker_loading);

        mStickerLimitView = mPopupView.findViewById(R.id.sticker_limit_container);
        mStickerLimitTxt = (LoenTextView) mPopupView.findViewById(R.id.tv_sticker_limit);

        mStickerPager = (LoenViewPager) mPopupView.findViewById(R.id.pager_sticker);
        // Keeps three pages on each side of the current one alive.
        mStickerPager.setOffscreenPageLimit(3);

        // Not focusable, so the edit box keeps input while the popup is open.
        mStickerPopupWindow = new PopupWindow(mPopupView, ViewGroup.LayoutParams.MATCH_PARENT, mKeyboardHeight, false);
        mStickerPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // The cover layout reserves the popup's space only while the popup is shown.
                mStickerCoverLayout.setVisibility(View.GONE);
            }
        });

        mStickerCategoryAdapter = new LoenRecyclerViewSimpleAdapter<TalkStickerCategory>(mStickerCategoryRecyclerView, mStickerCategoryList) {
            @Override
            public void setDataForView(LoenRecyclerViewFetcher.LoenViewHolder holder, TalkStickerCategory data, int position) {
                LoenImageView image = (LoenImageView) holder.get(R.id.img_sticker_category);
                image.setImageUrl(data.stickerCateImgPath, R.drawable.default_general01);
                image.setIsLoadingColor(false);

                // The row's position is stored as its view id, so the shared click listener can
                // look up the category by index.
                holder.itemView.setId(position);
                holder.itemView.setOnClickListener(mStickerCategoryClickListener);

                if (data.selected) {
                    holder.itemView.setBackgroundResource(R.drawable.btn_talk_add_emoti_tab_on);
                } else {
                    holder.itemView.setBackgroundResource(R.drawable.btn_sticker_bg);
                }
            }

            @Override
            public int getLayoutResId() {
                return R.layout.talk_sticker_category;
            }
        };

        mStickerCategoryRecyclerView.setAdapter(mStickerCategoryAdapter);
        mStickerPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                redrawStickerPagerIndicator();
            }
        });
    }


    /**
     * Selects a category; tapping the current one does nothing. Otherwise the selection flags are
     * redrawn, the pager is hidden behind the spinner, and the cached list is shown or requested.
     * Other code calls this with a bare view whose id is 0 to select the first category.
     */
    private View.OnClickListener mStickerCategoryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            TalkStickerCategory category = mStickerCategoryList.get(v.getId());
            if (mCurrentStickerCategory != null && mCurrentStickerCategory.stickerCateSeq == category.stickerCateSeq) {
                return;
            }
            mCurrentStickerCategory = category;
            for (TalkStickerCategory stickerCategory : mStickerCategoryList) {
                stickerCategory.selected = false;
            }

            category.selected = true;
            mStickerCategoryAdapter.notifyDataSetChanged();

            mStickerPager.setVisibility(View.GONE);
            mStickerLoading.setVisibility(View.VISIBLE);

            // The cache key is the seq cast to int, the same key requestStickerList stores under.
            TalkStickerInfo talkStickerInfo = mStickerListArray.get((int) category.stickerCateSeq);
            if (talkStickerInfo != null) {
                setStickerList(talkStickerInfo);
            } else {
                requestStickerList(category);
            }
        }
    };

    /**
     * Requests the next page for the current filter. Page 1 sends 1; later pages send the list
     * size, which includes the topic row. With the topic and 20 talks it sends 21.
     */
    private synchronized void requestTalkList() {
        // Nothing is requested after OnTalkDataClear has set mTopic to null.
        if (mTopic == null) {
            return;
        }
        long moduleSeq = mTopic.moduleSeq;
        long page = mPage == 1 ? 1 : mTopicNTalkList.size();
        TalkListApi api = new TalkListApi(moduleSeq, mTopic.parentChnlSeq, mFilterType, (int) page, mTalkMaxSeq);
        mTopicDetailActivity.requestApi(api, mCallback);
    }

    private void requestTalkFlickingList(long tocSeq) {
        final TalkListFlickingApi api;

        // "Y" is sent only on the first request of a flicking sequence.
        api = new TalkListFlickingApi(getContext(), tocSeq, mTopic.moduleSeq, mTopic.parentChnlSeq, mFilterType, mFirstFlickingRequest ? "Y" : "N");
        // Direction 0 here and 1 for the reverse request. This callback appends results; the
        // reverse one prepends them.
        api.setDirection(0);
        mTopicDetailActivity.requestApi(api, new BaseRequest.OnRequestCallback<TalkInfo>() {
            @Override
            public void onResult(Response response, TalkInfo talkInfo) {
                mHasMore = talkInfo.hasMore;

                if (talkInfo.moduleList != null && talkInfo.moduleList.size() > 0) {
                    mTopicNTalkList.addAll(talkInfo.moduleList);

                    // On the first request the adapter is not refreshed here. The reverse load
                    // starts from the first returned talk, and its callback refreshes the list and
                    // scrolls to the target.
                    if (mFirstFlickingRequest) {
                        requestTalkFlickingReverseList(talkInfo.moduleList.get(0));
                    } else {
                        mAdapter.notifyDataSetChanged();
                    }
                } else {
                    // An empty first flicking load turns flicking off and falls back to the topic
                    // plus the normal paged list.
                    if (mFirstFlickingRequest) {
                        mRequestTalkSeq = -1;
                        mHasMoreReverse = false;
                        mFirstFlickingRequest = false;
                        requestTalkList();
                    }
                }
            }

            @Override
            public void onError(NetworkError networkError) {
                // A failed first flicking load falls back to the topic plus the normal paged list.
                if (mFirstFlickingRequest) {
                    mFirstFlickingRequest = false;
                    requestTalkList();
                }
            }
        });
    }

    /**
     * Loads the items before firstTalk and puts them at the top of the list. When the response
     * says nothing older remains, the topic row is inserted at index 0 first and the older talks
     * go in just below it.
     */
    private void requestTalkFlickingReverseList(Talk firstTalk) {
        TalkListFlickingApi api = new TalkListFlickingApi(getContext(), firstTalk.moduleSeq, firstTalk.parentTopicSeq, firstTalk.parentChnlSeq, mFilterType, "N");
        api.setDirection(1);
        mTopicDetailActivity.requestApi(api, new BaseRequest.OnRequestCallback<TalkInfo>() {
            @Override
            public void onResult(Response response, TalkInfo talkInfo) {
                mHasMoreReverse = talkInfo.hasMore;

                if (!mHasMoreReverse) {
                    mTopicNTalkList.add(0, mDetailTopic);
                    mInsertDetailState = true;
                }

                if (talkInfo.moduleList != null && talkInfo.moduleList.size() > 0) {
                    // Each item is inserted at the same index, so they end up in reverse of
                    // response order: a response [a, b] becomes [b, a, ...].
                    for (Talk item : talkInfo.moduleList) {
                        if (mHasMoreReverse) {
                            mTopicNTalkList.add(0, item);
                        } else {
                            mTopicNTalkList.add(1, item);
                        }
                    }

                    // Finds the target talk; position is its 1-based list index. In the topic
                    // layout that equals its adapter position because of the header row: for
                    // [topic, t1, target] it is 3, the target's adapter row. Without the topic it
                    // is one too many, hence position - 1.
                    if (mFirstFlickingRequest) {
                        int position = 0;
                        for (LoenRecyclerViewItem item : mTopicNTalkList) {
                            position++;
                            if (item instanceof Talk && ((Talk) item).moduleSeq == mRequestTalkSeq) {
                                if (mInsertDetailState) {
                                    mLayoutManager.scrollToPositionWithOffset(position, DeviceScreenUtil.convertDpToPixel(20, getContext()));
                                } else {
                                    mLayoutManager.scrollToPositionWithOffset(position - 1, DeviceScreenUtil.convertDpToPixel(20, getContext()));
                                }
                                mBtnTop.setVisibility(View.VISIBLE);
                                break;
                            }
                        }
                        mFirstFlickingRequest = false;
                        mAdapter.notifyDataSetChanged();
                    } else {
                        if (mHasMoreReverse) {
                            // Only the inserted rows are announced, so the visible rows keep their
                            // place while the user scrolls up.
                            mAdapter.notifyItemRangeInserted(0, talkInfo.moduleList.size());
                        } else {
                            // The topic, header and footer rows came in with these talks.
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                } else {
                    if (mFirstFlickingRequest) {
                        mFirstFlickingRequest = false;
                        mAdapter.notifyDataSetChanged();
                        if (mRequestTalkSeq >= 0 && mInsertDetailState) {
                            // Nothing older came back and the topic is now in place, so the first
                            // talk row, position 2 under the header, is scrolled into view.
                            mLayoutManager.scrollToPositionWithOffset(2, DeviceScreenUtil.convertDpToPixel(20, getContext()));
                        }

                    } else if (!mHasMoreReverse) {
                        mAdapter.notifyDataSetChanged();
                    }
                }
                // Pull-to-refresh is allowed only once nothing older remains.
                mRefreshLayout.setEnabled(!mHasMoreReverse);
                mReverseLoading = false;
            }

            @Override
            public void onError(NetworkError networkError) {
                // A failure only releases the guard, so the next scroll can retry.
                mReverseLoading = false;
            }
        });
    }

    /**
     * Any typed text, chosen sticker, photo file or image counts as unsent content. The result
     * drives the upload guard and the back-key cancel dialog.
     */
    public boolean isWriting() {
        boolean writing = mTalkContentEdit.length() >= 1 || mSticker != null || mPhotoCropUri != null || mImage != null;
        return writing;
    }

    /**
     * Sends the composer content once; nothing happens without content or while a write is
     * running. With a local photo it shows the dialog, uploads the file, then writes with the
     * first returned image. Otherwise it writes at once. Both branches rebuild the text from the
     * edit box and send mImage.
     */
    private synchronized void uploadTalk(final String cont, final Topic.Image img) {
        if (!isWriting()) {
            return;
        }

        if (mTalkWriteRequest) {
            return;
        }
        mTalkWriteRequest = true;

        if (mPhotoCropUri != null) {
            mProgressDialog.show();
            DalvetorImageUploader imageUploader = new DalvetorImageUploader(getContext(), mPhotoCropUri.getPath());
            imageUploader.uploadImage(new DalvetorImageUploader.OnImageUploadListener() {
                @Override
                public void onSuccess(ArrayList<Topic.Image> list) {
                    mImage = (list != null && list.size() > 0) ? list.get(0) : null;
                    if (mImage != null) {
                        LocalLog.LOGD("sung", "talk image upload success :: " + mImage.toString());
                    }
                    requestTalkWrite(changeCharacters(mTalkContentEdit), mImage);
                }

                @Override
                public void onError() {
                    // Releases the guard so the user can submit again; the photo stays attached.
                    mTalkWriteRequest = false;
                    mProgressDialog.dismiss();
                    DalvetorToast.show(getContext(), "이미지 업로드에 실패하였습니다. 다시 시도해 주세요.", DalvetorToast.SHORT);
                    LocalLog.LOGD("sung", "talk image upload fail");
                }
            });
        } else {
            requestTalkWrite(changeCharacters(mTalkContentEdit), mImage);
        }
    }

    private synchronized void requestTalkWrite(final String cont, final Topic.Image img) {
        // The dialog is already showing when the call comes from the upload branch.
        if (mProgressDialog != null && !mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }

        // Cleared so it holds only the talk from the latest successful write.
        mWriteEditTalk = null;

        TalkWriteApi api = new TalkWriteApi(getContext(), mTopic, mSticker, cont, img);
        // Type 1 edits mModifyTalk; type 0 posts a new talk.
        if (mTalkWriteMode == TalkWriteMode.MODIFY) {
            api.setType(1);
            api.setModifyTalk(mModifyTalk);
        } else {
            api.setType(0);
        }
        // Comma-separated member keys of the mentions still present in the text.
        api.setMentionMemberKey(getMentionMemberKeys());
        mTopicDetailActivity.requestApi(api, new BaseRequest.OnRequestCallback<TalkWriteBody>() {
            @Override
            public void onResult(Response response, TalkWriteBody body) {
                if (mTalkContentEdit != null) {
                    mTalkContentEdit.setText("");
                }
                resetTalkWriteContent();
                deleteTempFile();

                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }

                mTalkWriteRequest = false;
                // Kept so OnRefreshTalkList can reload the list centred on this talk.
                mWriteEditTalk = body.tocInfo;

                // The list is not updated locally; a refresh broadcast carries the topic info
                // instead.
                DalvetorEventBus.sendBroadcastEvent(DalvetorEventBus.TYPE_REFRESH_TALK_LIST, body.topicInfo);
            }

            @Override
            public void onError(NetworkError networkError) {
                // On status 500 the attachments stay so the user can retry; other errors discard
                // them. Both paths release the guard.
                if (networkError.getStatusCode() != 500) {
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
     * Deletes a talk. Success clears the composer and broadcasts a list refresh; failure shows an
     * alert.
     */
    public void requestTalkDelete(Talk talk) {
        TalkDeleteApi api = new TalkDeleteApi(talk);
        mTopicDetailActivity.requestApi(api, new BaseRequest.OnRequestCallback<TalkDeleteBody>() {
            @Override
            public void onResult(Response response, TalkDeleteBody body) {
                resetTalkWriteContent();

                DalvetorEventBus.sendBroadcastEvent(DalvetorEventBus.TYPE_REFRESH_TALK_LIST, body.topicInfo);
            }

            @Override
            public void onError(NetworkError networkError) {
                new Builder(getContext()).setIcon(R.drawable.icon_popup_alert)
                    .setMessage("글 삭제 실패하였습니다.")
                    .setPositiveButton(mTopicDetailActivity.getString(R.string.OK), null)
                    .show();
            }
        });
    }

    /**
     * Loads a talk into the composer for editing. It sets the mode and mentions first, then the
     * text and keyboard. Last, the talk's attachments replace any current ones.
     */
    public void setTalkModifyData(Talk talk) {
        mModifyTalk = talk;
        setTalkWriteMode(TalkWriteMode.MODIFY);

        // Must come after setTalkWriteMode, which clears the mention map.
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

        // The existing image is kept as mImage, so it counts as content and is resent as it is.
        // addTalkPhoto with isModify only previews the URL and leaves mPhotoCropUri null, so
        // nothing is uploaded.
        if (!TextUtils.isEmpty(talk.filePath)) {
            mImage = new Topic.Image();
            mImage.filePath = talk.getOriginFilePath();
            mImage.fileWidth = talk.fileWidth;
            mImage.fileHeight = talk.fileHeight;

            addTalkPhoto(talk.filePath, true);
        }
    }

    /**
     * Fetches the categories, which toggleStickerKeyboard does only while none are loaded. It
     * appends them and selects the first one through the click listener.
     */
    private void requestStickerCategory() {
        TalkStickerCategoryApi api = new TalkStickerCategoryApi();
        mTopicDetailActivity.requestApi(api, new BaseRequest.OnRequestCallback<TalkStickerCategoryInfo>() {
            @Override
            public void onResult(Response response, TalkStickerCategoryInfo talkStickerCategoryInfo) {
                mStickerCategoryList.addAll(talkStickerCategoryInfo.stickerCateList);
                mAdapter.notifyDataSetChanged();

                View temp = new View(getContext());
                temp.setId(0);
                mStickerCategoryClickListener.onClick(temp);
            }

            @Override
            public void onError(NetworkError networkError) {
            }
        });
    }

    /**
     * Fetches and caches one category's stickers. On failure mCurrentStickerCategory is cleared,
     * so tapping the same category retries.
     */
    private void requestStickerList(final TalkStickerCategory category) {
        if (category == null) {
            return;
        }

        TalkStickerListApi api = new TalkStickerListApi(getContext(), category.stickerCateSeq, mTopic.parentChnlSeq);
        mTopicDetailActivity.requestApi(api, new BaseRequest.OnRequestCallback<TalkStickerInfo>() {
            @Override
            public void onResult(Response response, TalkStickerInfo talkStickerInfo) {
                mStickerListArray.put((int) category.stickerCateSeq, talkStickerInfo);
                setStickerList(talkStickerInfo);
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
     * Rebuilds the sticker pager for one category. It shows the limit notice when the category is
     * locked, replaces the adapter, then redraws the page dots. A null info leaves everything
     * unchanged.
     */
    private void setStickerList(final TalkStickerInfo info) {
        if (info == null) {
            return;
        }

        mStickerList.clear();
        mStickerList.addAll(info.stickerList);

        // Despite its name this holds the sticker count; the page count is derived on the next
        // line.
        final int pageCount = mStickerList.size();
        final int stickerPageCount = (int) Math.ceil(pageCount / (double) STICKER_PER_PAGE_COUNT);

        boolean unlocked = ((TopicDetailActivity) getContext()).isStickerUnlock();

        // The category counts as unlocked when the user's temperature reaches its limit or the
        // activity reports stickers unlocked.
        if (info.userTemperature >= info.cateLimitTemperature || unlocked) {
            mStickerLimitView.setVisibility(View.GONE);
        } else {
            mStickerLimitView.setVisibility(View.VISIBLE);
            mStickerLimitTxt.setText(mTopicDetailActivity.getString(R.string.sticker_limit, info.cateLimitTemperature));
        }

        // The old adapter is detached before the new one is set.
        mStickerPager.setAdapter(null);

        mStickerAdapter = new LoenViewPagerSimpleAdapter<TalkSticker>(mStickerPager, mStickerList) {
            @Override
            public void setDataForView(LoenRecyclerViewFetcher.LoenViewHolder view, TalkSticker data, int position) {
                LoenRecyclerView recyclerView = (LoenRecyclerView) view.get(R.id.recycler_sticker_grid);
                recyclerView.setLayoutManager(new GridLayoutManager(view.context, 4));

                // Page p shows indices 8p up to 8p + 7, clipped to the list; with 20 stickers,
                // page 2 shows 16 to 19.
                final int start = position * STICKER_PER_PAGE_COUNT;
                final int end = start + STICKER_PER_PAGE_COUNT;

                final ArrayList<TalkSticker> tempList = new ArrayList<TalkSticker>();
                for (int i = start; i < end && i < pageCount; i++) {
                    tempList.add(mStickerList.get(i));
                }

                LoenRecyclerViewSimpleAdapter<TalkSticker> adapter = new LoenRecyclerViewSimpleAdapter<TalkSticker>(recyclerView, tempList) {
                    @Override
                    public void setDataForView(LoenRecyclerViewFetcher.LoenViewHolder holder, TalkSticker data, int position) {
                        LoenImageView image = (LoenImageView) holder.get(R.id.img_sticker_item);
                        image.setIsLoadingColor(false);
                        image.setImageUrl(data.stickerPath, R.drawable.default_general01);
                    }

                    @Override
                    public void initCreateLayout(View root) {
                        // Cell height is the popup height less 80 dp, split over the grid's two
                        // rows; cell width is a quarter of the window. On Lollipop and later with
                        // soft buttons, the soft menu height is subtracted first, as in
                        // toggleStickerKeyboard.
                        int height = mKeyboardHeight;

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            if (mSoftButton) {
                                height = mKeyboardHeight - mSoftMenuHeight;
                            }
                        }

                        root.getLayoutParams().width = DeviceScreenUtil.getWindowWidth() / 4;
                        root.getLayoutParams().height = (height - DeviceScreenUtil.convertDpToPixel(80, TopicDetailListViewWrapper.this.getContext())) / 2;

                        // The image side is 183.99/960 of the window width; 1080 px gives 206.99,
                        // cut to 206.
                        float imageSize = DeviceScreenUtil.getWindowWidth() * 183.99f / 960f;
                        LoenImageView imageView = (LoenImageView) root.findViewById(R.id.img_sticker_item);
                        imageView.getLayoutParams().width = (int) imageSize;
                        imageView.getLayoutParams().height = (int) imageSize;

                        LocalLog.d("sung", "initCreateLayout : " + height + ", " + imageSize);
                    }

                    @Override
                    public int getLayoutResId() {
                        return R.layout.talk_sticker_grid_item;
                    }
                };

                adapter.addOnItemClickListener(new LoenRecyclerViewAdapter.OnItemClickListener() {
                    @Override
                    public boolean onClick(View v, int position) {
                        // Tapping a sticker attaches it; tapping the one already attached does
                        // nothing.
                        addTalkSticker(tempList.get(position));
                        return false;
                    }
                });

                recyclerView.setAdapter(adapter);
            }

            @Override
            public int getCount() {
                return stickerPageCount;
            }

            @Override
            public int getLayoutResId() {
                return R.layout.talk_sticker_grid;
            }
        };
        mStickerPager.setAdapter(mStickerAdapter);
        mStickerPager.setVisibility(View.VISIBLE);

        mStickerLoading.setVisibility(View.GONE);
        setStickerPagerIndicator(info.stickerList.size());
    }

    /**
     * Replaces the dots with one per adapter page, with the first one on. The count comes from
     * mStickerAdapter.
     */
    private void setStickerPagerIndicator(int stickerPageCount) {
        if (mStickerIndicatorContainer == null) {
            return;
        }

        if (mStickerIndicatorContainer.getChildCount() > 0) {
            mStickerIndicatorContainer.removeAllViews();
        }

        final int pageCount = mStickerAdapter.getCount();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.rightMargin = DeviceScreenUtil.convertDpToPixel(5.33f, getContext());

        for (int i = 0; i < pageCount; i++) {
            LoenImageView image = new LoenImageView(getContext());
            image.setBackgroundResource(i == 0 ? R.drawable.icon_flicking_on : R.drawable.icon_flicking_off);
            mStickerIndicatorContainer.addView(image, params);
        }

    }

    /**
     * Turns every dot off, then lights the one for the current page. Skipped when no dots exist.
     */
    private void redrawStickerPagerIndicator() {
        if (mStickerIndicatorContainer == null || mStickerIndicatorContainer.getChildCount() < 1) {
            return;
        }

        final int pageCount = mStickerAdapter.getCount();

        for (int i = 0; i < pageCount; i++) {
            mStickerIndicatorContainer.getChildAt(i).setBackgroundResource(R.drawable.icon_flicking_off);
        }

        mStickerIndicatorContainer.getChildAt(mStickerPager.getCurrentItem()).setBackgroundResource(R.drawable.icon_flicking_on);
    }

    /**
     * Attaches a sticker and shows its preview; a sticker with the same seq as the attached one is
     * ignored. sticker must not be null, because its path is read.
     */
    private void addTalkSticker(TalkSticker sticker) {
        if (mSticker != null && sticker != null && mSticker.stickerSeq == sticker.stickerSeq) {
            return;
        }
        mWriteBtn.setBackgroundResource(R.drawable.btn_talk_talk_on);

        mSticker = sticker;
        if (mContentPreviewContainer.getVisibility() != View.VISIBLE) {
            mContentPreviewContainer.setVisibility(View.VISIBLE);
        }
        mTalkStickerContainer.setVisibility(View.VISIBLE);

        mTalkStickerImg.setImageUrl(sticker.stickerPath, R.drawable.default_photo01);
        setBtnTopShow();
    }

    /**
     * Drops the sticker. The preview area and write button reset only if no photo or image is
     * attached either.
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
     * Attaches a photo. In modify mode strUri is a remote path and is only previewed. Otherwise a
     * local upload file is produced: the corrected file from Image.checkOrientation when it
     * returns one, or else a timestamped temporary copy in external storage. GIFs are copied byte
     * for byte; other images are decoded and saved again as JPEG.
     */
    private void addTalkPhoto(String strUri, boolean isModify) {
        if (TextUtils.isEmpty(strUri)) {
            return;
        }

        if (isModify) {
            mWriteBtn.setBackgroundResource(R.drawable.btn_talk_talk_on);
            if (mContentPreviewContainer.getVisibility() != View.VISIBLE) {
                mContentPreviewContainer.setVisibility(View.VISIBLE);
            }
            mTalkPhotoContainer.setVisibility(View.VISIBLE);
            mTalkPhotoImg.setImageUrl(strUri, R.drawable.default_general01);
        } else {
            mPhotoUri = Uri.parse(strUri);

            mPhotoCropUri = Image.checkOrientation(getContext(), mPhotoUri);
            if (mPhotoCropUri == null) {
                String path = mPhotoUri.getPath();
                String tempPath;
                if (path.contains(".gif") || path.contains(".GIF")) {
                    tempPath = Environment.getExternalStorageDirectory() +
                        "/Pictures/DalveTor/tmp_" + String.valueOf(System.currentTimeMillis()) + ".gif";
                    mPhotoCropUri = Uri.fromFile(new File(tempPath));
                    Utillities.copyFile(path, tempPath);
                } else {
                    Bitmap bitmap = BitmapFactory.decodeFile(FileUtilities.getRealPathFromURI(getContext(), mPhotoUri));

                    tempPath = Environment.getExternalStorageDirectory() +
                        "/Pictures/DalveTor/tmp_" + String.valueOf(System.currentTimeMillis()) + ".jpeg";
                    mPhotoCropUri = Uri.fromFile(new File(tempPath));
                    FileUtilities.saveBitmapToFile(bitmap, tempPath);
                }
            }

            BitmapFactory.Options options = new BitmapFactory.Options();
            mBitmap = BitmapFactory.decodeFile(FileUtilities.getRealPathFromURI(getContext(), mPhotoCropUri));
            int screenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
            if (mBitmap != null && mBitmap.getWidth() > screenWidth) {
                // Integer ratio of widths: a 3000 px image on a 1080 px screen gives 2.
                options.inSampleSize = (int) (float) (mBitmap.getWidth() / screenWidth);
                mBitmap = BitmapFactory.decodeFile(FileUtilities.getRealPathFromURI(getContext(), mPhotoCropUri), options);
            }

            if (mBitmap != null) {
                // A photo that replaces an earlier one deletes the earlier temporary file first.
                if (mContentPreviewContainer.getVisibility() == View.VISIBLE && mNeedToDelImageUri != null) {
                    File file = new File(mNeedToDelImageUri.getPath());
                    if (file.exists()) {
                        file.delete();
                    }
                    mNeedToDelImageUri = null;
                }
                mWriteBtn.setBackgroundResource(R.drawable.btn_talk_talk_on);
                if (mContentPreviewContainer.getVisibility() != View.VISIBLE) {
                    mContentPreviewContainer.setVisibility(View.VISIBLE);
                }

                mTalkPhotoContainer.setVisibility(View.VISIBLE);
                mTalkPhotoImg.setImageBitmap(mBitmap);

                // Marked for deletion by the next replacement or by deleteTempFile.
                mNeedToDelImageUri = mPhotoCropUri;
            }
        }

        setBtnTopShow();
    }

    /**
     * Deletes the temporary files and clears the photo fields. The preview area resets only when
     * no sticker remains.
     */
    private void removeTalkPhoto() {
        deleteTempFile();
        mTalkPhotoContainer.setVisibility(View.GONE);
        if (mSticker == null && mPhotoUri == null) {
            mWriteBtn.setBackgroundResource(R.drawable.selector_write_talk);
            mContentPreviewContainer.setVisibility(View.GONE);
        }
        setBtnTopShow();
    }

    /**
     * Deletes both temporary files, then clears the photo fields. An exception during deletion
     * returns at once and leaves the later fields as they were.
     */
    public void deleteTempFile() {
        if (mNeedToDelImageUri != null) {
            try {
                File file = new File(mNeedToDelImageUri.getPath());
                if (file.exists()) {
                    file.delete();
                }
            } catch (Exception e) {
                return;
            }
            mNeedToDelImageUri = null;
        }

        if (mPhotoCropUri != null) {
            try {
                File file = new File(mPhotoCropUri.getPath());
                if (file.exists()) {
                    file.delete();
                }
            } catch (Exception e) {
                return;
            }
            mPhotoCropUri = null;
        }

        mPhotoUri = null;
        mBitmap = null;
        mImage = null;
    }

    /**
     * Without an auth token it opens the login screen and returns false, and the caller stops.
     */
    private boolean isLogin() {
        if (DalvetorLoginManager.getAuthToken(getContext()) == null) {
            Intent i = new Intent(getContext(), LoginActivity.class);
            mTopicDetailActivity.startActivityForResult(i, REQUEST_LOGIN);
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.action_add_emoticon:
                if (!isLogin()) {
                    return;
                }

                toggleStickerKeyboard();
                break;

            case R.id.action_talk_add_content:
                if (!isLogin()) {
                    return;
                }

                hideKeyboard2(mTalkContentEdit);

                // Hides the keyboard before launching the picker; onActivityResult shows it again
                // on both OK and cancel.
                Intent intent = new Intent("ACTION_SINGLE_PICK");
                intent.putExtra("DO_NOT_ADD_GIF", false);
                mTopicDetailActivity.startActivityForResult(intent, REQUEST_ADD_PHOTO);
                break;

            case R.id.img_remove_talk_photo_content:
                removeTalkPhoto();
                break;

            case R.id.img_remove_talk_sticker_content:
                removeTalkSticker();
                break;

            case R.id.action_talk_write:

                if (!isLogin()) {
                    return;
                }

                // Text containing emoji stops the write with a toast.
                if (!checkEmoji(mTalkContentEdit))
                    return;

                uploadTalk(changeCharacters(mTalkContentEdit), mImage);

                ((TopicDetailActivity) getContext()).setBottomGnbVisible(true);

                // The text is kept here; the write callbacks clear it.
                setHideKeyBoard(false);
                break;

            case R.id.edit_talk_content:

                // Tapping the edit box brings the keyboard back, so the sticker popup and its
                // cover are removed.
                if (mStickerPopupWindow != null && mStickerPopupWindow.isShowing()) {
                    mStickerPopupWindow.dismiss();
                }

                if (mStickerCoverLayout.getVisibility() == View.VISIBLE) {
                    mStickerCoverLayout.setVisibility(View.GONE);
                }
                break;
        }
    }

    @Override
    public void onRefresh() {
        mPage = 1;
        mTalkMaxSeq = 0;
        mAdapter.resetLoadMore();
        requestTalkList();
    }

    /**
     * Back key: closes the sticker popup first, then asks before discarding unsent content.
     * Returns false to let the host handle the key.
     */
    public boolean dispatchBackKeyEvent() {
        if (mStickerPopupWindow != null && mStickerPopupWindow.isShowing()) {
            mStickerPopupWindow.dismiss();
            return true;
        }

        if (isWriting()) {
            showWriteCancelDialog();
            return true;
        }

        return false;
    }

    /**
     * Handles paged list results. On refresh the old list is dropped first. An empty list gets the
     * topic row before the talks are appended: refreshing with 3 talks clears the list, adds the
     * topic, appends 3 talks, and the adapter shows 5 rows.
     */
    private BaseRequest.OnRequestCallback<TalkInfo> mCallback = new BaseRequest.OnRequestCallback<TalkInfo>() {
        @Override
        public void onResult(Response response, TalkInfo data) {
            if (mRefreshLayout.isRefreshing()) {
                mTopicNTalkList.clear();
                mInsertDetailState = false;
                mRefreshLayout.setRefreshing(false);
                mAdapter.resetLoadMore();
            }

            if (mTopicNTalkList.size() == 0) {
                mTopicNTalkList.add(mDetailTopic);
                mInsertDetailState = true;
            }

            if (data.moduleList != null) {
                mTopicNTalkList.addAll(data.moduleList);
            }

            // A response with maxSeq 0 keeps the earlier value.
            if (data.maxSeq > 0) {
                mTalkMaxSeq = data.maxSeq;
            }

            mRefreshLayout.setEnabled(true);
            mHasMore = data.hasMore;
            mFirst = false;

            mAdapter.notifyDataSetChanged();

            if (mCallType == TopicCallData.TYPE_CALL_TALK_LIST) {
                mCallType = -1;
                // Position 1 is the header, so the list opens at the talks.
                mRecyclerView.scrollToPosition(1);
            }
        }

        @Override
        public void onError(NetworkError networkError) {
            // Only status 500 shows an error, with a retry that requests the same page again.
            if (networkError.getStatusCode() == 500) {
                NetworkErrorManager.showError(66, networkError, new ErrorFragment.OnErrorActionListener() {
                    @Override
                    public void onRetry(NetworkError error) {
                        requestTalkList();
                    }

                    @Override
                    public void onCancel(NetworkError error) {
                    }
                });
            }
        }
    };

    /**
     * Confirming resets the composer; cancelling keeps it.
     */
    public void showWriteCancelDialog() {
        String message = mTalkWriteMode == TalkWriteMode.MODIFY ? mTopicDetailActivity.getString(R.string.talk_modify_cancel) : mTopicDetailActivity.getString(R.string.talk_write_cancel);
        new Builder(getContext()).setIcon(R.drawable.icon_popup_alert)
            .setMessage(message)
            .setPositiveButton("확인", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    resetTalkWriteContent();
                }
            })
            .setNegativeButton("취소", null)
            .show();
    }

    private void setTalkWriteMode(TalkWriteMode mode) {
        mTalkWriteMode = mode;
        clearMentionInfo();
    }

    /**
     * Switches to another topic unless its parentTopicSeq matches the current one. It resets the
     * filter to NEW and requests with the current mPage, without clearing the list.
     */
    public void OnTalkDataChanged(Topic item) {
        if (item == null) {
            return;
        }

        if (mTopic != null && mTopic.parentTopicSeq == item.parentTopicSeq) {
            return;
        }

        mTopic = item;
        mFilterType = "NEW";
        requestTalkList();
    }

    /**
     * Drops the topic, so requestTalkList does nothing until a new one is set. It empties the text
     * and list without notifying the adapter.
     */
    public void OnTalkDataClear() {
        mTopic = null;
        mTalkContentEdit.setText(null);
        resetList();
    }

    /**
     * After a successful write, mWriteEditTalk holds the new talk, so the list reloads as a
     * flicking sequence centred on it. Otherwise a normal page-1 load runs. mFirstFlickingRequest
     * is set before the request so that it sends "Y".
     */
    public void OnRefreshTalkList() {
        resetList();
        if (mWriteEditTalk != null) {
            mFirstFlickingRequest = true;
            mRequestTalkSeq = mWriteEditTalk.moduleSeq;
            requestTalkFlickingList(mRequestTalkSeq);
            mWriteEditTalk = null;
        } else {
            requestTalkList();
        }
    }

    /**
     * position is a list index. In the topic layout, index i is adapter row i + 1; for example,
     * index 1 is row 2.
     */
    public void OnBravoChanged(Talk item, int position) {
        if (item == null || position < 0 || position >= mTopicNTalkList.size()) {
            return;
        }

        mTopicNTalkList.set(position, item);
        mAdapter.notifyItemChanged(position + 1);
    }

    /**
     * Reports a talk. Success shows a toast; only status 500 shows an error.
     */
    public void requestTalkReport(Talk item, String reportTypeCode) {
        TalkReportApi api = new TalkReportApi(item, reportTypeCode);
        mTopicDetailActivity.requestApi(api, new BaseRequest.OnRequestCallback<ResponseBody>() {
            @Override
            public void onResult(Response response, ResponseBody data) {
                DalvetorToast.show(getContext(), mTopicDetailActivity.getString(R.string.report_complete), DalvetorToast.SHORT);
            }

            @Override
            public void onError(NetworkError networkError) {
                if (networkError.getStatusCode() == 500) {
                    NetworkErrorManager.showError(66, networkError, null);
                }
            }
        });
    }

    /**
     * Prepares a fresh load without notifying the adapter; the next result redraws the list.
     */
    private void resetList() {
        mPage = 1;
        mTopicNTalkList.clear();
        mInsertDetailState = false;
    }

    /**
     * Clears the composer: attachments, mode, mentions, text, previews and the popup. It then
     * hides the keyboard and updates the top button.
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
     * Empty text passes; otherwise any emoji blocks the write.
     */
    private boolean checkEmoji(EditText writeContent) {
        if (writeContent == null || writeContent.length() <= 0) {
            return true;
        }

        String content = writeContent.getText().toString();
        int length = content.length();
        if (LoenEditText.isEmojiCheck(content.toString())) {
            MelonToast.makeText(getContext(), mContext.getResources().getString(R.string.hashtag_emoji_tag_msg), Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Measures the keyboard on each layout pass as root height minus the visible frame's bottom.
     * With a root of 2000 px, a visible bottom of 1100 px and a soft menu of 126 px, the
     * difference of 900 exceeds 226, so the keyboard counts as visible. A new height is then
     * stored and the popup closed so it reopens at the new size.
     */
    private ViewTreeObserver.OnGlobalLayoutListener mGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

        @Override
        public void onGlobalLayout() {
            Rect r = new Rect();
            mTalkListContainer.getWindowVisibleDisplayFrame(r);
            int heightDiff = mTalkListContainer.getRootView().getHeight() - r.bottom;
            // A shrink of more than 50 px since the last pass means the keyboard closed or got
            // smaller, so the popup closes too.
            if (mPreviousHeightDiffrence - heightDiff > 50) {
                if (mStickerPopupWindow != null) {
                    mStickerPopupWindow.dismiss();
                }
            }

            mPreviousHeightDiffrence = heightDiff;
            if (heightDiff > mSoftMenuHeight + 100) {
                mKeyBoardVisible = true;

                if (mKeyboardHeight != heightDiff) {
                    changeKeyboardHeight(heightDiff);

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
     * Ignores heights no taller than the soft menu plus 100 px. A new value is saved, and the
     * pager for cache key 0 is rebuilt with the new cell heights; this does nothing when that key
     * has no list.
     */
    private void changeKeyboardHeight(int height) {

        if (height > mSoftMenuHeight + 100) {

            if (mKeyboardHeight != height) {
                mKeyboardHeight = height;
                mPreference.edit().putInt("keyboard_height", mKeyboardHeight).apply();

                setStickerList(mStickerListArray.get(0));
            }
        }
    }

    /**
     * Registers at most once; unregisterKeyboardLayoutListener clears the flag.
     */
    public void registerKeyboardLayoutListener() {

        if (mTalkListContainer != null && !mRegisterGlobalListener) {
            mRegisterGlobalListener = true;
            mTalkListContainer.getViewTreeObserver().addOnGlobalLayoutListener(mGlobalLayoutListener);
        }
    }

    public void unregisterKeyboardLayoutListener() {

        if (mTalkListContainer == null) {
            return;
        }

        mRegisterGlobalListener = false;

        // The older removal method is used before API 16, where the newer one does not exist.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            mTalkListContainer.getViewTreeObserver().removeGlobalOnLayoutListener(mGlobalLayoutListener);
        } else {
            mTalkListContainer.getViewTreeObserver().removeOnGlobalLayoutListener(mGlobalLayoutListener);
        }
    }

    /**
     * Opens or closes the sticker popup at the bottom of the root view. With the keyboard hidden,
     * the cover layout takes the popup's height and the popup sits above the soft menu. With the
     * keyboard shown, the popup lies over it. Reopening clears the current category and selects
     * the first one again.
     */
    private void toggleStickerKeyboard() {
        LocalLog.d("sung1", "showing : " + mStickerPopupWindow.isShowing() + ", " + mKeyboardHeight + ", " + mKeyBoardVisible + ", " + mSoftMenuHeight);

        if (!mStickerPopupWindow.isShowing()) {
            // Categories are requested only while none are loaded.
            if (mStickerCategoryList.size() < 1) {
                requestStickerCategory();
            }

            int height = mKeyboardHeight;
            int verticalOffset = 0;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                verticalOffset = mKeyBoardVisible ? 0 : mSoftMenuHeight;

                if (mSoftButton) {
                    height = mKeyboardHeight - mSoftMenuHeight;
                }
            }

            LocalLog.d("sung1", "popup height : " + height);

            mStickerPopupWindow.setHeight(height);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            mStickerCoverLayout.setLayoutParams(params);
            mStickerCoverLayout.setVisibility(mKeyBoardVisible ? View.GONE : View.VISIBLE);

            mStickerPopupWindow.showAtLocation(mRootView, Gravity.BOTTOM, 0, verticalOffset);

            if (mCurrentStickerCategory != null) {
                mCurrentStickerCategory = null;
                View temp = new View(getContext());
                temp.setId(0);
                mStickerCategoryClickListener.onClick(temp);
            }

        } else {
            mStickerPopupWindow.dismiss();
        }

    }

    /**
     * Computes the soft button bar height as real minus usable display height; 1920 and 1794 give
     * 126. Before API 17 it returns 0 and leaves mSoftButton and mUsableHeight unchanged.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private int getSoftButtonsBarHeight() {
        int softMenuHeight = 0;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            DisplayMetrics metrics = new DisplayMetrics();
            Display display = mTopicDetailActivity.getWindowManager().getDefaultDisplay();
            display.getMetrics(metrics);
            mUsableHeight = metrics.heightPixels;

            display.getRealMetrics(metrics);

            int realHeight = metrics.heightPixels;

            LocalLog.d("sung1", "usableHeight : " + mUsableHeight + ", realHeight : " + realHeight +
                ", deviceHeight : " + DeviceScreenUtil.getWindowHeight() + ", screenHeight : " + DeviceScreenUtil.getScreenHeight(getContext()));
            if (realHeight - DeviceScreenUtil.getWindowHeight() > 0) {
                mSoftButton = true;
            } else {
                mSoftButton = false;
            }

            if (realHeight > mUsableHeight) {
                softMenuHeight = realHeight - mUsableHeight;
            }

            return softMenuHeight;
        }

        return softMenuHeight;
    }

    /**
     * Both hide helpers use the activity's focused view token and ignore failures, including the
     * case of no focused view. This one passes HIDE_NOT_ALWAYS; hideKeyboard2 passes 0.
     */
    private void hideKeyboard(EditText editView) {

        try {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mTopicDetailActivity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) { /*ignore*/ }
    }

    private void hideKeyboard2(EditText editView) {

        try {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mTopicDetailActivity.getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) { /*ignore*/ }
    }

    /**
     * After 200 ms it hides the bottom navigation, focuses the view and forces the keyboard open.
     * A null view does nothing.
     */
    private void showKeyboard(final EditText editView) {
        if (editView == null) {
            return;
        }

        try {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ((TopicDetailActivity) getContext()).setBottomGnbVisible(false);
                    editView.requestFocus();
                    editView.requestFocusFromTouch();
                    InputMethodManager lManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    lManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 1);
                }
            }, 200);
        } catch (Exception e) { /*ignore*/ }
    }

    public void putMentionInfo(String nickName, String mberKey) {
        if (TextUtils.isEmpty(nickName) || TextUtils.isEmpty(mberKey)) {
            return;
        }

        LocalLog.d("cvrt", "nickName:" + nickName + " , " + mberKey);

        mMentionInfo.put(nickName, mberKey);


        if (mTalkContentEdit != null) {
            Editable edit = mTalkContentEdit.getText();

            String insertStr = edit.length() > 0 ? (edit.charAt(edit.length() - 1) == ' ' ? "@" : " @") : "@";
            insertStr += nickName + " ";
            edit.append(insertStr);
        }
        mTalkContentEdit.performClick();
    }

    /**
     * Joins the member keys of registered mentions found in the text. Returns null when there is
     * no edit box.
     */
    private String getMentionMemberKeys() {
        if (mTalkContentEdit == null) {
            return null;
        }

        String content = mTalkContentEdit.getText().toString();
        ArrayList<String> tempList = new ArrayList<String>();
        // Every whitespace-separated word containing "@" is read as a mention, from after its
        // first "@".
        String[] spliter = content.split("\\s+");
        for (String str : spliter) {
            if (str.contains("@")) {
                tempList.add(str.substring(str.indexOf("@") + 1));
            }
        }

        // A set, so repeated mentions of one member send one key. HashSet iteration order is
        // unspecified, so the key order is too.
        HashSet<String> mberKeyList = new HashSet<String>();
        for (String str : tempList) {
            if (mMentionInfo.containsKey(str)) {
                mberKeyList.add(mMentionInfo.get(str));
            }
        }

        // Commas go only between keys; the trim below handles an empty last key.
        String strMberKeys = "";
        Iterator<String> iter = mberKeyList.iterator();
        while (iter.hasNext()) {
            String key = iter.next();

            if (!TextUtils.isEmpty(key)) {
                strMberKeys += key;
                if (iter.hasNext()) {
                    strMberKeys += ",";
                }
            }
        }

        if (strMberKeys.endsWith(",")) {
            strMberKeys = strMberKeys.substring(0, strMberKeys.length() - 1);
        }
        return strMberKeys;
    }

    public String changeCharacters(EditText ediView) {
        if (ediView == null)
            return null;

        String content = ediView.getText().toString().trim();

        if (TextUtils.isEmpty(content)) {
            return content.trim();
        }
        String nickName = null;
        Set<String> nickKeys = mMentionInfo.keySet();
        int length = 0;
        int startIndex = 0;
        int endIndex = 0;
        // separate every known mention from its neighbouring text with spaces
        for (String name : nickKeys) {
            startIndex = 0;
            endIndex = 0;

            length = ("@" + name).length();

            // Each later search starts from endIndex, which moves past the mention just handled.
            startIndex = content.indexOf("@" + name);
            endIndex = startIndex + length;

            while (startIndex != -1) {
                if (startIndex >= 0) {
                    // Inserts a space after the mention unless it ends the text or a space already
                    // follows.
                    if (content.length() >= endIndex + 1) {
                        if (!content.substring(endIndex, endIndex + 1).equals(" ")) {
                            content = content.substring(0, endIndex) + " " + content.substring(endIndex, content.length());
                        }
                    }

                    // Inserts a space before the mention unless it starts the text or a space
                    // already precedes it.
                    if (startIndex > 0) {
                        if (!content.substring(startIndex - 1, startIndex).equals(" ")) {
                            content = content.substring(0, startIndex) + " " + content.substring(startIndex, content.length());
                        }
                    }
                }
                startIndex = content.indexOf("@" + name, endIndex);
                endIndex = startIndex + length;
            }
        }

        // drop the '@' of words that are not registered mentions
        String tempContent = "";
        for (String temp : content.split("\\s+")) {
            if (temp.contains("@")) {
                // Only a word that starts with '@' is looked up as a nickname; any other word with
                // '@' has it replaced.
                if (temp.substring(0, 1).equals("@")) {
                    nickName = temp.substring(1, temp.length());
                } else {
                    nickName = "";
                }

                if (mMentionInfo.get(nickName) == null) {
                    temp = temp.replaceAll("@", " ");
                }
            }
            tempContent += temp + " ";
        }
        return tempContent.trim();
    }

    /**
     * Shows the top button unless the keyboard is up, an attachment preview is open, or the list
     * is at the very top.
     */
    private void setBtnTopShow() {

        if (mBtnTop == null)
            return;

        mBtnTop.setVisibility(View.VISIBLE);
        if (mKeyBoardVisible || mContentPreviewContainer.getVisibility() == View.VISIBLE || mScrollTop) {
            mBtnTop.setVisibility(View.GONE);
        }
    }

    public void setmTalkWriteShow() {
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
     * Only re-notifies the adapter, so getItemCount reads mFullScreenState and mInsertDetailState
     * again.
     */
    public void setTalkListOneCount() {
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Full screen hides the composer and blocks pull-to-refresh. The adapter is not notified here.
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
     * Scrolls by the topic row's height so the talks reach the top. Does nothing until row 0 is
     * laid out; force skips the getScrollY check.
     */
    public void scrollToTalkTop(boolean force) {

        if (mRecyclerView == null)
            return;

        RecyclerView.ViewHolder holder = mRecyclerView.findViewHolderForAdapterPosition(0);
        if (holder == null || holder.itemView == null)
            return;

        int moveY = holder.itemView.getHeight();
        if (force || mRecyclerView.getScrollY() < moveY) {
            mRecyclerView.scrollBy(0, moveY);
        }

    }
}
