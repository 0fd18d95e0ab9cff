/*
 * Base class for fragments, with its own loading dialog, sticky EventBus registration for
 * DalvetorEventBusListener fragments, and status-bar coloring from the host BaseActivity's
 * toolbar. onCreate builds the handler and a 30-second timeout that hides the dialog and shows an
 * error alert, and onDestroy drops every pending post on that handler. While the dialog is up, the
 * host's swipe refresh is turned off, and hideLoadingDialog turns it back on.
 */
package com.brametro.dalvetor;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import com.brametro.dalvetor.v2.util.Builder;
import com.brametro.dalvetor.v2.widget.DalvetorToolbar;

import de.greenrobot.event.EventBus;

import loen.support.ui.LoenFragment;
import loen.support.ui.widget.LoenImageView;

public abstract class BaseFragment extends LoenFragment {
    private EventBus bus = EventBus.getDefault();
    protected boolean mIsRefresh = false;
    /**
     * Only read in this class: while false, the two-argument showLoadingDialog stores the listener
     * and disables swipe but shows no dialog.
     */
    protected boolean mIsVisiable = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registers on each onCreate with no prior check; onDestroy unregisters under the same
        // instanceof condition.
        if (this instanceof DalvetorEventBusListener) {
            bus.registerSticky(this);
        }

        mLoadingDlgHandler = new Handler();
        mLoadingDlgRunnable = new Runnable() {
            @Override
            public void run() {
                hideLoadingDialog();
                // On timeout the dialog is hidden and a fixed no-response message is shown through
                // errorNoti.
                errorNoti("서버로 부터 응답이 없습니다. 잠시 후 재시도 해주세요.");
            }
        };
    }

    @Override
    public void onResume() {
        super.onResume();
        LoenImageView.setLoadingColorPosition(0);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setStatusBarColor();
        }
    }

    /**
     * Works only when the host is a BaseActivity that has a toolbar; a failed cast or a null
     * toolbar is caught, and the status bar color is left unchanged.
     */
    private void setStatusBarColor() {
        try {
            BaseActivity activity = (BaseActivity) getActivity();
            DalvetorToolbar toolbar = activity.getToolbar();
            activity.getWindow().setStatusBarColor(toolbar.getToolbarColor());
        } catch (Exception e) {
        }
    }

    @Override
    public void onDestroy() {
        if (this instanceof DalvetorEventBusListener) {
            bus.unregister(this);
        }

        // Passing null removes both the timeout runnable and any alert still pending from
        // errorNoti.
        mLoadingDlgHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    public abstract void onRefresh();

    /**
     * global event 수신(bus) 부분
     */
    public void onEvent(DalvetorEventBus bus) {
        DalvetorEventBus.onEvent(this, bus);
    }

    private DalvetorLoadingDialog mLoadingDialog;
    private DialogInterface.OnCancelListener mLoadingDialogCancelListener;
    private Handler mLoadingDlgHandler;
    private Runnable mLoadingDlgRunnable;
    private final int LOADING_LIMIT_TIME = 30 * 1000;

    /**
     * isCancelable only applies when the dialog is first created.
     */
    public DalvetorLoadingDialog getDialog(boolean isCancelable) {
        if (mLoadingDialog == null) {
            mLoadingDialog = new DalvetorLoadingDialog(getActivity());
            mLoadingDialog.setCancelable(isCancelable);
        }
        return mLoadingDialog;
    }

    protected void showLoadingDialog(boolean isCancelable) {
        Activity activity = getActivity();
        // Swipe is disabled before the finishing check, so an early return still leaves refresh
        // off until hideLoadingDialog runs.
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).setSwipeEnable(false);
        }
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (mLoadingDialog == null) {
            mLoadingDialog = getDialog(isCancelable);
        }
        mLoadingDialog.show();
        mLoadingDlgHandler.postDelayed(mLoadingDlgRunnable, LOADING_LIMIT_TIME);
        Log.e("Laoding", "showLoadingDialog");
        // Cancelling stops the timeout and forwards to the stored listener; swipe stays disabled
        // because hideLoadingDialog is not called here.
        mLoadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                mLoadingDlgHandler.removeCallbacks(mLoadingDlgRunnable);
                if (mLoadingDialogCancelListener != null) {
                    mLoadingDialogCancelListener.onCancel(dialog);
                }
            }
        });
    }

    protected void showLoadingDialog(boolean isCancelable, DialogInterface.OnCancelListener listener) {
        FragmentActivity activity = getActivity();
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).setSwipeEnable(false);
        }
        setLodingDialogCancelListener(listener);
        if (mIsVisiable)
            showLoadingDialog(isCancelable);
    }

    protected void hideLoadingDialog() {
        FragmentActivity activity = getActivity();
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).setSwipeEnable(true);
        }
        // Dismisses any cached dialog, showing or not, and clears the cache so the next show
        // builds a new one.
        if (mLoadingDialog != null) {
            mLoadingDlgHandler.removeCallbacks(mLoadingDlgRunnable);
            mLoadingDialog.dismiss();
            Log.e("Laoding", "hideLoadingDialog - dismiss");
            mLoadingDialog = null;
        }
    }

    protected boolean isShowLoadingDialog() {
        return mLoadingDialog == null ? false : mLoadingDialog.isShowing();
    }

    /**
     * 로딩 취소 리스너 등록
     */
    public void setLodingDialogCancelListener(DialogInterface.OnCancelListener listener) {
        mLoadingDialogCancelListener = listener;
    }

    protected int mErrorTryCount = 0;

    /**
     * Does nothing once the fragment is detached; otherwise the dialog is hidden and the alert,
     * whose OK only closes it, appears 100 ms later.
     */
    public void errorNoti(final String msg) {
        final Context context = getActivity();
        if (context == null)
            return;
        hideLoadingDialog();

        // Posted on the fragment's handler, so onDestroy drops it when the fragment goes first.
        mLoadingDlgHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                new Builder(context).setIcon(R.drawable.icon_alert).setMessage(msg).setPositiveButton(getString(R.string.OK), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).show();
            }
        }, 100);
    }
}
