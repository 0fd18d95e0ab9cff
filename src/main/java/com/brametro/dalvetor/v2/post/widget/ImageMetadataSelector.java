/*
 * Image variant of MetadataSelector that returns no area view and takes no action on selection.
 */
package com.brametro.dalvetor.v2.post.widget;

import android.view.View;

public class ImageMetadataSelector extends MetadataSelector {

	private View mContentView;
	
	@Override
	public View getSelectMatadataAreaView() {
		return null;
	}

	@Override
	public void selectedMatadataView() {
	}

}
