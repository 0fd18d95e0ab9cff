/*
 * Sets up process-wide state when the app starts. onCreate records the application context, the
 * version and the debug flag in static fields. It then starts the third-party SDKs and the support
 * Config, and registers the activity lifecycle counters. Static getters let helpers such as
 * DalvetorApi read that state without a Context of their own. The class also holds flags and data
 * about the service ending, shared through static getters and setters, and it clears image memory
 * caches under memory pressure.
 */
package com.brametro.dalvetor;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.webkit.CookieSyncManager;

import androidx.multidex.MultiDexApplication;

import com.facebook.FacebookSdk;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.firebase.FirebaseApp;
import com.brametro.dalvetor.v2.common.KakaoSDKAdapter;
import com.brametro.dalvetor.v2.databackup.data.ServiceEndInfoBody;
import com.brametro.dalvetor.v2.util.DalvetorLoginManager;
import com.kakao.auth.KakaoSDK;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.List;

import javax.security.auth.x500.X500Principal;

import loen.support.util.LocalLog;

import org.acra.ReportingInteractionMode;
import org.acra.annotation.ReportsCrashes;

/**
 * The ACRA annotation sets up crash reporting. DIALOG mode shows a dialog built from these string
 * resources and asks the user before a report is sent.
 */
@ReportsCrashes(
        mailTo = "crash1@company.example;crash2@company.example;crash3@company.example;crash4@company.example",
        mode = ReportingInteractionMode.DIALOG,
        resDialogTitle = R.string.common_error_message_crash_report,
        resDialogText = R.string.common_error_message_crash_report_text,
        resDialogIcon = android.R.drawable.ic_dialog_info,
        resDialogCommentPrompt = R.string.common_error_message_crash_report_comment,
        formKey = ""
)
public class DalvetorApplication extends MultiDexApplication {
    /**
     * The subject that isDebuggableSigned compares against each signing certificate.
     */
    private static final X500Principal DEBUG_DN = new X500Principal("CN=Android Debug,O=Android,C=US");
    public static final String MOCA_DATA_KEY = "YOUR_MOCA_DATA_KEY";

    public static String APP_VERSION_NAME;
    public static int APP_VERSION_CODE;

    /**
     * Static and null until setServiceEndInfoData is called, so readers must handle null.
     */
    public static ServiceEndInfoBody mServiceEndInfoData;

    /**
     * Starts as an empty string and has no setter in this class.
     */
    public static String DALVETOR_DOWNLOAD_URL = "";

    private static Context mContext;
    /**
     * Set to false in onCreate. It chooses both the Config mode and the log level.
     */
    private static boolean isDebugable;

    public static boolean isFunctionStop = false;

    public static String functionStopDate = "";


    @Override
    public void onCreate() {
        super.onCreate();

        // Kept static so helpers like DalvetorApi.getDalvetorHeader can reach a Context. It is null
        // until onCreate runs.
        mContext = getApplicationContext();
        //디버그여부 판단
        isDebugable = false;

        //버전 정보
        try {
            // If the lookup fails, APP_VERSION_NAME stays null and APP_VERSION_CODE stays 0, and
            // startup carries on.
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            APP_VERSION_NAME = packageInfo.versionName;
            APP_VERSION_CODE = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // ignore
        }

        try {
            // A failure here is only logged, so the app keeps starting without that SDK.
            KakaoSDK.init(new KakaoSDKAdapter());

        } catch (Exception e) {
            LocalLog.d("ApplicationDalvetor", e.toString());
        }

        FacebookSdk.sdkInitialize(this);

        // The context is handed to Config before the network and image setup calls that follow.
        loen.support.Config.setApplicationContext(mContext);
        loen.support.Config.setConfig(isDebugable);
        loen.support.Config.setNetworkConfig();
        loen.support.Config.setImageConfig(this, R.drawable.img_default_artist2);
        // While isDebugable is false, only error-level logs are kept.
        LocalLog.SetLogConfiguration(isDebugable ? LocalLog.LEVEL_DEBUG : LocalLog.LEVEL_ERROR, 1, null);

        //21 미만 버전에 대해서 쿠키를 세팅해준다.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.createInstance(this);
        }

        FirebaseApp.initializeApp(this);

        // The counters start at zero and only see activities that start after this call.
        registerActivityLifecycleCallbacks(new DalvetorActivityLifecycle());

    }

    @Override
    public void onTerminate() {
        // Android calls onTerminate only in emulated process environments, so this cleanup does
        // not run on real devices.
        DalvetorLoginManager.stopCheckAuth();
        super.onTerminate();
    }

    public static Context getContext() {
        return mContext;
    }

    public static String getAppVersion() {
        return APP_VERSION_NAME;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        LocalLog.e("DalvetorApplication", "onLowMemory : ");
        // Both image caches are cleared. ImageLoader is cleared only if it has been initialized.
        if (Fresco.getImagePipeline() != null) {
            Fresco.getImagePipeline().clearMemoryCaches();
        }
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().clearMemoryCache();
        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Logs the trim level together with whether another package's activity is on top.
        LocalLog.e("DalvetorApplication", "onTrimMemory : " + level + " , " + isApplicationInBackground());
    }

    /**
     * Returns true only when the top activity of the first running task belongs to another
     * package. An empty task list gives false.
     */
    public static boolean isApplicationInBackground() {
        ActivityManager am = (ActivityManager) getContext().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> taskList = am.getRunningTasks(1);
        if (!taskList.isEmpty()) {
            ComponentName topActivity = taskList.get(0).topActivity;
            if (!topActivity.getPackageName().equals(getContext().getPackageName())) {
                return true;
            }
        }
        return false;
    }

    public static boolean isDebuggable() {
        return isDebugable;
    }

    /**
     * Reads the app's signing certificates and reports whether any has the default Android debug
     * subject. A package lookup failure or certificate error returns false.
     */
    public static boolean isDebuggableSigned() {
        boolean isDebuggable = false;
        try {
            PackageInfo packageInfo =
                    mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), PackageManager.GET_SIGNATURES);

            Signature signatures[] = packageInfo.signatures;
            CertificateFactory cf = CertificateFactory.getInstance("X.509");

            for (int i = 0; i < signatures.length; i++) {
                ByteArrayInputStream stream = new ByteArrayInputStream(signatures[i].toByteArray());
                X509Certificate cert = (X509Certificate) cf.generateCertificate(stream);

                // The value is overwritten on each pass, and the break keeps it true once a match
                // is found.
                isDebuggable = cert.getSubjectX500Principal().equals(DEBUG_DN);

                if (isDebuggable) {
                    break;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {

        } catch (CertificateException e) {

        }

        return isDebuggable;
    }

    /**
     * The function-stop flag and its date are plain static state, with defaults false and "".
     */
    public static boolean isIsFunctionStop() {
        return isFunctionStop;
    }

    public static void setIsFunctionStop(boolean isFunctionStop) {
        DalvetorApplication.isFunctionStop = isFunctionStop;
    }

    public static String getFunctionStopDate() {
        return functionStopDate;
    }

    public static void setFunctionStopDate(String functionStopDate) {
        DalvetorApplication.functionStopDate = functionStopDate;
    }
    public static ServiceEndInfoBody getServiceEndInfoData() {
        return mServiceEndInfoData;
    }

    public static void setServiceEndInfoData(ServiceEndInfoBody serviceEndInfoData) {
        mServiceEndInfoData = serviceEndInfoData;
    }

}
