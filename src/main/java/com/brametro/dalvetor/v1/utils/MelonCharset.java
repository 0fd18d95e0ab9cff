/*
 * Holds the UTF-8 and EUC-KR charset names as shared string constants.
 */
package com.brametro.dalvetor.v1.utils;

public class MelonCharset {
	public static final String UTF_8 = "utf-8";
	public static final String EUC_KR = "euc-kr";
}
