/*
 * Click handler that takes the fragment's host activity, casts it to SettingActivity and calls
 * replace with a new PhaseSettingFragment.
 */
package com.brametro.dalvetor.v2.setting.ui;

import android.view.View;

import com.brametro.dalvetor.v2.setting.SettingActivity;

/**
 * PhaseSettingFragment 화면으로 이동
 */
class PhaseSettingClickListener implements View.OnClickListener {
    final SettingFragment fragment;

    PhaseSettingClickListener( SettingFragment settingFragment) {
        this.fragment = settingFragment;
    }

    /**
     * The cast assumes the fragment is attached to a SettingActivity; any other host throws
     * ClassCastException.
     */
    @Override
    public void onClick(View v) {
        ((SettingActivity)this.fragment.getActivity()).replace(PhaseSettingFragment.newInstance());
    }

}
