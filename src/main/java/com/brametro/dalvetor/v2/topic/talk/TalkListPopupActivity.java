/*
 * Shows a topic's talks in a draggable popup list and lets the user write, edit, delete, like,
 * store or report them. onCreate wires the views and asks for the first page, and requestTalkList
 * then pages through the server with mStartIndex and mMaxSeq, filling mDataList, which TalkAdapter
 * renders below a filter header. A draft is built from the edit text plus an optional sticker and
 * an optional photo. uploadTalk uploads a picked photo first, then requestTalkWrite posts the talk
 * in INSERT or MODIFY mode, and refreshTalkList updates the list. Row actions in TalkItem call
 * back into the activity's request methods, locating the row through Talk.index, which the row's
 * more button sets to the adapter position.
 */
package com.brametro.dalvetor.v2.topic.talk;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brametro.dalvetor.DalvetorEventBus;
import com.brametro.dalvetor.BaseActivity;
import com.brametro.dalvetor.R;
import com.brametro.dalvetor.custom.DalvetorStickerKeyboard;
import com.brametro.dalvetor.custom.LinkifyTextView;
import com.brametro.dalvetor.v1.ui.WebViewActivity;
import com.brametro.dalvetor.v1.utils.Image;
import com.brametro.dalvetor.v1.utils.Utillities;
import com.brametro.dalvetor.v2.common.LoginActivity;
import com.brametro.dalvetor.v2.common.data.SimpleProfileBody;
import com.brametro.dalvetor.v2.common.ui.DalvetorViewPressed;
import com.brametro.dalvetor.v2.list.DalvetorRecyclerViewAdapter;
import com.brametro.dalvetor.v2.list.DalvetorRecyclerViewItem;
import com.brametro.dalvetor.v2.list.item.FooterLoadingItem;
import com.brametro.dalvetor.v2.list.item.HeaderEmptyItem;
import com.brametro.dalvetor.v2.my.MyPlayMainActivity;
import com.brametro.dalvetor.v2.my.fragment.MyStorageBoxFragment;
import com.brametro.dalvetor.v2.topic.TopicDetailPhotoActivity;
import com.brametro.dalvetor.v2.topic.data.Topic;
import com.brametro.dalvetor.v2.topic.data.TopicStorageUpdateApi;
import com.brametro.dalvetor.v2.topic.talk.data.BravoInfo;
import com.brametro.dalvetor.v2.topic.talk.data.Talk;
import com.brametro.dalvetor.v2.topic.talk.data.TalkBravoApi;
import com.brametro.dalvetor.v2.topic.talk.data.TalkDeleteApi;
import com.brametro.dalvetor.v2.topic.talk.data.TalkDeleteBody;
import com.brametro.dalvetor.v2.topic.talk.data.TalkInfo;
import com.brametro.dalvetor.v2.topic.talk.data.TalkListApi;
import com.brametro.dalvetor.v2.topic.talk.data.TalkSticker;
import com.brametro.dalvetor.v2.topic.talk.data.TalkWriteApi;
import com.brametro.dalvetor.v2.topic.talk.data.TalkWriteBody;
import com.brametro.dalvetor.v2.topic.talk.data.WebTalkReportApi;
import com.brametro.dalvetor.v2.topic.talk.ui.TalkListPopupLayout;
import com.brametro.dalvetor.v2.topic.talk.ui.TalkListPopupRecyclerView;
import com.brametro.dalvetor.v2.topic.talk.ui.TalkMoreActionDialog;
import com.brametro.dalvetor.v2.util.DalvetorImageUploader;
import com.brametro.dalvetor.v2.util.DalvetorLoginManager;
import com.brametro.dalvetor.v2.util.DalvetorToast;
import com.brametro.dalvetor.v2.util.Builder;
import com.brametro.dalvetor.v2.util.DeviceScreenUtil;
import com.brametro.dalvetor.v2.util.FileUtilities;
import com.brametro.dalvetor.v2.util.NetworkErrorManager;
import com.brametro.dalvetor.v2.util.TemperatureManager;
import com.brametro.dalvetor.v2.widget.DalvetorFab;
import com.brametro.dalvetor.v2.widget.HeartAnimDialog;
import com.brametro.dalvetor.v2.widget.TemperatureDegreeResource;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import loen.support.io.BaseRequest;
import loen.support.io.NetworkError;
import loen.support.io.model.Response;
import loen.support.io.model.ResponseBody;
import loen.support.ui.widget.CircularResourceImageView;
import loen.support.ui.widget.LoenEditText;
import loen.support.ui.widget.LoenImageView;
import loen.support.ui.widget.LoenTextView;
import loen.support.util.LocalLog;

/**
 *  톡목록 팝업
 */
@Deprecated
public class TalkListPopupActivity extends BaseActivity{

    private LinearLayout mContentPreviewContainer;//톡 작성시 컨텐츠 미리보기 컨테이너.
    private LoenEditText mTalkEdit;//톡 작성을 위한 입력창
    private View mWriteBtn; //톡쓰기 버튼.
    private View mTalkPhotoContainer;//톡 작성시 톡 작성할 이미지 미리보기뷰
    private LoenImageView mTalkPhotoImg;//톡 작성시 톡 작성할 이미지 미리보기뷰
    private View mTalkStickerContainer;//톡 작성시 톡 작성할 스티커 미리보기뷰
    private LoenImageView mTalkStickerImg;//톡 작성시 톡 작성할 스티커 미리보기뷰
    /**
     * Custom list that also drives the popup drag: onCreate gives it the drag view and the root
     * layout's drag helper.
     */
    private TalkListPopupRecyclerView mRecyclerView;
    private TalkAdapter mAdapter;
    /**
     * Header row with the NEW, PUP and ATIST filter buttons; it is always at adapter position 0,
     * which is why row positions are one higher than list slots.
     */
    private TalkFilterItem mHeaderFilterItem;
    /**
     * Loading footer shown while the server reports more pages; requestTalkList removes it on the
     * last page and puts it back on a refresh.
     */
    private FooterLoadingItem mLoadMoreItem;
    /**
     * Footer added in place of the loading item once the last page has arrived, and only when at
     * least one talk is listed.
     */
    private HeaderEmptyItem mFooterEmptyItem;
    private DalvetorFab mTopBtn;

    private List<Talk> mDataList;
    private int mMaxSeq; //maxSeq 최초값은 0, 응답받은 값 셋팅
    private int mStartIndex; //최초값은 1, 요청후 size()만큼 증가
    /**
     * Filter code sent with every list request; onCreate starts it at "NEW", and onChangeFilter
     * replaces it with "NEW", "PUP" or "ATIST".
     */
    private String mFilterType;

    private HeartAnimDialog mHeartAnimDialog;

    private Topic mTopic;
    /**
     * Read from the "active_keyboard" extra; when true, onCreate opens the soft keyboard on the
     * edit text after layout.
     */
    private boolean mActiveKeyboard;
    private Talk mModifyTalk; //톡 수정 진입시 톡정보

    private boolean mFirstRequest;//최초 리스트 요청 여부

    /**
     * Chooses the write type sent by requestTalkWrite (0 insert, 1 modify) and whether
     * refreshTalkList patches one row or reloads the list.
     */
    private TalkWriteMode mTalkWriteMode = TalkWriteMode.INSERT;
    private enum TalkWriteMode {
        INSERT,//신규 톡 작성
        MODIFY,//톡 수정

    }

    /**
     * 톡 답글 등록에 필요한 맨션 멤버 정보들(KEY=닉네임, VALUE=regerKey)
     */
    private HashMap<String,String> mMentionInfo = new HashMap<String,String>();

    /**
     * Non-cancelable dialog shown during photo upload and talk write, and dismissed in each of
     * their success and error callbacks.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Set by uploadTalk before any network work and cleared in every upload/write callback, so a
     * second tap during a write is ignored.
     */
    private boolean mTalkWriteRequest;
    /**
     * Scaled preview of the picked photo, shown in mTalkPhotoImg; deleteTempFile drops it.
     */
    private Bitmap mBitmap;
    /**
     * URI of the photo as returned by the picker; removeTalkPhoto and removeTalkSticker test it to
     * decide whether the preview area can be hidden.
     */
    private Uri mPhotoUri;
    /**
     * Local file that uploadTalk actually uploads: the result of Image.checkOrientation, or a temp
     * copy made by addTalkPhoto. Non-null means a new photo still has to be uploaded.
     */
    private Uri mPhotoCropUri;
    /**
     * Already-uploaded image to attach to the talk: set from the upload result, or from the
     * existing talk when editing, so an edit without a new photo reuses it.
     */
    private Topic.Image mImage;
    /**
     * Temp file behind the currently shown preview; addTalkPhoto deletes it when a new photo
     * replaces the preview, and deleteTempFile deletes it on cleanup.
     */
    private Uri mNeedToDelImageUri;
    /**
     * Sticker chosen for the draft; addTalkSticker ignores a repeat pick with the same stickerSeq.
     */
    private TalkSticker mSticker;
    private final static int REQUEST_ADD_PHOTO = 2; //톡 내용에 삽입할 사진 추가시 사용되는 requestCode

    private DalvetorStickerKeyboard mStickerKeyboard;//커스텀 스티커 키보드
    /**
     * Drag range of the root layout captured the first time the sticker keyboard toggles; -1 means
     * not yet captured.
     */
    private int mOriginVerticalRange = -1;
    private Talk mWriteEditTalk; //톡 작성(혹은 수정) 이후, talk 정보를 리스트에 적용하기 위함.

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Paging state starts at index 1 with mMaxSeq 0, and mFirstRequest stays true until the
        // first response so the adapter shows no empty-list row before data arrives.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_talk_list_popup);

        mDataList = new ArrayList<Talk>();
        mStartIndex = 1;
        mFilterType = "NEW";
        mFirstRequest = true;
        mHeartAnimDialog = new HeartAnimDialog(this);

        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setMessage("잠시만 기다려주세요.");
        mTalkWriteRequest = false;

        Intent intent = getIntent();
        // The "topic" and "active_keyboard" keys match those written by callStartActivity; a
        // missing topic makes requestTalkList return without a request.
        mTopic = (Topic) intent.getSerializableExtra("topic");
        mActiveKeyboard = intent.getBooleanExtra("active_keyboard", false);

        final TalkListPopupLayout rootLayout = (TalkListPopupLayout) findViewById(R.id.talk_popup_root);
        mContentPreviewContainer = (LinearLayout) findViewById(R.id.content_preview_container);
        mTalkPhotoContainer = findViewById(R.id.talk_content_photo_container);
        mTalkPhotoImg = (LoenImageView)findViewById(R.id.img_talk_content_photo);
        mTalkStickerContainer = findViewById(R.id.talk_content_sticker_container);
        mTalkStickerImg = (LoenImageView) findViewById(R.id.img_talk_content_sticker);
        mWriteBtn = findViewById(R.id.action_talk_write);
        mTopBtn = (DalvetorFab) findViewById(R.id.top_btn);

        mStickerKeyboard = (DalvetorStickerKeyboard) findViewById(R.id.sticker_keyboard);
        // The sticker keyboard needs the root layout and topic before it is shown; picking a
        // sticker routes to addTalkSticker, which fills the draft preview.
        mStickerKeyboard.setRootView(rootLayout);
        mStickerKeyboard.setTopic(mTopic);
        mStickerKeyboard.setOnStickerSelectedListener(new DalvetorStickerKeyboard.OnStickerSelectedListener() {
            @Override
            public void onStickerSelected(final TalkSticker sticker) {
                addTalkSticker(sticker);
            }
        });

        mStickerKeyboard.setOnStickerKeyboardVisibleChanged(new DalvetorStickerKeyboard.OnStickerKeyboardVisibleChanged() {
            @Override
            public void onStickerKeyboardVisibleChanged(boolean visible) {
                // Changes made while the soft keyboard is up are ignored, so only the sticker
                // keyboard alone resizes the popup. Example: a captured range of 1200 becomes 600
                // while the sticker keyboard shows; hiding it hands sizing back to the layout's
                // automatic adjustment.
                if (mStickerKeyboard.isSoftKeyboardVisible()) return;
                if (mOriginVerticalRange<0) {
                    mOriginVerticalRange = rootLayout.getDragRange();;
                }
                LocalLog.d("sung4","sticker keyboard visible changed : " + visible + " / " + mRecyclerView.getHeight() + " / " + mOriginVerticalRange);
                    if (visible) {
                        rootLayout.setAutoAdjustRange(false);
                        int halfHeight = mOriginVerticalRange/2;
                        rootLayout.setDragRange(halfHeight);
                    } else {
                        rootLayout.setAutoAdjustRange(true);
                    }

            }
        });

        mTalkPhotoImg.setIsLoadingColor(false);
        mTalkStickerImg.setIsLoadingColor(false);
        mWriteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Not logged in opens the login screen and does nothing else. Otherwise the talk
                // is posted unless isMethodStop("talk") returns true, and the keyboards close
                // either way while the typed text is kept.
                if (!loginIfNecessary()) {
                    if (!isMethodStop("talk")) {
                        uploadTalk();
                    }
                    setHideKeyBoard(false);
                }
            }
        });
        DalvetorViewPressed.setPressedView(mTopBtn, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the floating button at once; the scroll listener would hide it as well
                // once row 0 becomes fully visible.
                mTopBtn.hide();
                mRecyclerView.scrollToPosition(0);
            }
        });

        findViewById(R.id.action_add_emoticon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The emoji button only toggles the sticker keyboard; the edit text's own click
                // listener dismisses it again.
                mStickerKeyboard.toggle();
            }
        });

        findViewById(R.id.action_talk_add_content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!loginIfNecessary()) {
                    // Opens the picker for one image; its result arrives in onActivityResult under
                    // REQUEST_ADD_PHOTO with the file path in the "single_path" extra.
                    Intent singleIntent = new Intent("ACTION_SINGLE_PICK");
                    singleIntent.putExtra("DO_NOT_ADD_GIF", false);
                    startActivityForResult(singleIntent, REQUEST_ADD_PHOTO);
                }
            }
        });

        findViewById(R.id.img_remove_talk_photo_content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeTalkPhoto();
            }
        });

        findViewById(R.id.img_remove_talk_sticker_content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeTalkSticker();
            }
        });

        mTalkEdit = (LoenEditText) findViewById(R.id.edit_talk_content);
        mTalkEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping into the text closes the sticker keyboard so it does not sit on top of
                // the soft keyboard; putMentionInfo triggers this through performClick.
                mStickerKeyboard.dismiss();
            }
        });
        mTalkEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only the typed text is checked here, so an empty text shows the inactive write
                // button even when a sticker or photo is attached.
                if( s.length() < 1 ) {
                    mWriteBtn.setBackgroundResource(R.drawable.selector_write_talk);
                } else {
                    mWriteBtn.setBackgroundResource(R.drawable.btn_talk_talk_on);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mRecyclerView = (TalkListPopupRecyclerView) findViewById(R.id.recycler_talk);
        final LinearLayoutManager lm = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(lm);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // The top button is shown whenever row 0 (the filter header) is not fully visible,
                // and left alone while the list is empty.
                if(mDataList.size() > 0) {
                    int firstVisibleItemPosition = lm.findFirstCompletelyVisibleItemPosition();
                    if(firstVisibleItemPosition == 0)
                        mTopBtn.hide();
                    else
                        mTopBtn.show();
                }
            }
        });

        // The root layout needs the list and the bottom write area to run its drag and close
        // gestures.
        rootLayout.setRecyclerView(mRecyclerView);
        rootLayout.setBottomView(findViewById(R.id.talk_write_container));

        rootLayout.setOnCloseListener(new TalkListPopupLayout.OnCloseListener() {
            @Override
            public void closeWithAnimation() {
                // Closing by drag first closes the sticker keyboard, then goes through
                // onBackPressed; with the sticker keyboard already closed that call finishes the
                // activity with the fade animation.
                if (mStickerKeyboard!=null && mStickerKeyboard.isShowing()) {
                    mStickerKeyboard.dismiss();
                }
                onBackPressed();
            }
        });
        rootLayout.setOnDragViewPositionChangedListener(new TalkListPopupLayout.OnDragViewPositionChangedListener() {
            @Override
            public void onDragViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
                // While the popup is dragged above its rest position (top at or below 0), the
                // preview strip and top button move up with it by the same amount, e.g. top -40
                // shifts both by -40. Any positive top pins them back to 0.
                if (top <= 0) {
                    ViewCompat.setTranslationY(mContentPreviewContainer, top);
                    ViewCompat.setTranslationY(mTopBtn, top);
                }
                if (top > 0) {
                    ViewCompat.setTranslationY(mContentPreviewContainer, 0);
                    ViewCompat.setTranslationY(mTopBtn, 0);
                }
            }
        });

        mRecyclerView.setDragView(findViewById(R.id.drag_container));
        mRecyclerView.setDragHelper(rootLayout.getDragHelper());

        mHeaderFilterItem = new TalkFilterItem(this);
        mLoadMoreItem = new FooterLoadingItem(this);
        mFooterEmptyItem = new HeaderEmptyItem(this, 76);

        // The adapter shares mDataList, so every change to the list must be followed by a notify
        // call on mAdapter.
        mAdapter = new TalkAdapter(mDataList);
        mAdapter.addHeaderItem(mHeaderFilterItem);
        mAdapter.addFooterItem(mLoadMoreItem);
        // Reaching the loading footer asks for the next page without clearing the list.
        mAdapter.setOnLoadMoreListener(mRecyclerView, new DalvetorRecyclerViewAdapter.OnLoadMoreItemListener() {
            @Override
            public void onLoadMoreItem() {
                requestTalkList(false);
            }
        });
        mRecyclerView.setAdapter(mAdapter);

        DalvetorViewPressed.setPressedView(findViewById(R.id.btn_close), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        if(mActiveKeyboard) {
            // Posting waits until the edit text is attached and laid out; showKeyboard then adds
            // its own 200 ms delay.
            mTalkEdit.post(new Runnable() {
                @Override
                public void run() {
                    showKeyboard(mTalkEdit);
                }
            });

        };

        // The first page is requested as a refresh so the list and footers start from a clean
        // state.
        requestTalkList(true);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // The sticker keyboard is registered only while the activity is resumed; onPause undoes
        // this and also hides the soft keyboard.
        if (mStickerKeyboard!=null) mStickerKeyboard.register();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mStickerKeyboard!=null) mStickerKeyboard.unregister();
        forceHideKeyboard();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes any temp photo copy still on disk when the popup closes without posting.
        deleteTempFile();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Both a picked photo and a cancel close the sticker keyboard and bring the soft keyboard
        // back; only RESULT_OK adds the photo, as a new local file (isModify false).
        if(resultCode == RESULT_OK) {
            switch(requestCode) {
                case REQUEST_ADD_PHOTO:
                    addTalkPhoto(data.getStringExtra("single_path"), false);
                    if (mStickerKeyboard.isShowing()) mStickerKeyboard.dismiss();
                    showKeyboard(mTalkEdit);
                    break;
            }
        } else if(resultCode == RESULT_CANCELED) {
            switch(requestCode) {
                case REQUEST_ADD_PHOTO:
                    if (mStickerKeyboard.isShowing()) mStickerKeyboard.dismiss();
                    showKeyboard(mTalkEdit);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The first back press only closes the sticker keyboard; a second one leaves the popup.
        if (mStickerKeyboard!=null && mStickerKeyboard.isShowing()) {
            mStickerKeyboard.dismiss();
        } else {
            super.onBackPressed();
            overridePendingTransition(R.anim.fade_close_in, R.anim.fade_close_out);
        }
    }

    /**
     * The request carries the current filter, start index and max seq. isRefresh decides, in the
     * callback and not before, whether the old rows are dropped, so the list stays visible until
     * new data arrives. Errors are ignored.
     */
    private void requestTalkList(final boolean isRefresh) {
        if (mTopic == null)
            return;

        requestApi(new TalkListApi(mTopic.moduleSeq, mTopic.parentChnlSeq, mFilterType, mStartIndex, mMaxSeq), new BaseRequest.OnRequestCallback<TalkInfo>() {
            @Override
            public void onResult(Response response, TalkInfo data) {
                // Clearing this flag lets TalkAdapter.getItemCount add the no-data row when this
                // first response is empty.
                if (mFirstRequest) {
                    mFirstRequest = false;
                }
                if (isRefresh) {
                    mDataList.clear();

                    // A previous last page may have removed the loading footer, so a refresh puts
                    // it back before new paging starts.
                    if (!mAdapter.useFooter()) {
                        mAdapter.addFooterItem(mLoadMoreItem);
                    }
                }

                mAdapter.setLoadMoreItem(data.hasMore);

                // Only a positive maxSeq replaces the stored one, so the value from earlier pages
                // is kept and sent again with each page request.
                if (data.maxSeq > 0) {
                    mMaxSeq = data.maxSeq;
                }

                if (data.moduleList != null && !data.moduleList.isEmpty()) {
                    mDataList.addAll(data.moduleList);
                    // Advances the start index by the rows received. Example: starting at 1, a
                    // page of 20 moves it to 21 for the next request.
                    mStartIndex += data.moduleList.size();
                }

                mAdapter.notifyDataSetChanged();

                // On the last page the loading footer is swapped for the spacer footer; with no
                // rows at all no footer is left, and the no-data row fills the list.
                if (!data.hasMore) {
                    mAdapter.removeFooterItem();
                    if (mDataList.size() > 0) {
                        mAdapter.addFooterItem(mFooterEmptyItem);
                    }
                }
            }

            @Override
            public void onError(NetworkError volleyError) {

            }
        });
    }

    /**
     * Reporting is done in a web page: the API object gives the URL and parameters, and
     * WebViewActivity opens them under the title "신고타입선택".
     */
    private void requestTalkReport(Talk talk) {
        WebTalkReportApi webTalkReportApi = new WebTalkReportApi(talk);
        HashMap<String, Object> params = (HashMap<String, Object>) webTalkReportApi.getParam();
        WebViewActivity.callStartActivity(this, webTalkReportApi.getUrl(), "신고타입선택", params);
    }

    /**
     * Switching filters restarts paging from index 1 with max seq 0, and a pending edit is dropped
     * so it cannot be saved against the new list.
     */
    private void onChangeFilter(String filterType) {
        mFilterType = filterType;
        mStartIndex = 1;
        mMaxSeq = 0;

        if (mTalkWriteMode == TalkWriteMode.MODIFY) {
            clearTalkData();
        }

        requestTalkList(true);
    }

    /**
     * Clears every part of the draft and returns to INSERT mode, which also empties the mention
     * map through setTalkWriteMode.
     */
    private void clearTalkData() {
        removeTalkSticker();
        removeTalkPhoto();
        if (mTalkEdit.length() >0)
            mTalkEdit.setText(null);

        if (mModifyTalk!=null) {
            mModifyTalk = null;
        }

        setTalkWriteMode(TalkWriteMode.INSERT);
    }

    /**
     * True when the draft has text, a sticker, a newly picked photo or a reused uploaded image;
     * uploadTalk posts nothing otherwise.
     */
    public boolean isWriting() {
        // 신규 톡 작성 케이스
        return mTalkEdit.length()>=1 || mSticker != null || mPhotoCropUri != null || mImage != null;
    }

    /**
     * With a newly picked photo, the file is uploaded first and the write is sent from the upload
     * callback with the returned image, or with no image if the result list is empty. Without one,
     * the write goes out at once with mImage, which holds the existing image when editing.
     */
    private synchronized void uploadTalk() {
        if (!isWriting()) {
            return;
        }
        if (mTalkWriteRequest) {
            return;
        }

        mTalkWriteRequest = true;

        if (mPhotoCropUri!=null) {
            mProgressDialog.show();

            DalvetorImageUploader imageUploader = new DalvetorImageUploader(this,mPhotoCropUri.getPath());
            imageUploader.uploadImage(new DalvetorImageUploader.OnImageUploadListener() {
                @Override
                public void onSuccess(ArrayList<Topic.Image> result) {
                    mImage = ((result!=null && result.size()>0) ? result.get(0) : null);
                    if (mImage!=null) {
                        LocalLog.LOGD("sung","talk image upload success :: " + mImage.toString());
                    }

                    requestTalkWrite(changeCharacters(mTalkEdit), mImage);
                }
                @Override
                public void onError() {
                    // A failed upload only releases the guard and closes the dialog; the draft and
                    // its temp file stay so the user can retry.
                    mTalkWriteRequest = false;
                    mProgressDialog.dismiss();
                    DalvetorToast.show(TalkListPopupActivity.this, "이미지 업로드에 실패하였습니다. 다시 시도해 주세요.", Toast.LENGTH_SHORT);
                    LocalLog.LOGD("sung","talk image upload fail");
                }
            });
        } else {
            requestTalkWrite(changeCharacters(mTalkEdit), mImage);
        }



    }

    /**
     * Builds the write request from the current sticker, text and image, plus the comma-joined
     * member keys of mentions still present in the text. In MODIFY mode the talk being edited is
     * attached and type 1 is sent; otherwise type 0.
     */
    private synchronized void requestTalkWrite(String content, Topic.Image image) {
        if (mProgressDialog!=null && !mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }

        mWriteEditTalk = null;
        TalkWriteApi api = new TalkWriteApi(this, mTopic, mSticker, content, image);
        if (mTalkWriteMode == TalkWriteMode.MODIFY) {
            api.setType(1);
            api.setModifyTalk(mModifyTalk);
        } else {
            api.setType(0);
        }
        api.setMentionMemberKey(getMentionMemberKeys());
        requestApi(api, new BaseRequest.OnRequestCallback<TalkWriteBody>() {
            @Override
            public void onResult(Response response, TalkWriteBody data) {
                // Only a new talk scrolls to the top, since it will appear after the reload; an
                // edited row is updated where it is.
                if (mTalkWriteMode == TalkWriteMode.INSERT) {
                    mRecyclerView.scrollToPosition(0);
                }
                if (mTalkEdit!=null) {
                    mTalkEdit.setText("");
                }

                deleteTempFile();

                if (mProgressDialog!=null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }

                mTalkWriteRequest = false;
                // refreshTalkList must run before resetTalkWriteContent, because the reset sets
                // INSERT mode and refreshTalkList reads the mode and mModifyTalk to pick between
                // patching one row and reloading.
                mWriteEditTalk = data.tocInfo;
                refreshTalkList();
                resetTalkWriteContent();
            }

            @Override
            public void onError(NetworkError volleyError) {
                // A 500 error keeps the draft and its temp file so the user can send again; any
                // other status clears them.
                if (volleyError.getStatusCode()!=500) {
                    resetTalkWriteContent();
                    deleteTempFile();
                }
                if (mProgressDialog!=null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                mTalkWriteRequest = false;
                NetworkErrorManager.showError(66,volleyError, null);
            }
        });
    }

    /**
     * 신규 톡 작성 혹은 수정 케이스 대응을 위해, 작성 완료 후 리스트 데이터를 갱신한다.
     */
    private void refreshTalkList() {
        LocalLog.d("sung4", "refresh talk list : " + (mWriteEditTalk!=null) + " / " +  mTalkWriteMode.name() +  " / " + (mModifyTalk!=null ? ""+mModifyTalk.index : "none"));
        // Talk.index holds the adapter position, which counts the filter header at 0, so the list
        // slot is index - 1. Example: an edited talk at position 3 replaces mDataList slot 2 and
        // refreshes adapter item 3. Inserts, or edits with no talk in the response, reload from
        // the first page.
        if (mWriteEditTalk!=null && mTalkWriteMode == TalkWriteMode.MODIFY) {
            //톡 수정 내용으로 변경
            mDataList.set(mModifyTalk.index-1, mWriteEditTalk);
            mAdapter.notifyItemChanged(mModifyTalk.index);
        } else {
            resetList();
            requestTalkList(true);
        }
    }

    /**
     * Paging goes back to index 1 and max seq 0, and mFirstRequest returns to true so the no-data
     * row is held back until the reload answers.
     */
    private void resetList() {
        mStartIndex = 1;
        mMaxSeq = 0;

        mFirstRequest = true;
    }

    /**
     * On success the row is removed by position without a reload: Talk.index, set by the row's
     * more button, is the adapter position, so slot index - 1 is dropped. The draft is also reset.
     * A failure shows an alert and leaves the list unchanged.
     */
    public void requestTalkDelete(Talk talk) {
        requestApi(new TalkDeleteApi(talk), new BaseRequest.OnRequestCallback<TalkDeleteBody>() {
            @Override
            public void onResult(Response response, TalkDeleteBody data) {
                resetTalkWriteContent();
                mDataList.remove(talk.index-1);
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(NetworkError volleyError) {
                Builder builder = new Builder(TalkListPopupActivity.this);
                builder.setIcon(R.drawable.icon_popup_alert);
                builder.setMessage("글 삭제 실패하였습니다.");
                builder.setPositiveButton(TalkListPopupActivity.this.getString(R.string.OK), null);
                builder.show();
            }
        });
    }

    public void requestTalkStorage(final Talk talk) {
        if (talk==null) return;
        // Only a stored flag of "N" counts as adding (type 0); "Y", any other value or null sends
        // a removal (type 1).
        boolean isInsert = (talk.userPickupYn!=null && talk.userPickupYn.equalsIgnoreCase("N"));
        final boolean finalIsInsert = isInsert;
        requestApi(new TopicStorageUpdateApi( isInsert ? 0 : 1, DalvetorLoginManager.getMemberKey(this), talk.parentChnlSeq, talk.parentTopicSeq, talk.moduleSeq ), new BaseRequest.OnRequestCallback<ResponseBody>() {
            @Override
            public void onResult(Response response, ResponseBody data) {
                if (finalIsInsert) {
                    DalvetorToast.show(TalkListPopupActivity.this, "보관함 담기 성공", Toast.LENGTH_SHORT);
                    // The local flag is flipped and the row redrawn without reloading, and the
                    // storage box screen is told to refresh through the event bus.
                    talk.userPickupYn = "Y";
                } else {
                    DalvetorToast.show(TalkListPopupActivity.this, "보관함 삭제 성공", Toast.LENGTH_SHORT);
                    talk.userPickupYn = "N";
                }
                mAdapter.notifyItemChanged(talk.index);
                DalvetorEventBus.sendEvent(DalvetorEventBus.TYPE_STORAGE_UPDATE, MyStorageBoxFragment.class, null);
            }

            @Override
            public void onError(NetworkError volleyError) {
                // A non-empty server message is shown on a second line of the toast; otherwise
                // only the fixed failure text appears.
                String msgError = volleyError.getMessage();
                if (!TextUtils.isEmpty(msgError)) {
                    msgError = "\n" + msgError;
                } else {
                    msgError = "";
                }
                if (finalIsInsert) {
                    DalvetorToast.show(TalkListPopupActivity.this, "보관함 담기 실패" + msgError, Toast.LENGTH_SHORT);
                } else {
                    DalvetorToast.show(TalkListPopupActivity.this, "보관함 삭제 실패" + msgError, Toast.LENGTH_SHORT);
                }
            }
        });
    }

    public void setTalkModifyData(Talk talk) {
        mModifyTalk = talk;
        // setTalkWriteMode clears the mention map, so the talk's own mentions must be added after
        // it, or names already in the text would lose their member keys on save.
        setTalkWriteMode(TalkWriteMode.MODIFY);

        mMentionInfo.putAll(talk.getMentionInfo());
        mTalkEdit.setText(talk.cont);
        showKeyboard(mTalkEdit);
        if (talk.cont!=null)
            mTalkEdit.setSelection(talk.cont.length());
        mTalkEdit.requestFocus();
        // Removing the old previews runs deleteTempFile, which clears mImage, so the talk's
        // existing image has to be rebuilt after this point.
        removeTalkSticker();
        removeTalkPhoto();

        if (!TextUtils.isEmpty(talk.stickerPath)) {
            TalkSticker sticker = new TalkSticker();
            sticker.stickerSeq = talk.stickerSeq;
            sticker.stickerPath = talk.stickerPath;
            addTalkSticker(sticker);
        }

        if (!TextUtils.isEmpty(talk.filePath)) {
            // The existing upload is reused: mImage gets the original file path and size, and
            // addTalkPhoto with isModify true only shows the preview, leaving mPhotoCropUri null
            // so uploadTalk skips the upload.
            mImage = new Topic.Image();
            mImage.filePath = talk.getOriginFilePath();
            mImage.fileWidth = talk.fileWidth;
            mImage.fileHeight = talk.fileHeight;
            addTalkPhoto(talk.filePath, true);
        }


    }

    private void putMentionInfo(Talk talk) {
        if(talk == null) {
            return;
        }
        if(TextUtils.isEmpty(talk.regerNickName)) {

            return;
        }
        String member = talk.regerNickName;
        mMentionInfo.put(talk.regerNickName,  talk.regerKey + "");

        Editable str = mTalkEdit.getText();

        String prefixStr = (str.length() > 0 && str.charAt(str.length() - 1) != ' ' ? " @" : "@");
        str.append(prefixStr + member + " ");
        // Runs the edit text's click listener, which closes the sticker keyboard.
        mTalkEdit.performClick();
    }

    private String getMentionMemberKeys()
    {
        if (mTalkEdit == null)
            return null;

        String content = mTalkEdit.getText().toString();
        ArrayList<String> matchMention = new ArrayList<String>();
        String[] contentToString = content.split("\\s+");

        //@가 붙은 단어들 다추출!
        for (String str : contentToString) {
            if (str.contains("@")) {
                // Keeps the part after the first '@' of every word that contains '@'.
                matchMention.add(str.substring(str.indexOf("@") + 1, str.length()));
            }
        }

        //@가 붙은 단어와 mMentionInfo에 저장된 유저가 일치하면 저장된 유저의 고유키를 반환

        HashSet<String> set = new HashSet<String>(); // 중복되는 MemberKey를 제거를 위함
        for (String s : matchMention) {
            if (mMentionInfo.containsKey(s)) {
                set.add(mMentionInfo.get(s));
            }
        }
        Iterator<String> iter = set.iterator();

        String mMemberKeys = "";
        while(iter.hasNext()) {
            String key = iter.next();
            if (!TextUtils.isEmpty(key)) {
                mMemberKeys += key;
                if (iter.hasNext()) {
                    mMemberKeys += ",";
                }
            }
        }

        // An empty key last in the iteration would leave a trailing comma after the previous key;
        // it is cut here.
        if (mMemberKeys.endsWith(",")) {
            mMemberKeys = mMemberKeys.substring(0, mMemberKeys.length() - 1);
        }

        return mMemberKeys;
    }

    /**
     * Clears the draft fields and previews and returns to INSERT mode, clearing the mentions too.
     * It does not delete the temp photo file, so callers that need that call deleteTempFile
     * themselves.
     */
    private void resetTalkWriteContent() {
        mSticker = null;
        mPhotoUri = null;
        mImage = null;
        mPhotoCropUri = null;
        mTalkWriteMode = TalkWriteMode.INSERT;

        mTalkStickerContainer.setVisibility(View.GONE);
        mTalkPhotoContainer.setVisibility(View.GONE);
        mContentPreviewContainer.setVisibility(View.GONE);

        if (mStickerKeyboard.isShowing()) {
            mStickerKeyboard.dismiss();
        }
        mTalkEdit.setText(null);
        setTalkWriteMode(TalkWriteMode.INSERT);
        forceHideKeyboard();
    }

    private void setTalkWriteMode(TalkWriteMode writeMode) {
        mTalkWriteMode = writeMode;
        mMentionInfo.clear();
    }

    /**
     * Picking the sticker already in the draft does nothing; any other sticker replaces it, lights
     * the write button and shows the preview area.
     */
    private void addTalkSticker(TalkSticker sticker) {
        if (mSticker!=null && mSticker.stickerSeq == sticker.stickerSeq)
            return;

        mWriteBtn.setBackgroundResource(R.drawable.btn_talk_talk_on);

        mSticker = sticker;
        if (mContentPreviewContainer.getVisibility()!=View.VISIBLE) {
            mContentPreviewContainer.setVisibility(View.VISIBLE);
        }
        mTalkStickerContainer.setVisibility(View.VISIBLE);
        mTalkStickerImg.setImageUrl(sticker.stickerPath,  R.drawable.default_photo01);
    }

    /**
     * An empty path is ignored. For an existing talk's photo (isModify true) the remote image is
     * only shown; for a new photo a local file for upload is prepared and a scaled preview is
     * decoded from it.
     */
    private void addTalkPhoto(String photoPath, boolean isModify) {
        if (TextUtils.isEmpty(photoPath))
            return;

        if (isModify) {
            mWriteBtn.setBackgroundResource(R.drawable.btn_talk_talk_on);

            if (mContentPreviewContainer.getVisibility()!=View.VISIBLE) {
                mContentPreviewContainer.setVisibility(View.VISIBLE);
            }
            mTalkPhotoContainer.setVisibility(View.VISIBLE);
            mTalkPhotoImg.setImageUrl(photoPath, R.drawable.default_general01);
            return;
        }

        mPhotoUri = Uri.parse(photoPath);
        mPhotoCropUri = Image.checkOrientation(this,mPhotoUri);
        if (mPhotoCropUri == null) {
            // When checkOrientation gives no result, a GIF is copied byte for byte so the upload
            // stays a GIF file. Other images are decoded and saved as JPEG. Both copies go under
            // Pictures/DalveTor as tmp_<time in ms>.
            String path = mPhotoUri.getPath();
            if (path.contains(".gif") || path.contains(".GIF")) {
                String tempGifFilepath = Environment.getExternalStorageDirectory() + "/Pictures/DalveTor/tmp_"+String.valueOf(System.currentTimeMillis()) + ".gif";
                mPhotoCropUri = Uri.fromFile(new File(tempGifFilepath));
                Utillities.copyFile(path, tempGifFilepath);

            } else {
                Bitmap bitmap = BitmapFactory.decodeFile(FileUtilities.getRealPathFromURI(this,mPhotoUri
                ));
                String filePath = Environment.getExternalStorageDirectory() + "/Pictures/DalveTor/tmp_"+String.valueOf(System.currentTimeMillis()) + ".jpeg";
                mPhotoCropUri = Uri.fromFile(new File(filePath));
                FileUtilities.saveBitmapToFile(bitmap, filePath);
            }
        }

        // Large photos are decoded again with a sample size of width / screen width, using integer
        // division. Example: 3000 px on a 1080 px screen gives 2, and the decoder then produces a
        // 1500 px preview.
        final BitmapFactory.Options options = new BitmapFactory.Options();
        mBitmap = BitmapFactory.decodeFile(FileUtilities.getRealPathFromURI(this,mPhotoCropUri));

        DisplayMetrics dm = getResources().getDisplayMetrics();

        int targetWidth = dm.widthPixels;
        int bitmapWidth = 0;
        if( mBitmap != null ) {
            bitmapWidth = mBitmap.getWidth();

            if(bitmapWidth > targetWidth) {
                options.inSampleSize =  (int) (float)(mBitmap.getWidth()/targetWidth);
                mBitmap = BitmapFactory.decodeFile(FileUtilities.getRealPathFromURI(this,mPhotoCropUri), options);
            }
        }

        if (mBitmap!=null) {
            // When a preview is already showing, its temp file is deleted before the new one takes
            // its place, so each replaced photo leaves no file behind.
            if (mContentPreviewContainer.getVisibility()==View.VISIBLE && mNeedToDelImageUri!=null) {
                File file = new File(mNeedToDelImageUri.getPath());
                if (file.exists()) {
                    file.delete();
                }
                mNeedToDelImageUri = null;
            }
            mWriteBtn.setBackgroundResource(R.drawable.btn_talk_talk_on);
            if (mContentPreviewContainer.getVisibility()!=View.VISIBLE) {
                mContentPreviewContainer.setVisibility(View.VISIBLE);
            }
            mTalkPhotoContainer.setVisibility(View.VISIBLE);
            mTalkPhotoImg.setImageBitmap(mBitmap);
            // Remembers this crop file as the one to delete on the next replacement or in
            // deleteTempFile.
            mNeedToDelImageUri = mPhotoCropUri;
        }

    }

    private void removeTalkPhoto() {
        // deleteTempFile also clears mPhotoUri and mImage, so afterwards the preview area is
        // hidden unless a sticker is still attached.
        deleteTempFile();
        mTalkPhotoContainer.setVisibility(View.GONE);

        if (mSticker==null && mPhotoUri==null) {
            mWriteBtn.setBackgroundResource(R.drawable.selector_write_talk);
            mContentPreviewContainer.setVisibility(View.GONE);
        }
    }

    private void removeTalkSticker() {
        mSticker = null;
        mTalkStickerContainer.setVisibility(View.GONE);

        // mSticker is always null here; the preview area closes only when no new photo and no
        // reused image remain.
        if (mSticker==null && mPhotoUri==null && mImage==null) {
            mWriteBtn.setBackgroundResource(R.drawable.selector_write_talk);
            mContentPreviewContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Deletes the preview temp file and then the crop file. If deleting either throws, the method
     * returns at once, so the remaining fields keep their values; otherwise all photo state is
     * cleared.
     */
    private void deleteTempFile() {
        if (mNeedToDelImageUri!=null) {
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
        if (mPhotoCropUri!=null) {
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
     * Leaves the input with both keyboards closed; the text is cleared only when isClearText is
     * true.
     */
    public void setHideKeyBoard(boolean isClearText) {

        //메뉴 닫을때... edittext Clear 되도록 처리
        if (mTalkEdit==null) return;

        if (isClearText) mTalkEdit.setText("");

        mTalkEdit.clearFocus();
        mStickerKeyboard.dismiss();
        forceHideKeyboard();
    }

    /**
     * 톡 등록시, 맨션 멤버명들을 파싱한다.
     */
    public String changeCharacters(EditText talkEdit) {

        // Returns the trimmed text, or null when talkEdit is null. Every known mention is first
        // given a space on both sides, then each word containing "@" is kept only if the text
        // after a leading "@" is a known nickname; otherwise all its "@" become spaces. Example,
        // with only kim known: "hi@kim @lee" becomes "hi @kim lee".
        String content = null;
        if(talkEdit != null) {
            content = talkEdit.getText().toString().trim();
            if (!TextUtils.isEmpty(content)) {
                Iterator<String> iter = mMentionInfo.keySet().iterator();
                while (iter.hasNext()) {
                    String key = iter.next();
                    String check = "@" + key;
                    int chLength = check.length();
                    int idx = 0;
                    // For each known nickname, every occurrence of "@nickname" in the text is
                    // visited in turn, and a space is inserted after and before it where needed.
                    idx = content.indexOf("@" + key, idx);
                    while (idx >= -1) {
                        if(idx == -1) {
                            break;
                        }
                        if (idx >= 0) {
                            // A space is added after the mention only when another character
                            // follows it, e.g. "@kimhi" becomes "@kim hi"; a mention at the end of
                            // the text is left as it is.
                            if(content.length() >= idx + chLength + 1) {
                                String word = content.substring(idx + chLength, idx + chLength + 1);
                                if (!word.equals(" ")) {
                                    content = content.substring(0, idx + chLength) + " " + content.substring(idx + chLength, content.length());
                                }
                            }
                            if (idx > 0) {
                                String word = content.substring(idx - 1, idx);
                                if (!word.equals(" ")) {
                                    content = content.substring(0, idx) + " " + content.substring(idx, content.length());
                                }
                            }
                        }
                        // The search continues past the mention just handled; an inserted leading
                        // space moves it one place right, and starting at idx + chLength still
                        // skips it.
                        idx = content.indexOf("@" + key, idx + chLength);
                    }
                }
                String[] contentToString = content.split("\\s+");
                String changeMenthion = "";

                for (String str : contentToString) {
                    if (str.contains("@")) {
                        String checkChar = "";
                        int atIdex = 0;
                        // Only a word that begins with "@" can match a nickname; in any other word
                        // containing "@" checkChar stays empty, and the "@" characters are
                        // replaced by spaces.
                        if (str.substring(atIdex, atIdex + 1).equals("@")) {
                            checkChar = str.substring(atIdex + 1, str.length());
                        }

                        String mBaseContentId = mMentionInfo.get(checkChar);

                        if (mBaseContentId == null) {
                            changeMenthion += str.replaceAll("@", " ") + " ";
                        } else {
                            changeMenthion += str + " ";
                        }
                    } else {
                        changeMenthion += str + " ";
                    }
                }
                content = changeMenthion;
            }
        }

        return content == null ? null : content.trim();
    }

    private void showKeyboard(final EditText editText) {
        if (editText==null)  return;
        // The 200 ms delay gives the focus change and any closing dialog or picker time to settle
        // before the soft keyboard is asked for.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                editText.requestFocus();
                editText.requestFocusFromTouch();
                Utillities.showKeyboard(TalkListPopupActivity.this);
            }
        },200);
    }

    private void forceHideKeyboard() {
        // getCurrentFocus can return null when nothing has focus; the exception that follows is
        // swallowed so hiding stays a no-op.
        try {
            hideKeyboard();
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {
        }
    }

    private boolean loginIfNecessary() {
        // A member key below 1 means no logged-in user: the login screen opens and true tells the
        // caller to skip its action.
        if (DalvetorLoginManager.getMemberKey(this) < 1) {
            LoginActivity.callStartActivity(this);
            return true;
        }
        return false;
    }

    public static void callStartActivity(Context context, Topic topic) {
        callStartActivity(context, topic, false);
    }
    /**
     * Writes the "topic" and "active_keyboard" extras that onCreate reads, and plays the scale-in
     * animation when started from an activity.
     */
    public static void callStartActivity(Context context, Topic topic, boolean activeKeyboard) {
        Intent intent = new Intent(context, TalkListPopupActivity.class);
        intent.putExtra("topic", topic);
        intent.putExtra("active_keyboard", activeKeyboard);
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.anim_activity_scale_enter, R.anim.fade_hold);
        }
    }

    @Override
    protected String onGetToolbarType() {
        return null;
    }


    /**
     * Renders mDataList as TalkItem rows between the filter header and a footer, and adds one
     * extra row for the empty-list message.
     */
    private class TalkAdapter extends DalvetorRecyclerViewAdapter<Talk> {
        private static final int NO_DATA = 99;

        public TalkAdapter(List<Talk> dataList) {
            super(dataList);
        }

        @Override
        public int getViewType(int position, Talk item) {
            // When the list is empty, every position after the header becomes the no-data row;
            // with data every row is a talk row.
            if (position>0 && mDataList.size() < 1) {
                return NO_DATA;
            }
            return 0;
        }

        @Override
        protected DalvetorRecyclerViewItem getItem(ViewGroup parent, int viewType) {
            if (viewType==NO_DATA) {
                return new NoDataItem(parent.getContext());
            }  else {
                return new TalkItem(parent.getContext());
            }
        }

        @Override
        public int getItemCount() {
            // The extra no-data row appears only after the first response (mFirstRequest false)
            // has left the list empty, so nothing flashes before loading ends.
            if (mFirstRequest==false && mDataList.size() < 1) {
                return super.getItemCount()+1; //데이터 없을 경우 안내 항목 한개 추가
            }
            return super.getItemCount();
        }

    }

    private class NoDataItem extends DalvetorRecyclerViewItem<NoDataHolder> {

        public NoDataItem(final Context context) {
            super(context);
        }

        @Override
        public int getLayoutResId() {
            return R.layout.item_talk_list_no_data;
        }

        @Override
        public NoDataHolder onCreateItemHolder(ViewGroup parent) {
            return new NoDataHolder(inflateItemView(parent));
        }

        @Override
        public void bindData(NoDataHolder holder, int position, int viewType, final Object object) {

            // Tapping the empty-list message closes both keyboards.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mStickerKeyboard.dismiss();
                    forceHideKeyboard();
                }
            });
        }
    }

    private class NoDataHolder extends RecyclerView.ViewHolder {
        public NoDataHolder(View itemView) {
            super(itemView);
        }
    }

    private class TalkItem extends DalvetorRecyclerViewItem<TalkHolder> {

        public TalkItem(final Context context) {
            super(context);
        }

        @Override
        public int getLayoutResId() {
            return R.layout.toklist_detail_list_module;
        }

        @Override
        public TalkHolder onCreateItemHolder(ViewGroup parent) {
            return new TalkHolder(inflateItemView(parent));
        }

        @Override
        public void bindData(TalkHolder holder, final int position, int viewType, final Object object) {
            // Binding rebuilds each part of the row from the talk, since recycled holders still
            // show the previous talk's state.
            final Talk talkData = (Talk) object;

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mStickerKeyboard.dismiss();
                    forceHideKeyboard();
                }
            });

            holder.nickNameTxt.setText(talkData.regerNickName);
            holder.regDateTxt.setText(Utillities.convertdateFormat(talkData.regDate));
            holder.heartCountTxt.setText(Utillities.convertNumberFormat(talkData.favorCnt));

            int statusCode = talkData.getStatusCode();
            // Status code 6 shows the blind layout and hides the text, media, more and heart
            // controls, so no actions can be taken on that row.
            if (statusCode == 6) {
                holder.blindLayout.setVisibility(View.VISIBLE);
                holder.talkContentTxt.setVisibility(View.GONE);
                holder.moreContainer.setVisibility(View.INVISIBLE);
                holder.heartContainer.setVisibility(View.INVISIBLE);
                holder.photoContentContainer.setVisibility(View.GONE);
                holder.photoContainer.setVisibility(View.GONE);
                holder.stickerContainer.setVisibility(View.GONE);
            } else {
                holder.blindLayout.setVisibility(View.GONE);
                holder.moreContainer.setVisibility(View.VISIBLE);
                holder.heartContainer.setVisibility(View.VISIBLE);

                if (TextUtils.isEmpty(talkData.cont)) {
                    holder.talkContentTxt.setVisibility(View.GONE);
                } else {
                    holder.talkContentTxt.setVisibility(View.VISIBLE);
                    holder.talkContentTxt.setText(talkData.toStringWithMention());
                    LinkifyTextView.addUrlLink(holder.talkContentTxt);
                }

                holder.gifIconImg.setVisibility(talkData.isGifImage() ? View.VISIBLE : View.GONE);

                // The media block starts hidden and is opened by either a photo or a sticker.
                holder.photoContentContainer.setVisibility(View.GONE);

                if (!TextUtils.isEmpty(talkData.filePath)) {

                    holder.photoContentContainer.setVisibility(View.VISIBLE);
                    holder.photoContainer.setVisibility(View.VISIBLE);
                    holder.talkPhotoImg.setImageUrl(talkData.filePath, R.drawable.default_photo01);
                } else {
                    holder.photoContainer.setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(talkData.stickerPath)) {
                    holder.photoContentContainer.setVisibility(View.VISIBLE);
                    holder.stickerContainer.setVisibility(View.VISIBLE);
                    holder.talkStickerImg.setImageUrl(talkData.stickerPath, null,  R.drawable.default_photo01);
                } else {
                    holder.stickerContainer.setVisibility(View.GONE);
                }

                holder.moreBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        long memberKey = DalvetorLoginManager.getMemberKey(v.getContext());

                        if (!loginIfNecessary()) {
                            // The position is written into the talk so later delete, edit and
                            // storage calls can find its row; it is the adapter position, counting
                            // the header.
                            talkData.index = position;
                            // 1: 본인 톡, 2: 타인 톡
                            int type = (talkData.regerKey == memberKey ? TalkMoreActionDialog.TYPE_MY : TalkMoreActionDialog.TYPE_USER);
                            TalkMoreActionDialog.OnMoreActionClickListener moreActionClickListener = new TalkMoreActionDialog.OnMoreActionClickListener() {
                                @Override
                                public void onMoreActionClick(int menuId) {

                                    switch (menuId) {
                                        case TalkMoreActionDialog.ACTION_SAVE_TO_STORAGE:
                                        case TalkMoreActionDialog.ACTION_DELETE_TO_STORAGE:
                                            requestTalkStorage(talkData);
                                            break;
                                        case TalkMoreActionDialog.ACTION_EDIT:
                                            setTalkModifyData(talkData);
                                            break;
                                        case TalkMoreActionDialog.ACTION_DELETE:
                                            requestTalkDelete(talkData);
                                            break;
                                        case TalkMoreActionDialog.ACTION_REPORT:
                                            showReportDialog(talkData);
                                            break;
                                    }
                                }
                            };
                            TalkMoreActionDialog talkMoreActionDialog = new TalkMoreActionDialog(TalkListPopupActivity.this, talkData, type, moreActionClickListener);
                            talkMoreActionDialog.show();
                        }
                    }
                });

                holder.heartContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        if (!loginIfNecessary()) {
                            final TalkBravoApi api = new TalkBravoApi(view.getContext(), talkData);

                            // The like is toggled on screen first: flag, count, icon and color
                            // change at once, and the request (type 1 to remove, 0 to add) is sent
                            // only when the heart animation ends. Its result and errors are
                            // ignored, so the screen is not rolled back on failure.
                            if (!TextUtils.isEmpty(talkData.userFavorYn) && talkData.userFavorYn.equals("Y")) {
                                talkData.userFavorYn = "N";
                                talkData.favorCnt = (talkData.favorCnt - 1);
                                api.setType(1);
                                mHeartAnimDialog.setHeartOn(false);
                            } else {
                                talkData.userFavorYn = "Y";
                                talkData.favorCnt = (talkData.favorCnt + 1);
                                api.setType(0);
                                mHeartAnimDialog.setHeartOn(true);
                            }

                            holder.heartCountTxt.setText(Utillities.convertNumberFormat(talkData.favorCnt));
                            if (!TextUtils.isEmpty(talkData.userFavorYn) && talkData.userFavorYn.equals("Y")) {
                                holder.heartImg.setImageResource(R.drawable.icon_talk_view_heart_on);
                                holder.heartCountTxt.setTextColor(Color.parseColor("#f15b5b"));
                            } else {
                                holder.heartImg.setImageResource(R.drawable.icon_talk_view_heart_off);
                                holder.heartCountTxt.setTextColor(Color.parseColor("#acacac"));
                            }

                            mHeartAnimDialog.show();
                            mHeartAnimDialog.setOnHeartListener(new HeartAnimDialog.OnHeartListener() {
                                @Override
                                public void onHeartStart() {

                                }

                                @Override
                                public void onHeartEnd(boolean reverse) {
                                    requestApi(api, new BaseRequest.OnRequestCallback<BravoInfo>() {
                                        @Override
                                        public void onResult(Response response, BravoInfo data) {

                                        }

                                        @Override
                                        public void onError(NetworkError volleyError) {

                                        }
                                    });
                                }
                            });
                        }
                    }
                });

                // Bound state of the heart: a liked talk shows the "on" icon and red count, any
                // other uses the selector icon and grey count.
                if (!TextUtils.isEmpty(talkData.userFavorYn) && talkData.userFavorYn.equals("Y")) {
                    holder.heartImg.setImageResource(R.drawable.icon_talk_view_heart_on);
                    holder.heartCountTxt.setTextColor(Color.parseColor("#f15b5b"));
                } else {
                    holder.heartImg.setImageResource(R.drawable.selector_heart);
                    holder.heartCountTxt.setTextColor(Color.parseColor("#acacac"));
                }

                holder.nickname_container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        putMentionInfo(talkData);
                    }
                });
                holder.photoContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TopicDetailPhotoActivity.callStartActivity(v.getContext(), talkData);
                    }
                });

                holder.nickIcon.setCircleStrokeColor(Color.parseColor("#0C000000"));
                // The talk is stored as the view's tag because the single shared onProfileClick
                // listener reads it back to know which writer was tapped.
                holder.nickIcon.setTag(object);
                holder.nickIcon.setOnClickListener(onProfileClick);

                // 아티스트 여부
                if (talkData.isArtist()) {
                    holder.nickIcon.setImageUrl(talkData.writerAtistImgPath, R.drawable.default_profile03);
                    holder.temperTxt.setText("");
                    holder.temperDegreeImg.setVisibility(View.GONE);
                    holder.user_level_icon.setVisibility(View.GONE);
                } else {
                    int resource = 0;
                    if ("G30001".equalsIgnoreCase(talkData.regerTypeCode)) {
                        holder.nickIcon.setEnableCircle(true);
                        holder.nickIcon.setImageUrl(talkData.memberImgUrl, R.drawable.default_profile06);
                    } else {
                        resource = TemperatureDegreeResource.getDegreeChannelIcon(talkData.regerTemper, talkData.styleTypeCode, talkData.regerTypeCode, holder.temperDegreeImg);
                        holder.nickIcon.setEnableCircle(false);
                        holder.nickIcon.setImageResource(resource);
                        holder.nickIcon.setCircleStrokeColor(Color.TRANSPARENT);

                    }
                    holder.temperDegreeImg.setVisibility(View.VISIBLE);

                    // 온도계 모드 조건에 부합하는지 확인
                    if (TemperatureDegreeResource.isRegerTemperVisible(talkData.regerTemper, talkData.styleTypeCode, talkData.atistYn, talkData.regerTypeCode)) { // 온도계

                        LocalLog.d(TAG, "isRegerTemperVisible true");

                        TemperatureManager temperatureManager = new TemperatureManager(talkData.regerTemper);

                        temperatureManager.setTemperature(holder.temperTxt, talkData.regerTemper);
                        temperatureManager.setTemperatureColor(holder.temperTxt, talkData.regerTemper);

                        holder.temperDegreeImg.setVisibility(View.VISIBLE);
                        holder.temperDegreeImg.setImageResource(TemperatureDegreeResource.getLiveTemperatureResourceId(talkData.regerTemper));
                        holder.user_level_icon.setVisibility(View.GONE);
                    } else {
                        holder.temperTxt.setText("");
                        holder.temperDegreeImg.setVisibility(View.GONE);
                        if ("G30001".equalsIgnoreCase(talkData.regerTypeCode) && talkData.regerTemper >= 99) {
                            holder.user_level_icon.setVisibility(View.VISIBLE);
                        } else {
                            holder.user_level_icon.setVisibility(View.GONE);
                        }
                    }
                }

                holder.emblem.setVisibility(View.VISIBLE);

                // 엠블렘이 붙는 조건에 부합하는지 확인
                if (talkData.isArtist()) {
                    holder.emblem.setText("스타의 톡");
                } else if (talkData.isArtistBravo()) {
                    holder.emblem.setText("스타의 하트");
                } else {
                    holder.emblem.setVisibility(View.GONE);
                }
            }

        }

        View.OnClickListener onProfileClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Talk data = (Talk)v.getTag();
                Context context = v.getContext();

                // Artists and type codes "G30002" or "G30003" get an information alert instead of
                // a profile page.
                if(data.isArtist() || "G30002".equals(data.regerTypeCode) || "G30003".equals(data.regerTypeCode)) {
                    Builder builder = new Builder(context);
                    builder.setIcon(R.drawable.icon_popup_alert);
                    builder.setMessage(context.getString(R.string.reger_type_code_info_msg));
                    builder.setPositiveButton(context.getString(R.string.OK), null);
                    builder.show();

                } else {

                    // The page opens with the writer's nickname, key and thumbnail, while the page
                    // and background images come from the logged-in user's stored profile, with
                    // MYPAGEIMGORG used when MYPAGEIMG is empty.
                    SimpleProfileBody profileBody = DalvetorLoginManager.getProfile(context);
                    String mBgImage = profileBody.BGIMAGE;
                    String mMyPageImage = profileBody.MYPAGEIMG;
                    if (TextUtils.isEmpty(mMyPageImage)) {
                        mMyPageImage = profileBody.MYPAGEIMGORG;
                    }

                    String nickName = data.regerNickName;
                    long mMemberKey = data.regerKey;
                    String imgPath = data.thumbUrl;

                    MyPlayMainActivity.callStartActivity(context, 0 , nickName, mMyPageImage, mBgImage, -1, mMemberKey, imgPath, data.chnlTitle, data.parentChnlSeq);
                }
            }
        };

        /**
         * Reporting goes through requestTalkReport, which opens the report web page for this talk.
         */
        private void showReportDialog(Talk talk) {
            requestTalkReport(talk);
        }
    }

    private class TalkHolder extends RecyclerView.ViewHolder {
        CircularResourceImageView nickIcon;
        ImageView temperDegreeImg;
        LoenTextView temperTxt;
        View photoContentContainer;
        View photoContainer;
        View stickerContainer;
        Button moreBtn;
        LoenTextView nickNameTxt;
        LoenTextView regDateTxt;
        LinkifyTextView talkContentTxt;
        LinearLayout blindLayout;
        LoenTextView heartCountTxt;
        LoenImageView talkPhotoImg;
        LoenImageView talkStickerImg;
        LoenImageView heartImg;
        LoenImageView gifIconImg;
        View heartContainer;
        View contentContainer;
        View moreContainer;
        LoenTextView emblem;
        View nickname_container;
        ImageView user_level_icon;

        public TalkHolder(View itemView) {
            super(itemView);
            nickIcon = (CircularResourceImageView) itemView.findViewById(R.id.nickicon);
            temperDegreeImg = (ImageView) itemView.findViewById(R.id.img_ch_degree);
            temperTxt = (LoenTextView)itemView.findViewById(R.id.talk_temperature_txt);
            photoContentContainer = itemView.findViewById(R.id.layout_talk_item_photo_contents_container);
            photoContainer = itemView.findViewById(R.id.layout_talk_item_photo_container);
            stickerContainer = itemView.findViewById(R.id.layout_talk_item_sticker_container);
            moreBtn = (Button) itemView.findViewById(R.id.btn_talk_more);
            nickNameTxt = (LoenTextView) itemView.findViewById(R.id.talk_nickname);
            regDateTxt = (LoenTextView) itemView.findViewById(R.id.talk_date);
            talkContentTxt = (LinkifyTextView) itemView.findViewById(R.id.tv_talk_item_text_contents);
            blindLayout = (LinearLayout) itemView.findViewById(R.id.ll_talk_item_layout_blind);
            heartCountTxt = (LoenTextView) itemView.findViewById(R.id.talk_detail_module_bravo_count);
            talkPhotoImg = (LoenImageView) itemView.findViewById(R.id.iv_talk_item_photo_contents);
            talkStickerImg = (LoenImageView) itemView.findViewById(R.id.iv_talk_item_sticker_contents);
            heartImg = (LoenImageView) itemView.findViewById(R.id.iv_detail_module_bravo_icon);
            gifIconImg = (LoenImageView) itemView.findViewById(R.id.iv_talk_item_gif_icon);
            heartContainer = itemView.findViewById(R.id.layout_tok_bravo);
            contentContainer = itemView.findViewById(R.id.layout_talk_item_main_contents_container_content);
            moreContainer = itemView.findViewById(R.id.layout_tok_detail_module_more_container);
            emblem = (LoenTextView) itemView.findViewById(R.id.talk_now_icon_type1); // 스타의 톡(엠블렘)
            nickname_container = itemView.findViewById(R.id.nickname_container);
            user_level_icon = (ImageView) itemView.findViewById(R.id.user_level_icon); // 회원등급 아이콘

            Context context = itemView.getContext();
            // The photo box is given a 4:3 height from the screen width minus 48 dp. Example: a
            // 1080 px screen at 3x density gives (1080 - 144) * 3 / 4 = 702 px.
            int size = DeviceScreenUtil.getScreenWidth(context)- Utillities.dpToPx(context, 48);
            photoContainer.getLayoutParams().height = (size * 3 / 4);
        }
    }

    private class TalkFilterItem extends DalvetorRecyclerViewItem<TalkFilterHolder> {

        public TalkFilterItem(final Context context) {
            super(context);
        }

        @Override
        public int getLayoutResId() {
            return R.layout.list_item_header_talk_popup_filter;
        }

        @Override
        public TalkFilterHolder onCreateItemHolder(ViewGroup parent) {
            return new TalkFilterHolder(inflateItemView(parent));
        }

        /**
         * Tapping the header area outside the filter buttons closes both keyboards.
         */
        @Override
        public void bindData(TalkFilterHolder holder, int position, int viewType, final Object object) {

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mStickerKeyboard.dismiss();
                    forceHideKeyboard();
                }
            });
        }
    }

    private class TalkFilterHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        LoenTextView newFilterTxt;
        LoenTextView popularFilterTxt;
        LoenTextView starFilterTxt;

        public TalkFilterHolder(View itemView) {
            super(itemView);

            newFilterTxt = (LoenTextView) itemView.findViewById(R.id.txt_talk_new);
            popularFilterTxt = (LoenTextView) itemView.findViewById(R.id.txt_talk_popular);
            starFilterTxt = (LoenTextView) itemView.findViewById(R.id.txt_talk_star);

            newFilterTxt.setOnClickListener(this);
            popularFilterTxt.setOnClickListener(this);
            starFilterTxt.setOnClickListener(this);

            // Each new holder starts with NEW selected, matching the "NEW" filter onCreate starts
            // with.
            newFilterTxt.setSelected(true);
            popularFilterTxt.setSelected(false);
            starFilterTxt.setSelected(false);

            //스타의 톡 셋팅
            if (mTopic!=null
                    && mTopic.menuViewInfoTopic!=null
                    && mTopic.menuViewInfoTopic.TOPIC_ATIST!=null
                    && mTopic.menuViewInfoTopic.TOPIC_ATIST.equalsIgnoreCase("Y")) {
                starFilterTxt.setVisibility(Button.VISIBLE);
            } else {
                starFilterTxt.setVisibility(Button.GONE);
            }
        }

        @Override
        public void onClick(View v) {
            // Each button marks only itself as selected and reloads the list with its filter code:
            // "NEW", "PUP" or "ATIST".
            int id = v.getId();
            if (id == R.id.txt_talk_new) {
                newFilterTxt.setSelected(true);
                popularFilterTxt.setSelected(false);
                starFilterTxt.setSelected(false);
                onChangeFilter("NEW");
            } else if (id == R.id.txt_talk_popular) {
                newFilterTxt.setSelected(false);
                popularFilterTxt.setSelected(true);
                starFilterTxt.setSelected(false);
                onChangeFilter("PUP");
            } else if (id == R.id.txt_talk_star) {
                newFilterTxt.setSelected(false);
                popularFilterTxt.setSelected(false);
                starFilterTxt.setSelected(true);
                onChangeFilter("ATIST");
            }
        }
    }
}
