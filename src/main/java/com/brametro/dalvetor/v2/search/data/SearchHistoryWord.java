/*
 * Row model wrapping one past search keyword; it reports row type 0, the same value the search
 * header uses.
 */
package com.brametro.dalvetor.v2.search.data;

import com.brametro.dalvetor.v2.list.DalvetorRowModel;

public class SearchHistoryWord implements DalvetorRowModel {
    private String mKeyword;

    public SearchHistoryWord(String keyword) {
        mKeyword = keyword;
    }

    public String getKeyword() {
        return mKeyword;
    }

    @Override
    public int getRowType() {
        return 0;
    }
}
