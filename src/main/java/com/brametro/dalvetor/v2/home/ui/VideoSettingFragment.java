/*
 * Shows a two-row choice for video playback networks, backed by one boolean setting that is read
 * and written through MelonSettingInfo. onCreateView checks the box that matches the stored value.
 * Tapping either row stores the new value and then calls the host activity's back handling to
 * leave the screen.
 */
package com.brametro.dalvetor.v2.home.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.brametro.dalvetor.BaseFragment;
import com.brametro.dalvetor.R;
import com.brametro.dalvetor.v2.home.SettingActivity;
import com.brametro.commonlib.utils.MelonSettingInfo;

public class VideoSettingFragment extends BaseFragment {
	
	private CheckBox mWifiChx;
	private CheckBox mLteChx;
	
	public static Fragment newInstance() {
        Fragment f = new VideoSettingFragment();
        return f;
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View rootView = inflater.inflate(R.layout.fragment_setting_video, container, false);
		
		mWifiChx = (CheckBox) rootView.findViewById(R.id.check_video_wifi);
		mLteChx = (CheckBox) rootView.findViewById(R.id.check_video_lte);
		
		rootView.findViewById(R.id.push_setting_video_wifi_container).setOnClickListener(mClickListener);
		rootView.findViewById(R.id.push_setting_video_lte_container).setOnClickListener(mClickListener);
		
		// The boxes are disabled so taps land on the row containers, whose shared listener is the
		// only path that changes the setting.
		mWifiChx.setEnabled(false);
		mLteChx.setEnabled(false);
		
		// True checks the LTE box and false checks the Wi-Fi box, so exactly one box is shown
		// checked.
		boolean allowLte = MelonSettingInfo.getSetting3gLteCheck(getContext());
		if (allowLte) {
			mWifiChx.setChecked(false);
			mLteChx.setChecked(true);
		} else {
			mWifiChx.setChecked(true);
			mLteChx.setChecked(false);
		}
		
		return rootView;
	}
	
	/**
	 * Sets the title each time the fragment resumes; the host must be a SettingActivity or the
	 * cast throws ClassCastException.
	 */
	@Override
	public void onResume() {
		super.onResume();
		((SettingActivity) getActivity()).setTitle("동영상 재생 설정");
	}
	
	@Override
	public void onRefresh() {
		
	}
	
	private View.OnClickListener mClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.push_setting_video_wifi_container:
				mWifiChx.setChecked(true);
				MelonSettingInfo.setSetting3gLteCheck(getContext(), false);
				break;
			case R.id.push_setting_video_lte_container:
				mLteChx.setChecked(true);
				MelonSettingInfo.setSetting3gLteCheck(getContext(), true);
				break;
			}
			
			getActivity().onBackPressed();
		}
	};

}
