/*
 * Lets the user pick one of three push-popup modes, which are stored as two boolean settings in
 * MelonSettingInfo. onCreateView inflates the layout and keeps its root, and onActivityCreated
 * looks up the rows and check boxes from that root, so it relies on onCreateView having run first.
 * From the stored flags it checks exactly one box, then hooks all three rows to one shared
 * listener. A row click writes both flags as a pair and leaves the screen, so the previous screen
 * reads the new values when it resumes.
 */
package com.brametro.dalvetor.v2.home.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.brametro.dalvetor.BaseFragment;
import com.brametro.dalvetor.R;
import com.brametro.dalvetor.v2.home.SettingActivity;
import com.brametro.commonlib.utils.MelonSettingInfo;

public class PushPopupSettingFragment extends BaseFragment {

    /**
     * Stays null until onCreateView runs; onActivityCreated uses it for every view lookup.
     */
    private View mContentView;
    private LinearLayout mSettingPushPopupLayout1;
    private LinearLayout mSettingPushPopupLayout2;
    private LinearLayout mSettingPushPopupLayout3;

    private CheckBox mSettingPushPopup1;
    private CheckBox mSettingPushPopup2;
    private CheckBox mSettingPushPopup3;
    
    @Override
    public void onRefresh() {}
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContentView = inflater.inflate(R.layout.fragment_setting_push_popup, container, false);
        return mContentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mSettingPushPopupLayout1 = (LinearLayout)mContentView.findViewById(R.id.setting_push_popup_layout1);
        mSettingPushPopupLayout2 = (LinearLayout)mContentView.findViewById(R.id.setting_push_popup_layout2);
        mSettingPushPopupLayout3 = (LinearLayout)mContentView.findViewById(R.id.setting_push_popup_layout3);

        mSettingPushPopup1 = (CheckBox)mContentView.findViewById(R.id.setting_push_popup_check1);
        mSettingPushPopup2 = (CheckBox)mContentView.findViewById(R.id.setting_push_popup_check2);
        mSettingPushPopup3 = (CheckBox)mContentView.findViewById(R.id.setting_push_popup_check3);

        // The check boxes only show the state; clicks are handled by the rows
        mSettingPushPopup1.setEnabled(false);
        mSettingPushPopup2.setEnabled(false);
        mSettingPushPopup3.setEnabled(false);
        
        // Worked mapping: popup true and off-screen true gives box 1, popup true and off-screen
        // false gives box 2, and popup false gives box 3 whatever the off-screen flag holds.
        boolean isPushPopup = MelonSettingInfo.getSettingPushPopup(getContext());
        boolean isScreenOn = MelonSettingInfo.getSettingOffScreenPushPopup(getContext());

        if (isPushPopup && isScreenOn){
            mSettingPushPopup1.setChecked(true);
        }else if(isPushPopup){
            mSettingPushPopup2.setChecked(true);
        }else{
            mSettingPushPopup3.setChecked(true);
        }

        mSettingPushPopupLayout1.setOnClickListener(mOnClick);
        mSettingPushPopupLayout2.setOnClickListener(mOnClick);
        mSettingPushPopupLayout3.setOnClickListener(mOnClick);
    }
    
    @Override
    public void onResume() {
        super.onResume();

        ((SettingActivity)getActivity()).setTitle("알림 팝업");
    }

    /**
     * Each row writes the same pair that onActivityCreated reads back: row 1 writes true/true, row
     * 2 writes true/false and row 3 writes false/false. A click from any other id writes nothing
     * but still leaves the screen.
     */
    private View.OnClickListener mOnClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()){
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
            // No check box is updated here because the screen closes straight after saving.
            getActivity().onBackPressed();
        }        
    };
}
