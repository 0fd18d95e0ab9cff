/*
 * Shows the MQTT test layout in an activity that enables content transitions and holds back its
 * enter transition until the content view is set.
 */
package com.brametro.dalvetor.v2.chat;

import android.os.Bundle;
import androidx.core.app.ActivityCompat;
import androidx.appcompat.app.AppCompatActivity;
import android.view.Window;

import com.brametro.dalvetor.R;

public class MqttTestActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Enable Share Element
        getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);

        // Postponing here and starting again right after setContentView lets the transition begin
        // only once the layout exists.
        ActivityCompat.postponeEnterTransition(this);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_test_mqtt);
        ActivityCompat.startPostponedEnterTransition(this);
    }
}
