/*
 * Shows a popup of actions for one talk item and reports the chosen action to a listener. The
 * constructor inflates the layout, sets the storage row's label from whether the talk is already
 * stored, and shows edit and delete for TYPE_MY or report for any other type. It routes every
 * action row to onClick, which maps the tapped row to an action constant, notifies the listener
 * and then dismisses. onCreate sizes the window and attaches the view prepared in the constructor.
 */
package com.brametro.dalvetor.v2.topic.talk.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.brametro.dalvetor.R;
import com.brametro.dalvetor.v2.topic.talk.data.Talk;

import loen.support.ui.widget.LoenTextView;

public class TalkMoreActionDialog extends AlertDialog implements
		View.OnClickListener {

    
    /**
     * The listener receives one of these values. A tap on the storage row yields 1 or 2, depending
     * on whether the talk is stored at the time of the tap.
     */
    public static final int ACTION_SAVE_TO_STORAGE = 1;
    public static final int ACTION_DELETE_TO_STORAGE = 2;
    public static final int ACTION_DELETE = 5;
    public static final int ACTION_EDIT = 4;
    public static final int ACTION_REPORT = 3;


    /**
     * Only TYPE_MY is tested, so any other value, including TYPE_USER, gets the report-only
     * layout.
     */
    public static final int TYPE_MY = 1;
    public static final int TYPE_USER  = 2;

	private Talk mTalk;
	private Context mContext;

	private View mRootView;


    public interface OnMoreActionClickListener {
        void onMoreActionClick(int actionType);
    }

	private OnMoreActionClickListener mListener;


	/**
	 * The constructor calls talk.existStorage() without a null check, so talk must not be null
	 * here.
	 */
	public TalkMoreActionDialog(Context context, Talk talk, int type, OnMoreActionClickListener listener) {
		super(context);

		mContext = context;
		mTalk = talk;

        mListener = listener;

		mRootView = LayoutInflater.from(mContext).inflate(R.layout.dialog_topic_talk_more_action, null, false);
        LoenTextView txtStorage = (LoenTextView)mRootView.findViewById(R.id.txt_storage);
        // The label is fixed at construction: a talk already in storage shows a remove label, and
        // any other talk shows an add label.
        if(talk.existStorage())txtStorage.setText("보관함에서 삭제");
        else txtStorage.setText("보관함 담기");


        View vwStorage = mRootView.findViewById(R.id.action_storage_container);
        View vwModify = mRootView.findViewById(R.id.action_modify_container);
        View vwDelete = mRootView.findViewById(R.id.action_delete_container);
        View vwReport = mRootView.findViewById(R.id.action_report_container);

        if(type == TYPE_MY) {
            vwModify.setVisibility(View.VISIBLE);
            vwDelete.setVisibility(View.VISIBLE);
            vwReport.setVisibility(View.GONE);
        } else {
            vwModify.setVisibility(View.GONE);
            vwDelete.setVisibility(View.GONE);
            vwReport.setVisibility(View.VISIBLE);
        }

        vwStorage.setOnClickListener(this);
        vwModify.setOnClickListener(this);
        vwDelete.setOnClickListener(this);
        vwReport.setOnClickListener(this);
		
		// Taps on the background area dismiss the dialog. Action rows have their own listener, so
		// taps on them go to onClick instead.
		mRootView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The window spans the full screen width and has a transparent background, so only the
		// inflated layout's own drawing is visible.
		getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		setContentView(mRootView);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
            case R.id.action_storage_container:{
                // Storage state is read again at tap time. For example, existStorage() true gives
                // ACTION_DELETE_TO_STORAGE (2), and false or a null talk gives
                // ACTION_SAVE_TO_STORAGE (1).
                if(mListener != null)mListener.onMoreActionClick(mTalk!=null&&mTalk.existStorage()?ACTION_DELETE_TO_STORAGE:ACTION_SAVE_TO_STORAGE);
                break;
            }
            case R.id.action_modify_container:{
                if(mListener != null)mListener.onMoreActionClick(ACTION_EDIT);
                break;
            }
            case R.id.action_delete_container:{
                if(mListener != null)mListener.onMoreActionClick(ACTION_DELETE);
                break;
            }
            case R.id.action_report_container:{
                if(mListener != null)mListener.onMoreActionClick(ACTION_REPORT);
                break;
            }
		}

		// Dismiss runs after the listener on every tap handled here, including taps on ids that
		// match no case.
		dismiss();
	}
}
