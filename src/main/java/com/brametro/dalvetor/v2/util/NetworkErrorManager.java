/*
 * Turns a NetworkError into feedback for the user: a message, a set of action buttons, and either
 * an ErrorFragment placed in the requesting activity or a modal dialog. showError is the entry
 * point. It splits a style value into a display kind (the low four bits) and an action kind (the
 * high four bits). When no action bits are set it falls back to getActionType, then hands off to
 * showErrorFramgent or showErrorPopup. Both display paths take their text from getErrorMessage and
 * report button presses to the caller's OnErrorActionListener. The static errorDialog field is
 * shared across calls, so showing a new popup first dismisses the previous one.
 */
package com.brametro.dalvetor.v2.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.brametro.dalvetor.DalvetorApplication;
import com.brametro.dalvetor.BaseActivity;
import com.brametro.dalvetor.R;
import com.brametro.dalvetor.v2.common.ui.ErrorFragment;

import loen.support.io.NetworkError;

public class NetworkErrorManager {

    /**
     * Status code that getActionType answers with a single OK button instead of its usual retry
     * choices.
     */
    public static final int ERROR_STATUS_BIGDATA      =  413; // 요청 전송 데이타 오버

    /**
     * Display kinds sit in the low four bits of a style value (1 or 2) and action kinds in the
     * high four bits (16, 32, 48, 64, 80), so a caller can OR one of each, for example
     * TYPE_SHOW_POPUP | TYPE_ACTION_CANCEL_RETRY = 34.
     */
    public static final int TYPE_SHOW_BADAK           =   1;
    public static final int TYPE_SHOW_POPUP           =   2;
    public static final int TYPE_ACTION_OK            =  64;
    public static final int TYPE_ACTION_CANCEL        =  16;
    public static final int TYPE_ACTION_CANCEL_RETRY  =  32;
    public static final int TYPE_ACTION_NETWORKSET_RETRY =  80;
    public static final int TYPE_ACTION_CANCEL_NETWORKSET =  48;

    /**
     * Of these status constants, the methods below read only 413, through ERROR_STATUS_BIGDATA.
     */
    public static final int ERROR_STATUS_400          =  400;
    public static final int ERROR_STATUS_402          =  402;
    public static final int ERROR_STATUS_405          =  405;
    public static final int ERROR_STATUS_406          =  406;
    public static final int ERROR_STATUS_407          =  407;
    public static final int ERROR_STATUS_408          =  408;
    public static final int ERROR_STATUS_409          =  409; 
    public static final int ERROR_STATUS_410          =  410;
    public static final int ERROR_STATUS_411          =  411;
    public static final int ERROR_STATUS_412          =  412;
    public static final int ERROR_STATUS_413          =  413;
    public static final int ERROR_STATUS_414          =  414;
    public static final int ERROR_STATUS_415          =  415;
    public static final int ERROR_STATUS_418          =  418;
    public static final int ERROR_STATUS_419          =  419;
    public static final int ERROR_STATUS_420          =  420;
    public static final int ERROR_STATUS_500          =  500;

    /**
     * Most recent popup from showErrorPopup; it is kept static so the next call can dismiss it,
     * and it is cleared when its owning lifecycle is destroyed.
     */
    private static Dialog errorDialog;

    /**
     * Picks buttons from the error alone: a 413 status gets OK; otherwise a TYPE_RESPONSE or
     * TYPE_NETWORK error keeps the default settings-plus-retry pair, TYPE_REQUEST gets
     * cancel-plus-retry, and any other type gets cancel only. The status check comes first, so a
     * 413 wins whatever the error type.
     */
    public static int getActionType(NetworkError networkError) {
        int actionButton = TYPE_ACTION_NETWORKSET_RETRY;

        if(networkError.getStatusCode() == ERROR_STATUS_BIGDATA) {
            actionButton = TYPE_ACTION_OK;
        } else if(networkError.getErrorType() != NetworkError.TYPE_RESPONSE) {
            if(networkError.getErrorType() == NetworkError.TYPE_REQUEST) {
                actionButton = TYPE_ACTION_CANCEL_RETRY;
            } else if(networkError.getErrorType() != NetworkError.TYPE_NETWORK) {
                actionButton = TYPE_ACTION_CANCEL;
            }
        }

        return actionButton;
    }

    //network error contral interface 
    public static void showError(int style, NetworkError networkError, final ErrorFragment.OnErrorActionListener errorActionListener) {

        // Only a low-nibble value of 1 takes the fragment path; any other value, 0 included, goes
        // to the popup branch. For style 34: 34 & 0x0F = 2 gives a popup, and 34 & 0xF0 = 32 gives
        // cancel-plus-retry.
        if((style & 0x0F) == TYPE_SHOW_BADAK) {
            // The fragment path needs a BaseActivity to host the transaction; for a null or other
            // request context nothing is shown and the listener is never called.
            if (networkError.getRequestContext() != null && networkError.getRequestContext() instanceof BaseActivity) {
                int containerViewId = -1;
                BaseActivity baseActivity = (BaseActivity)networkError.getRequestContext();
                containerViewId = (baseActivity).getErrorFragmentReplaceViewId();
                // The container falls back in order: the activity's own replace id, then the decor
                // view's id, then CONTENT_VIEW_ID written onto the decor view so that later calls
                // find it already set.
                if(containerViewId == View.NO_ID) {
                    View rootView = baseActivity.getWindow().getDecorView();
                    containerViewId = rootView.getId();
                    if(containerViewId == View.NO_ID) {
                        containerViewId = BaseActivity.CONTENT_VIEW_ID;
                        rootView.setId(containerViewId);
                    }
                }
                // Zero action bits means the caller left the choice open, so the error decides
                // through getActionType; style 1 alone therefore yields a fragment with buttons
                // derived from the error.
                int actionType = (style & 0xF0);
                if(actionType == 0) {
                    actionType = getActionType(networkError);
                }
                showErrorFramgent(containerViewId, actionType, networkError, errorActionListener); 
            }
        } else {
            // Same action-bit extraction as the fragment branch, applied to every non-fragment
            // style.
            int actionType = (style & 0xF0);
            if(actionType == 0) {
                actionType = getActionType(networkError);
            }
            showErrorPopup(actionType, networkError, errorActionListener);
        }
    }


    @Deprecated
    public static void showErrorFramgent(int containerViewId, int actionButton, NetworkError networkError, ErrorFragment.OnErrorActionListener errorActionListener) { 

        // Builds the fragment from the action kind, the error and the text from getErrorMessage,
        // then attaches the caller's listener.
        ErrorFragment fragment = new ErrorFragment(actionButton, networkError, getErrorMessage(networkError));
        fragment.setOnErrorActionListener(errorActionListener);

        // The cast and the commit both run inside the try, so a request context that is not a
        // BaseActivity, or a commit the fragment manager refuses, is printed and swallowed and no
        // error screen appears.
        try {
            BaseActivity baseActivity = (BaseActivity)networkError.getRequestContext();
            FragmentManager mFragmentManager = baseActivity.getSupportFragmentManager();

            FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
            // Adding to the back stack lets Back pop the error fragment and restore what the
            // container held before the replace.
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.replace(containerViewId, fragment).commit(); 
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    @Deprecated
    public static void showErrorPopup(int actionButton, final NetworkError networkError, final ErrorFragment.OnErrorActionListener errorActionListener)
    {
        final Context context = networkError.getRequestContext();
        // Without a request context no dialog can be built, so the call returns silently and the
        // listener is never invoked.
        if (context == null) {
            return;
        }
        // The dialog is not cancelable and ignores outside touches, so it closes through the
        // buttons added below.
        Builder builder = new Builder(context)
        .setIcon(R.drawable.icon_popup_alert)
        .setCanceledOnTouchOutside(false)
        .setMessage(getErrorMessage(networkError))
        .setCancelable(false);

        // Each action kind maps to a fixed button set; a value matching none of these cases adds
        // no button.
        switch(actionButton) {
            // The lone OK button reports through onCancel, the same callback the cancel buttons
            // use.
            case TYPE_ACTION_OK:
                builder.setPositiveButton(context.getString(R.string.OK), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (errorActionListener != null) {
                            errorActionListener.onCancel(networkError);
                        }
                    }
                });
                break;
            // The settings button only opens the system settings screen and does not notify the
            // listener; only the retry button reports back, through onRetry.
            case TYPE_ACTION_NETWORKSET_RETRY:
                builder.setPositiveButton(context.getString(R.string.common_error_button_change_setting), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent i = new Intent(android.provider.Settings.ACTION_SETTINGS);
                        context.startActivity(i);
                    }
                });
                builder.setNegativeButton(context.getString(R.string.common_error_button_try_again), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (errorActionListener != null) {
                            errorActionListener.onRetry(networkError);
                        }
                    }
                });
                break;
            case TYPE_ACTION_CANCEL_RETRY:
                builder.setPositiveButton(context.getString(R.string.common_error_button_try_again), new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        if (errorActionListener != null) {
                            errorActionListener.onRetry(networkError);
                        }
                    }
                });
                builder.setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (errorActionListener != null) {
                            errorActionListener.onCancel(networkError);
                        }
                    }
                });
                break;
            case TYPE_ACTION_CANCEL_NETWORKSET:
                builder.setPositiveButton(context.getString(R.string.common_error_button_change_setting), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent i = new Intent(android.provider.Settings.ACTION_SETTINGS);
                        context.startActivity(i);
                    }
                });
                builder.setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (errorActionListener != null) {
                            errorActionListener.onCancel(networkError);
                        }
                    }
                });
                break;
            case TYPE_ACTION_CANCEL:
                builder.setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (errorActionListener != null) {
                            errorActionListener.onCancel(networkError);
                        }
                    }
                });
                break;
        }

        // The previously tracked popup is dismissed before the reference is replaced, otherwise it
        // would stay on screen with nothing left pointing at it.
        if(errorDialog != null) {
            if(errorDialog.isShowing()) {
                errorDialog.dismiss();
            }
        }

        final Dialog dialog = builder.create();
        errorDialog = dialog;
        // Only contexts that own a lifecycle get automatic cleanup; with any other context the
        // dialog stays until a button or a later popup dismisses it.
        if (context instanceof LifecycleOwner) {
            ((LifecycleOwner) context).getLifecycle().addObserver(new LifecycleEventObserver() {
                @Override
                public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                    if (event == Lifecycle.Event.ON_DESTROY) {
                        // The observer removes itself first so it acts once, then dismisses its
                        // own dialog so the window does not outlive the destroyed owner.
                        source.getLifecycle().removeObserver(this);
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        // The static is cleared only if it still points at this dialog, so
                        // destroying an older owner does not drop the reference to a newer popup.
                        if (errorDialog == dialog) {
                            errorDialog = null;
                        }
                    }
                }
            });
        }
        // Shown last, after the static reference and the lifecycle observer are in place.
        errorDialog.show();
    }


    public static String getErrorMessage(NetworkError networkError)
    {
        String errorMessage = "";
        int statusCode = networkError.getStatusCode();

        Context context = networkError.getRequestContext();
        Context moduleContext = context;
        // With no request context the application context supplies the strings, so a message can
        // still be produced where showErrorPopup would return early.
        if(moduleContext == null) {
            moduleContext = DalvetorApplication.getContext();
        }

        // Request errors prefer the error's own message and fall back to the page-not-found string
        // when it is null or empty.
        if(networkError.getErrorType() == NetworkError.TYPE_REQUEST)
        {
            errorMessage = networkError.getMessage();
            if(errorMessage == null || errorMessage.length() < 1) {
                errorMessage =  moduleContext.getString(R.string.common_error_message_page_not_found);
            }
            return errorMessage;
        }
        else if(networkError.getErrorType() == NetworkError.TYPE_RESPONSE)
        {
            // Response errors are chosen by status code: 3 and 4 each select their own message
            // resource, and every other code, 413 included, gets the generic network error string.
            if(statusCode == 3) {
                return moduleContext.getString(R.string.common_error_message_air_plain_mode);
            } else if(statusCode == 4) {
                return moduleContext.getString(R.string.common_error_message_block_network);
            } else { 
                return moduleContext.getString(R.string.common_error_message_network_error);
            }
        }
        else
        {
            // Any other error type gets the generic network error string.
            errorMessage = moduleContext.getString(R.string.common_error_message_network_error);
        }

        return errorMessage;
    }
}
