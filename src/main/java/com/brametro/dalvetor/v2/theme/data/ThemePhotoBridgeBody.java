/*
 * Reply of the bridge request: an optional header message and the list of items shown under it.
 */
package com.brametro.dalvetor.v2.theme.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import loen.support.io.model.ResponseBody;

public class ThemePhotoBridgeBody extends ResponseBody {

	@SerializedName("offerBridgeMessage") public String bridgeMessgae;

	@SerializedName("offerCate") public List<ThemePhotoItem> categoryList;
}
