/*
 * Shows a fixed empty-state layout. The layout is inflated once and the same view object is
 * returned on later onCreateView calls. onRefresh does nothing.
 */
package com.brametro.dalvetor.v2.topic.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.brametro.dalvetor.BaseFragment;
import com.brametro.dalvetor.R;

@Deprecated
public class TopicBundleEmptyFragment extends BaseFragment {

	View mConvertView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (mConvertView != null) {
			// Detach the cached view from its old parent before reusing it
			ViewParent parent = mConvertView.getParent();
			if (parent != null && parent instanceof ViewGroup) {
				((ViewGroup) parent).removeView(mConvertView);
			}
			return mConvertView;
		}

		// The view is inflated without a parent so that the fragment system can attach it to its
		// container.
		mConvertView = inflater.inflate(R.layout.item_bundle_empty, null);

		return mConvertView;
	}

	@Override
	public void onRefresh() {
	}
}
