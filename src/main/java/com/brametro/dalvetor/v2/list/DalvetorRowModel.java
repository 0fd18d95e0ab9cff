package com.brametro.dalvetor.v2.list;

/**
 * Rows shown by DalvetorRecyclerViewAdapter; each screen defines its own types.
 */
public interface DalvetorRowModel {
    /**
     * 타입에 따라 추가된 화면별 타입을 지정해주어야한다.
     */
    int getRowType();
}
