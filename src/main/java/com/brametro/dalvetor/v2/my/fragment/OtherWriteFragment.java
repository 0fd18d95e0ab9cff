/*
 * Shows a topic list with two toggles, one for written posts and one for talks, and wires the list
 * into the host activity's scroll and touch handling. onCreateView first builds the toggles, which
 * selects the write toggle by default, and then configures the recycler view. The two toggles
 * share selection state: each click handler marks one as selected with the highlight background
 * and clears the other. A refresh reports completion to MyMainActivity after a fixed delay.
 */
package com.brametro.dalvetor.v2.my.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.brametro.dalvetor.BaseFragment;
import com.brametro.dalvetor.R;
import com.brametro.dalvetor.v2.my.MyMainActivity;
import com.brametro.dalvetor.v2.my.adapter.MyTopicAdapter;
import com.brametro.dalvetor.v2.my.ui.MyRecyclerClickListener;
import com.brametro.dalvetor.v2.my.ui.MyRecyclerDivider;
import com.brametro.dalvetor.v2.widget.MyRecyclerView;

import java.util.ArrayList;

import loen.support.ui.widget.LoenTextView;
import loen.support.util.LocalLog;

public class OtherWriteFragment extends BaseFragment implements View.OnClickListener {
    private MyRecyclerView mRecyclerView;
    LinearLayout mLayoutMyWrite;
    LinearLayout mLayoutMyTalk;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_topic, container, false);
        buildComponents(view);

        initRecyclerView(view);
        return view;
    }

    private void initRecyclerView(View view) {
        Activity parentActivity = getActivity();
        mRecyclerView = (MyRecyclerView) view.findViewById(R.id.recyclerView);
        mRecyclerView.addItemDecoration(new MyRecyclerDivider(parentActivity, 1));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(parentActivity));
        mRecyclerView.setHasFixedSize(false);
        mRecyclerView.setEmptyView(view.findViewById(R.id.empty));

        // Set adapter
        mRecyclerView.setAdapter(new MyTopicAdapter(getActivity(), null));

        // Assumes the host activity has a ViewGroup with id container, so that parent can
        // intercept touches while the list scrolls.
        mRecyclerView.setTouchInterceptionViewGroup((ViewGroup) parentActivity.findViewById(R.id.container));

        // Scroll Callback 등록
        if (parentActivity instanceof ObservableScrollViewCallbacks) {
            // Scroll callbacks are attached only when the activity implements
            // ObservableScrollViewCallbacks; other hosts get a list that reports no scroll events.
            mRecyclerView.setScrollViewCallbacks((ObservableScrollViewCallbacks) parentActivity);
        }
        // Item Click Listener
        mRecyclerView.addOnItemTouchListener(new MyRecyclerClickListener(parentActivity, mRecyclerView, new MyRecyclerClickListener.OnItemClickListener() {

            @Override
            public void onItemLongClick(View view, int position) {
            }

            @Override
            public void onItemClick(View view, int position) {
                // Taps are only logged, and long presses are ignored.
                LocalLog.LOGI(OtherWriteFragment.TAG, "onItemClick");
            }
        }));
    }

    private void buildComponents(View view) {
        if (view != null) {
            mLayoutMyWrite = (LinearLayout) view.findViewById(R.id.layout_my_write);
            mLayoutMyTalk = (LinearLayout) view.findViewById(R.id.layout_my_talk);

            mLayoutMyWrite.setOnClickListener(this);
            // The listener is set just before this line, so this programmatic click runs
            // clickMyWrite and the write toggle starts out selected.
            mLayoutMyWrite.performClick();
            mLayoutMyTalk.setOnClickListener(this);

            LoenTextView txtMyWrite = (LoenTextView) view.findViewById(R.id.txt_my_write);
            LoenTextView txtMyTalk = (LoenTextView) view.findViewById(R.id.txt_my_talk);
            // The labels get the same listener, and onClick maps each label to the handler of its
            // layout.
            txtMyWrite.setOnClickListener(this);
            txtMyTalk.setOnClickListener(this);
        }
    }

    /**
     * Returns the labels Item 1 through Item num; num 3 gives three entries, and num of zero or
     * less gives an empty list.
     */
    public ArrayList<String> getDummyData(int num) {
        ArrayList<String> items = new ArrayList<String>();
        for (int i = 1; i <= num; i++) {
            items.add("Item " + i);
        }
        return items;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_my_write:
            case R.id.txt_my_write:
                clickMyWrite();
                break;
            case R.id.layout_my_talk:
            case R.id.txt_my_talk:
                clickMyTalk();
                break;

            default:
                break;
        }
    }

    private void clickMyWrite() {
        mLayoutMyWrite.setSelected(true);
        mLayoutMyWrite.setBackgroundResource(R.drawable.bg_selected);

        mLayoutMyTalk.setSelected(false);
        // Resource id 0 removes the background, so only one toggle shows the highlight at a time.
        mLayoutMyTalk.setBackgroundResource(0);
    }

    private void clickMyTalk() {
        mLayoutMyTalk.setSelected(true);
        mLayoutMyTalk.setBackgroundResource(R.drawable.bg_selected);

        mLayoutMyWrite.setSelected(false);
        mLayoutMyWrite.setBackgroundResource(0);
    }

    @Override
    public void onRefresh() {
        Log.e("nam", "other write onRefresh()");
        // The cast throws ClassCastException if the host is not MyMainActivity; the activity is
        // captured now, and onRefreshEnd runs on it 5000 ms later through a Handler on the calling
        // thread's looper.
        final MyMainActivity parentActivity = (MyMainActivity) getActivity();
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                parentActivity.onRefreshEnd();
            }
        }, 5000);
    }

    public void selectTopButton() {
        // Needs onCreateView to have run first, since mRecyclerView is set only in
        // initRecyclerView.
        mRecyclerView.smoothScrollToPosition(0);
    }
}
