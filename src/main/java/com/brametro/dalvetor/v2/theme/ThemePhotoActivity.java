/*
 * Hosts the theme photo screen: onCreate sets the layout, wires the toolbar back button to normal
 * back handling and places a ThemePhotoFragment in the container. onResume tints the status bar.
 * callStartActivity opens the screen with a slide-from-right transition when the caller is a
 * BaseActivity.
 */
package com.brametro.dalvetor.v2.theme;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.brametro.dalvetor.DalvetorActivityTransOptions;
import com.brametro.dalvetor.BaseActivity;
import com.brametro.dalvetor.R;
import com.brametro.dalvetor.v2.theme.ui.ThemePhotoFragment;
import com.brametro.dalvetor.v2.widget.DalvetorToolbar;

public class ThemePhotoActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_theme_photo);

		DalvetorToolbar toolbar = getToolbar();
		if (toolbar != null) {
			toolbar.setOnPrevClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					onBackPressed();
				}
			});
		}

		// Runs only on first creation, because after recreation the fragment manager restores the
		// fragment it already holds, and replacing it would swap in a blank new instance.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
				.replace(R.id.container, ThemePhotoFragment.newInstance())
				.commitAllowingStateLoss();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// setStatusBarColor exists only from API 21, so older devices keep their default bar.
		// Running it in onResume reapplies the gray each time the screen returns to the front.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			getWindow().setStatusBarColor(Color.LTGRAY);
		}
	}

	public static void callStartActivity(Context context) {
		Intent intent = new Intent(context, ThemePhotoActivity.class);
		if (context instanceof BaseActivity) {
			((BaseActivity) context).startActivity(intent, DalvetorActivityTransOptions.TransitionType.PUSH_FROM_RIGHT);
		} else {
			context.startActivity(intent);
		}
	}

	@Override
	protected String onGetToolbarType() {
		return "ThemeCategory";
	}

}
