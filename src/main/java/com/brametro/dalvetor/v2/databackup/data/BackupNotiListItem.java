/*
 * A list row model carrying only a view type and three menu strings (title, display flag, status
 * flag); it has no logic and returns null as its view fetcher.
 */
package com.brametro.dalvetor.v2.databackup.data;

import loen.support.app.LoenRecyclerViewFetcher;
import loen.support.app.LoenRecyclerViewItem;

public class BackupNotiListItem implements LoenRecyclerViewItem {

    public String viewType;
    public String menuTitle;
    public String menuDsplyFlag;
    public String menuStausFlag;

    public BackupNotiListItem(String viewType) {
        this.viewType = viewType;
    }

    @Override
    public LoenRecyclerViewFetcher getViewFetcher() {
        return null;
    }

}
