/*
 * Creates and binds view holders for one row view type. It builds a LayoutInflater from the
 * context given at construction, and inflateItemView inflates the subclass's getLayoutResId layout
 * into the parent without attaching it.
 */
package com.brametro.dalvetor.v2.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public abstract class DalvetorRecyclerViewItem<VH extends RecyclerView.ViewHolder> {

    protected Context mContext;
    protected LayoutInflater mInflater;

    public DalvetorRecyclerViewItem(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    public abstract int getLayoutResId();

    protected View inflateItemView(ViewGroup parent) {
        return mInflater.inflate(getLayoutResId(), parent, false);
    }

    public abstract VH onCreateItemHolder(ViewGroup parent);

    public abstract void bindData(VH holder, int position, int rowPosition, Object data);

}
