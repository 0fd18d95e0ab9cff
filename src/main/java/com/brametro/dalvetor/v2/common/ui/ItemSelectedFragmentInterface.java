package com.brametro.dalvetor.v2.common.ui;

/**
 * Lets callers read a selected index without knowing the concrete fragment type.
 */
public interface ItemSelectedFragmentInterface {
	// 현재 선택된 위치를 반환
	public int getSelectPosition();
}
