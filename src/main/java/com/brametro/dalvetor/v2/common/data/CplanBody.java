/*
 * Response model for the Cplan endpoint, holding a cplanYn flag string and a message, both reached
 * through getters and setters.
 */
package com.brametro.dalvetor.v2.common.data;

import loen.support.io.model.ResponseBody;

/**
 * 코플랜 여부 Body
 */
public class CplanBody extends ResponseBody {

	private String cplanYn;
	private String message;

	public String getCplanYn() {
		return cplanYn;
	}
	public void setCplanYn(String cplanYn) {
		this.cplanYn = cplanYn;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}

}
