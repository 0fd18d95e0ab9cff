/*
 * Describes the menu/list.json request, whose reply is parsed as MainLeftMenuBody. Each call sends
 * a fixed menu type code, version "1.0" and the current member key.
 */
package com.brametro.dalvetor.v2.home.data;

import com.brametro.dalvetor.DalvetorApi;
import com.brametro.dalvetor.DalvetorApplication;
import com.brametro.dalvetor.v2.util.DalvetorLoginManager;

import java.util.HashMap;
import java.util.Map;

import loen.support.io.model.ResponseBody;

public class MainLeftMenuApi extends DalvetorApi {

	public static final String MENU_TYPE_CODE_MS = "MS";
	
	@Override
	public Map<String, Object> makeParam() {
		HashMap<String, Object> p = new HashMap<String, Object>();
		p.put("menuTypeCode", MENU_TYPE_CODE_MS);
		// String.valueOf sends the member key as a string parameter, whatever type getMemberKey
		// returns.
		String memberKey = String.valueOf(DalvetorLoginManager.getMemberKey(DalvetorApplication
				.getContext()));
		p.put("memberKey", memberKey);
		p.put("v", "1.0");
		return p;
	}

	@Override
	public Class<? extends ResponseBody> getResponseBody() {
		return MainLeftMenuBody.class;
		
	}

	@Override
	public String getPath() {
		return "menu/list.json";
	}
}
