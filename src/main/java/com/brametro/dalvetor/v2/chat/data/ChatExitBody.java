/*
 * Reply model for the exit request, holding only the server's boolean result.
 */
package com.brametro.dalvetor.v2.chat.data;

import loen.support.io.model.ResponseBody;

public class ChatExitBody extends ResponseBody {
    public boolean result;
}
