package com.brametro.dalvetor.v2.common.data;

import loen.support.io.model.ResponseBody;

/**
 * 사용자 Data Block 체크 Body
 */

public class UserBlockCheckApiBody extends ResponseBody {

    /**
     * true : Block In
     * false : Block out(정상사용자)
     */
    public boolean blockMemberCheck;
}
