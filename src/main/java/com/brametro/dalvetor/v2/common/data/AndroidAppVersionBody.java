/*
 * Plain response model for the app version check, with public fields for version strings, notify
 * and forced flags held as single chars, a message, and timestamps held as longs.
 */
package com.brametro.dalvetor.v2.common.data;

import loen.support.io.model.ResponseBody;

public class AndroidAppVersionBody extends ResponseBody{
    public String packageId;
    public String folderId;

	public int manageKey;
	public String ptnctPackageId;
	public String ptnctFolderId;
    public String pocTypeCode; 

	public String appVersion;
	public String dpAppVersion;
	public String upgradeBasket;
    public char isNotify;
	public char isForced;
    public String message;
    
    public long regDt;	
    public long modDt;

	public String corpName;
	public String applyDt;
	public String apiKey;
	
}
