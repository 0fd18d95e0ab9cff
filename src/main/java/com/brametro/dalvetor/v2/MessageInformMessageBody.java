/*
 * Reply body for the message-inform request, holding one text field.
 */
package com.brametro.dalvetor.v2;

import loen.support.io.model.ResponseBody;

public class MessageInformMessageBody extends ResponseBody {
	public String mesg;
}
