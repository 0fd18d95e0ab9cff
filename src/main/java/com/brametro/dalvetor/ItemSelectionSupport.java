/*
 * Declares a selection helper for a RecyclerView whose methods all do nothing: from returns null,
 * isItemChecked always reports false, and onSaveInstanceState returns null, so callers get no
 * selection state from it.
 */
package com.brametro.dalvetor;

import android.os.Bundle;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

public class ItemSelectionSupport {
    public static ItemSelectionSupport from(RecyclerView mRecyclerView) {
        return null;
    }

    public boolean isItemChecked(int position) {
        return false;
    }

    public void setViewChecked(View child, boolean itemChecked) {

    }

    public Bundle onSaveInstanceState() {
        return null;
    }

    public void clearChoices() {

    }

    public void onRestoreInstanceState(Bundle itemSelectionState) {

    }

    public void onAdapterDataChanged() {

    }
}
