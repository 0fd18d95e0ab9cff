/*
 * Binds a list of typed items to a RecyclerView using a single layout for every item. The
 * constructors hand the items to the base adapter and register the inner fetcher class. Each
 * item's view is then built from getLayoutResId, set up by initCreateLayout and filled by the
 * subclass's setDataForView.
 */
package loen.support.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import loen.support.app.LoenRecyclerViewAdapter;
import loen.support.app.LoenRecyclerViewFetcher;
import loen.support.app.LoenRecyclerViewItem;

public abstract class LoenRecyclerViewSimpleAdapter<T extends LoenRecyclerViewItem> extends LoenRecyclerViewAdapter {

    public LoenRecyclerViewSimpleAdapter(RecyclerView mParentRv) {
        // Starts with a null item list, which is passed on to the base adapter unchanged.
        this(mParentRv,null);
    }

    public LoenRecyclerViewSimpleAdapter(RecyclerView mParentRv, ArrayList<T> items) {
        super(mParentRv, items);
        // All items share this one fetcher class, so they all get the same view type and layout.
        setItemFethcer(LoenRecyclerViewSimpleFetcher.class);
    }

    public abstract void setDataForView(LoenRecyclerViewFetcher.LoenViewHolder holder, T mItem, int pos);

    public abstract int getLayoutResId();

    public int getViewType(){
        return 0;
    }

    public void initCreateLayout(View itemView) {
    }

    public class LoenRecyclerViewSimpleFetcher extends LoenRecyclerViewFetcher<T> {

        public LoenRecyclerViewSimpleFetcher(T mItem) {
            super(mItem);
        }

        @Override
        public int getViewType() {
            // Defers to the adapter, so one override there sets the view type for all items.
            return LoenRecyclerViewSimpleAdapter.this.getViewType();
        }

        @Override
        public View createLayout(Context mContext, ViewGroup viewGroup) {
            View itemView = LayoutInflater.from(mContext).inflate(
                    LoenRecyclerViewSimpleAdapter.this.getLayoutResId(),viewGroup,false);
            LoenRecyclerViewSimpleAdapter.this.initCreateLayout(itemView);
            return itemView;
        }

        @Override
        public void setDataForView(LoenViewHolder viewHolder, T mItem, int pos) {
            // Hands the typed item to the adapter's abstract binding method, which the subclass
            // implements.
            LoenRecyclerViewSimpleAdapter.this.setDataForView(viewHolder,mItem,pos);
        }
    }

}
