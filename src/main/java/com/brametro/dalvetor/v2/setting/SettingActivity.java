/*
 * Hosts the settings screens in a single content frame. onCreate puts SettingFragment in
 * content_frame without a back-stack entry, while replace() swaps in another fragment and adds a
 * back-stack entry. As a result, a back press first returns to the previous fragment before it
 * closes the activity.
 */
package com.brametro.dalvetor.v2.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import android.view.View;

import com.brametro.dalvetor.DalvetorActivityTransOptions;
import com.brametro.dalvetor.BaseActivity;
import com.brametro.dalvetor.R;
import com.brametro.dalvetor.v2.setting.ui.SettingFragment;

public class SettingActivity extends BaseActivity {

    public static final String INTENT_KEY_SHOW_VERSION = "show_version";
    public static final String INTENT_KEY_SHOW_PUSH_CONTIG = "push_config";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_frame, SettingFragment.newInstance());
        ft.commit();

        // The toolbar's previous button goes through onBackPressed, so it pops entries added by
        // replace() just as system back does.
        getToolbar().setOnPrevClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    public void setTitle(String title){
        getToolbar().setTitle(title);
    }

    @Override
    protected String onGetToolbarType() {
        return "Setting";
    }
    
    public static void callStartActivity(Context context) {
        Intent intent = new Intent(context, SettingActivity.class);
        // A BaseActivity caller gets the push-from-right transition; any other Context falls back
        // to a plain startActivity.
        if (context instanceof BaseActivity) {
            ((BaseActivity)context).startActivity(intent, DalvetorActivityTransOptions.TransitionType.PUSH_FROM_RIGHT);
        } else {
            context.startActivity(intent);
        }
    }

    public void replace(Fragment fragment) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_frame, fragment);
        // The null name means the entry is only popped in order, never looked up by name.
        ft.addToBackStack(null);
        ft.commit();
    }
}
