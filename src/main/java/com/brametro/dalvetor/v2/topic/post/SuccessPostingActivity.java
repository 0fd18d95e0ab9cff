/*
 * Shows a full-screen, transparent confirmation window after a topic is posted. It tells the main
 * screen to refresh through the event bus, then shows the poster's temperature, with a level
 * colour, and the server's notice message, all taken from the PostTopic "result" parcelable. Going
 * back or tapping the link closes it with RESULT_OK.
 */
package com.brametro.dalvetor.v2.topic.post;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.TextView;

import com.brametro.dalvetor.DalvetorEventBus;
import com.brametro.dalvetor.R;
import com.brametro.dalvetor.v1.utils.Utillities;
import com.brametro.dalvetor.v2.home.MainActivity;
import com.brametro.dalvetor.v2.topic.post.data.PostTopic;
import com.brametro.dalvetor.v2.util.DalvetorLoginManager;

public class SuccessPostingActivity extends Activity {
    private PostTopic m_result;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_success_posting);

        // After re-creation, the saved state is read instead of the intent extras;
        // onSaveInstanceState copies those extras, so both hold the same "result".
        Bundle bundle = savedInstanceState;
        if (bundle == null) {
            bundle = getIntent().getExtras();
        }

        getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        
        TextView message1 = (TextView) findViewById(R.id.message);

        m_result = bundle.getParcelable("result");

        // Tells MainActivity to refresh so the new post appears there.
        DalvetorEventBus.sendEvent(DalvetorEventBus.TYPE_REFRESH, MainActivity.class, null);

        DalvetorLoginManager.getAuthToken(this);

        TextView relativePointTextView = (TextView) findViewById(R.id.relativePoint);
        TextView relativeNonPointTextView = (TextView) findViewById(R.id.relativeNonPoint);
        int level = 0;
        if (m_result.topicInfo != null) {
            int regerTemperature = 0;
            // A temperature of 0 keeps level 0 and shows 0˚.
            if (m_result.topicInfo.regerTemper != 0) {
                regerTemperature = m_result.topicInfo.regerTemper;

                if (m_result.topicInfo.atistYn.equalsIgnoreCase("Y")) {
                    TextView message2 = (TextView) findViewById(R.id.message1);

                    // For an artist poster the temperature is always shown as 100, which gives
                    // level 5.
                    regerTemperature = 100;

                    message2.setText(getString(R.string.posted_message1));
                }

                if (regerTemperature != 0) {
                    // The level is the temperature divided by 20 using integer division; for
                    // example, 65 gives level 3 and 100 gives level 5.
                    level = regerTemperature / 20;
                }

            }
                
            relativePointTextView.setText(regerTemperature + "˚");
            relativePointTextView.setTextColor(Utillities.getColorLv(level));
        } else {
            relativePointTextView.setText("0˚");
            relativePointTextView.setTextColor(Utillities.getColorLv(0));
        }
            
        String message = "";
        if (m_result.topicInfo != null) {
            // Repeats the artist override and sets the notice message; every other poster sees
            // only the notice message.
            if (m_result.topicInfo.atistYn.equalsIgnoreCase("Y")) {
                TextView message2 = (TextView) findViewById(R.id.message1);
                message2.setText(getString(R.string.posted_message1));
                message = m_result.notiMesg;
                
                int regerTemperature = 100;
                relativePointTextView.setText("" + (regerTemperature) + "˚");
                relativePointTextView.setTextColor(Utillities.getColorLv(5));
            } else {
                message = m_result.notiMesg;
            }
            message1.setText(message);
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Copies the launch extras into the saved state so the "result" parcelable survives
        // re-creation.
        outState.putAll(getIntent().getExtras());

        super.onSaveInstanceState(outState);
    }
    
    @Override
    public void onBackPressed() {
        // Back also reports RESULT_OK, so the caller handles it the same way as the link button.
        setResult(Activity.RESULT_OK);
        finish();
    }

    public void onClickLink(View view) {
        setResult(Activity.RESULT_OK, new Intent());
        finish();
    }

}
