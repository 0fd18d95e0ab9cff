/*
 * Holds a search word and whether it belongs to a search result or the search history; mSearchType
 * starts at 0, which equals SEARCH_TYPE_RESULT.
 */
package com.brametro.dalvetor.v2.search.data;

public class SearchObjectData {
    public static final int SEARCH_TYPE_RESULT = 0;
    public static final int SEARCH_TYPE_HISTORY = 1;

    private String mSearchWord;
    private int mSearchType;

    public String getSearchWord() {
        return mSearchWord;
    }

    public void setSearchWord(String searchword) {
        this.mSearchWord = searchword;
    }

    public int getSearchType() {
        return mSearchType;
    }

    public void setSearchType(int searchType) {
        this.mSearchType = searchType;
    }
}
