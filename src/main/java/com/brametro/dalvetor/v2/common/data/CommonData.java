package com.brametro.dalvetor.v2.common.data;

/**
 * 공통 응답 봉투 {resultCode, resultMessage, data}
 */
public class CommonData<T> {
    public int resultCode;
    public String resultMessage;
    public T data;
}
