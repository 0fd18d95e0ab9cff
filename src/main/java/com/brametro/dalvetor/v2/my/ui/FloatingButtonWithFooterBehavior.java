/*
 * A CoordinatorLayout behavior that keeps the view it is attached to above the footer action
 * button. It depends only on the view whose id is footer_action_button and moves its child
 * whenever that footer moves or resizes.
 */
package com.brametro.dalvetor.v2.my.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.brametro.dalvetor.R;

/**
 * ui 서브
 * @subgroup ui
 * @title FloatingButtonWithFooterBehavior
 */
public class FloatingButtonWithFooterBehavior extends CoordinatorLayout.Behavior<View> {

	final int footerViewId;

	public FloatingButtonWithFooterBehavior(Context context, AttributeSet attrs) {
		super(context, attrs);
		footerViewId = R.id.footer_action_button;
	}

	@Override
	public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
		return dependency.getId() == footerViewId;
	}

	@Override
	public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
		// The child is raised by the footer's height minus how far the footer has slid down, and
		// never pushed down; a 150-pixel footer at translation 0 gives -150, and at 150 or more
		// gives 0.
		float translationY = Math.min(0, dependency.getTranslationY() - dependency.getHeight());
		child.setTranslationY(translationY);
		// Returning true tells the CoordinatorLayout that the child's position changed.
		return true;
	}
}
