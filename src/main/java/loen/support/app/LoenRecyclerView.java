/*
 * A RecyclerView with only the code constructor and the attribute constructor that layout
 * inflation uses.
 */
package loen.support.app;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The RecyclerView the app's layouts name.
 */
public class LoenRecyclerView extends RecyclerView {

    public LoenRecyclerView(Context context) {
        super(context);
    }

    public LoenRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
