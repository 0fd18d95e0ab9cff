/*
 * Shows one tab of a channel screen as a paged list, choosing the request, the response handling
 * and the row layout by the category passed in its arguments. newInstance stores the category,
 * channel info, view type and menu index, and onCreate reads them into fields. onActivityCreated
 * picks an item decoration and starts loading the general tab at once, while the other tabs load
 * the first time they become visible. onRequest builds the API call for the category; each
 * callback turns the response into row items, appends them to channelDataList or datalist, and
 * then either replaces the adapter data on the first page or notifies it on later pages. Paging
 * shares mStartIndex, hasMore and mReuqestedMaxSeq, which initRequest resets before each fresh
 * load, and event bus messages patch matching rows in place.
 */
package com.brametro.dalvetor.v2.channel.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.brametro.dalvetor.DalvetorEventBus;
import com.brametro.dalvetor.DalvetorEventBusListener;
import com.brametro.dalvetor.R;
import com.brametro.dalvetor.v2.channel.ChannelMainActivity;
import com.brametro.dalvetor.v2.channel.data.ChannelRecyclerViewItem;
import com.brametro.dalvetor.v2.channel.data.ChnlInfo;
import com.brametro.dalvetor.v2.channel.data.GroupTopic;
import com.brametro.dalvetor.v2.channel.data.ListChnlAncmTopicApi;
import com.brametro.dalvetor.v2.channel.data.ListChnlAncmTopicBody;
import com.brametro.dalvetor.v2.channel.data.ListChnlToStarApi;
import com.brametro.dalvetor.v2.channel.data.ListChnlToStarBody;
import com.brametro.dalvetor.v2.channel.data.ListChnlTopicBody;
import com.brametro.dalvetor.v2.channel.data.ListChnlWishBody;
import com.brametro.dalvetor.v2.channel.data.ListChnlWishListApi;
import com.brametro.dalvetor.v2.channel.data.ListFromStarApi;
import com.brametro.dalvetor.v2.channel.data.ListFromStarBody;
import com.brametro.dalvetor.v2.channel.data.ListNowTopicApi;
import com.brametro.dalvetor.v2.channel.data.ListPhotoTopicApi;
import com.brametro.dalvetor.v2.channel.data.ListVideoTopicApi;
import com.brametro.dalvetor.v2.common.data.ModuleItem;
import com.brametro.dalvetor.v2.common.ui.DalvetorFetcherListFragment;
import com.brametro.dalvetor.v2.topic.data.Topic;
import com.brametro.dalvetor.v2.topic.data.TopicCallData;
import com.brametro.dalvetor.v2.util.DeviceScreenUtil;
import com.brametro.dalvetor.v2.util.ScreenUtils;
import com.brametro.commonlib.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import loen.support.app.LoenRecyclerViewItem;
import loen.support.io.BaseRequest;
import loen.support.io.NetworkError;
import loen.support.io.model.Response;
import loen.support.ui.widget.LoenImageView;
import loen.support.ui.widget.LoenTextView;

/**
 * Builds on the shared fetcher list fragment, whose mRecyclerView, mAdapter, mNoDataLayout,
 * mDivider and mIsRefresh fields and setDataList and notifyDataSetChanged methods are used
 * throughout. It also listens on the app event bus so that survey, share, toc and favor changes
 * made elsewhere update the rows shown here.
 */
public class ChannelTabListFragment extends DalvetorFetcherListFragment implements DalvetorEventBusListener {

    /**
     * Argument keys written by newInstance and read back by setChannelTabListFragment; both sides
     * must use the same constants.
     */
    private static final String EXTRA_CATEGORY = "extra_tab_category";
    private static final String EXTRA_CHNL_INFO = "extra_chnl_info";
    private static final String EXTRA_VIEW_TYPE = "extra_view_type";
    private static final String EXTRA_MENU_INDEX = "extra_menu_index";
    
    /**
     * Sort values sent as orderBy to the list APIs. The general tab maps menu index 0, 1 and 2 to
     * these three values, in that order.
     */
    public static final String ORDER_BY_NEW = "NEW";
    public static final String ORDER_BY_POP = "POP";
    public static final String ORDER_BY_ATIST = "ATIST";

    /**
     * One of the Topic.CATEGORY_ constants. It selects the API in onRequest, the callback that
     * builds rows, and the item decoration added in onActivityCreated.
     */
    private int mCategory;
    private String viewType;
    private ChnlInfo mChnlInfo;

    /**
     * Stays -1 when no ChnlInfo argument was given, and onRequest then sends nothing.
     */
    private long chnlSeq = -1;
    private String orderBy = ORDER_BY_NEW;
    private int direction;
    /**
     * Items asked for per page, and also the step added to mStartIndex after each page: 30, except
     * in the photo tab, where onRequest sets 24.
     */
    private int pageSize;
    private long resolution;
    /**
     * Copied from each response. onLoadMoreItem clears it before it requests, so one response
     * allows at most one further page request.
     */
    private boolean hasMore;
    /**
     * Set once the general tab's title row with the sort buttons has been added, so later pages do
     * not add it again; initRequest clears it.
     */
    private boolean isNowTopicStart;
    /**
     * Holds the maxSeq from the last response and is sent back with the next page request; it is 0
     * after initRequest.
     */
    private long mReuqestedMaxSeq;

    /**
     * Rows for the general, from-star, photo and video tabs; datalist holds the GroupTopic rows of
     * the fan letter and wish tabs. Each tab fills only one of the two lists, and the event
     * handler relies on this when it searches channelDataList first and searches datalist only
     * when channelDataList is empty.
     */
    private ArrayList<ChannelRecyclerViewItem> channelDataList = new ArrayList<>();
    private ArrayList<LoenRecyclerViewItem> datalist = new ArrayList<>();

    /**
     * Notice row built by mNoticeCallback, or null when there are no notices; mCallback puts it at
     * the top of the first page.
     */
    private ChannelRecyclerViewItem mNoticeItem;
    /**
     * Group seq of the last fan letter header added. It lives across pages, so a group that
     * continues on the next page gets no second header. It is -1 after initRequest.
     */
    private long mCurrentFanLetterGroupSeq = -1;
    private ChannelDivider mChannelDivider;
    private CannelToStarDivider mToStarDivider;
    private ChannelVideoDivider mChannelVideoDivider;
    /**
     * Sent as the fan letter type and as the wish filter choice, and changed by header rows
     * through mMenuFanLetterHandler.
     */
    private int mMenuIdx = 0; // 팬레터 : 최신, 인기, 아티스트  // 바람 : 최신, 그룹   
    /**
     * Built only for the fan letter and wish tabs. Headers take values from it in turn through
     * mRandomIdx, which wraps to 0 at the end of the list. initRequest does not reset mRandomIdx,
     * so the sequence carries on across reloads.
     */
    private List<Integer> mRandomList;
    private int mRandomIdx = 0;
    /**
     * Handler given to group header rows; the messages they send reach mMenuFanLetterCallback,
     * which switches the menu and reloads.
     */
    private Handler mMenuFanLetterHandler;
    /**
     * 1-based start index of the next page. A value of 1 marks the first page, which every
     * callback treats as the signal to clear its list and call setDataList.
     */
    private int mStartIndex;
    private boolean isTopicRefresh;
    /**
     * Passed to mChannelDivider; addNowTopicStart sets it to 1.
     */
    private int topicStartPosition = 0;
    /**
     * False until the general tab's notice request has finished, whether it succeeded or failed.
     * While it is false, onRequest asks for notices instead of topics.
     */
    private boolean isNoticeData = false;
    /**
     * Guards against overlapping refreshes. Only onRefresh sets it, onRefresh runs only while it
     * is false, and each callback clears it.
     */
    private boolean isRequest = false;
    /**
     * Makes setUserVisibleHint start the first load only once.
     */
    private boolean isVisible = false;
    /**
     * In the wish "new" menu, records that the first plain wish after a "WR" topic has been added,
     * so later ones get the tighter layout type. initRequest and each "WR" topic clear it.
     */
    private boolean isFanFirstList = false;

    /**
     * Packs the values into arguments rather than fields, so the framework can recreate the
     * fragment with them. ChnlInfo must be Serializable for putSerializable to accept it.
     */
    public static Fragment newInstance(int category, ChnlInfo chnlInfo, String viewType, int menuIndex) {
        ChannelTabListFragment fragment = new ChannelTabListFragment();
        Bundle args = new Bundle();
        args.putInt(EXTRA_CATEGORY, category);
        args.putSerializable(EXTRA_CHNL_INFO, chnlInfo);
        args.putString(EXTRA_VIEW_TYPE, viewType);
        args.putInt(EXTRA_MENU_INDEX, menuIndex);

        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Resets the paging defaults and reads the arguments. For the general tab, menu index 0, 1 or
     * 2 picks NEW, POP or ATIST, and any other index keeps NEW. For the fan letter and wish tabs
     * it builds mRandomList from Utils.getRanDom(7); all other categories keep NEW and get no
     * random list.
     */
    private void setChannelTabListFragment(Bundle args) {
        mCategory = args.getInt(EXTRA_CATEGORY);
        mChnlInfo = (ChnlInfo) args.getSerializable(EXTRA_CHNL_INFO);
        String viewType = args.getString(EXTRA_VIEW_TYPE);
        final int menuIndex = args.getInt(EXTRA_MENU_INDEX);

        if (null != mChnlInfo) {
            chnlSeq = mChnlInfo.chnlSeq;
        }

        orderBy = ORDER_BY_NEW;
        direction = 0;
        pageSize = 30;
        this.viewType = viewType;
        mMenuIdx = menuIndex;
        
        switch (mCategory) {
        case Topic.CATEGORY_NOW: // general
        	if(menuIndex == 0) {
        		orderBy = ORDER_BY_NEW;
        	} else if(menuIndex == 1) {
        		orderBy = ORDER_BY_POP;
        	} else if(menuIndex == 2) {
        		orderBy = ORDER_BY_ATIST;
        	}
            break;
        case Topic.CATEGORY_FANLETTER: // fan letter
        case Topic.CATEGORY_WISH: // wish list
            mRandomList = Utils.getRanDom(7);
            break;
        }
    }

    /**
     * Overwrites the sort order, direction, start index and refresh flag read by the next
     * onRequest. Calling initRequest afterwards would put mStartIndex back to 1.
     */
    public void setRequestParam(boolean refresh, int startIndex, int startPosition, String orderBy) {
        this.orderBy = orderBy;
        this.direction = startPosition;
        this.mStartIndex = startIndex;
        this.isTopicRefresh = refresh;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();

        if (null != args) {
            setChannelTabListFragment(args);
        }

        // The Handler is built on the thread running onCreate, so header row messages run
        // mMenuFanLetterCallback on that thread's looper.
        mMenuFanLetterHandler = new Handler(mMenuFanLetterCallback);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        // Lets the list pass its scroll deltas to a nested-scrolling parent.
        mRecyclerView.setNestedScrollingEnabled(true);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Turns off the base class swipe gesture; reloads come through onRefresh and the sort and
        // menu handlers instead.
        setSwipeEnable(false);
        // The base divider is removed so that only the category's own decoration below applies.
        if (mDivider != null) {
            mRecyclerView.removeItemDecoration(mDivider);
        }

        if (mCategory == Topic.CATEGORY_FANLETTER || mCategory == Topic.CATEGORY_WISH) {

            // fan letter and wish lists add their own divider on the first result

        } else if (mCategory == Topic.CATEGORY_VIDEO) {

            mChannelVideoDivider = new ChannelVideoDivider(getContext());
            mRecyclerView.addItemDecoration(mChannelVideoDivider);

        } else {

            mChannelDivider = new ChannelDivider(getActivity());
            mRecyclerView.addItemDecoration(mChannelDivider);
        }

        // While a refresh is running, the list swallows every touch, so the user cannot scroll or
        // tap rows whose data is about to be replaced.
        mRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (mIsRefresh) {
                    return true; // true 리턴 시 해당 이벤트는 consume 됨
                }
                return false;
            }
        });

        // Only the general tab loads as soon as the view exists. The other tabs wait for
        // setUserVisibleHint, or load here if the pager showed them before onCreate read the category.
        if(mCategory == Topic.CATEGORY_NOW) {
        	initRequest();
            onRequest();
        } else if (getUserVisibleHint()) {
            setUserVisibleHint(true);
        }
    }

    /**
     * Builds one request for mCategory from the shared paging fields and sends it with the
     * callback that handles that response type. The general tab needs two steps: the first call
     * after initRequest asks for notices, and mNoticeCallback then sets isNoticeData and calls
     * onRequest again to fetch the topics.
     */
    @Override
    protected void onRequest() {
        // -1 is the no-channel value, left in place when the arguments had no ChnlInfo.
        if (chnlSeq == -1) {
            return;
        }

        switch (mCategory) {
            case Topic.CATEGORY_NOW: // general
                if (isNoticeData) {

                    ListNowTopicApi api = new ListNowTopicApi(chnlSeq);
                    api.setOrderBy(orderBy);
                    api.setResolution(DeviceScreenUtil.getResolution(getActivity()));
                    api.setStartIndex(mStartIndex);
                    // The max seq is 0 on a fresh load and the previous response's value on later
                    // pages.
                    api.setMaxSeq(mReuqestedMaxSeq);
                    api.setPageSize(pageSize);
                    requestApi(api, mCallback);
                } else {
                    ListChnlAncmTopicApi api = new ListChnlAncmTopicApi(chnlSeq);
                    requestApi(api, mNoticeCallback);
                }
                break;
            case Topic.CATEGORY_FROMSTAR: // from star
                // The from-star request takes the start index in its constructor and sends no sort
                // order.
                ListFromStarApi fromstarApi = new ListFromStarApi(chnlSeq, mStartIndex);
                fromstarApi.setPageSize(pageSize);
                fromstarApi.setMaxSeq(mReuqestedMaxSeq);
                requestApi(fromstarApi, mFromStarCallback);
                break;
            case Topic.CATEGORY_FANLETTER: // fan letter
                ListChnlToStarApi fanLetterApi = new ListChnlToStarApi();
                fanLetterApi.setOrderBy(orderBy);
                fanLetterApi.setChnlSeq(chnlSeq);
                fanLetterApi.setStartIndex(mStartIndex);
                // The menu index goes out as the type, so a menu change from a header row alters
                // the query.
                fanLetterApi.setType(mMenuIdx);
                fanLetterApi.setPageSize(pageSize);
                fanLetterApi.setMaxSeq(mReuqestedMaxSeq);
                requestApi(fanLetterApi, mFanLetterCallback);
                break;
            case Topic.CATEGORY_WISH: // wish list
                ListChnlWishListApi wishListApi = new ListChnlWishListApi();
                wishListApi.setOrderBy(orderBy);
                wishListApi.setChnlSeq(chnlSeq);
                wishListApi.setStartIndex(mStartIndex);
                wishListApi.setPageSize(pageSize);
                // Wish menu 0 filters by "NEW" and menu 1 by "GROUP"; any other index sends no
                // filter.
                if (mMenuIdx == 0) {
                    wishListApi.setFilteredBy(ORDER_BY_NEW);
                } else if (mMenuIdx == 1) {
                    wishListApi.setFilteredBy("GROUP");
                }
                wishListApi.setMaxSeq(mReuqestedMaxSeq);
                requestApi(wishListApi, mWishCallback);

                break;
            case Topic.CATEGORY_IMAGE: // photo
                // Set before the request and kept, so the callback advances mStartIndex by 24 in
                // this tab: 1, 25, 49.
                pageSize = 24;
                ListPhotoTopicApi photoApi = new ListPhotoTopicApi(chnlSeq);
                photoApi.setOrderBy(orderBy);
                photoApi.setStartIndex(mStartIndex);
                photoApi.setPageSize(pageSize);
                photoApi.setMaxSeq(mReuqestedMaxSeq);
                requestApi(photoApi, mCallback);
                break;
            case Topic.CATEGORY_VIDEO: // video
                ListVideoTopicApi videoApi = new ListVideoTopicApi(chnlSeq);
                videoApi.setOrderBy(orderBy);
                videoApi.setStartIndex(mStartIndex);
                videoApi.setPageSize(pageSize);
                videoApi.setMaxSeq(mReuqestedMaxSeq);
                requestApi(videoApi, mCallback);
                break;
        }
    }

    /**
     * Clearing hasMore first means that further scroll events arriving before the response cannot
     * send a second request. If the request fails, hasMore stays false and no further page loads
     * until initRequest runs and a new request is made.
     */
    @Override
    protected void onLoadMoreItem(int visibleItemCount, LoenRecyclerViewItem item) {
        if (hasMore && !mIsRefresh) {
            hasMore = false;
            onRequest();
        }
    }

    /**
     * Adds the general tab's title row, with the tab title and sort buttons bound to
     * mTabletMenuClickListener, at the current end of channelDataList. On the first page it
     * therefore follows the notice and streaming rows and comes before the first topic. When the
     * activity is gone it returns without adding the row but leaves isNowTopicStart set, so the
     * row is not tried again during this load. Both callers pass 0, so topicStartPosition becomes
     * 1.
     */
    private void addNowTopicStart(String nowTopicTitle, int position, boolean isLive) {
        if (!isNowTopicStart) {
            isNowTopicStart = true;
            final ChannelMainActivity channelMainActivity = (ChannelMainActivity) getActivity();

            if (null == channelMainActivity) {
                return;
            }

            ChannelRecyclerViewItem mTopicItem = new ChannelRecyclerViewItem(null, mChnlInfo);
            mTopicItem.setTitleTopic(TextUtils.isEmpty(nowTopicTitle) ? "" : nowTopicTitle, mTabletMenuClickListener, orderBy, mChnlInfo.menuViewInfoChnl.viewNowAtistYn, isLive);
            channelDataList.add(mTopicItem);
            topicStartPosition = position + 1;
        }
    }

    /**
     * Maps the tapped sort button to orderBy, with any other id meaning NEW, then reloads from the
     * first page as a refresh so that mCallback clears the old rows. initRequest also clears
     * isNoticeData, so the notices are fetched again before the topics.
     */
    private View.OnClickListener mTabletMenuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.topic_sorting_pop:
                    orderBy = ORDER_BY_POP;
                    break;
                case R.id.topic_sorting_star:
                    orderBy = ORDER_BY_ATIST;
                    break;
                default:
                    orderBy = ORDER_BY_NEW;
                    break;
            }

            mIsRefresh = true;
            initRequest();
            onRequest();
        }
    };

    /**
     * Shows nothing when the fragment is detached. Otherwise it ends any running refresh first, so
     * the activity's refresh indicator stops before the error is shown.
     */
    private void handleError(NetworkError error) {

        ChannelMainActivity channelMainActivity = (ChannelMainActivity) getActivity();

        if (null == channelMainActivity) {
            return;
        }

        if (mIsRefresh) {
            mIsRefresh = false;
            channelMainActivity.onRefreshEnd();
        }

        channelMainActivity.showError(error);
    }

    /**
     * Return the tab's current state, including sort and menu changes made after creation.
     */
    public int getCategory() {
        return mCategory;
    }

    public String getOrderBy() {
        return orderBy;
    }

    public int getMenuIndex() {
        return mMenuIdx;
    }

    /**
     * Resets paging to the first page; callers run it before onRequest to start a fresh load. It
     * leaves orderBy, mMenuIdx, mRandomIdx and the lists alone, because the callbacks clear the
     * lists themselves when mStartIndex is 1 or mIsRefresh is set.
     */
    private void initRequest() {
        mStartIndex = 1;
        mCurrentFanLetterGroupSeq = -1;
        mReuqestedMaxSeq = 0;
        hasMore = false;
        isNowTopicStart = false;
        isNoticeData = false;
        isFanFirstList = false;
    }

    /**
     * Ignored while a refresh started here is still waiting for its response. resetLoadMore lets
     * the adapter ask for more items again after the reload.
     */
    @Override
    public void onRefresh() {
        if(!isRequest) {
            isRequest = true;
            mIsRefresh = true;
            initRequest();
            onRequest();
            if (null != mAdapter) {
                mAdapter.resetLoadMore();
            }
        }
    }

    /**
     * Handles what == 0 from header rows: it takes the new menu index from "MENU_IDX" and reloads
     * from the first page, and the first-page callbacks then clear the old rows. Other what values
     * are ignored. Returning false lets the Handler's own handleMessage run as well.
     */
    private Handler.Callback mMenuFanLetterCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 0) {
                Bundle b = msg.getData();

                mMenuIdx = b.getInt("MENU_IDX");
                initRequest();
                onRequest();
            }

            return false;
        }
    };

    /**
     * 채널 > 공지사항 호출
     */
    private BaseRequest.OnRequestCallback<ListChnlAncmTopicBody> mNoticeCallback = new BaseRequest.OnRequestCallback<ListChnlAncmTopicBody>() {
        @Override
        public void onResult(Response response, ListChnlAncmTopicBody resultBody) {

            isRequest = false;
            isNoticeData = true;

            if (null != resultBody.noticeModuleList && resultBody.noticeModuleList.size() > 0) {

                mNoticeItem = new ChannelRecyclerViewItem(null, mChnlInfo);
                mNoticeItem.setNoticeList(resultBody.noticeModuleList);
            } else {

                mNoticeItem = null;
            }

            onRequest();
        }

        @Override
        public void onError(NetworkError error) {
            isRequest = false;
            isNoticeData = true;

            if (mStartIndex == 1) {
                datalist.clear();
                channelDataList.clear();
            }
            handleError(error);
        }
    };
    /**
     * 채널 주제글 목록 호출
     */
    private BaseRequest.OnRequestCallback<ListChnlTopicBody> mCallback = new BaseRequest.OnRequestCallback<ListChnlTopicBody>() {

        @Override
        public void onResult(Response response, ListChnlTopicBody resultBody) {
            isRequest = false;
            hasMore = resultBody.hasMore;
            mReuqestedMaxSeq = resultBody.maxSeq;


            // A null module list ends any running refresh and returns with the rows and
            // mStartIndex untouched, although hasMore and maxSeq have already been taken from this
            // response.
            if (resultBody.moduleList == null) {
                if (mIsRefresh) {
                    mIsRefresh = false;
                    final ChannelMainActivity refreshActivity = (ChannelMainActivity) getActivity();
                    if (refreshActivity != null) {
                        refreshActivity.onRefreshEnd();
                    }
                }
                return;
            }

            if (mIsRefresh) {
                datalist.clear();
                channelDataList.clear();
            }

            // Notice and streaming auth rows appear only at the top of the first page, in that
            // order.
            if (mStartIndex == 1 && mNoticeItem != null) {
                channelDataList.add(mNoticeItem);
            }

            if (mStartIndex == 1 && resultBody.contAuthInfo != null) {
                ChannelRecyclerViewItem item = new ChannelRecyclerViewItem(null, mChnlInfo);
                item.setStreamingAuthData(resultBody.contAuthInfo);
                channelDataList.add(item);
            }

            // The next start index is computed here, before the first-page checks below read
            // mStartIndex. With pageSize 30, the first page moves it from 1 to 31.
            int startPosition = mStartIndex + pageSize;

            // In the general tab every module becomes a row in server order. TOPIC modules also
            // get the category and flick call data tagged "NOW_POP" for POP or "NOW_NEW" for
            // anything else, ATIST included. They get template "LTL11" when isTimeLineTplt is
            // true, and the title row is placed before the first of them.
            if (mCategory == Topic.CATEGORY_NOW) {

                int topicCount = 0;
                for (ModuleItem moduleItem : resultBody.moduleList) {
                    if (moduleItem.moduleGubunType.equalsIgnoreCase("TOPIC")) {
                        moduleItem.module.setChannelCategory(mCategory);
                        String globalTabType = orderBy.equalsIgnoreCase(ORDER_BY_POP) ? "NOW_POP" : "NOW_NEW";
                        moduleItem.module.setCallData(TopicCallData.createChannelFlickCall(getActivity(), moduleItem.module.moduleSeq, mChnlInfo.chnlTitle, mChnlInfo.chnlSeq, globalTabType));
                        if (isTimeLineTplt(moduleItem.module)) {
                            moduleItem.module.setTopicTplt("LTL11");
                        }
                        addNowTopicStart(resultBody.nowTopicTitle, 0, moduleItem.module.isLive());
                        topicCount++;
                    }
                    channelDataList.add(new ChannelRecyclerViewItem(moduleItem, mChnlInfo));
                }
                // On a first page with no topics under ATIST sort, the title row is still added,
                // so the sort buttons stay on screen.
                if (mStartIndex == 1 && (channelDataList.size() == 0 || topicCount == 0)) {
                    if(orderBy.equals(ORDER_BY_ATIST)){
                        addNowTopicStart(resultBody.nowTopicTitle, 0, false);
                    }
                }

                // The divider receives the row list and the title position after each page.
                mChannelDivider.setTopicStartPosition(topicStartPosition);
                mChannelDivider.setList(channelDataList);

            } else if (mCategory == Topic.CATEGORY_IMAGE) {

                // The photo and video tabs clear their lists at the first page whether or not a
                // refresh is running.
                if (mStartIndex == 1) {
                    datalist.clear();
                    channelDataList.clear();
                }

                List<Topic> topicImages = new ArrayList<>();

                // five-picture grids alternate with single pictures
                boolean gridTurn = true;
                // These flags are local, so each page starts again with a grid turn and a
                // right-picture grid.
                boolean rightPic = true;
                ChannelRecyclerViewItem tmpListItem = null;
                // Topics with images gather in topicImages. During a grid turn, a five-grid row is
                // made once five are gathered or the module list's last index is reached, with the
                // big picture's side alternating right and then left. The next image topic then
                // becomes a one-picture row. Example with 8 image topics and nothing else: topics
                // 1 to 5 form a grid with the picture on the right, topic 6 is a single picture,
                // and topics 7 and 8 form a left-picture grid when index 7 is reached.
                for (int i = 0; i < resultBody.moduleList.size(); i++) {
                    ModuleItem moduleItem = resultBody.moduleList.get(i);
                    if (moduleItem.moduleGubunType.equalsIgnoreCase("TOPIC")) {
                        moduleItem.module.setChannelCategory(mCategory);
                        moduleItem.module.setCallData(TopicCallData.createChannelFlickCall(getActivity(), moduleItem.module.moduleSeq, mChnlInfo.chnlTitle, mChnlInfo.chnlSeq, "PHOTO"));
                        // A TOPIC module without images gets no row at all.
                        if (moduleItem.module.images != null && moduleItem.module.images.size() != 0) {
                            moduleItem.module.setChannelCategory(mCategory);
                            moduleItem.module.setCallData(TopicCallData.createChannelFlickCall(getActivity(), moduleItem.module.moduleSeq, mChnlInfo.chnlTitle, mChnlInfo.chnlSeq, "PHOTO"));
                            topicImages.add(moduleItem.module);
                            if (gridTurn) {
                                if (topicImages.size() > 4 || resultBody.moduleList.size() - 1 == i) {
                                    tmpListItem = new ChannelRecyclerViewItem(null, mChnlInfo);
                                    tmpListItem.moduleGubunType = "TOPIC";
                                    tmpListItem.modules.addAll(topicImages);
                                    if (rightPic) {
                                        tmpListItem.setPhotoGridType(ChannelPhotoTopicListItemGridFetcher.PhotoGridType.TYPE_FIVE_GRID_RIGHT_PICTURE);
                                    } else {
                                        tmpListItem.setPhotoGridType(ChannelPhotoTopicListItemGridFetcher.PhotoGridType.TYPE_FIVE_GRID_LEFT_PICTURE);
                                    }
                                    rightPic = !rightPic;
                                    channelDataList.add(tmpListItem);
                                    topicImages.clear();
                                    gridTurn = false;
                                }
                            } else {
                                tmpListItem = new ChannelRecyclerViewItem(null, mChnlInfo);
                                tmpListItem.moduleGubunType = "TOPIC";
                                tmpListItem.modules.addAll(topicImages);
                                tmpListItem.setPhotoGridType(ChannelPhotoTopicListItemGridFetcher.PhotoGridType.TYPE_ONE_PICTURE);
                                channelDataList.add(tmpListItem);
                                topicImages.clear();
                                gridTurn = true;
                            }
                        }
                    } else {
                        // Non-topic modules are added at once, so they can land before image
                        // topics still waiting in topicImages.
                        channelDataList.add(new ChannelRecyclerViewItem(moduleItem, mChnlInfo));
                    }
                }

                // Images still pending, which happens when the last module is not an image topic,
                // become one more five-grid row on the current side.
                if (!topicImages.isEmpty()) {
                    tmpListItem = new ChannelRecyclerViewItem(null, mChnlInfo);
                    tmpListItem.moduleGubunType = "TOPIC";
                    tmpListItem.modules.addAll(topicImages);
                    if (rightPic) {
                        tmpListItem.setPhotoGridType(ChannelPhotoTopicListItemGridFetcher.PhotoGridType.TYPE_FIVE_GRID_RIGHT_PICTURE);
                    } else {
                        tmpListItem.setPhotoGridType(ChannelPhotoTopicListItemGridFetcher.PhotoGridType.TYPE_FIVE_GRID_LEFT_PICTURE);
                    }
                    channelDataList.add(tmpListItem);
                    topicImages.clear();
                }

                mChannelDivider.setTopicSize(0);
                mChannelDivider.setList(channelDataList);
            } else if (mCategory == Topic.CATEGORY_VIDEO) {
                // In the video tab each module becomes a row; TOPIC modules also get template
                // "LTL12" and flick call data tagged "VIDEO".
                if (mStartIndex == 1) {
                    datalist.clear();
                    channelDataList.clear();
                }
                ChannelRecyclerViewItem channelRecyclerViewItem;
                for (ModuleItem moduleItem : resultBody.moduleList) {

                    channelRecyclerViewItem = new ChannelRecyclerViewItem(moduleItem, mChnlInfo);
                    if (moduleItem.moduleGubunType.equalsIgnoreCase("TOPIC")) {
                        channelRecyclerViewItem.module.setChannelCategory(mCategory);
                        channelRecyclerViewItem.module.setTopicTplt("LTL12");
                        moduleItem.module.setCallData(TopicCallData.createChannelFlickCall(getActivity(), moduleItem.module.moduleSeq, mChnlInfo.chnlTitle, mChnlInfo.chnlSeq, "VIDEO"));
                    }
                    channelDataList.add(channelRecyclerViewItem);
                }

                mChannelVideoDivider.setTopicSize(1);
                mChannelVideoDivider.setList(channelDataList);
            }

            // The no-data view depends on the raw module list, not on the built rows, and only on
            // the first page. Its icon and its size in dp depend on the category, and its message
            // is the server's notiMesg shown as HTML.
            if (mStartIndex == 1 && resultBody.moduleList.size() == 0) {
                mNoDataLayout.setVisibility(View.VISIBLE);

                LoenImageView noDataIconView = (LoenImageView) mNoDataLayout.findViewById(R.id.iv_nodata_icon);
                if (mCategory == Topic.CATEGORY_NOW) {

                	noDataIconView.setImageResource(R.drawable.img_ch_none_general);
                	noDataIconView.setLayoutParams(new LinearLayout.LayoutParams(ScreenUtils.dipToPixel(getActivity(), 60), ScreenUtils.dipToPixel(getActivity(), 69.33f)));
                    
                } else if (mCategory == Topic.CATEGORY_IMAGE) {

                	noDataIconView.setImageResource(R.drawable.img_ch_none_photo);
                	noDataIconView.setLayoutParams(new LinearLayout.LayoutParams(ScreenUtils.dipToPixel(getActivity(), 60), ScreenUtils.dipToPixel(getActivity(), 66.67f)));
                    
                } else if (mCategory == Topic.CATEGORY_VIDEO) {

                	noDataIconView.setImageResource(R.drawable.img_ch_none_video);
                	noDataIconView.setLayoutParams(new LinearLayout.LayoutParams(ScreenUtils.dipToPixel(getActivity(), 74.67f), ScreenUtils.dipToPixel(getActivity(), 78)));
                    
                }

                ((LoenTextView) mNoDataLayout.findViewById(R.id.tv_nodata_msg)).setTextHtml(resultBody.notiMesg);
            } else {
                mNoDataLayout.setVisibility(View.GONE);
            }

            final ChannelMainActivity channelMainActivity = (ChannelMainActivity) getActivity();
            
            // First pages and refreshes hand the rows to setDataList; later pages have only
            // appended to channelDataList, so they just notify the adapter.
            if (mIsRefresh) {
                mIsRefresh = false;
                channelMainActivity.onRefreshEnd();
                setDataList(channelDataList);
            } else if (mStartIndex == 1) {
                setDataList(channelDataList);
            } else {
                notifyDataSetChanged();
            }

            // mStartIndex advances only after a page whose module list was not null.
            mStartIndex = startPosition;
        }

        @Override
        public void onError(NetworkError error) {
            isRequest = false;
            handleError(error);
        }
    };

    /**
     * 채널 별 스타 목록 호출
     */
    private BaseRequest.OnRequestCallback<ListFromStarBody> mFromStarCallback = new BaseRequest.OnRequestCallback<ListFromStarBody>() {

        @Override
        public void onResult(Response response, ListFromStarBody resultBody) {

            isRequest = false;
            hasMore = resultBody.hasMore;
            mReuqestedMaxSeq = resultBody.maxSeq;
            int nextIndex = mStartIndex + pageSize;

            if (mStartIndex == 1) {
                datalist.clear();
                channelDataList.clear();
            }

            final ChannelMainActivity channelMainActivity = (ChannelMainActivity) getActivity();
            if (channelMainActivity != null) {
                if (mIsRefresh) {
                    mIsRefresh = false;
                    channelMainActivity.onRefreshEnd();
                }
            }

            ChannelRecyclerViewItem channelRecyclerViewItem;
            int size = resultBody.moduleList.size();
            for (int i = 0; i < size; i++) {
                ModuleItem moduleItem = new ModuleItem();
                moduleItem.moduleGubunType = "TOPIC";
                moduleItem.module = resultBody.moduleList.get(i);
                moduleItem.module.setChannelCategory(mCategory);
                moduleItem.module.setCallData(TopicCallData.createChannelFlickCall(getActivity(), moduleItem.module.moduleSeq, mChnlInfo.chnlTitle, mChnlInfo.chnlSeq, "FROM"));
                if (isTimeLineTplt(moduleItem.module)) {
                    moduleItem.module.setTopicTplt("LTL11");
                }

                channelRecyclerViewItem = new ChannelRecyclerViewItem(moduleItem, mChnlInfo);
                channelDataList.add(channelRecyclerViewItem);

            }

            mChannelDivider.setList(channelDataList);


            // The empty check looks at the built rows after the first-page clear.
            if (mStartIndex == 1 && channelDataList.size() == 0) {
                mNoDataLayout.setVisibility(View.VISIBLE);
                ((LoenImageView) mNoDataLayout.findViewById(R.id.iv_nodata_icon)).setImageResource(R.drawable.img_ch_none_fromstarl);
                mNoDataLayout.findViewById(R.id.iv_nodata_icon).setLayoutParams(new LinearLayout.LayoutParams(ScreenUtils.dipToPixel(getActivity(), 74.67f), ScreenUtils.dipToPixel(getActivity(), 78)));
                ((LoenTextView) mNoDataLayout.findViewById(R.id.tv_nodata_msg)).setTextHtml(resultBody.notiMesg);
            } else {
                mNoDataLayout.setVisibility(View.GONE);
            }

            if (mStartIndex == 1) {
                setDataList(channelDataList);
            } else {
                notifyDataSetChanged();
            }

            mStartIndex = nextIndex;
        }

        @Override
        public void onError(NetworkError error) {
            isRequest = false;
            handleError(error);
        }
    };

    /**
     * 팬레터
     */
    private BaseRequest.OnRequestCallback<ListChnlToStarBody> mFanLetterCallback = new BaseRequest.OnRequestCallback<ListChnlToStarBody>() {

        @Override
        public void onResult(Response response, ListChnlToStarBody resultBody) {
        	if(getActivity() == null) {
				return;
			}
            isRequest = false;
            if (mStartIndex == 1) {
                datalist.clear();
                channelDataList.clear();
            }

            final ChannelMainActivity channelMainActivity = (ChannelMainActivity) getActivity();
            if (channelMainActivity != null) {
                if (mIsRefresh) {
                    mIsRefresh = false;
                    channelMainActivity.onRefreshEnd();
                }
            }

            if(resultBody == null) {
				return;
			}
			
            hasMore = resultBody.hasMore;
            mReuqestedMaxSeq = resultBody.maxSeq;
            int startPosition = mStartIndex + pageSize;

            if (null != resultBody.groupList) {
                GroupTopic groupTopic = null;
                boolean isGroup = false;
                for (ListChnlToStarBody.GroupFanLetter goupFanLetter : resultBody.groupList) {
                    // A header is added only when the group seq differs from the previous group's,
                    // including the last group of the previous page. Its top inset is 1dp when it
                    // is the very first row and 11dp otherwise.
                    if (mCurrentFanLetterGroupSeq != goupFanLetter.topicGroupSeq) {

                        mCurrentFanLetterGroupSeq = goupFanLetter.topicGroupSeq;
                        groupTopic = new GroupTopic(goupFanLetter);
                        groupTopic.setIconVisibility(true);
                        groupTopic.setMenuPosition(mMenuIdx);
                        groupTopic.setAtistBtVn(mChnlInfo.menuViewInfoChnl.viewFanAtistYn);

                        groupTopic.setHandler(mMenuFanLetterHandler);
                        groupTopic.setListType(GroupTopic.GROUP_TYPE_LIST_GROUP_FANLETTER);
                        // Cycles the random values: with 7 entries, headers take indices 0 to 6
                        // and then start again at 0.
                        if (mRandomIdx >= mRandomList.size()) {
                            mRandomIdx = 0;
                        }
                        groupTopic.setRandomNum(mRandomList.get(mRandomIdx++));

                        groupTopic.setOutRectTop(DeviceScreenUtil.convertDpToPixel(datalist.size() == 0 ? 1f : 11f, getActivity()));
                        datalist.add(groupTopic);

                        // A group with no topics on the first page is followed by a no-data row
                        // that carries the server's notiMesg.
                        if (mStartIndex == 1 && goupFanLetter.topicList.size() == 0) {
                            GroupTopic noDataTopic = new GroupTopic();
                            noDataTopic.setListType(GroupTopic.GROUP_TYPE_LIST_NODATA_FANLETTER_ALL);
                            noDataTopic.setNotiMesg(resultBody.notiMesg);
                            datalist.add(noDataTopic);
                        }

                        isGroup = true;
                    }

                    // Each topic becomes a row. isGroup is true only for the first topic after a
                    // new header, so only an artist topic in that position is merged: the header
                    // hides its icon and takes the topic, and the row gets the header's random
                    // number, no top inset and a 10dp bottom inset. Other artist topics get a 1dp
                    // top inset, and so do plain topics, which use the item list type.
                    for (Topic topic : goupFanLetter.topicList) {

                        GroupTopic topicItem = new GroupTopic(topic);
                        if (topicItem.topic.isArtist()) {
                            if (isGroup) {
                                // the artist's first reply is merged into the group header
                                topicItem.topic.setRandomNum(groupTopic.getRandomNum());
                                groupTopic.setIconVisibility(false);
                                groupTopic.setGroupTopicItem(topic);

                                topicItem.setOutRectTop(0);
                                topicItem.topic.setIconVisibility(true);
                                topicItem.setOutRectBottom(DeviceScreenUtil.convertDpToPixel(10f, getActivity()));
                            } else {
                                topicItem.setOutRectTop(DeviceScreenUtil.convertDpToPixel(1f, getActivity()));
                            }
                            topicItem.setListType(GroupTopic.GROUP_TYPE_LIST_FANLETTER);
                        } else {
                            topicItem.setOutRectTop(DeviceScreenUtil.convertDpToPixel(1f, getActivity()));
                            topicItem.setListType(GroupTopic.GROUP_TYPE_LIST_ITEM_FANLETTER);
                        }

                        datalist.add(topicItem);
                        isGroup = false;
                    }
                }
            }

            // Only menu 1 gets a no-data row when the first page built nothing; menu 0 relies on
            // the per-group no-data rows above.
            if (mStartIndex == 1 && mMenuIdx == 1 && datalist.size() == 0) {
                GroupTopic noDatagroupTopic = new GroupTopic();
                noDatagroupTopic.setListType(GroupTopic.GROUP_TYPE_LIST_NODATA_FANLETTER_STAR);
                noDatagroupTopic.setNotiMesg(resultBody.notiMesg);

                datalist.add(noDatagroupTopic);
            }

            // The to-star decoration replaces the channel divider on the first successful response
            // and then stays for the fragment's lifetime.
            if (mToStarDivider == null) {
                mToStarDivider = new CannelToStarDivider(getActivity());
                mRecyclerView.removeItemDecoration(mChannelDivider);
                mRecyclerView.addItemDecoration(mToStarDivider);
            }

            mToStarDivider.setList(datalist);

            if (mStartIndex == 1) {
                setDataList(datalist);
            } else {
                notifyDataSetChanged();
            }

            mStartIndex = startPosition;
        }

        @Override
        public void onError(NetworkError error) {
            isRequest = false;
            handleError(error);
            if (mStartIndex == 1) {
                datalist.clear();
                channelDataList.clear();
            }
        }
    };

    /**
     * 바람
     */
    private BaseRequest.OnRequestCallback<ListChnlWishBody> mWishCallback = new BaseRequest.OnRequestCallback<ListChnlWishBody>() {

        @Override
        public void onResult(Response response, ListChnlWishBody resultBody) {
            isRequest = false;

            final ChannelMainActivity channelMainActivity = (ChannelMainActivity) getActivity();
            if (channelMainActivity != null) {
                if (mIsRefresh) {
                    mIsRefresh = false;
                    channelMainActivity.onRefreshEnd();
                }
            }
			
			if(resultBody == null) {
				return;
            }
            if (mStartIndex == 1) {
                datalist.clear();
                channelDataList.clear();
            }
            hasMore = resultBody.hasMore;
            mReuqestedMaxSeq = resultBody.maxSeq;
            int startPosition = mStartIndex + pageSize;

            // Remembers the group of the last "WR" topic, so that later topics of the same group
            // become compact rows under it.
            long tempGroupSeq = 0;
            GroupTopic groupTopic;
            if (null != resultBody.topWishList) {
                for (Topic topic : resultBody.topWishList) {
                    if ("WR".equals(topic.topicStyle)) {

                        tempGroupSeq = topic.topicGroupSeq;
                        groupTopic = new GroupTopic(topic);
                        groupTopic.setHandler(mMenuFanLetterHandler);
                        groupTopic.setListType(GroupTopic.GROUP_TYPE_LIST_GROUP_TOP_WISH);
                        groupTopic.setMenuPosition(mMenuIdx);
                        groupTopic.setAtistBtVn(mChnlInfo.menuViewInfoChnl.viewWishAtistYn);

                        if (mRandomIdx >= mRandomList.size()) {
                            mRandomIdx = 0;
                        }
                        groupTopic.setRandomNum(mRandomList.get(mRandomIdx++));

                        groupTopic.setOutRectTop(DeviceScreenUtil.convertDpToPixel(10.67f, getActivity()));
                        datalist.add(groupTopic);

                        groupTopic = new GroupTopic(topic);
                        groupTopic.setListType(GroupTopic.GROUP_TYPE_LIST_WISH);
                        datalist.add(groupTopic);

                    } else {
                        // A non-"WR" topic in the current group becomes a TYPE1 row with no top
                        // inset; a topic from another group gets its own group header and a WISH
                        // row.
                        if (tempGroupSeq == topic.topicGroupSeq) {
                            groupTopic = new GroupTopic(topic);
                            groupTopic.setOutRectTop(0);
                            groupTopic.setListType(GroupTopic.GROUP_TYPE_LIST_ITEM_WISH_TYPE1);
                            datalist.add(groupTopic);
                        } else {
                            groupTopic = new GroupTopic(topic);
                            groupTopic.setHandler(mMenuFanLetterHandler);
                            groupTopic.setOutRectTop(DeviceScreenUtil.convertDpToPixel(10.67f, getActivity()));
                            groupTopic.setListType(GroupTopic.GROUP_TYPE_LIST_GROUP_WISH);
                            groupTopic.setMenuPosition(mMenuIdx);
                            groupTopic.setAtistBtVn(mChnlInfo.menuViewInfoChnl.viewWishAtistYn);
                            if (mRandomIdx >= mRandomList.size()) {
                                mRandomIdx = 0;
                            }
                            groupTopic.setRandomNum(mRandomList.get(mRandomIdx++));

                            datalist.add(groupTopic);

                            groupTopic = new GroupTopic(topic);
                            groupTopic.setListType(GroupTopic.GROUP_TYPE_LIST_WISH);
                            datalist.add(groupTopic);
                        }
                    }
                }
            }

            if (null != resultBody.wishList) {

                // Reset so that grouping in wishList does not continue from topWishList.
                tempGroupSeq = 0;
                for (Topic topic : resultBody.wishList) {

                    // In menu 0, "WR" topics start a header and clear isFanFirstList. The first
                    // non-"WR" topic after that, or at the start, gets a 10.67dp inset and TYPE2;
                    // the ones that follow get no inset and TYPE3. isFanFirstList is not reset
                    // between pages, so a next page whose first topic is not "WR" continues with
                    // TYPE3.
                    if (mMenuIdx == 0) {

                        if ("WR".equals(topic.topicStyle)) {

                            isFanFirstList = false;
                            groupTopic = new GroupTopic(topic);
                            groupTopic.setHandler(mMenuFanLetterHandler);
                            groupTopic.setListType(GroupTopic.GROUP_TYPE_LIST_GROUP_WISH);
                            groupTopic.setMenuPosition(mMenuIdx);
                            groupTopic.setAtistBtVn(mChnlInfo.menuViewInfoChnl.viewWishAtistYn);
                            if (mRandomIdx >= mRandomList.size()) {
                                mRandomIdx = 0;
                            }
                            groupTopic.setRandomNum(mRandomList.get(mRandomIdx++));

                            groupTopic.setOutRectTop(DeviceScreenUtil.convertDpToPixel(10.67f, getActivity()));
                            datalist.add(groupTopic);

                            groupTopic = new GroupTopic(topic);
                            groupTopic.setListType(GroupTopic.GROUP_TYPE_LIST_WISH);
                            datalist.add(groupTopic);

                        } else {

                            groupTopic = new GroupTopic(topic);

                            if (!isFanFirstList) {
                                groupTopic.setOutRectTop(DeviceScreenUtil.convertDpToPixel(10.67f, getActivity()));
                                isFanFirstList = true;
                                groupTopic.setListType(GroupTopic.GROUP_TYPE_LIST_ITEM_WISH_TYPE2);
                            } else {
                                groupTopic.setOutRectTop(DeviceScreenUtil.convertDpToPixel(0, getActivity()));
                                groupTopic.setListType(GroupTopic.GROUP_TYPE_LIST_ITEM_WISH_TYPE3);                                
                            }


                            datalist.add(groupTopic);

                        }


                    } else if (mMenuIdx == 1) { 

                        // Menu 1 uses the same grouping as topWishList, but topics outside the
                        // current group get the star-pick header type. Other menu indexes add no
                        // rows from wishList.
                        if ("WR".equals(topic.topicStyle)) {

                            tempGroupSeq = topic.topicGroupSeq;

                            groupTopic = new GroupTopic(topic);
                            groupTopic.setHandler(mMenuFanLetterHandler);
                            groupTopic.setListType(GroupTopic.GROUP_TYPE_LIST_GROUP_TOP_WISH);
                            groupTopic.setMenuPosition(mMenuIdx);
                            groupTopic.setAtistBtVn(mChnlInfo.menuViewInfoChnl.viewWishAtistYn);
                            if (mRandomIdx >= mRandomList.size()) {
                                mRandomIdx = 0;
                            }
                            groupTopic.setRandomNum(mRandomList.get(mRandomIdx++));

                            groupTopic.setOutRectTop(DeviceScreenUtil.convertDpToPixel(10.67f, getActivity()));
                            datalist.add(groupTopic);

                            groupTopic = new GroupTopic(topic);
                            groupTopic.setListType(GroupTopic.GROUP_TYPE_LIST_WISH);
                            datalist.add(groupTopic);

                        } else {
                            if (tempGroupSeq == topic.topicGroupSeq) {
                                groupTopic = new GroupTopic(topic);
                                groupTopic.setOutRectTop(0);
                                groupTopic.setListType(GroupTopic.GROUP_TYPE_LIST_ITEM_WISH_TYPE1);
                                datalist.add(groupTopic);
                            } else {

                                groupTopic = new GroupTopic(topic);
                                groupTopic.setHandler(mMenuFanLetterHandler);
                                groupTopic.setOutRectTop(DeviceScreenUtil.convertDpToPixel(10.67f, getActivity()));
                                groupTopic.setListType(GroupTopic.GROUP_TYPE_LIST_GROUP_STAR_PICK_WISH);
                                groupTopic.setMenuPosition(mMenuIdx);
                                groupTopic.setAtistBtVn(mChnlInfo.menuViewInfoChnl.viewWishAtistYn);
                                if (mRandomIdx >= mRandomList.size()) {
                                    mRandomIdx = 0;
                                }
                                groupTopic.setRandomNum(mRandomList.get(mRandomIdx++));

                                datalist.add(groupTopic);

                                groupTopic = new GroupTopic(topic);
                                groupTopic.setListType(GroupTopic.GROUP_TYPE_LIST_WISH);
                                datalist.add(groupTopic);
                            }

                        }
                    }
                }
            }

            // A first page that built nothing gets a no-data row for the all menu or the star
            // menu.
            if (mStartIndex == 1 && mMenuIdx == 0) {
                if (datalist.size() == 0) {
                    GroupTopic noDatagroupTopic = new GroupTopic();
                    noDatagroupTopic.setListType(GroupTopic.GROUP_TYPE_LIST_NODATA_WISH_ALL);
                    noDatagroupTopic.setNotiMesg(resultBody.notiMesg);
                    datalist.add(noDatagroupTopic);
                }

            } else if (mStartIndex == 1 && mMenuIdx == 1 && datalist.size() == 0) {

                GroupTopic noDatagroupTopic = new GroupTopic();
                noDatagroupTopic.setListType(GroupTopic.GROUP_TYPE_LIST_NODATA_WISH_STAR);
                noDatagroupTopic.setNotiMesg(resultBody.notiMesg);
                datalist.add(noDatagroupTopic);
            }

            if (mToStarDivider == null) {
                mToStarDivider = new CannelToStarDivider(getActivity());
                mRecyclerView.removeItemDecoration(mChannelDivider);
                mRecyclerView.addItemDecoration(mToStarDivider);
            }

            mToStarDivider.setList(datalist);

            if (mStartIndex == 1) {
                setDataList(datalist);
            } else {
                notifyDataSetChanged();
            }

            mStartIndex = startPosition;
        }

        @Override
        public void onError(NetworkError error) {
            isRequest = false;
            handleError(error);
            if (mStartIndex == 1) {
                datalist.clear();
                channelDataList.clear();
            }
        }
    };

    @Override
    public void onDalvetorEventReceive(DalvetorEventBus event) {
        int eventType = event.getType();
        if (DalvetorEventBus.TYPE_REFRESH_SRVY_LIST == eventType) { // vote result

            Topic resultTopic = (Topic) event.getReceiveObject();
            if (null != resultTopic) {

                if (null != channelDataList && channelDataList.size() > 0) {

                    for (ChannelRecyclerViewItem recyclerListItem : channelDataList) {

                        if (null != recyclerListItem.module) {

                            if (recyclerListItem.module.moduleSeq == resultTopic.moduleSeq) {
                                recyclerListItem.module.srvyInfo = resultTopic.srvyInfo;
                                notifyDataSetChanged();
                                break;
                            }
                        }
                    }
                }
            }

            return;
        }

        if (DalvetorEventBus.TYPE_SHARE == eventType && (mCategory == Topic.CATEGORY_FANLETTER || mCategory == Topic.CATEGORY_WISH)) { // share registered

            // The matching topic is marked as shared and its count goes up by one; the adapter is
            // notified even when nothing matched.
            Long moduleSeq = (Long) event.getReceiveObject();

            if (null != datalist && datalist.size() > 0) {

                for (LoenRecyclerViewItem recyclerViewItem : datalist) {
                    // Each datalist row is cast to GroupTopic, which holds because only the fan
                    // letter and wish callbacks fill datalist, and they add only GroupTopic rows.
                    GroupTopic recyclerListItem = (GroupTopic) recyclerViewItem;

                    if (recyclerListItem.topic != null) {
                        if (recyclerListItem.topic.moduleSeq == moduleSeq) {
                            recyclerListItem.topic.userShareYn = "Y";
                            recyclerListItem.topic.shareCnt++;
                            break;
                        }
                    }
                }
            }
            notifyDataSetChanged();

        }

        // 6: toc registered, 14: favor registered
        if (DalvetorEventBus.TYPE_REFRESH_TALK_LIST != eventType && DalvetorEventBus.TYPE_BRAVO_TOPIC != eventType) {
            return;
        }

        // Both remaining event types carry a Topic.
        Topic resultTopic = (Topic) event.getReceiveObject();

        if (null != channelDataList && channelDataList.size() > 0) {

            for (ChannelRecyclerViewItem recyclerViewItem : channelDataList) {
                final ChannelRecyclerViewItem pr = recyclerViewItem;
                // Rows without a module may carry an offer list. If the changed topic is inside
                // one, the whole tab reloads through onRefresh instead of being patched, and that
                // reload is skipped while isRequest is set.
                if (pr.module == null) {
                    if (null != pr.offerInfo && null != pr.offerInfo.offeringTopicList) {
                        for (Topic topic : pr.offerInfo.offeringTopicList) {
                            if (topic.moduleSeq == resultTopic.moduleSeq) {
                                initRequest();
                                onRefresh();
                                return;
                            }
                        }
                    }
                    continue;
                }

                // Toc events copy the toc state and count, favor events copy the favor state and
                // count, and both copy emblemType.
                if (recyclerViewItem.module.moduleSeq == resultTopic.moduleSeq) {
                    if (DalvetorEventBus.TYPE_REFRESH_TALK_LIST == eventType) {
                        recyclerViewItem.module.userTocYn = resultTopic.userTocYn;
                        recyclerViewItem.module.tocCnt = resultTopic.tocCnt;
                    } else {
                        recyclerViewItem.module.userFavorYn = resultTopic.userFavorYn;
                        recyclerViewItem.module.favorCnt = resultTopic.favorCnt;
                    }
                    recyclerViewItem.module.emblemType = resultTopic.emblemType;
                    notifyDataSetChanged();
                    return;
                }
            }
        } else if (null != datalist && datalist.size() > 0) {

            // Reached only when channelDataList is empty, which is the case in the fan letter and
            // wish tabs.
            for (LoenRecyclerViewItem recyclerViewItem : datalist) {

                GroupTopic recyclerListItem = (GroupTopic) recyclerViewItem;
                if (recyclerListItem.topic == null) {
                    continue;
                }

                if (recyclerListItem.topic.moduleSeq == resultTopic.moduleSeq) {

                    if (DalvetorEventBus.TYPE_REFRESH_TALK_LIST == eventType) {
                        recyclerListItem.topic.userTocYn = resultTopic.userTocYn;
                        recyclerListItem.topic.tocCnt = resultTopic.tocCnt;
                    } else {
                        recyclerListItem.topic.userFavorYn = resultTopic.userFavorYn;
                        recyclerListItem.topic.favorCnt = resultTopic.favorCnt;
                    }
                    recyclerListItem.topic.emblemType = resultTopic.emblemType;
                    notifyDataSetChanged();
                    return;
                }
            }
        }
    }

    /**
     * Starts a smooth scroll to the top and, if the list is still settling 700 ms later, jumps
     * straight there.
     */
    public void selectTopButton() {
        mRecyclerView.smoothScrollToPosition(0);
        mRecyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // still settling: jump to the top
                if (mRecyclerView.getScrollState() == RecyclerView.SCROLL_STATE_SETTLING) {
                    mRecyclerView.scrollToPosition(0);
                }
            }
        }, 700);

    }

    /**
     * True when getCurrentScrollY reports that the list has moved away from the top.
     */
    public boolean isTopButtonShow() {

        return mRecyclerView.getCurrentScrollY() > 0;
    }

    /**
     * True for any list view type except -1, 4, 5, 6 and 7; callers then give the topic template
     * "LTL11".
     */
    private boolean isTimeLineTplt(Topic topic){
        boolean result = false;
        int type = topic.getListViewTypeInt();
        if(type != -1 && type != 4
                && type != 5 && type != 6
                && type != 7){
            result = true;
        }
        return result;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if(mCategory == Topic.CATEGORY_NOW) return;

        if (isVisibleToUser && !isVisible) {
            isVisible = true;
            initRequest();
            onRequest();
        }
    }
}
