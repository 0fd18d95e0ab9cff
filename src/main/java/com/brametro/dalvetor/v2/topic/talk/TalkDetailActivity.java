/*
 * Hosts a TalkDetailFragment that shows talks one page at a time, either over a list of talks
 * starting at a position or from a single redirect talk. onCreate reads the launch extras into
 * fields and lets saved state override the list and position. Only then does buildComponents build
 * the toolbar and fragment, because both are built from whatever those fields hold at that moment.
 * The fragment reports page changes back into mPosition, which onSaveInstanceState persists. When
 * no title was passed, the topic is looked up from the redirect talk or the first list talk, and
 * the toolbar title is filled in when the reply arrives. The static callStartActivity overloads
 * are the entry points that fill the extras.
 */
package com.brametro.dalvetor.v2.topic.talk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.brametro.dalvetor.DalvetorActivityTransOptions;
import com.brametro.dalvetor.BaseActivity;
import com.brametro.dalvetor.R;
import com.brametro.dalvetor.v2.topic.data.TopicInfo;
import com.brametro.dalvetor.v2.topic.data.TopicInformTopicApi;
import com.brametro.dalvetor.v2.topic.talk.data.Talk;
import com.brametro.dalvetor.v2.topic.talk.ui.TalkDetailFragment;
import com.brametro.dalvetor.v2.widget.DalvetorToolbar;

import java.util.ArrayList;

import loen.support.io.BaseRequest;
import loen.support.io.NetworkError;
import loen.support.io.model.Response;

/**
 * 톡 상세화면
 */
public class TalkDetailActivity extends BaseActivity {

    /**
     * Extra keys. EXTRA_POSITION and EXTRA_TALK_LIST are also the keys in the saved instance state
     * bundle, and EXTRA_INSERT_DETAIL_STATE is the key in the result intent.
     */
    public static final String EXTRA_TITLE = "extra_title";
    public static final String EXTRA_TALK_LIST = "extra_talk_list";
    public static final String EXTRA_INSERT_DETAIL_STATE = "extra_insert_detail_state";
    public static final String EXTRA_TALK_REDIRECT = "extra_talk_redirect";
    public static final String EXTRA_POSITION = "extra_talk_list_position";
    public static final String EXTRA_FILTERED_BY = "extra_talk_filtered_by";
    public static final String EXTRA_FLICKING_ENABLE = "extra_talk_flicking_enable";

    /**
     * Sent back to the caller in the result intent on back; it can be set through
     * setInsertDetailState or directly, since the field is public.
     */
    public boolean mInsertDetailState;

    private String mTitle;
    /**
     * Null when the extras carry no list or an empty one; otherwise a new ArrayList holding the
     * passed talks.
     */
    private ArrayList<Talk> mTalkDataList;
    /**
     * When non-null, the fragment is built from this talk instead of the list, and this talk also
     * supplies the topic ids for the title lookup.
     */
    private Talk mTalkRedirect;
    private int mPosition;
    private String mFilteredBy;
    /**
     * Reads as true when the extra is absent, as it is for the list launchers and the
     * redirect-with-filter launcher.
     */
    private boolean mFlickingEnable;

    private DalvetorToolbar mToolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_talk_detail);

        Intent intent = getIntent();
        // With no extras at all, every field keeps its Java default: null strings and list,
        // position 0, and flicking false.
        Bundle bundle = intent.getExtras();

        if (bundle != null)
        {
            mTitle = bundle.getString(EXTRA_TITLE);
            ArrayList<Talk> tempTalkList = bundle.getParcelableArrayList(EXTRA_TALK_LIST);
            // An empty list is treated like a missing one and leaves mTalkDataList null.
            if (tempTalkList != null && tempTalkList.size() > 0) {
                mTalkDataList = new ArrayList<Talk>();
                for (Talk t : tempTalkList) {
                    mTalkDataList.add(t);
                }
            }
            mInsertDetailState = bundle.getBoolean(EXTRA_INSERT_DETAIL_STATE);
            mTalkRedirect = bundle.getParcelable(EXTRA_TALK_REDIRECT);
            mPosition = bundle.getInt(EXTRA_POSITION);
            mFilteredBy = bundle.getString(EXTRA_FILTERED_BY);
            mFlickingEnable = bundle.getBoolean(EXTRA_FLICKING_ENABLE, true);
        }

        if (savedInstanceState != null) {
            // The fragment pages over mTalkDataList itself and may have added talks to it, so the
            // saved list goes with the saved position.
            mPosition = savedInstanceState.getInt(EXTRA_POSITION, mPosition);
            // The saved list replaces the extras list even when it was saved as null.
            mTalkDataList = savedInstanceState.getParcelableArrayList(EXTRA_TALK_LIST);
        }

        // Must come after the extras and saved-state reads, since the toolbar title and the
        // fragment are built from these fields.
        buildComponents();

        // The redirect talk wins over the list. If neither exists, both ids stay 0 and the request
        // is still sent with zeros.
        if (TextUtils.isEmpty(mTitle)) {
            long topicSeq = 0, chnlSeq = 0;
            if (mTalkRedirect != null) {
                topicSeq = mTalkRedirect.parentTopicSeq;
                chnlSeq = mTalkRedirect.parentChnlSeq;
            } else {
                if(mTalkDataList != null && mTalkDataList.size() > 0) {
                    Talk talk = mTalkDataList.get(0);
                    topicSeq = talk.parentTopicSeq;
                    chnlSeq = talk.parentChnlSeq;
                }
            }
            requestTopicInfo(chnlSeq, topicSeq);
        }
    }

    public void setInsertDetailState(boolean state) {
        mInsertDetailState = state;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Uses the same keys as the extras, so onCreate reads the saved values with the same
        // constants.
        outState.putInt(EXTRA_POSITION, mPosition);
        outState.putParcelableArrayList(EXTRA_TALK_LIST, mTalkDataList);
    }

    @Override
    public void onBackPressed()
    {
        Intent intent = new Intent();
        // Both the system back key and the toolbar's previous button reach this method, and each
        // delivers the insert state with RESULT_OK.
        intent.putExtra(EXTRA_INSERT_DETAIL_STATE, mInsertDetailState);
        setResult(RESULT_OK, intent);

        super.onBackPressed();
    }

    private void buildComponents() {
        // getToolbar may return null; then the title and back handling are skipped here, and
        // setTalkTitle later does nothing.
        mToolbar = getToolbar();
        if (mToolbar != null) {
            mToolbar.setTitle(mTitle);
            mToolbar.setOnPrevClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }

        TalkDetailFragment fragment;
        // The flicking flag is passed only in the redirect branch, and the position only in the
        // list branch.
        if (mTalkRedirect != null) {
            fragment = TalkDetailFragment.newInstance(mTalkRedirect, mFilteredBy, mFlickingEnable);
        } else {
            fragment = TalkDetailFragment.newInstance(mTalkDataList, mFilteredBy, mPosition);
        }
        fragment.setOnTalkPageChangeListener(new TalkDetailFragment.OnTalkPageChangeListener() {
            @Override
            public void onTalkPageChanged(int position) {
                // Keeps mPosition in step with the visible page, so a recreated activity reopens
                // on the page last shown.
                mPosition = position;
            }
        });

        // Runs on every onCreate, including recreation, so a new fragment is built from the
        // restored list and position.
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
    }

    public void setTalkTitle(String title) {
        if (mToolbar != null) {
            // A null or empty title is shown as an empty string.
            mToolbar.setTitle(TextUtils.isEmpty(title) ? "" : title);
        }
    }

    @Override
    protected String onGetToolbarType()
    {
        // Toolbar type key returned through the base activity's hook.
        return "TopicTalkDetail";
    }

    private void requestTopicInfo(long chnlSeq, long topicSeq) {
        TopicInformTopicApi api = new TopicInformTopicApi(chnlSeq, topicSeq);
        requestApi(api, new BaseRequest.OnRequestCallback<TopicInfo>() {
            @Override
            public void onResult(Response response, TopicInfo result) {
                // Only a non-empty cont replaces the title. Errors are ignored, which leaves the
                // toolbar with the empty title it was built with.
                if (result != null && !TextUtils.isEmpty(result.cont)) {
                    setTalkTitle(result.cont);
                }
            }

            @Override
            public void onError(NetworkError error) {
            }
        });
    }

    /**
     * Opens the list viewer at position with the filter fixed to NEW. A BaseActivity context gets
     * the push-from-bottom transition; any other context gets a plain start.
     */
    public static void callStartActivity(Context context, final String topicTitle, ArrayList<Talk> dataList, int position) {
        Intent intent = new Intent(context, TalkDetailActivity.class);
        intent.putExtra(EXTRA_TITLE, topicTitle);
        intent.putParcelableArrayListExtra(EXTRA_TALK_LIST, dataList);
        intent.putExtra(EXTRA_POSITION, position);
        intent.putExtra(EXTRA_FILTERED_BY, "NEW");
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).startActivity(intent, DalvetorActivityTransOptions.TransitionType.PUSH_FROM_BOTTOM);
        } else {
            context.startActivity(intent);
        }
    }

    /**
     * Same as the previous launcher, but the caller chooses the filter.
     */
    public static void callStartActivity(Context context, final String topicTitle, ArrayList<Talk> dataList, int position, String filteredBy) {
        Intent intent = new Intent(context, TalkDetailActivity.class);
        intent.putExtra(EXTRA_TITLE, topicTitle);
        intent.putParcelableArrayListExtra(EXTRA_TALK_LIST, dataList);
        intent.putExtra(EXTRA_POSITION, position);
        intent.putExtra(EXTRA_FILTERED_BY, filteredBy);
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).startActivity(intent, DalvetorActivityTransOptions.TransitionType.PUSH_FROM_BOTTOM);
        } else {
            context.startActivity(intent);
        }
    }

    /**
     * Opens a single redirect talk. No flicking extra is written, so onCreate reads its default of
     * true.
     */
    public static void callStartActivity(Context context, Talk redirectTalk, final String filteredBy) {
        Intent intent = new Intent(context, TalkDetailActivity.class);
        intent.putExtra(EXTRA_TALK_REDIRECT, redirectTalk);
        intent.putExtra(EXTRA_FILTERED_BY, filteredBy);
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).startActivity(intent, DalvetorActivityTransOptions.TransitionType.PUSH_FROM_BOTTOM);
        } else {
            context.startActivity(intent);
        }
    }

    /**
     * Opens a redirect talk with an explicit flicking flag and the filter fixed to NEW.
     */
    public static void callStartActivity(Context context, Talk redirectTalk, boolean flickingEnable) {
        Intent intent = new Intent(context, TalkDetailActivity.class);
        intent.putExtra(EXTRA_TALK_REDIRECT, redirectTalk);
        intent.putExtra(EXTRA_FILTERED_BY, "NEW");
        intent.putExtra(EXTRA_FLICKING_ENABLE, flickingEnable);
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).startActivity(intent, DalvetorActivityTransOptions.TransitionType.PUSH_FROM_BOTTOM);
        } else {
            context.startActivity(intent);
        }
    }

}
