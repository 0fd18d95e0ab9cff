/*
 * Shows a logged-out prompt in the main feed with two actions: one starts the login screen and the
 * other opens the sign-up terms page in a web view. Both listeners are installed again on every
 * bind, and both use the item's own context rather than the clicked view's.
 */
package com.brametro.dalvetor.v2.list.item;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.brametro.dalvetor.DalvetorApi;
import com.brametro.dalvetor.R;
import com.brametro.dalvetor.v1.ui.WebViewActivity;
import com.brametro.dalvetor.v2.common.LoginActivity;
import com.brametro.dalvetor.v2.common.ui.DalvetorViewPressed;
import com.brametro.dalvetor.v2.list.DalvetorRecyclerViewItem;

public class MainFeedLoginItem extends DalvetorRecyclerViewItem {

    private String mLoginDesc;

    public MainFeedLoginItem(Context context) {
        super(context);
    }

    public void setLoginDesc(String desc) {
        mLoginDesc = desc;
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemHolder(ViewGroup parent) {
        return new FeedLoginItemHolder(inflateItemView(parent));
    }

    @Override
    public int getLayoutResId() {
        return R.layout.list_item_main_feed_login;
    }

    @Override
    public void bindData(RecyclerView.ViewHolder viewHolder, int dataPosition, int viewType, Object data) {
        // The cast holds because onCreateItemHolder always creates a FeedLoginItemHolder.
        FeedLoginItemHolder loginItemHolder = (FeedLoginItemHolder) viewHolder;

        // Setting the listener on each bind keeps a reused holder pointing at this item's actions.
        DalvetorViewPressed.setPressedView(loginItemHolder.loginView, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses mContext, the context the item was built with.
                LoginActivity.callStartActivity(mContext);
            }
        });

        DalvetorViewPressed.setPressedView(loginItemHolder.signUpView, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens DalvetorApi.stipulationagreement_inform in a web view under the join title.
                WebViewActivity.callStartActivity(mContext, DalvetorApi.stipulationagreement_inform, mContext.getString(R.string.tilte_join));
            }
        });


    }

    /**
     * Looks up both action views once, when the holder is created.
     */
    private class FeedLoginItemHolder extends RecyclerView.ViewHolder {

        private View loginView;
        private View signUpView;

        public FeedLoginItemHolder(View itemView) {
            super(itemView);
            loginView = itemView.findViewById(R.id.txt_login);
            signUpView = itemView.findViewById(R.id.txt_sign_up);
        }
    }
}
