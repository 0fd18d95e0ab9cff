/*
 * Response whose only field is the ChnlInfo returned for the channel.
 */
package com.brametro.dalvetor.v2.channel.data;

import loen.support.io.model.ResponseBody;

public class ChnlFanJoinBody extends ResponseBody {
    public ChnlInfo chnlInfo;
}
