package com.brametro.dalvetor.v2.common.data;

import loen.support.io.model.ResponseBody;

/**
 * 사용자 Data Block 요청 Body
 */

public class UserBlockInsertApiBody extends ResponseBody {
}
