/*
 * Groups the string key names for push registration fields. Interface fields are implicitly public
 * static final, so each is a constant reached as PushIntentTag.KEY_... or by implementing the
 * interface.
 */
package com.brametro.dalvetor.push.utils;

public interface PushIntentTag {
	public final String KEY_MEMBER_KEY			= "memberKey";
	public final String KEY_DEVICE_ID 			= "deviceId";
	public final String KEY_DEVICE_TOKEN		= "deviceToken";
	public final String KEY_DEVICE_OS_VER		= "deviceOsVer";
	public final String KEY_APP_VER				= "appVer";
	public final String KEY_DEVICE_MODEL_NAME	= "deviceModelName";
	public final String KEY_SEND_TYPE_CODE		= "sendTypeCode";
	public final String KEY_NOTIFY_YN			= "pushNotifyYn";
	public final String KEY_MANNER_YN			= "mannerModeYn";
	public final String KEY_MANNER_START		= "mannerModeStartTime";
	public final String KEY_MANNER_END			= "mannerModeEndTime";

	public final String KEY_CERTIFICATE_TYPE	= "certificateType";
	public final String KEY_APP_TYPE_CODE		= "appTypeCode";
	
}
