/*
 * Reply to the special action info request, holding a single chat message.
 */
package com.brametro.dalvetor.v2.topic.live.data;

import com.brametro.dalvetor.v2.chat.data.ChatMessage;

import loen.support.io.model.ResponseBody;

public class LiveSpecialActionInfoBody extends ResponseBody {
	public ChatMessage message;
}
