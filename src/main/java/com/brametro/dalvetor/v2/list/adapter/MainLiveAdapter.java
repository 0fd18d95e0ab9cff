/*
 * Picks view types for the live list: an error flag overrides every data row, and otherwise
 * ModuleItem rows are split by moduleGubunType and offering template. Any other row, or an OFFER
 * row without offerInfo, falls back to the plain live item. The error item is one instance built
 * in the constructor, so showError can set its message and listener before it is handed out.
 */
package com.brametro.dalvetor.v2.list.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.brametro.dalvetor.v2.common.data.ModuleItem;
import com.brametro.dalvetor.v2.list.DalvetorRecyclerViewAdapter;
import com.brametro.dalvetor.v2.list.DalvetorRecyclerViewItem;
import com.brametro.dalvetor.v2.list.DalvetorRowModel;
import com.brametro.dalvetor.v2.list.item.MainLiveItem;
import com.brametro.dalvetor.v2.list.item.MainLiveOfferingItem;
import com.brametro.dalvetor.v2.list.item.NetworkErrorItem;
import com.brametro.dalvetor.v2.list.item.OfferingTopicBannerItem;

import java.util.List;

public class MainLiveAdapter extends DalvetorRecyclerViewAdapter<DalvetorRowModel> {

    /**
     * Types 1 to 4 stay below the header and footer types near Integer.MAX_VALUE.
     */
    private static final int VIEW_TYPE_MAIN_LIVE = 1;
    private static final int VIEW_TYPE_MAIN_LIVE_OFFERING = 2;
    private static final int VIEW_TYPE_TOPIC_OFFERING = 3;
    protected static final int VIEW_TYPE_ERROR = 4;

    private boolean isError;

    private NetworkErrorItem mNetworkErrorItem;

    public MainLiveAdapter(Context context, List<DalvetorRowModel> dataList) {
        super(dataList);

        mNetworkErrorItem = new NetworkErrorItem(context);
    }

    @Override
    public int getViewType(int position, DalvetorRowModel data) {
        if (isError) {
            return VIEW_TYPE_ERROR;
        } else if (data instanceof ModuleItem) {
            ModuleItem item = (ModuleItem) data;
            switch(item.moduleGubunType) {
                case "OFFER":
                    // The one listed template gives the topic banner and any other gives the live
                    // offering item; without offerInfo the break leads to the live default below.
                    if (item.offerInfo != null) {
                        if (item.offerInfo.equalsOfferingTemplate("TPLT00050001")) {
                            return VIEW_TYPE_TOPIC_OFFERING;
                        } else {
                            return VIEW_TYPE_MAIN_LIVE_OFFERING;
                        }
                    }
                    break;
                default:
                    return VIEW_TYPE_MAIN_LIVE;
            }
        }

        return VIEW_TYPE_MAIN_LIVE;
    }

    @Override
    protected DalvetorRecyclerViewItem getItem(ViewGroup parent, int viewType) {
        switch (viewType) {
            case VIEW_TYPE_MAIN_LIVE_OFFERING:
                return new MainLiveOfferingItem(parent.getContext());
            case VIEW_TYPE_TOPIC_OFFERING:
                return new OfferingTopicBannerItem(parent.getContext());
            case VIEW_TYPE_ERROR:
                return mNetworkErrorItem;
            case VIEW_TYPE_MAIN_LIVE:
            // Unknown types take this branch too and get a plain live item.
            default:
                return new MainLiveItem(parent.getContext());
        }
    }

    public void showError(int actionType, String errorMsg, NetworkErrorItem.OnNetworkErrorListener l) {
        isError = true;
        mNetworkErrorItem.setErrorMessage(actionType, errorMsg);
        mNetworkErrorItem.setOnNetworkErrorListener(l);
        notifyDataSetChanged();
    }

    /**
     * Sets the flag without notifying, so the list shows the change only after the caller
     * refreshes it.
     */
    public void setError(boolean isError) {
        this.isError = isError;
    }

    public boolean isError() {
        return isError;
    }

}
