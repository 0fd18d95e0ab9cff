package com.brametro.dalvetor.push.dto;

/**
 * Registration values GCMHelper.reqRegister compares with the stored ones.
 */
public class RegDTO {
	public String memberKey;
	public String appVer;
	public String pushNotifyYn;
	public String mannerModeYn;
	public String mannerStartTime;
	public String mannerEndTime;
}
