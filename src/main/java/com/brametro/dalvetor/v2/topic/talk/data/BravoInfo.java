/*
 * Response body of the bravo call: a notice message and a Talk.
 */
package com.brametro.dalvetor.v2.topic.talk.data;

import loen.support.io.model.ResponseBody;

public class BravoInfo extends ResponseBody {

    public String notiMesg;
    public Talk module;
}
