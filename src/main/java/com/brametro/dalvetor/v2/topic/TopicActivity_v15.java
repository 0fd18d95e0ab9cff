/*
 * Deprecated activity that returns null as its toolbar type and implements a touch listener that
 * never consumes an event.
 */
package com.brametro.dalvetor.v2.topic;

import android.view.MotionEvent;
import android.view.View;

import com.brametro.dalvetor.BaseActivity;

@Deprecated
public class TopicActivity_v15 extends BaseActivity implements View.OnTouchListener {

	@Override
	protected String onGetToolbarType() {
		return null;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}

}
