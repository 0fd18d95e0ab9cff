/*
 * Plain AppCompat button with no behaviour of its own, built only from layouts.
 */
package loen.support.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/**
 * The button the app's layouts name.
 */
public class LoenButton extends AppCompatButton {

    public LoenButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
