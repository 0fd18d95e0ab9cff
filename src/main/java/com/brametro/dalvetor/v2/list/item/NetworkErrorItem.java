/*
 * List row that shows a network error message with up to three buttons: retry, cancel and open
 * settings. setErrorMessage stores the message and an action type on the item, and
 * setOnNetworkErrorListener stores the listener. bindData reads all three, so they must be set
 * before the row is bound. Retry and cancel taps go to the listener, and the settings button
 * starts the system settings screen from the tapped view's context. The action type decides which
 * buttons are visible.
 */
package com.brametro.dalvetor.v2.list.item;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brametro.dalvetor.R;
import com.brametro.dalvetor.v2.list.DalvetorRecyclerViewItem;
import com.brametro.dalvetor.v2.util.NetworkErrorManager;

public class NetworkErrorItem extends DalvetorRecyclerViewItem {

    /**
     * This is item state, not holder state, so every holder this item binds shows the same message
     * and buttons.
     */
    private String mErrorMessage;
    private int mErrorActionType;
    private OnNetworkErrorListener mErrorListener;


    /**
     * Receives taps on the retry and cancel buttons. These calls come from click handlers, so they
     * arrive on the main thread.
     */
    public interface OnNetworkErrorListener {
        public void onRetry();
        public void onCancel();
    }

    public NetworkErrorItem(Context context) {
        super(context);
    }

    /**
     * Call this before the row is bound. actionType selects which buttons are shown.
     */
    public void setErrorMessage(int actionType, String errorMsg) {
        mErrorActionType = actionType;
        mErrorMessage = errorMsg;
    }

    public void setOnNetworkErrorListener(OnNetworkErrorListener listener) {
        mErrorListener = listener;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.list_item_network_error;
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemHolder(ViewGroup parent) {
        return new ErrorItemHolder(inflateItemView(parent));
    }

    @Override
    public void bindData(RecyclerView.ViewHolder holder, int position, final int listSize, Object data) {
        final ErrorItemHolder errorItemHolder = (ErrorItemHolder) holder;

        errorItemHolder.errorMsgTxt.setText(mErrorMessage);

        errorItemHolder.retryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mErrorListener is read at tap time, so a listener set after the bind still gets
                // the call.
                mErrorListener.onRetry();
            }
        });

        errorItemHolder.cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mErrorListener.onCancel();
            }
        });

        errorItemHolder.networkSettingBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_SETTINGS opens the top-level system settings screen.
                Intent intent = new Intent(Settings.ACTION_SETTINGS);
                v.getContext().startActivity(intent);
            }
        });

        // Restores the retry label captured from the layout on every bind. The TYPE_ACTION_OK case
        // overwrites this label, and the holder may be reused for another type.
        errorItemHolder.retryBtn.setText(errorItemHolder.retryBtnText);

        // button visibility depends on the error type
        switch (mErrorActionType) {
            case NetworkErrorManager.TYPE_ACTION_CANCEL:
                errorItemHolder.cancelBtn.setVisibility(View.VISIBLE);
                errorItemHolder.networkSettingBtn.setVisibility(View.GONE);
                errorItemHolder.retryBtn.setVisibility(View.GONE);
                break;

            case NetworkErrorManager.TYPE_ACTION_NETWORKSET_RETRY:
                errorItemHolder.networkSettingBtn.setVisibility(View.VISIBLE);
                errorItemHolder.cancelBtn.setVisibility(View.GONE);
                errorItemHolder.retryBtn.setVisibility(View.VISIBLE);
                break;

            case NetworkErrorManager.TYPE_ACTION_CANCEL_RETRY:
                errorItemHolder.cancelBtn.setVisibility(View.VISIBLE);
                errorItemHolder.retryBtn.setVisibility(View.VISIBLE);
                errorItemHolder.networkSettingBtn.setVisibility(View.GONE);
                break;

            case NetworkErrorManager.TYPE_ACTION_CANCEL_NETWORKSET:
                errorItemHolder.cancelBtn.setVisibility(View.VISIBLE);
                errorItemHolder.networkSettingBtn.setVisibility(View.VISIBLE);
                errorItemHolder.retryBtn.setVisibility(View.GONE);
                break;
            // Only the retry text changes and settings is hidden. Cancel and retry keep whatever
            // visibility the layout or an earlier bind left. An action type that matches no case
            // changes no visibility at all.
            case NetworkErrorManager.TYPE_ACTION_OK:
                errorItemHolder.retryBtn.setText(mContext.getString(R.string.OK));
                errorItemHolder.networkSettingBtn.setVisibility(View.GONE);
                break;
        }
    }


    private class ErrorItemHolder extends RecyclerView.ViewHolder {

        TextView errorMsgTxt;
        TextView retryBtn;
        TextView cancelBtn;
        TextView networkSettingBtn;
        CharSequence retryBtnText;

        public ErrorItemHolder(View v) {
            super(v);
            errorMsgTxt = (TextView) v.findViewById(R.id.tv_error_message);
            retryBtn = (TextView) v.findViewById(R.id.btn_try_again);
            // Captured right after lookup, before any bind, so it holds the label from the layout.
            retryBtnText = retryBtn.getText();
            cancelBtn = (TextView) v.findViewById(R.id.btn_cancel);
            networkSettingBtn = (TextView) v.findViewById(R.id.btn_error_change_setting);
        }
    }
}
