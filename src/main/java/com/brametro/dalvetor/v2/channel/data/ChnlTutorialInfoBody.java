/*
 * Response with a single package-private notiMesg field, readable only within this package.
 */
package com.brametro.dalvetor.v2.channel.data;

import loen.support.io.model.ResponseBody;

public class ChnlTutorialInfoBody extends ResponseBody {
    String notiMesg;
}
