package com.brametro.dalvetor.v2.widget;

import androidx.viewpager.widget.ViewPager;

/**
 * 뷰페이저 페이지 인디케이터
 */
public abstract interface PageIndicator extends ViewPager.OnPageChangeListener {
	 /**
     * 뷰페이저에 연결한다
     * 
     * @param view 뷰페이저
     */
    public void setViewPager(ViewPager view);

    /**
     * 뷰페이저에 연결한다.
     * 
     * @param view 뷰페이저
     * @param initialPosition 시작 포지션
     */
    public void setViewPager(ViewPager view, int initialPosition);

    /**
     * 현재 페이지를 세팅한다 
     * 지정한 값에 따른 애니메이션 할 경우 사용
     * 
     * @param item 현재 포지션
     */
    public void setCurrentItem(int item);

    /**
     * 페이지 번호가 바뀌는 리스너 세팅
     * 
     * @param listener 온페이지 체인지 리스너
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

    /**
     * 뷰페이저의 데이터가 변경되었을때 노티한다 
     * 페이지 수가 바뀌었을때 할 경우 사용
     */
    public void notifyDataSetChanged();
}
