/*
 * Shows a swipeable pager of topics with a group overlay, a theme-photo category menu and a bottom
 * action bar (heart, talk, share, more), all driven by the TopicCallData passed in the launching
 * intent. Topics come from two paging requests. requestFlicking appends after the last loaded
 * topic, and requestFlickingReverse (direction 1) prepends before the first; both write into
 * mTopicDataList, which is then pushed to the pager fragment's adapter. The pager reports page
 * changes through onTopicPageChanged, which moves mCurrentTopic, refreshes the bottom bar and
 * toolbar, logs a view and starts more paging at either end of the list. Share and "more" actions
 * open DalvetorDialog for a result, which onActivityResult routes on. Events from DalvetorEventBus
 * are matched against mCurrentTopic and forwarded to the list fragment of the current page.
 */
package com.brametro.dalvetor.v2.topic;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.opengl.GLES20;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.app.ActivityOptionsCompat;
import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brametro.dalvetor.DalvetorActivityTransOptions;
import com.brametro.dalvetor.DalvetorApplication;
import com.brametro.dalvetor.DalvetorEventBus;
import com.brametro.dalvetor.DalvetorEventBusListener;
import com.brametro.dalvetor.DalvetorSchemeHelper;
import com.brametro.dalvetor.BaseActivity;
import com.brametro.dalvetor.R;
import com.brametro.dalvetor.TutorialActivity;
import com.brametro.dalvetor.v1.ui.WebViewActivity;
import com.brametro.dalvetor.v1.utils.Utillities;
import com.brametro.dalvetor.v2.channel.ChannelMainActivity;
import com.brametro.dalvetor.v2.common.DalvetorDialog;
import com.brametro.dalvetor.v2.common.LoginActivity;
import com.brametro.dalvetor.v2.common.data.AuthToken;
import com.brametro.dalvetor.v2.common.data.UserBlockCheckApi;
import com.brametro.dalvetor.v2.common.data.UserBlockCheckApiBody;
import com.brametro.dalvetor.v2.common.data.UserBlockInsertApi;
import com.brametro.dalvetor.v2.common.data.UserBlockInsertApiBody;
import com.brametro.dalvetor.v2.common.ui.DalvetorViewPressed;
import com.brametro.dalvetor.v2.common.ui.GlobalAlarmShowInterface;
import com.brametro.dalvetor.v2.common.ui.ItemSelectedFragmentInterface;
import com.brametro.dalvetor.v2.list.DalvetorRecyclerViewAdapter;
import com.brametro.dalvetor.v2.list.adapter.ThemePhotoMenuAdapter;
import com.brametro.dalvetor.v2.share.FacebookManager;
import com.brametro.dalvetor.v2.share.KakaoManager;
import com.brametro.dalvetor.v2.share.ShareData;
import com.brametro.dalvetor.v2.share.ShareManagerActivity;
import com.brametro.dalvetor.v2.share.TwitterManager;
import com.brametro.dalvetor.v2.theme.data.ThemePhotoItem;
import com.brametro.dalvetor.v2.theme.data.ThemePhotoListApi;
import com.brametro.dalvetor.v2.theme.data.ThemePhotoListBody;
import com.brametro.dalvetor.v2.topic.data.ListTopicFlickingApi;
import com.brametro.dalvetor.v2.topic.data.ListTopicFlickingBody;
import com.brametro.dalvetor.v2.topic.data.Topic;
import com.brametro.dalvetor.v2.topic.data.TopicBravoApi;
import com.brametro.dalvetor.v2.topic.data.TopicBravoBody;
import com.brametro.dalvetor.v2.topic.data.TopicCallData;
import com.brametro.dalvetor.v2.topic.data.TopicInfo;
import com.brametro.dalvetor.v2.topic.data.TopicReportInfoApi;
import com.brametro.dalvetor.v2.topic.data.TopicReportInfoBody;
import com.brametro.dalvetor.v2.topic.data.Topic_InsertTopicViewHistInfo;
import com.brametro.dalvetor.v2.topic.data.WebTopicReportApi;
import com.brametro.dalvetor.v2.topic.hashtag.HashTagMainActivity;
import com.brametro.dalvetor.v2.topic.talk.data.BravoInfo;
import com.brametro.dalvetor.v2.topic.talk.data.Talk;
import com.brametro.dalvetor.v2.topic.talk.data.TalkBravoApi;
import com.brametro.dalvetor.v2.topic.ui.TopicDetailFragmentForFragment;
import com.brametro.dalvetor.v2.topic.ui.TopicDetailGroupFragment;
import com.brametro.dalvetor.v2.topic.ui.TopicDetailListFragment;
import com.brametro.dalvetor.v2.topic.ui.TopicVideoFetcher;
import com.brametro.dalvetor.v2.util.ActivityTransitionData;
import com.brametro.dalvetor.v2.util.DalvetorLoginManager;
import com.brametro.dalvetor.v2.util.Builder;
import com.brametro.dalvetor.v2.util.DeviceScreenUtil;
import com.brametro.dalvetor.v2.widget.DalvetorToolbar;
import com.brametro.dalvetor.v2.widget.HeartAnimDialog;
import com.brametro.commonlib.utils.DalvetorClickLogBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import loen.support.app.LoenRecyclerViewFetcher;
import loen.support.io.BaseRequest;
import loen.support.io.NetworkError;
import loen.support.io.model.Response;
import loen.support.io.model.ResponseBody;
import loen.support.io.toolbox.LoenRequest;
import loen.support.ui.widget.LoenImageView;
import loen.support.ui.widget.LoenTextView;
import loen.support.util.LocalLog;

/**
 * Serves as the page-change listener for the pager fragment, the selection source for
 * item-selected callbacks, and a receiver of bus events. Most callbacks reach the current page's
 * fragment through mTopicFragment.getAdapter().getCurrentFragmentItemAt() and act only when that
 * fragment is a TopicDetailListFragment.
 */
public class TopicDetailActivity extends BaseActivity implements
        TopicDetailFragmentForFragment.OnTopicDataChangeListener,
        ItemSelectedFragmentInterface, DalvetorEventBusListener,
        GlobalAlarmShowInterface {

    /**
     * Extra key under which callStartActivity stores the serialized TopicCallData. onCreate casts
     * the extra back without a null check, and nearly every method dereferences mCalledData, so
     * every launch must supply it.
     */
    public static final String INTENT_KEY_CALLDATA = "INTENT_KEY_CALLDATA";

    /**
     * Lets a fragment claim the back key. onBackPressed asks this listener only after the group
     * overlay and the theme menu have had their turn; returning true consumes the press.
     */
    public interface OnBackPressedListener {
        boolean dispatchOnBackPressed();
    }

    private TopicDetailFragmentForFragment mTopicFragment;
    private TopicDetailGroupFragment mGroupFragment;

    /**
     * Forward-paging "more" flag. It is cleared before each forward request and again in
     * onTopicPageChanged before that method calls requestFlicking, so at most one forward request
     * is triggered per arrival at the list's end.
     */
    private boolean isFlickHasMore;
    private boolean isFlickReverseHasMore;
    /**
     * Kept as the inverse of the last forward response's hasMore and handed to the group fragment,
     * which uses it to tell whether the list is complete.
     */
    private boolean isLoadCompleted;

    /**
     * Next forward start point. For hashtag calls it holds the moduleSeq of the last list item;
     * onCreate sets it to -1, so the first request falls back to mTopicInfo. For other calls it
     * counts up from 1 by each page size.
     */
    private long mFlickingStartIndex = 1;
    /**
     * Reverse counterpart of mFlickingStartIndex. For hashtag calls it holds the moduleSeq of the
     * earliest prepended topic; otherwise it is advanced by the size of each reverse page.
     */
    private long mFlickingReverseStartIndex = 1;

    private FrameLayout mGroupLayout;
    private View mGroupThumbMenu;

    /**
     * Ordered data behind the pager: reverse pages are inserted at index 0 and forward pages
     * appended, so pager positions shift whenever a reverse page arrives.
     */
    private ArrayList<TopicInfo> mTopicDataList;
    /**
     * Supplied by a fragment through setFullScreenHandler. It is sent 0 or 1 by
     * switchFullScreenMode and setPagingEnable, and must be set before either of those is called.
     */
    private Handler mFullScreenHandler;
    private TopicCallData mCalledData;
    private DalvetorToolbar mToolbar;

    private ImageView mPhotoNaviLeftImg;
    private ImageView mPhotoNaviRightImg;
    /**
     * True from the moment the navigation arrows fade in until the 1-second timer hides them; it
     * blocks overlapping arrow animations.
     */
    private boolean mNavigationAnimRunning;
    private AlphaAnimation mFadeInAnimation;
    private AlphaAnimation mFadeOutAnimation;
    /**
     * Main topic that paging is anchored to. It is the seed for both paging requests while the
     * list is empty, and the topic the first forward response selects.
     */
    private TopicInfo mTopicInfo;

    /**
     * True until the first forward response arrives. That response then moves the pager to
     * mTopicInfo's index. changeThemePhoto sets it back to true so a new category selects its main
     * topic again.
     */
    private boolean mFirstPage;
    /**
     * True between onResume and onPause; survey refresh events are ignored while it is false.
     */
    private boolean mVisible;

    /**
     * Set by a landscape configuration change or by switchFullScreenMode; while it is true,
     * onPause leaves the list fragment's keyboard and talk data alone.
     */
    private boolean mFullScreenMode;

    // bottom gnb
    private RelativeLayout mBottomGnbContainer;
    private LoenImageView mBravoImg;
    private LoenTextView mBravoCountTxt;
    private LoenTextView mTalkCountTxt;
    private LoenTextView mWishCountTxt;
    private View mTalkActionContainer;
    private View mShareActionContainer;
    private View mWishActionContainer;
    private View mMoreActionContainer;

    /**
     * Seq of the last topic whose view was logged. It starts at -1 so the first topic is always
     * logged, and only a different seq triggers the next log.
     */
    private long mLastLogTopicSeq;
    /**
     * Pager position seen while a scroll was still moving. onTopicPageScrolled uses it to pause
     * the page being left once the scroll settles.
     */
    private int mScorlledPreviousPosition;

    /**
     * Topic of the page currently shown. Bottom bar, share, report and bus-event checks all read
     * it. setMainTopicInfo and onTopicPageChanged move it, and each clears isSelected on the old
     * topic first.
     */
    private TopicInfo mCurrentTopic;

    private HeartAnimDialog mHeartAnimDialog;
    /**
     * Set while a talk-heart request is pending, so repeated taps are dropped until that request
     * answers or fails.
     */
    private boolean mTalkBravoRequest;
    private boolean mTopicBravoRequest;

    /**
     * Seq of the topic whose report info is being fetched. It is reset to 0 when the reply or
     * error arrives, so the same topic can be fetched again on a later visit.
     */
    private long mReportInfoSeq;

    /**
     * Read once in onCreate; isStickerUnlock compares it with the current topic, so a login made
     * later in this activity's life is not seen here.
     */
    private AuthToken mAuthToken;

    private SharedPreferences mPrefs;

    private OnBackPressedListener mOnBackPressedListener;

    /**
     * Topic seq copied from the call data in buildComponents and exposed through getTopicSeq.
     */
    private long topicSeq;

    /**
     * Opens the channel of the shown topic. It uses the topic's parentChnlSeq and falls back to
     * the call data's channel when there is no current topic or the seq is below 1. For example, a
     * parentChnlSeq of 0 falls back to the call data's value.
     */
    private View.OnClickListener mChnlClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            long chnlSeq = -1;

            if (mCurrentTopic != null) {
                chnlSeq = mCurrentTopic.parentChnlSeq;
            }

            if (chnlSeq < 1) {
                chnlSeq = mCalledData.getChnlSeq();
            }

            ChannelMainActivity.callStartActivity(TopicDetailActivity.this,
                    chnlSeq);
        }
    };

    /**
     * Opens the hashtag page for the tag the activity was launched with; buildComponents attaches
     * it only for hashtag group-title calls.
     */
    private View.OnClickListener mHashClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            HashTagMainActivity.callStartActivity(TopicDetailActivity.this,
                    mCalledData.getHashTag());
        }
    };

    /**
     * Handles every forward page. It appends the received topics, advances the start index, hands
     * the list to the pager, selects the main topic on the first response and tells the group
     * fragment how many topics were added.
     */
    public BaseRequest.OnRequestCallback<ListTopicFlickingBody> mFlickingCallback = new BaseRequest.OnRequestCallback<ListTopicFlickingBody>() {

        @Override
        public void onResult(Response response, ListTopicFlickingBody result) {
            hideLoadingDialog();
            int addSize = 0;

            if (result.moduleList != null) {
                addSize = result.moduleList.size();

                for (int i = 0; i < addSize; i++) {
                    Topic topic = result.moduleList.get(i);
                    // Each received topic gets the same template code before it joins the list, so
                    // pages from paging render with one layout whatever they arrived with.
                    topic.setTopicTplt("LTL0");
                }

                mTopicDataList.addAll(result.moduleList);

                // Hashtag paging continues from a topic seq, and other paging continues from a
                // count. For example, if the last item has moduleSeq 5012, the next hashtag
                // request starts there; otherwise a start of 1 plus a 20-item page gives 21.
                if (mCalledData.isHashTagType()) {
                    if (mTopicDataList.size() > 0) {
                        // get last added item index
                        mFlickingStartIndex = mTopicDataList.get(
                                mTopicDataList.size() - 1).moduleSeq;
                    }
                } else {
                    mFlickingStartIndex += result.moduleList.size();
                }

            }

            isFlickHasMore = result.hasMore;
            isLoadCompleted = !result.hasMore;

            LocalLog.d("sung5", "flick hasmore : " + result.hasMore);

            final TopicDetailFragmentForFragment.TopicDetailPagerFragmentAdapter adapter = mTopicFragment
                    .getTopicAdapter();
            // A null adapter means the pager has not been built yet, so setDataList creates it
            // from the list. Later pages reuse the adapter and only notify it of the change.
            if (adapter == null) {
                mTopicFragment.setDataList(mTopicDataList);
            } else {
                adapter.setItemList(mTopicDataList);
                adapter.notifyDataSetChanged();
            }

            // Only the first response moves the pager. Reverse paging may already have put topics
            // in front of the main topic, so its index is looked up rather than assumed to be 0.
            if (mFirstPage) {
                mFirstPage = false;

                int index = mTopicDataList.indexOf(mTopicInfo);
                if (getSelectPosition() != index) {
                    setSelectPosition(index);
                }
            }

            // The added count is 0 when the response carried no module list.
            if (mGroupFragment != null)
                mGroupFragment.update(isLoadCompleted,
                        result.moduleList != null ? result.moduleList.size()
                                : 0);
        }

        // On a failed forward page, no more forward paging is tried. If this was the first page
        // and reverse paging already filled the list, the pager is still given that list so the
        // user sees something.
        @Override
        public void onError(NetworkError error) {
            hideLoadingDialog();
            isFlickHasMore = false;
            if (mFirstPage && mTopicDataList.size() > 0) {
                mTopicFragment.setDataList(mTopicDataList);
            }
        }
    };

    /**
     * Selects the toolbar layout by call type: theme-photo calls get the category-detail layout,
     * and other calls get the theme or plain title layout, depending on isTopicGroupTitle.
     */
    @Override
    protected String onGetToolbarType() {
        if (mCalledData.getCallType() == TopicCallData.TYPE_CALL_THEME_PHOTO) {
            return "ThemeCategoryDetail";
        }

        return mCalledData.isTopicGroupTitle() ? "TopicTheme"
                : "TopicTitle";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The call data must be read before setContentView and buildComponents, because
        // buildComponents reads it to decide listeners, title and icons.
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        mCalledData = (TopicCallData) intent
                .getSerializableExtra(INTENT_KEY_CALLDATA);

        // Theme menu state is initialized here because the theme-menu code and the share code read
        // these fields before any menu is opened.
        mThemePhotoList = new ArrayList<ThemePhotoItem>();
        mCurrentPhotoPosition = 0;
        mLastLogTopicSeq = -1;
        mFirstPage = true;

        mHeartAnimDialog = new HeartAnimDialog(this);

        mPrefs = PreferenceManager.getDefaultSharedPreferences(this);

        setContentView(R.layout.activity_topic_main);

        buildComponents();

        // The fade animations are shared by the navigation arrows and the group overlay: 100 ms in
        // and 150 ms out.
        mFadeInAnimation = new AlphaAnimation(0f, 1f);
        mFadeInAnimation.setDuration(100);
        mFadeOutAnimation = new AlphaAnimation(1f, 0f);
        mFadeOutAnimation.setDuration(150);

        if (mCalledData.getTitle() != null) {
            setTopicTitle(mCalledData.getTitle());
        }

        // Hashtag calls override the title with the tag and add a leading "#" when it is missing,
        // so "travel" shows as "#travel", while "#travel" is left unchanged.
        switch (mCalledData.getCallType()) {
            case TopicCallData.TYPE_CALL_HASHTAG_CHNL:
            case TopicCallData.TYPE_CALL_HASHTAG_DEFAULT:
                String hashTag = mCalledData.getHashTag();
                if (!TextUtils.isEmpty(hashTag)) {

                    if (!hashTag.startsWith("#")) {
                        hashTag = String.format("#%s", hashTag);
                    }

                    setTopicTitle(hashTag);
                }

                break;
        }

        mAuthToken = DalvetorLoginManager.getAuthToken(this);

        // max texture size log & save
        int[] maxTextureSize = new int[1];
        // Reads the GL maximum texture size into a one-element array. The value is saved to
        // preferences only when it is positive, so a zero left in the array never overwrites a
        // value saved earlier.
        GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_SIZE, maxTextureSize, 0);
        LocalLog.d("sung", "max texture size 1 : " + maxTextureSize[0]);

        if (maxTextureSize[0] > 0) {
            SharedPreferences.Editor editor = mPrefs.edit();
            editor.putInt("max_texture_size", maxTextureSize[0]);
            editor.apply();
        }

        // Hashtag paging uses topic seqs, not counts, so both start points become the -1 sentinel
        // and the first requests anchor on mTopicInfo.
        if (mCalledData.isHashTagType()) {
            mFlickingStartIndex = -1;
            mFlickingReverseStartIndex = -1;
        }

        // When the call data carries a nonzero talk seq, asks the server whether the member is
        // blocked. A positive answer only shows an alert whose OK button does nothing, and network
        // errors are ignored.
        if (mCalledData.getTocSeq() != 0) {
            final UserBlockCheckApi api = new UserBlockCheckApi(mCalledData);
            LoenRequest request = new LoenRequest(api);
            request.request(this, new BaseRequest.OnRequestCallback<UserBlockCheckApiBody>() {
                @Override
                public void onResult(Response response, UserBlockCheckApiBody result) {
                    if (result.blockMemberCheck) {
                        Builder builder = new Builder(TopicDetailActivity.this);
                        builder.setIcon(R.drawable.icon_popup_alert);
                        builder.isHtmlMessage(false);

                        builder.setMessage(getString(R.string.block_dialog_enabled));

                        // OK
                        builder.setPositiveButton(getString(R.string.OK), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });

                        builder.show();
                    }
                }

                @Override
                public void onError(NetworkError error) {
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // mVisible gates survey refresh events in onDalvetorEventReceive.
        mVisible = true;

        int callType = mCalledData.getCallType();
        // TutorialActivity.callStartActivity is called on every resume except for talk list and
        // talk detail calls.
        if (callType != TopicCallData.TYPE_CALL_TALK_LIST
                && callType != TopicCallData.TYPE_CALL_TALK_DETAIL)
            TutorialActivity.callStartActivity(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results with a shown topic are handled. REQUEST_CODE comes from
        // shareTopic's dialog and REQUEST_REPORT from the "more" dialog.
        switch (resultCode) {
            case RESULT_OK:
                if (mCurrentTopic == null)
                    return;

                switch (requestCode) {
                    case DalvetorDialog.REQUEST_CODE:
                        processShareResult(data);
                        break;

                    case DalvetorDialog.REQUEST_REPORT:
                        processReportResult(data);
                        break;
                }
                break;
        }
    }

    /**
     * process of facebook, thd share
     */
    private void processShareResult(Intent data) {
        final long memberKey = DalvetorLoginManager.getMemberKey(DalvetorApplication.getContext());

        // The dialog's "wish" flag is passed on as the mine argument of the share bundle.
        boolean mine = data.getBooleanExtra("wish", false);
        ShareData shareData = new ShareData("share_topic",
                mCurrentTopic.parentChnlSeq, mCurrentTopic.moduleSeq,
                memberKey, 0);

        if (isDefaultPage()) {
            shareData.setCaptureImage(ShareData.getDefaultShareImage(this));
            shareData.setPhotoSize(900, 900);
        } else {
            if (!TextUtils.isEmpty(mCurrentTopic.postimg)) {
                shareData.setLinkUrl(mCurrentTopic.postimg);
                shareData.setPhotoSize(mCurrentTopic.fileWidth,
                        mCurrentTopic.fileHeight);
            } else if (!TextUtils.isEmpty(mCurrentTopic.thumbUrl)) {
                shareData.setLinkUrl(mCurrentTopic.thumbUrl);
                shareData.setPhotoSize(mCurrentTopic.fileWidth,
                        mCurrentTopic.fileHeight);

            } else if (mCurrentTopic.images != null
                    && mCurrentTopic.images.size() > 0) {
                // mCurrentPhotoPosition indexes images here. It is set by setCurrentPhotoPosition
                // and reset to 0 by onCreate and changeThemePhoto, so it must stay within the
                // current topic's image count.
                if (!TextUtils.isEmpty(mCurrentTopic.images
                        .get(mCurrentPhotoPosition).filePath)) {
                    final Topic.Image image = mCurrentTopic.images
                            .get(mCurrentPhotoPosition);
                    shareData.setLinkUrl(image.filePath);
                    shareData.setPhotoSize(image.getWidth(), image.getHeight());
                } else {
                    shareData.setCaptureImage(ShareData.getDefaultShareImage(this));
                    shareData.setPhotoSize(900, 900);
                }
            } else {
                shareData.setCaptureImage(ShareData.getDefaultShareImage(this));
                shareData.setPhotoSize(900, 900);
            }
        }

        int snsCode = data.getIntExtra("click_sns", 0);
        Intent i = null;
        Bundle b = null;
        switch (snsCode) {
            case DalvetorDialog.SHARE_CLICK_FACEBOOK:
                i = new Intent(this, FacebookManager.class);
                shareData.setName(mCurrentTopic.cont);
                shareData.setCaption(getString(R.string.dalvetor_slogan));
                shareData.setDescription(getString(R.string.dalvetor_slogan));
                break;

            case DalvetorDialog.SHARE_CLICK_TWITTER:
                i = new Intent(this, TwitterManager.class);
                shareData.setName(mCurrentTopic.chnlTitle);
                shareData.setCaption(getString(R.string.dalvetor_slogan));
                shareData.setDescription(mCurrentTopic.cont);

                // Any text from the first ">" onward is cut from the link before sharing, so
                // "img.jpg>extra" becomes "img.jpg"; a link without ">" is kept as is.
                String url = shareData.getLinkUrl();
                if (url != null) {
                    int index = url.indexOf(">");
                    if (index != -1) {
                        url = url.substring(0, index);
                    }
                    shareData.setLinkUrl(url);
                }
                break;

            case DalvetorDialog.SHARE_CLICK_KAKAO:
                i = new Intent(this, KakaoManager.class);
                shareData.setName(mCurrentTopic.cont);
                // Kakao sharing uses the topic body as its description, or the title when the body
                // is empty.
                if (!TextUtils.isEmpty(mCurrentTopic.cont)) {
                    shareData.setDescription(mCurrentTopic.cont);
                } else {
                    shareData.setDescription(mCurrentTopic.title);
                }

                url = shareData.getLinkUrl();
                if (url != null) {
                    int index = url.indexOf(">");
                    if (index != -1) {
                        url = url.substring(0, index);
                    }
                    shareData.setLinkUrl(url);
                }
                break;

        }
        // An unknown SNS code leaves the intent null, so nothing is started.
        if (i != null) {
            b = ShareManagerActivity.toShareBundle(shareData,
                    "WRT_DTL",
                    "tpc", mCurrentTopic.moduleSeq,
                    mCurrentTopic.parentChnlSeq, mine);
            i.putExtras(b);
            startActivity(i);
        }
    }

    /**
     * process of report result
     */
    private void processReportResult(Intent data) {
        if (data == null)
            return;

        int type = data.getIntExtra("event_type", -1);
        String reportCode = data.getStringExtra("report_code");
        switch (type) {
            case 10:
                Topic ReportTopic = (Topic) data.getSerializableExtra("topic_data");
                if (ReportTopic != null) {
                    if (ReportTopic.moduleSeq == mCurrentTopic.moduleSeq) {
                        requestTopicReport(ReportTopic);
                    }
                }
                break;

            case 11:
                Talk reportTalk = (Talk) data.getParcelableExtra("talk_data");

                if (mTopicFragment != null) {
                    Fragment f = mTopicFragment.getAdapter().getCurrentFragmentItemAt();

                    if (f != null && f instanceof TopicDetailListFragment) {
                        TopicDetailListFragment listFragment = (TopicDetailListFragment) f;
                        listFragment.requestTalkReport(reportTalk);
                    }
                }

                break;
        }
    }

    /**
     * set title and image and action.
     */
    public void setTopicTitle(String title) {
        if (mCalledData.getChnlSeq() > -1
                && mCalledData.isChnlType()) {
            View titleLayout = mToolbar.findViewById(R.id.title_layout);

            if (titleLayout != null) {
                titleLayout.setOnClickListener(mChnlClickListener);
            }
        } else {
            mToolbar.setImgTitleVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(title)) {
            if (title.contains("<br>")) {
                title = title.replaceAll("<br>", " ");
            }
            if (title.contains("\n")) {
                title = title.replaceAll("\n", " ");
            }

            mToolbar.setTitle(title);
        }
    }

    public TopicCallData getCalldata() {
        return mCalledData;
    }

    /**
     * Logs a view only when the topic differs from the last one logged. A, A logs once, while A,
     * B, A logs three times. The server's reply is ignored.
     */
    private void onTopicHistInfoRequest(TopicInfo topic) {
        if (topic != null && topic.moduleSeq != mLastLogTopicSeq) {
            mLastLogTopicSeq = topic.moduleSeq;

            Topic_InsertTopicViewHistInfo api = new Topic_InsertTopicViewHistInfo(
                    topic.parentChnlSeq, topic.moduleSeq);
            api.setIsLive(topic.isLive());
            requestApi(api,
                    new BaseRequest.OnRequestCallback<ResponseBody>() {

                        @Override
                        public void onResult(Response response, ResponseBody result) {
                        }

                        @Override
                        public void onError(NetworkError error) {
                        }
                    });
        }
    }

    /**
     * Fetches the theme category list and passes its result or error through unchanged to the
     * given callback.
     */
    private void requestCategoryList(
            final BaseRequest.OnRequestCallback<ThemePhotoListBody> przCallback) {

        requestApi(new ThemePhotoListApi(),
                new BaseRequest.OnRequestCallback<ThemePhotoListBody>() {

                    @Override
                    public void onResult(Response response, ThemePhotoListBody result) {
                        przCallback.onResult(response, result);
                    }

                    @Override
                    public void onError(NetworkError error) {
                        przCallback.onError(error);
                    }
                });
    }

    /**
     * Requests the next forward page, anchored on the last listed topic or on mTopicInfo when the
     * list is empty. Non-group calls send nothing and leave isFlickHasMore false, which disables
     * forward paging.
     */
    public void requestFlicking() {
        isFlickHasMore = false;

        if (mCalledData.isTopicGroup()) {

            TopicInfo topic = mTopicInfo;

            if (mTopicDataList != null && mTopicDataList.size() > 0) {
                topic = mTopicDataList.get(mTopicDataList.size() - 1);
            }

            ListTopicFlickingApi api = new ListTopicFlickingApi(topic.moduleSeq);
            api.setIsLive(mCalledData.isLive());

            // For theme-photo calls, the category comes from the call data and the offer seq from
            // the anchor topic itself; other calls use -1 and the call data's offer seq.
            api.themePhotoSeq = mCalledData.isThemePhotoType() ? mCalledData
                    .getThemePhotoItem().categorySeq : -1;

            api.chnlSeq = !mCalledData.isCallMain() ? mCalledData.getChnlSeq()
                    : -1;
            api.hashTag = mCalledData.getHashTag();
            api.offerSeq = mCalledData.isThemePhotoType() ? topic.offer.offerSeq
                    : mCalledData.getOfferSeq();
            api.topicGroupSeq = mCalledData.getTopicGroupSeq();
            api.filteredBy = mCalledData.getFilteredBy();

            // Hashtag calls send a topic seq: the stored start point, or mTopicInfo's seq while it
            // is still below 1. Other calls send startIndex 1.
            if (mCalledData.isHashTagType()) {
                api.topicSeq = mFlickingStartIndex < 1 ? mTopicInfo.moduleSeq
                        : mFlickingStartIndex;
            } else {
                api.startIndex = 1;
            }

            requestApi(api, mFlickingCallback);
        }
    }

    /**
     * Requests the page before the first listed topic, using direction 1. With isFlickingRequest
     * true, this is the initial load: the main topic is inserted first, older topics are put in
     * front of it, and requestFlicking is then called for the topics after it, even when this
     * request fails.
     */
    public void requestFlickingReverse(final boolean isFlickingRequest) {
        isFlickReverseHasMore = false;

        TopicInfo topic = mTopicInfo;
        if (mTopicDataList != null && mTopicDataList.size() > 0) {
            topic = mTopicDataList.get(0);
        }

        ListTopicFlickingApi api = new ListTopicFlickingApi(topic.moduleSeq);
        api.setIsLive(mCalledData.isLive());

        api.chnlSeq = mCalledData.isCallMain() ? -1 : mCalledData.getChnlSeq();
        api.hashTag = mCalledData.getHashTag();
        api.offerSeq = mCalledData.getOfferSeq();
        api.themePhotoSeq = mCalledData.isThemePhotoType() ? mCalledData
                .getThemePhotoItem().categorySeq : -1;
        api.topicGroupSeq = mCalledData.getTopicGroupSeq();
        api.filteredBy = mCalledData.getFilteredBy();

        if (mCalledData.isHashTagType()) {
            api.topicSeq = mFlickingReverseStartIndex < 0 ? mTopicInfo.moduleSeq
                    : mFlickingReverseStartIndex;
        } else {
            api.startIndex = 1;
        }

        api.direction = 1;

        requestApi(api,
                new BaseRequest.OnRequestCallback<ListTopicFlickingBody>() {

                    @Override
                    public void onResult(Response response, ListTopicFlickingBody result) {
                        if (isFlickingRequest) {
                            // Each module is inserted at index 0 after the main topic, so a
                            // response [a, b, c] leaves the list as [c, b, a, main, ...].
                            mTopicDataList.add(0, mTopicInfo);
                        }

                        if (result.moduleList != null) {
                            for (TopicInfo module : result.moduleList) {
                                module.setTopicTplt("LTL0");
                                mTopicDataList.add(0, module);
                            }

                            // For hashtag calls, the last module of the response, now at index 0,
                            // becomes the next reverse anchor.
                            if (mCalledData.isHashTagType()) {
                                int size = result.moduleList.size();
                                if (size > 0) {
                                    mFlickingReverseStartIndex = result.moduleList.get(size - 1).moduleSeq;
                                }
                            } else {
                                mFlickingReverseStartIndex += result.moduleList
                                        .size();
                            }
                        }

                        LocalLog.d("sung5", "flick hasmore reverse : " + result.hasMore);

                        isFlickReverseHasMore = result.hasMore;
                        if (isFlickingRequest) {
                            requestFlicking();
                        } else {
                            // Outside the initial load, the pager is reset and moved forward by
                            // the number of prepended topics, so the same topic stays on screen.
                            // For example, with 3 new topics, the old index 0 becomes 3.
                            if (mTopicFragment.getTopicAdapter() != null) {
                                mTopicFragment.setDataList(mTopicDataList);
                                mTopicFragment.setCurrentItem(
                                        result.moduleList != null ? result.moduleList.size() : 0, false);
                            }

                            if (mGroupFragment != null)
                                mGroupFragment.update(isLoadCompleted, 0);
                        }
                    }

                    @Override
                    public void onError(NetworkError error) {
                        isFlickReverseHasMore = false;

                        if (isFlickingRequest) {
                            requestFlicking();
                        }
                    }
                });
    }

    /**
     * Makes topic both the main and the shown topic, moves the isSelected flag to it, refreshes
     * the bottom bar, channel icon and alarm state, logs the view and checks report info. topic
     * must be non-null because isLive is called on it. With handler true, the navigation arrows
     * appear after 500 ms.
     */
    public void setMainTopicInfo(TopicInfo topic, boolean handler) {
        if (mTopicInfo != null) {
            mTopicInfo.isSelected = false;
        }

        if (mCurrentTopic != null) {
            mCurrentTopic.isSelected = false;
        }

        mTopicInfo = topic;
        mCurrentTopic = mTopicInfo;
        if (topic != null) {
            mTopicInfo.isSelected = true;
        }

        if (mCurrentTopic != null) {
            mCurrentTopic.isSelected = true;
        }

        updateBottomActionbarUI();

        updateChannelName();

        setAlarmEnable(!mCurrentTopic.isLive());

        onTopicHistInfoRequest(mTopicInfo);
        requestTopicReportInfo(mCurrentTopic);

        if (handler) {
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    toggleNavigationView(true);
                }
            }, 500);
        }
    }

    public TopicInfo getMainTopicInfo() {
        return mTopicInfo;
    }

    public ArrayList<TopicInfo> getTopicList() {
        return mTopicDataList;
    }

    /**
     * Replaces the first list entry whose moduleSeq matches topic; the list stays unchanged when
     * none matches.
     */
    public void setTopicInfoItem(TopicInfo topic) {
        final int size = mTopicDataList.size();
        for (int i = 0; i < size; i++) {
            if (mTopicDataList.get(i).moduleSeq == topic.moduleSeq) {
                mTopicDataList.set(i, topic);
                break;
            }
        }
    }

    /**
     * Wires the toolbar, adds the group and pager fragments, finds the bottom-bar views and
     * attaches the shared action listener. It reads mCalledData, so onCreate must have set it
     * first.
     */
    protected void buildComponents() {
        mToolbar = getToolbar();
        mToolbar.setOnPrevClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                hideKeyboard();

                // While the group overlay is open, the toolbar's back button does nothing; the
                // hardware back key closes the overlay through onBackPressed instead.
                if (mGroupLayout != null
                        && mGroupLayout.getVisibility() == View.VISIBLE) {
                    return;
                }
                onBackPressed();

                return;
            }
        });

        final int callType = mCalledData.getCallType();
        if (callType == TopicCallData.TYPE_CALL_THEME_PHOTO) {
            View titleLayout = mToolbar.findViewById(R.id.title_container);
            DalvetorViewPressed.setPressedView(titleLayout,
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            toggleThemePhotoMenuVisible();
                        }
                    });
        }

        if (mCalledData.isTopicGroupTitle() && mCalledData.isHashTagType()) {
            final View titleView = mToolbar
                    .findViewById(R.id.layout_thumb);
            titleView.setOnClickListener(mHashClickListener);
        }

        mTopicDataList = new ArrayList<TopicInfo>();
        setTopicTitle(mCalledData.getTitle());

        topicSeq = mCalledData.getTopicSeq();

        FragmentTransaction ft = getSupportFragmentManager()
                .beginTransaction();
        mGroupLayout = (FrameLayout) findViewById(R.id.layout_topic_group);
        mGroupFragment = new TopicDetailGroupFragment();
        ft.replace(R.id.layout_topic_group, mGroupFragment);

        mTopicFragment = TopicDetailFragmentForFragment.newInstance(null);
        mTopicFragment.setOnTopicDataChangeListener(this);
        ft.replace(R.id.detail_content_container, mTopicFragment);

        // commitAllowingStateLoss lets the fragments be added even if state has already been
        // saved, at the cost of losing this transaction on restore.
        ft.commitAllowingStateLoss();

        // bottom gnb
        mBottomGnbContainer = (RelativeLayout) findViewById(R.id.bottom_gnb_layout);
        mBravoImg = (LoenImageView) findViewById(R.id.img_bravo);
        mBravoCountTxt = (LoenTextView) findViewById(R.id.txt_bravo_count);
        mTalkCountTxt = (LoenTextView) findViewById(R.id.txt_talk_count);
        mWishCountTxt = (LoenTextView) findViewById(R.id.txt_wish_count);

        mTalkActionContainer = findViewById(R.id.talk_action_container);
        mShareActionContainer = findViewById(R.id.share_action_container);
        mWishActionContainer = findViewById(R.id.wish_action_container);
        mMoreActionContainer = findViewById(R.id.more_action_container);

        // The heart action uses a plain click listener, while the other four actions go through
        // DalvetorViewPressed; all five share mActionMenuClickListener, which switches on the view
        // id.
        findViewById(R.id.bravo_action_container).setOnClickListener(
                mActionMenuClickListener);
        DalvetorViewPressed.setPressedView(mTalkActionContainer,
                mActionMenuClickListener);
        DalvetorViewPressed.setPressedView(mShareActionContainer,
                mActionMenuClickListener);
        DalvetorViewPressed.setPressedView(mWishActionContainer,
                mActionMenuClickListener);
        DalvetorViewPressed.setPressedView(mMoreActionContainer,
                mActionMenuClickListener);

        final LoenImageView imgOffering = (LoenImageView) mToolbar
                .findViewById(R.id.img_offering);
        // The offering icon shows only for the two offering call types.
        if (imgOffering != null)
            imgOffering
                    .setVisibility(callType == TopicCallData.TYPE_CALL_OFFERING_DEFAULT
                            || callType == TopicCallData.TYPE_CALL_OFFERING_CHNL ? View.VISIBLE
                            : View.GONE);

        mGroupThumbMenu = mToolbar.findViewById(R.id.btn_thumb_container);

        if (mGroupThumbMenu != null) {
            mGroupThumbMenu.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // The group fragment gets the current list before the overlay opens, so it
                    // reflects topics added by paging since it was last shown.
                    mGroupFragment.syncTopicList(mTopicDataList);
                    setGroupVisibility(View.VISIBLE);
                }
            });
        }

        mPhotoNaviLeftImg = (ImageView) findViewById(R.id.img_topic_photo_navi_left);
        mPhotoNaviRightImg = (ImageView) findViewById(R.id.img_topic_photo_navi_right);
    }

    public boolean isNavigationAnim() {
        return mNavigationAnimRunning;
    }

    /**
     * With appear true, fades both arrows in and hides them 1 second later; calls made during that
     * second are ignored. With appear false, hides both at once.
     */
    public void toggleNavigationView(boolean appear) {
        if (appear) {
            if (mNavigationAnimRunning) {
                return;
            }

            mNavigationAnimRunning = true;
            mPhotoNaviLeftImg.setVisibility(View.VISIBLE);
            mPhotoNaviRightImg.setVisibility(View.VISIBLE);
            mPhotoNaviLeftImg.startAnimation(mFadeInAnimation);
            mPhotoNaviRightImg.startAnimation(mFadeInAnimation);

            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (mPhotoNaviLeftImg.getVisibility() == View.VISIBLE
                            && mPhotoNaviRightImg.getVisibility() == View.VISIBLE) {
                        mPhotoNaviLeftImg.startAnimation(mFadeOutAnimation);
                    }
                    mPhotoNaviRightImg.startAnimation(mFadeOutAnimation);
                    mPhotoNaviLeftImg.setVisibility(View.GONE);
                    mPhotoNaviRightImg.setVisibility(View.GONE);
                    mNavigationAnimRunning = false;
                }
            }, 1000);
        } else {
            mPhotoNaviLeftImg.setVisibility(View.GONE);
            mPhotoNaviRightImg.setVisibility(View.GONE);
        }
    }

    public void setFullScreenHandler(Handler handler) {
        mFullScreenHandler = handler;
    }

    /**
     * Shows or hides the group overlay; asking for the current visibility does nothing. Hiding
     * refreshes the pager adapter. Showing requires a current topic and, for a non-live topic,
     * sets the list fragment's hide-keyboard state to false.
     */
    public void setGroupVisibility(int visibility) {
        if (mGroupLayout.getVisibility() == visibility) {
            return;
        }

        if (visibility == View.GONE) {
            mGroupFragment.onVisibleChanged(false);

            mGroupLayout.startAnimation(mFadeOutAnimation);
            mGroupLayout.setVisibility(visibility);

            if (mTopicFragment != null
                    && mTopicFragment.getTopicAdapter() != null) {
                mTopicFragment.getTopicAdapter().notifyDataSetChanged();
            }
        } else {
            if (mCurrentTopic != null) {
                mGroupFragment.onVisibleChanged(true);
                mGroupLayout.setVisibility(visibility);
                mGroupLayout.startAnimation(mFadeInAnimation);

                if (mTopicFragment != null
                        && mTopicFragment.getTopicAdapter() != null
                        && !mCurrentTopic.isLive()) {
                    Fragment f = mTopicFragment.getAdapter()
                            .getCurrentFragmentItemAt();
                    if (f != null && f instanceof TopicDetailListFragment) {
                        TopicDetailListFragment listFragment = (TopicDetailListFragment) f;
                        listFragment.setHideKeyBoard(false);
                    }
                }
            }
        }
    }

    /**
     * Rows shown before the theme menu scrolls. The menu height is 47 dp times min(count, 6): 9
     * categories give 282 dp with the dim hint shown, and 4 give 188 dp without it.
     */
    private static final int MAX_THEME_MENU_COUNT = 6;

    /**
     * True while the theme menu is open; onBackPressed closes the menu when it is set.
     */
    private boolean isThemePhotoMenuExpanded = false;

    /**
     * A member key below 0 sends the user to login before any action runs. Without a current
     * topic, it falls back to mTopicInfo, and returns when both are null.
     */
    private View.OnClickListener mActionMenuClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            long memberKey = DalvetorLoginManager.getMemberKey(TopicDetailActivity.this);
            if (memberKey < 0) {
                final Intent intent = new Intent(TopicDetailActivity.this, LoginActivity.class);
                startActivity(intent);
                return;
            }

            if (mCurrentTopic == null) {
                if (mTopicInfo == null)
                    return;
                else
                    mCurrentTopic = mTopicInfo;
            }

            switch (v.getId()) {
                case R.id.bravo_action_container: {
                    setBravo(mCurrentTopic);
                }
                break;

                // The bottom bar is hidden while talk is written. Only non-live topics open the
                // list fragment's talk writer and scroll to the talk list.
                case R.id.talk_action_container: {
                    mBottomGnbContainer.setVisibility(View.GONE);

                    if (mTopicFragment != null && !mCurrentTopic.isLive()) {
                        Fragment f = mTopicFragment.getAdapter()
                                .getCurrentFragmentItemAt();
                        if (f instanceof TopicDetailListFragment) {
                            TopicDetailListFragment listFragment = (TopicDetailListFragment) f;
                            listFragment.setmTalkWriteShow();
                            listFragment.scrollToTalkTop(false);
                        }
                    }
                }
                break;

                case R.id.share_action_container:
                    shareTopic(DalvetorDialog.SHARE_SNS);
                    break;

                case R.id.wish_action_container:
                    shareTopic(DalvetorDialog.SHARE_SNS_WISH);
                    break;

                // Picks the "more" dialog type. REPORT is used for a topic with no detail view
                // type, a style other than "T", a registrant type not in the two listed codes and
                // no artist flag. MYTOPIC is used for those or an artist topic when the member
                // wrote it. STORAGE is used for everything else. The dialog is not opened for
                // status code 6.
                case R.id.more_action_container: {
                    int dlgType = DalvetorDialog.TOPIC_DETAIL_MORE_REPORT;
                    boolean deFaultViewType = TextUtils.isEmpty(mCurrentTopic.topicDetailViewType);
                    boolean teenImageNote = TextUtils.isEmpty(mCurrentTopic.topicStyle) || !mCurrentTopic.topicStyle.equals("T");
                    boolean photoMission = TextUtils.isEmpty(mCurrentTopic.regerTypeCode) || !("G30002".equals(mCurrentTopic.regerTypeCode) || "G30003".equals(mCurrentTopic.regerTypeCode));
                    boolean artistDailyContent = !mCurrentTopic.isArtist();

                    if ((deFaultViewType && teenImageNote && photoMission && artistDailyContent)
                            || (mCurrentTopic.isArtist() && mCurrentTopic.regerKey == memberKey)) {

                        if (mCurrentTopic.regerKey == memberKey) {
                            dlgType = DalvetorDialog.TOPIC_DETAIL_MORE_MYTOPIC;
                        }
                    } else {
                        dlgType = DalvetorDialog.TOPIC_DETAIL_MORE_STORAGE;
                    }

                    if (mCurrentTopic.stausCode != 6)
                        DalvetorDialog.callStartActivity(TopicDetailActivity.this, DalvetorDialog.REQUEST_REPORT, mCurrentTopic, dlgType);
                }
                break;
            }
        }
    };

    /**
     * Opens or closes the theme category menu by its current visibility; nothing happens while the
     * group overlay is open. Opening fades in the background, rotates the arrow to 180 degrees and
     * slides the list down from -188 dp; closing plays the reverse and hides the container when
     * the slide ends.
     */
    private void toggleThemePhotoMenuVisible() {
        if (mGroupLayout.getVisibility() == View.VISIBLE) {
            return;
        }

        final View menuContainer = findViewById(R.id.theme_category_menu_container);

        final View thumbContainer = mToolbar.findViewById(R.id.btn_thumb_container);

        if (menuContainer.getVisibility() != View.VISIBLE) {
            // The thumb menu stays unclickable while the category menu is open, so the group
            // overlay cannot open on top of it.
            mGroupThumbMenu.setClickable(false);

            isThemePhotoMenuExpanded = true;
            menuContainer.setVisibility(View.VISIBLE);

            AlphaAnimation fadeOutAnim = new AlphaAnimation(1f, 0f);
            fadeOutAnim.setDuration(250);
            fadeOutAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    thumbContainer.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationStart(Animation animation) {
                }
            });
            thumbContainer.startAnimation(fadeOutAnim);

            View bgView = findViewById(R.id.menu_bg_view);
            AlphaAnimation fadeInAnim = new AlphaAnimation(0f, 1f);
            fadeInAnim.setDuration(250);
            bgView.startAnimation(fadeInAnim);

            bgView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    toggleThemePhotoMenuVisible();
                }
            });

            final LoenImageView arrowView = (LoenImageView) mToolbar
                    .findViewById(R.id.img_arrow);

            RotateAnimation rotateAnimation = new RotateAnimation(0.0f, 180.0f,
                    arrowView.getWidth() / 2, arrowView.getHeight() / 2);
            rotateAnimation.setFillAfter(true);
            rotateAnimation.setDuration(250);
            rotateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
            rotateAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    arrowView.setImageResource(R.drawable.btn_gnb_filter_on);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationStart(Animation animation) {
                }
            });
            arrowView.startAnimation(rotateAnimation);

            final View recyclerContainer = findViewById(R.id.menu_recycler_container);
            TranslateAnimation slideDownAnim = new TranslateAnimation(0, 0,
                    -Utillities.dpToPx(recyclerContainer.getContext(), 188), 0);
            slideDownAnim.setDuration(200);
            slideDownAnim.setInterpolator(new DecelerateInterpolator());
            recyclerContainer.startAnimation(slideDownAnim);

            RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_menu);
            final View dimView = findViewById(R.id.menu_more_dim_view);

            // A null adapter means the categories have not been loaded yet. The adapter is only
            // set inside the response, so each opening before that response arrives sends the
            // request again; later openings just scroll to the top.
            if (recyclerView.getAdapter() == null) {
                recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                        final int lastPos = layoutManager.findLastCompletelyVisibleItemPosition();
                        // The dim hint stays visible while the last category is not fully on
                        // screen.
                        dimView.setVisibility(lastPos < mThemePhotoList.size() - 1
                                ? View.VISIBLE : View.GONE);
                    }
                });

                recyclerView.setLayoutManager(new LinearLayoutManager(TopicDetailActivity.this));
                requestCategoryList(new BaseRequest.OnRequestCallback<ThemePhotoListBody>() {
                    @Override
                    public void onResult(Response response, ThemePhotoListBody result) {
                        if (result.categoryList != null && !result.categoryList.isEmpty()) {

                            final int itemCount = result.categoryList.size();
                            dimView.setVisibility(itemCount <= MAX_THEME_MENU_COUNT
                                    ? View.GONE : View.VISIBLE);

                            recyclerContainer.getLayoutParams().height
                                    = Utillities.dpToPx(TopicDetailActivity.this, 47)
                                    * (itemCount > MAX_THEME_MENU_COUNT
                                    ? MAX_THEME_MENU_COUNT : itemCount);

                            mThemePhotoList.clear();
                            mThemePhotoList.addAll(result.categoryList);

                            final ThemePhotoItem theme = mCalledData.getThemePhotoItem();

                            for (ThemePhotoItem item : mThemePhotoList) {
                                // The row whose categorySeq matches the current theme is marked
                                // selected.
                                item.isSelected = theme.categorySeq == item.categorySeq;
                            }

                            final ThemePhotoMenuAdapter adapter = new ThemePhotoMenuAdapter(mThemePhotoList);
                            adapter.setOnItemClickListener(new DalvetorRecyclerViewAdapter.OnItemClickListener() {

                                @Override
                                public void onItemClick(View view, int viewType, int position) {
                                    final ThemePhotoItem curTheme = mCalledData.getThemePhotoItem();

                                    final ThemePhotoItem selectTheme = mThemePhotoList.get(position);

                                    // select same theme
                                    if (curTheme.categorySeq == selectTheme.categorySeq) {
                                        toggleThemePhotoMenuVisible();
                                        return;
                                    }

                                    for (ThemePhotoItem item : mThemePhotoList) {
                                        item.isSelected = false;
                                    }

                                    selectTheme.isSelected = true;
                                    setTopicTitle(selectTheme.categoryName);

                                    toggleThemePhotoMenuVisible();

                                    // The theme change waits 200 ms, the length of the closing
                                    // slide, so reloading does not interrupt the menu animation.
                                    new Handler().postDelayed(new Runnable() {

                                        @Override
                                        public void run() {
                                            DalvetorClickLogBuilder.clickThemePhoto(TopicDetailActivity.this, selectTheme.categorySeq, true);
                                            changeThemePhoto(selectTheme);
                                        }
                                    }, 200);

                                }
                            });

                            recyclerView.setAdapter(adapter);
                        }
                    }

                    @Override
                    public void onError(NetworkError error) {
                    }
                });

            } else {
                recyclerView.scrollToPosition(0);
            }

        } else {
            mGroupThumbMenu.setClickable(true);

            isThemePhotoMenuExpanded = false;

            View bgView = findViewById(R.id.menu_bg_view);
            AlphaAnimation fadeOutAnim = new AlphaAnimation(1f, 0f);
            fadeOutAnim.setDuration(250);
            bgView.startAnimation(fadeOutAnim);

            View recyclerContainer = findViewById(R.id.menu_recycler_container);
            TranslateAnimation translateAnim = new TranslateAnimation(0, 0,
                    0, -recyclerContainer.getHeight());
            translateAnim.setDuration(200);
            translateAnim.setInterpolator(new LinearInterpolator());
            translateAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    menuContainer.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationStart(Animation animation) {
                }
            });
            recyclerContainer.startAnimation(translateAnim);

            AlphaAnimation fadeInAnim = new AlphaAnimation(0f, 1f);
            fadeInAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    thumbContainer.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationStart(Animation animation) {
                }
            });
            fadeInAnim.setDuration(250);

            thumbContainer.startAnimation(fadeInAnim);

            final LoenImageView arrowView = (LoenImageView) mToolbar
                    .findViewById(R.id.img_arrow);

            RotateAnimation rotateAnimation = new RotateAnimation(180.0f,
                    360.0f, arrowView.getWidth() / 2, arrowView.getHeight() / 2);
            rotateAnimation.setFillAfter(true);
            rotateAnimation.setDuration(250);
            rotateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
            rotateAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    arrowView.setImageResource(R.drawable.btn_gnb_filter_off);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationStart(Animation animation) {
                }
            });
            arrowView.startAnimation(rotateAnimation);
        }
    }

    /**
     * Switches to another category by resetting paging to the values of a fresh non-hashtag start,
     * clearing the pager and its back stack, then refreshing. The reset must come before onRefresh
     * so new requests start from index 1 with mFirstPage set.
     */
    private void changeThemePhoto(ThemePhotoItem theme) {
        mCalledData.setThemeCategoryItem(theme);

        mTopicDataList.clear();
        mFlickingStartIndex = 1;
        mFlickingReverseStartIndex = 1;
        mCurrentPhotoPosition = 0;
        mLastLogTopicSeq = -1;
        mFirstPage = true;

        isFlickHasMore = false;
        isFlickReverseHasMore = false;
        isLoadCompleted = false;

        mTopicFragment.clear();

        getSupportFragmentManager().popBackStackImmediate(null,
                FragmentManager.POP_BACK_STACK_INCLUSIVE);

        mTopicFragment.onRefresh();

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_menu);

        if (recyclerView.getAdapter() != null) {
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * The back key closes the group overlay first, then the theme menu, then asks the registered
     * listener, then the pager fragment; only when none of them consumes it does the activity go
     * back.
     */
    @Override
    public void onBackPressed() {
        if (mGroupLayout.getVisibility() == View.VISIBLE) {
            setGroupVisibility(View.GONE);
            return;
        } else if (isThemePhotoMenuExpanded) {
            toggleThemePhotoMenuVisible();
            return;
        }

        if (mOnBackPressedListener != null && mOnBackPressedListener.dispatchOnBackPressed()) {
        } else if (mTopicFragment.dispatchOnBackPressed()) {
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mVisible = false;

        // Unless the screen is in full-screen mode, leaving the activity resets the list
        // fragment's keyboard state, drops unsent talk data and shows the bottom bar again.
        if (!mFullScreenMode && mTopicFragment != null
                && mTopicFragment.getAdapter() != null) {
            final Fragment f = mTopicFragment.getAdapter()
                    .getCurrentFragmentItemAt();
            if (f != null && f instanceof TopicDetailListFragment) {
                final TopicDetailListFragment listFragment = (TopicDetailListFragment) f;
                listFragment.setHideKeyBoard(false);
                listFragment.clearTalkDataIfExist();
                setBottomGnbVisible(true);
            }
        }

        // The current page's fetcher is paused, for example to stop media playback.
        if (mTopicFragment != null) {
            final LoenRecyclerViewFetcher fetcher = mTopicFragment
                    .getCurrentViewFetcher();
            if (fetcher != null) {
                fetcher.onPause(this);
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Returns the pager fragment's child manager for position, or the activity's own manager when
     * the pager fragment does not exist.
     */
    public FragmentManager getChildFragmentManager(int position) {
        if (mTopicFragment != null) {
            LocalLog.d("sung", "getChildFragmentManager111 : " + position);
            return mTopicFragment.getTopicChildFragmentManager(position);
        } else {
            LocalLog.d("sung", "getChildFragmentManager222 : " + position);
            return getSupportFragmentManager();
        }
    }

    /**
     * Opens the share dialog non-modally; its result returns to onActivityResult under
     * REQUEST_CODE.
     */
    private void shareTopic(int type) {
        Intent i = new Intent(this, DalvetorDialog.class);
        i.putExtra("dialog_modal", false);
        i.putExtra("dialog_type", type);
        startActivityForResult(i, DalvetorDialog.REQUEST_CODE);
    }

    /**
     * Passes a talk click to the current page when it is a list fragment.
     */
    public void onTalkClick(int position) {
        if (mTopicFragment != null) {
            final Fragment f = mTopicFragment.getAdapter()
                    .getCurrentFragmentItemAt();
            if (f != null && f instanceof TopicDetailListFragment) {
                final TopicDetailListFragment listFragment = (TopicDetailListFragment) f;
                listFragment.onTalkClick(position);
            }
        }
    }

    /**
     * Categories shown in the theme menu; the list is refilled from each category response.
     */
    private List<ThemePhotoItem> mThemePhotoList;
    private int mCurrentPhotoPosition;

    public void setCurrentPhotoPosition(int position) {
        mCurrentPhotoPosition = position;
    }

    /**
     * Flips the heart at once on the local topic: "Y" with count 10 becomes "N" with 9, otherwise
     * "Y" and count plus 1. The bottom bar updates at once, and the server call is made only when
     * the heart animation ends. Taps while the animation shows are dropped.
     */
    private void setBravo(final Topic topic) {
        if ((mHeartAnimDialog != null && mHeartAnimDialog.isShowing())
                || topic == null) {
            return;
        }

        if (!TextUtils.isEmpty(topic.userFavorYn)
                && topic.userFavorYn.equals("Y")) {
            topic.userFavorYn = "N";
            topic.favorCnt--;
            mHeartAnimDialog.setHeartOn(false);
        } else {
            topic.userFavorYn = "Y";
            topic.favorCnt++;
            mHeartAnimDialog.setHeartOn(true);
        }

        mHeartAnimDialog.show();
        mHeartAnimDialog.setOnHeartListener(new HeartAnimDialog.OnHeartListener() {

            @Override
            public void onHeartStart() {
            }

            @Override
            public void onHeartEnd(boolean animation) {
                requestTopicBravo(topic);
            }

        });

        updateBottomActionbarUI();
    }

    /**
     * Same optimistic flip for a talk. It requires a member key of at least 1 and sends type 1
     * when removing the heart and type 0 when adding it. The list fragment redraws the row before
     * the animation, and mTalkBravoRequest clears on either outcome.
     */
    public void requestTalkBravo(final Talk talk, final int position) {
        if (talk == null) {
            return;
        }

        if (mTalkBravoRequest) return;

        if (mHeartAnimDialog != null && mHeartAnimDialog.isShowing()) {
            return;
        }

        if (DalvetorLoginManager
                .getMemberKey(TopicDetailActivity.this) < 1) {
            startActivity(new Intent(TopicDetailActivity.this,
                    LoginActivity.class));
            return;
        }

        mTalkBravoRequest = true;
        final TalkBravoApi api = new TalkBravoApi(this, talk);

        if (!TextUtils.isEmpty(talk.userFavorYn)
                && talk.userFavorYn.equals("Y")) {
            talk.userFavorYn = "N";
            talk.favorCnt--;
            api.setType(1);
            mHeartAnimDialog.setHeartOn(false);
        } else {
            talk.userFavorYn = "Y";
            talk.favorCnt++;
            api.setType(0);
            mHeartAnimDialog.setHeartOn(true);
        }

        if (mTopicFragment != null) {
            final Fragment f = mTopicFragment.getAdapter()
                    .getCurrentFragmentItemAt();
            if (f != null && f instanceof TopicDetailListFragment) {
                final TopicDetailListFragment listFragment = (TopicDetailListFragment) f;
                listFragment.OnBravoChanged(talk, position);
            }
        }

        mHeartAnimDialog.show();
        mHeartAnimDialog.setOnHeartListener(new HeartAnimDialog.OnHeartListener() {

            @Override
            public void onHeartStart() {
            }

            @Override
            public void onHeartEnd(boolean animation) {
                requestApi(api, new BaseRequest.OnRequestCallback<BravoInfo>() {

                    @Override
                    public void onResult(Response response, BravoInfo result) {
                        mTalkBravoRequest = false;
                    }

                    @Override
                    public void onError(NetworkError error) {
                        mTalkBravoRequest = false;
                    }
                });
            }
        });
    }

    /**
     * Runs after setBravo has already flipped the flag, so "Y" here means a heart was just added
     * and type 0 is sent. Status 414 logs the member out and opens login. Any other reply is
     * broadcast so other screens can update the topic.
     */
    private synchronized void requestTopicBravo(final Topic topic) {
        if (topic == null) {
            return;
        }

        if (mTopicBravoRequest) return;

        mTopicBravoRequest = true;
        final TopicBravoApi api = new TopicBravoApi(this, topic);

        if (!TextUtils.isEmpty(topic.userFavorYn)
                && topic.userFavorYn.equals("Y")) {
            api.setType(0);
        } else {
            api.setType(1);
        }

        requestApi(api, new BaseRequest.OnRequestCallback<TopicBravoBody>() {

            @Override
            public void onResult(Response response, TopicBravoBody result) {
                mTopicBravoRequest = false;
                if (response.getStatus() == 414) {
                    DalvetorLoginManager
                            .logout(TopicDetailActivity.this);
                    DalvetorLoginManager
                            .startLogin(TopicDetailActivity.this);
                } else {
                    DalvetorEventBus.sendBroadcastEvent(DalvetorEventBus.TYPE_BRAVO_TOPIC, result.module);
                }
            }

            @Override
            public void onError(NetworkError error) {
                mTopicBravoRequest = false;
            }
        });
    }

    /**
     * Opens the report form in a web view using the API's URL and parameters, with a fixed title.
     */
    private void requestTopicReport(final Topic topic) {
        WebTopicReportApi api = new WebTopicReportApi(topic);
        HashMap<String, Object> param = (HashMap<String, Object>) api.getParam();
        WebViewActivity.callStartActivity(TopicDetailActivity.this,
                api.getUrl(), "신고타입선택", param);
    }

    /**
     * Fetches report info only for topics with status code 6, and skips a topic whose fetch is
     * already pending.
     */
    private void requestTopicReportInfo(final Topic topic) {
        if (topic != null && topic.stausCode == 6
                && topic.moduleSeq != mReportInfoSeq) {
            mReportInfoSeq = topic.moduleSeq;
            final TopicReportInfoApi api = new TopicReportInfoApi(topic.moduleSeq);
            requestApi(api, new BaseRequest.OnRequestCallback<TopicReportInfoBody>() {
                @Override
                public void onResult(Response response, TopicReportInfoBody result) {
                    mReportInfoSeq = 0l;
                    showReportNotificationIfNeeded(result);
                }

                @Override
                public void onError(NetworkError error) {
                    mReportInfoSeq = 0l;
                }
            });
        }
    }

    /**
     * Shows the report notice only when reprtText is non-empty. It uses the text with the total
     * count when reprtTotalCount is above 0 and the shorter text otherwise. The inquiry link
     * requires login and a confirmation; the help link opens a scheme URL and closes the notice.
     */
    private void showReportNotificationIfNeeded(TopicReportInfoBody body) {
        if (body != null && !TextUtils.isEmpty(body.reprtText)) {
            View v = LayoutInflater.from(this).inflate(
                    R.layout.dialog_topic_more_report_noti, null, false);

            LoenTextView inquiryTxt = (LoenTextView) v
                    .findViewById(R.id.txt_report_noti_inquiry);
            inquiryTxt.setTextHtml(getString(R.string.topic_report_noti_desc2));

            LoenTextView helpTxt = (LoenTextView) v
                    .findViewById(R.id.txt_report_noti_help);
            helpTxt.setTextHtml(getString(R.string.topic_report_noti_desc3));

            final Dialog dialog = new Builder(this)
                    .setView(v, true).create();
            dialog.show();

            LoenTextView topicNoti
                    = (LoenTextView) v.findViewById(R.id.txt_topic_noti);

            if (body.reprtTotalCount > 0) {
                topicNoti.setText(getString(R.string.topic_report_noti,
                        body.reprtText, body.reprtCount, body.reprtTotalCount));
            } else {
                topicNoti.setText(getString(R.string.topic_report_noti2,
                        body.reprtText, body.reprtCount));
            }

            v.findViewById(R.id.iv_report_noti_close).setOnClickListener(
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });

            inquiryTxt.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    AuthToken authToken = DalvetorLoginManager
                            .getAuthToken(TopicDetailActivity.this);
                    if (authToken == null) {
                        DalvetorLoginManager
                                .startLogin(TopicDetailActivity.this);
                    } else {
                        new Builder(TopicDetailActivity.this)
                                .setIcon(R.drawable.icon_popup_alert)
                                .setMessage(getString(R.string.onebyone))
                                .setNegativeButton(
                                        getString(R.string.cancel), null)
                                .setPositiveButton(
                                        getString(R.string.OK),
                                        new DialogInterface.OnClickListener() {

                                            public void onClick(
                                                    DialogInterface dialogInterface,
                                                    int which) {
                                                dialog.dismiss();
                                                startInquiryActivity();
                                            }
                                        }).show();
                    }
                }
            });

            helpTxt.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    DalvetorSchemeHelper
                            .actionScheme(
                                    TopicDetailActivity.this,
                                    "aztalkapp://webview?close=Y&title=&url=http://web.example/dalvetor/setting/web/setting_listFaq.htm");
                    dialog.dismiss();
                }
            });
        }

    }

    /**
     * Builds the inquiry page URL with the app version and the device model as query values, then
     * opens it in a web view.
     */
    private void startInquiryActivity() {
        final StringBuilder builder = new StringBuilder(
                "https://web.example/help/customer/inquire_form.htm?tab=I&dalvetor=Y&appver=");
        builder.append(DalvetorApplication.getAppVersion());
        builder.append("&device=").append(Build.MODEL);
        WebViewActivity.callStartActivity(TopicDetailActivity.this,
                builder.toString(), "1:1 문의하기", false);
    }

    @Override
    public int getSelectPosition() {
        return mTopicFragment.getCurrentItemPosition();
    }

    public Topic getCurrentTopic() {
        return mCurrentTopic;
    }

    /**
     * Moves the pager without animation.
     */
    public void setSelectPosition(int position) {
        mTopicFragment.setCurrentItem(position, false);
    }

    public boolean hasFlickMore() {
        return isFlickHasMore;
    }

    public boolean isLoadCompleted() {
        return isLoadCompleted;
    }

    /**
     * Lets fragments turn forward paging on or off.
     */
    public void setIsFlickMore(boolean isFlickMore) {
        isFlickHasMore = isFlickMore;
    }

    /**
     * True when the shown topic's moduleType contains the one code checked here;
     * processShareResult then shares the default image.
     */
    private boolean isDefaultPage() {
        if (mCurrentTopic != null
                && !TextUtils.isEmpty(mCurrentTopic.moduleType)) {
            if (mCurrentTopic.moduleType.contains("G20001")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Makes topic the shown one, logs the view, refreshes the alarm, bottom bar and channel icon,
     * and checks report info. topic must be non-null. Reaching position 0 loads the previous page
     * and reaching the last index loads the next, clearing each flag first so only one request is
     * sent: with 20 topics, landing on 19 loads more.
     */
    @Override
    public void onTopicPageChanged(int position, TopicInfo topic) {
        if (mCurrentTopic != null) {
            mCurrentTopic.isSelected = false;
        }

        mCurrentTopic = topic;
        mCurrentTopic.isSelected = true;

        onTopicHistInfoRequest(mCurrentTopic);

        LOGD("sung",
                "topic page changed("
                        + mCurrentTopic.moduleSeq
                        + ") => "
                        + mCurrentTopic.moduleType
                        + ":"
                        + mCurrentTopic.getViewFetcher().getClass()
                        .getSimpleName() + "\n" + "viewType : "
                        + mCurrentTopic.topicDetailViewType);

        setAlarmEnable(!mCurrentTopic.isLive());

        updateBottomActionbarUI();

        updateChannelName();

        requestTopicReportInfo(mCurrentTopic);

        if (position == 0 && isFlickReverseHasMore) {
            isFlickReverseHasMore = false;
            requestFlickingReverse(false);
        }

        if (position == mTopicDataList.size() - 1 && isFlickHasMore) {
            isFlickHasMore = false;
            requestFlicking();
        }
    }

    /**
     * When a scroll settles (offset 0), pauses the fetcher of the page being left and resumes the
     * shown one. The pager reports the left-hand page while moving, so returning to the same page
     * needs the increment. Dragging from 3 and settling back on 3 stores 3, then raises it to 4,
     * pausing 4 and resuming 3.
     */
    @Override
    public void onTopicPageScrolled(int position, float positionOffset,
                                    int positionOffsetPixels) {
        if (positionOffsetPixels == 0) {
            if (mScorlledPreviousPosition == position) {
                mScorlledPreviousPosition++;
            }

            LoenRecyclerViewFetcher fetcher = mTopicFragment
                    .getViewFetcher(mScorlledPreviousPosition);
            if (fetcher != null) {
                fetcher.onFetcherPause(this);
            }
            fetcher = mTopicFragment
                    .getViewFetcher(position);
            if (fetcher != null) {
                fetcher.onFetcherResume(this);
            }
        } else {
            mScorlledPreviousPosition = position;
        }
    }

    /**
     * Shows the current topic's channel image in the toolbar.
     */
    private void updateChannelName() {
        if (mToolbar != null) {
            if (mCurrentTopic != null)
                mToolbar.setChIconImage(mCurrentTopic.chnlImg);
        }
    }

    /**
     * Live topics hide the bottom bar. Others show formatted heart and talk counts, with
     * on-colored icons when the member has hearted or talked. Share is always shown and wish
     * always hidden.
     */
    public void updateBottomActionbarUI() {
        if (mCurrentTopic == null) {
            return;
        }

        if (mCurrentTopic.isLive()) {
            setBottomGnbVisible(false);
        } else {
            setBottomGnbVisible(true);
            mBravoCountTxt.setText(Utillities
                    .convertNumberFormat(mCurrentTopic.favorCnt));
            mTalkCountTxt.setText(Utillities
                    .convertNumberFormat(mCurrentTopic.tocCnt));

            if (!TextUtils.isEmpty(mCurrentTopic.userFavorYn)
                    && mCurrentTopic.userFavorYn.equals("Y")) {
                mBravoImg.setImageResource(R.drawable.icon_talk_view_heart_on);
                mBravoCountTxt.setTextColor(Color.parseColor("#f15b5b"));
            } else {
                mBravoImg.setImageResource(R.drawable.selector_heart);
                mBravoCountTxt.setTextColor(Color.parseColor("#acacac"));
            }

            if (!TextUtils.isEmpty(mCurrentTopic.userTocYn)
                    && mCurrentTopic.userTocYn.equals("Y")) {
                mTalkCountTxt.setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.icon_talk_view_talk_on, 0, 0, 0);
                mTalkCountTxt.setTextColor(Color.parseColor("#04b39d"));
            } else {
                mTalkCountTxt.setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.icon_talk_view_talk_off, 0, 0, 0);
                mTalkCountTxt.setTextColor(Color.parseColor("#acacac"));
            }

            mShareActionContainer.setVisibility(View.VISIBLE);
            mWishActionContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LOGD("sung", "topic detail orientation changed : " + newConfig.toString() + ", " + newConfig.orientation + ", constant => 2, 1");

        // Landscape turns on full-screen mode, while returning to portrait does not turn it off.
        // Cached screen sizes are cleared so a video page can lay itself out again.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mFullScreenMode = true;
        }

        DeviceScreenUtil.clear();

        if (mTopicFragment != null
                && mTopicFragment.getCurrentViewFetcher() instanceof TopicVideoFetcher) {
            ((TopicVideoFetcher) mTopicFragment.getCurrentViewFetcher())
                    .resetLayout();
        }
    }

    /**
     * Sends 0 to the full-screen handler when entering full screen and 1 when leaving, passes the
     * state to the list fragment and hides or shows the toolbar. The bottom bar is changed only
     * for non-live topics.
     */
    public void switchFullScreenMode(boolean fullscreen) {
        mFullScreenMode = fullscreen;
        mFullScreenHandler.sendEmptyMessage(fullscreen ? 0 : 1);

        if (mTopicFragment != null) {
            final TopicDetailFragmentForFragment.TopicDetailPagerFragmentAdapter adapter = mTopicFragment
                    .getAdapter();
            if (adapter != null) {
                final Fragment f = adapter.getCurrentFragmentItemAt();
                if (f != null && f instanceof TopicDetailListFragment) {
                    final TopicDetailListFragment listFragment = (TopicDetailListFragment) f;
                    listFragment.setFullScreenState(fullscreen);
                }
            }
        }

        setToolbarVisible(!fullscreen);

        if (!mCurrentTopic.isLive()) {
            setBottomGnbVisible(!fullscreen);
        }
    }

    /**
     * Sends 1 to enable paging and 0 to disable it, the same message codes switchFullScreenMode
     * uses for leaving and entering full screen.
     */
    public void setPagingEnable(boolean flag) {
        mFullScreenHandler
                .sendEmptyMessage(flag ? 1 : 0);
    }

    public void setToolbarVisible(boolean flag) {
        if (mToolbar != null) {
            mToolbar.setVisibility(flag ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Live topics keep the bottom bar hidden whatever flag is given; mCurrentTopic must be set.
     */
    public void setBottomGnbVisible(boolean flag) {
        if (mBottomGnbContainer != null)
            mBottomGnbContainer.setVisibility((flag && !mCurrentTopic.isLive())
                    ? View.VISIBLE : View.GONE);
    }

    /**
     * Finishes a TopicDetailActivity that calls this, so only one stays open. A BaseActivity
     * caller gets a push-from-right transition. Other callers get a shared-element transition when
     * transitionData is present; that path casts the context to Activity.
     */
    public static void callStartActivity(Context context, TopicCallData calldata) {
        if (context instanceof TopicDetailActivity)
            ((TopicDetailActivity) context).finish();

        final Intent intent = new Intent(context,
                TopicDetailActivity.class);

        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(INTENT_KEY_CALLDATA, calldata);

        if (context instanceof BaseActivity) {
            ((BaseActivity) context).startActivity(intent, DalvetorActivityTransOptions.TransitionType.PUSH_FROM_RIGHT);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && calldata.transitionData != null) {
                ActivityTransitionData transitionData = calldata.transitionData;
                Pair<View, String> sharedElement = new Pair<>(
                        transitionData.transitionView,
                        transitionData.transitionName
                );

                context.startActivity(intent, ActivityOptionsCompat.makeSceneTransitionAnimation(
                        ((Activity) context),
                        sharedElement
                ).toBundle());
            } else
                context.startActivity(intent);
        }
    }

    public Fragment getCurrentTopicFragment() {
        return mTopicFragment.getAdapter().getCurrentFragmentItemAt();
    }

    public long getTopicSeq() {
        return topicSeq;
    }

    /**
     * Applies bus events to the shown topic; each case acts only when the event's topic or talk
     * belongs to mCurrentTopic.
     */
    @Override
    public void onDalvetorEventReceive(DalvetorEventBus event) {

        LocalLog.d("cvrt", "onDalvetorEventReceive : " + event.getType());

        switch (event.getType()) {
            // An updated TopicInfo replaces the current topic in the list, refreshes the bottom
            // bar and reloads the talk list.
            case DalvetorEventBus.TYPE_REFRESH_TALK_LIST: // topic info updated
                final TopicInfo info = (TopicInfo) event.getReceiveObject();
                if (info != null && info.moduleSeq == mCurrentTopic.moduleSeq) {
                    mCurrentTopic = info;
                    setTopicInfoItem(mCurrentTopic);

                    updateBottomActionbarUI();

                    if (mTopicFragment != null) {
                        Fragment f = mTopicFragment.getAdapter().getCurrentFragmentItemAt();
                        if (f != null && f instanceof TopicDetailListFragment) {
                            TopicDetailListFragment listFragment = (TopicDetailListFragment) f;
                            listFragment.OnRefreshTalkList();
                        }
                    }
                }
                break;

            // A modified topic closes this screen when it is the one shown; a payload that is not
            // a Long leaves -1, which matches no topic.
            case DalvetorEventBus.TYPE_REFRESH_TOPIC_MODIFY:
                long moduleSeq = -1;
                if (event.getReceiveObject() instanceof Long) {
                    moduleSeq = (Long) event.getReceiveObject();
                }

                if (mCurrentTopic.moduleSeq == moduleSeq) {
                    finish();
                }
                break;

            case DalvetorEventBus.TYPE_STORAGE_TOPIC:
                if (mTopicFragment != null) {
                    Fragment f = mTopicFragment.getAdapter().getCurrentFragmentItemAt();
                    if (f != null && f instanceof TopicDetailListFragment) {
                        Topic topic = (Topic) event.getReceiveObject();

                        if (topic != null && mCurrentTopic.moduleSeq == topic.moduleSeq) {
                            TopicDetailListFragment listFragment = (TopicDetailListFragment) f;
                            listFragment.requestTopicStorage(topic);
                        }
                    }
                }
                break;

            case DalvetorEventBus.TYPE_STORAGE_TALK:
                if (mTopicFragment != null) {
                    Fragment f = mTopicFragment.getAdapter().getCurrentFragmentItemAt();
                    if (f != null && f instanceof TopicDetailListFragment) {
                        Talk talk = (Talk) event.getReceiveObject();

                        if (talk != null && talk.parentTopicSeq == mCurrentTopic.moduleSeq) {
                            TopicDetailListFragment listFragment = (TopicDetailListFragment) f;
                            listFragment.requestTalkStorage(talk);
                        }
                    }
                }
                break;

            case DalvetorEventBus.TYPE_TALK_DELETE:
                if (mTopicFragment != null) {
                    Fragment f = mTopicFragment.getAdapter().getCurrentFragmentItemAt();
                    if (f != null && f instanceof TopicDetailListFragment) {
                        Talk talk = (Talk) event.getReceiveObject();

                        if (talk != null && mCurrentTopic.moduleSeq == talk.parentTopicSeq) {
                            TopicDetailListFragment listFragment = (TopicDetailListFragment) f;
                            listFragment.requestTalkDelete(talk);
                        }
                    }
                }
                break;

            case DalvetorEventBus.TYPE_TALK_MODIFY:
                setBottomGnbVisible(false);

                if (mTopicFragment != null) {
                    Fragment f = mTopicFragment.getAdapter().getCurrentFragmentItemAt();
                    if (f != null && f instanceof TopicDetailListFragment) {
                        Talk talk = (Talk) event.getReceiveObject();

                        if (talk != null && mCurrentTopic.moduleSeq == talk.parentTopicSeq) {

                            TopicDetailListFragment listFragment = (TopicDetailListFragment) f;
                            listFragment.setTalkModifyData(talk);
                        }
                    }
                }
                break;

            // Survey votes are sent only while the activity is visible, so hidden instances do not
            // repeat the vote.
            case DalvetorEventBus.TYPE_REFRESH_DETAIL_SRVY:

                if (!mVisible) return;

                if (mTopicFragment != null) {
                    Fragment f = mTopicFragment.getAdapter().getCurrentFragmentItemAt();
                    if (f != null && f instanceof TopicDetailListFragment) {
                        Topic.Srvy.SrvyClaseList item = (Topic.Srvy.SrvyClaseList) event.getReceiveObject();

                        if (item != null
                                && item.topicSeq == mCurrentTopic.moduleSeq) {

                            mTopicFragment.requestSrvyVote(item);
                        }
                    }
                }
                break;

            // After confirmation, blocks the topic's author, broadcasts the block, shows a toast
            // and closes the screen; errors are ignored.
            case DalvetorEventBus.TYPE_BLOCK_TOPIC: {
                Builder builder = new Builder(this);
                builder.setIcon(R.drawable.icon_popup_alert);
                builder.isHtmlMessage(false);
                builder.setMessage(getString(R.string.block_dialog_text));
                builder.setPositiveButton(getString(R.string.OK), (dialog, which) -> {
                    final Topic topicInfo = (Topic) event.getReceiveObject();
                    UserBlockInsertApi api = new UserBlockInsertApi(String.valueOf(topicInfo.regerKey));
                    LoenRequest request = new LoenRequest(api);
                    request.request(TopicDetailActivity.this, new BaseRequest.OnRequestCallback<UserBlockInsertApiBody>() {
                        @Override
                        public void onResult(Response response, UserBlockInsertApiBody result) {
                            DalvetorEventBus.sendBroadcastEvent(DalvetorEventBus.EVENT_BLOCK_TOPIC);
                            showToast(getString(R.string.block_dialog_complete));
                            finish();
                        }

                        @Override
                        public void onError(NetworkError error) {

                        }
                    });
                });
                builder.setNegativeButton(getString(R.string.cancel), null).show();
            }
            break;

            // Same confirmation and block flow for a talk's author, but the screen stays open.
            case DalvetorEventBus.TYPE_BLOCK_TALK: {
                Builder builder = new Builder(this);
                builder.setIcon(R.drawable.icon_popup_alert);
                builder.isHtmlMessage(false);
                builder.setMessage(getString(R.string.block_dialog_text));
                builder.setPositiveButton(getString(R.string.OK), (dialog, which) -> {
                    final Talk talkData = (Talk) event.getReceiveObject();
                    UserBlockInsertApi api = new UserBlockInsertApi(String.valueOf(talkData.regerKey));
                    LoenRequest request = new LoenRequest(api);
                    request.request(TopicDetailActivity.this, new BaseRequest.OnRequestCallback<UserBlockInsertApiBody>() {
                        @Override
                        public void onResult(Response response, UserBlockInsertApiBody result) {
                            DalvetorEventBus.sendBroadcastEvent(DalvetorEventBus.EVENT_BLOCK_TALK);
                            showToast(getString(R.string.block_dialog_complete));
                        }

                        @Override
                        public void onError(NetworkError error) {

                        }
                    });
                });
                builder.setNegativeButton(getString(R.string.cancel), null).show();
            }
            break;

        }
    }

    /**
     * Puts a mention into the current page's talk input and opens the writer, hiding the bottom
     * bar.
     */
    public void putMentionInfo(String hashTag, String type) {
        if (mTopicFragment != null) {
            final Fragment f = mTopicFragment.getAdapter()
                    .getCurrentFragmentItemAt();
            if (f != null && f instanceof TopicDetailListFragment) {
                final TopicDetailListFragment listFragment = (TopicDetailListFragment) f;
                listFragment.putMentionInfo(hashTag, type);
                mBottomGnbContainer.setVisibility(View.GONE);
                listFragment.setmTalkWriteShow();
            }
        }
    }

    public void setOnBackPressedListener(OnBackPressedListener onBackPressedListener) {
        mOnBackPressedListener = onBackPressedListener;
    }

    public void enableRefreshLayout(boolean enabled) {
        mTopicFragment.enableRefreshLayout(enabled);
    }

    /**
     * True only when the logged-in member is flagged as an artist and both artist ids are positive
     * and equal; for example, ids 7 and 7 unlock, while 0 and 0 do not.
     */
    public boolean isStickerUnlock() {
        if (mCurrentTopic != null
                && mAuthToken != null
                && !TextUtils.isEmpty(mAuthToken.atistYn)
                && mAuthToken.atistYn.equals("Y")
                && mCurrentTopic.atistId > 0
                && mAuthToken.atistID > 0
                && mCurrentTopic.atistId == mAuthToken.atistID) {
            return true;
        }

        return false;
    }
}
