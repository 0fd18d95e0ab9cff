/*
 * Hosts a TopicBundleListFragment built from intent extras. The title goes to the toolbar, and the
 * type extra chooses either an offering-category sequence or a hashtag as the list's source.
 */
package com.brametro.dalvetor.v2.topic;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.brametro.dalvetor.DalvetorActivityTransOptions;
import com.brametro.dalvetor.BaseActivity;
import com.brametro.dalvetor.R;
import com.brametro.dalvetor.v2.topic.ui.TopicBundleListFragment;

public class TopicBundleListActivity extends BaseActivity {

    public static final String INTENT_KEY_TITLE = "INTENT_KEY_TITLE";
    public static final String INTENT_KEY_TYPE = "INTENT_KEY_TYPE";
    public static final String INTENT_KEY_OFFERCATE_SEQ = "INTENT_KEY_OFFERCATE_SEQ";
    public static final String INTENT_KEY_HASHTAG = "INTENT_KEY_HASHTAG";

    public static final int TYPE_OFFERING = 0;
    public static final int TYPE_HASHTAG = 1;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cate_bundle);
        buildComponents();
    }

    protected void buildComponents() {
        String title = getIntent().getStringExtra(INTENT_KEY_TITLE);
        getToolbar().setTitle(title);

        Intent intent = getIntent();
        // A missing type falls back to TYPE_OFFERING; a type that matches neither case adds no
        // fragment, leaving content_frame empty.
        int type = intent.getIntExtra(INTENT_KEY_TYPE, TYPE_OFFERING);
        switch (type) {
            case TopicBundleListActivity.TYPE_OFFERING:
                // -1 is the value used when the sequence extra is absent.
                long offerCateSeq = intent.getLongExtra(INTENT_KEY_OFFERCATE_SEQ, -1);
                replace(TopicBundleListFragment.newInstance(offerCateSeq));
                break;
            case TopicBundleListActivity.TYPE_HASHTAG:
                String hashTag = intent.getStringExtra(INTENT_KEY_HASHTAG);
                replace(TopicBundleListFragment.newInstance(hashTag));
                break;
        }

    }

    protected void replace(Fragment fragment) {
        // This is called from onCreate, so on recreation a new fragment replaces whatever the
        // fragment manager restored.
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
    }

    @Override
    protected String onGetToolbarType() {
        return "MyCommonTitle";
    }

    public static void callStartActivityForOffer(Context activity, String title, long offerCateSeq) {
        Intent intent = new Intent(activity, TopicBundleListActivity.class);
        // NEW_TASK lets a non-activity Context start this screen, and CLEAR_TOP closes any
        // activities stacked above an existing instance of it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(INTENT_KEY_TITLE, title);
        intent.putExtra(INTENT_KEY_TYPE, TYPE_OFFERING);
        intent.putExtra(INTENT_KEY_OFFERCATE_SEQ, offerCateSeq);
        // BaseActivity callers get the push-from-right transition; any other Context uses the
        // plain start.
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).startActivity(intent, DalvetorActivityTransOptions.TransitionType.PUSH_FROM_RIGHT);

        } else {
            activity.startActivity(intent);
        }

    }


}
