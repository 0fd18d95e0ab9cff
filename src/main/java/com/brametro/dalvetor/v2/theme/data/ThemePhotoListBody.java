/*
 * Reply of the category list request, carrying only the list of categories.
 */
package com.brametro.dalvetor.v2.theme.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import loen.support.io.model.ResponseBody;

public class ThemePhotoListBody extends ResponseBody {

	@SerializedName("offerCate") public List<ThemePhotoItem> categoryList;
}
