/*
 * Keeps the push registration details in PushPreferenceHelper and the push settings in
 * MelonSettingInfo in step, and sends them to the app server. reqRegister and updateSetting first
 * sync the stored member id, app version, OS version and quiet-mode settings. reqRegister then
 * enables FCM; updateSetting may post the registration. onDestroy switches push off and posts that
 * change. sendRegistrationToServer builds a JSON body from stored and current values and posts it
 * on a background thread.
 */
package com.brametro.dalvetor;

import android.content.Context;
import android.os.Build;

import com.brametro.dalvetor.v1.utils.ServerUtilities;
import com.brametro.dalvetor.v1.utils.Utillities;
import com.brametro.dalvetor.v2.FCMHandler;
import com.brametro.dalvetor.v2.common.data.AuthToken;
import com.brametro.dalvetor.v2.push.PushModelDto;
import com.brametro.dalvetor.v2.push.PushPreferenceHelper;
import com.brametro.dalvetor.v2.util.DalvetorLoginManager;
import com.brametro.commonlib.utils.MelonSettingInfo;

import loen.support.util.LocalLog;

import org.json.JSONObject;

public class PushHelper {

    private static final String LOG_TAG = "PushHelper";

    /**
     * JSON field names for the registration body built in sendRegistrationToServer.
     */
    public static final String KEY_DEVICE_ID = "deviceId";
    public static final String KEY_CERTIFICATE_TYPE = "certificateType";
    public static final String KEY_APP_TYPE_CODE = "appTypeCode";
    public static final String KEY_SEND_TYPE_CODE = "sendTypeCode";
    public static final String KEY_DEVICE_TOKEN = "deviceToken";
    public static final String KEY_APP_VER = "appVer";
    public static final String KEY_DEVICE_OS_VER = "deviceOsVer";
    public static final String KEY_DEVICE_MODEL_NAME = "deviceModelName";
    public static final String KEY_NOTIFY_YN = "pushNotifyYn";
    public static final String KEY_MANNER_YN = "mannerModeYn";
    public static final String KEY_MANNER_START = "mannerModeStartTime";
    public static final String KEY_MANNER_END = "mannerModeEndTime";
    public static final String KEY_MEMBER_KEY = "memberKey";

    /**
     * A null member id does nothing; otherwise the settings are synced before FCM is enabled.
     */
    public static void reqRegister(Context context, String _strMemberId) {
        if (_strMemberId != null) {

            setSetting(context, _strMemberId);
            FCMHandler.enableFCM();
        }
    }

    public static PushPreferenceHelper getPreferenceHelper() {
        return PushPreferenceHelper.getInstance();
    }

    /**
     * Writes the result to both the push on/off setting and the stored registration flag, then
     * broadcasts a TYPE_REFRESH_PUSH event.
     */
    public static void setRegRslt(Context context, boolean bool) {
        MelonSettingInfo.setSettingPushOnOff(context, bool);

        PushPreferenceHelper.getInstance().setRegYN(context, bool);

        DalvetorEventBus.sendBroadcastEvent(DalvetorEventBus.TYPE_REFRESH_PUSH);
    }

    public static void updateSetting(Context context, String _strMemberId) {
        if (_strMemberId != null) {

            setSetting(context, _strMemberId);

            // Posts unless the device is already registered with push off: regYN false sends, push
            // on sends, and regYN true with push off skips.
            if (PushPreferenceHelper.getInstance().getRegYN(context) == false ||
                    MelonSettingInfo.getSettingPushOnOff(context) == true) {
                sendRegistrationToServer(context);
            }
        }
    }

    /**
     * Both flags are cleared before the post, so the body sent carries pushNotifyYn "N".
     */
    public static void onDestroy(Context context) {
        MelonSettingInfo.setSettingPushOnOff(context, false);
        PushPreferenceHelper.getInstance().setRegYN(context, false);

        FCMHandler.disableFCM();

        sendRegistrationToServer(context);
    }

    /**
     * Maps the stored quiet-mode boolean to "Y" or "N", the form that the stored preference and
     * the registration body both use.
     */
    public static String getMannerModeYN(Context context) {

        final boolean isManner = MelonSettingInfo.getSettingPushManner(context);
        LocalLog.d("cvrt", "isManner : " + isManner);

        String strReturn = "";
        if (isManner) {
            strReturn = "Y";
        }
        else {
            strReturn = "N";
        }

        return strReturn;
    }

    public static String getPushNotifyYN(Context context) {
        final boolean isPush = MelonSettingInfo.getSettingPushOnOff(context);

        String strReturn = "";
        if (isPush) {
            strReturn = "Y";
        }
        else {
            strReturn = "N";
        }

        return strReturn;
    }

    /**
     * Each value is written only when it differs from the stored one, and the old value is logged;
     * _strMemberId must be non-null, which both public callers check first.
     */
    private static void setSetting(final Context context, String _strMemberId) {
        if (!_strMemberId.equals(PushPreferenceHelper.getInstance().getMemberId(context))) {
            LocalLog.w("DalveTorPushIF", "PreferenceHelper.getInstance().getMemberId(context) : " + PushPreferenceHelper.getInstance().getMemberId(context));
            PushPreferenceHelper.getInstance().setMemberId(context, _strMemberId);
        }

        if (!Utillities.getAppVersion(context).equals(PushPreferenceHelper.getInstance().getAppVer(context)) ) {
            LocalLog.w("DalveTorPushIF", "PreferenceHelper.getInstance().getAppVer(context) : " + PushPreferenceHelper.getInstance().getAppVer(context));
            PushPreferenceHelper.getInstance().setAppVer(context, Utillities.getAppVersion(context) );
        }

        if (!Build.VERSION.RELEASE.equals(PushPreferenceHelper.getInstance().getDeviceOSVer(context))) {
            LocalLog.w("DalveTorPushIF", "PreferenceHelper.getInstance().getDeviceOSVer(context)) : " + PushPreferenceHelper.getInstance().getDeviceOSVer(context));
            PushPreferenceHelper.getInstance().setDeviceOSVer(context, Build.VERSION.RELEASE);
        }

        // The quiet window is fixed at 02:00 to 07:00; a mismatch in any one of the flag, start or
        // end rewrites all three together.
        if (!getMannerModeYN(context).equals(PushPreferenceHelper.getInstance().getMannerYN(context)) ||
                !"02:00".equals(PushPreferenceHelper.getInstance().getMannerStart(context)) ||
                !"07:00".equals(PushPreferenceHelper.getInstance().getMannerEnd(context))) {


            LocalLog.w("DalveTorPushIF", "PreferenceHelper.getInstance().getMannerYN(context) : " + PushPreferenceHelper.getInstance().getMannerYN(context));
            LocalLog.w("DalveTorPushIF", "PreferenceHelper.getInstance().getMannerStart(context) : " + PushPreferenceHelper.getInstance().getMannerStart(context));
            LocalLog.w("DalveTorPushIF", "PreferenceHelper.getInstance().getMannerEnd(context) : " + PushPreferenceHelper.getInstance().getMannerEnd(context));

            PushPreferenceHelper.getInstance().setMannerYN(context, getMannerModeYN(context));
            PushPreferenceHelper.getInstance().setMannerStart(context, "02:00");
            PushPreferenceHelper.getInstance().setMannerEnd(context, "07:00");
        }
    }

    private static void sendRegistrationToServer(final Context context) {

        PushModelDto REG_DATA = new PushModelDto();

        // The new DTO goes through setRegInfo before its device id and OS version are read below;
        // the model name is then set from Build.MODEL.
        PushPreferenceHelper.getInstance().setRegInfo(context, REG_DATA);
        REG_DATA.setDeviceModelName(Build.MODEL);

        String deveiceID = REG_DATA.getDeviceId();

        // With an empty device id nothing is sent; the error is only logged.
        if ("".equals(deveiceID) ) {
            LocalLog.e("DalveTorPushIF", "deveiceID is empty");
            return;
        }

        try {
            JSONObject json = new JSONObject();
            json.put(KEY_DEVICE_ID, REG_DATA.getDeviceId());
            // Fixed codes sent with every registration.
            json.put(KEY_SEND_TYPE_CODE, "P20002");
            json.put(KEY_APP_TYPE_CODE, "P10001");
            json.put(KEY_DEVICE_TOKEN, PushHelper.getPreferenceHelper().getDeviceToken(context));
            json.put(KEY_APP_VER, Utillities.getAppVersion(context));
            json.put(KEY_DEVICE_OS_VER, REG_DATA.getDeviceOsVer());
            json.put(KEY_DEVICE_MODEL_NAME, Build.MODEL);
            json.put(KEY_NOTIFY_YN, PushHelper.getPushNotifyYN(context));
            json.put(KEY_MANNER_YN, PushHelper.getMannerModeYN(context));
            json.put(KEY_MANNER_START, PushHelper.getPreferenceHelper().getMannerStart(context));
            json.put(KEY_MANNER_END, PushHelper.getPreferenceHelper().getMannerEnd(context));

            AuthToken tokenInfo = DalvetorLoginManager.getAuthToken(context);
            // The member key is added only when an auth token exists and its key is not -1.
            if (tokenInfo != null && tokenInfo.memberKey != -1) {
                json.put(KEY_MEMBER_KEY, tokenInfo.memberKey);
            }

            // The upload runs on a new thread so the caller is not held up by
            // ServerUtilities.register; the Runnable reads json, which is effectively final.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Send the registration data to the app server.
                    ServerUtilities.register(context, json.toString());
                }
            }).start();
        }
        catch (Exception e) {
            // Failures while building the body are logged and end the call without sending
            // anything.
            LocalLog.e("DalveTorPushIF", e.toString());
        }
    }
}
