/*
 * Subclasses AppCompatRatingBar with the three usual view constructors, each forwarding its
 * arguments to the parent unchanged, so it behaves exactly as the parent does.
 */
package loen.support.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRatingBar;

public class LoenRatingBar extends AppCompatRatingBar {
    
    public LoenRatingBar(Context context) {
        super(context);
    }
    
    public LoenRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public LoenRatingBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
