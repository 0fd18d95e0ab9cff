/*
 * Base fragment that inflates a SwipeRefreshLayout, tints its spinner and registers the fragment
 * as its refresh listener, so subclasses must implement onRefresh. Each subclass supplies its
 * content through onCreateChildView, and that view is inserted as the layout's child.
 */
package com.brametro.dalvetor;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public abstract class SwipeRefreshFragment extends BaseFragment
        implements SwipeRefreshLayout.OnRefreshListener {

    protected SwipeRefreshLayout mRefreshLayout;
    /**
     * Captured in onCreate and null before it.
     */
    protected Context mContext;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        mRefreshLayout = (SwipeRefreshLayout) inflater.inflate(R.layout.fragment_swipe_refresh,
                container, false);
        mRefreshLayout.setColorSchemeColors(Color.parseColor("#14b9a5"));
        mRefreshLayout.setOnRefreshListener(this);

        // The subclass gets the refresh layout as parent. The returned view is inserted at index 0
        // and fills it, so it must not already have a parent.
        View childView = onCreateChildView(inflater, mRefreshLayout, savedInstanceState);
        mRefreshLayout.addView(childView, 0, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        return mRefreshLayout;
    }

    public abstract View onCreateChildView(LayoutInflater inflater,
                                           ViewGroup container, Bundle savedInstanceState);

    /**
     * Valid only after onCreateView has set mRefreshLayout; disabling it stops the pull-to-refresh
     * gesture.
     */
    protected void setRefreshEnable(boolean isEnable) {
        mRefreshLayout.setEnabled(isEnable);
    }

}
