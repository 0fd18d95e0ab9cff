/*
 * Reloads the home list when the user pulls to refresh or when a login refresh event arrives.
 * onRefresh shows the spinner and resets paging state through initRequest. requestHomeList then
 * sends a MainListApi request for the current start index, with the screen resolution and the
 * member key.
 */
package com.brametro.dalvetor.v2.home.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brametro.dalvetor.DalvetorEventBus;
import com.brametro.dalvetor.DalvetorEventBusListener;
import com.brametro.dalvetor.R;
import com.brametro.dalvetor.SwipeRefreshFragment;
import com.brametro.dalvetor.v2.home.data.MainListApi;
import com.brametro.dalvetor.v2.home.data.MainStarOfferingListBody;
import com.brametro.dalvetor.v2.util.DalvetorLoginManager;
import com.brametro.dalvetor.v2.util.DeviceScreenUtil;

import loen.support.io.BaseRequest;
import loen.support.io.NetworkError;
import loen.support.io.model.Response;

public class MainHomeNewFragment extends SwipeRefreshFragment implements DalvetorEventBusListener {

    private int mStartIndex;                        // 스크롤 관련 변수
    private int mRequestMaxSeq;
    private boolean mHasMore;

    public static MainHomeNewFragment newInstance() {
        return new MainHomeNewFragment();
    }

    @Override
    public View onCreateChildView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_main_home_new, container, false);


        return rootView;
    }

    /**
     * Resets paging to the first page (start index 1) and clears mErrorTryCount, so every refresh
     * starts from the top instead of continuing earlier paging.
     */
    private void initRequest() {
        mStartIndex = 1;
        mErrorTryCount = 0;
        mRequestMaxSeq = 0;
        mHasMore = false;
    }



    private void requestHomeList() {
        final MainListApi api = new MainListApi( DeviceScreenUtil.getResolution(getContext()) , mStartIndex);
        api.setMemberKey(DalvetorLoginManager.getMemberKey(getContext()));

        requestApi(api, new BaseRequest.OnRequestCallback<MainStarOfferingListBody>() {
            @Override
            public void onResult(Response response, MainStarOfferingListBody responseBody) {

            }


            @Override
            public void onError(NetworkError error) {
                // Turns off the spinner that onRefresh turned on, so a failed request does not
                // leave it running.
                mRefreshLayout.setRefreshing(false);
            }
        });
    }


    @Override
    public void onRefresh() {
        mRefreshLayout.setRefreshing(true);
        initRequest();

        requestHomeList();
    }

    @Override
    public void onDalvetorEventReceive(DalvetorEventBus event) {
        // Only login refresh events are handled; they rerun the whole refresh so the request
        // carries the member key read at that moment.
        if ( event.getType() == DalvetorEventBus.TYPE_REFRESH_LOGIN ) {
            onRefresh();
        }
    }

}
