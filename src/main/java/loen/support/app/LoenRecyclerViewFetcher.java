package loen.support.app;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IdRes;

/**
 * Makes and fills the row view of one list item. The adapter asks the item for its fetcher, uses
 * {@link #getViewType()} to pick the holder, {@link #createLayout(Context, ViewGroup)} to make a
 * new row and {@link #setDataForView(LoenViewHolder, Object, int)} to bind it.
 */
public abstract class LoenRecyclerViewFetcher<T> {

    public enum SpanType {
        Default, FullSpan
    }

    private T mBindData;
    private LoenRecyclerViewAdapter mAdapter;
    private LoenRecyclerViewAdapter.OnItemClickListener mItemClickListener;
    private boolean mEnableAttachView = true;

    public LoenRecyclerViewFetcher(T item) {
        mBindData = item;
    }

    public T getBindData() {
        return mBindData;
    }

    public abstract View createLayout(Context context, ViewGroup parent);

    public abstract void setDataForView(LoenViewHolder holder, T data, int position);

    /**
     * Rows of one view type share holders. 0 unless overridden.
     */
    public int getViewType() {
        return 0;
    }

    /**
     * A view type made from a key, for fetchers whose layout follows a code.
     */
    protected int createViewType(String key) {
        return key == null ? 0 : key.hashCode();
    }

    /**
     * In a grid a row takes the whole width (FullSpan) unless it says it is one cell (Default).
     */
    public SpanType getSpanType() {
        return SpanType.FullSpan;
    }

    /**
     * True when the row keeps its own view (players, pagers) and its holder must not be reused
     * for another row.
     */
    public boolean isNotRecycler(Context context) {
        return false;
    }

    /**
     * Called when the bound row is attached to the window, unless turned off with
     * {@link #setEnableAttachView(boolean)}.
     */
    public void onAttachedView(LoenViewHolder holder, T data, int position) {
    }

    /**
     * Called when the bound row comes into the list's window (true) and leaves it (false).
     */
    public void onViewVisibleState(T data, int position, boolean isVisible) {
    }

    public void setEnableAttachView(boolean enable) {
        mEnableAttachView = enable;
    }

    public boolean isEnableAttachView() {
        return mEnableAttachView;
    }

    /**
     * Listener told of a tap on the row before the holder's own listener; returning true ends
     * the tap there.
     */
    public void setOnFetcherItemClickListener(LoenRecyclerViewAdapter.OnItemClickListener listener) {
        mItemClickListener = listener;
    }

    public LoenRecyclerViewAdapter.OnItemClickListener getOnFetcherItemClickListener() {
        return mItemClickListener;
    }

    public LoenRecyclerViewAdapter getAdapter() {
        return mAdapter;
    }

    public void setAdapter(LoenRecyclerViewAdapter adapter) {
        mAdapter = adapter;
    }

    /**
     * Called by a screen that keeps this fetcher as its own (see onFetcher* below).
     */
    public void onCreate(Context context) {
    }

    /* Host screen lifecycle, passed on by the adapter to the rows it has bound. */

    public void onResume(Context context) {
    }

    public void onPause(Context context) {
    }

    public void onDestroy(Context context) {
    }

    /* Calls made by a screen on the row it shows in front. */

    public void onFetcherResume(Context context) {
    }

    public void onFetcherPause(Context context) {
    }

    public void onFetcherDestroy(Context context) {
    }

    public void onFetcherSelected(int position) {
    }

    /**
     * True when the row used the back key (for example to leave full screen).
     */
    public boolean dispatchOnBackPressed() {
        return false;
    }

    /**
     * The row view given to a fetcher: looks up child views by id (kept after the first lookup)
     * and takes the row's tap listener.
     */
    public static class LoenViewHolder {

        public Context context;
        public View itemView;

        private final LoenRecyclerViewAdapter.LoenRecyclerViewHolder mRecyclerHolder;
        private final SparseArray<View> mViews;
        private int mPosition;

        public LoenViewHolder(LoenRecyclerViewAdapter.LoenRecyclerViewHolder holder) {
            mRecyclerHolder = holder;
            itemView = holder.itemView;
            context = itemView.getContext();
            mViews = holder.mViews;
            mPosition = holder.getAdapterPosition();
        }

        /**
         * A page or row view that has no RecyclerView holder, shown at the given position.
         */
        public LoenViewHolder(View view, int position) {
            mRecyclerHolder = null;
            itemView = view;
            context = view.getContext();
            mViews = new SparseArray<>();
            mPosition = position;
        }

        public <V extends View> V get(@IdRes int id) {
            return LoenRecyclerViewAdapter.findView(itemView, mViews, id);
        }

        public void setOnItemClickListener(final LoenRecyclerViewAdapter.OnItemClickListener listener) {
            if (mRecyclerHolder != null) {
                mRecyclerHolder.setOnItemClickListener(listener);
            } else {
                itemView.setOnClickListener(listener == null ? null : new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onClick(v, mPosition);
                    }
                });
            }
        }

        public void setOnItemClickListener(final OnItemClickListener listener) {
            setOnItemClickListener(listener == null ? null : new LoenRecyclerViewAdapter.OnItemClickListener() {
                @Override
                public boolean onClick(View v, int position) {
                    return listener.onItemClick(v, position);
                }
            });
        }

        public interface OnItemClickListener {
            boolean onItemClick(View view, int position);
        }
    }
}
