/*
 * Names the preference file and the keys under which MelonSettingInfo stores each setting. Also
 * holds the int codes for the push sound and video autoplay types. MelonPrefs implements this
 * interface, so it can use these names without qualification.
 */
package com.brametro.commonlib.utils;

public interface PreferenceConstants {
    /**
     * Passed by MelonPrefs to SharedPrefsHelper as the preference name.
     */
    public static final String MELON_PREFERENCE_NAME = "com.brametro.dalvetor.Preference.SETTING";
    /**
     * Values are stored under these key strings, so renaming a key leaves any value saved under
     * the old name unread.
     */
    public static final String DEVICE_RANDOM_NUMBER = "DeviceRandomNumber";
    public static final String TOTURIAL_CHNL_CONFIRM_STATUS = "ToturialChnlCfrmStatus";
    public static final String FRIENDSHIP_GUIDE = "FriendshipGuide";
    public static final String RECENT_HASH_TAG = "RecentHashTag";
    public static final String SETTING_3GLTE_CHECK = "Setting3gLteCheck";
    public static final String SETTING_PUSH_ON_OFF = "SettingPushOnOff";
    public static final String SETTING_PUSH_POPUP = "SettingPushPopup";
    public static final String SETTING_OFFSCREEN_PUSH_POPUP = "SettingOffScreenPush";
    public static final String SETTING_PUSH_MANNER = "SettingPushManner";
    public static final String SETTING_PUSH_SOUND_TYPE = "SettingPushSoundType";
    /**
     * Codes for SETTING_PUSH_SOUND_TYPE; MelonSettingInfo uses VIBE when nothing is stored.
     */
    public static final int SETTING_PUSH_SOUND_TYPE_DEFAULT = 0;
    public static final int SETTING_PUSH_SOUND_TYPE_VIBE = 1;
    public static final int SETTING_PUSH_SOUND_TYPE_MUTE = 2;
    
    public static final String SETTING_VIDEO_AUTOPLAY_TYPE = "SettingVideoAutoPlayType";
    public static final int SETTING_VIDEO_AUTOPLAY_TYPE_NO = 0;
    public static final int SETTING_VIDEO_AUTOPLAY_TYPE_WIFI_ONLY = 1;
    public static final int SETTING_VIDEO_AUTOPLAY_TYPE_WIFI_3G = 2;    
}
