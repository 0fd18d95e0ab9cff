/*
 * Response body whose stats field carries one ChatStat.
 */
package com.brametro.dalvetor.v2.chat.data;

import loen.support.io.model.ResponseBody;

public class ChatStatBody extends ResponseBody {
    public ChatStat stats;
}
