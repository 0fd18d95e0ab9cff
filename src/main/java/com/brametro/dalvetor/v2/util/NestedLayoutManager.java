package com.brametro.dalvetor.v2.util;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * 스크롤 뷰 안에 들어가는 리스트용: 모든 행을 펼쳐 보이고 스스로 세로 스크롤하지 않는다.
 */
public class NestedLayoutManager extends LinearLayoutManager {

    public NestedLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
