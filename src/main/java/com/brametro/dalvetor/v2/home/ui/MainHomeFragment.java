/*
 * Shows the home feed as a paged grid: each MainListApi response is appended to mDataList, a topic
 * title row is inserted before the first topic module, and the shared MainDivider and
 * MainHomeAdapter are told where topic items begin. The first load starts when the view is built
 * while the fragment is already active, or on the first onActive call after the view exists.
 * Pull-to-refresh, login refresh and channel status events restart loading from index 1.
 * mIsRequest allows one request at a time, and mStartIndex advances by 30 per accepted page. On
 * failure the list is replaced by one error row whose buttons NetworkErrorFetcher drives through
 * the adapter's error flag.
 */
package com.brametro.dalvetor.v2.home.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brametro.dalvetor.DalvetorEventBus;
import com.brametro.dalvetor.DalvetorEventBusListener;
import com.brametro.dalvetor.R;
import com.brametro.dalvetor.SwipeRefreshFragment;
import com.brametro.dalvetor.v2.common.data.ModuleItem;
import com.brametro.dalvetor.v2.home.MainActivity;
import com.brametro.dalvetor.v2.home.data.MainListApi;
import com.brametro.dalvetor.v2.home.data.MainRecyclerViewItem;
import com.brametro.dalvetor.v2.home.data.MainStarOfferingListBody;
import com.brametro.dalvetor.v2.util.DalvetorLoginManager;
import com.brametro.dalvetor.v2.util.DeviceScreenUtil;
import com.brametro.dalvetor.v2.util.NetworkErrorManager;

import java.util.ArrayList;

import loen.support.app.LoenRecyclerViewAdapter;
import loen.support.app.LoenRecyclerViewFetcher;
import loen.support.app.LoenRecyclerViewItem;
import loen.support.app.LoenRecyclerViewScrollListener;
import loen.support.io.BaseRequest;
import loen.support.io.NetworkError;
import loen.support.io.model.Response;
import loen.support.util.LocalLog;

public class MainHomeFragment extends SwipeRefreshFragment implements DalvetorEventBusListener {
    private final String TAG = "MainHomeFragment";
    private MainHomeAdapter mAdapter;
    private RecyclerView mRecyclerView;
    private ArrayList<MainRecyclerViewItem> mDataList;
    private MainDivider mTopicDivider;
    private MainActivity mParentActivity;

    /**
     * True while a home list request is in flight. requestHomeList returns at once while it is
     * set, and both the result and error callbacks clear it.
     */
    private boolean mIsRequest;
    /**
     * 1-based start index of the next page to fetch. A value of 1 marks a first-page load, whose
     * result clears the list before adding items.
     */
    private int mStartIndex;
    /**
     * Copied from the last accepted response. Load-more events fetch a further page only while it
     * is true.
     */
    private boolean mHasMore;
    private long mRequestMaxSeq;

    /**
     * Set by onActive. onCreateChildView reads it to decide whether to start the first load
     * itself.
     */
    private boolean isActive;
    /**
     * Index in mDataList of the first topic module, or -1 until the topic title row has been
     * inserted. It persists across pages, so at most one title row is added until initRequest or a
     * new first page resets it.
     */
    private int topicStartPosition = -1;

    /**
     * Column count of the grid and the divider: 3 on large screens, 2 otherwise, recomputed on
     * screen layout events.
     */
    private int mSpanCount = 2;

    public static MainHomeFragment newInstance() {
        return new MainHomeFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDataList = new ArrayList<>();

        // mParentActivity stays null when the host is not a MainActivity, and showTopBtnIfNeeded
        // then does nothing.
        FragmentActivity fm = getActivity();
        if(fm != null && fm instanceof MainActivity){
            mParentActivity = (MainActivity) fm;
        }
    }

    @Override
    public View onCreateChildView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_main_home, container, false);

        mSpanCount = DeviceScreenUtil.isLargeScreen() ? 3 : 2;

        mRecyclerView = rootView.findViewById(R.id.recycler_main_home);

        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), mSpanCount, RecyclerView.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        // Each scroll updates the parent's top button visibility.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                showTopBtnIfNeeded();
            }
        });
        mAdapter = new MainHomeAdapter(mRecyclerView, mDataList);


        // Load-more asks for another page only while the last response reported more data;
        // requests already in flight are dropped by the mIsRequest guard.
        mAdapter.setOnItemMoreLoadListener(new LoenRecyclerViewScrollListener.OnMoreLoad() {
            @Override
            public void onMoreLoad(int loadCount, LoenRecyclerViewItem lastItem) {
                if(mHasMore){
                    requestHomeList();
                }
            }
        });


        mTopicDivider = new MainDivider(getActivity());
        mTopicDivider.setSpanCount(mSpanCount);
        mRecyclerView.addItemDecoration(mTopicDivider);
        mRecyclerView.setAdapter(mAdapter);
        // If onActive ran before the view existed, its load was skipped, so the first load starts
        // here instead.
        if(isActive){
            initRequest();
            requestHomeList();
        }


        return rootView;
    }
    /**
     * Resets paging and topic state so the next requestHomeList fetches the first page. The
     * divider is null-checked because onRefresh and events can arrive before the view is created.
     */
    private void initRequest(){
        mStartIndex = 1;
        mErrorTryCount = 0;
        mRequestMaxSeq = 0l;
        mHasMore = false;
        topicStartPosition = -1;
        if(mTopicDivider != null)
            mTopicDivider.setTopicStartPosition(-1);
    }

    @Override
    public void onRefresh() {
        mRefreshLayout.setRefreshing(true);
        initRequest();
        requestHomeList();
    }

    public void scrollToTop() {
        mRecyclerView.scrollToPosition(0);
    }

    /**
     * canScrollVertically(-1) is true whenever the list is not at its top, so the button shows
     * once the user scrolls down, and only while tab 0 is current.
     */
    private void showTopBtnIfNeeded() {
        if(mParentActivity != null && mRecyclerView != null && mParentActivity.getCurrentTab() == 0) {
            boolean exceedMax = mRecyclerView.canScrollVertically(-1);
            mParentActivity.setTopButtonVisible(exceedMax);
        }
    }

    /**
     * Requests the next page of the home list.
     */
    private void requestHomeList(){
        if(mIsRequest) return;

        mIsRequest = true;

        // Captures the index this request was sent with. Example: a request for index 31 is in
        // flight when a refresh resets mStartIndex to 1; the refresh's own request is dropped by
        // mIsRequest, so when the stale response arrives 31 != 1, it is discarded and a new
        // request for index 1 is sent.
        final int requestStartIndex = mStartIndex;
        MainListApi api = new MainListApi(DeviceScreenUtil.getResolution(getContext()), mStartIndex);
        api.setMemberKey(DalvetorLoginManager.getMemberKey(getContext()));
        requestApi(api, new BaseRequest.OnRequestCallback<MainStarOfferingListBody>() {
            @Override
            public void onResult(Response response, MainStarOfferingListBody body) {
                if(requestStartIndex != mStartIndex) {
                    mIsRequest = false;
                    requestHomeList();
                    return;
                }
                mRefreshLayout.setRefreshing(false);
                setRefreshEnable(true);
                mIsRequest = false;
                // A success after an error first removes the placeholder error row and leaves
                // error mode.
                if(mAdapter.isError()) {
                    mDataList.clear();
                    mAdapter.setError(false);
                }
                // A first page replaces the whole list and also updates the parent's live badge.
                if(mStartIndex == 1) {
                    mAdapter.resetLoadMore();
                    mDataList.clear();
                    mParentActivity.enableLiveBadge(body.isLiveBadgeEnable());
                }

                mHasMore = body.hasMore;
                mRequestMaxSeq = body.maxSeq;
                // With no module list, the index is not advanced and neither the divider nor the
                // adapter is updated.
                if(body.moduleList == null)
                    return;

                // Pages step by 30: 1, 31, 61 and so on.
                int nextStartIndex = mStartIndex + 30;
                boolean onceTopic = false;
                // Counts rows added by this page, title row included, and restarts at 0 on each
                // page; it becomes each offer's offerOrder.
                int cnt = 0;
                for(ModuleItem item : body.moduleList){
                    // Insert the topic title row once, before the first topic module
                    if(!onceTopic && item.moduleGubunType.equalsIgnoreCase("TOPIC") && topicStartPosition == -1) {
                        onceTopic = true;
                        MainRecyclerViewItem topicTitleList = new MainRecyclerViewItem(null);

                        String titleOffering = "";
                        if(!TextUtils.isEmpty(body.popTopicTitle)) {
                            titleOffering = body.popTopicTitle;
                        }
                        topicTitleList.setTitleOffering(titleOffering);
                        mDataList.add(topicTitleList);
                        cnt++;
                        // After adding the title, the list size equals the index the next topic
                        // module will get. Example: 4 items plus the title at index 4 gives 5, the
                        // index of the first topic module.
                        topicStartPosition = mDataList.size();
                    }



                    cnt++;
                    if(item.offerInfo != null) {
                        // Example: a title row followed by the first topic module gives that
                        // module offerOrder 2, since the title also took a count.
                        item.offerInfo.offerOrder = cnt;
                        LocalLog.d("dev4", "offer info : " + item.offerInfo.linkContsGubun + " => " + item.offerInfo.starOfferTpltCode + "(" + item.offerInfo.starofferSeq + ")");
                    }
                    MainRecyclerViewItem listItem = new MainRecyclerViewItem(item);
                    listItem.setTopicLiveTplt("LTL2");
                    mTopicDivider.setIsLive(false);

                    mDataList.add(listItem);
                }

                // With no topic seen yet, the divider's topic start is the current list end, so it
                // moves forward with each page.
                if(topicStartPosition == -1){
                    LocalLog.d("cvrt", "setTopicStartPosition : "+ mDataList.size());
                    mTopicDivider.setTopicStartPosition(mDataList.size());
                }

                // Once a topic row exists, the divider is updated only when its stored start
                // differs.
                if(topicStartPosition != -1 && topicStartPosition != mTopicDivider.getTopicStartPosition()){
                    LocalLog.d("cvrt", "setTopicStartPosition1 : "+ topicStartPosition);
                    mTopicDivider.setTopicStartPosition(topicStartPosition);
                }

                mTopicDivider.setList(mDataList);
                // A first page hands the list to the adapter and relays out the grid; later pages
                // already share mDataList and only need a notify.
                if(mStartIndex == 1){
                    mAdapter.setItemList(mDataList);
                    mAdapter.notifyDataSetChanged();
                    mRecyclerView.requestLayout();
                }else{
                    mAdapter.notifyDataSetChanged();
                }

                // The index and retry count move on only after a page is fully applied.
                mStartIndex = nextStartIndex;
                mErrorTryCount = 0;
            }

            @Override
            public void onError(NetworkError error) {
                mRefreshLayout.setRefreshing(false);
                mIsRequest = false;
                // A request error with the big-data status returns silently: no error row is shown
                // and the retry count is unchanged.
                if(error.getErrorType() == NetworkError.TYPE_REQUEST && error.getStatusCode() == NetworkErrorManager.ERROR_STATUS_BIGDATA){
                    return;
                }
                mErrorTryCount++;
                showError(NetworkErrorManager.getActionType(error), NetworkErrorManager.getErrorMessage(error));
            }
        });
    }

    @Override
    public void onDalvetorEventReceive(DalvetorEventBus eventBus) {
        // Login refresh and channel status refresh both reload the feed from the first page.
        if(eventBus.getType() == DalvetorEventBus.TYPE_REFRESH_LOGIN){
            onRefresh();
        }else if( eventBus.getType() == DalvetorEventBus.EVENT_TYPE_SCREEN_LAYOUT ){
            LocalLog.d(TAG, "onDalvetorEventReceive : " + eventBus.getType());
            // On a layout change the span count is recomputed and pushed to both the divider and
            // the grid manager, then the list is rebound.
            mSpanCount = DeviceScreenUtil.isLargeScreen() ? 3 : 2;
            mTopicDivider.setSpanCount(mSpanCount);
            GridLayoutManager layoutManager = (GridLayoutManager) mRecyclerView.getLayoutManager();
            layoutManager.setSpanCount(mSpanCount);
            mAdapter.setItemList(mDataList);
            mAdapter.notifyDataSetChanged();
        }else if(eventBus.getType() == DalvetorEventBus.TYPE_CHANNEL_PAN_STATUS_REFRESH){
            onRefresh();
        }
    }

    public void onActive(){
        // Only the first activation after the view exists starts a load; later calls just refresh
        // the top button.
        if(!isActive && isCreated()) {
            initRequest();
            requestHomeList();
        }
        isActive = true;
        showTopBtnIfNeeded();
    }

    private void showError(int actionType, String errorMessage) {
        // The list is emptied and the divider's topic start cleared before the single error row is
        // added.
        mDataList.clear();
        mTopicDivider.setTopicStartPosition(-1);
        mAdapter.notifyDataSetChanged();
        // Placeholder item that gives the adapter one row; while the error flag is on, that row is
        // created and bound through the adapter's own NetworkErrorFetcher, not this item's.
        MainRecyclerViewItem itemNetworkError = new MainRecyclerViewItem(null) {
            @Override
            public LoenRecyclerViewFetcher getViewFetcher(){
                return new NetworkErrorFetcher(null);
            }
        };

        mDataList.add(itemNetworkError);
        mAdapter.showError(actionType, errorMessage, new NetworkErrorFetcher.OnNetworkErrorListener() {
            @Override
            public void onRetry() {
                // Retry leaves error mode and reloads from the first page.
                mDataList.clear();
                mAdapter.setError(false);
                onRefresh();
            }

            @Override
            public void onCancel() {
                getActivity().finish();
            }
        });

        setRefreshEnable(false);
    }

    /**
     * Renders the error row: shows the stored message and picks which of retry, cancel and
     * settings buttons are visible from the action type. setErrorMessage and
     * setOnNetworkErrorListener must be called before binding, because the click handlers call
     * mErrorListener.
     */
    private static class NetworkErrorFetcher extends LoenRecyclerViewFetcher {
        private int mErrorActionType;
        private String mErrorMessage;

        private OnNetworkErrorListener mErrorListener;

        public NetworkErrorFetcher(Object item) {
            super(item);
        }

        @Override
        public SpanType getSpanType() {
            // The error row spans the full grid width.
            return SpanType.FullSpan;
        }


        @Override
        public View createLayout(Context context, ViewGroup parent) {
            return LayoutInflater.from(context).inflate(R.layout.list_item_network_error, parent, false);
        }

        @Override
        public void setDataForView(LoenViewHolder holder, Object rawData, int pos){

            TextView tvMsg = (TextView) holder.get(R.id.tv_error_message);
            if(tvMsg != null){
                tvMsg.setText(mErrorMessage);
            }

            TextView btnRetry = (TextView) holder.get(R.id.btn_try_again);

            btnRetry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mErrorListener.onRetry();
                }
            });
            TextView btnCancel = (TextView) holder.get(R.id.btn_cancel);

            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mErrorListener.onCancel();
                }
            });

            TextView btnSetting = (TextView) holder.get(R.id.btn_error_change_setting);
            btnSetting.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Settings.ACTION_SETTINGS);
                    v.getContext().startActivity(intent);
                }
            });

            // The first bind stores the button's layout text in a tag; later binds restore it, so
            // the label set for TYPE_ACTION_OK does not carry over when the same view is bound for
            // another action type.
            CharSequence retryLabel = (CharSequence) btnRetry.getTag(R.id.btn_try_again);
            if(retryLabel == null) {
                btnRetry.setTag(R.id.btn_try_again, btnRetry.getText());
            } else {
                btnRetry.setText(retryLabel);
            }

            // Button visibility depends on the error action type
            switch (mErrorActionType) {
                case NetworkErrorManager.TYPE_ACTION_CANCEL:
                    btnCancel.setVisibility(View.VISIBLE);
                    btnSetting.setVisibility(View.GONE);
                    btnRetry.setVisibility(View.GONE);
                    break;

                case NetworkErrorManager.TYPE_ACTION_OK:
                    // Replaces the retry button's label for this action type; the retry callback
                    // still runs on click.
                    btnRetry.setText("\ud655\uc778");
                    btnRetry.setVisibility(View.VISIBLE);
                    btnSetting.setVisibility(View.GONE);
                    break;
                case NetworkErrorManager.TYPE_ACTION_CANCEL_NETWORKSET:
                    btnSetting.setVisibility(View.VISIBLE);
                    btnCancel.setVisibility(View.VISIBLE);
                    btnRetry.setVisibility(View.GONE);
                    break;

                case NetworkErrorManager.TYPE_ACTION_CANCEL_RETRY:
                    btnCancel.setVisibility(View.VISIBLE);
                    btnRetry.setVisibility(View.VISIBLE);
                    btnSetting.setVisibility(View.GONE);
                    break;

                case NetworkErrorManager.TYPE_ACTION_NETWORKSET_RETRY:
                    btnSetting.setVisibility(View.VISIBLE);
                    btnCancel.setVisibility(View.GONE);
                    btnRetry.setVisibility(View.VISIBLE);
                    break;

            }
        }

        public void setErrorMessage(int actionType, String errorMessage){
            mErrorActionType = actionType;
            mErrorMessage = errorMessage;
        }

        public void setOnNetworkErrorListener(OnNetworkErrorListener listener) {
            mErrorListener = listener;
        }

        /**
         * View type checked by MainHomeAdapter to route creation and binding to the error fetcher.
         */
        public static final int VIEW_TYPE_ERROR = 6966;
        @Override
        public int getViewType() {
            return VIEW_TYPE_ERROR;
        }

        public interface OnNetworkErrorListener {
            void onRetry();
            void onCancel();
        }
    }

    /**
     * Grid adapter over mDataList with an error mode. While isError is set, every position reports
     * VIEW_TYPE_ERROR and is bound by the single shared mNetworkErrorItem, which carries the
     * current action type, message and listener.
     */
    private class MainHomeAdapter extends LoenRecyclerViewAdapter {
        private boolean isError;
        private NetworkErrorFetcher mNetworkErrorItem;
        public MainHomeAdapter(RecyclerView recyclerView, ArrayList<? extends LoenRecyclerViewItem> list) {
            super(recyclerView, list);
            mNetworkErrorItem= new NetworkErrorFetcher(null);
        }

        @Override
        public int getItemViewType(int position) {
            // In error mode the error view type applies to every position, so with the one
            // placeholder item the whole list is one error row.
            if(this.isError) {
                return NetworkErrorFetcher.VIEW_TYPE_ERROR;
            }

            return super.getItemViewType(position);
        }

        @Override
        public LoenRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LocalLog.d(TAG, "onCreateViewHolder");

            if(viewType == NetworkErrorFetcher.VIEW_TYPE_ERROR) {
                View view = mNetworkErrorItem.createLayout(parent.getContext(), parent);

                LoenRecyclerViewHolder holder = new LoenRecyclerViewHolder(view);
                holder.type = viewType;
                holder.setIsRecyclable(true);
                return holder;
            }
            return super.onCreateViewHolder(parent, viewType);
        }


        @Override
        public void onBindViewHolder(LoenRecyclerViewHolder holder, int position) {
            LocalLog.d(TAG, "onBindViewHolder type: " + holder.getItemViewType());

            // Error rows are bound by the shared fetcher; all other types go to the base adapter.
            if(holder.getItemViewType() == NetworkErrorFetcher.VIEW_TYPE_ERROR){
                mNetworkErrorItem.setDataForView(new LoenRecyclerViewFetcher.LoenViewHolder(holder), null, position);
                return;
            }

            super.onBindViewHolder(holder, position);
        }



        @Override
        public int getItemCount() {
            return super.getItemCount();
        }

        /**
         * Stores the error details in the shared fetcher before enabling error mode, so the rebind
         * triggered here sees the new values.
         */
        public void showError(int actionType, String errorMessage, NetworkErrorFetcher.OnNetworkErrorListener listener){
            isError = true;
            mNetworkErrorItem.setErrorMessage(actionType, errorMessage);
            mNetworkErrorItem.setOnNetworkErrorListener(listener);
            notifyDataSetChanged();
        }

        /**
         * Only sets the flag without notifying; callers follow it with their own refresh or
         * notify.
         */
        public void setError(boolean isError){
            this.isError = isError;
        }
        public boolean isError(){
            return this.isError;
        }
    }

}
