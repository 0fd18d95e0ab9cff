/*
 * For each position the adapter gets a fetcher: the item's own, or a new instance of a class set
 * for all items. The fetcher decides the row's view type, layout, span and binding.
 * getItemViewType records one fetcher per type for onCreateViewHolder to build layouts from.
 * onBindViewHolder obtains a fetcher again, records it by position and binds the row. Bound
 * fetchers get visibility calls on attach and detach. While the adapter is attached to a
 * RecyclerView inside an Activity, they also get that activity's resume, pause and destroy.
 * Holders route row taps through a chain of listeners.
 */
package loen.support.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IdRes;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

/**
 * List adapter whose rows are drawn by the fetcher each item hands out
 * ({@link LoenRecyclerViewItem#getViewFetcher()}), or by one fetcher class set for every item
 * ({@link #setItemFethcer(Class)}). The list is kept by reference: callers change it and notify.
 */
public class LoenRecyclerViewAdapter extends RecyclerView.Adapter<LoenRecyclerViewAdapter.LoenRecyclerViewHolder> {

    /**
     * Used only to add the more-load scroll listener; may be null, in which case none is added.
     */
    private final RecyclerView mLoenParentRv;
    /**
     * May be null; getItemCount then reports 0, and getItem must not be called.
     */
    private List<? extends LoenRecyclerViewItem> mLoenItemList;
    private Class<? extends LoenRecyclerViewFetcher> mLoenFetcherClass;
    /**
     * Found on the first makeLoenFetcher call and reused; cleared when the fetcher class changes.
     */
    private Constructor<?> mLoenFetcherConstructor;

    /** A fetcher of each view type, used to make the row layout of that type. */
    private final SparseArray<LoenRecyclerViewFetcher> mLoenTypeFetchers = new SparseArray<>();
    /**
     * Fetcher from the latest getItemViewType call, the fallback in onCreateViewHolder.
     */
    private LoenRecyclerViewFetcher mLoenLastTypeFetcher;
    /** The fetcher last bound at each position. */
    private final SparseArray<LoenRecyclerViewFetcher> mLoenBindedFetchers = new SparseArray<>();
    /** Bound fetchers whose rows are not recycled, by position. */
    private final SparseArray<LoenRecyclerViewFetcher> mLoenNotRecyclerCreated = new SparseArray<>();

    private final List<OnItemClickListener> mLoenItemClickListeners = new ArrayList<>();
    /**
     * Made by the first setOnItemMoreLoadListener and kept after that.
     */
    private LoenRecyclerViewScrollListener mLoenScrollListener;
    /**
     * Non-null while registered; mLoenLifecycleApp holds the Application to unregister from.
     */
    private Application.ActivityLifecycleCallbacks mLoenLifecycle;
    private Application mLoenLifecycleApp;

    public LoenRecyclerViewAdapter(RecyclerView parentRv) {
        this(parentRv, null);
    }

    public LoenRecyclerViewAdapter(RecyclerView parentRv, List<? extends LoenRecyclerViewItem> items) {
        mLoenParentRv = parentRv;
        mLoenItemList = items;
    }

    public void setItemList(List<? extends LoenRecyclerViewItem> items) {
        // No notify is sent; the caller must notify the RecyclerView after swapping the list.
        mLoenItemList = items;
    }

    protected LoenRecyclerViewItem getItem(int position) {
        // position must lie in 0..getItemCount()-1, or List.get throws.
        return mLoenItemList.get(position);
    }

    /**
     * Every item is drawn by this fetcher class. An inner class is made with this adapter as its
     * enclosing instance and the item.
     */
    protected void setItemFethcer(Class<? extends LoenRecyclerViewFetcher> fetcherClass) {
        mLoenFetcherClass = fetcherClass;
        // Cleared so that the next makeLoenFetcher searches the new class's constructors.
        mLoenFetcherConstructor = null;
    }

    public void setOnItemMoreLoadListener(LoenRecyclerViewScrollListener.OnMoreLoad listener) {
        // Only the first call creates and adds the scroll listener; later calls replace just its
        // callback, so the RecyclerView never carries two.
        if (mLoenScrollListener == null) {
            mLoenScrollListener = new LoenRecyclerViewScrollListener(this);
            if (mLoenParentRv != null) {
                mLoenParentRv.addOnScrollListener(mLoenScrollListener);
            }
        }
        mLoenScrollListener.setOnMoreLoad(listener);
    }

    /**
     * Starts the more-load count again from the first page (after a refresh or a new first page).
     */
    public void resetLoadMore() {
        if (mLoenScrollListener != null) {
            mLoenScrollListener.reset();
        }
    }

    public void addOnItemClickListener(OnItemClickListener listener) {
        if (listener != null) {
            // Listeners are asked in the order they were added.
            mLoenItemClickListeners.add(listener);
        }
    }

    /**
     * The fetcher that last bound the given position, or null.
     */
    public LoenRecyclerViewFetcher getBindedViewFetcher(int position) {
        // Keyed by the position at bind time; a later bind of the same position overwrites the
        // entry.
        return mLoenBindedFetchers.get(position);
    }

    public void removeNotRecyclerCreated(int position) {
        // Drops the entry only from the non-recycled map; the bound map keeps its fetcher.
        mLoenNotRecyclerCreated.remove(position);
    }

    /**
     * Drops the list and every fetcher the adapter holds, and stops passing on the host's
     * lifecycle.
     */
    public void clearAll() {
        mLoenItemList = null;
        mLoenTypeFetchers.clear();
        mLoenLastTypeFetcher = null;
        mLoenBindedFetchers.clear();
        mLoenNotRecyclerCreated.clear();
        unregisterLoenLifecycle();
        // Notified last, so the RecyclerView re-reads the count, now 0.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mLoenItemList == null ? 0 : mLoenItemList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // In class mode this creates a new fetcher on every call. A null fetcher gives view type
        // 0.
        LoenRecyclerViewFetcher fetcher = makeLoenFetcher(getItem(position));
        if (fetcher == null) {
            return 0;
        }
        int viewType = fetcher.getViewType();
        // onCreateViewHolder receives only the type, so the fetcher is stored under it; the latest
        // fetcher for a type wins.
        mLoenTypeFetchers.put(viewType, fetcher);
        mLoenLastTypeFetcher = fetcher;
        return viewType;
    }

    @Override
    public LoenRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LoenRecyclerViewFetcher fetcher = mLoenTypeFetchers.get(viewType);
        if (fetcher == null) {
            // a subclass may turn the type into its own; the fetcher just asked for serves
            fetcher = mLoenLastTypeFetcher;
        }
        // A null fetcher or null layout yields a bare View, so a holder always has an itemView.
        View view = fetcher == null ? null : fetcher.createLayout(context, parent);
        if (view == null) {
            view = new View(context);
        }
        LoenRecyclerViewHolder holder = new LoenRecyclerViewHolder(view);
        holder.type = viewType;
        // A row that is never recycled is marked when created; bind marks it again if the fetcher
        // only says so there.
        if (fetcher != null && fetcher.isNotRecycler(context)) {
            holder.setIsRecyclable(false);
        }
        return holder;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(LoenRecyclerViewHolder holder, int position) {
        // A fetcher is obtained again here, not taken from getItemViewType; in class mode each
        // bind gets a new instance.
        LoenRecyclerViewFetcher fetcher = makeLoenFetcher(getItem(position));
        holder.mFetcher = fetcher;
        holder.mAdapter = this;
        // Cleared on each bind so a holder listener from a previous item does not carry over; it
        // must be set again while binding.
        holder.mHolderClickListener = null;
        // before binding, so a click the fetcher sets on the row's view itself stays
        holder.updateClick();
        if (fetcher != null) {
            Context context = holder.itemView.getContext();
            fetcher.setAdapter(this);
            // The lifecycle callbacks and getBindedViewFetcher read this map.
            mLoenBindedFetchers.put(position, fetcher);
            if (fetcher.isNotRecycler(context)) {
                if (holder.isRecyclable()) {
                    holder.setIsRecyclable(false);
                }
                mLoenNotRecyclerCreated.put(position, fetcher);
            }
            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            // In a staggered grid, FullSpan stretches the row across all columns and any other
            // span type resets it to one column. The reset matters because holders are reused.
            if (lp instanceof StaggeredGridLayoutManager.LayoutParams) {
                ((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(
                        fetcher.getSpanType() == LoenRecyclerViewFetcher.SpanType.FullSpan);
            }
            fetcher.setDataForView(new LoenRecyclerViewFetcher.LoenViewHolder(holder), fetcher.getBindData(), position);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onViewAttachedToWindow(LoenRecyclerViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        LoenRecyclerViewFetcher fetcher = holder.mFetcher;
        // onAttachedView runs only when the fetcher enables it, while onViewVisibleState runs on
        // every attach (true) and detach (false).
        if (fetcher != null && fetcher.isEnableAttachView()) {
            // getAdapterPosition may be RecyclerView.NO_POSITION (-1) when the item is already
            // gone from the adapter.
            fetcher.onAttachedView(new LoenRecyclerViewFetcher.LoenViewHolder(holder), fetcher.getBindData(), holder.getAdapterPosition());
        }
        if (fetcher != null) {
            fetcher.onViewVisibleState(fetcher.getBindData(), holder.getAdapterPosition(), true);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onViewDetachedFromWindow(LoenRecyclerViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        LoenRecyclerViewFetcher fetcher = holder.mFetcher;
        if (fetcher != null) {
            fetcher.onViewVisibleState(fetcher.getBindData(), holder.getAdapterPosition(), false);
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        if (lm instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) lm;
            // Only the stock lookup is replaced; a lookup the caller set stays.
            if (grid.getSpanSizeLookup() instanceof GridLayoutManager.DefaultSpanSizeLookup) {
                grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        // Example with span count 3: a Default row takes 1 cell, while any other
                        // span type or an unrecorded type takes all 3. The getItemViewType call
                        // also refreshes the type map.
                        LoenRecyclerViewFetcher fetcher = mLoenTypeFetchers.get(getItemViewType(position));
                        if (fetcher != null && fetcher.getSpanType() == LoenRecyclerViewFetcher.SpanType.Default) {
                            return 1;
                        }
                        return grid.getSpanCount();
                    }
                });
            }
        }
        // Registers only if the RecyclerView's context unwraps to an Activity; a repeat while
        // registered is ignored.
        registerLoenLifecycle(recyclerView.getContext());
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        unregisterLoenLifecycle();
    }

    /**
     * The last item of the list, handed to the more-load listener.
     */
    LoenRecyclerViewItem getLoenLastItem() {
        if (mLoenItemList == null || mLoenItemList.isEmpty()) {
            return null;
        }
        return mLoenItemList.get(mLoenItemList.size() - 1);
    }

    private LoenRecyclerViewFetcher makeLoenFetcher(LoenRecyclerViewItem item) {
        if (mLoenFetcherClass == null) {
            // Without a fetcher class each item supplies its own fetcher; a null item gets none.
            return item == null ? null : item.getViewFetcher();
        }
        try {
            if (mLoenFetcherConstructor == null) {
                for (Constructor<?> c : mLoenFetcherClass.getDeclaredConstructors()) {
                    Class<?>[] params = c.getParameterTypes();
                    // Takes the first declared constructor that has 2 parameters, the first of
                    // which this adapter fits (the shape of an inner class with this adapter as
                    // its enclosing instance), or any 1-parameter constructor.
                    // getDeclaredConstructors' order decides between candidates.
                    if ((params.length == 2 && params[0].isInstance(this)) || params.length == 1) {
                        c.setAccessible(true);
                        mLoenFetcherConstructor = c;
                        break;
                    }
                }
            }
            // If no constructor matched, the field is still null; the call then throws and ends in
            // the IllegalStateException below.
            if (mLoenFetcherConstructor.getParameterTypes().length == 2) {
                return (LoenRecyclerViewFetcher) mLoenFetcherConstructor.newInstance(this, item);
            }
            return (LoenRecyclerViewFetcher) mLoenFetcherConstructor.newInstance(item);
        } catch (Exception e) {
            // Any failure here, including an exception thrown inside the fetcher's constructor,
            // comes out as IllegalStateException naming the class.
            throw new IllegalStateException("cannot create " + mLoenFetcherClass.getName(), e);
        }
    }

    /**
     * Passes the host activity's resume, pause and destroy on to the fetchers bound so far.
     */
    private void registerLoenLifecycle(Context context) {
        final Activity activity = findLoenActivity(context);
        // At most one registration per adapter; a context that is not an Activity registers
        // nothing.
        if (activity == null || mLoenLifecycle != null) {
            return;
        }
        mLoenLifecycle = new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity a) {
                // Application callbacks fire for every activity; only the host's events are passed
                // on.
                if (a != activity) return;
                // The fetchers are walked from a copy of the bound map, taken at the moment the
                // event arrives.
                for (LoenRecyclerViewFetcher f : boundLoenFetchers()) f.onResume(a);
            }

            @Override
            public void onActivityPaused(Activity a) {
                if (a != activity) return;
                for (LoenRecyclerViewFetcher f : boundLoenFetchers()) f.onPause(a);
            }

            @Override
            public void onActivityDestroyed(Activity a) {
                if (a != activity) return;
                for (LoenRecyclerViewFetcher f : boundLoenFetchers()) f.onDestroy(a);
                // After destroy the callback is removed, so the Application no longer holds it or,
                // through it, this adapter.
                unregisterLoenLifecycle();
            }

            @Override
            public void onActivityCreated(Activity a, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity a) {
            }

            @Override
            public void onActivityStopped(Activity a) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity a, Bundle outState) {
            }
        };
        activity.getApplication().registerActivityLifecycleCallbacks(mLoenLifecycle);
        mLoenLifecycleApp = activity.getApplication();
    }

    private void unregisterLoenLifecycle() {
        if (mLoenLifecycle != null && mLoenLifecycleApp != null) {
            mLoenLifecycleApp.unregisterActivityLifecycleCallbacks(mLoenLifecycle);
        }
        // Cleared even when nothing was registered, so a later attach can register again.
        mLoenLifecycle = null;
        mLoenLifecycleApp = null;
    }

    private List<LoenRecyclerViewFetcher> boundLoenFetchers() {
        List<LoenRecyclerViewFetcher> list = new ArrayList<>();
        // SparseArray keeps keys sorted, so fetchers come in ascending position order.
        for (int i = 0; i < mLoenBindedFetchers.size(); i++) {
            list.add(mLoenBindedFetchers.valueAt(i));
        }
        return list;
    }

    private static Activity findLoenActivity(Context context) {
        // Follows getBaseContext through the wrappers until it finds an Activity; a context that
        // is not a ContextWrapper ends the search with null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * A tap on a row, with the row's adapter position. Returning true ends the tap there.
     */
    public interface OnItemClickListener {
        boolean onClick(View v, int position);
    }

    /**
     * A child view of a row by id, kept in views after the first lookup.
     */
    @SuppressWarnings("unchecked")
    static <V extends View> V findView(View itemView, SparseArray<View> views, @IdRes int id) {
        View view = views.get(id);
        // A lookup that finds nothing is not cached, so a missing id is searched again on each
        // call.
        if (view == null) {
            view = itemView.findViewById(id);
            if (view != null) {
                views.put(id, view);
            }
        }
        // The cast is unchecked; a wrong V fails with ClassCastException in the caller.
        return (V) view;
    }

    public static class LoenRecyclerViewHolder extends RecyclerView.ViewHolder {

        /** The view type this holder was made for. */
        public int type;

        /**
         * Cache for get(); valid because a holder keeps its itemView for life.
         */
        final SparseArray<View> mViews = new SparseArray<>();
        LoenRecyclerViewFetcher mFetcher;
        LoenRecyclerViewAdapter mAdapter;
        OnItemClickListener mHolderClickListener;
        /**
         * True while this holder has put its own click listener on itemView, so only that listener
         * is ever cleared.
         */
        private boolean mClickSet;

        public LoenRecyclerViewHolder(View itemView) {
            super(itemView);
        }

        public <V extends View> V get(@IdRes int id) {
            return LoenRecyclerViewAdapter.findView(itemView, mViews, id);
        }

        void setOnItemClickListener(OnItemClickListener listener) {
            mHolderClickListener = listener;
            // The dispatcher is installed again now that a holder listener exists.
            updateClick();
        }

        /**
         * A tap goes to the fetcher's listener, then the adapter's listeners, then the listener
         * the fetcher set on this holder, until one returns true.
         */
        void updateClick() {
            OnItemClickListener fetcherListener = mFetcher == null ? null : mFetcher.getOnFetcherItemClickListener();
            boolean hasAdapterListeners = mAdapter != null && !mAdapter.mLoenItemClickListeners.isEmpty();
            // Adapter listeners are checked when this runs, so a listener added later reaches only
            // rows bound after that.
            if (fetcherListener != null || hasAdapterListeners || mHolderClickListener != null) {
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dispatchClick(v);
                    }
                });
                mClickSet = true;
            } else if (mClickSet) {
                // setOnClickListener made the view clickable, so clickable is switched off too.
                itemView.setOnClickListener(null);
                itemView.setClickable(false);
                mClickSet = false;
            }
        }

        private void dispatchClick(View v) {
            // Read at tap time, so it reflects moves made since bind; it may be -1.
            int position = getAdapterPosition();
            OnItemClickListener fetcherListener = mFetcher == null ? null : mFetcher.getOnFetcherItemClickListener();
            if (fetcherListener != null && fetcherListener.onClick(v, position)) {
                return;
            }
            if (mAdapter != null) {
                // Iterating a copy lets a listener add or remove listeners while the loop runs.
                for (OnItemClickListener l : new ArrayList<>(mAdapter.mLoenItemClickListeners)) {
                    if (l.onClick(v, position)) {
                        return;
                    }
                }
            }
            if (mHolderClickListener != null) {
                // Last in the chain, and its return value is not used.
                mHolderClickListener.onClick(v, position);
            }
        }
    }
}
