package com.brametro.dalvetor.v2.home.data;

import com.google.gson.Gson;

import loen.support.io.model.ResponseBody;

/**
 * Class Name : BaseJsonObject.java Description : 메인 데이터 Class
 */
public class BaseJsonObject extends ResponseBody {
	@Override
	public String toString() {
		// A new Gson serializes the runtime object, so any subclass's fields appear in the output
		// too.
		return new Gson().toJson(this).toString();
	}
}
