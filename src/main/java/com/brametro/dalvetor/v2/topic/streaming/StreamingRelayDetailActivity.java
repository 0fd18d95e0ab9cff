/*
 * Shows a scrolling column of relay topics around one topic passed in the launch intent, and lets
 * the user heart, share, store, delete, report and open profiles or hashtags from each row.
 * Loading runs as a chain: requestTopicInform fetches the starting topic, requestRelayList appends
 * the topics after it, and on the first pass requestRelayListPrev prepends earlier ones; later
 * pages come from the adapter's load-more callback. mDataList is the one list behind RelayAdapter,
 * and the requests change it directly. When launched with a shared-element transition, a preview
 * overlay copies the tapped item, scrolling stays locked and loading waits for the transition to
 * end; dismissPreview then fades the overlay and unlocks scrolling. A scroll listener finds the
 * visible row with the largest visible-area ratio, undims it and dims the one chosen before.
 */
package com.brametro.dalvetor.v2.topic.streaming;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.transition.Transition;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.app.SharedElementCallback;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brametro.dalvetor.DalvetorActivityTransOptions;
import com.brametro.dalvetor.DalvetorApplication;
import com.brametro.dalvetor.DalvetorEventBus;
import com.brametro.dalvetor.DalvetorSchemeHelper;
import com.brametro.dalvetor.BaseActivity;
import com.brametro.dalvetor.R;
import com.brametro.dalvetor.v1.ui.WebViewActivity;
import com.brametro.dalvetor.v1.utils.Utillities;
import com.brametro.dalvetor.v2.channel.ChannelMainActivity;
import com.brametro.dalvetor.v2.channel.data.ChnlInfo;
import com.brametro.dalvetor.v2.common.DalvetorDialog;
import com.brametro.dalvetor.v2.common.LoginActivity;
import com.brametro.dalvetor.v2.common.data.SimpleProfileBody;
import com.brametro.dalvetor.v2.common.ui.DalvetorViewPressed;
import com.brametro.dalvetor.v2.home.data.InformChnlAtistIdApi;
import com.brametro.dalvetor.v2.list.DalvetorRecyclerViewAdapter;
import com.brametro.dalvetor.v2.list.DalvetorRecyclerViewItem;
import com.brametro.dalvetor.v2.list.item.HeaderEmptyItem;
import com.brametro.dalvetor.v2.my.MyPlayMainActivity;
import com.brametro.dalvetor.v2.my.fragment.MyStorageBoxFragment;
import com.brametro.dalvetor.v2.share.FacebookManager;
import com.brametro.dalvetor.v2.share.KakaoManager;
import com.brametro.dalvetor.v2.share.ShareData;
import com.brametro.dalvetor.v2.share.ShareManagerActivity;
import com.brametro.dalvetor.v2.share.TwitterManager;
import com.brametro.dalvetor.v2.topic.data.ListTopicFlickingApi;
import com.brametro.dalvetor.v2.topic.data.ListTopicFlickingBody;
import com.brametro.dalvetor.v2.topic.data.Topic;
import com.brametro.dalvetor.v2.topic.data.TopicBravoApi;
import com.brametro.dalvetor.v2.topic.data.TopicBravoBody;
import com.brametro.dalvetor.v2.topic.data.TopicDeleteApi;
import com.brametro.dalvetor.v2.topic.data.TopicInfo;
import com.brametro.dalvetor.v2.topic.data.TopicInformTopicApi;
import com.brametro.dalvetor.v2.topic.data.TopicStorageUpdateApi;
import com.brametro.dalvetor.v2.topic.data.WebTopicReportApi;
import com.brametro.dalvetor.v2.topic.hashtag.HashTagMainActivity;
import com.brametro.dalvetor.v2.topic.talk.TalkListPopupActivity;
import com.brametro.dalvetor.v2.util.DalvetorImageSaveTask;
import com.brametro.dalvetor.v2.util.DalvetorLoginManager;
import com.brametro.dalvetor.v2.util.DalvetorToast;
import com.brametro.dalvetor.v2.util.Builder;
import com.brametro.dalvetor.v2.util.DeviceScreenUtil;
import com.brametro.dalvetor.v2.util.TemperatureManager;
import com.brametro.dalvetor.v2.widget.DalvetorListMenuDialog;
import com.brametro.dalvetor.v2.widget.HeartAnimDialog;
import com.brametro.dalvetor.v2.widget.LockableRecyclerView;
import com.brametro.dalvetor.v2.widget.TemperatureDegreeResource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import loen.support.io.BaseRequest;
import loen.support.io.NetworkError;
import loen.support.io.model.Response;
import loen.support.io.model.ResponseBody;
import loen.support.ui.LoenActivity;
import loen.support.ui.widget.CircularResourceImageView;
import loen.support.ui.widget.LoenImageView;
import loen.support.ui.widget.LoenTextView;
import loen.support.util.LocalLog;

@Deprecated
public class StreamingRelayDetailActivity extends BaseActivity {

    /**
     * Extra key for the starting Topic; callStartActivity writes it and onCreate reads it, so both
     * sides must use this constant.
     */
    private static final String EXTRA_KEY_TOPIC = "auth_topic";
    /**
     * Set to true only on the shared-element launch path in callStartActivity; it picks the
     * preview path in onCreate and the back behaviour in onBackPressed.
     */
    private static final String EXTRA_KEY_TRANSITION_SHARED_ELEMENT = "transition_shared_element";
    /**
     * URL of the tapped image; setPreviewData loads it into the preview before any network data
     * arrives.
     */
    private static final String EXTRA_KEY_IMAGE_URL = "img_url";

    /**
     * The same list instance is handed to RelayAdapter, so adding or removing here changes what
     * the adapter shows once it is notified. Following pages are appended at the end and previous
     * pages are inserted at index 0.
     */
    private ArrayList<Topic> mDataList;

    private LockableRecyclerView mRecyclerView;

    private RelayAdapter mAdapter;

    /**
     * Starting topic from the intent. It feeds the preview and the first request, and
     * requestRelayListPrev reads this field rather than its own argument.
     */
    private Topic mTopic;

    /**
     * Topic whose share dialog is open. showShareDialog sets it, processShareResult reads it, and
     * onActivityResult clears it on any other result.
     */
    private Topic mShareTopic;

    /**
     * One dialog is shared by every row; each heart tap replaces its listener before the request
     * is sent.
     */
    private HeartAnimDialog mHeartAnimDialog;

    private View mPreviewContainer;

    /**
     * True only on the shared-element path until dismissPreview runs, which makes the fade-out
     * happen once; it also limits error toasts in requestRelayList to that window.
     */
    private boolean needDismissPreview;

    /**
     * Set by requestTopicInform once it passes its null check, so onEnterAnimationComplete can
     * tell whether loading already began.
     */
    private boolean isTopicInformRequested;

    private boolean isSharedElementTransition;

    /**
     * Preview image view. It is set only in setPreviewData and serves as the shared-element target
     * and the pre-draw hook in startSharedElementTransition.
     */
    private LoenImageView mContentImg;

    /**
     * Holder that is currently undimmed. The scroll listener compares it by identity so it changes
     * dimming only when a different holder wins.
     */
    private RelayItemViewHolder mBestItem = null;

    /**
     * The transition setup must come before super.onCreate and setContentView:
     * Window.requestFeature throws once content has been set. The enter transition is postponed
     * until the preview image has been laid out, and startSharedElementTransition resumes it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        mTopic = (Topic) intent.getSerializableExtra(EXTRA_KEY_TOPIC);
        isSharedElementTransition = intent.getBooleanExtra(EXTRA_KEY_TRANSITION_SHARED_ELEMENT, false);
        if (isSharedElementTransition) {
            needDismissPreview = true;
            requestTransitionFeature();
            ActivityCompat.postponeEnterTransition(this);
        }

        super.onCreate(savedInstanceState);

        // Created before the adapter, which keeps this reference as its backing list.
        mDataList = new ArrayList<Topic>();

        mHeartAnimDialog = new HeartAnimDialog(this);

        setContentView(R.layout.activity_streaming_relay_detail);

        // The close button routes through onBackPressed so the shared-element exit path also
        // applies to it.
        DalvetorViewPressed.setPressedView(findViewById(R.id.btn_close), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        mPreviewContainer = findViewById(R.id.preview_relay_container);

        mRecyclerView = (LockableRecyclerView) findViewById(R.id.recycler_relay);
        mRecyclerView.setHasFixedSize(true);
        // Predictive item animations are turned off in this layout manager, and the item animator
        // is cleared below.
        final LinearLayoutManager lm = new LinearLayoutManager(this) {
            @Override
            public boolean supportsPredictiveItemAnimations() {
                return false;
            }
        };
        mRecyclerView.setLayoutManager(lm);
        mRecyclerView.setScrollContainer(true);
        mRecyclerView.setNestedScrollingEnabled(false);

        mAdapter = new RelayAdapter(mDataList);
        // The footer is a blank item one third of the screen height tall, placed after the last
        // topic so that topic can still scroll upward.
        mAdapter.addFooterItem(new HeaderEmptyItem(StreamingRelayDetailActivity.this, DeviceScreenUtil
            .getScreenHeight(StreamingRelayDetailActivity.this) / 3));

        // The load-more callback anchors the next page on the last topic in mDataList, so it needs
        // the list to be non-empty when it fires; get(size - 1) throws on an empty list.
        mAdapter.setOnLoadMoreListener(mRecyclerView, new DalvetorRecyclerViewAdapter.OnLoadMoreItemListener() {
            @Override
            public void onLoadMoreItem() {
                // Passing false loads only the following page, without fetching previous topics
                // again.
                requestRelayList(mDataList.get(mDataList.size() - 1), false);
            }
        });
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setItemAnimator(null); // null이면 날라가는 애니메이션 안먹힘
        // On each scroll, rates every visible row by visibleAreaOffset and picks the highest.
        // Nothing changes when the winner is the holder already selected.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                float maxOffset = 0.0f;
                RelayItemViewHolder bestItem = null;

                int firstVisiblePostion = lm.findFirstVisibleItemPosition();
                int lastVisiblePosition = lm.findLastVisibleItemPosition();

                // Both positions are -1 when the layout has no items, and the loop would have
                // nothing valid to visit.
                if (firstVisiblePostion > lastVisiblePosition || (firstVisiblePostion == -1 && lastVisiblePosition == -1)) {
                    return;
                }

                for (int i = firstVisiblePostion; i <= lastVisiblePosition; i++) {
                    RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(i);
                    // Header and footer items are not RelayItemViewHolder, so they never take part
                    // in selection.
                    if (viewHolder == null || !(viewHolder instanceof RelayItemViewHolder)) {
                        continue;
                    }
                    RelayItemViewHolder item = (RelayItemViewHolder) viewHolder;
                    // Only the first completely visible row is rated with isAllVisible true; every
                    // other row can be forced to 0 by the top check in visibleAreaOffset.
                    float offset = visibleAreaOffset(item.contentContainer, i == lm.findFirstCompletelyVisibleItemPosition());
                    LocalLog.d("sung7", "==============[" + i + "]");
                    LocalLog.d("sung7", "visibleAreaOffset : " + offset + "/ height : " + viewHolder.itemView.getHeight());
                    // The first rated row always becomes the candidate, and a later row replaces
                    // it only with a strictly larger ratio. For offsets 0.4, 0.9, 0.9 the second
                    // row wins.
                    if (bestItem == null || maxOffset < offset) {
                        maxOffset = offset;
                        bestItem = item;
                    }
                }

                if (bestItem == null) {
                    return;
                }
                // Returning early here avoids restarting the dim fade on a row that is already
                // selected.
                if (mBestItem == bestItem) {
                    return;
                }

                // The new row is undimmed before the old one is dimmed, and only then is the field
                // updated.
                bestItem.select();
                if (mBestItem != null) {
                    mBestItem.unSelect();
                }

                mBestItem = bestItem;
            }

        });

        // On the shared path the list stays locked behind the preview and loading waits for the
        // transition end. Otherwise the list scrolls freely and loading starts at once.
        if (isSharedElementTransition) {
            mRecyclerView.setScrollLock(true);
            mPreviewContainer.setVisibility(View.VISIBLE);
            setPreviewData(intent);
            startSharedElementTransition();
        } else {
            mRecyclerView.setScrollLock(false);
            requestTopicInform(mTopic);
        }
    }

    /**
     * Fallback start for loading on versions below M. It requests only when no request has been
     * made yet and the list is still empty.
     */
    @Override
    public void onEnterAnimationComplete() {
        if (!isTopicInformRequested && mDataList.size() < 1 && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            requestTopicInform(mTopic);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for the share request with a stored topic runs processShareResult. Any
        // other result, or any other request code, clears mShareTopic.
        if (resultCode == RESULT_OK && requestCode == RESP_SHARE_DLAOG) {
            if (mShareTopic != null) {
                processShareResult(data);
            }
        } else {
            mShareTopic = null;
        }
    }

    @Override
    protected String onGetToolbarType() {
        return null;
    }

    /**
     * On the shared-element path the activity finishes first and then plays the exit animation
     * from mTransOptions, a BaseActivity field, instead of the default back handling.
     */
    @Override
    public void onBackPressed() {
        if (isSharedElementTransition) {
            finish();
            if (mTransOptions != null) {
                mTransOptions.startExitAnimation(this);
            }
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Fills the preview overlay from mTopic with the same fields bindData sets on a row, so the
     * overlay matches the tapped item while the list loads.
     */
    private void setPreviewData(Intent intent) {
        String url = intent.getStringExtra(EXTRA_KEY_IMAGE_URL);

        // With the dim views hidden, the preview looks like a selected row.
        findViewById(R.id.top_dimmed_view).setVisibility(View.GONE);
        findViewById(R.id.content_dimmed_view).setVisibility(View.GONE);
        findViewById(R.id.bottom_dimmed_view).setVisibility(View.GONE);
        // The content area is made square: its height is set to the screen width, as
        // RelayItemViewHolder does for rows.
        findViewById(R.id.content_container).getLayoutParams().height = DeviceScreenUtil
            .getScreenWidth(StreamingRelayDetailActivity.this);
        mContentImg = (LoenImageView) findViewById(R.id.img_relay_content);
        if (!TextUtils.isEmpty(url)) {
            mContentImg.setImageUrl(url);
        }

        findViewById(R.id.bottom_content_container);
        CircularResourceImageView profileImg = (CircularResourceImageView) findViewById(R.id.img_profile);
        LoenTextView nickNameTxt = (LoenTextView) findViewById(R.id.txt_nickname);
        LoenTextView temperTxt = (LoenTextView) findViewById(R.id.txt_temper);
        ImageView temperImg = (ImageView) findViewById(R.id.img_temper_degree);
        LoenTextView regDateTxt = (LoenTextView) findViewById(R.id.txt_reg_date);
        LoenTextView heartCountTxt = (LoenTextView) findViewById(R.id.txt_relay_item_heart_count);
        LoenTextView talkCountTxt = (LoenTextView) findViewById(R.id.txt_relay_item_talk_count);
        LoenTextView contentTxt = (LoenTextView) findViewById(R.id.txt_topic_content);
        View contentMoreBtn = findViewById(R.id.img_relay_item_more);
        LoenTextView contentCalcTxt = (LoenTextView) findViewById(R.id.txt_topic_content_calc);
        LoenTextView hashTagTxt = (LoenTextView) findViewById(R.id.txt_hash_tags);
        ImageView heartImg = (ImageView) findViewById(R.id.img_relay_heart);

        // mTopic is used here without a null check, so this path needs the intent to carry a
        // topic.
        profileImg.setImageUrl(mTopic.memberImgUrl, R.drawable.default_profile03);
        nickNameTxt.setText(mTopic.regerNickName);

        TemperatureManager temperatureManager = new TemperatureManager(mTopic.regerTemper);
        temperatureManager.setTemperature(temperTxt, mTopic.regerTemper);
        temperatureManager.setTemperatureColor(temperTxt, mTopic.regerTemper);
        temperImg.setImageResource(TemperatureDegreeResource.getLiveTemperatureResourceId(mTopic.regerTemper));
        heartCountTxt.setText(String.format("하트 %s", Utillities.convertNumberFormat(mTopic.favorCnt)));
        talkCountTxt.setText(String.format("댓글 %s", Utillities.convertNumberFormat(mTopic.tocCnt)));
        regDateTxt.setText(Utillities.convertdateFormat(mTopic.regDate));
        contentTxt.setTextNonHtml(mTopic.cont);
        contentCalcTxt.setTextNonHtml(mTopic.cont);
        hashTagTxt.setText(mTopic.getHashTagString());

        // Only a userFavorYn of "Y", in any letter case, shows the filled heart. Null or any other
        // value shows the empty one.
        heartImg.setImageResource(mTopic.userFavorYn != null && mTopic.userFavorYn.equalsIgnoreCase("Y") ? R.drawable.ic_streaming_relay_heart_on
            : R.drawable.ic_streaming_relay_heart_off);

        // The width limit is the screen width minus 32dp, the same limit setContentText uses for
        // rows, so the hidden measuring text wraps as it does in a list item.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(DeviceScreenUtil.getScreenWidth(this) - Utillities.dpToPx(this, 32), View.MeasureSpec.AT_MOST);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

        contentCalcTxt.measure(widthSpec, heightSpec);
        hashTagTxt.measure(widthSpec, heightSpec);

        // Leaves the preview in a row's collapsed state: hashtags hidden and the more indicator
        // shown.
        hashTagTxt.setVisibility(View.GONE);
        contentMoreBtn.setVisibility(View.VISIBLE);
    }

    /**
     * Builds a ShareData for mShareTopic from the share dialog's result extras and starts the
     * matching platform activity. The link image is chosen in this order: postimg, thumbUrl, the
     * first image's filePath, and otherwise the default share image at 900x900. For example, an
     * empty postimg with a thumbUrl set shares thumbUrl with fileWidth and fileHeight.
     */
    private void processShareResult(Intent data) {

        long memberKey = DalvetorLoginManager.getMemberKey(DalvetorApplication.getContext());
        boolean isLive = data.getBooleanExtra("wish", false);

        // The SNS code defaults to 0 when the extra is absent, and the switch below then creates
        // no intent.
        int webServiceSNSType = data.getIntExtra("click_sns", 0);
        ShareData shareData = new ShareData("share_topic", mShareTopic.parentChnlSeq, mShareTopic.moduleSeq, memberKey, 0L);

        if (!TextUtils.isEmpty(mShareTopic.postimg)) {
            shareData.setLinkUrl(mShareTopic.postimg);
            shareData.setPhotoSize(mShareTopic.fileWidth, mShareTopic.fileHeight);
        } else if (!TextUtils.isEmpty(mShareTopic.thumbUrl)) {
            shareData.setLinkUrl(mShareTopic.thumbUrl);
            shareData.setPhotoSize(mShareTopic.fileWidth, mShareTopic.fileHeight);
        } else if (mShareTopic.images != null && mShareTopic.images.size() > 0) {
            if (!TextUtils.isEmpty(mShareTopic.images.get(0).filePath)) {
                Topic.Image image = mShareTopic.images.get(0);
                int imageWidth = image.getWidth();
                int imageHeight = image.getHeight();

                shareData.setLinkUrl(image.filePath);
                shareData.setPhotoSize(imageWidth, imageHeight);

            } else {
                byte[] captureImage = ShareData.getDefaultShareImage(StreamingRelayDetailActivity.this);
                shareData.setCaptureImage(captureImage);
                shareData.setPhotoSize(900, 900);

            }
        } else {
            byte[] captureImage = ShareData.getDefaultShareImage(StreamingRelayDetailActivity.this);
            shareData.setCaptureImage(captureImage);
            shareData.setPhotoSize(900, 900);
        }

        Intent intent = null;
        // Only the Facebook, Twitter and Kakao codes create an intent. Any other SNS code starts nothing.
        switch (webServiceSNSType) {
            case DalvetorDialog.SHARE_CLICK_FACEBOOK: // Facebook
                intent = new Intent(StreamingRelayDetailActivity.this, FacebookManager.class);
                shareData.setName(mShareTopic.cont);
                shareData.setCaption(getString(R.string.dalvetor_slogan));
                shareData.setDescription(getString(R.string.dalvetor_slogan));
                break;

            // Twitter uses the channel title as the name and the topic text as the description.
            case DalvetorDialog.SHARE_CLICK_TWITTER: // Twitter
                intent = new Intent(StreamingRelayDetailActivity.this, TwitterManager.class);
                shareData.setName(mShareTopic.chnlTitle);
                shareData.setCaption(getString(R.string.dalvetor_slogan));
                shareData.setDescription(mShareTopic.cont);

                // Keeps only the text before the first '>' in the link; for example "x.jpg>y"
                // becomes "x.jpg", and a link with no '>' is left as it is. The null check covers
                // the default-image cases, where no link URL was set above.
                String url = shareData.getLinkUrl();
                if (url != null) {
                    int marketLinkPos = url.indexOf(">");
                    shareData.setLinkUrl(marketLinkPos != -1 ? url.substring(0, marketLinkPos) : url);
                }

                break;

            // Kakao uses the topic text as the name and as the description, and falls back to the
            // title when the text is empty.
            case DalvetorDialog.SHARE_CLICK_KAKAO: // Kakao
                intent = new Intent(StreamingRelayDetailActivity.this, KakaoManager.class);
                shareData.setName(mShareTopic.cont);
                if (!TextUtils.isEmpty(mShareTopic.cont)) {
                    shareData.setDescription(mShareTopic.cont);
                } else {
                    shareData.setDescription(mShareTopic.title);
                }

                String url2 = shareData.getLinkUrl();
                if (url2 != null) {
                    int marketLinkPos = url2.indexOf(">");
                    shareData.setLinkUrl(marketLinkPos != -1 ? url2.substring(0, marketLinkPos) : url2);
                }

                break;
        }

        if (intent != null) {
            // isLive comes from the dialog's "wish" extra and defaults to false.
            intent.putExtras(ShareManagerActivity.toShareBundle(shareData, "WRT_DTL", "tpc", mShareTopic.moduleSeq, mShareTopic.parentChnlSeq, isLive));
            startActivity(intent);
        }
    }

    /**
     * Opens the row menu after a login check. The writer gets three entries and anyone else gets
     * two, and each switch position must match the order of addMenuItem calls.
     */
    private void showMenuDialog(final Topic topic) {

        if (loginIfNecessary()) { // 로그인
            return;
        }

        // The menu counts the user as the writer when the topic's writer key equals the stored
        // member key.
        long wirterKey = topic.regerKey;
        long memberKey = DalvetorLoginManager.getMemberKey(this);
        if (wirterKey == memberKey) { // 내글만..

            // Any userPickupYn other than "Y", null included, shows the add-to-storage label; "Y"
            // shows the remove label.
            new DalvetorListMenuDialog.Builder(this).addMenuItem(R.drawable.selector_more_save_image, "이미지저장")
                .addMenuItem(R.drawable.selector_more_storage, topic.userPickupYn == null || !topic.userPickupYn.equalsIgnoreCase("Y") ? "보관함 담기"
                    : "보관함에서 삭제")
                .addMenuItem(R.drawable.selector_more_delete, "삭제").setOnItemClickListener(new DalvetorListMenuDialog.OnMenuItemClickListener() {
                    @Override
                    public void onMenuItemClick(DalvetorListMenuDialog.MenuItem menuItem, int position) {
                        switch (position) {
                            case 0: // 이미지저장
                                saveImage(topic);
                                break;
                            case 1: // 보관함 담기
                                requestTopicStorage(topic);
                                break;
                            case 2: // 삭제
                                // Deletion runs only from the positive button; the negative button
                                // has no listener and simply closes the dialog.
                                new Builder(StreamingRelayDetailActivity.this)
                                    .setIcon(R.drawable.icon_popup_alert)
                                    .setTitle("글 삭제")
                                    .setMessage("글을 삭제 하시겠습니까?")
                                    .setPositiveButton("확인", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            requestDeleteTopic(topic);
                                        }
                                    })
                                    .setNegativeButton("취소", null)
                                    .show();
                                break;
                        }
                    }
                }).show();

        } else {
            new DalvetorListMenuDialog.Builder(this)
                .addMenuItem(R.drawable.selector_more_storage, topic.userPickupYn == null || !topic.userPickupYn.equalsIgnoreCase("Y") ? "보관함 담기" : "보관함에서 삭제")
                .addMenuItem(R.drawable.selector_more_report, "신고").setOnItemClickListener(new DalvetorListMenuDialog.OnMenuItemClickListener() {
                    @Override
                    public void onMenuItemClick(DalvetorListMenuDialog.MenuItem menuItem, int position) {
                        switch (position) {
                            case 0: // 보관함 담기
                                requestTopicStorage(topic);
                                break;
                            case 1: // 신고
                                showReportDialog(topic);
                                break;
                        }
                    }
                }).show();
        }

    }

    /**
     * The report choice goes straight to the web report page, with no extra dialog.
     */
    private void showReportDialog(Topic topic) {
        requestTopicReport(topic);
    }

    /**
     * Sends no request of its own here. It opens WebViewActivity with the report API's URL and
     * parameter map.
     */
    private void requestTopicReport(Topic topic) {
        WebTopicReportApi api = new WebTopicReportApi(topic);
        HashMap<String, Object> param = (HashMap<String, Object>) api.getParam();

        WebViewActivity.callStartActivity(this, api.getUrl(), "신고타입선택", param);
    }

    private void requestDeleteTopic(final Topic topic) {
        // The topic is removed by List.remove, which matches with equals, and only after the
        // server confirms the deletion.
        requestApi(new TopicDeleteApi(topic.parentChnlSeq, topic.moduleSeq), new BaseRequest.OnRequestCallback<ResponseBody>() {
            @Override
            public void onResult(Response response, ResponseBody result) {
                // The one-pixel upward scroll, when the list can move, triggers the scroll
                // listener so a row is selected again after the removed one disappears.
                if (mDataList.remove(topic)) {
                    mAdapter.notifyDataSetChanged();
                    mRecyclerView.scrollBy(0, -1);
                }

                // This check runs whether or not the remove matched. An empty list leads to a
                // dialog that cannot be cancelled and whose only button leaves the screen.
                if (mDataList.size() < 1) {
                    new Builder(StreamingRelayDetailActivity.this).setIcon(R.drawable.icon_popup_alert).setMessage("릴레이 글이 없습니다.")
                        .setCancelable(false).setCanceledOnTouchOutside(false)
                        .setPositiveButton(getString(R.string.OK), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                onBackPressed();
                            }
                        }).show();
                }
            }

            @Override
            public void onError(NetworkError error) {
                new Builder(StreamingRelayDetailActivity.this).setIcon(R.drawable.icon_popup_alert)
                    .setMessage("글 삭제 실패하였습니다.")
                    .setPositiveButton(getString(R.string.OK), null)
                    .show();
            }
        });
    }

    // 보관함 담기
    private void requestTopicStorage(final Topic topic) {

        if (topic == null) {
            return;
        }

        // resultType becomes 1 (insert) only when userPickupYn is "N" in any letter case. Null,
        // "Y" and any other value take the removal path.
        int resultType = 0;
        if (topic.userPickupYn != null && topic.userPickupYn.equalsIgnoreCase("N")) {
            resultType = 1; // Insert
        }

        final boolean isInsert = resultType == 1 ? true : false;

        // The API gets resultType ^ 1, so an insert sends 0 and a removal sends 1. Example: "N"
        // gives resultType 1, isInsert true and 0 sent; null gives isInsert false and 1 sent.
        TopicStorageUpdateApi api = new TopicStorageUpdateApi(resultType ^ 1, DalvetorLoginManager.getMemberKey(this), topic.parentChnlSeq,
            topic.moduleSeq);

        requestApi(api, new BaseRequest.OnRequestCallback<ResponseBody>() {
            @Override
            public void onResult(Response response, ResponseBody result) {
                // The local flag changes only after success. The menu label reads it again the
                // next time the menu opens.
                if (isInsert) {
                    DalvetorToast.show(StreamingRelayDetailActivity.this, "보관함 담기 성공", DalvetorToast.SHORT);
                    topic.userPickupYn = "Y";
                } else {
                    DalvetorToast.show(StreamingRelayDetailActivity.this, "보관함 삭제 성공", DalvetorToast.SHORT);
                    topic.userPickupYn = "N";
                }
                // Notifies MyStorageBoxFragment through the event bus so the storage list can
                // refresh after either change.
                DalvetorEventBus.sendEvent(DalvetorEventBus.TYPE_STORAGE_UPDATE, MyStorageBoxFragment.class, null);
            }

            @Override
            public void onError(NetworkError error) {
                // A non-empty server message goes on a new line after the fixed failure text; an
                // empty one adds only the empty string.
                String errorMsg = error.getMessage();
                if (!TextUtils.isEmpty(errorMsg)) {
                    errorMsg = "\n" + errorMsg;
                }

                if (isInsert) {
                    DalvetorToast.show(StreamingRelayDetailActivity.this, "보관함 담기 실패" + errorMsg, DalvetorToast.SHORT);
                } else {
                    DalvetorToast.show(StreamingRelayDetailActivity.this, "보관함 삭제 실패" + errorMsg, DalvetorToast.SHORT);
                }
            }
        });

    }

    private void saveImage(Topic topic) {
        // The image URL comes from topic.getImageUrl(), the same value the row's content image
        // shows.
        new DalvetorImageSaveTask(StreamingRelayDetailActivity.this, topic.getImageUrl(), null).execute();
    }

    /**
     * Request code that links showShareDialog to the check in onActivityResult.
     */
    private static final int RESP_SHARE_DLAOG = 10000;

    /**
     * Stores the topic before opening the dialog, because processShareResult reads it back once
     * the dialog returns.
     */
    private void showShareDialog(Topic topic) {
        if (!loginIfNecessary()) {
            mShareTopic = topic;
            Intent intent = new Intent(this, DalvetorDialog.class);
            intent.putExtra("dialog_modal", false);
            intent.putExtra("dialog_type", DalvetorDialog.SHARE_SNS);

            startActivityForResult(intent, RESP_SHARE_DLAOG);
        } else {
            mShareTopic = null;
        }
    }

    /**
     * Returns true when there is no auth token, after launching LoginActivity. Every caller must
     * stop its action when this returns true.
     */
    private boolean loginIfNecessary() {
        if (DalvetorLoginManager.getAuthToken(this) == null) {
            LoginActivity.callStartActivity(this);
            return true;
        }
        return false;
    }

    /**
     * Loads the starting topic's detail. On success the detail is appended and becomes the anchor
     * for the first page of following topics, with previous topics also requested. On failure a
     * dialog shows the server message and its button leaves the screen.
     */
    private void requestTopicInform(Topic topic) {
        if (topic == null) {
            return;
        }

        // The flag is set before the request returns, so onEnterAnimationComplete will not request
        // again while this call is in flight.
        isTopicInformRequested = true;
        TopicInformTopicApi api = new TopicInformTopicApi(topic.parentChnlSeq, topic.moduleSeq);
        api.setIsLive(false);
        requestApi(api, new BaseRequest.OnRequestCallback<TopicInfo>() {
            @Override
            public void onResult(Response response, TopicInfo result) {
                if (result != null) {
                    mDataList.add(result);
                    // Passing true chains requestRelayListPrev after the following page arrives,
                    // so later topics are appended before earlier ones are prepended.
                    requestRelayList(result, true);
                }
            }

            @Override
            public void onError(NetworkError error) {
                new Builder(StreamingRelayDetailActivity.this).setIcon(R.drawable.icon_popup_alert).setMessage(error.getMessage())
                    .setPositiveButton(getString(R.string.OK), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            onBackPressed();
                        }
                    }).show();
            }
        });
    }

    /**
     * Requests topics that follow the given topic, using its moduleSeq and parent channel with the
     * "AUTH_SMING" filter and startIndex 1. needLoadPrevList is true only on the first call from
     * requestTopicInform.
     */
    private void requestRelayList(final Topic topic, final boolean needLoadPrevList) {
        if (topic == null) {
            return;
        }

        ListTopicFlickingApi api = new ListTopicFlickingApi(topic.moduleSeq);
        api.setIsLive(false);
        api.chnlSeq = topic.parentChnlSeq;
        api.filteredBy = "AUTH_SMING";
        api.startIndex = 1;
        requestApi(api, new BaseRequest.OnRequestCallback<ListTopicFlickingBody>() {
            @Override
            public void onResult(Response response, ListTopicFlickingBody result) {
                if (result.moduleList != null && !result.moduleList.isEmpty()) {
                    mDataList.addAll(result.moduleList);
                    // The insert range starts at the adapter's last item position, counted back by
                    // the number of topics just added.
                    mAdapter.notifyItemRangeInserted(mAdapter.getLastItemPosition() - result.moduleList.size(), result.moduleList.size());
                    // The first non-empty page fades out the preview. Later calls do nothing
                    // because dismissPreview clears its flag.
                    dismissPreview();
                }
                // hasMore goes to the adapter's load-more state, which controls whether the
                // load-more callback in onCreate can fire again.
                mAdapter.setLoadMoreItem(result.hasMore);
                if (needLoadPrevList) {
                    requestRelayListPrev(topic);
                }
            }

            @Override
            public void onError(NetworkError error) {
                // The error is shown only while the preview is still up. dismissPreview still runs
                // so the overlay does not block the list, and no previous-page request follows an
                // error.
                if (needDismissPreview) {
                    DalvetorToast.show(StreamingRelayDetailActivity.this, error.getMessage(), DalvetorToast.SHORT);
                }
                dismissPreview();
            }

        });
    }

    /**
     * Fades out the preview overlay once. It waits 350ms, then runs a 300ms alpha fade, and only
     * when the fade ends are the overlay hidden and scrolling unlocked, about 650ms after the
     * call.
     */
    private void dismissPreview() {
        if (needDismissPreview && mPreviewContainer.getVisibility() == View.VISIBLE) {
            // Clearing the flag before posting means later callers, such as requestRelayListPrev
            // after requestRelayList, skip the fade.
            needDismissPreview = false;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    final AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
                    animation.setDuration(300);
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            mPreviewContainer.setVisibility(View.GONE);
                            mRecyclerView.setScrollLock(false);
                        }
                    });
                    mPreviewContainer.startAnimation(animation);
                }
            }, 350);

            // This runs at once, before the fade: a one-pixel upward scroll that, when the list
            // can move, lets the scroll listener pick the first selected row.
            mRecyclerView.scrollBy(0, -1);
        }
    }

    private void requestRelayListPrev(final Topic topic) {
        if (topic == null) {
            return;
        }

        // Built from mTopic, not from the topic argument, which is only null-checked. direction 1
        // is the only setting that differs from requestRelayList.
        ListTopicFlickingApi api = new ListTopicFlickingApi(mTopic.moduleSeq);
        api.setIsLive(false);
        api.chnlSeq = mTopic.parentChnlSeq;
        api.filteredBy = "AUTH_SMING";
        api.startIndex = 1;
        api.direction = 1;
        requestApi(api, new BaseRequest.OnRequestCallback<ListTopicFlickingBody>() {
            @Override
            public void onResult(Response response, ListTopicFlickingBody result) {
                if (result.moduleList != null && !result.moduleList.isEmpty()) {
                    // Each topic is inserted at index 0 in the order received, which reverses
                    // them: a list [A, B, C] puts C, B, A at the top, in that order.
                    for (TopicInfo info : result.moduleList) {
                        mDataList.add(0, info);
                    }
                    mAdapter.notifyItemRangeInserted(0, result.moduleList.size());
                }
                // Called here as well because the following page may have been empty and so did
                // not dismiss the preview.
                dismissPreview();
                // When there is nothing earlier, a 63dp blank header is added above the first
                // topic.
                if (!result.hasMore) {
                    mAdapter.addHeaderItem(new HeaderEmptyItem(StreamingRelayDetailActivity.this, 63.0f));
                }
                // If test_view is visible, it is hidden and the list scrolls up 63dp, the same
                // height as the header added above.
                View testView = findViewById(R.id.test_view);
                if (testView.getVisibility() == View.VISIBLE) {
                    testView.setVisibility(View.GONE);
                    mRecyclerView.scrollBy(0, -Utillities.dpToPx(StreamingRelayDetailActivity.this, 63));
                }
            }

            @Override
            public void onError(NetworkError error) {

            }

        });
    }

    /**
     * Called after the click handler has already flipped userFavorYn. So TYPE_BRAVO_INSERT is sent for a
     * heart just turned on, and TYPE_BRAVO_DELETE for one just turned off. Both callbacks are empty, so the
     * local count and icon stay as the click set them.
     */
    private void requestTopicHeart(Topic topic) {
        if (topic == null) {
            return;
        }

        TopicBravoApi api = new TopicBravoApi(this, topic);
        // Uses a case-sensitive "Y", as the heart click handler does; any other value, including
        // lower case, sends the delete type.
        if (!TextUtils.isEmpty(topic.userFavorYn) && topic.userFavorYn.equals("Y")) {
            api.setType(TopicBravoApi.TYPE_BRAVO_INSERT);
        } else {
            api.setType(TopicBravoApi.TYPE_BRAVO_DELETE);
        }
        requestApi(api, new BaseRequest.OnRequestCallback<TopicBravoBody>() {
            @Override
            public void onResult(Response response, TopicBravoBody result) {
            }

            @Override
            public void onError(NetworkError error) {

            }

        });
    }

    /**
     * Sets up three hooks for the shared-element entry: a listener that starts loading when the
     * enter transition ends, a mapping of the transition name to the preview image, and a pre-draw
     * hook that resumes the postponed transition. When the window has no shared-element enter
     * transition, this method starts no loading; only onEnterAnimationComplete below M does then.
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
                    // 공유 에니메이션 후에 처리할 것들
                    requestTopicInform(mTopic);

                    // The listener removes itself, so requestTopicInform runs once per transition
                    // end.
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

        setEnterSharedElementCallback(new SharedElementCallback() {
            @Override
            public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
                // The name "TransitionRelayDetail" must match the name passed to
                // makeSceneTransitionAnimation in callStartActivity, or the entry has no target
                // view.
                sharedElements.put("TransitionRelayDetail", mContentImg);
                super.onMapSharedElements(names, sharedElements);
            }
        });

        mContentImg.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // The listener removes itself so it runs on the first draw only. Posting the start
                // lets that frame finish first, and returning true lets the frame draw.
                mContentImg.getViewTreeObserver().removeOnPreDrawListener(this);
                mContentImg.post(new Runnable() {
                    @Override
                    public void run() {
                        ActivityCompat.startPostponedEnterTransition(StreamingRelayDetailActivity.this);
                    }
                });
                return true;
            }
        });

    }

    private void requestTransitionFeature() {
        // Must run before any content is set on the window, which is why onCreate calls it before
        // super.onCreate.
        getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
    }

    private Rect getContentRect(View view) {
        Rect scrollBounds = new Rect();
        Point point = new Point();
        // The rect is the part of the view visible on screen, in window coordinates; the offset
        // point is not read afterwards.
        view.getGlobalVisibleRect(scrollBounds, point);
        return scrollBounds;
    }

    private Rect getParentRect(ViewParent parent) {
        // A view's parent can be a non-View object, for example at the root of a window; such a
        // parent gives null.
        if (parent == null || !(parent instanceof View)) {
            return null;
        }
        Rect scrollBounds = new Rect();
        Point point = new Point();
        ((View) parent).getGlobalVisibleRect(scrollBounds, point);
        return scrollBounds;
    }

    /**
     * Returns the visible share of the view's area, from 0 to 1. A view is scored 0 when it is not
     * the first fully visible row and its on-screen top equals its top within its parent, or when
     * its visible rect does not lie inside the parent's visible rect.
     */
    private float visibleAreaOffset(View content, boolean isAllVisible) {
        Rect contentRect = getContentRect(content);
        Rect parentRect = getParentRect(content.getParent());

        Log.d("sung8", "parent -> " + parentRect.toString() + ", content -> " + contentRect.toString() + " // top : " + content.getTop() + "/"
            + content.getPaddingTop());
        if (!isAllVisible && contentRect.top == content.getTop()) {
            return 0.0f;
        }

        if (parentRect == null || !parentRect.contains(contentRect)) {
            return 0.0f;
        }

        float offsetArea = contentRect.height() * contentRect.width();

        // Example: a 1080x1080 content area with 1080x540 visible gives 583200 / 1166400 = 0.5.
        float fullArea = content.getWidth() * content.getHeight();
        // A view with no size yet counts as fully visible, which also avoids dividing by zero.
        if (fullArea <= 0) {
            return 1;
        }

        return offsetArea / fullArea;
    }

    /**
     * Starts the screen without a source image, so it never takes the shared-element path.
     */
    public static void callStartActivity(Context context, Topic topic) {
        callStartActivity(context, topic, null);
    }

    /**
     * The shared-element path needs API 21 or later, a LoenImageView source and an Activity
     * context. It passes the image URL and flag so the new screen can build its preview and
     * postpone its enter transition. Without those, a BaseActivity gets the push-from-bottom
     * transition and any other context a plain start.
     */
    public static void callStartActivity(Context context, Topic topic, View contentImage) {
        Intent intent = new Intent(context, StreamingRelayDetailActivity.class);
        intent.putExtra(EXTRA_KEY_TOPIC, topic);

        if (hasLollipop() && contentImage != null && contentImage instanceof LoenImageView && context instanceof Activity) {
            LoenImageView imageView = (LoenImageView) contentImage;
            intent.putExtra(EXTRA_KEY_IMAGE_URL, imageView.getImageUrl());
            intent.putExtra(EXTRA_KEY_TRANSITION_SHARED_ELEMENT, true);
            intent.putExtras(DalvetorActivityTransOptions.makeSceneTransition(DalvetorActivityTransOptions.TransitionType.PUSH_FROM_BOTTOM).toBundle());
            ActivityCompat.startActivity((Activity) context, intent,
                ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) context, imageView, "TransitionRelayDetail").toBundle());
        } else if (context instanceof BaseActivity) {
            ((BaseActivity) context).startActivity(intent, DalvetorActivityTransOptions.TransitionType.PUSH_FROM_BOTTOM);
        } else {
            // No custom transition is applied for a context that is neither an Activity on the
            // shared path nor a BaseActivity.
            context.startActivity(intent);
        }
    }

    private static boolean hasLollipop() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * Adapter over mDataList with one view type, so every data position is bound by a
     * RelayListItem.
     */
    private class RelayAdapter extends DalvetorRecyclerViewAdapter<Topic> {

        public RelayAdapter(List<Topic> listItems) {
            super(listItems);
        }

        @Override
        public int getViewType(int position, Topic item) {
            return 0;
        }

        @Override
        protected DalvetorRecyclerViewItem getItem(final ViewGroup parent, int viewType) {
            RelayListItem result = null;
            switch (viewType) {
                default: // GENERAL
                    result = new RelayListItem(parent.getContext());
                    break;
            }
            return result;
        }

    }

    /**
     * Item decoration that adds a 20dp bottom gap after every item except the one at adapter
     * position 0.
     */
    private class RelayDivider extends RecyclerView.ItemDecoration {
        private final int mBottomMargin;

        public RelayDivider(Context context) {
            mBottomMargin = Utillities.dpToPx(context, 20);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // getChildAdapterPosition returns -1 for a view with no adapter position; such a view
            // is not 0, so it gets the gap.
            int itemPosition = parent.getChildAdapterPosition(view);

            if (itemPosition == 0) {
                outRect.set(0, 0, 0, 0);
            } else {
                outRect.set(0, 0, 0, mBottomMargin);
            }
        }
    }

    /**
     * Inflates and binds one relay row. The pixel sizes are computed once when the item is
     * created, from the screen width and fixed dp values.
     */
    private class RelayListItem extends DalvetorRecyclerViewItem<RelayItemViewHolder> {

        private final int mScreenWidth;

        private final int mBottomDefaultHeight;

        private final int mWidthPadding;

        private final int mHashTagTopMargin;

        /**
         * Matches '#' followed by one or more non-whitespace characters. "#a #b c" yields "#a" and
         * "#b", and "c" stays plain.
         */
        private final Pattern HASHTAG_PATTERN = Pattern.compile("(#\\S+)");

        public RelayListItem(Context context) {
            super(context);
            mScreenWidth = DeviceScreenUtil.getScreenWidth(context);
            mBottomDefaultHeight = Utillities.dpToPx(context, 75);
            mWidthPadding = Utillities.dpToPx(context, 32);
            mHashTagTopMargin = Utillities.dpToPx(context, 8); // hash_tag의
                                                               // marginTop
        }

        @Override
        public int getLayoutResId() {
            return R.layout.list_item_relay_detail;
        }

        @Override
        public RelayItemViewHolder onCreateItemHolder(ViewGroup parent) {
            View rootView = inflateItemView(parent);
            return new RelayItemViewHolder(rootView);
        }

        /**
         * Binds a Topic to a recycled holder. Every listener is attached again and captures this
         * topic, so a reused holder acts on its new topic, not the one it showed before.
         */
        @Override
        public void bindData(final RelayItemViewHolder holder, final int position, int viewType, final Object data) {
            final Topic topicInfo = (Topic) data;

            holder.profileImg.setImageUrl(topicInfo.memberImgUrl, R.drawable.default_profile03);
            holder.contentImg.setImageUrl(topicInfo.getImageUrl());

            // Each tag span opens the hashtag screen with the tag text, including its leading '#',
            // plus the topic's channel and title.
            String contentTxt = topicInfo.getHashTagString();
            SpannableString spannable = new SpannableString(contentTxt);
            Matcher matcher = HASHTAG_PATTERN.matcher(contentTxt);
            while (matcher.find()) {
                int start = matcher.start();
                int end = matcher.end();
                final String hashTag = contentTxt.substring(start, end);
                ClickableSpan cs = new HashTagSpan() {
                    @Override
                    public void onClick(View v) {
                        HashTagMainActivity.callStartActivity(StreamingRelayDetailActivity.this, topicInfo.parentChnlSeq, hashTag, topicInfo.chnlTitle,
                            -1L);
                    }
                };
                spannable.setSpan(cs, start, end, 0);
            }

            holder.hashTagTxt.setText(spannable);
            // LinkMovementMethod is what delivers taps to the ClickableSpans; without it the
            // hashtags would not respond.
            holder.hashTagTxt.setMovementMethod(LinkMovementMethod.getInstance());
            // Called after the hashtag text is set, because setContentText measures hashTagTxt and
            // needs this topic's tags in it.
            setContentText(holder, topicInfo);
            holder.nickNameTxt.setText(topicInfo.regerNickName);
            holder.regDateTxt.setText(Utillities.convertdateFormat(topicInfo.regDate));

            // The talk button and the talk count both open the talk popup; only the button passes
            // the extra true argument.
            DalvetorViewPressed.setPressedView(holder.talkBtn, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TalkListPopupActivity.callStartActivity(StreamingRelayDetailActivity.this, topicInfo, true);
                }
            });

            DalvetorViewPressed.setPressedView(holder.talkCountTxt, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TalkListPopupActivity.callStartActivity(StreamingRelayDetailActivity.this, topicInfo);
                }
            });

            DalvetorViewPressed.setPressedView(holder.shareBtn, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showShareDialog(topicInfo);
                }
            });

            DalvetorViewPressed.setPressedView(holder.menuBtn, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showMenuDialog(topicInfo);
                }
            });

            TemperatureManager temperatureManager = new TemperatureManager(topicInfo.regerTemper);
            temperatureManager.setTemperature(holder.temperTxt, topicInfo.regerTemper);
            temperatureManager.setTemperatureColor(holder.temperTxt, topicInfo.regerTemper);
            holder.temperImg.setImageResource(TemperatureDegreeResource.getLiveTemperatureResourceId(topicInfo.regerTemper));
            holder.heartCountTxt.setText(String.format("하트 %s", Utillities.convertNumberFormat(topicInfo.favorCnt)));
            holder.talkCountTxt.setText(String.format("댓글 %s", Utillities.convertNumberFormat(topicInfo.tocCnt)));

            holder.heartImg.setImageResource(topicInfo.userFavorYn != null && topicInfo.userFavorYn.equalsIgnoreCase("Y") ? R.drawable.ic_streaming_relay_heart_on
                : R.drawable.ic_streaming_relay_heart_off);

            // A tap changes the local flag and count at once, for example "Y" with 5 hearts
            // becomes "N" with 4, and updates the text and icon. The server request is sent only
            // when the heart animation ends.
            DalvetorViewPressed.setPressedView(holder.heartImg, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!loginIfNecessary()) {
                        if (!TextUtils.isEmpty(topicInfo.userFavorYn) && topicInfo.userFavorYn.equals("Y")) {
                            topicInfo.userFavorYn = "N";
                            topicInfo.favorCnt--;

                            mHeartAnimDialog.setHeartOn(false);
                        } else {
                            topicInfo.userFavorYn = "Y";
                            topicInfo.favorCnt++;

                            mHeartAnimDialog.setHeartOn(true);
                        }
                        holder.heartCountTxt.setText(String.format("하트 %s", Utillities.convertNumberFormat(topicInfo.favorCnt)));

                        if (!TextUtils.isEmpty(topicInfo.userFavorYn) && topicInfo.userFavorYn.equals("Y")) {
                            holder.heartImg.setImageResource(R.drawable.ic_streaming_relay_heart_on);
                        } else {
                            holder.heartImg.setImageResource(R.drawable.ic_streaming_relay_heart_off);
                        }

                        mHeartAnimDialog.show();
                        // The dialog is shared across rows, so this replaces any earlier listener;
                        // the request goes out for the topic bound when this tap happened.
                        mHeartAnimDialog.setOnHeartListener(new HeartAnimDialog.OnHeartListener() {
                            @Override
                            public void onHeartStart() {

                            }

                            @Override
                            public void onHeartEnd(boolean isOn) {
                                requestTopicHeart(topicInfo);
                            }
                        });

                    }
                }
            });

            // The profile image and the user info area lead to the same profile action.
            holder.profileImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickUserProfile(v.getContext(), topicInfo);
                }
            });
            holder.userInfoContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickUserProfile(v.getContext(), topicInfo);
                }
            });
        }

        /**
         * Resets the row to its collapsed state and prepares the expand action. The container gets
         * its 75dp default height and the content one line. A hidden copy of the text is measured
         * at full length with the hashtags to find the expanded height. Because every bind resets
         * these values, a recycled holder never keeps another topic's expanded state.
         */
        private void setContentText(final RelayItemViewHolder holder, final Topic topicInfo) {
            holder.bottomContentContainer.getLayoutParams().height = mBottomDefaultHeight;
            holder.contentTxt.setMaxLines(1);
            holder.contentTxt.setTextNonHtml(topicInfo.cont);
            holder.contentCalcTxt.setTextNonHtml(topicInfo.cont);

            // The width limit is the screen width minus 32dp; the height is unbounded, so the
            // measured heights are the full heights of the text.
            int widthSpec = View.MeasureSpec.makeMeasureSpec(mScreenWidth - mWidthPadding, View.MeasureSpec.AT_MOST);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

            // measure works on views that are hidden or gone, so these heights are available
            // before hashTagTxt is set to GONE below.
            holder.contentCalcTxt.measure(widthSpec, heightSpec);
            holder.hashTagTxt.measure(widthSpec, heightSpec);

            final int contentTxtHeight = holder.contentCalcTxt.getMeasuredHeight();
            holder.contentCalcTxt.getLineCount();
            final int hashTagHeight = holder.hashTagTxt.getMeasuredHeight();
            // Read after the reset above, so this is always the default height.
            final int bottomHeight = holder.bottomContentContainer.getLayoutParams().height;

            holder.hashTagTxt.setVisibility(View.GONE);
            holder.contentMoreBtn.setVisibility(View.VISIBLE);
            holder.contentMoreRealBtn.setVisibility(View.VISIBLE);
            DalvetorViewPressed.setPressedView(holder.contentMoreRealBtn, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Read at tap time, so it is the laid-out height of the one-line text rather
                    // than a measured value.
                    int contentTxtRealHeight = holder.contentTxt.getHeight();
                    holder.contentTxt.setMaxLines(Integer.MAX_VALUE);

                    holder.contentMoreBtn.setVisibility(View.GONE);
                    holder.contentMoreRealBtn.setVisibility(View.GONE);
                    holder.hashTagTxt.setVisibility(View.VISIBLE);

                    holder.bottomContentContainer.getLayoutParams().height = bottomHeight + contentTxtHeight + hashTagHeight + mHashTagTopMargin
                        - contentTxtRealHeight;
                }
            });
        }

        /**
         * Chooses where a profile tap leads. An SNS topic opens its link through the scheme
         * helper, or shows a toast when it has none. Otherwise, only when tlineType is empty: an
         * artist opens its channel after a lookup, the two listed writer type codes show an info
         * dialog, and any other writer opens MyPlayMainActivity. A non-empty tlineType does
         * nothing.
         */
        private void onClickUserProfile(final Context context, Topic topicInfo) {
            if (topicInfo.isSnsTopic()) { // sns 피드인 경우 처리 (sns에서 공유한 글)
                String topicLinkUrl = null;
                // Every entry is checked and each non-null URL overwrites the last one, so the
                // last non-null link wins.
                if (topicInfo.linkInfos != null) {
                    for (Topic.LinkInfos info : topicInfo.linkInfos) {
                        if (info.topicLinkUrl != null) {
                            topicLinkUrl = info.topicLinkUrl;
                        }
                    }
                }
                if (TextUtils.isEmpty(topicLinkUrl)) {
                    DalvetorToast.show(context, "링크정보가 없어서 이동할 수 없어요.", DalvetorToast.SHORT);
                } else {
                    DalvetorSchemeHelper.actionScheme(context, topicLinkUrl);
                }
            } else {

                if (TextUtils.isEmpty(topicInfo.tlineType)) {
                    if (topicInfo.isArtist()) {
                        // The request is sent through the context cast to LoenActivity, so the
                        // context must be one; the cast throws otherwise.
                        InformChnlAtistIdApi api = new InformChnlAtistIdApi();
                        api.setAtistID(topicInfo.writerAtistId);
                        ((LoenActivity) context).requestApi(api, new BaseRequest.OnRequestCallback<ChnlInfo>() {
                            @Override
                            public void onResult(Response response, ChnlInfo result) {
                                // A channel is opened only when chnlSeq is greater than -1.
                                long channelId = result.chnlSeq;
                                if (channelId > -1) {
                                    ChannelMainActivity.callStartActivity(context, channelId, 0, 0);
                                }
                            }

                            @Override
                            public void onError(NetworkError error) {
                                new Builder(context).setIcon(R.drawable.icon_popup_alert).setMessage(error.getMessage())
                                    .setPositiveButton(context.getString(R.string.OK), null).show();
                            }
                        });
                    } else {
                        if ("G30002".equals(topicInfo.regerTypeCode) || "G30003".equals(topicInfo.regerTypeCode)) {
                            new Builder(context).setIcon(R.drawable.icon_popup_alert)
                                .setMessage(context.getString(R.string.reger_type_code_info_msg))
                                .setPositiveButton(context.getString(R.string.OK), null).show();
                        } else {
                            // The images passed on come from the signed-in member's stored
                            // profile, while the nickname, keys and channel come from the topic's
                            // writer.
                            SimpleProfileBody body = DalvetorLoginManager.getProfile(context);
                            String bgImage = body.BGIMAGE;
                            String small = body.MYPAGEIMG;
                            String big = body.MYPAGEIMGORG;
                            // The large image stands in when the small one is empty.
                            if (TextUtils.isEmpty(small)) {
                                small = big;
                            }
                            MyPlayMainActivity.callStartActivity(context, 0, topicInfo.regerNickName, small, bgImage, topicInfo.atistId, topicInfo.regerKey,
                                topicInfo.thumbUrl, topicInfo.chnlTitle, topicInfo.parentChnlSeq);

                        }
                    }
                }
            }
        }

    }

    /**
     * Holds a row's views and the dimming state. The three dim views cover the row, and the scroll
     * listener fades them in and out through select and unSelect.
     */
    private class RelayItemViewHolder extends RecyclerView.ViewHolder {

        View contentContainer;

        View bottomContentContainer;

        View userInfoContainer;

        CircularResourceImageView profileImg;

        LoenImageView contentImg;

        LoenTextView nickNameTxt;

        LoenTextView temperTxt;

        ImageView temperImg;

        LoenTextView regDateTxt;

        LoenTextView heartCountTxt;

        LoenTextView talkCountTxt;

        View menuBtn;

        View talkBtn;

        View shareBtn;

        LoenTextView contentTxt;

        LoenTextView contentCalcTxt;

        LoenTextView hashTagTxt;

        ImageView heartImg;

        View contentMoreBtn;

        View contentMoreRealBtn;

        View topDimmedView;

        View contentDimmedView;

        View bottomDimmedView;

        boolean isFadeInCanceled;

        /**
         * Recorded before each showDimmedView call cancels the animations: true when a fade-out
         * was still running. The fade-out listener reads it.
         */
        boolean isFadeOutCanceled;

        AlphaAnimation fadeInAnim;

        AlphaAnimation fadeOutAnim;

        public RelayItemViewHolder(View rootView) {
            super(rootView);
            contentContainer = rootView.findViewById(R.id.content_container);
            bottomContentContainer = rootView.findViewById(R.id.bottom_content_container);
            userInfoContainer = rootView.findViewById(R.id.user_info_container);
            profileImg = (CircularResourceImageView) rootView.findViewById(R.id.img_profile);
            contentImg = (LoenImageView) rootView.findViewById(R.id.img_relay_content);
            nickNameTxt = (LoenTextView) rootView.findViewById(R.id.txt_nickname);
            temperTxt = (LoenTextView) rootView.findViewById(R.id.txt_temper);
            temperImg = (ImageView) rootView.findViewById(R.id.img_temper_degree);
            regDateTxt = (LoenTextView) rootView.findViewById(R.id.txt_reg_date);
            heartCountTxt = (LoenTextView) rootView.findViewById(R.id.txt_relay_item_heart_count);
            talkCountTxt = (LoenTextView) rootView.findViewById(R.id.txt_relay_item_talk_count);
            menuBtn = rootView.findViewById(R.id.btn_relay_item_more);
            talkBtn = rootView.findViewById(R.id.img_relay_talk);
            shareBtn = rootView.findViewById(R.id.img_relay_share);
            contentTxt = (LoenTextView) rootView.findViewById(R.id.txt_topic_content);
            contentCalcTxt = (LoenTextView) rootView.findViewById(R.id.txt_topic_content_calc);
            hashTagTxt = (LoenTextView) rootView.findViewById(R.id.txt_hash_tags);
            heartImg = (ImageView) rootView.findViewById(R.id.img_relay_heart);
            contentMoreBtn = rootView.findViewById(R.id.img_relay_item_more);
            contentMoreRealBtn = rootView.findViewById(R.id.btn_relay_item_content_more);

            topDimmedView = rootView.findViewById(R.id.top_dimmed_view);
            contentDimmedView = rootView.findViewById(R.id.content_dimmed_view);
            bottomDimmedView = rootView.findViewById(R.id.bottom_dimmed_view);

            // Makes every row's content area square by setting its height to the screen width.
            contentContainer.getLayoutParams().height = DeviceScreenUtil.getScreenWidth(rootView.getContext());

            // The fade-in and fade-out are each shared by all three dim views: 300ms long,
            // starting after a 100ms delay.
            fadeInAnim = new AlphaAnimation(0, 1);
            fadeInAnim.setDuration(300);
            fadeInAnim.setStartOffset(100);
            fadeOutAnim = new AlphaAnimation(1, 0);
            fadeOutAnim.setDuration(300);
            fadeOutAnim.setStartOffset(100);
        }

        /**
         * Selecting a row removes its dimming.
         */
        public void select() {
            showDimmedView(false);
        }

        /**
         * Unselecting a row dims it again.
         */
        public void unSelect() {
            showDimmedView(true);
        }

        /**
         * Shows or hides the dim views with a fade. The top dim view's visibility marks the state
         * for all three, so a call that matches the current state returns after cancelling any
         * running fade.
         */
        public void showDimmedView(boolean isShow) {
            // The flags are taken before cancel() because cancelling a running Animation ends it
            // and calls its listener's onAnimationEnd. A fade-out cut short here then sees
            // isFadeOutCanceled true and leaves the dims visible. Example: unselect during a
            // fade-out keeps the dims, then returns at the visibility check.
            isFadeInCanceled = fadeInAnim.hasStarted() && !fadeInAnim.hasEnded();
            isFadeOutCanceled = fadeOutAnim.hasStarted() && !fadeOutAnim.hasEnded();

            fadeInAnim.cancel();
            fadeOutAnim.cancel();

            if (isShow) {
                if (topDimmedView.getVisibility() == View.VISIBLE) {
                    return;
                }
                topDimmedView.setVisibility(View.VISIBLE);
                contentDimmedView.setVisibility(View.VISIBLE);
                bottomDimmedView.setVisibility(View.VISIBLE);

                topDimmedView.startAnimation(fadeInAnim);
                contentDimmedView.startAnimation(fadeInAnim);
                bottomDimmedView.startAnimation(fadeInAnim);
            } else {
                if (topDimmedView.getVisibility() != View.VISIBLE) {
                    return;
                }
                // The dims stay VISIBLE during the fade-out; the listener decides their final
                // visibility when it ends.
                topDimmedView.startAnimation(fadeOutAnim);
                contentDimmedView.startAnimation(fadeOutAnim);
                bottomDimmedView.startAnimation(fadeOutAnim);
                fadeOutAnim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // A fade-out that was interrupted restores visibility instead of hiding,
                        // so an unselect that cuts a fade-out short leaves the row dimmed.
                        if (isFadeOutCanceled) {
                            topDimmedView.setVisibility(View.VISIBLE);
                            contentDimmedView.setVisibility(View.VISIBLE);
                            bottomDimmedView.setVisibility(View.VISIBLE);
                        } else {

                            topDimmedView.setVisibility(View.GONE);
                            contentDimmedView.setVisibility(View.GONE);
                            bottomDimmedView.setVisibility(View.GONE);
                        }
                    }
                });
            }

        }
    }

    /**
     * Base span for hashtags. onClick is empty and is overridden for each tag in bindData. The
     * empty updateDrawState leaves the text paint unchanged, so tags keep the normal text style
     * instead of ClickableSpan's default link colour and underline.
     */
    private class HashTagSpan extends ClickableSpan {
        @Override
        public void onClick(View widget) {

        }

        @Override
        public void updateDrawState(TextPaint ds) {
        }

    }

}
