/*
 * A BaseFragment subclass whose onRefresh hook does nothing.
 */
package com.brametro.dalvetor.v2.post.ui;

import com.brametro.dalvetor.BaseFragment;

public class PostTopicFragment extends BaseFragment{

	@Override
	public void onRefresh() {

	}

}
