/*
 * Runs one Facebook action, chosen by mRunType: linking the account, unlinking it, or sharing
 * mShareData. onCreate checks the data, makes sure the Facebook SDK is initialised and registers
 * mLoginCallback with a CallbackManager. It then starts a login, sends the unlink request or
 * publishes. Results from the login and share screens come back through onActivityResult into that
 * CallbackManager, which hands them to mLoginCallback or mShareCallback. Server replies arrive in
 * mLinkageCallback or mDisconnectCallback. Failures are shown as a toast or a dialog, and several
 * of them also finish the activity.
 */
package com.brametro.dalvetor.v2.share;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.brametro.dalvetor.R;
import com.brametro.dalvetor.v2.common.ui.ErrorFragment;
import com.brametro.dalvetor.v2.util.DalvetorShareImageUpload;
import com.brametro.dalvetor.v2.util.DalvetorToast;
import com.brametro.dalvetor.v2.util.FileUtilities;
import com.brametro.dalvetor.v2.util.NetworkErrorManager;

import java.util.Arrays;

import loen.support.io.BaseRequest;
import loen.support.io.NetworkError;
import loen.support.io.model.Response;
import loen.support.util.LocalLog;

/**
 * 페이스북 API
 */
public class FacebookManager extends ShareManagerActivity {
    private static final String TAG = LocalLog.makeLogTag(FacebookManager.class);

    /**
     * These read permissions are requested on every login that connectFacebook starts.
     */
    public static final String[] READ_PERMISSION = { "public_profile", "email" };

    private CallbackManager mCallbackManager;
    private AccessTokenTracker mAccessTokenTracker;
    /**
     * Set once the linkage request has been sent, so a second login success in the same activity
     * does not send another FacebookLinkageApi request. onCreate resets it to false.
     */
    private boolean mRequestLinkage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRequestLinkage = false;

        // isInvalidData returns true when the run type is set and, for sharing, share data exists.
        // Otherwise it has already shown the failure dialog, so setup stops here before any SDK or
        // callback work.
        if (!isInvalidData()) return;

        // The SDK must be initialised before the tracker and LoginManager below are used; the
        // check skips a repeat call.
        if (!FacebookSdk.isInitialized()) {
            FacebookSdk.sdkInitialize(getApplicationContext());
        }

        mCallbackManager = CallbackManager.Factory.create();
        // In share mode, a login that produces a new valid token lands here, and this is what
        // triggers publishing after connectFacebook, because mLoginCallback does nothing for
        // sharing.
        mAccessTokenTracker = new AccessTokenTracker() {
            @Override
            protected void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken newAccessToken) {
                LocalLog.d(TAG, "facebook token changed : " + oldAccessToken + ", " + newAccessToken + ", " + mRunType);
                if ("run_type_share".equals(mRunType)) {
                    if (isValidAccessToken(newAccessToken)) {
                        publishStoryToFacebook();
                    }
                }
            }
        };

        // Registered before any login starts, so that results passed through onActivityResult
        // reach mLoginCallback.
        LoginManager.getInstance().registerCallback(mCallbackManager, mLoginCallback);

        // Each branch sets the same layout and differs only in the action. Any run type other than
        // linkage or logout is treated as sharing.
        if (mRunType.equals("run_type_linkage")) {

            setContentView(R.layout.connect_facebook);

            connectFacebook();

        } else if (mRunType.equals("run_type_logout")) {
            setContentView(R.layout.connect_facebook);
            requestDisconnectFacebook();
        } else {
            setContentView(R.layout.connect_facebook);

            // A usable existing token lets sharing skip the login screen. Otherwise the code logs
            // in first and leaves publishing to the token tracker.
            if (isValidAccessToken(AccessToken.getCurrentAccessToken())) {
                publishStoryToFacebook();
            } else  {
                connectFacebook();
            }

        }
    }

    /**
     * A token counts as usable only if it exists, has a non-empty token string and has not
     * expired.
     */
    private boolean isValidAccessToken(AccessToken token) {
        if (token == null || TextUtils.isEmpty(token.getToken()) || token.isExpired()) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // This forwarding is required: without it, neither login results nor share dialog results
        // would reach their callbacks.
        mCallbackManager.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The tracker is null when onCreate returned early, hence the check. Stopping it keeps
        // later token changes from calling publishStoryToFacebook.
        if (mAccessTokenTracker != null) {
            mAccessTokenTracker.stopTracking();
        }
    }

    @Override
    public void onShareComplete() {
        DalvetorToast.show(mContext, getString(R.string.share_facebook_success), DalvetorToast.SHORT);
        finish();
    }

    @Override
    protected String onGetToolbarType() {
        return null;
    }

    @Override
    public int getShareType() {
        // Same value that mShareCallback passes to startPostingControlTimer.
        return 0;
    }

    private boolean isInvalidData() {
        // Example: run type "run_type_logout" with no share data passes. "run_type_share" with
        // null mShareData fails, and so does an empty run type.
        if (!TextUtils.isEmpty(mRunType) && (!mRunType.equals("run_type_share") || mShareData != null)) {
            return true;
        } else {
            showSnsDialog(getString(R.string.share_facebook_sync_fail), false);
            return false;
        }
    }

    private void connectFacebook() {
        LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList(READ_PERMISSION));
    }

    private void publishStoryToFacebook() {
        // Runs in two passes. A captured image is first saved to a file and uploaded. On success
        // the image is cleared, its URL is stored, and the method runs again on the UI thread,
        // where the now-null image sends it down the link-sharing branch.
        if (mShareData.getCaptureImage() != null) {
            FileUtilities fileUtility = new FileUtilities(mContext);
            String filePath = fileUtility.shareImgSave(mShareData.getCaptureImage());

            DalvetorShareImageUpload imageUpload = new DalvetorShareImageUpload(mContext, filePath);
            imageUpload.uploadImage(new DalvetorShareImageUpload.OnImageUploadListener() {
                @Override
                public void onSuccess(String url) {
                    mShareData.setCaptureImage(null);
                    mShareData.setPictureUrl(url);
                    LocalLog.d(TAG, "image url : " + url);

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            publishStoryToFacebook();
                        }
                    });
                }
                @Override
                public void onError() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            DalvetorToast.show(mContext, "공유에 실패하였습니다. 다시 시도해 주세요.", DalvetorToast.SHORT);
                            finish();
                        }
                    });
                }
            });
        } else {
            LocalLog.d(TAG, mShareData.toString());

            ShareLinkContent.Builder builder = new ShareLinkContent.Builder();

            // Title, description and URL are each set only when non-empty, so missing values are
            // left out of the link content rather than set to empty strings.
            String title = mShareData.getName();
            if (!TextUtils.isEmpty(title)) {
                builder.setContentTitle(title);
            }

            String desc = mShareData.getDescription();
            if (!TextUtils.isEmpty(desc)) {
                builder.setContentDescription(desc);
            }

            String url = mShareData.getLinkData();
            if (!TextUtils.isEmpty(url)) {
                builder.setContentUrl(Uri.parse(url));
            }

            shareContent(builder.build());
        }
    }

    private void shareContent(ShareLinkContent builder) {
        ShareDialog dialog = new ShareDialog(this);
        dialog.registerCallback(mCallbackManager, mShareCallback);
        // The dialog is registered on mCallbackManager, so its result comes back through
        // onActivityResult to mShareCallback. The dialog is always shown in WEB mode.
        dialog.show(builder, ShareDialog.Mode.WEB);
    }

    private void requestDisconnectFacebook() {
        showLoadingDialog();
        FacebookDisConnectApi request = new FacebookDisConnectApi();
        requestApi(request, mDisconnectCallback);
    }

    private FacebookCallback<LoginResult> mLoginCallback = new FacebookCallback<LoginResult>() {
        @Override
        public void onSuccess(LoginResult loginResult) {
            LocalLog.d(TAG, "facebook login success");

            // Login success acts only for linkage; in share mode, publishing is left to the token
            // tracker. The flag stops a repeated success from sending the request twice.
            if (mRunType.equals("run_type_linkage") && !mRequestLinkage) {
                mRequestLinkage = true;

                showLoadingDialog();
                FacebookLinkageApi request = new FacebookLinkageApi();
                request.setFbAccessToken(loginResult.getAccessToken().getToken());
                request.setFbProviderUserId(loginResult.getAccessToken().getUserId());
                // The expiry is sent as milliseconds since the epoch, taken from the token's Date.
                request.setFbExpireTime(loginResult.getAccessToken().getExpires().getTime());
                requestApi(request, mLinkageCallback);
            }
        }

        @Override
        public void onCancel() {
            LocalLog.d(TAG, "facebook login cancel");
            if (mRunType.equals("run_type_share")) {
                DalvetorToast.show(FacebookManager.this, "페이스북에 공유할 수 없는 상태입니다.", DalvetorToast.SHORT);
            }

            finish();
        }

        @Override
        public void onError(FacebookException exception) {
            LocalLog.d(TAG, "facebook login error : " + exception.getMessage());
            DalvetorToast.show(FacebookManager.this, "페이스북 로그인에 오류가 발생하였습니다. 잠시 후 이용 해주세요.", DalvetorToast.SHORT);

            // Clears any Facebook session left by the failed attempt before closing.
            logout(FacebookManager.this);

            finish();
        }
    };

    private FacebookCallback<Sharer.Result> mShareCallback = new FacebookCallback<Sharer.Result>() {
        @Override
        public void onSuccess(Sharer.Result result) {
            // Success does not finish the activity here. It logs the posting and starts the
            // posting-control timer with this activity's share type, 0.
            requestOutPostingLog();
            SnsPostingControlManager.getInstance().startPostingControlTimer(0);
        }

        @Override
        public void onCancel() {
            LOGD(TAG, "Canceled");
            DalvetorToast.show(mContext, "공유가 취소되었습니다. 다시 시도해 주세요.", DalvetorToast.SHORT);
            finish();
        }

        @Override
        public void onError(FacebookException error) {
            LOGD(TAG, String.format("Error: %s", error.toString()));
            DalvetorToast.show(mContext, "공유에 실패하였습니다. 다시 시도해 주세요.", DalvetorToast.SHORT);
            finish();
        }
    };

    private BaseRequest.OnRequestCallback<ShareEmptyBody> mLinkageCallback = new BaseRequest.OnRequestCallback<ShareEmptyBody>() {
        @Override
        public void onResult(Response response, ShareEmptyBody result) {
            dismissLoadingDialog();
            showSnsDialog("연동되었습니다", true);
        }

        @Override
        public void onError(NetworkError error) {
            dismissLoadingDialog();
            // The Facebook login is undone when the server refuses the link, so the local session
            // matches the account state.
            logout(FacebookManager.this);
            showSnsDialog(getString(R.string.share_facebook_sync_fail), false);
        }
    };

    private BaseRequest.OnRequestCallback<ShareEmptyBody> mDisconnectCallback = new BaseRequest.OnRequestCallback<ShareEmptyBody>() {
        @Override
        public void onResult(Response response, ShareEmptyBody result) {
            LOGD(TAG, "disconnect facebook request result");
            dismissLoadingDialog();

            // The Facebook session is cleared only after the server confirms the unlink; on error
            // it is kept.
            logout(FacebookManager.this);
            showSnsDialog("연동 해제되었습니다", true);
        }

        @Override
        public void onError(NetworkError error) {
            LOGD(TAG, "disconnect facebook request error");
            dismissLoadingDialog();

            ErrorFragment.OnErrorActionListener listener = new ErrorFragment.OnErrorActionListener() {

                @Override
                public void onRetry(NetworkError error) {
                }

                @Override
                public void onCancel(NetworkError error) {
                    // Cancelling the error screen leaves through the normal back action.
                    onBackPressed();
                }
            };

            NetworkErrorManager.showError(64, error, listener);
        }
    };

    /**
     * Can be called without an instance. The SDK is initialised first when needed, and
     * synchronized serialises calls so two threads cannot both pass the initialisation check at
     * once.
     */
    public static synchronized void logout(Context context) {
        if (!FacebookSdk.isInitialized()) {
            FacebookSdk.sdkInitialize(context);
        }

        LoginManager manager = LoginManager.getInstance();
        if (manager != null) {
            manager.logOut();
        }
    }

}
