/*
 * Response type for MyPickupCountApi. It holds two totals behind getters and setters, not public
 * fields, and each total stays 0 unless a value is set.
 */
package com.brametro.dalvetor.v2.my.data;

import loen.support.io.model.ResponseBody;

public class MyPickupCountBody extends ResponseBody {
    private int pickupTocTotalCount;
    private int pickupTopicTotalCount;

    public int getPickupTocTotalCount() {
        return pickupTocTotalCount;
    }

    public int getPickupTopicTotalCount() {
        return pickupTopicTotalCount;
    }

    public void setPickupTocTotalCount(int pickupTocTotalCount) {
        this.pickupTocTotalCount = pickupTocTotalCount;
    }

    public void setPickupTopicTotalCount(int pickupTopicTotalCount) {
        this.pickupTopicTotalCount = pickupTopicTotalCount;
    }
}
