/*
 * Shows a one-time tutorial overlay screen that is chosen by the calling activity.
 * callStartActivity(Context) checks the caller's concrete type and, for channels, the selected
 * page, then picks a tutorial key. It launches this activity only while that key's flag in default
 * shared preferences is still false, and then sets the flag to true. onCreate reads the key back
 * from the intent extra and inflates the matching layout. Any touch release dismisses the screen
 * through back handling.
 */
package com.brametro.dalvetor;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;

import com.brametro.dalvetor.v2.channel.ChannelMainActivity;
import com.brametro.dalvetor.v2.home.MainActivity;
import com.brametro.dalvetor.v2.topic.TopicDetailActivity;

public class TutorialActivity extends BaseActivity{

    /**
     * Each TYPE_ constant is both the intent extra value and the shared preferences flag name that
     * records the tutorial was shown.
     */
    public static final String TYPE_MAIN = "tuto_main";
    public static final String TYPE_CHANNEL = "tuto_chnl";
    public static final String TYPE_CHANNEL_FANLETTER = "tuto_chnl_fanletter";
    public static final String TYPE_CHANNEL_WISH = "tuto_chnl_wish";
    public static final String TYPE_TOPIC = "tuto_topic";
    public static final String TYPE_TOPIC_THEME = "tuto_topic_theme";

    public static final String TYPE_KEY = "type";
    public View view;


    @Override
    protected String onGetToolbarType() {
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the release of a touch dismisses, so a press-and-hold keeps the overlay up until
        // the finger lifts.
        if(event.getAction() == MotionEvent.ACTION_UP){
            onBackPressed();
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        String type = getIntent().getStringExtra(TYPE_KEY);
        // An unrecognised type falls to default, and then no content view is set.
        switch (type){
            case TYPE_MAIN:
                setContentView(R.layout.tutorial_main);
                break;
            case TYPE_CHANNEL:
                setContentView(R.layout.tutorial_chnl);
                break;
            case TYPE_TOPIC:
                setContentView(R.layout.tutorial_topic);
                break;
            case TYPE_TOPIC_THEME:
                setContentView(R.layout.tutorial_topic_theme);
                break;
            case TYPE_CHANNEL_FANLETTER:
                setContentView(R.layout.tutorial_chnl_fanletter);
                break;
            case TYPE_CHANNEL_WISH:
                setContentView(R.layout.tutorial_chnl_wish);
                break;
            default:
                break;
        }
    }

    public static void callStartActivity(Context context){


        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);


        // Only the home screen branch starts with plain startActivity, without the fade transition
        // the other branches get through the private overload.
        if(context instanceof MainActivity){

            if(!(pref.getBoolean(TYPE_MAIN, false))){
                Intent i = new Intent(context, TutorialActivity.class);
                i.putExtra(TYPE_KEY, TYPE_MAIN);
                context.startActivity(i);

                // The flag is written right after the start request, so a later call from the same
                // screen type finds it true and launches nothing.
                pref.edit().putBoolean(TYPE_MAIN, true).apply();
            }
        }
        else if(context instanceof ChannelMainActivity){
            ChannelMainActivity channelMainActivity = (ChannelMainActivity)context;

            // Example: index 2 checks the fan letter flag, 5 checks the wish list flag, and any
            // other index such as 0 or 3 falls to the general channel tutorial.
            int pageSelect = channelMainActivity.getCurrentItem();

            // page 2: fan letter tab
            if(pageSelect == 2){
                if(!(pref.getBoolean(TYPE_CHANNEL_FANLETTER, false))){
                    Intent i = new Intent(context, TutorialActivity.class);
                    i.putExtra(TYPE_KEY, TYPE_CHANNEL_FANLETTER);
                    callStartActivity(context, i);

                    pref.edit().putBoolean(TYPE_CHANNEL_FANLETTER, true).apply();
                }
            }
            // page 5: wish list tab
            else if(pageSelect == 5){

                if(!(pref.getBoolean(TYPE_CHANNEL_WISH, false))){
                    Intent i = new Intent(context, TutorialActivity.class);
                    i.putExtra(TYPE_KEY, TYPE_CHANNEL_WISH);
                    callStartActivity(context, i);

                    pref.edit().putBoolean(TYPE_CHANNEL_WISH, true).apply();
                }
            }
            else {

                if(!(pref.getBoolean(TYPE_CHANNEL, false))){
                    Intent i = new Intent(context, TutorialActivity.class);
                    i.putExtra(TYPE_KEY, TYPE_CHANNEL);
                    callStartActivity(context, i);

                    pref.edit().putBoolean(TYPE_CHANNEL, true).apply();
                }

            }
        }
        else if(context instanceof TopicDetailActivity){

            // Topic screens show a tutorial only when the call data marks a group title; other
            // topics, and any context that is none of the three types, launch nothing.
            boolean isTopicGroup = ((TopicDetailActivity)context).getCalldata().isTopicGroupTitle();



            if(isTopicGroup){

                if(!(pref.getBoolean(TYPE_TOPIC_THEME, false))){
                    Intent i = new Intent(context, TutorialActivity.class);
                    i.putExtra(TYPE_KEY, TYPE_TOPIC_THEME);
                    callStartActivity(context, i);

                    pref.edit().putBoolean(TYPE_TOPIC_THEME, true).apply();
                }
            }
        }

    }

    /**
     * Callers derived from BaseActivity get a fade-in transition; any other context falls back to
     * a plain start.
     */
    private static void callStartActivity(Context context, Intent i) {

        if(context instanceof BaseActivity){
            BaseActivity baseActivity = (BaseActivity) context;
            baseActivity.startActivity(i, DalvetorActivityTransOptions.TransitionType.FADE_IN);
        }
        else {
            context.startActivity(i);
        }
    }
}
