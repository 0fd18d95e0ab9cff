/*
 * Subclasses AppCompatCheckBox with its three standard constructors, each passing its arguments
 * unchanged to the parent, so it behaves like it.
 */
package loen.support.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;

public class LoenCheckBox extends AppCompatCheckBox {

	public LoenCheckBox(Context context) {
		super(context);
	}
	
	public LoenCheckBox(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public LoenCheckBox(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

}
