/*
 * Subclasses AppCompatRadioButton with its three standard constructors, each handing its arguments
 * unchanged to the parent, so it behaves like it.
 */
package loen.support.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;

public class LoenRadioButton extends AppCompatRadioButton {

	public LoenRadioButton(Context context) {
		super(context);
	}

	public LoenRadioButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LoenRadioButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
