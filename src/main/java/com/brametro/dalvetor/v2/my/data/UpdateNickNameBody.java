/*
 * Response type for the nickname update. It carries only the nickName string.
 */
package com.brametro.dalvetor.v2.my.data;

import loen.support.io.model.ResponseBody;

public class UpdateNickNameBody extends ResponseBody {
    public String nickName;

}
