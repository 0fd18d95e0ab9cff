/*
 * Pairs a shared-element transition name with its view, as ActivityTransition stores and returns
 * it.
 */
package com.brametro.dalvetor.v2.util;

import android.view.View;

import java.io.Serializable;

public class ActivityTransitionData implements Serializable {
	
	public String transitionName;
	public View transitionView;
	
	public ActivityTransitionData(String transitionName, View transitionView) {
		this.transitionName = transitionName;
		this.transitionView = transitionView;
	}
	
}
