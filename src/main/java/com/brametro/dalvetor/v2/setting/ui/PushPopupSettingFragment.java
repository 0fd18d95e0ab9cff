/*
 * Chooses how push popups appear, using three mutually exclusive rows that map onto two
 * MelonSettingInfo flags: the popup flag and the off-screen popup flag. The check boxes are
 * disabled and only show the current mode. A tap on a row writes both flags and leaves the screen.
 * The initial check is taken from the same two flags, so the screen always shows what was last
 * stored.
 */
package com.brametro.dalvetor.v2.setting.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.brametro.dalvetor.BaseFragment;
import com.brametro.dalvetor.R;
import com.brametro.dalvetor.v2.setting.SettingActivity;
import com.brametro.commonlib.utils.MelonSettingInfo;

public class PushPopupSettingFragment extends BaseFragment {

	private View mContentView;

	private LinearLayout mSettingPushPopupLayout1;
	private LinearLayout mSettingPushPopupLayout2;
	private LinearLayout mSettingPushPopupLayout3;
	private CheckBox mSettingPushPopup1;
	private CheckBox mSettingPushPopup2;
	private CheckBox mSettingPushPopup3;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup containers, Bundle savedInstanceState) {
		mContentView = inflater.inflate(R.layout.fragment_setting_push_popup, containers, false);

		return mContentView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		mSettingPushPopupLayout1 = (LinearLayout)mContentView.findViewById(R.id.setting_push_popup_layout1);
		mSettingPushPopupLayout2 = (LinearLayout)mContentView.findViewById(R.id.setting_push_popup_layout2);
		mSettingPushPopupLayout3 = (LinearLayout)mContentView.findViewById(R.id.setting_push_popup_layout3);

		mSettingPushPopup1 = (CheckBox)mContentView.findViewById(R.id.setting_push_popup_check1);
		// With the boxes disabled, only a tap on a row layout changes the mode.
		mSettingPushPopup1.setEnabled(false);
		mSettingPushPopup2 = (CheckBox)mContentView.findViewById(R.id.setting_push_popup_check2);
		mSettingPushPopup2.setEnabled(false);
		mSettingPushPopup3 = (CheckBox)mContentView.findViewById(R.id.setting_push_popup_check3);
		mSettingPushPopup3.setEnabled(false);

		boolean isPopup = MelonSettingInfo.getSettingPushPopup(getContext());
		boolean isFullPopup = MelonSettingInfo.getSettingOffScreenPushPopup(getContext());
		// Both flags set check row 1, and popup alone checks row 2. Popup off checks row 3
		// whatever the off-screen flag holds.
		if(isPopup && isFullPopup) {
			mSettingPushPopup1.setChecked(true);
		} else if(isPopup) {
			mSettingPushPopup2.setChecked(true);
		} else {
			mSettingPushPopup3.setChecked(true);
		}

		mSettingPushPopupLayout1.setOnClickListener(mOnClick);
		mSettingPushPopupLayout2.setOnClickListener(mOnClick);
		mSettingPushPopupLayout3.setOnClickListener(mOnClick);
	}

	/**
	 * Created when the fragment is constructed, so it already exists when onActivityCreated
	 * attaches it to the rows.
	 */
	private View.OnClickListener mOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			switch(v.getId()) {
				// Row 1 sets both flags, row 2 sets only the popup flag, and row 3 clears both,
				// matching the mapping used when the screen opens.
				case R.id.setting_push_popup_layout1:
					MelonSettingInfo.setSettingPushPopup(getContext(), true);
					MelonSettingInfo.setSettingOffScreenPushPopup(getContext(), true);
					break;
				case R.id.setting_push_popup_layout2:
					MelonSettingInfo.setSettingPushPopup(getContext(), true);
					MelonSettingInfo.setSettingOffScreenPushPopup(getContext(), false);
					break;
				case R.id.setting_push_popup_layout3:
					MelonSettingInfo.setSettingPushPopup(getContext(), false);
					MelonSettingInfo.setSettingOffScreenPushPopup(getContext(), false);
					break;
			}
			// Going back lets PushSettingFragment's onResume re-read the flags and update its
			// popup label.
			getActivity().onBackPressed();
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		((SettingActivity)getActivity()).setTitle("알림 팝업");
	}

	@Override
	public void onRefresh() {
	}
}
