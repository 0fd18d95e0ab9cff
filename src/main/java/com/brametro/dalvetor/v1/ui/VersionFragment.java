/*
 * Shows the installed app version and, once the server reports the latest Android version, turns a
 * status label into either an update button that opens the download URL or a static up-to-date
 * notice. onCreateView reads the current version and starts the request. The response handler
 * stores server-supplied ids in shared preferences, replaces the application-wide download URL,
 * compares versions and passes the result to setUpdateState. The fade built in onCreate is reused
 * whenever the label is revealed.
 */
package com.brametro.dalvetor.v1.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.FragmentActivity;

import com.brametro.dalvetor.DalvetorApplication;
import com.brametro.dalvetor.R;
import com.brametro.dalvetor.v1.utils.Utillities;
import com.brametro.dalvetor.v1.utils.VideoUpload;
import com.brametro.dalvetor.v2.common.data.AndroidAppVersionApi;
import com.brametro.dalvetor.v2.common.data.AndroidAppVersionBody;
import com.brametro.dalvetor.v2.common.ui.DalvetorViewPressed;
import com.brametro.commonlib.utils.Utils;

import loen.support.io.BaseRequest;
import loen.support.io.NetworkError;
import loen.support.io.model.Response;
import loen.support.ui.LoenFragment;

public class VersionFragment extends LoenFragment {

    /**
     * Built once in onCreate as a 0-to-1 alpha fade lasting 300 ms, and restarted each time the
     * status label is shown.
     */
    private AlphaAnimation mFadeInAnimation;
    private TextView mUpdateStateTxt;
    /**
     * Set in onCreateView before the request is sent, because the response handler compares the
     * server version against it.
     */
    private String mCurrentVersion;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mFadeInAnimation = new AlphaAnimation(0, 1);
        mFadeInAnimation.setDuration(300);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.version, container, false);

        mCurrentVersion = Utillities.getAppVersion(getContext());
        TextView currentVersionTxt = (TextView) v.findViewById(R.id.txt_current_version);
        currentVersionTxt.setText(getString(R.string.setting_current_version, mCurrentVersion));

        mUpdateStateTxt = (TextView) v.findViewById(R.id.txt_update_state);

        requestAppVersion();

        return v;
    }

    /**
     * Only the update state does anything on tap. goToMarket reads the download URL when tapped,
     * so it uses the value the response handler stored.
     */
    private void setUpdateState(boolean isUpdate) {

        if(isUpdate) {
            mUpdateStateTxt.setBackgroundResource(R.drawable.btn_setting_update_ver);
            mUpdateStateTxt.setTextColor(Color.WHITE);
            mUpdateStateTxt.setText("최신 버전 업데이트");
            DalvetorViewPressed.setPressedView(mUpdateStateTxt, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goToMarket();
                }
            });
        } else {
            mUpdateStateTxt.setBackgroundResource(R.drawable.btn_setting_updated_ver);
            mUpdateStateTxt.setTextColor(0xFF04B39D);
            mUpdateStateTxt.setText("현재 최신 버전 입니다");
            // The up-to-date state still registers a listener, one that does nothing, through the
            // same pressed-view helper.
            DalvetorViewPressed.setPressedView(mUpdateStateTxt, new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }

        // After 100 ms the label becomes visible and fades in through both the shared view
        // animation and a ViewCompat alpha animation, each lasting 300 ms.
        mUpdateStateTxt.postDelayed(new Runnable() {
            @Override
            public void run() {
                mUpdateStateTxt.setVisibility(View.VISIBLE);
                mUpdateStateTxt.startAnimation(mFadeInAnimation);
                ViewCompat.animate(mUpdateStateTxt).alphaBy(0).alpha(1).setDuration(300).start();
            }
        }, 100);
    }

    private void goToMarket() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(DalvetorApplication.DALVETOR_DOWNLOAD_URL));
        startActivity(intent);
    }

    /**
     * Any exception inside the result handler is printed and the label is left unchanged.
     */
    private void requestAppVersion() {
        requestApi(new AndroidAppVersionApi(), new BaseRequest.OnRequestCallback<AndroidAppVersionBody>() {
            @Override
            public void onResult(Response response, AndroidAppVersionBody body) {
                try {
                    FragmentActivity activity = getActivity();
                    // The preferences file is named after the app name string.
                    SharedPreferences settings = activity.getSharedPreferences(getString(R.string.app_name), Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = settings.edit();
                    // The three ids are written as received, while apiKey is written only when
                    // non-empty, so an empty or missing key keeps the stored one.
                    editor.putString("folderId", body.folderId);
                    editor.putString("packageId", body.packageId);
                    editor.putString("ptnctPackageId", body.ptnctPackageId);
                    if (body.apiKey!=null && body.apiKey.length()>0)	editor.putString("apiKey", body.apiKey);
                    editor.apply();

                    VideoUpload.setPkgID(getContext());
                    // This must run before setUpdateState so that a tap on the update button opens
                    // the new URL.
                    DalvetorApplication.DALVETOR_DOWNLOAD_URL = body.upgradeBasket;

                    // An update is offered only when the server version is non-null and
                    // compareVersions returns a positive value. For example, a result of 1 gives
                    // true, while 0 or -1 gives false.
                    boolean isUpdate = body.appVersion != null && !(Utils.compareVersions(body.appVersion, mCurrentVersion) <=0);
                    setUpdateState(isUpdate);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(NetworkError error) {

            }
        });
    }
}
