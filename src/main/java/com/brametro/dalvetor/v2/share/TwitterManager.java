/*
 * Activity that links a Twitter account over OAuth through twitter4j, posts share text and clears
 * stored credentials; onCreate picks the path from mRunType. Linking gets a request token on a
 * worker thread and opens TwitterActivity, which returns the verifier. onActivityResult trades the
 * verifier for an access token, stores it and verifies the account. requestLinkage then reports
 * the account to the server before sharing or finishing. Each network step runs on its own thread
 * and comes back to the UI thread for dialogs, and every Twitter endpoint is built from
 * DalvetorApi.getHostUrl().
 */
package com.brametro.dalvetor.v2.share;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.brametro.dalvetor.DalvetorApi;
import com.brametro.dalvetor.R;
import com.brametro.dalvetor.v2.setting.ui.SettingFragment;
import com.brametro.dalvetor.v2.util.DalvetorToast;

import loen.support.io.BaseRequest;
import loen.support.io.NetworkError;
import loen.support.io.model.Response;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.User;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;
import twitter4j.conf.Configuration;
import twitter4j.conf.ConfigurationBuilder;

/**
 * Twitter 연동/공유/해제. run_type linkage 는 OAuth(콜백의 verifier) 로 계정을 연결하고, share 는 연결된 계정으로 글을 올리고
 * (연결이 없으면 먼저 연결), logout 은 저장된 토큰을 지운다. 토큰은 app_name 환경설정에 저장된다.
 * Twitter 주소는 서버 설정(DalvetorApi 의 호스트)을 따른다.
 */
public class TwitterManager extends ShareManagerActivity {

    /**
     * These are keys in the app_name preferences file. isLoggedInAlready needs both the token and
     * the secret to be non-empty. The share flag is set true on save and false on logout.
     */
    private static final String PREF_KEY_ACCESS_TOKEN = "twitterAccessToken";
    private static final String PREF_KEY_TOKEN_SECRET = "twitterTokenSecret";
    private static final String PREF_KEY_SHARE_TWITTER = "shareTwitter";

    /**
     * Request code that lets onActivityResult tell the sign-in result apart from any other result.
     */
    private static final int REQUEST_TWITTER_AUTH = 7001;
    // 허용 후 인증 페이지가 이 주소로 oauth_verifier 를 넘긴다 (TwitterActivity.onPageStarted 가 읽음)
    private static final String CALLBACK_URL = "dalvetor-twitter://callback";

    /**
     * startAuth sets both fields and onActivityResult reuses them, because the access token must
     * be requested with the same client and request token; a null mRequestToken there cancels the
     * flow.
     */
    private Twitter mTwitter;
    private RequestToken mRequestToken;

    @Override
    public int getShareType() {
        return TYPE_TWITTER;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Logout finishes at once with RESULT_OK. Share skips sign-in only when both token and
        // secret are stored. Any other run type, or a share without stored credentials, goes
        // through sign-in first.
        if (RUN_TYPE_LOGOUT.equals(mRunType)) {
            logout(this);
            setResult(RESULT_OK);
            finish();
        } else if (RUN_TYPE_SHARE.equals(mRunType) && isLoggedInAlready(this)) {
            share();
        } else {
            startAuth();
        }
    }

    /**
     * Points every OAuth and REST endpoint at the server host, for example host +
     * "/oauth/access_token". With a null accessToken the configuration carries only the consumer
     * credentials, which is all the request-token step needs.
     */
    private static Configuration buildConfiguration(String accessToken, String tokenSecret) {
        String host = DalvetorApi.getHostUrl();
        ConfigurationBuilder builder = new ConfigurationBuilder();
        builder.setOAuthConsumerKey(SettingFragment.TWITTER_CONSUMER_KEY);
        builder.setOAuthConsumerSecret(SettingFragment.TWITTER_CONSUMER_SECRET);
        builder.setOAuthRequestTokenURL(host + "/oauth/request_token");
        builder.setOAuthAuthorizationURL(host + "/oauth/authorize");
        builder.setOAuthAuthenticationURL(host + "/oauth/authenticate");
        builder.setOAuthAccessTokenURL(host + "/oauth/access_token");
        builder.setRestBaseURL(host + "/1.1/");
        builder.setUploadBaseURL(host + "/1.1/");
        if (accessToken != null) {
            builder.setOAuthAccessToken(accessToken);
            builder.setOAuthAccessTokenSecret(tokenSecret);
        }
        return builder.build();
    }

    /**
     * Gets a request token for CALLBACK_URL, then opens the sign-in page in TwitterActivity, which returns the
     * verifier from the callback.
     */
    private void startAuth() {
        showLoadingDialog();
        // This client has no user token; onActivityResult uses the same instance to exchange the
        // verifier.
        mTwitter = new TwitterFactory(buildConfiguration(null, null)).getInstance();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // This is a network call, hence the worker thread; a TwitterException here
                    // goes to onFail, which dismisses the loading dialog and shows the failure
                    // dialog.
                    mRequestToken = mTwitter.getOAuthRequestToken(CALLBACK_URL);
                    // RequestToken.getAuthorizationURL() reads twitter4j's global settings, so the
                    // page address is built from the host setting here.
                    final String url = DalvetorApi.getHostUrl() + "/oauth/authorize?oauth_token=" + mRequestToken.getToken();
                    // The dialog and the activity start must run on the UI thread, so control hops
                    // back here after the request token arrives.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissLoadingDialog();
                            Intent intent = new Intent(TwitterManager.this, TwitterActivity.class);
                            intent.putExtra(TwitterActivity.KEY_URL, url);
                            startActivityForResult(intent, REQUEST_TWITTER_AUTH);
                        }
                    });
                } catch (TwitterException e) {
                    onFail();
                }
            }
        }).start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_TWITTER_AUTH) {
            return;
        }
        // A cancelled sign-in, missing result data or a missing request token ends the activity
        // with RESULT_CANCELED and stores nothing.
        if (resultCode != RESULT_OK || data == null || mRequestToken == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        // TwitterActivity returns the OAuth verifier under the pin extra.
        final String pin = data.getStringExtra("pin");
        showLoadingDialog();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    AccessToken accessToken = mTwitter.getOAuthAccessToken(mRequestToken, pin);
                    // The credentials are stored before the account is verified, so a
                    // TwitterException from verifyCredentials reaches onFail with them already
                    // saved.
                    saveToken(TwitterManager.this, accessToken.getToken(), accessToken.getTokenSecret());
                    // A second client built with the new token, because mTwitter was configured
                    // without one.
                    Twitter twitter = new TwitterFactory(buildConfiguration(accessToken.getToken(), accessToken.getTokenSecret())).getInstance();
                    final User user = twitter.verifyCredentials();
                    final String token = accessToken.getToken();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The loading dialog stays up until requestLinkage's callback
                            // dismisses it.
                            requestLinkage(token, user);
                        }
                    });
                } catch (TwitterException e) {
                    onFail();
                }
            }
        }).start();
    }

    /**
     * Tells the member server about the linked account; then shares if that is what was asked.
     */
    private void requestLinkage(String accessToken, User user) {
        TwitterLinkageApi api = new TwitterLinkageApi();
        api.setTwAccessToken(accessToken);
        api.setTwDisplayName(user.getName());
        api.setTwImgUrl(user.getProfileImageURL());
        api.setTwProfileUrl("https://twitter.com/" + user.getScreenName());
        api.setTwProviderUserId(String.valueOf(user.getId()));
        api.setTwEmail(user.getEmail());
        // On error, logout removes the credentials just saved, so a failed server link leaves no
        // stored Twitter login.
        requestApi(api, new BaseRequest.OnRequestCallback<ShareEmptyBody>() {
            @Override
            public void onResult(Response response, ShareEmptyBody result) {
                dismissLoadingDialog();
                // In share mode a successful link leads straight into posting; otherwise linking
                // alone completes with RESULT_OK.
                if (RUN_TYPE_SHARE.equals(mRunType)) {
                    share();
                } else {
                    setResult(RESULT_OK);
                    finish();
                }
            }

            @Override
            public void onError(NetworkError error) {
                dismissLoadingDialog();
                logout(TwitterManager.this);
                showSnsDialog(getString(R.string.share_twitter_sync_fail), false);
            }
        });
    }

    private void share() {
        showLoadingDialog();
        // The text is the description, then a space and the link when one is set: description "Hi"
        // and link L give "Hi L", and with no description the text starts with the space.
        final StringBuilder text = new StringBuilder();
        if (mShareData != null) {
            if (mShareData.getDescription() != null) {
                text.append(mShareData.getDescription());
            }
            if (!TextUtils.isEmpty(mShareData.getLinkData())) {
                text.append(" ").append(mShareData.getLinkData());
            }
        }
        // The client is built from the credentials stored at this moment; the post runs on a
        // worker thread.
        final Twitter twitter = new TwitterFactory(buildConfiguration(getAccessToken(this), getTokenSecret(this))).getInstance();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    twitter.updateStatus(text.toString());
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissLoadingDialog();
                            // After a successful post, the posting log request is sent and the
                            // Twitter posting-control timer starts; this method itself does not
                            // finish the activity.
                            requestOutPostingLog();
                            SnsPostingControlManager.getInstance().startPostingControlTimer(TYPE_TWITTER);
                        }
                    });
                } catch (TwitterException e) {
                    onFail();
                }
            }
        }).start();
    }

    /**
     * Shared failure path for the background steps; it posts to the UI thread because its callers
     * run on worker threads.
     */
    private void onFail() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissLoadingDialog();
                showSnsDialog(getString(R.string.share_twitter_sync_fail), false);
            }
        });
    }

    @Override
    public void onShareComplete() {
        DalvetorToast.show(mContext, getString(R.string.share_twitter_success), DalvetorToast.SHORT);
        setResult(RESULT_OK);
        finish();
    }

    /**
     * All token state lives in one private preferences file named by the app_name string resource.
     */
    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
    }

    private static void saveToken(Context context, String accessToken, String tokenSecret) {
        // commit writes synchronously, so the token and secret are on disk before the account
        // check that follows.
        getPreferences(context).edit().putString(PREF_KEY_ACCESS_TOKEN, accessToken)
                .putString(PREF_KEY_TOKEN_SECRET, tokenSecret).putBoolean(PREF_KEY_SHARE_TWITTER, true).commit();
    }

    public static String getAccessToken(Context context) {
        return getPreferences(context).getString(PREF_KEY_ACCESS_TOKEN, null);
    }

    public static String getTokenSecret(Context context) {
        return getPreferences(context).getString(PREF_KEY_TOKEN_SECRET, null);
    }

    public static boolean isLoggedInAlready(Context context) {
        return !TextUtils.isEmpty(getAccessToken(context)) && !TextUtils.isEmpty(getTokenSecret(context));
    }

    /**
     * Static synchronized, so concurrent logout calls run one at a time; both keys are removed and
     * the share flag is reset to false.
     */
    public static synchronized void logout(Context context) {
        getPreferences(context).edit().remove(PREF_KEY_ACCESS_TOKEN).remove(PREF_KEY_TOKEN_SECRET)
                .putBoolean(PREF_KEY_SHARE_TWITTER, false).commit();
    }
}
