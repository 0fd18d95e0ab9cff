/*
 * Shows talk posts (text, photo or sticker) in a swipeable pager, with a control bar for hearting,
 * reporting, saving the image and stepping between pages. It is built either from a preloaded list
 * and a start position, or from one redirect talk. With a redirect talk and flicking on, it first
 * loads the following talks from the server, then the earlier ones, and puts those in front while
 * moving the pager so the same talk stays on screen. Page selection drives the rest: it refreshes
 * the info bar, shows or hides the save button, loads more talks near either end, records view
 * history and notifies the listener. mTalkDataList is the one list shared by the adapter and every
 * request callback, and boolean flags stop two requests of the same kind from overlapping.
 */
package com.brametro.dalvetor.v2.topic.talk.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.facebook.drawee.drawable.ScalingUtils;
import com.brametro.dalvetor.DalvetorApplication;
import com.brametro.dalvetor.DalvetorEventBus;
import com.brametro.dalvetor.DalvetorSchemeHelper;
import com.brametro.dalvetor.BaseFragment;
import com.brametro.dalvetor.R;
import com.brametro.dalvetor.custom.LinkifyTextView;
import com.brametro.dalvetor.v1.ui.WebViewActivity;
import com.brametro.dalvetor.v1.utils.Utillities;
import com.brametro.dalvetor.v2.common.LoginActivity;
import com.brametro.dalvetor.v2.topic.data.TopicReportInfoBody;
import com.brametro.dalvetor.v2.topic.talk.TalkDetailActivity;
import com.brametro.dalvetor.v2.topic.talk.data.BravoInfo;
import com.brametro.dalvetor.v2.topic.talk.data.Talk;
import com.brametro.dalvetor.v2.topic.talk.data.TalkBravoApi;
import com.brametro.dalvetor.v2.topic.talk.data.TalkInfo;
import com.brametro.dalvetor.v2.topic.talk.data.TalkListFlickingApi;
import com.brametro.dalvetor.v2.topic.talk.data.TalkReportInfoApi;
import com.brametro.dalvetor.v2.topic.talk.data.Toc_InsertTocViewHistInfo;
import com.brametro.dalvetor.v2.topic.talk.data.WebTalkReportApi;
import com.brametro.dalvetor.v2.util.DalvetorImageSaveTask;
import com.brametro.dalvetor.v2.util.DalvetorLoginManager;
import com.brametro.dalvetor.v2.util.DalvetorToast;
import com.brametro.dalvetor.v2.util.Builder;
import com.brametro.dalvetor.v2.widget.HeartAnimDialog;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

import java.util.ArrayList;
import java.util.HashMap;

import loen.support.app.LoenRecyclerViewFetcher;
import loen.support.app.adapter.LoenViewPagerSimpleAdapter;
import loen.support.io.BaseRequest;
import loen.support.io.NetworkError;
import loen.support.io.model.Response;
import loen.support.io.model.ResponseBody;
import loen.support.ui.widget.LoenButton;
import loen.support.ui.widget.LoenImageView;
import loen.support.ui.widget.LoenTextView;
import loen.support.ui.widget.LoenViewPager;
import loen.support.util.LocalLog;

public class TalkDetailFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Forward loading starts once the selected page is this close to the end: with 10 talks,
     * selecting index 8 (8 >= 10 - 2) asks for more.
     */
    private static final int OFFSET_FLICKING = 2;
    private View mControllerContainer, mReportContainer, mPhotoInfoView;
    private LoenTextView mBravoCountTxt, mNicknameTxt, mRegDateTxt;
    private LoenImageView mBravoImg;
    private LoenButton mSaveBtn;
    private LoenViewPager mTalkPager;
    private View mLeftNavigationView;
    private View mRightNavigationView;
    private AlphaAnimation mFadeInAnimation, mFadeOutAnimation;
    private ArrayList<Talk> mTalkDataList;
    private Talk mTalkRedirect;
    private PhotoDetailAdapter mAdapter;
    private HeartAnimDialog mHeartAnimDialog;
    private String mFilteredBy;
    private View mBravoContainer;
    /**
     * Start page for the list-based factory; it is only read when the view is created.
     */
    private int mPosition;
    /**
     * In-flight guards for the forward and backward list requests, set before each request and
     * cleared in both its callbacks.
     */
    private boolean mFlickingRequest, mFlickingReverseRequest;
    /**
     * Copied from each response's hasMore flag. The backward flag is also cleared on a network
     * error, which turns off backward loading for the rest of this fragment's life.
     */
    private boolean mHasMore, mHasMoreReverse;
    private boolean mBravoRequest;
    private boolean mFlickingEnable;
    private boolean mRedirectRequest;
    /**
     * True once backward loading reports that no earlier talks exist; the same value is passed to
     * the host activity.
     */
    boolean mInsertDetailState;
    private OnTalkPageChangeListener mListener;
    /**
     * moduleSeq of the last talk sent to view history, so selecting the same talk again sends
     * nothing; 0 means none sent yet.
     */
    private long mLastHistorySeq;

    /**
     * moduleSeq of the report-info request in flight, reset to 0 when it finishes, so a repeat
     * selection of the same talk while it loads sends no duplicate.
     */
    private long mReportInfoSeq;

    /**
     * List-based factory; the argument keys here are read back in onCreate.
     */
    public static TalkDetailFragment newInstance(ArrayList<Talk> talkList, String filteredBy, int position) {
        TalkDetailFragment fragment = new TalkDetailFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList("talkList", talkList);
        args.putString("filteredBy", filteredBy);
        args.putInt("position", position);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Redirect factory: it passes one talk and no list, and decides whether the pager may load
     * neighbouring talks.
     */
    public static TalkDetailFragment newInstance(Talk talk, String filteredBy, boolean flickingEnable) {
        TalkDetailFragment fragment = new TalkDetailFragment();
        Bundle args = new Bundle();
        args.putParcelable("talk_data", talk);
        args.putString("filteredBy", filteredBy);
        args.putBoolean("flicking_enable", flickingEnable);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTalkDataList = new ArrayList<>();
        mPosition = 0;
        mHasMore = true;
        mHasMoreReverse = true;

        mHeartAnimDialog = new HeartAnimDialog(getActivity());

        // Each factory fills only some keys. Missing parcelables come back null and a missing
        // position comes back 0, while flicking_enable defaults to true so list-based instances
        // keep flicking.
        Bundle arguments = getArguments();
        if (arguments != null) {
            mTalkDataList = arguments.getParcelableArrayList("talkList");
            mTalkRedirect = arguments.getParcelable("talk_data");
            mFilteredBy = arguments.getString("filteredBy");
            mPosition = arguments.getInt("position");
            mFlickingEnable = arguments.getBoolean("flicking_enable", true);

            // The redirect factory stores no list, so an empty one is used instead; the adapter
            // and the callbacks all need this same non-null list.
            if (mTalkDataList == null) {
                mTalkDataList = new ArrayList<Talk>();
            }
        }

        // These two animations are shared by the controller bar, the photo caption area and the
        // save button.
        mFadeInAnimation = new AlphaAnimation(0.0f, 1.0f);
        mFadeInAnimation.setDuration(100);

        mFadeOutAnimation = new AlphaAnimation(1.0f, 0.0f);
        mFadeOutAnimation.setDuration(150);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_talk_detail, container, false);
        mReportContainer = view.findViewById(R.id.talk_report_container);
        mBravoCountTxt = (LoenTextView) view.findViewById(R.id.txt_talk_bravo_count);
        mNicknameTxt = (LoenTextView) view.findViewById(R.id.txt_nickname);
        mRegDateTxt = (LoenTextView) view.findViewById(R.id.txt_reg_date);
        mBravoImg = (LoenImageView) view.findViewById(R.id.img_bravo);
        mTalkPager = (LoenViewPager) view.findViewById(R.id.pager_talk_detail);
        mSaveBtn = (LoenButton) view.findViewById(R.id.btn_save_talk_image);
        mBravoContainer = view.findViewById(R.id.bravo_container);
        mControllerContainer = view.findViewById(R.id.talk_detail_control_container);
        mLeftNavigationView = view.findViewById(R.id.img_talk_detail_left);
        mRightNavigationView = view.findViewById(R.id.img_talk_detail_right);

        // The adapter must be in place before the listener is added and before setCurrentItem, so
        // pages exist to select.
        setTalkPagerAdapter();
        mTalkPager.addOnPageChangeListener(mPageChangeListener);

        if (mTalkRedirect != null) {
            mRedirectRequest = true;
            LocalLog.d("TalkDetail", "redirect talk(" + mFlickingEnable + ") : " + mTalkRedirect.moduleSeq + ", "
                    + mTalkRedirect.parentTopicSeq + ", " + mTalkRedirect.parentChnlSeq + ", " + mTalkRedirect.cont);
            // Without flicking, page-change handling is detached, so onPageSelected never runs.
            // The single talk is added by hand and its view history is recorded directly here.
            if (!mFlickingEnable) {
                mTalkPager.removeOnPageChangeListener(mPageChangeListener);
                mLeftNavigationView.setVisibility(View.GONE);
                mRightNavigationView.setVisibility(View.GONE);
                mTalkDataList.add(mTalkRedirect);
                mAdapter.notifyDataSetChanged();

                requestTalkViewHistory(mTalkRedirect);

            } else {
                mLeftNavigationView.setVisibility(View.VISIBLE);
                mRightNavigationView.setVisibility(View.VISIBLE);
                // The list stays empty until the forward response fills it; isFirst marks this
                // first load, and its callback then starts the backward load from the redirect
                // talk.
                requestTalkFlickingList(mTalkRedirect, true);
            }
        } else {
            // When the current item does not change (index 0 on a fresh pager), setCurrentItem
            // fires no page selection, so onPageSelected is called directly to set up the info
            // bar, the save button and loading.
            mTalkPager.setCurrentItem(mPosition);
            mPageChangeListener.onPageSelected(mPosition);
        }

        mReportContainer.setOnClickListener(this);
        mSaveBtn.setOnClickListener(this);

        mBravoContainer.setOnClickListener(this);
        mLeftNavigationView.setOnClickListener(this);
        mRightNavigationView.setOnClickListener(this);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mAdapter != null) {
            // Drops the cached photo views so the adapter holds none of the destroyed view
            // hierarchy.
            mAdapter.destroy();
        }
    }

    /**
     * Pager adapter that also remembers the zoomable photo view bound for each page position, so
     * the save button can reach the drawable that is actually shown.
     */
    private abstract class PhotoDetailAdapter extends LoenViewPagerSimpleAdapter<Talk> {

        /**
         * Entries are added only when a photo page is bound, and are removed only by destroy().
         */
        protected SparseArray<ImageViewTouch> mImageArray = new SparseArray<>();

        public PhotoDetailAdapter(ViewPager viewPager, ArrayList<Talk> dataList) {
            super(viewPager, dataList);
        }

        public void destroy() {
            if (mImageArray != null) {
                mImageArray.clear();
            }
        }

        public abstract ImageViewTouch getImage(int position);
    }

    private void setTalkPagerAdapter() {
        // Anonymous subclass: binds each talk by its status and type, and supplies getImage from
        // the shared cache.
        mAdapter = new PhotoDetailAdapter(mTalkPager, mTalkDataList) {

            @Override
            public int getLayoutResId() {
                return R.layout.talk_detail_item;
            }

            @Override
            public void setDataForView(final LoenRecyclerViewFetcher.LoenViewHolder viewHolder, final Talk data, final int position) {
                LoenTextView blindTextTxt = (LoenTextView) viewHolder.get(R.id.tv_talk_item_text_blind);
                LinearLayout blindLinkLL = (LinearLayout) viewHolder.get(R.id.ll_blind_link);
                View textContainer = viewHolder.get(R.id.talk_detail_text_container);
                View photoContainer = viewHolder.get(R.id.talk_detail_photo_container);
                View stickerContainer = viewHolder.get(R.id.talk_detail_sticker_container);

                // Every content container is hidden first, so only the one chosen below shows,
                // whatever this item view showed before.
                blindTextTxt.setVisibility(View.GONE);
                blindLinkLL.setVisibility(View.GONE);
                textContainer.setVisibility(View.GONE);
                photoContainer.setVisibility(View.GONE);
                stickerContainer.setVisibility(View.GONE);

                // A blinded talk shows the notice and policy link in place of its content,
                // whatever its type.
                if (data.getStatusCode() == Talk.STATUS_BLIND) {
                    blindTextTxt.setVisibility(View.VISIBLE);
                    blindLinkLL.setVisibility(View.VISIBLE);

                    // 블라인드 안내 링크 클릭 시 정책 페이지로 이동
                    blindLinkLL.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.kakao.com/policy/right?lang=ko"));
                            if (getActivity() != null) {
                                getActivity().startActivity(intent);
                            }
                        }
                    });
                } else {
                    // A type outside these three cases leaves every container hidden, so the page
                    // is blank.
                    switch (data.getType()) {
                        case Talk.TYPE_TEXT:
                            textContainer.setVisibility(View.VISIBLE);
                            setTextType(viewHolder, data, position);
                            break;
                        case Talk.TYPE_PHOTO:
                            photoContainer.setVisibility(View.VISIBLE);
                            setPhotoType(viewHolder, data, position);
                            break;
                        case Talk.TYPE_STICKER:
                            stickerContainer.setVisibility(View.VISIBLE);
                            setStickerType(viewHolder, data, position);
                            break;
                    }
                }

            }

            private void setTextType(LoenRecyclerViewFetcher.LoenViewHolder viewHolder, Talk data, int position) {
                LinkifyTextView contentTxt = (LinkifyTextView) viewHolder.get(R.id.txt_talk_content);
                contentTxt.setText(data.cont);

                setLinkify(contentTxt);
            }


            private void setPhotoType(final LoenRecyclerViewFetcher.LoenViewHolder viewHolder, final Talk data, int position) {
                // The photo page holds the zoomable photo, an optional sticker overlay and an
                // optional scrollable caption in a bottom area.
                ImageViewTouch photoImg = (ImageViewTouch) viewHolder.get(R.id.img_talk_detail_photo);
                final LoenImageView stickerImg = (LoenImageView) viewHolder.get(R.id.img_talk_detail_photo_sticker);

                final ScrollView scrollTalkPhotoContentScr = (ScrollView) viewHolder.get(R.id.scroll_talk_photo_content);
                LoenTextView contentTxt = (LoenTextView) viewHolder.get(R.id.txt_talk_photo_content);
                final View talk_photo_bottom_container = viewHolder.get(R.id.talk_photo_bottom_container);

                stickerImg.setIsLoadingColor(false);

                photoImg.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
                photoImg.setIsCrop(false);

                photoImg.setFrescoScaleType(ScalingUtils.ScaleType.FIT_CENTER);
                photoImg.setIsLoadingColor(false);

                // One tap toggles the controller bar. If the talk has text, it also toggles the
                // caption area; when hidden, the area is kept in mPhotoInfoView so the next page
                // change shows it again.
                photoImg.setSingleTapListener(new ImageViewTouch.OnImageViewTouchSingleTapListener() {
                    @Override
                    public void onSingleTapConfirmed() {
                        toggleControllerLayout();
                        if (TextUtils.isEmpty(data.cont)) {
                            return;
                        }
                        if (talk_photo_bottom_container.getVisibility() != View.VISIBLE) {
                            talk_photo_bottom_container.setVisibility(View.VISIBLE);
                            talk_photo_bottom_container.startAnimation(mFadeInAnimation);
                            // Once the area is visible again there is nothing to restore on page
                            // change.
                            mPhotoInfoView = null;
                        } else {
                            mPhotoInfoView = talk_photo_bottom_container;
                            talk_photo_bottom_container.startAnimation(mFadeOutAnimation);
                            talk_photo_bottom_container.setVisibility(View.GONE);

                        }
                    }
                });
                // 사진 크게보기의 경우에는 origin 사진으로 보여준다.
                String photoPath = getOriginUrl(data.tocDtlFilePath);
                // GIF photos go through the animated loader; others load as static images.
                if (data.isGifImage()) {
                    photoImg.setImageUrlGif(photoPath, R.drawable.default_photo01);
                } else {
                    photoImg.setImageUrl(photoPath, R.drawable.default_photo01);
                }

                // Kept per position so the save button can take this view's drawable.
                mImageArray.put(position, photoImg);

                // The bottom area is opened for a sticker overlay even when there is no caption.
                if (!TextUtils.isEmpty(data.tocDtlStickerPath)) {
                    talk_photo_bottom_container.setVisibility(View.VISIBLE);
                    stickerImg.setVisibility(View.VISIBLE);
                    stickerImg.setImageUrl(data.tocDtlStickerPath, R.drawable.default_photo01);
                }

                if (!TextUtils.isEmpty(data.cont)) {
                    talk_photo_bottom_container.setVisibility(View.VISIBLE);
                    scrollTalkPhotoContentScr.setVisibility(View.VISIBLE);
                    contentTxt.setText(data.cont);

                    setLinkify(contentTxt);
                }

            }

            private void setStickerType(LoenRecyclerViewFetcher.LoenViewHolder viewHolder, Talk data, int position) {
                LoenImageView stickerImg = (LoenImageView) viewHolder.get(R.id.img_talk_detail_sticker);
                LoenTextView contentTxt = (LoenTextView) viewHolder.get(R.id.txt_talk_sticker_content);

                stickerImg.setIsLoadingColor(false);
                stickerImg.setImageUrl(data.tocDtlStickerPath, R.drawable.default_photo01);

                if (!TextUtils.isEmpty(data.cont)) {
                    contentTxt.setVisibility(View.VISIBLE);
                    contentTxt.setText(data.cont);

                    setLinkify(contentTxt);
                }
            }

            // Only web URLs become links. The LinkMovementMethod is what lets taps reach the link
            // spans; without it the links show but do nothing.
            private void setLinkify(TextView textView) {
                if (textView == null)
                    return;

                Linkify.addLinks(textView, Linkify.WEB_URLS);
                textView.setMovementMethod(LinkMovementMethod.getInstance());
                textView.setLinksClickable(true);
            }

            @Override
            public ImageViewTouch getImage(int position) {
                if (mImageArray == null) {
                    return null;
                } else {
                    return mImageArray.get(position);
                }
            }
        };

        mTalkPager.setAdapter(mAdapter);
    }

    /**
     * Shared by the photo tap handler: fades the controller bar in when it is hidden and out when
     * it is visible.
     */
    private void toggleControllerLayout() {
        if (mControllerContainer.getVisibility() != View.VISIBLE) {
            mControllerContainer.setVisibility(View.VISIBLE);
            mControllerContainer.startAnimation(mFadeInAnimation);
        } else {
            mControllerContainer.startAnimation(mFadeOutAnimation);
            mControllerContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Page selection is the main driver of this screen; the scroll callbacks are left empty.
     */
    private ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int position) {
            // Any page change brings back the controller bar and any caption area that a tap had
            // hidden.
            if (mControllerContainer.getVisibility() != View.VISIBLE) {
                mControllerContainer.setVisibility(View.VISIBLE);
            }

            if (mPhotoInfoView != null) {
                mPhotoInfoView.setVisibility(View.VISIBLE);
            }

            // position is used as a direct index into the shared list, so it must be within the
            // list.
            Talk talk = mTalkDataList.get(position);

            updateTalkInfoUI(talk);
            /**
             * 블라인드 글에 대한 신고 정보 조회
             */
            if (talk.getStatusCode() == Talk.STATUS_BLIND) {
                // Report details are asked for only for blinded talks, and they show as a dialog.
                requestTalkReportInfo(talk);
            }

            /**
             * type 1인 경우는 저장 버튼 노출
             */
            if (talk.getType() == Talk.TYPE_PHOTO) {
                // The save button is only for photos. It fades only when its visibility really
                // changes, so moving between two photo pages does not replay the animation.
                if (mSaveBtn.getVisibility() != View.VISIBLE) {
                    mSaveBtn.setVisibility(View.VISIBLE);
                    mSaveBtn.startAnimation(mFadeInAnimation);
                }
            } else {
                if (mSaveBtn.getVisibility() == View.VISIBLE) {
                    mSaveBtn.startAnimation(mFadeOutAnimation);
                    mSaveBtn.setVisibility(View.GONE);
                }
            }

            if (mHasMore) {
                if (position >= mTalkDataList.size() - OFFSET_FLICKING) {
                    // The last talk in the list is the anchor for the next forward page.
                    requestTalkFlickingList(mTalkDataList.get(mTalkDataList.size() - 1), false);
                }
            }

            if (mHasMoreReverse) {
                // Earlier talks are asked for only on the first page, using the first talk as the
                // anchor.
                if (position == 0) {
                    requestTalkFlickingReverseList(mTalkDataList.get(0));
                }
            }

            if (mListener != null) {
                mListener.onTalkPageChanged(position);
            }

            // View history comes last, after the UI and loading steps.
            requestTalkViewHistory(talk);
        }
    };

    /**
     * Skips null and a repeat of the last talk sent. Only one talk is remembered, so swiping 5 → 6
     * → 5 sends all three. Both callbacks ignore the outcome.
     */
    private void requestTalkViewHistory(Talk Talk) {
        if (Talk == null) {
            return;
        }

        if (mLastHistorySeq > 0 && mLastHistorySeq == Talk.moduleSeq) {
            return;
        }
        // Recorded before sending, so a failed call is not retried for the same talk.
        mLastHistorySeq = Talk.moduleSeq;
        requestApi(new Toc_InsertTocViewHistInfo(Talk.moduleSeq, Talk.parentTopicSeq), new BaseRequest.OnRequestCallback<ResponseBody>() {
            @Override
            public void onError(NetworkError error) {

            }

            @Override
            public void onResult(Response response, ResponseBody responseBody) {

            }
        });
    }

    /**
     * Appends the talks after the given one; the guard flag drops any call made while one is in
     * flight.
     */
    private void requestTalkFlickingList(Talk talk, boolean isFirst) {
        if (mFlickingRequest) {
            return;
        }

        mFlickingRequest = true;
        // "Y" is sent only for the first redirect load; direction 0 asks for following talks.
        TalkListFlickingApi request = new TalkListFlickingApi(getActivity(), talk.moduleSeq, talk.parentTopicSeq,
                talk.parentChnlSeq, mFilteredBy, isFirst ? "Y" : "N");
        request.setDirection(0);
        requestApi(request, new BaseRequest.OnRequestCallback<TalkInfo>() {

            @Override
            public void onResult(Response response, TalkInfo responseBody) {
                // A null body clears the guard but leaves mHasMore as it was, so a later page
                // selection can try again.
                if (responseBody == null) {
                    mFlickingRequest = false;
                    return;
                }

                mHasMore = responseBody.hasMore;
                mFlickingRequest = false;
                if (responseBody.moduleList != null && responseBody.moduleList.size() > 0) {
                    // Appended at the end, so the indices of the current pages stay the same and
                    // the pager need not move.
                    mTalkDataList.addAll(responseBody.moduleList);
                    mAdapter.notifyDataSetChanged();
                }

                // For a redirect, each forward response chains a backward load while earlier talks
                // may still exist. The guard drops it if one is already running, and it stops once
                // mTalkRedirect is cleared below.
                if (mTalkRedirect != null && mHasMoreReverse) {
                    requestTalkFlickingReverseList(mTalkRedirect);
                }

            }

            @Override
            public void onError(NetworkError error) {
                mFlickingRequest = false;
            }
        });

    }

    /**
     * Puts the talks before the given one at the front of the list, then moves the pager so the
     * talk on screen stays in view.
     */
    private void requestTalkFlickingReverseList(Talk talk) {
        if (mFlickingReverseRequest) {
            return;
        }
        mFlickingReverseRequest = true;
        TalkListFlickingApi request = new TalkListFlickingApi(getActivity(), talk.moduleSeq, talk.parentTopicSeq,
                talk.parentChnlSeq, mFilteredBy, "N");
        // Direction 1 asks for earlier talks.
        request.setDirection(1);
        requestApi(request, new BaseRequest.OnRequestCallback<TalkInfo>() {

            @Override
            public void onResult(Response response, TalkInfo responseBody) {
                if (responseBody == null) {
                    mFlickingReverseRequest = false;
                    return;
                }

                mHasMoreReverse = responseBody.hasMore;
                mInsertDetailState = !mHasMoreReverse;
                // The cast assumes the host is TalkDetailActivity; a null activity (fragment
                // detached) is skipped.
                TalkDetailActivity tda = (TalkDetailActivity) getActivity();
                if (tda != null) {
                    tda.setInsertDetailState(!mHasMoreReverse);
                }

                mFlickingReverseRequest = false;
                if (responseBody.moduleList != null && responseBody.moduleList.size() > 0) {
                    // Each talk goes to index 0 in turn, so the response order is reversed:
                    // response [A, B] with list [X] gives [A, X] and then [B, A, X].
                    for (Talk Talk : responseBody.moduleList) {
                        mTalkDataList.add(0, Talk);
                    }

                    mAdapter.notifyDataSetChanged();
                    if (mTalkRedirect != null) {
                        // Cleared once earlier talks have arrived, which ends the backward loads
                        // chained from forward responses.
                        mTalkRedirect = null;
                    }

                    // The pager moves forward by the number of talks put in front, without
                    // animation, to keep the same talk on screen: at index 0 with 3 talks added it
                    // moves to index 3. The index changes, so onPageSelected runs again for that
                    // talk.
                    mTalkPager.setCurrentItem(responseBody.moduleList.size(), false);
                }
            }

            @Override
            public void onError(NetworkError error) {
                mFlickingReverseRequest = false;
                // After an error no more backward loads are made.
                mHasMoreReverse = false;
            }
        });

    }

    /**
     * Fills the bottom info bar for one talk: author, date, heart state and whether reporting is
     * offered.
     */
    private void updateTalkInfoUI(Talk talk) {
        if (talk == null) {
            return;
        }

        mNicknameTxt.setText(talk.regerNickName);
        mRegDateTxt.setText(Utillities.convertdateFormat(talk.regDate));

        // The cast assumes the host is TalkDetailActivity, as the title is set through it.
        final TalkDetailActivity talkActivity = ((TalkDetailActivity) getActivity());
        if (talk.getStatusCode() == Talk.STATUS_BLIND) {
            talkActivity.setTitle("");
            mBravoContainer.setVisibility(View.GONE);
            // For blinded talks the report area is INVISIBLE rather than GONE, so it keeps its
            // space in the layout.
            mReportContainer.setVisibility(View.INVISIBLE);
            return;
        }

        mBravoContainer.setVisibility(View.VISIBLE);

        long memberKey = DalvetorLoginManager.getMemberKey(DalvetorApplication.getContext());
        // Reporting is offered only on other members' talks.
        mReportContainer.setVisibility(talk.regerKey != memberKey ? View.VISIBLE : View.INVISIBLE);

        mBravoCountTxt.setText(Utillities.convertNumberFormat(talk.favorCnt));

        // Only "Y" counts as hearted; null, empty or any other value shows the plain heart.
        if (TextUtils.isEmpty(talk.userFavorYn) || !talk.userFavorYn.equals("Y")) {
            mBravoCountTxt.setTextColor(Color.WHITE);
            mBravoImg.setImageResource(R.drawable.selector_heart_talk_viewer);
        } else {
            mBravoCountTxt.setTextColor(Color.parseColor("#f15b5b"));
            mBravoImg.setImageResource(R.drawable.icon_talk_viewer_heart_on);
        }
    }


    private void requestTalkReportInfo(Talk talk) {
        // Skips a talk whose report info is already loading. The field is reset when the call
        // ends, so visiting the talk again asks once more.
        if (talk.moduleSeq == mReportInfoSeq) {
            return;
        }
        mReportInfoSeq = talk.moduleSeq;
        TalkReportInfoApi request = new TalkReportInfoApi(talk.moduleSeq,
                DalvetorLoginManager.getMemberKey(getActivity()));
        requestApi(request, new BaseRequest.OnRequestCallback<TopicReportInfoBody>() {
            @Override
            public void onResult(Response response, TopicReportInfoBody responseBody) {
                mReportInfoSeq = 0;
                showReportNotiIfNeeded(responseBody);
            }

            @Override
            public void onError(NetworkError error) {
                mReportInfoSeq = 0;
            }

        });
    }

    /**
     * Builds the report notice dialog. The message has three forms: with no reason text, only the
     * count is shown; with a reason and a total above 0, the reason, count and total are shown;
     * otherwise the reason and count are shown.
     */
    private void showReportNotiIfNeeded(TopicReportInfoBody data) {
        if (data == null) {
            return;
        }

        final Context context = getActivity();
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_topic_more_report_noti, null, false);

        LoenTextView reportInquiryTxt = (LoenTextView) contentView.findViewById(R.id.txt_report_noti_inquiry);
        reportInquiryTxt.setTextHtml(getString(R.string.topic_report_noti_desc2));

        LoenTextView helpTxt = (LoenTextView) contentView.findViewById(R.id.txt_report_noti_help);
        helpTxt.setTextHtml(getString(R.string.topic_report_noti_desc3));

        final Dialog dialog = new Builder(context).setView(contentView, true).create();
        // The message text is set after show(); the dialog holds contentView, so later setText
        // calls still appear.
        dialog.show();

        LoenTextView notiTxt = (LoenTextView) contentView.findViewById(R.id.txt_topic_noti);
        if (TextUtils.isEmpty(data.reprtText)) { // 신고 사유가 없는 경우
            notiTxt.setText(getString(R.string.topic_report_noti3, data.reprtCount));
        } else { // 정상적인 경우
            if (data.reprtTotalCount > 0) {
                notiTxt.setText(getString(R.string.topic_report_noti, data.reprtText, data.reprtCount,
                        data.reprtTotalCount));
            } else {
                notiTxt.setText(getString(R.string.topic_report_noti2, data.reprtText, data.reprtCount));
            }
        }

        View btn = contentView.findViewById(R.id.iv_report_noti_close);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // 신고 처리 순서 안내 "1:1 문의하기"
        reportInquiryTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no auth token, login starts in place of the inquiry flow.
                if (DalvetorLoginManager.getAuthToken(context) == null) { // 로그인 안돼 있으면 로그인 하도록
                    DalvetorLoginManager.startLogin(context);
                    return;
                }

                // A confirm prompt; OK closes the notice dialog and opens the inquiry web page,
                // and Cancel does nothing.
                new Builder(context).setIcon(R.drawable.icon_popup_alert)
                        .setMessage(getString(R.string.onebyone)).setNegativeButton(getString(R.string.cancel), null)
                        .setPositiveButton(getString(R.string.OK), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int which) {
                                dialog.dismiss();
                                startInquiryActivity();

                            }
                        }).show();
            }
        });
        // 도움말(FAQ) 화면 이동
        helpTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The FAQ page opens through the app's own scheme handler, and the notice dialog
                // then closes.
                DalvetorSchemeHelper.actionScheme(context,
                        "aztalkapp://webview?close=Y&title=&url=http://dalvetor.example/dalvetor/setting/web/setting_listFaq.htm");
                dialog.dismiss();
            }
        });
    }


    /**
     * 1:1 문의하기 웹뷰 화면 실행
     */
    private void startInquiryActivity() {
        // App version and device model are sent as query parameters with the inquiry form.
        String url = "https://dalvetor.example/help/customer/inquire_form.htm?tab=I&dalvetor=Y&appver="
                + DalvetorApplication.getAppVersion() + "&device=" + Build.MODEL;
        WebViewActivity.callStartActivity(getContext(), url, "1:1 문의하기", false, false);
    }

    /**
     * Flips the heart state and count on the talk object at once, updates the bar, and plays the
     * heart animation. The server request is sent only when the animation ends; taps made while it
     * plays are ignored.
     */
    private void setBravo(final Talk talk) {
        if (mHeartAnimDialog != null && mHeartAnimDialog.isShowing()) {
            return;
        }

        if (TextUtils.isEmpty(talk.userFavorYn) || !talk.userFavorYn.equals("Y")) {
            talk.userFavorYn = "Y";
            talk.favorCnt++;
            mHeartAnimDialog.setHeartOn(true);

        } else {
            talk.userFavorYn = "N";
            talk.favorCnt--;
            mHeartAnimDialog.setHeartOn(false);

        }

        // The bar shows the new local values before the server answers.
        updateTalkInfoUI(talk);

        // The listener is replaced on every tap, so it always sends the talk that was just
        // changed.
        mHeartAnimDialog.setOnHeartListener(new HeartAnimDialog.OnHeartListener() {
            @Override
            public void onHeartStart() {
            }

            @Override
            public void onHeartEnd(boolean isShow) {
                requestTalkBravo(talk);
            }
        });

        mHeartAnimDialog.show();
    }

    /**
     * Runs after setBravo has already flipped the state, so a new heart (now "Y") sends type 0 and
     * a removed heart sends type 1. Overlapping calls are dropped by the guard flag.
     */
    private synchronized void requestTalkBravo(Talk talk) {

        if (talk == null) {
            return;
        }

        if (mBravoRequest) {
            return;
        }
        mBravoRequest = true;
        TalkBravoApi request = new TalkBravoApi(getActivity(), talk);
        if (TextUtils.isEmpty(talk.userFavorYn) || !talk.userFavorYn.equals("Y")) {
            request.setType(1);
        } else {
            request.setType(0);
        }

        requestApi(request, new BaseRequest.OnRequestCallback<BravoInfo>() {

            @Override
            public void onResult(Response response, BravoInfo responseBody) {
                if (responseBody != null) {
                    // On success, the updated talk is broadcast so other screens can refresh their
                    // copies.
                    DalvetorEventBus.sendBroadcastEvent(DalvetorEventBus.TYPE_BRAVO_TALK, responseBody.module);
                }

                mBravoRequest = false;
            }

            @Override
            public void onError(NetworkError error) {
                mBravoRequest = false;
            }
        });
    }

    /**
     * Steps one page either way; at either end ViewPager keeps the index within its items.
     */
    private void moveNextPage(boolean isNext) {
        int currentIdx = mTalkPager.getCurrentItem();
        if (isNext) {
            currentIdx++;
        } else {
            currentIdx--;
        }
        mTalkPager.setCurrentItem(currentIdx);
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onClick(View view) {
        // Each action reads the talk at the pager's current item from the shared list.
        switch (view.getId()) {
            case R.id.bravo_container:
                // Hearting needs a login; otherwise the login screen opens.
                if (isLogin()) {
                    setBravo(mTalkDataList.get(mTalkPager.getCurrentItem()));
                }
                break;
            case R.id.btn_save_talk_image:
                int position = mTalkPager.getCurrentItem();
                Talk talk = mTalkDataList.get(position);
                // The cached image is null when this page is not a photo or was never bound; then
                // nothing is saved.
                ImageViewTouch imageView = mAdapter.getImage(position);
                if (talk != null && imageView != null) {
                    // The file name comes from the full-size URL, and the pixels come from the
                    // drawable already on screen.
                    new DalvetorImageSaveTask(getActivity(), getOriginUrl(talk.tocDtlFilePath), imageView.getDrawable()).execute();
                }
                break;
            case R.id.img_talk_detail_left:
                moveNextPage(false);
                break;
            case R.id.img_talk_detail_right:
                moveNextPage(true);
                break;
            case R.id.talk_report_container:
                if (isLogin()) {
                    talk = mTalkDataList.get(mTalkPager.getCurrentItem());

                    long memberKey = DalvetorLoginManager.getMemberKey(getActivity());
                    // Reporting your own talk only shows a toast.
                    if (talk.regerKey == memberKey) {
                        DalvetorToast.show(getActivity(), "본인의 글은 신고할 수 없습니다.", Toast.LENGTH_SHORT);
                    } else {
                        showReportDialog();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * A negative member key counts as logged out: the login screen opens and the caller stops.
     */
    private boolean isLogin() {
        if (DalvetorLoginManager.getMemberKey(getActivity()) < 0) {
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            startActivity(intent);
            return false;
        }
        return true;
    }

    private void showReportDialog() {
        requestTalkReport(getActivity(), mTalkDataList.get(mTalkPager.getCurrentItem()));
    }

    /**
     * 수다 신고 웹 페이지 실행
     *
     * @param context 컨텍스트
     * @param talk    수다 정보
     */
    public void requestTalkReport(final Context context, Talk talk) {

        // The report page URL and its parameters come from WebTalkReportApi and open in a web
        // view; the cast assumes getParam returns a HashMap.
        WebTalkReportApi request = new WebTalkReportApi(talk);
        HashMap<String, Object> param = (HashMap) request.getParam();
        WebViewActivity.callStartActivity(context, request.getUrl(), "신고타입선택", param);
    }

    /**
     * Cuts the path at the last MELON_RESIZE_PATH marker: a base, then the marker, then a size
     * suffix gives back only the base. Null, empty or marker-free paths are returned unchanged.
     */
    private String getOriginUrl(String path) {
        if (!TextUtils.isEmpty(path) && path.contains(MELON_RESIZE_PATH)) {
            return path.substring(0, path.lastIndexOf(MELON_RESIZE_PATH));
        }
        return path;
    }

    private static final String MELON_RESIZE_PATH = "/melon/resize";

    /**
     * Lets the host follow which pager index is selected.
     */
    public interface OnTalkPageChangeListener {
        public void onTalkPageChanged(int position);
    }

    /**
     * The listener may stay null; onPageSelected checks for that before calling it.
     */
    public void setOnTalkPageChangeListener(OnTalkPageChangeListener listener) {
        mListener = listener;
    }
}
