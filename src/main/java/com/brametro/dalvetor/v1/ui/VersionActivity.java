/*
 * Settings-style screen that shows a new VersionFragment and wires the toolbar's back arrow to the
 * normal back behaviour. Other screens open it through callStartActivity.
 */
package com.brametro.dalvetor.v1.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import com.brametro.dalvetor.BaseActivity;
import com.brametro.dalvetor.R;

/**
 * 버전정보 화면. VersionFragment 를 R.id.content_frame 에 띄운다.
 */
public class VersionActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // This runs on every onCreate, including after a configuration change, so a fresh fragment
        // replaces any fragment the system restored.
        ft.replace(R.id.content_frame, new VersionFragment());
        ft.commit();

        getToolbar().setTitle(getString(R.string.setting_version_title));
        getToolbar().setOnPrevClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected String onGetToolbarType() {
        return "Setting";
    }

    public static void callStartActivity(Context context) {
        Intent intent = new Intent(context, VersionActivity.class);
        // Each call starts a new instance with no extras and no flags.
        context.startActivity(intent);
    }
}
