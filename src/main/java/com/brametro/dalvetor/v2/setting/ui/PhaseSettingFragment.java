/*
 * Lets the user pick one of five server phases and restarts the app on that phase. The stored
 * phase name is read from a private preferences file named after the app string and used to
 * pre-check the matching radio button. Each new selection sets a phase name, an API host and an
 * account host in the fields, then asks for confirmation. On OK the three values are committed
 * and, one second later, the task's activities finish, IntroActivity starts and the process exits.
 * onCreateView must inflate the layout before onActivityCreated opens the preferences and builds
 * the radios.
 */
package com.brametro.dalvetor.v2.setting.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;

import com.brametro.dalvetor.BaseFragment;
import com.brametro.dalvetor.IntroActivity;
import com.brametro.dalvetor.R;
import com.brametro.dalvetor.v2.setting.SettingActivity;
import com.brametro.dalvetor.v2.util.Builder;

import java.util.Locale;

public class PhaseSettingFragment extends BaseFragment {

	public static Fragment newInstance() {
		return new PhaseSettingFragment();
	}

	private View mContentView;
	/**
	 * Preference keys for the phase name and its two hosts, all stored in the file opened in
	 * onActivityCreated.
	 */
	public static final String KEY_PHASE_NAME  = "phase_name";
	public static final String KEY_PHASE_BASE_HOST  = "url_base_host";
	public static final String KEY_PHASE_MEMBER_HOST = "url_member_hosts";
	SharedPreferences mSharedPreferences;
	/**
	 * Last selection from the radio listener, read later by the confirmation dialog's OK handler.
	 */
	String mPhaseName;
	String mUrlHost;
	String mMemberHost;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup containers, Bundle savedInstanceState) {
		mContentView = inflater.inflate(R.layout.fragment_setting_phase, containers, false);
		return mContentView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		((SettingActivity)getActivity()).setTitle(
				getActivity().getString(R.string.setting_phase_title ));

		// The preferences must be opened before buildComponent, which reads the stored phase name
		// from them.
		mSharedPreferences = getActivity().getSharedPreferences(getActivity().getString(R.string.app_name),getActivity().MODE_PRIVATE);

		buildComponent();
	}

	@Override
	public void onRefresh() {
	}

	protected void buildComponent() {
		// A missing or empty stored name falls back to "release", so a fresh install pre-checks
		// the release radio.
		String phaseName = TextUtils.isEmpty(mSharedPreferences.getString(KEY_PHASE_NAME, "")) ? "release" : mSharedPreferences.getString(KEY_PHASE_NAME, "");
		// "preRelease" in any letter case has no radio of its own and is shown as release.
		phaseName = "preRelease".equalsIgnoreCase(phaseName) ? "release" : phaseName;
		// Radios are checked here, before the change listener below is attached, so pre-selecting
		// one does not open the confirmation dialog.
		if (!TextUtils.isEmpty(phaseName)) {
			// Upper-casing with Locale.ROOT lets stored values such as "cbt3" or "Sandbox" match;
			// an unrecognised name leaves no radio checked.
			switch (phaseName.toUpperCase(Locale.ROOT)) {
				case "SANDBOX":
					((RadioButton)mContentView.findViewById(R.id.setting_phase_type_sandbox)).setChecked(true);
					break;
				case "CBT":
					((RadioButton)mContentView.findViewById(R.id.setting_phase_type_cbt)).setChecked(true);
					break;
				case "CBT3":
					((RadioButton)mContentView.findViewById(R.id.setting_phase_type_cbt3)).setChecked(true);
					break;
				case "SANDBOX3":
					((RadioButton)mContentView.findViewById(R.id.setting_phase_type_sandbox3)).setChecked(true);
					break;
				case "RELEASE":
					((RadioButton)mContentView.findViewById(R.id.setting_phase_type_release)).setChecked(true);
					break;
				default:
					break;
			}
		}

		((RadioGroup) mContentView.findViewById(R.id.group_radio_phase)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// An id that matches no case keeps the fields from the previous selection, which
				// are null before any selection.
				switch(checkedId) {
					case R.id.setting_phase_type_sandbox:
						mPhaseName = "SANDBOX";
						mUrlHost = "https://sandbox-api.service.example";
						mMemberHost = "https://sandbox-account.service.example";
						break;
					case R.id.setting_phase_type_cbt:
						mPhaseName = "CBT";
						mUrlHost = "https://cbt-api.service.example";
						mMemberHost = "https://cbt-account.service.example";
						break;
					case R.id.setting_phase_type_cbt3:
						mPhaseName = "CBT3";
						mUrlHost = "https://cbt3-api.service.example";
						mMemberHost = "https://cbt3-account.service.example";
						break;
					case R.id.setting_phase_type_sandbox3:
						mPhaseName = "SANDBOX3";
						mUrlHost = "https://sandbox3-api.service.example";
						mMemberHost = "https://sandbox3-account.service.example";
						break;
					case R.id.setting_phase_type_release:
						mPhaseName = "RELEASE";
						mUrlHost = "https://rel-api.service.example";
						mMemberHost = "https://rel-account.service.example";
						break;
				}
				// Cancel writes nothing, but the newly checked radio stays checked.
				new Builder(getActivity())
						.setIcon(R.drawable.icon_popup_alert)
						.setMessage(getString(R.string.setting_phase_changed_confirm, mPhaseName))
						.setPositiveButton(getString(R.string.OK), (dialog, which) -> {
							SharedPreferences.Editor editor = mSharedPreferences.edit();
							editor.putString(KEY_PHASE_NAME, mPhaseName);
							editor.putString(KEY_PHASE_BASE_HOST, mUrlHost);
							editor.putString(KEY_PHASE_MEMBER_HOST, mMemberHost);
							// commit() writes synchronously, so the values are on disk before
							// System.exit ends the process below.
							editor.commit();

							// A no-argument Handler posts to the current thread's looper, here the
							// main thread that runs the dialog callback.
							Handler handler = new Handler();
							Runnable runnable = new Runnable() {
								@Override

								public void run() {
									// Finishing every activity in the task and then exiting means
									// IntroActivity comes up in a new process rather than on top
									// of the old screens.
									getActivity().finishAffinity();
									Intent intent = new Intent(getActivity(), IntroActivity.class);
									startActivity(intent);
									System.exit(0);

								}
							};
							handler.postDelayed(runnable, 1000); // 1000 is the delayed time in milliseconds.
						})
						.setNegativeButton(getString(R.string.cancel), (dialog, which) -> {})
						.show();
			}
		});
	}
}
