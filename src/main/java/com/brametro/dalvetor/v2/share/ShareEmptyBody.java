/*
 * Response body type that adds no fields to its parent class.
 */
package com.brametro.dalvetor.v2.share;

import loen.support.io.model.ResponseBody;

public class ShareEmptyBody extends ResponseBody {
	public ShareEmptyBody() {
		super();
	}
}
