// Stand-in for twowayview (org.lucasr.twowayview.widget.GridLayoutManager), not served here.
// A grid of numColumns lanes (vertical) or numRows lanes (horizontal), on RecyclerView's own
// GridLayoutManager; it reports the column and row counts it was made with.
package org.lucasr.twowayview.widget;

import androidx.recyclerview.widget.RecyclerView;

import org.lucasr.twowayview.TwoWayLayoutManager;

public class GridLayoutManager extends androidx.recyclerview.widget.GridLayoutManager {
    private final int numColumns;
    private final int numRows;

    public GridLayoutManager(TwoWayLayoutManager.Orientation orientation, int numColumns, int numRows) {
        super(null,
                orientation == TwoWayLayoutManager.Orientation.HORIZONTAL ? numRows : numColumns,
                orientation == TwoWayLayoutManager.Orientation.HORIZONTAL ? RecyclerView.HORIZONTAL : RecyclerView.VERTICAL,
                false);
        this.numColumns = numColumns;
        this.numRows = numRows;
    }

    public int getNumColumns() {
        return numColumns;
    }

    public int getNumRows() {
        return numRows;
    }
}
