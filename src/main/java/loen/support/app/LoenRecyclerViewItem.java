/*
 * Marks an object as a list item that can name the fetcher for its own view, or return null.
 */
package loen.support.app;

import androidx.annotation.Nullable;

public interface LoenRecyclerViewItem{
    /**
     * 已经在Adapter里强制设置，子类可以随意返回null
     * 『所以，内部getViewFetcher()方法其实并不需要实现！』
     */
    @Nullable
    LoenRecyclerViewFetcher getViewFetcher();
}
