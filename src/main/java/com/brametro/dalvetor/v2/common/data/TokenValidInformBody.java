package com.brametro.dalvetor.v2.common.data;

import loen.support.io.model.ResponseBody;

/**
 * 토큰 유효성 알림 응답 바디
 */

public class TokenValidInformBody extends ResponseBody {
}
