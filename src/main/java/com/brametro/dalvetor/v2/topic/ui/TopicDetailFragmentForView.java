/*
 * Shows a swipeable series of topic pages inside TopicDetailActivity. It loads the first topic
 * from the network and builds one list wrapper per page. onCreateView inflates the layout once,
 * wires up the pager and requests the topic. The success callback either hands group loading to
 * the activity, or prepends the topic to the activity's topic list and rebuilds the pager adapter
 * through setDataList. That topic list is shared state: the adapter copies page items from it, and
 * the selection, refresh and vote callbacks read or replace entries by pager position. The adapter
 * pauses the current page's fetcher during a drag and recreates it on selection, and the fragment
 * forwards back presses, results and lifecycle calls to the current page's wrapper.
 */
package com.brametro.dalvetor.v2.topic.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ScrollView;

import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.brametro.dalvetor.DalvetorEventBus;
import com.brametro.dalvetor.DalvetorEventBusListener;
import com.brametro.dalvetor.BaseFragment;
import com.brametro.dalvetor.R;
import com.brametro.dalvetor.v2.channel.ChannelMainActivity;
import com.brametro.dalvetor.v2.common.ui.ErrorFragment;
import com.brametro.dalvetor.v2.my.ui.MyRecyclerDivider;
import com.brametro.dalvetor.v2.topic.TopicDetailActivity;
import com.brametro.dalvetor.v2.topic.data.SrvyVoteApi;
import com.brametro.dalvetor.v2.topic.data.Topic;
import com.brametro.dalvetor.v2.topic.data.TopicCallData;
import com.brametro.dalvetor.v2.topic.data.TopicInfo;
import com.brametro.dalvetor.v2.topic.data.TopicInformTopicApi;
import com.brametro.dalvetor.v2.topic.data.TopicSrvyBody;
import com.brametro.dalvetor.v2.util.NetworkErrorManager;

import java.util.ArrayList;

import loen.support.app.LoenRecyclerViewFetcher;
import loen.support.app.LoenRecyclerViewItem;
import loen.support.io.BaseRequest;
import loen.support.io.NetworkError;
import loen.support.io.model.Response;
import loen.support.ui.widget.LoenViewPager;
import loen.support.util.LocalLog;

/**
 * @deprecated 해당 Class 사용 X
 */
@Deprecated
public class TopicDetailFragmentForView extends BaseFragment implements DalvetorEventBusListener {

    /**
     * The inflated root is kept across onCreateView calls, so a recreated view hierarchy reuses it
     * instead of inflating and requesting again.
     */
    private View mConvertView;
    private LoenViewPager mViewPager;
    private TopicDetailPagerFragmentAdapter mAdapter;
    /**
     * An optional outside observer fed by mPageChangeListener; while it is null, scroll and
     * selection events are not reported.
     */
    private OnTopicDataChangeListener mTopicPagerListener;

    private AlphaAnimation mFadeOutAnimation;
    private AlphaAnimation mFadeInAnimation;
    /**
     * Created in onCreate around mFullScreenHandler and handed to the activity, which posts
     * messages that switch pager swiping on or off.
     */
    private Handler mScreenHandler;
    /**
     * Holds the topic request parameters. It is read from the arguments bundle, then replaced by
     * the activity intent extra when the host is TopicDetailActivity.
     */
    private TopicCallData mCallData;
    /**
     * Counts consecutive failed topic requests. It is reset on each new view and each success, and
     * after more than three failures onError picks a different error code.
     */
    private int mErrorTryCount;
    /**
     * Set only when the host is TopicDetailActivity; the request, the callbacks and the outer page
     * listener all dereference it, so the fragment relies on that host.
     */
    private TopicDetailActivity mActivity;

    private MyRecyclerDivider mDivier;

    /**
     * Stores the call data under "call_data" so onCreate can read it back when the fragment is
     * recreated from its arguments.
     */
    public static TopicDetailFragmentForView newInstance(TopicCallData data) {
        TopicDetailFragmentForView fragment = new TopicDetailFragmentForView();
        Bundle args = new Bundle();
        args.putSerializable("call_data", data);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFadeOutAnimation = new AlphaAnimation(1, 0);
        mFadeOutAnimation.setDuration(200);
        mFadeInAnimation = new AlphaAnimation(0, 1);
        mFadeInAnimation.setDuration(200);
        mScreenHandler = new Handler(mFullScreenHandler);

        Bundle arg = getArguments();
        if(arg != null){
            mCallData = (TopicCallData) arg.getSerializable("call_data");
        }

        // This runs after the bundle read, so for a TopicDetailActivity host the intent extra
        // overrides the argument value, and leaves null if the extra is absent.
        if(getActivity() instanceof TopicDetailActivity){
            mActivity = (TopicDetailActivity) getActivity();
            mActivity.setFullScreenHandler(mScreenHandler);
            mCallData = (TopicCallData) getActivity().getIntent().getSerializableExtra("INTENT_KEY_CALLDATA");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // On a repeat call the cached view is detached from its root and returned, which skips
        // inflation and the network request so the pages are not rebuilt.
        if(mConvertView != null){
            ViewGroup parent = (ViewGroup) mConvertView.getRootView();
            if(parent != null && parent instanceof ViewGroup){
                ((ViewGroup) mConvertView.getRootView()).removeView(mConvertView);
            }
            return mConvertView;
        }

        mConvertView = inflater.inflate(R.layout.fragment_topic_main, container, false);
        // A fresh view starts the failure count at zero before the first request.
        mErrorTryCount = 0;
        buildComponents();

        // api 호출
        requestTopicInform();

        return mConvertView;
    }

    @Override
    public void onDalvetorEventReceive(DalvetorEventBus event) {
    }

    protected void buildComponents() {
        mViewPager = (LoenViewPager) mConvertView.findViewById(R.id.viewPager);
        // The outer listener is registered once here; each adapter later adds its own inner
        // listener to the same pager.
        mViewPager.addOnPageChangeListener(mPageChangeListener);
        mViewPager.setSwipingEnabled(true);
    }

    /**
     * Delegates to the current page's wrapper. It returns false when nothing here handles the
     * press, either because no adapter exists yet or because the current position has no
     * instantiated wrapper.
     */
    public boolean dispatchOnBackPressed() {
        if(mAdapter == null || mViewPager == null){
            return false;
        }
        if(mAdapter.getCurrentItem() == null){
            return false;
        }
        return mAdapter.getCurrentItem().dispatchOnBackPressed();
    }

    public interface OnTopicDataChangeListener {
        public void onTopicPageChanged(int position, TopicInfo message);

        public void onTopicPageScrolled(int position, float positionOffset, int positionOffsetPixels);
    }

    /**
     * Builds one TopicDetailListViewWrapper per instantiated position and keeps them in mViewList
     * keyed by position, so a lookup by the pager's current index finds the live page. Items are
     * copied into mList, and each must be a TopicInfo because instantiateItem casts them.
     */
    public class TopicDetailPagerFragmentAdapter extends PagerAdapter{
        private Context mContext;
        private ArrayList<? extends LoenRecyclerViewItem> mItemList;
        private ArrayList<Object> mList;
        private ViewPager mViewPager;
        private SparseArray<TopicDetailListViewWrapper> mViewList;
        /**
         * Marks that the current page's fetcher was already torn down during this drag, so
         * onFetcherDestroy runs once until a selection or a scroll-state change clears the flag.
         */
        private boolean mPause;
        /**
         * Kept so that setDataList can detach it before a replacement adapter adds its own
         * listener to the same pager.
         */
        private ViewPager.OnPageChangeListener mInnerPageListener;
        public TopicDetailPagerFragmentAdapter(FragmentManager fm, ViewPager viewPager, ArrayList<? extends LoenRecyclerViewItem> itemList) {
            mViewPager = viewPager;
            mItemList = itemList;


            mList = new ArrayList<>();
            mList.addAll(mItemList);
            mViewList = new SparseArray<>();

            // Only a LoenViewPager gets the inner listener, so a plain ViewPager gets no fetcher
            // pause or recreate.
            if (viewPager instanceof LoenViewPager) {
                LoenViewPager loenViewPager = (LoenViewPager) viewPager;

                loenViewPager.addOnPageChangeListener(mInnerPageListener = new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int pos, float positionOffset, int positionOffsetPixels) {
                        int idx = mViewPager.getCurrentItem();

                        // Pauses once the drag has moved a quarter of a page away from the current
                        // item. Example: with current item 2 dragged toward 3, pos is 2 and the
                        // offset rises, so 0.25 or more qualifies. Dragged toward 1, pos is 1 and
                        // the offset falls from 1, so 0.75 or less qualifies.
                        if (pos >= idx && positionOffset >= 0.25f
                                || pos < idx && positionOffset <= 0.75f) {
                            TopicDetailListViewWrapper DetailListViewWrapper = mViewList.get(mViewPager.getCurrentItem());
                            if(DetailListViewWrapper != null && DetailListViewWrapper instanceof TopicDetailListViewWrapper){
                                if (!mPause && DetailListViewWrapper.getFetcher() != null) {
                                    DetailListViewWrapper.getFetcher().onFetcherDestroy(getContext());
                                    mPause = true;
                                }
                            }
                        }
                    }


                    @Override
                    public void onPageSelected(int pos) {
                        // Selection ends any pause and recreates the fetcher on the page that is
                        // now current, pairing with the onFetcherDestroy call made during the
                        // drag.
                        mPause = false;
                        TopicDetailListViewWrapper DetailListViewWrapper = mViewList.get(mViewPager.getCurrentItem());
                        if(DetailListViewWrapper != null && DetailListViewWrapper instanceof TopicDetailListViewWrapper){
                            if(DetailListViewWrapper.getFetcher() != null) {
                                DetailListViewWrapper.getFetcher().onCreate(getContext());
                            }

                            if(mActivity != null) {
                                mActivity.setBottomGnbVisible(true);
                            }
                            DetailListViewWrapper.setHideKeyBoard(true);
                        }
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {
                        // Any scroll-state change clears the flag, so a later drag past the
                        // threshold can pause the fetcher again.
                        mPause = false;
                    }
                });
            }
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages are matched by their own view, since instantiateItem returns the view it
            // added.
            return view == object;
        }

        /**
         * Returns null when the current position has not been instantiated or has already been
         * destroyed.
         */
        public TopicDetailListViewWrapper getCurrentItem(){

            TopicDetailListViewWrapper DetailListViewWrapper = mViewList.get(mViewPager.getCurrentItem());
            if(DetailListViewWrapper != null && DetailListViewWrapper instanceof TopicDetailListViewWrapper){
                return DetailListViewWrapper;
            }
            return null;
        }

        /**
         * Expects the position to be instantiated at the moment; mViewList holds only positions
         * inside the offscreen window around the current page.
         */
        public View getViewItemAt(int position) {
            return mViewList.get(position).getView();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page's item receives the fragment's call data and its pager position before the
            // wrapper builds its view from it.
            TopicInfo item = (TopicInfo)mList.get(position);
            item.setCallData(mCallData);
            item.mYouTubePageIdx = position;

            TopicDetailListViewWrapper fetcher = new TopicDetailListViewWrapper();
            View view = fetcher.newViewInstance(getContext(), container, item, false);
            mViewList.put(position, fetcher);
            container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return view;
        }

        /**
         * Replaces the backing items without calling notifyDataSetChanged, so the pager keeps its
         * old state until the caller notifies it.
         */
        public void setItemList(ArrayList<? extends LoenRecyclerViewItem> itemList){
            mItemList = itemList;
            mList.clear();
            mList.addAll(mItemList);
        }

        /**
         * Uses the fragment's pager position and returns null when that position has no wrapper,
         * which includes -1 when the pager has not been found yet.
         */
        public TopicDetailListViewWrapper getCurrentFragmentItemAt(){
            return mViewList.get(getCurrentItemPosition());
        }

        /**
         * Tears down the wrapper before removing its entry and its view, so a position leaving the
         * offscreen window releases its fetcher.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            mViewList.get(position).onDestroy();
            mViewList.remove(position);

            container.removeView((View) object);
        }
    }

    /**
     * A fragment-level listener. It forwards scrolls to mTopicPagerListener and, on selection,
     * updates the activity's navigation for the selected topic.
     */
    ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if(mTopicPagerListener != null){
                mTopicPagerListener.onTopicPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(final int position) {
            // The position indexes the activity's topic list, which must stay in step with the
            // adapter built from it in setDataList.
            final TopicInfo topicInfo = mActivity.getTopicList().get(position);
            if(mTopicPagerListener != null){
                mTopicPagerListener.onTopicPageChanged(position, topicInfo);
            }

            // The wrapper is looked up 100 ms later on the current thread's looper, so the lookup
            // reflects the pager's current item at that moment rather than at selection.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    TopicDetailListViewWrapper DetailListViewWrapper = mAdapter.getCurrentItem();
                    if(DetailListViewWrapper != null){
                        DetailListViewWrapper.setOnFetcherSelected(position);
                    }

                }
            }, 100);

            // Navigation is toggled only while the activity is not animating it. A topic counts as
            // a photo topic with more than one image, so one image gives false and two give true.
            if(!mActivity.isNavigationAnim()){
                boolean isPhotoTopic = false;
                if(topicInfo.images != null && topicInfo.images.size() > 1){
                    isPhotoTopic = true;
                }

                mActivity.toggleNavigationView(isPhotoTopic);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * A message with what greater than zero enables swiping, and zero or less disables it.
     * Returning false lets the Handler's own handleMessage run afterwards.
     */
    private Handler.Callback mFullScreenHandler = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            mViewPager.setSwipingEnabled(message.what > 0);
            return false;
        }
    };

    /**
     * Receives the result of requestTopicInform(TopicInfo). The refreshed topic replaces the entry
     * at the pager's current position, so this assumes the page did not change while the request
     * was pending.
     */
    private BaseRequest.OnRequestCallback<TopicInfo> mRefreshTopicInfoCallback = new BaseRequest.OnRequestCallback<TopicInfo>() {
        @Override
        public void onResult(Response response, TopicInfo result) {
            // Sets the topic template to a fixed value before the topic is displayed.
            result.setTopicTplt("LTL0");

            mActivity.getTopicList().set(mViewPager.getCurrentItem(), result);
            mAdapter.notifyDataSetChanged();
        }

        @Override
        public void onError(NetworkError error) {

        }
    };

    private BaseRequest.OnRequestCallback<TopicInfo> mCallback = new BaseRequest.OnRequestCallback<TopicInfo>() {

        @Override
        public void onResult(Response response, TopicInfo result) {
            // The channel title is applied only for channel-type calls whose result has a parent
            // channel, that is, parentChnlSeq is not -1.
            if(mCallData.isChnlType() && result.parentChnlSeq != -1){
                mActivity.setTopicTitle(result.chnlTitle);
            }

            result.setTopicTplt("LTL0");

            boolean isGroup = mCallData.isTopicGroup();
            mActivity.setMainTopicInfo(result, isGroup);


            // A group call hands loading to the activity. Otherwise the topic is prepended at
            // index 0 of the shared list and the pager is rebuilt from that list.
            if(isGroup){
                mActivity.requestFlickingReverse(true);
            } else {
                mActivity.hideLoadingDialog();
                mActivity.getTopicList().add(0, result);

                setDataList(mActivity.getTopicList());
            }
            // Success resets the failure count, so the next error starts counting from one.
            mErrorTryCount = 0;
        }

        @Override
        public void onError(NetworkError error) {
            // The loading dialog is hidden before any branch runs, including the silent big-data
            // return.
            mActivity.hideLoadingDialog();
            mErrorTryCount++;

            if(error.getErrorType() == NetworkError.TYPE_REQUEST && error.getStatusCode() == NetworkErrorManager.ERROR_STATUS_BIGDATA){
                return;
            }

            if(error.getErrorType() == NetworkError.TYPE_RESPONSE){
                NetworkErrorManager.showError(81, error, mErrorAction);
            } else {
                int errType, statusCode;

                statusCode = error.getStatusCode();

                // Status 500 selects one error code and any other status selects another; from the
                // fourth consecutive failure on, a third code replaces both. Example: three
                // failures with status 404 show 66 each time, and the fourth shows 33.
                errType = statusCode != 500 ? 66 : 34;
                if(mErrorTryCount > 3){
                    errType = 33;
                }

                NetworkErrorManager.showError(errType, error, mErrorAction);
            }
        }
    };

    /**
     * Retry reissues the initial topic request through onRefresh, which shows the loading dialog
     * again; cancel finishes the host activity.
     */
    private ErrorFragment.OnErrorActionListener mErrorAction = new ErrorFragment.OnErrorActionListener() {
        @Override
        public void onRetry(NetworkError error) {
            TopicDetailFragmentForView.this.onRefresh();
        }

        @Override
        public void onCancel(NetworkError error) {
            getActivity().finish();
        }
    };

    /**
     * Shows the loading dialog and requests the topic for the call data's channel, topic and
     * offer; the result arrives in mCallback.
     */
    private void requestTopicInform(){
        mActivity.showLoadingDialog(true);
        TopicInformTopicApi api = new TopicInformTopicApi(mCallData.getChnlSeq(), mCallData.getTopicSeq());
        api.setOfferSeq(mCallData.getOfferSeq());
        requestApi(api, mCallback);
    }

    /**
     * Refreshes one topic keyed by its parent channel and module sequence. Unlike the initial
     * request, it shows no loading dialog.
     */
    private void requestTopicInform(TopicInfo topicInfo){
        TopicInformTopicApi api = new TopicInformTopicApi(topicInfo.parentChnlSeq, topicInfo.moduleSeq);
        requestApi(api, mRefreshTopicInfoCallback);
    }

    /**
     * 투표 api 호출
     */
    public void requestSrvyVote(final Topic.Srvy.SrvyClaseList claseList){
        // On success, only the survey info of the topic at the current pager position is replaced.
        // Then the first row of that page's list is redrawn and a refresh event is sent to
        // ChannelMainActivity.
        SrvyVoteApi api = new SrvyVoteApi(mActivity, claseList);
        requestApi(api, new BaseRequest.OnRequestCallback<TopicSrvyBody>() {
            @Override
            public void onResult(Response response, TopicSrvyBody result) {
                TopicInfo info = mActivity.getTopicList().get(mViewPager.getCurrentItem());

                info.srvyInfo = result.topicInfo.srvyInfo;
                if(mAdapter != null){
                    TopicDetailListViewWrapper DetailListViewWrapper = mAdapter.getCurrentFragmentItemAt();
                    if(DetailListViewWrapper != null){
                        if(DetailListViewWrapper.getAdapter() != null){
                            DetailListViewWrapper.getAdapter().notifyItemChanged(0);
                        }
                    }
                }

                // ChannelMainActivity에 이벤트 전송
                DalvetorEventBus.sendEvent(DalvetorEventBus.TYPE_REFRESH, ChannelMainActivity.class, null);
            }

            @Override
            public void onError(NetworkError error) {

            }
        });
    }

    public void setOnTopicDataChangeListener(OnTopicDataChangeListener listener){
        mTopicPagerListener = listener;
    }

    /**
     * Rebuilds the adapter from scratch and keeps the previous current position when an adapter
     * already existed.
     */
    public void setDataList(ArrayList<? extends LoenRecyclerViewItem> dataList) {
        LocalLog.LOGD(3, TAG, "setDataList: "+dataList.size());
        int position = 0;
        if(mAdapter != null){
            position = mViewPager.getCurrentItem();
            // The old adapter's inner listener is removed first, because the new adapter's
            // constructor adds another one to the same pager. Leaving the old listener in place
            // would make it act on stale wrappers.
            if(mAdapter.mInnerPageListener != null){
                mViewPager.removeOnPageChangeListener(mAdapter.mInnerPageListener);
            }
        }

        mAdapter = new TopicDetailPagerFragmentAdapter(getChildFragmentManager(), mViewPager, dataList);
        mViewPager.setAdapter(mAdapter);
        // Keeps three pages alive on each side of the current one, so mViewList holds at most
        // seven wrappers.
        mViewPager.setOffscreenPageLimit(3);

        // A saved position above zero is restored by the pager. At position zero, for a non-group
        // call, the outer selection logic runs directly so the first page gets the same setup as a
        // page reached by swiping.
        if(position > 0){
            mViewPager.setCurrentItem(position);
        } else {
            if(!mCallData.isTopicGroup()){
                mPageChangeListener.onPageSelected(0);
            }
        }
    }

    public void setCurrentItem(int item, boolean smoothScroll){
        if(mViewPager != null){
            mViewPager.setCurrentItem(item, smoothScroll);
        }
    }

    /**
     * Returns -1 until buildComponents has found the pager.
     */
    public int getCurrentItemPosition(){
        if(mViewPager != null){
            return mViewPager.getCurrentItem();
        }
        return -1;
    }

    public LoenRecyclerViewFetcher getCurrentViewFetcher(){
        if(mAdapter == null || mViewPager == null){
            return null;
        }

        TopicDetailListViewWrapper item = mAdapter.getCurrentItem();
        if(item != null){
            return item.getFetcher();
        }

        return null;
    }

    public TopicDetailPagerFragmentAdapter getTopicAdapter(){
        return mAdapter;
    }

    public LoenViewPager getViewPager(){
        return mViewPager;
    }

    /**
     * Topic Photo List Index 구하기
     */
    public int getPhotoPagerIndex(){
        // Reads images from the activity's main topic but takes the index from the current page's
        // view. Returns -1 when there are no images, no current page view, or no photo pager
        // inside that view.
        TopicInfo info = mActivity.getMainTopicInfo();

        if(info != null && info.images != null && info.images.size() > 0){
            TopicDetailListViewWrapper currentWrapper = mAdapter != null ? mAdapter.getCurrentItem() : null;
            View topTemplateView = currentWrapper != null ? currentWrapper.getView() : null;

            if(topTemplateView != null){
                ViewPager photoViewPager = (ViewPager) topTemplateView.findViewById(R.id.main_topic_module_viewpager);
                if(photoViewPager != null){
                    return photoViewPager.getCurrentItem();
                }
            }
        }

        return -1;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards only to the current page's wrapper; other instantiated pages receive nothing.
        if(mAdapter != null && mAdapter.getCurrentFragmentItemAt() != null){
            mAdapter.getCurrentFragmentItemAt().onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if(mAdapter != null && mAdapter.getCurrentFragmentItemAt() != null){
            mAdapter.getCurrentFragmentItemAt().onPause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the current page's wrapper is destroyed here; the other wrappers in mViewList are
        // not touched.
        if(mAdapter != null && mAdapter.getCurrentFragmentItemAt() != null){
            mAdapter.getCurrentFragmentItemAt().onDestroy();
        }
    }

    @Override
    public void onRefresh() {
        requestTopicInform();
    }

    public TopicDetailPagerFragmentAdapter getAdapter(){
        return mAdapter;
    }

    public void enableRefreshLayout(boolean isEnable){

    }

    public void setFetcherScrollView(ScrollView fetcherScrollView){

    }
}
