/*
 * Adds nothing to BaseActivity's creation and returns null as its toolbar type.
 */
package com.brametro.dalvetor.v2.common.ui;

import android.os.Bundle;

import com.brametro.dalvetor.BaseActivity;

public class ErrorActivity extends BaseActivity  {

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
	}

	@Override
	protected String onGetToolbarType() {
		return null;
	}	
}
