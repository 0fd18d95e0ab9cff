/*
 * Hosts a TutorialView built from a list of target views carried in the starting intent.
 * callStartActivity stores the list under INTENT_TARGET_VIEW_LIST, and onCreate reads it back
 * under the same key before building the view.
 */
package com.brametro.dalvetor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;

import loen.support.ui.LoenActivity;

public class TutorialGuideActivity extends LoenActivity{


	public static final String INTENT_TARGET_VIEW_LIST = "INTENT_TARGET_VIEW_LIST";
	public ArrayList<TutorialView.TargetView> mTargetViewList;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		Intent i = getIntent();

		mTargetViewList = (ArrayList<TutorialView.TargetView>) i.getSerializableExtra(INTENT_TARGET_VIEW_LIST);

		setContentView(new TutorialView(this, mTargetViewList));
		
	}

	public static void callStartActivity(Activity activity, ArrayList<TutorialView.TargetView> targetViews){

		Intent i = new Intent(activity, TutorialGuideActivity.class);
		// The ArrayList travels as a Serializable extra, so its TargetView elements must be
		// serializable.
		i.putExtra(INTENT_TARGET_VIEW_LIST, targetViews);
		activity.startActivity(i);
	}
}
