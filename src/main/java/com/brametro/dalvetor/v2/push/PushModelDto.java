/*
 * Carries the data for registering a device for push messages: token, member and device ids, push
 * channel, app and OS versions, model name, plus notifyYN and the manner fields. Every field
 * starts as an empty string, so getters return "" until a setter stores another value. toJSONStr
 * builds the JSON text, renaming some fields and adding a fixed appTypeCode. toString gives a
 * readable summary.
 */
package com.brametro.dalvetor.v2.push;

import org.json.JSONException;
import org.json.JSONObject;

public class PushModelDto {
	//[2] Push Info.
	private String deviceToken="", memberId="", deviceId="", pushChannel="";
	//[3] Device Info.
	private String appVer="", deviceOsVer="", deviceModelName="";
	//[4] Common
	private String notifyYN="", mannerYN="", mannerStart="", mannerEnd="";
	
	
	public String getDeviceToken() {
		return deviceToken;
	}
	public void setDeviceToken(String deviceToken) {
		this.deviceToken = deviceToken;
	}
	public String getDeviceId() {
		return deviceId;
	}
	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}
	public String getPushChannel() {
		return pushChannel;
	}
	public void setPushChannel(String pushChannel) {
		this.pushChannel = pushChannel;
	}
	public String getMemberId() {
		return memberId;
	}
	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}
	public String getAppVer() {
		return appVer;
	}
	public void setAppVer(String appVer) {
		this.appVer = appVer;
	}
	public String getDeviceOsVer() {
		return deviceOsVer;
	}
	public void setDeviceOsVer(String deviceOsVer) {
		this.deviceOsVer = deviceOsVer;
	}
	public String getDeviceModelName() {
		return deviceModelName;
	}
	public void setDeviceModelName(String deviceModelName) {
		this.deviceModelName = deviceModelName;
	}
	public String getNotifyYN() {
		return notifyYN;
	}
	public void setNotifyYN(String notifyYN) {
		this.notifyYN = notifyYN;
	}	
	public String getMannerYN() {
		return mannerYN;
	}
	public void setMannerYN(String mannerYN) {
		this.mannerYN = mannerYN;
	}
	public String getMannerStart() {
		return mannerStart;
	}
	public void setMannerStart(String mannerStart) {
		this.mannerStart = mannerStart;
	}
	public String getMannerEnd() {
		return mannerEnd;
	}
	public void setMannerEnd(String mannerEnd) {
		this.mannerEnd = mannerEnd;
	}
	@Override
	public String toString() {
		// Covers only the push and device fields; notifyYN and the three manner fields are left
		// out.
		return "PushModelDto [deviceToken=" + deviceToken + ", memberId="
				+ memberId + ", deviceId=" + deviceId + ", pushChannel="
				+ pushChannel + ", appVer=" + appVer + ", deviceOsVer="
				+ deviceOsVer + ", deviceModelName=" + deviceModelName + "]";
	}
	/**
	 * Sends pushChannel as sendTypeCode and memberId as memberKey, and adds the constant
	 * appTypeCode. notifyYN and the manner fields are not included in the JSON.
	 */
	public String toJSONStr() throws JSONException {
		JSONObject jsonObj = new JSONObject();
		jsonObj.put("deviceId", this.deviceId);
		jsonObj.put("sendTypeCode", this.pushChannel);
		jsonObj.put("appTypeCode", "P10001");
		jsonObj.put("deviceToken", this.deviceToken);
		jsonObj.put("memberKey", this.memberId);
		jsonObj.put("appVer", this.appVer);
		jsonObj.put("deviceOsVer", this.deviceOsVer);
		jsonObj.put("deviceModelName", this.deviceModelName);
		return jsonObj.toString();
	}
}
