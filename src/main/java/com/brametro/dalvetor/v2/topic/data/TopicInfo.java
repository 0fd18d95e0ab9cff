/*
 * Topic subclass adding a public isSelected flag; getViewFetcher just defers to Topic's.
 */
package com.brametro.dalvetor.v2.topic.data;

import loen.support.app.LoenRecyclerViewFetcher;

public class TopicInfo extends Topic {

    public boolean isSelected;

    @Override
    public LoenRecyclerViewFetcher getViewFetcher() {
        return super.getViewFetcher();
    }
}
