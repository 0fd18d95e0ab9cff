/*
 * Shows one artist's play information for a member: a history request and a topic-list request,
 * both scoped to a channel sequence, fill one adapter. newInstance stores the values as arguments,
 * onCreate reads them back, and onCreateView builds the list and sends both requests 100 ms later
 * behind a loading dialog. Failures add to a shared try counter and open an error screen whose
 * retry resends both requests and whose cancel finishes the activity. A refresh sends nothing and
 * ends the parent's indicator after five seconds, while an auth-refresh event resends the history
 * request for type "M".
 */
package com.brametro.dalvetor.v2.my.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.brametro.dalvetor.DalvetorEventBus;
import com.brametro.dalvetor.DalvetorEventBusListener;
import com.brametro.dalvetor.BaseFragment;
import com.brametro.dalvetor.R;
import com.brametro.dalvetor.v1.utils.Utillities;
import com.brametro.dalvetor.v2.common.ui.ErrorFragment;
import com.brametro.dalvetor.v2.my.MyMainActivity;
import com.brametro.dalvetor.v2.my.adapter.MyPlayInfoAdapter;
import com.brametro.dalvetor.v2.my.data.MyArtistHistoryApi;
import com.brametro.dalvetor.v2.my.data.MyArtistHistoryBody;
import com.brametro.dalvetor.v2.my.data.MyTopicBody;
import com.brametro.dalvetor.v2.my.data.MyTopicListApi;
import com.brametro.dalvetor.v2.my.ui.MyRecyclerClickListener;
import com.brametro.dalvetor.v2.util.NetworkErrorManager;
import com.brametro.dalvetor.v2.widget.MyRecyclerView;

import java.util.ArrayList;

import loen.support.io.BaseRequest;
import loen.support.io.NetworkError;
import loen.support.io.model.Response;

/**
 * 마이토크 - 아티스트 별 PLAY 정보 Fragment
 *
 */
public class MyPlayInfoFragment extends BaseFragment  implements DalvetorEventBusListener {
    private MyRecyclerView mRecyclerView;
    private MyPlayInfoAdapter mMyPlayInfoAdapter;
    private Context mContext;
    
    /**
     * Bundle keys here must match those read in onCreate; the values live in the fragment's
     * arguments.
     */
    public static MyPlayInfoFragment newInstance(long memberKey, String _type, long _artistId, String _nickName, long _chnlSeq, String _chnlName) {
        MyPlayInfoFragment fragment = new MyPlayInfoFragment();
        
        Bundle args = new Bundle();
        args.putLong("memberKey", memberKey);
        args.putString("type", _type);
        args.putLong("artistId", _artistId);
        args.putString("nickName", _nickName);
        args.putLong("chnlSeq",_chnlSeq);
        args.putString("chnlName",_chnlName);
        fragment.setArguments(args);

        return fragment;
    }
    
    private long memberKey;
    private long artistId;
    private String memType;
    private String memberNickName;
    private long chnlSeq;
    private String chnlName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // The fragment must be built through newInstance; without arguments, args is null and
        // these reads throw.
        memberKey = args.getLong("memberKey");
        artistId = args.getLong("artistId");
        memType = args.getString("type");
        memberNickName = args.getString("nickName");
        chnlSeq = args.getLong("chnlSeq");
        chnlName = args.getString("chnlName");
    }

    MyArtistHistoryApi mHistoryApi;
    private MyTopicListApi mTopicApi;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_play_info, container, false);
        mContext = getActivity();
        
        buildComponents(view);
        initRecyclerView(view);

        // Type and nickname go only to the history API; the topic API gets just the member key,
        // and both get the channel sequence.
        mHistoryApi = new MyArtistHistoryApi(memberKey, artistId, memType, memberNickName);
        mHistoryApi.setChnlSeq(chnlSeq);

        mTopicApi = new MyTopicListApi(memberKey);
        mTopicApi.setChnlSeq(chnlSeq);

        // new Handler() binds to the looper of the calling thread, here the main thread, so the
        // requests and the dialog run there 100 ms later.
        Handler handler = new Handler();
        Runnable r = new Runnable() {
            public void run() {
                showLoadingDialog(false);
                requestApi(mHistoryApi, mHistoryCallback);
                requestApi(mTopicApi, mTopicCallback);
            }
        };

        handler.postDelayed(r, 100);

        // Reset each time the view is built, so the try limit in mTopicCallback counts failures
        // for this view only.
        mErrorTryCount = 0;

        return view;
    }

    private void buildComponents(View view) {

    }

    private void initRecyclerView(View view) {
        Activity activity = getActivity();

        mRecyclerView = (MyRecyclerView) view.findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
        mRecyclerView.setHasFixedSize(false);

        mRecyclerView.addItemDecoration(new ItemDivider(activity));
        mRecyclerView.setEmptyView(view.findViewById(R.id.empty));

        mMyPlayInfoAdapter = new MyPlayInfoAdapter(getActivity(), memType);
        mMyPlayInfoAdapter.setPlayInfo(chnlName, chnlSeq, artistId);

        mRecyclerView.setAdapter(mMyPlayInfoAdapter);

        mRecyclerView.setTouchInterceptionViewGroup((ViewGroup) activity.findViewById(R.id.container));
        if (activity instanceof ObservableScrollViewCallbacks) {
            mRecyclerView.setScrollViewCallbacks((ObservableScrollViewCallbacks) activity);
        }

        mRecyclerView.addOnItemTouchListener(new MyRecyclerClickListener(activity, mRecyclerView, new MyRecyclerClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        }));
    }

    /**
     * @return the adapter's history body, or null before the adapter exists
     */
    public MyArtistHistoryBody getHistoryItem() {
        if (mMyPlayInfoAdapter == null) {
            return null;
        }
        return mMyPlayInfoAdapter.getHistoryItem();
    }

    BaseRequest.OnRequestCallback<MyArtistHistoryBody> mHistoryCallback = new BaseRequest.OnRequestCallback<MyArtistHistoryBody>() {
        @Override
        public void onResult(Response response, MyArtistHistoryBody body) {
            // Both callbacks hide the same dialog, so it closes when the first of the two requests
            // answers.
            hideLoadingDialog();

            if (body == null) {
                return;
            }
            mMyPlayInfoAdapter.setItems(body);
        }

        @Override
        public void onError(NetworkError e) {
            hideLoadingDialog();

            // The counter is shared by the history and topic callbacks, so failures of either move
            // toward the limit.
            mErrorTryCount++;
            // Errors that are not response-type only hide the dialog here; the topic callback
            // handles them with status-based codes.
            if (e.getErrorType() == NetworkError.TYPE_RESPONSE) {
                NetworkErrorManager.showError(81, e, mErrorAction);
            }
        }
    };

    BaseRequest.OnRequestCallback<MyTopicBody> mTopicCallback = new BaseRequest.OnRequestCallback<MyTopicBody>() {
        @Override
        public void onResult(Response response, MyTopicBody body) {
            hideLoadingDialog();

            if (body == null) {
                return;
            }

            // Topic items are passed on only when the body has a module list.
            if (body.moduleList != null) {
                mMyPlayInfoAdapter.setTopicItems(body);
            }
        }

        @Override
        public void onError(NetworkError e) {
            hideLoadingDialog();

            mErrorTryCount++;
            if (e.getErrorType() == NetworkError.TYPE_RESPONSE) {
                NetworkErrorManager.showError(81, e, mErrorAction);
            } else {
                // HTTP 500 and other failures get different error screens; after three tries a fixed one
                int errorCode = (e.getStatusCode() == 500) ? 34 : 66;

                // Example: a first failure with status 500 shows 34, another status shows 66, and
                // once the shared count passes 3, say at 4, code 33 shows regardless of status.
                errorCode = mErrorTryCount > 3 ? 33 : errorCode;

                NetworkErrorManager.showError(errorCode, e, mErrorAction);
            }
        }
    };

    ErrorFragment.OnErrorActionListener mErrorAction = new ErrorFragment.OnErrorActionListener() {
        @Override
        public void onRetry(NetworkError e) {
            // Retry resends both requests, even if only one of them failed.
            showLoadingDialog(false);
            requestApi(mHistoryApi, mHistoryCallback);
            requestApi(mTopicApi, mTopicCallback);
        }

        @Override
        public void onCancel(NetworkError e) {
            getActivity().finish();
        }
    };

    /**
     * Builds strings "Item 1" to "Item size"; a size of zero or less gives an empty list.
     */
    public ArrayList<String> getDummyData(int size) {
        ArrayList<String> items = new ArrayList<>();
        for (int i = 1; i <= size; i++) {
            items.add("Item " + i);
        }

        return items;
    }

    /**
     * Adds 13 dp below each row and 76 dp below the last one, converted from dp to pixels once
     * when it is created.
     */
    private class ItemDivider extends RecyclerView.ItemDecoration {
        private final int mOffset;
        private final int mBottomOffset;

        public ItemDivider(Context context) {
            mOffset = Utillities.dpToPx(context, 13.0F);
            mBottomOffset = Utillities.dpToPx(context, 76.0F);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Example: with 5 items, position 4 gets the 76 dp offset and positions 0 to 3 get 13
            // dp; a view with no adapter position (-1) gets 76 dp only when the adapter is empty.
            int currentPosition = parent.getChildAdapterPosition(view);
            int totalCount = parent.getAdapter().getItemCount();

            if (currentPosition == (totalCount - 1)) {
                outRect.set(0, 0, 0, mBottomOffset);
            } else {
                outRect.set(0, 0, 0, mOffset);
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            mIsVisiable = true;
        } else {
            mIsVisiable = false;
        }
    }
    
    @Override
    public void onRefresh() {
        // The host is captured and cast now, so it must be a MyMainActivity; no data is reloaded,
        // and the parent's refresh simply ends 5000 ms later.
        final MyMainActivity parentActivity = (MyMainActivity) this.getActivity();

        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                parentActivity.onRefreshEnd();
            }
        }, 5000);
    }

    public void selectTopButton() {
        mRecyclerView.smoothScrollToPosition(0);
    }

    @Override
    public void onDalvetorEventReceive(DalvetorEventBus event) {
        // Only TYPE_REFRESH_MY_AUTH is handled, resending the history request when the member type
        // is "M"; other event types are ignored.
        switch(event.getType()) {
            case DalvetorEventBus.TYPE_REFRESH_MY_AUTH:
                if(memType != null && memType.equals("M")) {
                    requestApi(mHistoryApi, mHistoryCallback);
                }
                break;
        }
    }
}
