/*
 * Shows theme photo rows with a single view type, 0, so the base adapter asks getItem once and
 * every holder is built by that one ThemePhotoMenuItem.
 */
package com.brametro.dalvetor.v2.list.adapter;

import android.view.ViewGroup;

import com.brametro.dalvetor.v2.list.DalvetorRecyclerViewAdapter;
import com.brametro.dalvetor.v2.list.DalvetorRecyclerViewItem;
import com.brametro.dalvetor.v2.list.item.ThemePhotoMenuItem;
import com.brametro.dalvetor.v2.theme.data.ThemePhotoItem;

import java.util.List;

public class ThemePhotoMenuAdapter extends DalvetorRecyclerViewAdapter<ThemePhotoItem> {

    public ThemePhotoMenuAdapter(List<ThemePhotoItem> dataList) {
        super(dataList);
    }

    @Override
    protected DalvetorRecyclerViewItem getItem(ViewGroup parent, int viewType) {
        return new ThemePhotoMenuItem(parent.getContext());
    }

    @Override
    public int getViewType(int position, ThemePhotoItem data) {
        // The same type for every row, including null data.
        return 0;
    }
}
