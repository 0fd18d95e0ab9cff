/*
 * Decides where a launch of the app goes. A push-tap intent goes straight to PushReceiver, and the
 * screen closes without any request. Otherwise, a dalvetor-scheme link or a share intent is kept
 * in mSchemeUri. When every permission is granted, the screen starts the auth check if a token is
 * stored, then chains two requests: the app version, which may stop at an update dialog, and then
 * the service-end info. Either outcome of the service-end request leads to startMain, which passes
 * the kept link to DalvetorSchemeHelper, opens MainActivity and closes this screen.
 */
package com.brametro.dalvetor;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.brametro.dalvetor.v1.utils.VideoUpload;
import com.brametro.dalvetor.v2.common.data.AndroidAppVersionApi;
import com.brametro.dalvetor.v2.common.data.AndroidAppVersionBody;
import com.brametro.dalvetor.v2.databackup.data.ServiceEndInfoApi;
import com.brametro.dalvetor.v2.databackup.data.ServiceEndInfoBody;
import com.brametro.dalvetor.v2.home.MainActivity;
import com.brametro.dalvetor.v2.util.AlarmData;
import com.brametro.dalvetor.v2.util.Builder;
import com.brametro.dalvetor.v2.util.DalvetorLoginManager;

import loen.support.io.BaseRequest;
import loen.support.io.NetworkError;
import loen.support.io.model.Response;

/**
 * 인트로: 앱 링크/공유/푸시를 넘겨받고, 버전 체크와 서비스 종료 정보를 받은 뒤 메인으로 간다.
 */
public class IntroActivity extends BaseActivity {

    /**
     * onCreate compares the launch intent's action with this value before anything else.
     */
    public static final String ACTION_PUSH_RECEIVE = "com.brametro.android.push.intent.RECEIVE";

    /**
     * Set only in onCreate and read in startMain. It stays null when the launch was neither a
     * dalvetor-scheme link nor a share.
     */
    private Uri mSchemeUri;

    @Override
    protected String onGetToolbarType() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro);

        Intent intent = getIntent();
        // 푸시 탭 (앱이 백그라운드일 때 PushClickReceiver 에서 넘어옴)
        if (ACTION_PUSH_RECEIVE.equals(intent.getAction())) {
            // The extras become an AlarmData for PushReceiver, and the screen closes without
            // running the version or service-end requests.
            PushReceiver.alarmAction(this, getAlarmData(intent));
            finish();
            return;
        }

        // 앱 링크, 공유하기 : 메인으로 갈 때 넘겨서 메인의 onResume 에서 실행된다.
        Uri uri = intent.getData();
        // The scheme check ignores case. A share intent brings no dalvetor link of its own, so a
        // fixed osshare link marks it for the main screen.
        if (uri != null && DalvetorSchemeHelper.DALVETOR_SCHEME.equalsIgnoreCase(uri.getScheme())) {
            mSchemeUri = uri;
        } else if (Intent.ACTION_SEND.equals(intent.getAction()) || Intent.ACTION_SEND_MULTIPLE.equals(intent.getAction())) {
            mSchemeUri = Uri.parse(DalvetorSchemeHelper.DALVETOR_SCHEME + "://osshare");
        }

        // 권한이 없으면 BaseActivity.onResume 이 권한 화면으로 보낸다.
        if (PermissionHelper.needRequestPermission(this, DalvetorPermissionManager.getPermissions())) {
            // The version and service-end requests are not sent on this pass.
            return;
        }

        // The auth check is started only when a token is stored, and it is started before the
        // version request is sent.
        if (DalvetorLoginManager.getAuthToken(this) != null) {
            DalvetorLoginManager.startCheckAuth(this);
        }
        requestAppVersion();
    }

    private AlarmData getAlarmData(Intent intent) {
        AlarmData alarmData = new AlarmData();
        alarmData.trg = intent.getStringExtra("trg");
        // The field's current value is the fallback, so a missing or non-numeric extra leaves
        // AlarmData's initial value. For example, ch="12a" keeps chnlSeq unchanged.
        alarmData.chnlSeq = parseLong(intent.getStringExtra("ch"), alarmData.chnlSeq);
        alarmData.topicSeq = parseLong(intent.getStringExtra("tp"), alarmData.topicSeq);
        alarmData.tokSeq = parseLong(intent.getStringExtra("tc"), alarmData.tokSeq);
        alarmData.helpSeq = parseLong(intent.getStringExtra("hl"), alarmData.helpSeq);
        // Unlike the other ids, this one is an int extra, and it defaults to -1 when absent.
        alarmData.requestIndex = intent.getIntExtra("request_index", -1);
        // Both backup flags are overwritten only when their extra is present, which keeps
        // AlarmData's own values otherwise.
        if (intent.getStringExtra("databackup") != null) {
            alarmData.isDataBackup = intent.getStringExtra("databackup");
        }
        if (intent.getStringExtra("databackup_complete") != null) {
            alarmData.isDataBackupComplete = intent.getStringExtra("databackup_complete");
        }
        return alarmData;
    }

    /**
     * Long.parseLong throws for null or malformed text, and catching Exception turns both cases
     * into the default. For example, parseLong(null, 0) returns 0.
     */
    private static long parseLong(String value, long defaultValue) {
        try {
            return Long.parseLong(value);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    private void requestAppVersion() {
        requestApi(new AndroidAppVersionApi(), new BaseRequest.OnRequestCallback<AndroidAppVersionBody>() {
            @Override
            public void onResult(Response response, AndroidAppVersionBody body) {
                // The values go into the preferences file named after the app name. apiKey is
                // replaced only when the reply holds a non-empty key, so an empty reply keeps the
                // earlier one.
                SharedPreferences.Editor editor = getSharedPreferences(getString(R.string.app_name), Context.MODE_PRIVATE).edit();
                editor.putString("folderId", body.folderId);
                editor.putString("packageId", body.packageId);
                editor.putString("ptnctPackageId", body.ptnctPackageId);
                if (body.apiKey != null && body.apiKey.length() > 0) editor.putString("apiKey", body.apiKey);
                editor.apply();
                // This runs after apply, so the new values are already visible to anything that
                // reads this file.
                VideoUpload.setPkgID(IntroActivity.this);
                // The URL is kept in a static so the update dialog's button can open it later.
                DalvetorApplication.DALVETOR_DOWNLOAD_URL = body.upgradeBasket;

                // isForced is checked first, so when both flags are 'Y' the dialog has no "later"
                // button. When neither flag is 'Y', startup goes straight on to the service-end
                // info.
                if (body.isForced == 'Y') {
                    showUpdateDialog(body.message, true);
                } else if (body.isNotify == 'Y') {
                    showUpdateDialog(body.message, false);
                } else {
                    requestServiceEndInfo();
                }
            }

            @Override
            public void onError(NetworkError error) {
                // A failed version check does not block startup.
                requestServiceEndInfo();
            }
        });
    }

    /**
     * 강제 업데이트는 마켓으로 보내고 종료, 알림 업데이트는 나중에를 누르면 계속 진행한다.
     */
    private void showUpdateDialog(String message, final boolean isForced) {
        // The dialog cannot be cancelled. A forced update therefore leaves only the update button,
        // which always finishes the screen.
        Builder builder = new Builder(this);
        builder.setMessage(TextUtils.isEmpty(message) ? getString(R.string.intro_update_message) : message);
        builder.setPositiveButton(getString(R.string.intro_update), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Any exception from starting the view intent is dropped, and the screen finishes
                // either way.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(DalvetorApplication.DALVETOR_DOWNLOAD_URL)));
                } catch (Exception e) {
                }
                finish();
            }
        });
        if (!isForced) {
            builder.setNegativeButton(getString(R.string.intro_update_later), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    requestServiceEndInfo();
                }
            });
        }
        builder.setCancelable(false);
        builder.show();
    }

    private void requestServiceEndInfo() {
        requestApi(new ServiceEndInfoApi(), new BaseRequest.OnRequestCallback<ServiceEndInfoBody>() {
            @Override
            public void onResult(Response response, ServiceEndInfoBody body) {
                // With no data, the application-wide state is left as it was, but the body is
                // still passed on to the main screen.
                if (body.data != null) {
                    DalvetorApplication.setServiceEndInfoData(body);
                    DalvetorApplication.setIsFunctionStop(body.data.isFuncEnd);
                    DalvetorApplication.setFunctionStopDate(body.data.funcEndDate);
                }
                startMain(body);
            }

            @Override
            public void onError(NetworkError error) {
                // After an error, MainActivity gets no serviceScheme extra.
                startMain(null);
            }
        });
    }

    private void startMain(ServiceEndInfoBody serviceEndInfo) {
        if (mSchemeUri != null) {
            DalvetorSchemeHelper.inputScheme(this, mSchemeUri, getIntent());
        }
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("type", MainActivity.TYPE_HOME);
        // Tells the main screen whether this launch carried a link.
        intent.putExtra("outlink", mSchemeUri != null);
        if (serviceEndInfo != null) {
            intent.putExtra("serviceScheme", serviceEndInfo);
        }
        startActivity(intent);
        // Closing the screen keeps back navigation from MainActivity from returning here.
        finish();
    }
}
