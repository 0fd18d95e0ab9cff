/*
 * Picks the main feed's row view types from three state flags and from the content of each
 * ModuleItem row. Login, no-feed and error states override the data, so while one is set every
 * data row gets that single type; login ranks first, then the recommended-channel state, then
 * error. Otherwise live modules, surveys and default topics map to live, text or photo grid items.
 * The login, channel and error items are single instances built in the constructor, so the show
 * methods can configure them at any time.
 */
package com.brametro.dalvetor.v2.list.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.brametro.dalvetor.v2.channel.data.ChnlList;
import com.brametro.dalvetor.v2.common.data.ModuleItem;
import com.brametro.dalvetor.v2.list.DalvetorRecyclerViewAdapter;
import com.brametro.dalvetor.v2.list.DalvetorRecyclerViewItem;
import com.brametro.dalvetor.v2.list.DalvetorRowModel;
import com.brametro.dalvetor.v2.list.item.MainFeedChannelItem;
import com.brametro.dalvetor.v2.list.item.MainFeedLoginItem;
import com.brametro.dalvetor.v2.list.item.MainGridLiveItem;
import com.brametro.dalvetor.v2.list.item.MainGridPhotoItem;
import com.brametro.dalvetor.v2.list.item.MainGridTextItem;
import com.brametro.dalvetor.v2.list.item.NetworkErrorItem;
import com.brametro.dalvetor.v2.topic.data.Topic;

import java.util.ArrayList;
import java.util.List;

public class MainFeedAdapter extends DalvetorRecyclerViewAdapter<DalvetorRowModel> {

    /**
     * Values 1 to 6 stay below the header and footer types near Integer.MAX_VALUE.
     */
    public static final int VIEW_TYPE_FEED_LOGIN = 1;
    public static final int VIEW_TYPE_CHANNEL = 2;
    public static final int VIEW_TYPE_GRID_PHOTO = 3;
    public static final int VIEW_TYPE_GRID_TEXT = 4;
    public static final int VIEW_TYPE_GRID_LIVE = 5;
    public static final int VIEW_TYPE_ERROR = 6;

    private boolean isLoginNecessary;
    private boolean isNoFeedData;
    private boolean isError;

    private MainFeedLoginItem mLoginItem;
    private MainFeedChannelItem mChannelItem;
    private NetworkErrorItem mNetworkErrorItem;

    public MainFeedAdapter(Context context, List<DalvetorRowModel> dataList) {
        super(dataList);

        mLoginItem = new MainFeedLoginItem(context);
        mChannelItem = new MainFeedChannelItem(context);
        mNetworkErrorItem = new NetworkErrorItem(context);
    }

    @Override
    public int getViewType(int position, DalvetorRowModel data) {
        if (isLoginNecessary) {
            return VIEW_TYPE_FEED_LOGIN;
        } else if (isNoFeedData) {
            return VIEW_TYPE_CHANNEL;
        } else if (isError) {
            return VIEW_TYPE_ERROR;
        } else if (data instanceof ModuleItem && ((ModuleItem) data).module != null) {
            ModuleItem item = (ModuleItem) data;

            final int moduleType = item.module.getModuleTypeInt();
            // Live is checked first, so a live survey or default topic still gets the live grid
            // item.
            if (item.module.isLive()) {
                return VIEW_TYPE_GRID_LIVE;
            } else if (moduleType == Topic.TYPE_SRVY) {
                // A survey is text only when srvyKind equals "TXT", ignoring case; a survey
                // without srvyInfo uses the photo layout.
                if (item.module.srvyInfo != null && item.module.srvyInfo.srvyKind.equalsIgnoreCase("TXT")) {
                    return VIEW_TYPE_GRID_TEXT;
                } else {
                    return VIEW_TYPE_GRID_PHOTO;
                }
            } else if (moduleType == Topic.TYPE_DEFAULT) {
                return VIEW_TYPE_GRID_TEXT;
            } else {
                return VIEW_TYPE_GRID_PHOTO;
            }
        }

        // Rows that are not a ModuleItem with a module get type 0, for which getItem has no case
        // and returns null.
        return 0;
    }

    @Override
    protected DalvetorRecyclerViewItem getItem(ViewGroup parent, int viewType) {
        switch (viewType) {
            case VIEW_TYPE_FEED_LOGIN:
                return mLoginItem;
            case VIEW_TYPE_CHANNEL:
                return mChannelItem;
            case VIEW_TYPE_GRID_PHOTO:
                return new MainGridPhotoItem(parent.getContext());
            case VIEW_TYPE_GRID_TEXT:
                return new MainGridTextItem(parent.getContext());
            case VIEW_TYPE_GRID_LIVE:
                return new MainGridLiveItem(parent.getContext());
            case VIEW_TYPE_ERROR:
                return mNetworkErrorItem;
        }

        return null;
    }

    /**
     * Either branch clears isNoFeedData; isError is left as it is but ranks below login in
     * getViewType.
     */
    public void showLoginItem(boolean isShow, String errorMsg) {
        if (isShow) {
            isLoginNecessary = true;
            isNoFeedData = false;
            mLoginItem.setLoginDesc(errorMsg);
        } else {
            isLoginNecessary = false;
            isNoFeedData = false;
        }

        notifyDataSetChanged();
    }

    /**
     * Hiding clears both the login and channel flags, not only this one.
     */
    public void showRecommendChannelItem(boolean isShow, ArrayList<ChnlList> list, String seeMoreLink) {
        if (isShow) {
            isLoginNecessary = false;
            isNoFeedData = true;
            mChannelItem.setRecommendChannelList(list);
            mChannelItem.setChannelType(seeMoreLink);
        } else {
            isLoginNecessary = false;
            isNoFeedData = false;
        }

        notifyDataSetChanged();
    }

    public void showError(int actionType, String errorMsg, NetworkErrorItem.OnNetworkErrorListener l) {
        isError = true;
        mNetworkErrorItem.setErrorMessage(actionType, errorMsg);
        mNetworkErrorItem.setOnNetworkErrorListener(l);
        notifyDataSetChanged();
    }

    /**
     * Unlike showError this does not notify, so the list shows the change only after the caller
     * refreshes it.
     */
    public void setError(boolean isError) {
        this.isError = isError;
    }

    public boolean isError() {
        return isError;
    }

    /**
     * True for the header, footer, login, channel and error types; grid rows and type 0 return
     * false.
     */
    public boolean isFullSpan(int position) {
        int type = getItemViewType(position);
        return type == VIEW_TYPE_FEED_LOGIN || type == VIEW_TYPE_CHANNEL || type == TYPE_FOOTER || type == TYPE_HEADER|| type == VIEW_TYPE_ERROR;
    }

}
