/*
 * Adapts a caller-owned list of rows to a RecyclerView, shifting adapter positions by one when a
 * header sits at position 0 and adding a footer at the end. getItemViewType asks the subclass's
 * getViewType for each data row. onCreateViewHolder asks getItem once per view type and caches the
 * result in mItemArray, and onBindViewHolder hands the holder back to that cached item with the
 * row's data. Header and footer use their own items and data, set through addHeaderItem and
 * addFooterItem. An attached scroll listener fires a one-shot load-more callback when the end of
 * the list comes into view.
 */
package com.brametro.dalvetor.v2.list;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.util.List;

import loen.support.util.LocalLog;

/**
 * Wraps a caller-owned list of rows, with an optional header at adapter position 0 and an optional
 * footer at the last position. Row view types come from getViewType(), and one
 * DalvetorRecyclerViewItem is cached per view type.
 */
public abstract class DalvetorRecyclerViewAdapter<T extends DalvetorRowModel> extends RecyclerView.Adapter {

    /**
     * Stored by reference, not copied, so clear() empties the caller's own list.
     */
    private List<T> mDataList;
    /**
     * Holds one item per row view type, filled lazily in onCreateViewHolder; header and footer
     * items are never stored here.
     */
    private SparseArray<DalvetorRecyclerViewItem> mItemArray;

    private boolean mUseHeader;
    private boolean mUseFooter;

    /**
     * Public and reassigned by removeHeaderItem and removeFooterItem; subclass row types must stay
     * below these values to avoid colliding with them.
     */
    public int TYPE_HEADER = Integer.MAX_VALUE;
    public int TYPE_FOOTER = Integer.MAX_VALUE - 1;

    private DalvetorRecyclerViewItem mHeaderItem;
    private DalvetorRecyclerViewItem mFooterItem;

    private T mHeaderData;
    private T mFooterData;

    private OnItemClickListener mItemClickListener;

    private OnLoadMoreItemListener mLoadMoreListener;
    /**
     * One-shot gate for the load-more callback: the scroll listener resets it to false after
     * firing, so setLoadMoreItem(true) must be called again before the next trigger.
     */
    private boolean mLoadMore;

    private RecyclerView.OnScrollListener mLoadMoreItemScrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            int visibleItemCount = recyclerView.getChildCount();
            int totalItemCount = layoutManager.getItemCount();
            int firstVisiblePosition = 0;
            if (layoutManager instanceof LinearLayoutManager) {
                firstVisiblePosition = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
            } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                // One entry per span; only the first span's position is used.
                int[] firstVisiblePositions = new int[((StaggeredGridLayoutManager) layoutManager).getSpanCount()];
                ((StaggeredGridLayoutManager) layoutManager).findFirstVisibleItemPositions(firstVisiblePositions);
                firstVisiblePosition = firstVisiblePositions[0];
            }

            // Fires once the last item is reached, e.g. total 10, first visible 7, 3 children:
            // 7+3=10 >= 10. For other layout managers firstVisiblePosition stays 0, so it fires
            // only when the child count covers every item.
            if (mLoadMore && (visibleItemCount + firstVisiblePosition) >= totalItemCount) {
                mLoadMore = false;
                if (mLoadMoreListener != null) {
                    mLoadMoreListener.onLoadMoreItem();
                }
            }
        }

    };

    public DalvetorRecyclerViewAdapter(List<T> dataList) {
        mDataList = dataList;
        mItemArray = new SparseArray<>();
    }

    @Override
    public int getItemViewType(int position) {
        if (mUseHeader && position == 0) {
            return TYPE_HEADER;
        }

        // Checked after the header test, so with both on and an empty list, position 0 is the
        // header and position 1 the footer.
        if (mUseFooter && position == (getItemCount() - 1)) {
            return TYPE_FOOTER;
        }

        int p = getItemPosition(position);
        T data = null;
        // Guards against a position past the list end; getViewType then receives null data.
        if (p < mDataList.size()) {
            data = mDataList.get(p);
        }
        return getViewType(position, data);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LocalLog.d("sung4",  "header item onCreateViewHolder type : " + viewType);
        // Header and footer holders come straight from their own items on each call, never from
        // mItemArray.
        if (viewType == TYPE_HEADER && mUseHeader && mHeaderItem != null) {
            LocalLog.d("sung4",  "header item onCreateViewHolder");
            return mHeaderItem.onCreateItemHolder(parent);
        }

        if (viewType == TYPE_FOOTER && mUseFooter && mFooterItem != null) {
            return mFooterItem.onCreateItemHolder(parent);
        }

        // getItem runs once per view type for the adapter's lifetime; every later holder of that
        // type is created by the same item.
        DalvetorRecyclerViewItem item = mItemArray.get(viewType);
        if (item == null) {
            item = getItem(parent, viewType);
            mItemArray.put(viewType, item);
        }
        return item.onCreateItemHolder(parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int rowPosition = getItemPosition(position);

        int viewType = holder.getItemViewType();
        // The listener is attached only if one is set at bind time, and a click reports the
        // position and rowPosition captured at this bind.
        if (mItemClickListener != null && viewType != TYPE_HEADER && viewType != TYPE_FOOTER) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mItemClickListener.onItemClick(holder.itemView, position, rowPosition);
                }
            });
        }

        // The subclass hook runs before the item-specific bind, for header and footer holders too.
        dispatchBindData(holder.itemView, rowPosition, position, viewType);

        if (viewType == TYPE_HEADER && mUseHeader) {
            mHeaderItem.bindData(holder, position, rowPosition, mHeaderData);
        } else if (viewType == TYPE_FOOTER && mUseFooter) {
            mFooterItem.bindData(holder, position, rowPosition, mFooterData);
        } else {
            DalvetorRecyclerViewItem item = mItemArray.get(viewType);
            if (item != null) {
                T data = null;
                if (rowPosition < mDataList.size()) {
                    data = mDataList.get(rowPosition);
                }

                item.bindData(holder, position, rowPosition, data);
            }
        }
    }

    @Override
    public int getItemCount() {
        int size = getDataCount();

        if (mUseHeader) {
            size += 1;
        }

        if (mUseFooter) {
            size += 1;
        }

        return size;
    }

    public int getDataCount() {
        return mDataList != null ? mDataList.size() : 0;
    }

    /**
     * Maps an adapter position to a list index: with a header, position 3 gives 2, and position 0
     * (the header itself) gives -1, clamped to 0.
     */
    public int getItemPosition(int position) {
        if (mUseHeader) {
            position--;
        }

        if (position < 0) {
            position = 0;
        }

        return position;
    }

    /**
     * Adapter position just after the last data row, which is the footer's position when one is
     * shown: 5 rows with a header give 6.
     */
    public int getLastItemPosition() {
        int position = getDataCount();
        if (mUseHeader) {
            return position + 1;
        }
        return position;
    }

    public void addHeaderItem(DalvetorRecyclerViewItem item) {
        addHeaderItem(item, null);
    }

    public void addHeaderItem(DalvetorRecyclerViewItem item, T data) {
        mHeaderItem = item;
        if (mHeaderItem != null) {
            mUseHeader = true;
            mHeaderData = data;

            // Notified after mUseHeader is set, so getItemCount already counts the new row.
            notifyItemInserted(0);
        }
    }

    public void removeHeaderItem() {
        if (mHeaderItem != null) {
            mHeaderItem = null;
            mUseHeader = false;

            // Moves the header to a fresh type below both current ones, e.g. MAX and MAX-1 give
            // MAX-2, so holders pooled under the old header type are not matched to a later
            // header.
            TYPE_HEADER = getNextType();

            notifyItemRemoved(0);
        }
    }

    public void addFooterItem(DalvetorRecyclerViewItem item) {
        addFooterItem(item, null);
    }

    public void addFooterItem(DalvetorRecyclerViewItem item, T data) {
        mFooterItem = item;
        if (mFooterItem != null) {
            mUseFooter = true;
            mFooterData = data;

            // Evaluated after mUseFooter is set, so getItemCount()-1 is the new last position.
            notifyItemInserted(getItemCount() - 1);
        }
    }

    public void removeFooterItem() {
        if (mFooterItem != null) {
            mFooterItem = null;
            mUseFooter = false;

            TYPE_FOOTER = getNextType();

            // With the footer flag already cleared, getItemCount() equals the footer's former
            // position.
            notifyItemRemoved(getItemCount());
        }
    }

    private int getNextType() {
        int nextType = TYPE_HEADER - 1;
        return TYPE_FOOTER - 1 < nextType ? TYPE_FOOTER - 1 : nextType;
    }

    public boolean useHeader() {
        return mUseHeader;
    }

    public boolean useFooter() {
        return mUseFooter;
    }

    public int getHeaderType() {
        return TYPE_HEADER;
    }

    public int getFooterType() {
        return TYPE_FOOTER;
    }

    public void clear() {
        mDataList.clear();
        notifyDataSetChanged();
    }

    public void setOnLoadMoreListener(RecyclerView recyclerView, OnLoadMoreItemListener listener) {
        mLoadMoreListener = listener;

        if (recyclerView != null) {
            // Removing first keeps repeated calls from registering the same listener twice.
            recyclerView.removeOnScrollListener(mLoadMoreItemScrollListener);
            recyclerView.addOnScrollListener(mLoadMoreItemScrollListener);
        }
    }

    public void setLoadMoreItem(boolean loadMore) {
        mLoadMore = loadMore;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mItemClickListener = listener;
    }

    protected abstract DalvetorRecyclerViewItem getItem(ViewGroup parent, int viewType);

    /**
     * Called for data rows only; position is the adapter position, and data may be null.
     */
    public abstract int getViewType(int position, T data);

    /**
     * Empty by default; overrides see the row view before the item binds it.
     */
    protected void dispatchBindData(View v, int itemPosition, int position, int viewType) {
    }

    public interface OnItemClickListener {
        void onItemClick(View v, int position, int rowPosition);
    }

    public interface OnLoadMoreItemListener {
        void onLoadMoreItem();
    }
}
