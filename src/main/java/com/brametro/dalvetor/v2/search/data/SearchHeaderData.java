/*
 * Row model for a section header in the search result list. Its row type 0 selects the header view
 * in the result adapter and also triggers the divider's top spacing. It carries the section kind
 * (a TYPE_HEADER constant), the result count and whether a more button is enabled.
 */
package com.brametro.dalvetor.v2.search.data;

import com.brametro.dalvetor.v2.list.DalvetorRowModel;

public class SearchHeaderData implements DalvetorRowModel {

    public static final int RECYCLER_VIEW_TYPE = 0;

    /**
     * The kinds are not in list order: hash is 2 and topic is 3.
     */
    public static final int TYPE_HEADER_CHANNEL = 1;
    public static final int TYPE_HEADER_TOPIC = 3;
    public static final int TYPE_HEADER_HASH = 2;

    private int searchType;
    private int searchCount;
    private boolean enableMoreBtn;

    public SearchHeaderData(int searchType, int searchCount, boolean enableMoreBtn) {
        this.searchType = searchType;
        this.searchCount = searchCount;
        this.enableMoreBtn = enableMoreBtn;
    }

    public int getSearchType() {
        return searchType;
    }

    public int getSearchCount() {
        return searchCount;
    }

    public boolean isEnableMoreBtn() {
        return enableMoreBtn;
    }

    @Override
    public int getRowType() {
        return RECYCLER_VIEW_TYPE;
    }
}
