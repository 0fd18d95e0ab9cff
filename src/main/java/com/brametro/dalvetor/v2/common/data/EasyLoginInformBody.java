/*
 * Reply model for the easy-login inform request, holding one message string.
 */
package com.brametro.dalvetor.v2.common.data;

import loen.support.io.model.ResponseBody;

public class EasyLoginInformBody extends ResponseBody {

    public String mesg;
}
