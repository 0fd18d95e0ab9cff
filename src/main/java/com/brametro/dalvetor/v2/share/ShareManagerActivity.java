/*
 * Base activity for the per-network share screens: a subclass names its network through
 * getShareType and finishes through onShareComplete. onCreate prepares a non-cancelable progress
 * dialog, caches the network type and copies the launch extras, which callers build with
 * toShareBundle. After posting, a subclass calls requestOutPostingLog to record the share on the
 * server. Whether that call succeeds or fails, it then fires the optional share event and calls
 * onShareComplete. showSnsDialog ends the screen with RESULT_OK or RESULT_CANCELED once the user
 * taps OK.
 */
package com.brametro.dalvetor.v2.share;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.brametro.dalvetor.DalvetorEventBus;
import com.brametro.dalvetor.BaseActivity;
import com.brametro.dalvetor.R;
import com.brametro.dalvetor.v2.channel.ui.ChannelTabListFragment;
import com.brametro.dalvetor.v2.util.Builder;

import loen.support.io.BaseRequest;
import loen.support.io.NetworkError;
import loen.support.io.model.Response;
import loen.support.io.model.ResponseBody;

public abstract class ShareManagerActivity extends BaseActivity {
    
    public static final String EXTRA_RUN_TYPE = "run_type";
    public static final String EXTRA_SHARE_DATA = "share_data";
    public static final String EXTRA_SHARE_WISH = "share_wish";
    public static final String EXTRA_SHARE_PAGE = "share_page";
    public static final String EXTRA_SHARE_CONTS = "share_conts";
    public static final String EXTRA_SHARE_SID = "share_sid";
    public static final String EXTRA_SHARE_CHNL_SEQ = "share_chnlSeq";
    public static final String EXTRA_SEND_SHARE_EVENT = "share_send_event";
    
    public static final String RUN_TYPE_LOGOUT = "run_type_logout";
    public static final String RUN_TYPE_LINKAGE = "run_type_linkage";
    public static final String RUN_TYPE_SHARE = "run_type_share";
    
    protected Context mContext;

    protected ShareData mShareData;
    protected boolean mShareWish;
    protected String mRunType;
    protected String mSharePage;
    protected String mShareConts;
    protected long mShareSid;
    protected long mShareChnlSeq;

    private ProgressDialog mProgressDialog;
    private int mShareType;
    private boolean mSendEvent;
    
    public static final int TYPE_FACEBOOK = 0;
    public static final int TYPE_TWITTER = 1;
    public static final int TYPE_KAKAO = 2;

    /**
     * Should return TYPE_FACEBOOK, TYPE_TWITTER or TYPE_KAKAO. It is read once in onCreate and
     * cached, so it must not depend on state set later.
     */
    public abstract int getShareType();
    /**
     * Invoked after the log request ends either way, so it must cope with a failed log.
     */
    public abstract void onShareComplete();

    @Override
    protected String onGetToolbarType() {
        return null;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = this;
        
        // Created here, before subclass code can call showLoadingDialog; setCancelable(false)
        // keeps back presses from hiding it during a request.
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setMessage("잠시만 기다려주세요.");
        
        // Cached before handleIntent, so getShareRef and showSnsDialog work from one fixed type.
        mShareType = getShareType();

        handleIntent(getIntent());
    }
    
    @Override
    public void onBackPressed() {
        // Set before super, so the caller receives RESULT_CANCELED when the screen is left with
        // back.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    private void handleIntent(Intent intent) {
        // Absent extras fall back to null strings, false flags and 0 for the ids. mSendEvent stays
        // false when the shorter toShareBundle built the extras.
        if ( intent != null ) {
            mShareData = intent.getParcelableExtra(EXTRA_SHARE_DATA);
            mRunType = intent.getStringExtra(EXTRA_RUN_TYPE);
            mShareWish = intent.getBooleanExtra(EXTRA_SHARE_WISH, false);
            mSharePage =  intent.getStringExtra(EXTRA_SHARE_PAGE);
            mShareConts = intent.getStringExtra(EXTRA_SHARE_CONTS);
            mShareSid = intent.getLongExtra(EXTRA_SHARE_SID, 0);
            mShareChnlSeq = intent.getLongExtra(EXTRA_SHARE_CHNL_SEQ, 0);
            mSendEvent = intent.getBooleanExtra(EXTRA_SEND_SHARE_EVENT, false);
        }
    }

    protected void requestOutPostingLog() {
        // An unknown share type yields a null ref. Sid and channel seq go through as read, 0 when
        // missing.
        ShareOutPostingLogApi shareLogApi = new ShareOutPostingLogApi(getShareRef(), mSharePage, mShareConts, mShareSid, mShareChnlSeq, mShareWish);
        // Both callbacks run the same two steps, so a failed log never blocks completion.
        requestApi(shareLogApi, new BaseRequest.OnRequestCallback<ResponseBody>() {
            @Override
            public void onResult(Response response, ResponseBody responseBody) {
                sendEventIfNeeded();
                onShareComplete();
            }

            @Override
            public void onError(NetworkError error) {
                sendEventIfNeeded();
                onShareComplete();
            }
        });
    }
    
    private void sendEventIfNeeded() {
        if ( mSendEvent ) {
            // Posts a share event addressed to ChannelTabListFragment, carrying the shared sid.
            DalvetorEventBus.sendEvent(DalvetorEventBus.TYPE_SHARE, ChannelTabListFragment.class, mShareSid);
        }
    }
    
    private String getShareRef() {
        String result = null;

        // Maps the cached type to the log API's ref string; any value outside the three constants
        // leaves null.
        switch (mShareType) {
            case TYPE_FACEBOOK :
                result = ShareOutPostingLogApi.REF_FACEBOOK;
            break;
            case TYPE_TWITTER :
                result = ShareOutPostingLogApi.REF_TWIITER;
            break;
            case TYPE_KAKAO :
                result = ShareOutPostingLogApi.REF_KAKAO;
            break;
        }

        return result;
    }

    protected void showSnsDialog(String message, final boolean isSuccess) {
        // The icon stays 0 for an unknown type.
        int icon = 0;
        switch (mShareType) {
            case TYPE_FACEBOOK :
                icon = R.drawable.icon_popup_facebook;
                break;
            case TYPE_TWITTER :
                icon = R.drawable.icon_popup_twitter;
                break;
            case TYPE_KAKAO :
                icon = R.drawable.icon_share3_kakaotalk;
                break;
        }
        
        Builder builder = new Builder(ShareManagerActivity.this);
        builder.setIcon(icon).setCancelable(false).setCanceledOnTouchOutside(false)
                .setMessage(message)
                .setPositiveButton(getString(R.string.OK), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The result follows isSuccess, so a failure dialog still reports
                        // RESULT_CANCELED after OK.
                        setResult(isSuccess ? RESULT_OK : RESULT_CANCELED);
                        finish();
                    }
                }).show();
    }

    protected void showLoadingDialog() {
        // The dialog is null only before onCreate has run.
        if (mProgressDialog != null) {
            mProgressDialog.show();
        }
    }
    
    protected void dismissLoadingDialog() {
        // The isShowing check makes this a no-op when nothing is shown, so every exit path can
        // call it.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }
    
    /**
     * Always marks the run type as share and omits the send-event flag, so a screen launched with
     * these extras sends no event.
     */
    public static Bundle toShareBundle(ShareData shareData, String sharePage, String shareConts, long shareSid, long shareChnlSeq, boolean shareWish) {
        Bundle bundle = new Bundle();
        
        bundle.putString(EXTRA_RUN_TYPE, RUN_TYPE_SHARE);
        bundle.putBoolean(EXTRA_SHARE_WISH, shareWish);
        bundle.putParcelable(EXTRA_SHARE_DATA, shareData);
        bundle.putString(EXTRA_SHARE_PAGE, sharePage);
        bundle.putString(EXTRA_SHARE_CONTS, shareConts);
        bundle.putLong(EXTRA_SHARE_SID, shareSid);
        bundle.putLong(EXTRA_SHARE_CHNL_SEQ, shareChnlSeq);

        return bundle;
    }
    
    /**
     * Same extras as the other overload, plus the send-event flag that sendEventIfNeeded reads.
     */
    public static Bundle toShareBundle(ShareData shareData, String sharePage, String shareConts, long shareSid, long shareChnlSeq, boolean shareWish, boolean sendEvent) {
        Bundle bundle = new Bundle();
        
        bundle.putString(EXTRA_RUN_TYPE, RUN_TYPE_SHARE);
        bundle.putBoolean(EXTRA_SHARE_WISH, shareWish);
        bundle.putParcelable(EXTRA_SHARE_DATA, shareData);
        bundle.putString(EXTRA_SHARE_PAGE, sharePage);
        bundle.putString(EXTRA_SHARE_CONTS, shareConts);
        bundle.putLong(EXTRA_SHARE_SID, shareSid);
        bundle.putLong(EXTRA_SHARE_CHNL_SEQ, shareChnlSeq);
        bundle.putBoolean(EXTRA_SEND_SHARE_EVENT, sendEvent);

        return bundle;
    }
}
