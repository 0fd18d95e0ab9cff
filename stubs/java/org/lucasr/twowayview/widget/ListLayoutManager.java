// Stand-in for twowayview (org.lucasr.twowayview.widget.ListLayoutManager), not served here.
// A list in the given orientation, on RecyclerView's own LinearLayoutManager.
package org.lucasr.twowayview.widget;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.lucasr.twowayview.TwoWayLayoutManager;

public class ListLayoutManager extends LinearLayoutManager {
    public ListLayoutManager(Context context, TwoWayLayoutManager.Orientation orientation) {
        super(context, orientation == TwoWayLayoutManager.Orientation.HORIZONTAL ? RecyclerView.HORIZONTAL : RecyclerView.VERTICAL, false);
    }
}
