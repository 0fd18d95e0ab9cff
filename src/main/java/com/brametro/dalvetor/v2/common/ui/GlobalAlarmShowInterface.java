package com.brametro.dalvetor.v2.common.ui;

// 구현 여부로만 구분하는 표시용 인터페이스
public interface GlobalAlarmShowInterface {

}
