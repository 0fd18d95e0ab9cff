/*
 * Push notification settings screen with a master on/off switch, a do-not-disturb toggle, a
 * three-way sound choice and an entry to the popup-mode screen. Each control writes its value
 * straight to MelonSettingInfo. The two toggles then call PushHelper.updateSetting with the
 * logged-in member key as a string, or null when there is no auth token. onCreateView wires the
 * controls and onResume re-syncs the popup label, enabled states and do-not-disturb button from
 * the stored values, so changes made in PushPopupSettingFragment show after going back. Turning
 * push off also clears both popup flags.
 */
package com.brametro.dalvetor.v2.setting.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.brametro.dalvetor.BaseFragment;
import com.brametro.dalvetor.PushHelper;
import com.brametro.dalvetor.R;
import com.brametro.dalvetor.v2.common.data.AuthToken;
import com.brametro.dalvetor.v2.setting.SettingActivity;
import com.brametro.dalvetor.v2.util.DalvetorLoginManager;
import com.brametro.commonlib.utils.MelonSettingInfo;

import loen.support.ui.widget.LoenTextView;

/**
 * PUSH 수신 설정 Fragment 화면 Fragment
 */
public class PushSettingFragment extends BaseFragment {

	public static Fragment newInstance() {
		return new PushSettingFragment();
	}

	private Button mSettingPushOnOff;
	private Button mSettingMannerOnOff;
	private LinearLayout mSettingPushSoundLayout;
	private LinearLayout mSettingPushMannerLayout;
	private LinearLayout mSettingPushPopupLayout;
	private LoenTextView mSettingPushPopup;
	private CheckBox mSettingPushSound1;
	private CheckBox mSettingPushSound2;
	private CheckBox mSettingPushSound3;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.fragment_setting_push, container, false);

		// These three rows are shown, hidden or disabled by setEnabledViewControllers according to
		// the master switch.
		mSettingPushSoundLayout = (LinearLayout)contentView.findViewById(R.id.push_setting_soundtype);
		mSettingPushMannerLayout = (LinearLayout)contentView.findViewById(R.id.push_setting_manner_layout);
		mSettingPushPopupLayout = (LinearLayout)contentView.findViewById(R.id.push_setting_popup_layout);

		boolean isPushOn = MelonSettingInfo.getSettingPushOnOff(getContext());
		mSettingPushOnOff = (Button)contentView.findViewById(R.id.push_setting_onoff);
		mSettingPushOnOff.setSelected(isPushOn);
		mSettingPushOnOff.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The stored value, not the button's selected state, decides the new value, so the
				// toggle always flips what is persisted.
				boolean isPush = MelonSettingInfo.getSettingPushOnOff(getContext());
				MelonSettingInfo.setSettingPushOnOff(getContext(), !isPush);
				mSettingPushOnOff.setSelected(!isPush);
				// Hides the sound and do-not-disturb rows and clears the popup flags when push is
				// turned off.
				setEnabledViewControllers(MODE_PUSH_ON_OFF, !isPush, true);

				AuthToken authToken = DalvetorLoginManager.getAuthToken(getContext());
				// Appending "" turns the member key into a string; without a token the server
				// update gets null.
				PushHelper.updateSetting(getContext(), authToken != null ? authToken.memberKey + "" : null);
			}
		});

		mSettingMannerOnOff = (Button)contentView.findViewById(R.id.push_setting_manner_onoff);
		mSettingMannerOnOff.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean isMannerOn = MelonSettingInfo.getSettingPushManner(getContext());
				// setEnableManner both persists the flipped value and updates the button's
				// selected state.
				setEnableManner(!isMannerOn);

				AuthToken authToken = DalvetorLoginManager.getAuthToken(getContext());
				PushHelper.updateSetting(getContext(), authToken != null ? authToken.memberKey + "" : null);
			}
		});

		// sound type
		int nPushSound = MelonSettingInfo.getSettingPushSound(getContext());

		// Both the row areas and the check boxes themselves carry the same listener; each needs a
		// String tag holding the sound index.
		contentView.findViewById(R.id.push_setting_sound_type1_click).setOnClickListener(mSoundTypeClick);
		contentView.findViewById(R.id.push_setting_sound_type2_click).setOnClickListener(mSoundTypeClick);
		contentView.findViewById(R.id.push_setting_sound_type3_click).setOnClickListener(mSoundTypeClick);

		mSettingPushSound1 = (CheckBox)contentView.findViewById(R.id.push_setting_sound_type1);
		mSettingPushSound2 = (CheckBox)contentView.findViewById(R.id.push_setting_sound_type2);
		mSettingPushSound3 = (CheckBox)contentView.findViewById(R.id.push_setting_sound_type3);

		mSettingPushSound1.setFocusable(false);

		// Also writes the stored value back to MelonSettingInfo unchanged, since
		// setPushSoundTypeRadioButton always persists its argument.
		setPushSoundTypeRadioButton(nPushSound);
		mSettingPushSound1.setOnClickListener(mSoundTypeClick);
		mSettingPushSound2.setOnClickListener(mSoundTypeClick);
		mSettingPushSound3.setOnClickListener(mSoundTypeClick);

		mSettingPushPopup = (LoenTextView)contentView.findViewById(R.id.push_setting_receive_popup);
		mSettingPushPopupLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The popup label is not updated here; onResume refreshes it when this fragment
				// comes back from the popup screen.
				PushPopupSettingFragment fragment = new PushPopupSettingFragment();
				((SettingActivity)getActivity()).replace(fragment);
			}
		});

		return contentView;
	}

	@Override
	public void onResume() {
		super.onResume();

		((SettingActivity)getActivity()).setTitle("PUSH 알림 설정");

		// Same flag-to-mode mapping as the popup screen: both flags give "항상 받기", popup alone
		// gives "화면 켜짐", otherwise "받지 않음".
		boolean isPopup = MelonSettingInfo.getSettingPushPopup(getContext());
		boolean isFullPopup = MelonSettingInfo.getSettingOffScreenPushPopup(getContext());
		if(isPopup && isFullPopup) {
			mSettingPushPopup.setText("항상 받기");
		} else if(isPopup) {
			mSettingPushPopup.setText("화면 켜짐");
		} else {
			mSettingPushPopup.setText("받지 않음");
		}

		// When push is stored as off, this clears the popup flags again and overrides the label
		// just set with "받지 않음".
		setEnabledViewControllers(MODE_PUSH_ON_OFF, MelonSettingInfo.getSettingPushOnOff(getContext()), false);
		// Rewrites the stored do-not-disturb value unchanged so the button's selected state
		// matches it.
		setEnableManner(MelonSettingInfo.getSettingPushManner(getContext()));
	}

	@Override
	public void onRefresh() {
	}

	/**
	 * 방해금지 설정
	 * @param enable
	 */
	private void setEnableManner(boolean enable) {
		// Persisted before the button is updated; any server sync is left to the caller.
		MelonSettingInfo.setSettingPushManner(getContext(), enable);
		mSettingMannerOnOff.setSelected(enable);
	}

	/**
	 * sound type radio check
	 *
	 * @param nSettingPushSound = 0 | 1 | 2
	 */
	private void setPushSoundTypeRadioButton(int nSettingPushSound) {

		// Stored before the boxes change; a value outside 0–2 is still stored but leaves every box
		// unchecked.
		MelonSettingInfo.setSettingPushSound(getContext(), nSettingPushSound);

		// 일단 전구분 checked 해지
		mSettingPushSound1.setChecked(false);
		mSettingPushSound2.setChecked(false);
		mSettingPushSound3.setChecked(false);

		// pref 저장된 선택값 체크
		if (nSettingPushSound == 0) {
			mSettingPushSound1.setChecked(true);
		} else if (nSettingPushSound == 1) {
			mSettingPushSound2.setChecked(true);
		} else if (nSettingPushSound == 2) {
			mSettingPushSound3.setChecked(true);
		}
	}

	/**
	 * radio type sound type check
	 */
	private View.OnClickListener mSoundTypeClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// The view's tag must be a String holding an integer such as "1"; a null or
			// non-numeric tag makes parseInt throw NumberFormatException.
			int nPushSound = Integer.parseInt((String) v.getTag());
			setPushSoundTypeRadioButton(nPushSound);
		}
	};

	/**
	 * radio type sound type check
	 */
	private CompoundButton.OnCheckedChangeListener onSoundTypeCheck = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			int nPushSound = Integer.parseInt((String) buttonView.getTag());
			setPushSoundTypeRadioButton(nPushSound);
		}
	};

	/*전환 시 스위치 컨트롤*/
	private static final int MODE_PUSH_ON_OFF = 0; 		//푸시 온오프 상태여부에 따른 스위치 컨트롤
	private static final int MODE_POPUP_ON_OFF = 1;		//팝업 온오프 상태여부에 따른 스위치 컨트롤

	/**
	 * @param changeMode : MODE_PUSH_ON_OFF, MODE_POPUP_ON_OFF
	 * @param enable : 전환 여부
	 */
	private void setEnabledViewControllers(int changeMode, boolean enable, boolean setValueOnStatus) {
		if(changeMode == MODE_PUSH_ON_OFF) {
			// GONE removes the rows from the layout entirely, so the remaining rows close up when
			// push is off.
			mSettingPushSoundLayout.setVisibility(enable ? View.VISIBLE : View.GONE);
			mSettingPushMannerLayout.setVisibility(enable ? View.VISIBLE : View.GONE);
			if (enable) {
				mSettingPushPopup.setEnabled(true);
			}else {
				// Push off forces both popup flags to false and the label to "받지 않음", the same
				// state as row 3 on the popup screen.
				MelonSettingInfo.setSettingPushPopup(getContext(), false);
				MelonSettingInfo.setSettingOffScreenPushPopup(getContext(), false);
				mSettingPushPopup.setSelected(false);
				mSettingPushPopup.setText("받지 않음");
				mSettingPushPopup.setEnabled(false);
			}
		} else if(changeMode == MODE_POPUP_ON_OFF) {
			//true >> 팝업 on, false >> 팝업 off
			if (enable) {
				// This mode touches only the off-screen popup flag and leaves the main popup flag
				// as it is.
				MelonSettingInfo.setSettingOffScreenPushPopup(getContext(), true);
			} else {
				MelonSettingInfo.setSettingOffScreenPushPopup(getContext(), false);

			}
		}
	}

}
