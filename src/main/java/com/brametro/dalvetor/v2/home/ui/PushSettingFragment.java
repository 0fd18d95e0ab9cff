/*
 * Builds the push settings screen: a master push toggle, a manner toggle, three sound choices and
 * a row that opens the popup-mode screen. Each control writes its value to MelonSettingInfo at
 * once. The two toggles also call PushHelper.updateSetting with the member key from the login
 * token, or with null when there is no token. onResume rereads the stored values, so a choice made
 * in PushPopupSettingFragment shows here on return. Turning push off hides the sound and manner
 * sections and forces both popup flags to false.
 */
package com.brametro.dalvetor.v2.home.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.brametro.dalvetor.BaseFragment;
import com.brametro.dalvetor.PushHelper;
import com.brametro.dalvetor.R;
import com.brametro.dalvetor.v2.common.data.AuthToken;
import com.brametro.dalvetor.v2.home.SettingActivity;
import com.brametro.dalvetor.v2.util.DalvetorLoginManager;
import com.brametro.commonlib.utils.MelonSettingInfo;

import loen.support.ui.widget.LoenTextView;

public class PushSettingFragment extends BaseFragment {

    private Button mSettingPushOnOff;
    private Button mSettingMannerOnOff;
    private LinearLayout mSettingPushSoundLayout;
    private LinearLayout mSettingPushMannerLayout;
    private LinearLayout mSettingPushPopupLayout;
    private LoenTextView mSettingPushPopup;

    private CheckBox mSettingPushSound1;
    private CheckBox mSettingPushSound2;
    private CheckBox mSettingPushSound3;

    /**
     * These select the branch taken in setEnabledViewControllers.
     */
    private static final int MODE_PUSH_ON_OFF = 0;
    private static final int MODE_POPUP_ON_OFF = 1;

    public static Fragment newInstance() {
        return new PushSettingFragment();
    }
    
    @Override
    public void onRefresh() {}
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_setting_push, container, false);

        mSettingPushSoundLayout = (LinearLayout)rootView.findViewById(R.id.push_setting_soundtype);
        mSettingPushMannerLayout = (LinearLayout)rootView.findViewById(R.id.push_setting_manner_layout);
        mSettingPushPopupLayout = (LinearLayout)rootView.findViewById(R.id.push_setting_popup_layout);

        boolean bPushOn = MelonSettingInfo.getSettingPushOnOff(getContext());
        mSettingPushOnOff = (Button)rootView.findViewById(R.id.push_setting_onoff);
        mSettingPushOnOff.setSelected(bPushOn);
        mSettingPushOnOff.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                // Reads the stored value, not the button state, then saves and shows its inverse;
                // for example stored true writes false, deselects the button, hides the sections
                // and clears the popup flags.
                boolean bPushOnOff = MelonSettingInfo.getSettingPushOnOff(getContext());
                MelonSettingInfo.setSettingPushOnOff(getContext(), !bPushOnOff);
                mSettingPushOnOff.setSelected(!bPushOnOff);

                // Turning push off also clears both popup flags, so after turning it back on the
                // popup label stays at the third, not-received choice until the user picks again.
                setEnabledViewControllers(MODE_PUSH_ON_OFF, !bPushOnOff, true);

                AuthToken token = DalvetorLoginManager.getAuthToken(getContext());
                // Appending "" turns memberKey into a String.
                PushHelper.updateSetting(getContext(), token != null ? token.memberKey + "" : null);
            }
        });
        
        mSettingMannerOnOff = (Button)rootView.findViewById(R.id.push_setting_manner_onoff);
        mSettingMannerOnOff.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                
                // setEnableManner both saves the inverted value and shows it on the button.
                boolean isManner = MelonSettingInfo.getSettingPushManner(getContext());
                setEnableManner(!isManner);

                AuthToken token = DalvetorLoginManager.getAuthToken(getContext());
                PushHelper.updateSetting(getContext(), token != null ? token.memberKey + "" : null);
            }
        });
        
        // Expected values are 0, 1 or 2. Any other value leaves all three boxes unchecked and is
        // still written back by setPushSoundTypeRadioButton.
        int nSettingSound = MelonSettingInfo.getSettingPushSound(getContext());
        // Both the rows and the check boxes use mSoundTypeClick, which parses the clicked view's
        // tag as the sound number. Each of them therefore needs a numeric string tag; a missing
        // tag makes Integer.parseInt throw NumberFormatException.
        rootView.findViewById(R.id.push_setting_sound_type1_click).setOnClickListener(mSoundTypeClick);
        rootView.findViewById(R.id.push_setting_sound_type2_click).setOnClickListener(mSoundTypeClick);
        rootView.findViewById(R.id.push_setting_sound_type3_click).setOnClickListener(mSoundTypeClick);
        mSettingPushSound1 = (CheckBox)rootView.findViewById(R.id.push_setting_sound_type1);
        mSettingPushSound2 = (CheckBox)rootView.findViewById(R.id.push_setting_sound_type2);
        mSettingPushSound3 = (CheckBox)rootView.findViewById(R.id.push_setting_sound_type3);
        mSettingPushSound1.setFocusable(false);
        // This call also writes the value it was just given back to storage.
        setPushSoundTypeRadioButton(nSettingSound);
        mSettingPushSound1.setOnClickListener(mSoundTypeClick);
        mSettingPushSound2.setOnClickListener(mSoundTypeClick);
        mSettingPushSound3.setOnClickListener(mSoundTypeClick);

        mSettingPushPopup = (LoenTextView)rootView.findViewById(R.id.push_setting_receive_popup);

        mSettingPushPopupLayout.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                // The activity must be a SettingActivity, or the cast below throws
                // ClassCastException.
                PushPopupSettingFragment fragment = new PushPopupSettingFragment();
                ((SettingActivity)getActivity()).replace(fragment);
            }
        });

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        ((SettingActivity)getActivity()).setTitle("PUSH 알림 설정");

        // Uses the same three-way mapping as the popup screen's rows, with one label for each row
        // in the same order.
        boolean isPushPopup = MelonSettingInfo.getSettingPushPopup(getContext());
        boolean isScreenOn = MelonSettingInfo.getSettingOffScreenPushPopup(getContext());

        if (isPushPopup && isScreenOn) {
            mSettingPushPopup.setText("항상 받기");
        }else if(isPushPopup){
            mSettingPushPopup.setText("화면 켜짐");
        }else{
            mSettingPushPopup.setText("받지 않음");
        }

        // When push is off, this clears the popup flags again on every resume and overwrites the
        // label set just above.
        setEnabledViewControllers(MODE_PUSH_ON_OFF, MelonSettingInfo.getSettingPushOnOff(getContext()), false);
        // Writes the stored manner value back unchanged; the only effect is to sync the button's
        // selected state.
        setEnableManner(MelonSettingInfo.getSettingPushManner(getContext()));
    }

    /**
     * Saves first, then reflects the value in the button's selected state.
     */
    private void setEnableManner(boolean isManner) {
    
        MelonSettingInfo.setSettingPushManner(getContext(), isManner);
        mSettingMannerOnOff.setSelected(isManner);  
        
    }

    /**
     * Saves first, then unchecks all three boxes and checks at most one, so several boxes can
     * never show as chosen at once.
     */
    private void setPushSoundTypeRadioButton(int nValue){
        MelonSettingInfo.setSettingPushSound(getContext(), nValue);
        mSettingPushSound1.setChecked(false);
        mSettingPushSound2.setChecked(false);
        mSettingPushSound3.setChecked(false);

        if (nValue == 0){
            mSettingPushSound1.setChecked(true);
        } else if (nValue == 1){
            mSettingPushSound2.setChecked(true);
        } else if (nValue == 2){
            mSettingPushSound3.setChecked(true);
        }

    }

    private View.OnClickListener mSoundTypeClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            String strSettingSoundNum = (String)v.getTag();
            int nSoundNum = Integer.parseInt(strSettingSoundNum);
            setPushSoundTypeRadioButton(nSoundNum);
        }        
    };

    private CompoundButton.OnCheckedChangeListener onSoundTypeCheck = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            String strSettingSoundNum = (String)buttonView.getTag();
            int nSoundNum = Integer.parseInt(strSettingSoundNum);
            setPushSoundTypeRadioButton(nSoundNum);
        }
    };

    /**
     * With MODE_PUSH_ON_OFF, bEnabled true shows both sections and enables the popup label. False
     * hides them, writes false to both popup flags and sets the label to the not-received text.
     */
    private void setEnabledViewControllers(int nMode, boolean bEnabled, boolean animation){

        if (nMode == MODE_PUSH_ON_OFF){

            mSettingPushSoundLayout.setVisibility(bEnabled ? View.VISIBLE : View.GONE);
            mSettingPushMannerLayout.setVisibility(bEnabled ? View.VISIBLE : View.GONE);

            if(bEnabled){
                mSettingPushPopup.setEnabled(true);
            }else{
                MelonSettingInfo.setSettingPushPopup(getContext(), false);
                MelonSettingInfo.setSettingOffScreenPushPopup(getContext(), false);
                mSettingPushPopup.setSelected(false);
                mSettingPushPopup.setText("받지 않음");
                mSettingPushPopup.setEnabled(false);
            }

        } else if (nMode == MODE_POPUP_ON_OFF){
            if (bEnabled){
                MelonSettingInfo.setSettingOffScreenPushPopup(getContext(), true);

            }else{
                MelonSettingInfo.setSettingOffScreenPushPopup(getContext(), false);
            }
        }
    }
}
