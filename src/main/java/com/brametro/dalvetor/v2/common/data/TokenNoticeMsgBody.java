package com.brametro.dalvetor.v2.common.data;

import loen.support.io.model.ResponseBody;

/**
 * 로그인 토큰 안내 메시지 응답 바디
 */

public class TokenNoticeMsgBody extends ResponseBody {

    /**
     * Result codes for this response: 0 for success, -1 for failure.
     */
    public static final int RESULT_CODE_SUCCESS = 0;
    public static final int RESULT_CODE_FAIL = -1;

    public String tokenNotiMsg;
}
