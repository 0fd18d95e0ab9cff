/*
 * Shows the rows of a database Cursor in a RecyclerView through the base adapter's fetcher
 * mechanism. Each row is read once into a map of column name to value and cached by position, and
 * the inner fetcher hands that map to the subclass's setDataForView. Subclasses give a layout
 * through getLayoutResId and may override getViewType and initCreateLayout. setCursor swaps the
 * data source and drops the cache, so cached maps always match the current cursor.
 */
package loen.support.app.adapter;

import android.content.Context;
import android.database.Cursor;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;
import java.util.Map;

import loen.support.app.LoenRecyclerViewAdapter;
import loen.support.app.LoenRecyclerViewFetcher;
import loen.support.app.LoenRecyclerViewItem;

public abstract class LoenRecyclerViewCursorAdapter extends LoenRecyclerViewAdapter {

    private Cursor mCursor;
    /**
     * Row maps cached by adapter position; cleared whenever the cursor changes.
     */
    private SparseArray<Map> mItemHistory;

    public LoenRecyclerViewCursorAdapter(RecyclerView mParentRv, Cursor cursor) {
        super(mParentRv);
        // Every row uses the one inner fetcher class below, so each row gets the same view type
        // and layout.
        setItemFethcer(LoenRecyclerViewSimpleFetcher.class);
        mCursor = cursor;
        //需要记录列表，同一个位置不用重新读取
        mItemHistory = new SparseArray<>();
        //设置stableId为true则item的id设置为position
        setHasStableIds(true);
    }

    public void setCursor(@NonNull Cursor cursor){
        // The adapter owns the cursor it holds, so the previous one is closed when it is replaced.
        if(mCursor!=null&&!mCursor.isClosed()){mCursor.close();}
        mCursor = cursor;
        // Cached maps belong to the old cursor's rows, so keeping them would show stale data at
        // the same positions.
        mItemHistory.clear();
    }

    @Override
    public int getItemCount() {
        // The item count follows the current cursor, so it changes as soon as setCursor runs.
        return mCursor.getCount();
    }

    @Override
    public long getItemId(int position) {
        // Matches the stable-id setting: the id of an item is its position.
        return position;
    }

    @Override
    protected LoenRecyclerViewItem getItem(int position) {
        // A cache hit skips moving the cursor, so each position is read from the database only
        // once until setCursor.
        Map objs = mItemHistory.get(position);
        if(objs==null){
            objs = new HashMap();
            // The cursor is positioned on the requested row before its columns are read; all the
            // reads below depend on this.
            mCursor.moveToPosition(position);
            for(String clname:mCursor.getColumnNames()){
                int index = mCursor.getColumnIndex(clname);
                // NULL columns match no case and get no key in the map. INTEGER values come back
                // as Integer when they fit in 32 bits, else as Long.
                switch (mCursor.getType(index)){
                    case Cursor.FIELD_TYPE_FLOAT:
                        objs.put(clname,mCursor.getFloat(index));
                        break;
                    case Cursor.FIELD_TYPE_BLOB:
                        byte[] value = mCursor.getBlob(index);
                        // Blob bytes are turned into text with the platform default charset, so
                        // the map holds a String, not a byte array.
                        objs.put(clname,new String(value,0,value.length));
                        break;
                    case Cursor.FIELD_TYPE_INTEGER:
                        long lv = mCursor.getLong(index);
                        // For example 5 stays 5 after the cast and is stored as Integer, while
                        // 3000000000 casts to -1294967296, fails the comparison and is stored as
                        // Long.
                        objs.put(clname,lv==(int)lv?(Object)Integer.valueOf((int)lv):(Object)Long.valueOf(lv));
                        break;
                    case Cursor.FIELD_TYPE_STRING:
                        objs.put(clname,mCursor.getString(index));
                        break;
                }
            }
            mItemHistory.put(position,objs);
        }
        // A new wrapper is made on every call, but it shares the cached map, so changes made to
        // the map are seen again at that position.
        return new LoenRecyclerViewCursorItem(objs);
    }

    public abstract void setDataForView(LoenRecyclerViewFetcher.LoenViewHolder holder, Map data, int pos);

    public abstract int getLayoutResId();

    public int getViewType(){
        return 0;
    }

    public void initCreateLayout(View itemView) {
    }

    public class LoenRecyclerViewSimpleFetcher extends LoenRecyclerViewFetcher<LoenRecyclerViewCursorItem> {

        public LoenRecyclerViewSimpleFetcher(LoenRecyclerViewCursorItem mItem) {
            super(mItem);
        }

        @Override
        public int getViewType() {
            // Defers to the adapter, so one override there sets the view type for all rows.
            return LoenRecyclerViewCursorAdapter.this.getViewType();
        }

        /** Each cursor row is one cell of the pickers' three-column grid. */
        @Override
        public SpanType getSpanType() {
            return SpanType.Default;
        }

        @Override
        public View createLayout(Context mContext, ViewGroup viewGroup) {
            View itemView = LayoutInflater.from(mContext).inflate(
                    LoenRecyclerViewCursorAdapter.this.getLayoutResId(),viewGroup,false);
            // Runs the subclass's one-time setup on each newly inflated view, before any data is
            // bound to it.
            LoenRecyclerViewCursorAdapter.this.initCreateLayout(itemView);
            return itemView;
        }

        @Override
        public void setDataForView(LoenViewHolder viewHolder, LoenRecyclerViewCursorItem mItem, int pos) {
            // Passes the cached row map, not the wrapper, to the subclass's binding method.
            LoenRecyclerViewCursorAdapter.this.setDataForView(viewHolder,mItem.getCursorRowData(),pos);
        }
    }

    public class LoenRecyclerViewCursorItem implements LoenRecyclerViewItem {
        private Map mCursorRowData;

        public LoenRecyclerViewCursorItem(Map cData){ this.mCursorRowData = cData; }

        public Map getCursorRowData() {
            return mCursorRowData;
        }

        @Override
        public LoenRecyclerViewFetcher getViewFetcher() {
            // Returns null, which the interface allows.
            return null;
        }
    }
}
