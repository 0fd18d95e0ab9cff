/*
 * Reply to the nickname check, carrying back a single nickname field.
 */
package com.brametro.dalvetor.v2.my.data;

import loen.support.io.model.ResponseBody;

public class CheckNickNameBody extends ResponseBody {
    public String nickName;
}
