// Stand-in for twowayview (org.lucasr.twowayview.TwoWayLayoutManager), which is not served here.
// The base of the two-way layout managers; callers use its Orientation.
package org.lucasr.twowayview;

import androidx.recyclerview.widget.RecyclerView;

public abstract class TwoWayLayoutManager extends RecyclerView.LayoutManager {
    public enum Orientation {
        HORIZONTAL,
        VERTICAL
    }

    private final Orientation orientation;

    protected TwoWayLayoutManager(Orientation orientation) {
        this.orientation = orientation;
    }

    public Orientation getOrientation() {
        return orientation;
    }
}
