package com.brametro.dalvetor.push.dto;

/**
 * GCM-era device registration values (same shape as v2.push.PushModelDto). Fields start as "".
 */
public class DvcTokenDTO {
	private String deviceToken = "", memberId = "", deviceId = "";
	private String appVer = "", deviceOsVer = "", deviceModelName = "";
	private String notifyYN = "", mannerYN = "", mannerStart = "", mannerEnd = "";

	public String getDeviceToken() {
		return deviceToken;
	}
	public void setDeviceToken(String deviceToken) {
		this.deviceToken = deviceToken;
	}
	public String getMemberId() {
		return memberId;
	}
	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}
	public String getDeviceId() {
		return deviceId;
	}
	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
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
}
