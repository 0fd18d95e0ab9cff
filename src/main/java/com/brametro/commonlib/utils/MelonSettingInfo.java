/*
 * Typed static getters and setters for single app settings, each going through the shared
 * MelonPrefs instance with a key from PreferenceConstants. Every getter supplies its own default
 * for when nothing has been stored under its key. With nothing stored, the push flags read as
 * true, and the tutorial, friendship guide, 3G/LTE check and video autoplay flags read as false.
 * The device number and hash tag list read as null.
 */
package com.brametro.commonlib.utils;

import android.content.Context;

import static com.brametro.commonlib.utils.PreferenceConstants.*;

public class MelonSettingInfo {

    private static final String TAG = "MelonSettingInfo";

    /**
     * Null until setDeviceRandomNumber has stored a value, so callers must handle null.
     */
    public static String getDeviceRandomNumber(Context context) {
        return MelonPrefs.getInstance(context).getString(DEVICE_RANDOM_NUMBER, null);
    }
    public static void setDeviceRandomNumber(Context context, String number) {
    	MelonPrefs.getInstance(context).setString(DEVICE_RANDOM_NUMBER, number);
    }
    
    public static boolean getTutorialChnlConfirmStatus(Context context) {
        return MelonPrefs.getInstance(context).getBoolean(TOTURIAL_CHNL_CONFIRM_STATUS, false);
    }
    public static void setTutorialChnlConfirmStatus(Context context, boolean Status) {
        MelonPrefs.getInstance(context).setBoolean(TOTURIAL_CHNL_CONFIRM_STATUS, Status);
    }    
   
    public static boolean getFriendshipGuideChnlConfirm(Context context) {
        return MelonPrefs.getInstance(context).getBoolean(FRIENDSHIP_GUIDE, false);
    }
    public static void setFriendshipGuideChnlConfirm(Context context, boolean Status) {
        MelonPrefs.getInstance(context).setBoolean(FRIENDSHIP_GUIDE, Status);
    }
    
    public static boolean getSetting3gLteCheck(Context context) {
        return MelonPrefs.getInstance(context).getBoolean(SETTING_3GLTE_CHECK, false);
    }
    public static void setSetting3gLteCheck(Context context, boolean Status) {
        MelonPrefs.getInstance(context).setBoolean(SETTING_3GLTE_CHECK, Status);
    }
    
    /**
     * Push on/off, popup, off-screen popup and manner all default to true, so push stays enabled
     * until a setter stores false.
     */
    public static boolean getSettingPushOnOff(Context context) {
        return MelonPrefs.getInstance(context).getBoolean(SETTING_PUSH_ON_OFF, true);
    }
    public static void setSettingPushOnOff(Context context, boolean Status) {
        MelonPrefs.getInstance(context).setBoolean(SETTING_PUSH_ON_OFF, Status);
    }
    
    public static boolean getSettingPushPopup(Context context) {
        return MelonPrefs.getInstance(context).getBoolean(SETTING_PUSH_POPUP, true);
    }
    public static void setSettingPushPopup(Context context, boolean Status) {
        MelonPrefs.getInstance(context).setBoolean(SETTING_PUSH_POPUP, Status);
    }

    public static boolean getSettingOffScreenPushPopup(Context context) {
        return MelonPrefs.getInstance(context).getBoolean(SETTING_OFFSCREEN_PUSH_POPUP, true);
    }
    public static void setSettingOffScreenPushPopup(Context context, boolean Status) {
        MelonPrefs.getInstance(context).setBoolean(SETTING_OFFSCREEN_PUSH_POPUP, Status);
    }
    
    public static boolean getSettingPushManner(Context context) {
        return MelonPrefs.getInstance(context).getBoolean(SETTING_PUSH_MANNER, true);
    }
    public static void setSettingPushManner(Context context, boolean Status) {
        MelonPrefs.getInstance(context).setBoolean(SETTING_PUSH_MANNER, Status);
    }
    
    /**
     * Falls back to SETTING_PUSH_SOUND_TYPE_VIBE (1), not SETTING_PUSH_SOUND_TYPE_DEFAULT (0),
     * when no value has been stored.
     */
    public static int getSettingPushSound(Context context) {
        return MelonPrefs.getInstance(context).getInt(SETTING_PUSH_SOUND_TYPE, SETTING_PUSH_SOUND_TYPE_VIBE);
    }
    /**
     * Stores the int as given; nothing here limits it to the 0 to 2 sound type constants.
     */
    public static void setSettingPushSound(Context context, int type) {
        MelonPrefs.getInstance(context).setInt(SETTING_PUSH_SOUND_TYPE, type);
    }    
    /**
     * The whole list is kept as one string, and its format is up to whoever calls
     * setRecentHashTagList.
     */
    public static String getRecentHashTagList(Context context) {
        return MelonPrefs.getInstance(context).getString(RECENT_HASH_TAG, null);
    }
    public static void setRecentHashTagList(Context context, String tagList) {
    	MelonPrefs.getInstance(context).setString(RECENT_HASH_TAG, tagList);
    }    
    
    /**
     * Boolean flag; false when nothing has been stored.
     */
    public static boolean getSettingVideoAutoplay(Context context) {
        return MelonPrefs.getInstance(context).getBoolean(SETTING_VIDEO_AUTOPLAY_TYPE, false);
    }

    public static void setSettingVideoAutoplay(Context context, boolean Status) {
        MelonPrefs.getInstance(context).setBoolean(SETTING_VIDEO_AUTOPLAY_TYPE, Status);
    }


}
