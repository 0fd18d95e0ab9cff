package com.brametro.dalvetor.v2.home.data;

import loen.support.io.model.ResponseBody;

/**
 * Class Name : InformChnlBody.java Description : 메인 데이터 Class
 */
public class InformChnlBody extends ResponseBody {
}
