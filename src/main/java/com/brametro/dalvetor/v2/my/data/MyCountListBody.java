/*
 * Reply to the count request, holding topic, toc and auth totals as private ints behind getters
 * and setters. Each total reads 0 until it is set.
 */
package com.brametro.dalvetor.v2.my.data;

import loen.support.io.model.ResponseBody;

public class MyCountListBody extends ResponseBody {

    private int topicTotalCount;
    private int tocTotalCount;
    private int authTotalCount;

    public int getTopicTotalCount() {
        return topicTotalCount;
    }

    public int getTocTotalCount() {
        return tocTotalCount;
    }

    public int getAuthTotalCount() {
        return authTotalCount;
    }

    public void setTocTotalCount(int tocTotalCount) {
        this.tocTotalCount = tocTotalCount;
    }

    public void setTopicTotalCount(int topicTotalCount) {
        this.topicTotalCount = topicTotalCount;
    }

    public void setAuthTotalCount(int authTotalCount) {
        this.authTotalCount = authTotalCount;
    }
}
