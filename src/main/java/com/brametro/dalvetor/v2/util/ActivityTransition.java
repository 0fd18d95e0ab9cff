/*
 * Keeps a single shared-element pair, set by setTransition, and turns it into the options Bundle
 * for a scene transition.
 */
package com.brametro.dalvetor.v2.util;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.core.app.ActivityOptionsCompat;
import androidx.core.util.Pair;

import java.util.ArrayList;

public class ActivityTransition {
	
	private ActivityTransitionData mData;
	
	private ArrayList<ActivityTransitionData> mDatas;

	public void setTransition(String transitionName, View transitionView) {
		mData = new ActivityTransitionData(transitionName, transitionView);
	}
	
	public ActivityTransitionData getTransitionData() {
		return mData;
	}
	
	/**
	 * setTransition must run first, and context must be an Activity because it is cast to one. The
	 * bundle carries only the one view-name pair.
	 */
	public Bundle getTransitionBundle(Context context) {
		Pair<View, String> pair[] = new Pair[] {
			new Pair<View, String>(mData.transitionView, mData.transitionName)	
		};
		
		return ActivityOptionsCompat.makeSceneTransitionAnimation((Activity)context, pair).toBundle();
	}
}
