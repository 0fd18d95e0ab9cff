/*
 * Subclasses AppCompatSpinner with the three standard view constructors, each passing its
 * arguments straight to the parent, so behavior is unchanged from it.
 */
package loen.support.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSpinner;

public class LoenSpinner extends AppCompatSpinner {
    
    public LoenSpinner(Context context) {
        super(context);
    }
    
    public LoenSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public LoenSpinner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
}
