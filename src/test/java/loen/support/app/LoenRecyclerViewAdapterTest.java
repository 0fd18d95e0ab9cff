/*
 * Exercises LoenRecyclerViewAdapter inside a RecyclerView held by a bare Robolectric activity,
 * measured and laid out by hand at 400 px wide. Row items hand out anonymous fetchers that choose
 * a view type and span from their cell flag, build a 50 px TextView and bind text plus a holder
 * click listener that records into a shared list. The tests cover binding and grid spans, the
 * order a tap reaches the adapter listener and then the holder listener, a simple adapter that
 * draws every item with one layout, and more-load callbacks near the list end. Each test builds
 * its own adapter over the fresh RecyclerView that setUp creates.
 */
package loen.support.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import loen.support.app.adapter.LoenRecyclerViewSimpleAdapter;

/**
 * Rows drawn by the items' fetchers inside a laid-out RecyclerView: binding, grid spans, the
 * order a tap goes through, one fetcher class forced for every item, and more-loading at the end.
 */
@RunWith(RobolectricTestRunner.class)
public class LoenRecyclerViewAdapterTest {

    private Activity mActivity;
    private RecyclerView mRecyclerView;

    /** A row: its text, and whether it takes one grid cell instead of the whole width. */
    static class Row implements LoenRecyclerViewItem {
        final String text;
        final boolean cell;
        /**
         * Shared by every row of a test, so taps on different rows land in one list in the order
         * they happened.
         */
        final List<String> taps;

        Row(String text, boolean cell, List<String> taps) {
            this.text = text;
            this.cell = cell;
            this.taps = taps;
        }

        @Override
        public LoenRecyclerViewFetcher getViewFetcher() {
            // Each call returns a new fetcher bound to this row, and getBindData hands the row
            // back.
            return new LoenRecyclerViewFetcher<Row>(this) {
                @Override
                public int getViewType() {
                    // Cells and full-width rows get different view types, so a holder built for
                    // one kind is not reused for the other.
                    return getBindData().cell ? 2 : 1;
                }

                @Override
                public SpanType getSpanType() {
                    // A cell takes SpanType.Default, which the grid test shows as one of two
                    // columns. Other rows keep the inherited span, which the same test shows
                    // taking the full width.
                    return getBindData().cell ? SpanType.Default : super.getSpanType();
                }

                @Override
                public View createLayout(Context context, ViewGroup parent) {
                    TextView view = new TextView(context);
                    view.setId(android.R.id.text1);
                    // The fixed 50 px height makes a 500 px tall list show 10 rows, which the
                    // more-load test relies on.
                    view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 50));
                    return view;
                }

                @Override
                public void setDataForView(LoenViewHolder holder, final Row data, int position) {
                    TextView text = holder.get(android.R.id.text1);
                    // The bound position is appended to the text, so the second row of the grid
                    // test reads "left@1".
                    text.setText(data.text + "@" + position);
                    // The listener returns true, taking the tap, and records it as "holder" plus
                    // the position.
                    holder.setOnItemClickListener(new LoenViewHolder.OnItemClickListener() {
                        @Override
                        public boolean onItemClick(View view, int pos) {
                            data.taps.add("holder " + pos);
                            return true;
                        }
                    });
                }
            };
        }
    }

    @Before
    public void setUp() {
        mActivity = Robolectric.buildActivity(Activity.class).setup().get();
        // A new RecyclerView is made for each test, with no layout manager or adapter yet.
        mRecyclerView = new RecyclerView(mActivity);
    }

    /**
     * Measures the list at exactly 400 px wide and the given height, lays it out, then idles the
     * main looper so any posted work runs before the asserts.
     */
    private void layout(int height) {
        mRecyclerView.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        mRecyclerView.layout(0, 0, 400, height);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<Row> rows(int count, List<String> taps) {
        List<Row> list = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            list.add(new Row("row" + i, false, taps));
        }
        return list;
    }

    @Test
    public void fetchersCreateAndBindRowsAndGridSpans() {
        List<String> taps = new ArrayList<>();
        List<Row> list = new ArrayList<>();
        list.add(new Row("title", false, taps));
        list.add(new Row("left", true, taps));
        list.add(new Row("right", true, taps));
        mRecyclerView.setLayoutManager(new GridLayoutManager(mActivity, 2));
        LoenRecyclerViewAdapter adapter = new LoenRecyclerViewAdapter(mRecyclerView, list);
        mRecyclerView.setAdapter(adapter);
        layout(500);

        // All three 50 px rows fit in a 500 px list, so all three are children.
        assertEquals(3, mRecyclerView.getChildCount());
        TextView title = (TextView) mRecyclerView.getChildAt(0);
        TextView left = (TextView) mRecyclerView.getChildAt(1);
        TextView right = (TextView) mRecyclerView.getChildAt(2);
        assertEquals("title@0", title.getText().toString());
        assertEquals("left@1", left.getText().toString());
        assertEquals("right@2", right.getText().toString());
        // the title row (full span by default) takes the width; the two cells share the next row
        assertEquals(400, title.getWidth());
        assertEquals(left.getTop(), right.getTop());
        // With 2 grid columns over 400 px, the right cell starts halfway across, at 200.
        assertEquals(200, right.getLeft());
        // The fetcher bound at position 1 holds the very row object from the caller's list.
        assertSame(list.get(1), adapter.getBindedViewFetcher(1).getBindData());

        // the list is the caller's: a change shows after notify
        list.add(new Row("added", false, taps));
        adapter.notifyDataSetChanged();
        layout(500);
        // The adapter reads the caller's list, so the row added and then notified is drawn at
        // position 3.
        assertEquals("added@3", ((TextView) mRecyclerView.getChildAt(3)).getText().toString());
    }

    @Test
    public void tapGoesToFetcherThenAdapterThenHolderUntilOneTakesIt() {
        final List<String> taps = new ArrayList<>();
        List<Row> list = rows(2, taps);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        LoenRecyclerViewAdapter adapter = new LoenRecyclerViewAdapter(mRecyclerView, list);
        adapter.addOnItemClickListener(new LoenRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public boolean onClick(View v, int position) {
                taps.add("adapter " + position);
                // Returning true for position 0 stops the tap at the adapter. Position 1 returns
                // false, so the holder's listener runs as well.
                return position == 0;
            }
        });
        mRecyclerView.setAdapter(adapter);
        layout(500);

        mRecyclerView.getChildAt(0).performClick();
        mRecyclerView.getChildAt(1).performClick();
        // Tap 0 gives only "adapter 0", while tap 1 gives "adapter 1" and then "holder 1"; no
        // fetcher-level handler records anything here.
        assertEquals("[adapter 0, adapter 1, holder 1]", taps.toString());
    }

    @Test
    public void forcedFetcherClassDrawsEveryItem() {
        List<Row> list = rows(2, new ArrayList<String>());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        // The simple adapter draws each item with simple_list_item_1 and its own setDataForView,
        // so the Row fetcher's "row1@1" text is not used.
        mRecyclerView.setAdapter(new LoenRecyclerViewSimpleAdapter<Row>(mRecyclerView, new ArrayList<>(list)) {
            @Override
            public void setDataForView(LoenRecyclerViewFetcher.LoenViewHolder holder, Row item, int pos) {
                ((TextView) holder.get(android.R.id.text1)).setText("simple " + item.text);
            }

            @Override
            public int getLayoutResId() {
                return android.R.layout.simple_list_item_1;
            }
        });
        layout(500);

        assertEquals("simple row1", ((TextView) mRecyclerView.getChildAt(1).findViewById(android.R.id.text1)).getText().toString());
    }

    @Test
    public void moreLoadAsksForTheNextPageOnceAtTheEnd() {
        final List<String> loads = new ArrayList<>();
        // 30 rows of 50 px make 1500 px of content, while the 500 px list shows 10 rows.
        List<Row> list = rows(30, new ArrayList<String>());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        LoenRecyclerViewAdapter adapter = new LoenRecyclerViewAdapter(mRecyclerView, list);
        adapter.setOnItemMoreLoadListener(new LoenRecyclerViewScrollListener.OnMoreLoad() {
            @Override
            public void onMoreLoad(int loadCount, LoenRecyclerViewItem lastItem) {
                loads.add(loadCount + " " + ((Row) lastItem).text);
            }
        });
        mRecyclerView.setAdapter(adapter);
        layout(500);
        // rows 0-9 shown, far from the end
        assertTrue(loads.isEmpty());

        mRecyclerView.scrollToPosition(29);
        layout(500);
        mRecyclerView.scrollBy(0, -60);
        layout(500);
        // After reaching the end, the listener has fired once, with page count 2 and the last
        // item, row29.
        assertEquals("[2 row29]", loads.toString());

        // Five fresh rows named row0 to row4 are appended, so the new last item's text is row4.
        list.addAll(rows(30, new ArrayList<String>()).subList(0, 5));
        adapter.notifyDataSetChanged();
        mRecyclerView.scrollToPosition(34);
        layout(500);
        // Reaching the new end reports the next page count, 3, with row4 as the last item.
        assertEquals("[2 row29, 3 row4]", loads.toString());

        // after a refresh the count starts again from page 2
        adapter.resetLoadMore();
        mRecyclerView.scrollBy(0, -60);
        layout(500);
        assertEquals("[2 row29, 3 row4, 2 row4]", loads.toString());
        // A position past the 35 items has no bound fetcher, so null is returned.
        assertNull(adapter.getBindedViewFetcher(100));
    }
}
