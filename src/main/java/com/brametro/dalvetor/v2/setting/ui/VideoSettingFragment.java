/*
 * Lets the user choose between Wi-Fi and mobile data for video playback, stored through
 * MelonSettingInfo.setSetting3gLteCheck. onCreateView checks the box that matches the stored flag.
 * A tap on either row saves the choice, checks that row's box and leaves the screen with
 * onBackPressed.
 */
package com.brametro.dalvetor.v2.setting.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.fragment.app.Fragment;

import com.brametro.dalvetor.BaseFragment;
import com.brametro.dalvetor.R;
import com.brametro.dalvetor.v2.setting.SettingActivity;
import com.brametro.commonlib.utils.MelonSettingInfo;

public class VideoSettingFragment extends BaseFragment {
    private CheckBox mWifiChx;
    private CheckBox mLteChx;

    /**
     * Clicks from any view other than the two containers skip the switch and still close the
     * screen without saving.
     */
    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch(v.getId()) {
                case R.id.push_setting_video_lte_container:
                    mLteChx.setChecked(true);
                    MelonSettingInfo.setSetting3gLteCheck(getContext(), true);
                    break;
                case R.id.push_setting_video_wifi_container:
                    mWifiChx.setChecked(true);
                    MelonSettingInfo.setSetting3gLteCheck(getContext(), false);
                    break;
            }
            // Leaves right after the write, so the previous screen can reread the new flag when it
            // resumes.
            getActivity().onBackPressed();
        }
    };

    public static Fragment newInstance() {
        return new VideoSettingFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_setting_video, container, false);

        mWifiChx = (CheckBox) rootView.findViewById(R.id.check_video_wifi);
        mLteChx  = (CheckBox) rootView.findViewById(R.id.check_video_lte);

        rootView.findViewById(R.id.push_setting_video_wifi_container).setOnClickListener(mClickListener);
        rootView.findViewById(R.id.push_setting_video_lte_container).setOnClickListener(mClickListener);

        // Both boxes are disabled so they only show state; changes go through the container rows'
        // listener.
        mWifiChx.setEnabled(false);
        mLteChx.setEnabled(false);

        // A stored true means mobile data, so the LTE box is checked and Wi-Fi unchecked; false
        // gives the reverse.
        if( MelonSettingInfo.getSetting3gLteCheck(getContext()) ){
            mWifiChx.setChecked( false );
            mLteChx.setChecked( true );
        }else{
            mWifiChx.setChecked( true );
            mLteChx.setChecked( false );
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        ((SettingActivity)getActivity()).setTitle("동영상 재생 설정");
    }

    @Override
    public void onRefresh() {

    }
}
